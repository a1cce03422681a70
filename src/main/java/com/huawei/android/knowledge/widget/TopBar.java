/*
 * Custom title bar that inflates its layout into itself and binds the title, left and right
 * controls, a filter count and a network notice, with setters for each. Left taps go to a
 * registered left listener, or otherwise finish the hosting Activity; taps on the right area go to
 * the right listener if one is set. A connectivity receiver is registered with the application at
 * construction. It is unregistered when the view detaches and registered again on the next attach,
 * and it can show or hide the no-network notice. Setters act on the views bound at inflation
 * unless replaced through setImgRight, setTvFilterNum or setTvRight.
 */
package com.huawei.android.knowledge.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;

/**
 * 自定义标题栏
 */
public class TopBar extends RelativeLayout implements View.OnClickListener
{
	TranslateAnimation mShowActionTop;
	TranslateAnimation mHiddenActionTop;

	private Context context;
	private TextView tvTitle;
	private TextView tvFilterNum;
	private ImageView imgLeft;
	private TextView tvLeft;

	private TextView tvRight;
	private ImageView imgRight;
	private RelativeLayout layoutRight;
	private RelativeLayout layoutBg;
	private View line;
	/** 顶部提示框*/
	private TextView tvToast;
	private InternetReceiver receiver;
	/**
	 * 为true时根据网络变化显示提示
	 */
	private boolean isDisableConnected = true;

	public void setTvTitleColoc(int color)
	{
		tvTitle.setTextColor(color);

	}

	public ImageView getImgRight()
	{
		return imgRight;
	}

	/**
	 * Only swaps the stored reference. The layout keeps the inflated view, and later calls such as
	 * setRightImage act on the new one.
	 */
	public void setImgRight(ImageView imgRight)
	{
		this.imgRight = imgRight;
	}

	public TopBar(Context context)
	{
		super(context);
		this.context = context;

		initView();
		initEvent();
	}

