/*
 * Reply bar for a detail page. It inflates an edit box and a send button, and keeps the button
 * enabled only while the box holds text. A click passes the box's current text to the
 * ISendListener set through setSendListener. Callers can hide the soft keyboard with either hide
 * method, or reach the edit box directly through getEditText.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.R;

/**
 * 详情中的回帖
 */
public class DetailReplyView extends FrameLayout {
    private EditText mEditText;
    private InputMethodManager inputMethodManager;

    /**
     * Null until setSendListener is called; a send click made before then does nothing.
     */
    private ISendListener mSendListener;

    public void setSendListener(ISendListener sendListener) {
        this.mSendListener = sendListener;
    }

    public DetailReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailReplyView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        // Inflated with no parent and added at index 0, so it sits beneath any children this view
        // gets from XML.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_reply, null);
        addView(v, 0);

        mEditText = (EditText) v.findViewById(R.id.vdr_editText);
        // Looked up from this view rather than from v; this finds the button only because v was
        // attached on the line above.
        final View btn = findViewById(R.id.vdr_sendBtn);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecked after every edit: deleting the last character leaves length 0 and
                // disables the button, and typing one character enables it again.
                btn.setEnabled(mEditText.getText().length() > 0);
            }
        });
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSendListener != null)
                    mSendListener.onSendClick(mEditText.getText().toString());
            }
        });

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏系统键盘
     */
    public boolean hideSoftKeyBoard() {
        // Returns false without hiding when no input method is active; otherwise it returns what
        // hideSoftInputFromWindow reports for the edit box's window.
        if (inputMethodManager.isActive()) return inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        return false;
    }


    public void hideSoftKeyBoardFrom() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    public EditText getEditText() {
        return mEditText;
    }

    public interface ISendListener {
        void onSendClick(String content);
    }

}
