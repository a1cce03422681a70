/*
 * Wraps a transparent-styled Dialog with a reply field, a send button and a favourite toggle,
 * pinned to the bottom of the screen at full display width. Callers register show, dismiss, text
 * and send listeners, and the internal handlers read those fields only when an event fires. The
 * send button stays disabled while the field is empty. Pressing it notifies the send listener,
 * dismisses the dialog and hides the keyboard. The field's text persists between showings until
 * clearText() is called.
 */
package com.huawei.android.knowledge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.widget.InterceptInputSoftLinearlayout.KeyEventIntercept;

/**
 * 回复框
 */
public class ReplyDialog
{
	private Dialog dialog;
	private Context context;
	private EditText etReply;
	private View content;
	private InputMethodManager inputMethodManager;
	/**
	 * 发送监听
	 */
	private OnSendListener sendListener;
	private View btnSend;
	/** 收藏 */

	private CheckedTextView vdr_fav;
	private OnShowListener onShowListener;
	private OnDismissListener onDismissListener;
	private TextWatcher textWatcher;

	/**
	 * Holds a single forwarded watcher; a second call replaces the first rather than adding to it.
	 */
	public void addTextChangedListener(TextWatcher textWatcher)
	{
		this.textWatcher = textWatcher;
	}

	public void setOnShowListener(OnShowListener onShowListener)
	{
		this.onShowListener = onShowListener;
	}

	public void setOnDismissListener(OnDismissListener onDismissListener)
	{
		this.onDismissListener = onDismissListener;
	}

	public void setBackgroundColor(int color)
	{
		content.setBackgroundColor(color);
	}

	public ReplyDialog(Context context)
	{
		super();
		this.context = context;

		init();
	}

	private void init()
	{
		dialog = new Dialog(context, R.style.Transparent);
		dialog.setOnShowListener(new OnShowListener()
		{

			@Override
			public void onShow(DialogInterface dialog)
			{
				if (onShowListener != null)
				{
					onShowListener.onShow(dialog);
				}
			}
		});
		dialog.setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (onDismissListener != null)
				{
					onDismissListener.onDismiss(dialog);
				}
			}
		});
		content = LayoutInflater.from(context).inflate(R.layout.view_detail_reply, null);
		dialog.setContentView(content);

		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sets the window to the full display width so the bar spans the screen edge to edge.
		layoutParams.width = mDisplay.getWidth();// 设置宽度撑满
		window.setAttributes(layoutParams);
		etReply = (EditText) dialog.findViewById(R.id.vdr_editText);
		btnSend = dialog.findViewById(R.id.vdr_sendBtn);
		btnSend.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The send listener runs before dismiss, so it can still read getUserComment();
				// the text is not cleared here.
				if (sendListener != null)
				{
					sendListener.onSend();
				}

				dialog.dismiss();
				inputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(), 0); // 强制隐藏键盘
			}
		});
		// Starts disabled because the field is empty, and afterTextChanged keeps it in step with
		// the length. For example, typing one character enables it and deleting that character
		// disables it again.
		btnSend.setEnabled(false);
		etReply.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (textWatcher != null)
				{
					textWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				if (textWatcher != null)
				{
					textWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (textWatcher != null)
				{
					textWatcher.afterTextChanged(s);
				}

				btnSend.setEnabled(etReply.getText().length() > 0);
			}
		});
		vdr_fav = (CheckedTextView) dialog.findViewById(R.id.vdr_fav);
		InterceptInputSoftLinearlayout llReply = (InterceptInputSoftLinearlayout) dialog.findViewById(R.id.vdr_root);

		// When the root layout reports an intercepted key event, the dialog closes if it is still
		// showing.
		llReply.addKeyEventIntercept(new KeyEventIntercept()
		{

			@Override
			public void intercept()
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registered after the views and input manager are bound. It opens the keyboard on the
		// reply field each time the dialog appears, then forwards to the caller's show listener.
		dialog.setOnShowListener(new OnShowListener()
		{

			@Override
			public void onShow(DialogInterface dialog)
			{
				inputMethodManager.showSoftInput(etReply, 0);
				if (onShowListener != null)
				{
					onShowListener.onShow(dialog);
				}
			}
		});

	}

	/**
	 * Sets the hint before showing, so the field never appears with the previous hint.
	 */
	public void show(String hintText)
	{
		if (dialog != null)
		{
			etReply.setHint(hintText);
			dialog.show();
		}
	}

	public void setVdrVisibility(int visibility)
	{
		vdr_fav.setVisibility(visibility);
	}

	public void show()
	{
		if (dialog != null)
		{
			dialog.show();
		}
	}

	public void hide()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	public void setOnSendListener(OnSendListener sendListener)
	{
		this.sendListener = sendListener;
	}

	public String getUserComment()
	{
		return etReply.getText().toString();
	}

	public void setHint(String hintText)
	{
		etReply.setHint(hintText);
	}

	public interface OnSendListener
	{
		void onSend();
	}

	/**
	 * Clearing goes through the Editable, so the internal watcher runs and disables the send
	 * button again.
	 */
	public void clearText()
	{
		etReply.getText().clear();
	}
}
