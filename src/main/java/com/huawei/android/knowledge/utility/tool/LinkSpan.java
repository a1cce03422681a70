/*
 * A clickable text span that draws its text in a fixed blue and, when tapped, hands its stored URL
 * to an optional IClickSpan listener.
 */
package com.huawei.android.knowledge.utility.tool;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private IClickSpan span;
    private String url;

    public LinkSpan(String url,IClickSpan span){
        this.span = span;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set; the default ClickableSpan underline is not applied.
        ds.setColor(0xFF177EE5);
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, taps do nothing.
        if(span != null){
            span.onClick(url);
        }
    }

    public interface IClickSpan{
        public void onClick(String url);
    }
}