	public TopBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
		initEvent();

	}

	/**
	 * 设置是否响应网络变化，置为false后不再显示网络提示
	 */
	public void setIsDisableConnected(boolean isDisableConnected)
	{
		this.isDisableConnected = isDisableConnected;
	}

	public boolean isDisableConnected()
	{
		return isDisableConnected;
	}

	private void initView()
	{
		LayoutInflater.from(context).inflate(R.layout.view_top_bar, this);
		tvTitle = (TextView) findViewById(R.id.vtb_tv_title);
		tvFilterNum = (TextView) findViewById(R.id.vtb_tv_num);
		tvRight = (TextView) findViewById(R.id.vtb_tv_right);
		tvToast = (TextView) findViewById(R.id.vtb_toast);
		imgLeft = (ImageView) findViewById(R.id.vtb_img_left);
		imgRight = (ImageView) findViewById(R.id.vtb_img_right);
		layoutRight = (RelativeLayout) findViewById(R.id.vtb_layout_right);
		layoutBg = (RelativeLayout) findViewById(R.id.vtb_layout_bg);
		line = findViewById(R.id.vtb_line);

		// The receiver is registered here, before the view is attached. onAttachedToWindow skips
		// registration while this receiver is non-null, so the first attach does not register
		// twice.
		receiver = new InternetReceiver();
		tvLeft = (TextView) findViewById(R.id.vtb_tv_left);
		// 添加网络监听
		BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * description：设置topbar点击监听
	 */

	private void initEvent()
	{
		imgLeft.setOnClickListener(this);
		layoutRight.setOnClickListener(this);
		tvLeft.setOnClickListener(this);

	}

	/**
	 * description：传入topbar 背景
	 * 
	 * @param color
	 */
	public void setTopBarBackGroundColor(int color)
	{
		layoutBg.setBackgroundColor(color);
	}

	/**
	 * description：设置底部分割线是否可见
	 * 
	 * @param show
	 */
	public void setLineVisible(boolean show)
	{
		line.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * description：获取右上角筛选数字
	 * 
	 * @return TextView
	 */
	public TextView getTvFilterNum()
	{
		return tvFilterNum;
	}

	public void setFilterNum(String num)
	{
		tvFilterNum.setText(num);
	}

	/**
	 * description：设置右上角筛选数字
	 * 
	 * @param tvFilterNum
	 */
	public void setTvFilterNum(TextView tvFilterNum)
	{
		this.tvFilterNum = tvFilterNum;
	}

	/**
	 * description：设置右上角筛选数字是否可见
	 * 
	 * @param isVisible
	 */
	public void setTvFilterNumGone(boolean isVisible)
	{
		// true makes the count visible; false removes it from layout (GONE).
		tvFilterNum.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * description：获取右上角文字
	 * 
	 * @return TextView
	 */
	public TextView getTvRight()
	{
		return tvRight;
	}

	/**
	 * description：设置右上角文字颜色
	 * 
	 * @param color
	 */
	public void setTvRightTextColor(int color)
	{
		tvRight.setTextColor(color);
	}

	public void setTvRight(TextView tvRight)
	{
		this.tvRight = tvRight;
	}

	/**
	 * description：设置左上角图片
	 * 
	 * @param imgResId
	 */
	public void setLeftImage(int imgResId)
	{
		this.imgLeft.setImageResource(imgResId);

	}

	/**
	 * description：隐藏图片
	 */
	public void setLeftImageGone()
	{
		imgLeft.setVisibility(View.GONE);
	}

	/**
	 * description：设置标题
	 * 
	 * @param title
	 */
	public void setMiddleTitle(String title)
	{
		this.tvTitle.setText(title);
	}

	/**
	 * description：设置网络提示语
	 * 
	 * @param title
	 */
	public void setTvToast(String title, boolean isConnection)
	{
		// isConnection true shows the notice with the given text; false hides it and leaves the
		// old text in place.
		if (isConnection)
		{
			tvToast.setVisibility(VISIBLE);
			this.tvToast.setText(title);
		}
		else
		{
			tvToast.setVisibility(GONE);
		}
	}
	
	/**
	 * description：设置右上角图片
	 * 
	 * @param imgResId
	 */
	public void setRightImage(int imgResId)
	{
		// The two right-side setters exclude each other: each hides the other view and leaves its
		// own view's visibility unchanged.
		imgRight.setImageResource(imgResId);
		tvRight.setVisibility(GONE);
	}

	/**
	 * description：设置右上角文字
	 * 
	 * @param text
	 */
	public void setRightText(String text)
	{
		tvRight.setText(text);
		imgRight.setVisibility(GONE);
	}

	/**
	 * description：隐藏右上角
	 */
	public void setRightGone()
	{
		layoutRight.setVisibility(GONE);
	}

	/**
	 * description：显示右上角
	 */
	public void setRightVisible()
	{
		layoutRight.setVisibility(VISIBLE);

	}

	/**
	 * Read at click time in onClick; null selects the finish-Activity fallback.
	 */
	TopBarLeftClickListener leftListener;

	/**
	 * description：左边监听
	 * 
	 * @param leftListener
	 */
	public void setTopBarLeftClickListener(TopBarLeftClickListener leftListener)
	{
		this.leftListener = leftListener;
	}

	public interface TopBarLeftClickListener
	{
		public void onClickLeft();
	}

	TopBarClickListener listener;

	/**
	 * description：右边监听
	 * 
	 * @param lis
	 */
	public void setTopBarClickListener(TopBarClickListener lis)
	{
		this.listener = lis;
	}

	public interface TopBarClickListener
	{
		public void onClickRight();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.vtb_img_left:
			case R.id.vtb_tv_left:
				// With a left listener set, only the listener runs. Without one, the context must
				// be an Activity, since it is cast and finished.
				if (leftListener != null)
				{
					leftListener.onClickLeft();
					break;
				}
				((Activity) context).finish();

				break;
			case R.id.vtb_layout_right:
				if (listener != null)
				{
					listener.onClickRight();
				}
				break;
			default:
				break;
		}

	}

	public void setLeft(boolean isLeft)
	{

	}

	class InternetReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Does nothing when network notices are disabled or when AppUtils.isLianZhangStyle()
			// is false.
			if (isDisableConnected)
			{
				ConnectivityManager conManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// 根据网络状态显示或隐藏提示
				if (AppUtils.getInstance().isLianZhangStyle())
				{
					// getNetworkInfo may return null for a network type, and null counts as not
					// connected. The notice appears only when neither mobile nor Wi-Fi is
					// connected.
					boolean mobConnected = mobInfo != null && mobInfo.isConnected();
					boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
					if (!mobConnected && !wifiConnected)
					{
						setTvToast(MyApp.getInstance().getResources().getString(
								R.string.no_network), true);
					}
					else
					{
						setTvToast(null, false);
					}
				}
			}
		}
	}

	public TextView getTvLeft()
	{
		return tvLeft;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registers again only after onDetachedFromWindow has cleared the receiver, for example
		// when the bar is removed and re-added.
		if (receiver == null)
		{
			receiver = new InternetReceiver();
			BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver, ConnectivityManager.CONNECTIVITY_ACTION);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (receiver != null)
		{
			// Unregisters from the application instance and clears the field, so the next attach
			// registers a fresh receiver.
			MyApp.getInstance().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
