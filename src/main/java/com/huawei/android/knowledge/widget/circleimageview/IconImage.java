/*
 * Circular avatar view that shows a person's photo, either from an employee id or from a direct
 * URL. An employee id is turned into a photo-service query URL that carries the current size. The
 * request is passed to the shared ImageLoaderManager, with the bundled default icon as fallback.
 * When the id or URL fails StringUtil's validity check, the default icon is set at once and no
 * request is made.
 */
package com.huawei.android.knowledge.widget.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.StringUtil;

/**
 * 圆角化头像
 */
public class IconImage extends CircleImageView implements View.OnClickListener {
    /**
     * Sent as photoSize. It is read only when LoadIcon builds the URL, so it must be set before
     * LoadIcon is called; changing it later does not reload.
     */
    private String size = "120";
    private String empNumber;
    /**
     * The last URL handed to the image loader.
     */
    private String url_icon;

    public IconImage(Context context) {
        super(context);
        registClick();
    }

    public IconImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        registClick();
    }

    public IconImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registClick();
    }

    public String getEmpNumber() {
        return empNumber;
    }

    public void setEmpNumber(String empNumber) {
        this.empNumber = empNumber;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    private void goTo() {
        if (empNumber != null && !"".equals(empNumber) && empNumber.equals(MyApp.getInstance().getUserW3id())) {
        }
    }

    /**
     * 加载头像
     */
    public void LoadIcon(String eid) {
        // Stored before the validity check, so getEmpNumber returns the id even when it was
        // rejected.
        setEmpNumber(eid);
        if (!StringUtil.checkStringIsValid(eid)) {
            setImageResource(R.mipmap.user_photo_icon_nor);
        } else {
            // The first character of the id is dropped. For example, eid "a12345" with size "120"
            // gives "...method=GETPHOTO&empNo=12345&photoSize=120".
            url_icon = Urls.getIcon() + "method=GETPHOTO&empNo="
                    + getEmpNumber().substring(1) + "&photoSize=" + size;
            PublicImageLoaderParam param = new PublicImageLoaderParam(this, url_icon);
            // The same default icon fills both resource slots of the load request.
            param.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);
            ImageLoaderManager.getInstance().loadImage(param);
        }
    }

    /**
     * 加载url为头像
     */
    public void loadIconAsUrl(String url) {
        if (!StringUtil.checkStringIsValid(url)) {
            setImageResource(R.mipmap.user_photo_icon_nor);
        } else {
            url_icon = url;
            PublicImageLoaderParam param = new PublicImageLoaderParam(this, url_icon);
            param.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);
            ImageLoaderManager.getInstance().loadImage(param);
        }
    }

    private void registClick() {
    }

    @Override
    public void onClick(View v) {
        goTo();
    }
}
