/*
 * Shows a centred dialog where the user types a reason for joining a community, then posts the
 * join request. A caller builds it with the list adapter, calls setHintString with the row's
 * title, position and group id, and then calls show. Pressing OK checks the text, dismisses the
 * dialog, calls setItemData(position, true) on the adapter and sends the request through Logic
 * with a callback. The callback reads data.status from the JSON reply. A status of 1 calls
 * comPositor and refreshes the list; any other status, a parse failure or a network error sets the
 * row back to false and shows a failure toast.
 */
package com.huawei.android.knowledge.module.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.community.adapter.CommunityAdapter;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AttendDiaLog implements View.OnClickListener {

	private CommunityAdapter			adapter;

	private Dialog dialog;
	private View content;
	private EditText attend_edit;
	private Button btn_ok;
	private Button btn_cancel;
	private Context context;
	private String hintString = "";
	private InputMethodManager inputMethodManager;
	private DialogInterface.OnDismissListener onDismissListener;
	private DialogInterface.OnShowListener onShowListener;
	/**
	 * Row index and group id of the current target, set by setHintString. The callback reads these
	 * fields when the reply arrives, so calling setHintString again before then changes which row
	 * the reply updates.
	 */
	private int position;
	private String gid;

	/**
	 * Call before show() so position and gid refer to the row being applied for. Earlier text is
	 * cleared and the hint wraps the given community title between two string resources.
	 */
	public void setHintString(String communityTitle, int position, String gid) {
		this.position = position;
		this.gid = gid;
		String hintString = context.getResources().getString(R.string.you_ing) + communityTitle
				+ context.getResources().getString(R.string.no_join_me);
		// The same dialog instance is reused across rows, so the text is cleared here; otherwise
		// the reason typed for the previous community would still be there.
		if (attend_edit != null) {
			attend_edit.setText("");
			attend_edit.setHint(hintString);
		}
	}

	public AttendDiaLog(Context context, CommunityAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		initView();
	}

	private void initView() {
		dialog = new Dialog(context, R.style.photo_dialog);
		// These wrappers read the listener fields when each event fires, not when they are
		// registered, so the fields can be assigned at any time.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (onShowListener != null) {
					onShowListener.onShow(dialog);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(dialog);
				}
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		content = LayoutInflater.from(context).inflate(R.layout.attend_dialog, null);
		dialog.setContentView(content);
		// A touch outside the dialog dismisses it without sending anything, the same as Cancel.
		dialog.setCanceledOnTouchOutside(true);
		attend_edit = (EditText) content.findViewById(R.id.attend_edit);
		btn_ok = (Button) content.findViewById(R.id.attend_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel = (Button) content.findViewById(R.id.attend_cancel);
		btn_cancel.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public AttendDiaLog show() {
		if (dialog != null) {
			dialog.show();
		}
		return null;
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attend_cancel:
			dialog.dismiss();
			break;
		case R.id.attend_ok:
			applyNetWorld();
			break;
		default:
			break;
		}
	}

	// 申请入群
	private void applyNetWorld() {
		// The text is trimmed before the check, so leading and trailing spaces are never sent as
		// part of the reason.
		String content = attend_edit.getText().toString().trim();
		if (StringUtil.checkStringIsValid(content)) {
			dialog.dismiss();
			// The row flag is set to true before the request. Each failure path in the callback
			// sets it back to false, while success keeps it and calls comPositor.
			adapter.setItemData(position, true);
			Map<String, String> param = new HashMap<>();
			param.put("mgid",gid);
			param.put("w3_id", MyApp.getInstance().getUserW3id());
			param.put("reason", content);
			param.put("app_id", "45");
			// This global flag is set as soon as a request is sent, whatever the reply turns out
			// to be, and nothing here resets it.
			Constant.APP.JOIN_COMMUNITY_FLAG = true;
			Logic.getInstance().PostCommunityGroom(new PublicHttpCallBack<String>() {

				@Override
				public void onResponse(String result) {
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						JSONObject data = json.optJSONObject("data");
						// A reply that is not JSON, or that has no data object, throws here. For
						// example, a missing data object makes data null. Either way it lands in
						// the catch and is handled like a rejection. A missing status reads as 0,
						// so only {"data":{"status":1}} counts as success.
						int state = data.optInt("status");
						if (state == 1) {
							adapter.comPositor(position);
							adapter.notifyDataSetChanged();
							HW3msToast.makeText(context,
									context.getResources().getString(R.string.apply_success), 100)
									.show();
						} else {
							adapter.setItemData(position, false);
							HW3msToast.makeText(context,
									context.getResources().getString(R.string.apply_fail), 100)
									.show();
						}
					} catch (Exception e) {
						adapter.setItemData(position, false);
						HW3msToast.makeText(context,
								context.getResources().getString(R.string.apply_fail), 100)
								.show();
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int errorType) {

					// 259: network not connected
					if (errorType == StateCode.NET_DISCONNECT) {
						HW3msToast.makeText(context, context.getResources().getString(
								R.string.apply_fail_network), 100).show();
					} else {
						HW3msToast.makeText(context, context.getResources().getString(
								R.string.apply_fail_time), 100).show();
					}
					adapter.setItemData(position, false);
				}
			}, param);

		} else {
			// On an empty reason the dialog stays open, nothing is sent and the row flag is
			// unchanged.
			HW3msToast.makeText(context,
					context.getResources().getString(R.string.apply_content_null), 100)
					.show();
		}
	}

}
