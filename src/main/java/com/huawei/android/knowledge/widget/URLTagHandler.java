/*
 * Makes images in Html-rendered text clickable. When handleTag sees an img tag, it takes the
 * ImageSpan on the last character of the output and lays a ClickableSpan carrying that image's
 * source over the same character. Tapping it opens ProblemSetsDetailImageReadActivity with the URL
 * and type from the source string, except for bare URLs and GIFs. A ClickableSpan only gets taps
 * when the TextView has a movement method such as LinkMovementMethod.
 */
package com.huawei.android.knowledge.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailImageReadActivity;

import org.xml.sax.XMLReader;

/**
 * URLTagHandler是为了可以在Html内容中响应图片的点击事件
 *
 */
@SuppressLint("DefaultLocale")
public class URLTagHandler implements Html.TagHandler {

    private final Context mContext ;

    public URLTagHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {

        // The opening flag is not checked, so each img call expects an ImageSpan on the last
        // character and uses the first one found.
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);

            String imgURL = images[0].getSource();
            output.setSpan(new ImageClickableSpan(imgURL), len - 1, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class ImageClickableSpan extends ClickableSpan {
        String source;

        public ImageClickableSpan(String source) {
            this.source = source;
        }

        @Override
        public void onClick(View widget) {
            String[] sources = source.split(";");
            // Bare URLs and GIFs open nothing; any other source needs five fields, with index 1
            // passed as the image URL and index 4 as its type.
            if (sources.length == 1 || "gif".equals(sources[4])) {
                return;
            }
            Intent imageIntent = new Intent(mContext, ProblemSetsDetailImageReadActivity.class);
            imageIntent.putExtra("image_url", sources[1]);
            imageIntent.putExtra("image_type", sources[4]);
            mContext.startActivity(imageIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);// 去掉下划线
            // No underline and a transparent colour keep the span from changing how the image
            // character looks.
            ds.setColor(MyApp.getInstance().getResources().getColor(android.R.color.transparent));// 设置文字颜色为透明
        }

        @Override
        public CharacterStyle getUnderlying() {
            return super.getUnderlying();
        }
    }


}
