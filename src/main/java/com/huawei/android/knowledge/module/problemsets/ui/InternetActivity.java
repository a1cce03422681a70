/*
 * Shows a web page in a WebView whose address is read from the INTNTE_EXTRA_URL intent extra and
 * loaded once in onCreate.
 */
package com.huawei.android.knowledge.module.problemsets.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;

public class InternetActivity extends BaseActivity {
    
    private WebView wvContent;
    
    /**
     * Intent extra key callers use to pass the address to load.
     */
    public static final String INTNTE_EXTRA_URL = "intent_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
        String url = getIntent().getStringExtra(INTNTE_EXTRA_URL);
        wvContent = (WebView) findViewById(R.id.ai_wv_content);
        wvContent.loadUrl(url);
    }

}
