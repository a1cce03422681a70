/*
 * Avatar image. LoadIcon stores the employee id, then either shows the default user photo for an
 * invalid id or builds a photo URL and hands it to ImageLoaderManager. For the URL case, the
 * default photo is set as both resource ids on the load request.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.StringUtil;

// 详情列表_单独发布类 - 发布人头像
public class InterviewDetailsImage extends ImageView {

	/** 头像的empNumber */
	private String empNumber;
	/** 头像的尺寸 */
	private String size = "120";
	/** 头像url */
	private String url_icon;

	public InterviewDetailsImage(Context context) {
		super(context);
	}

	public InterviewDetailsImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterviewDetailsImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

	public void LoadIcon(final String eid) {
		setEmpNumber(eid);
		if(!StringUtil.checkStringIsValid(eid)){
			setImageResource(R.mipmap.user_photo_icon_nor);
		}else{
			// The id's first character is dropped and the current size is appended: id x12345 with
			// size 120 gives empNo=12345&photoSize=120. Call setSize before LoadIcon to request
			// another size.
			url_icon = Urls.getIcon() + "method=GETPHOTO&empNo=" + getEmpNumber().substring(1) + "&photoSize=" + size;
			PublicImageLoaderParam param = new PublicImageLoaderParam(this, url_icon);
			param.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);
			ImageLoaderManager.getInstance().loadImage(param);
		}
	}
}
