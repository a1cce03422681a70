/*
 * Square avatar view that loads an employee's photo by id through the shared ImageLoaderManager.
 * The id becomes a photo-service URL holding the id without its first character and the current
 * size. An id that fails StringUtil's validity check shows the bundled default icon instead of
 * making a request. Unlike IconImage, it is a plain ImageView and has no direct-URL loader.
 */
package com.huawei.android.knowledge.widget.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.StringUtil;

/**
 * 正方形的头像
 */
public class IconImage4Square extends ImageView implements View.OnClickListener {
    /**
     * Default photoSize. It is only read when LoadIcon runs, so set it first.
     */
    private String size = "120";
    private String empNumber;
    private String url_icon;

    public IconImage4Square(Context context) {
        super(context);
        registClick();
    }

    public IconImage4Square(Context context, AttributeSet attrs) {
        super(context, attrs);
        registClick();
    }

    public IconImage4Square(Context context, AttributeSet attrs, int defStyle) {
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
        // Kept even when the id turns out invalid.
        setEmpNumber(eid);
        if (!StringUtil.checkStringIsValid(eid)) {
            setImageResource(R.mipmap.user_photo_icon_nor);
        } else {
            // For example, "a12345" with size "120" requests empNo=12345&photoSize=120.
            url_icon = Urls.getIcon() + "method=GETPHOTO&empNo=" + getEmpNumber().substring(1) + "&photoSize=" + size;
            PublicImageLoaderParam param = new PublicImageLoaderParam(this, url_icon);
            // The default icon is passed for both resource slots.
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
