/*
 * Builds a dialog pinned to the bottom of the screen, as wide as the display, with a reply field,
 * a send button and a paged emotion picker that swaps places with the soft keyboard. Tapping a
 * picker cell records the chosen EmotionHolder in mAppendHolder and inserts its text at the
 * cursor. The field's text watcher then wraps that text in an EmotionSpan and keeps the span in
 * spans until the field is emptied or release() is called. Callers register listeners before
 * showing, read the text through getUserComment or getEdit after the send callback, and call
 * release() when done.
 */
package com.huawei.android.knowledge.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.EmotionHolder;
import com.huawei.android.knowledge.utility.tool.EmotionSpan;
import com.huawei.android.knowledge.utility.tool.EmotionUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WeiBoReplyDialog {

   /**
    * Host activity, used to inflate layouts, reach system services and assets, and build spans and
    * image views.
    */
   private Activity context;
    private EditText etReply;

    private View btnSend;
    private Dialog dialog;
    /**
     * Notified when the send button is tapped, before the dialog closes.
     */
    private OnSendListener sendListener;
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private InputMethodManager inputMethodManager;

    private CheckedTextView mEmotion;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private View content;

    public interface OnSendListener {
        void onSend();
    }

    /**
     * Emotion chosen in the picker whose text is about to be inserted; afterTextChanged consumes
     * it and resets it to null so only that one insertion gets a span.
     */
    private EmotionHolder mAppendHolder;

    /**
     * Single caller watcher that the internal watcher forwards each event to; setting a new one
     * replaces the old.
     */
    private TextWatcher textWatcher;
    /**
     * Spans placed on the field's text, kept so they can be released once the text is emptied or
     * the dialog is released.
     */
    private List<EmotionSpan> spans;
    /**
     * Handed to each EmotionSpan this dialog creates.
     */
    private Handler mHandler;
    private Handler mMainHandler;

    public void addTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.onShowListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Only works after construction, since content is inflated in init.
     */
    public void setBackgroundColor(int color) {
        content.setBackgroundColor(color);
    }

    public WeiBoReplyDialog(Activity context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        this.mMainHandler = new Handler(Looper.getMainLooper());
        init();
    }

    /**
     * Builds the whole dialog once; listeners that touch the picker views run only after they are
     * assigned further down.
     */
    private void init() {
        dialog = new Dialog(context, R.style.Transparent);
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
                // Collapses the picker and unchecks its toggle so the next show starts in keyboard
                // mode.
                mViewPager.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.GONE);
                mEmotion.setChecked(false);
            }
        });
        spans = new ArrayList<EmotionSpan>();
        content = LayoutInflater.from(context).inflate(R.layout.view_weibo_reply, null);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 设置显示的位置
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the window to the full display width; gravity above pins it to the bottom.
        layoutParams.width = mDisplay.getWidth();
        window.setAttributes(layoutParams);

        etReply = (EditText) dialog.findViewById(R.id.vwr_editText);
        // Tapping the field returns to text input by hiding the picker.
        etReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.GONE);
                mEmotion.setChecked(false);
            }
        });

        btnSend = dialog.findViewById(R.id.vwr_sendBtn);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.onSend();
                }
                // Dismissal comes after the send callback, so the listener can still read the
                // text; the text itself is not cleared here, clearText does that.
                dialog.dismiss();
                mViewPager.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
            }
        });

        btnSend.setEnabled(false);

        // Consuming the long click stops the field's default long-press handling.
        etReply.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs right after a picker insert. The cursor then sits just past the inserted
                // text, so the span covers the text's length back from it. Example: with "ab" and
                // the cursor at 2, inserting a 4-character emotion text moves the cursor to 6 and
                // the span covers 2 to 6.
                if (mAppendHolder != null) {
                    EmotionSpan span = new EmotionSpan(context, mHandler, "/" + mAppendHolder.name);
                    // The span is blocked as soon as it is created.
                    span.block(true);
                    s.setSpan(span, etReply.getSelectionStart() - mAppendHolder.text.length(), etReply.getSelectionStart(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                    mAppendHolder = null;
                }
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                // Emptying the field releases every tracked span, since none can remain on the
                // text.
                if (s.length() == 0) {
                    while (!spans.isEmpty()) {
                        spans.remove(0).release();
                    }
                }
                // Send stays enabled only while the field holds at least one character.
                btnSend.setEnabled(etReply.getText().length() > 0);
            }
        });

        mEmotion = (CheckedTextView) dialog.findViewById(R.id.vwr_emotion);
        mEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips first, so the checked state read next is the new one: checked
                // shows the picker and hides the keyboard, unchecked does the reverse.
                mEmotion.setChecked(!mEmotion.isChecked());
                if (mEmotion.isChecked()) {
                    inputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                    mViewPager.setVisibility(View.VISIBLE);
                    mRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    mViewPager.setVisibility(View.GONE);
                    mRadioGroup.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(etReply, 0);
                }
            }
        });

        mViewPager = (ViewPager) dialog.findViewById(R.id.vwr_viewpager);

        // The root layout reports intercepted key events, and each report closes the dialog if it
        // is open.
        InterceptInputSoftLinearlayout llReply = (InterceptInputSoftLinearlayout) dialog.findViewById(R.id.vwr_root);
        llReply.addKeyEventIntercept(new InterceptInputSoftLinearlayout.KeyEventIntercept() {
            @Override
            public void intercept() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // On every show, forwards to the caller's show listener and then asks for the soft
        // keyboard on the reply field.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (onShowListener != null) {
                    onShowListener.onShow(dialog);
                }
                inputMethodManager.showSoftInput(etReply, 0);
            }
        });

        mRadioGroup = (RadioGroup) dialog.findViewById(R.id.vwr_radioGroup);

        initViewPager();
    }

    /**
     * Sets the hint before showing, so the new hint is visible as soon as the dialog opens.
     */
    public void show(String hintText) {
        if (dialog != null) {
            etReply.setHint(hintText);
            dialog.show();
        }
    }

    public EditText getEdit() {
        return etReply;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public Editable getUserComment() {
        return etReply.getText();
    }

    public void setHint(String hint) {
        etReply.setHint(hint);
    }


    public void clearText() {
        etReply.getText().clear();
    }

    /**
     * One GridView per picker page, indexed by page number, served to the ViewPager below.
     */
    private ArrayList<View> views;

    /**
     * Splits the emotion list into pages of columns times rows, gives each page a grid and an
     * indicator radio button, and keeps the buttons in step with the pager.
     */
    private void initViewPager() {
        final Resources resources = MyApp.getInstance().getResources();
        int col = resources.getInteger(R.integer.emotion_columns);
        int row = resources.getInteger(R.integer.emotion_lines);
        final int size = EmotionUtil.getEmotions().size();
        final int pageEmotion = col * row;
        // Rounds up so a partial last page still gets its own page. Example: 45 emotions at 7 by 3
        // (21 per page) gives 2 full pages plus 3 left over, so 3 pages.
        int page = size / pageEmotion + (size % pageEmotion > 0 ? 1 : 0);

        views = new ArrayList<View>(page);
        // Cleared first so the group holds exactly one indicator per page built below.
        mRadioGroup.removeAllViews();

        for (int i = 0; i < page; i++) {
            // Final copy of the loop index, captured by the adapter and used to offset into the
            // shared emotion list.
            final int currentPage = i;
            GridView gridLayout = (GridView) LayoutInflater.from(context).inflate(R.layout.view_emotion_gridlayout, null);
            gridLayout.setNumColumns(col);
            gridLayout.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // Full pages show pageEmotion cells and the last shows the remainder.
                    // Continuing the example, page 2 has 45 minus 42, so 3 cells.
                    int rest = size - pageEmotion * currentPage;
                    return rest > pageEmotion ? pageEmotion : rest;
                }

                @Override
                public EmotionHolder getItem(int position) {
                    return EmotionUtil.getEmotions().get(currentPage * pageEmotion + position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled cell when the grid offers one and only creates and sizes a
                    // new 50 by 50 view otherwise.
                    ImageView image = (ImageView) convertView;
                    if (image == null) {
                        image = new ImageView(context);
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(50, 50);
                        image.setLayoutParams(lp);
                    }
                    EmotionHolder holder = EmotionUtil.getEmotions().get(currentPage * pageEmotion + position);
                    InputStream is = null;
                    byte[] b = new byte[2048];
                    int l = 0;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        is = context.getAssets().open("emotions/" + holder.name);
                        while ((l = is.read(b)) != (-1)) {
                            baos.write(b, 0, l);
                        }
                        byte[] showByte = baos.toByteArray();
                        Glide.with(context).load(showByte).asGif().into(image);

                    } catch (Exception e) {
                    } finally {
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                        try {
                            baos.flush();
                        } catch (Exception e) {
                        }
                    }
                    return image;
                }
            });


            gridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The holder must be set before the insert, because insert triggers
                    // afterTextChanged at once and that handler attaches the span only while
                    // mAppendHolder is set.
                    mAppendHolder = (EmotionHolder) parent.getAdapter().getItem(position);
                    etReply.getText().insert(etReply.getSelectionStart(), mAppendHolder.text);
                }
            });
            views.add(gridLayout);
            RadioButton btn = new RadioButton(context);
            btn.setBackgroundResource(R.drawable.card_myteam_radiobutton_bg);
            btn.setButtonDrawable(android.R.color.transparent);
            // Small fixed-size indicator dot with horizontal spacing; the button's own check mark
            // is hidden and the background drawable shows the state.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(10, 10);
            params.setMargins(15, 0, 15, 0);
            btn.setLayoutParams(params);

            mRadioGroup.addView(btn);

        }
        // Marks the first page's dot; null when there are no emotions and so no pages.
        RadioButton btn = (RadioButton) mRadioGroup.getChildAt(0);
        if (btn != null) {
            btn.setChecked(true);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checks only the dot whose index matches the selected page and unchecks every
                // other one.
                for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) mRadioGroup.getChildAt(i);
                    if (i == position) {
                        btn.setChecked(true);
                    } else {
                        btn.setChecked(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its grid view itself, so identity tells which view belongs
                // to a page.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Guards against removing a page after release() has emptied views.
                if (position < views.size()) {
                    container.removeView(views.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Attaches the prebuilt grid for this position rather than creating one, so pages
                // keep their adapters across swipes.
                container.addView(views.get(position));
                return views.get(position);
            }
        });
    }

    /**
     * Drops the page views and releases every remaining span. The dialog object itself is left in
     * place.
     */
    public void release() {
        views.clear();
        while (!spans.isEmpty()) {
            spans.remove(0).release();
        }
    }

}
