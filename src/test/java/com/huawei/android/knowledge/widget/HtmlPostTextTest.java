/*
 * Renders a post's Html in a TextView through URLImageParser and URLTagHandler and checks how wide
 * each image span's drawable is bounded.
 */
package com.huawei.android.knowledge.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.huawei.android.knowledge.config.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A post's Html text as the problem-set and notice pages show it: images come through URLImageParser. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPostTextTest {

    @Test
    public void anEmotionTakesItsOwnSizeAndAPictureTheWholeLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        // The first img, a getStream address under images/small, is the emotion, and the second is
        // a semicolon-separated picture address.
        Spanned post = Html.fromHtml("<p>好<img src=\"http://img.example/knowledge&method=getStream&resource/images/small/1.gif\">"
                + "<img src=\"http://img.example/a.png;http://img.example/a.png;100;50;png\"></p>",
                new URLImageParser(text, activity), new URLTagHandler(activity));
        ImageSpan[] images = post.getSpans(0, post.length(), ImageSpan.class);
        // The emotion is bounded 60 wide, while the picture takes DeviceInfo.width.
        assertEquals(60, images[0].getDrawable().getBounds().width());
        assertEquals(DeviceInfo.width, images[1].getDrawable().getBounds().width());
    }
}
