/*
 * Bottom-anchored dialog that shows a grid of icons with optional titles above a cancel row.
 * initDialog inflates the layout, fills the GridView through MyGridViewAdapter and sizes the
 * dialog window to the full display width, and show rebuilds the dialog if none exists. The
 * styling setters act on views that initDialog created, so they can be called any time after
 * construction. Grid taps and the cancel row are passed to the
 * OnBottomItemSelectDialogSelectListener. The dialog closes after either one only when a listener
 * is set.
 */
package com.huawei.android.knowledge.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.DeviceInfo;

import java.util.ArrayList;

public class BottomGridViewSelectDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;

    private Dialog dialog;

    private LinearLayout linearLayout;

    private TextView tvCancel;

    private GridView gridView;

    private View vTopLine;

    private OnBottomItemSelectDialogSelectListener listener;

    private ArrayList<String> titles;

    private ArrayList<Integer> icons;

    /**
     * context must be an Activity, because initDialog casts it to read the display width; icons
     * decides how many cells the grid has.
     */
    public BottomGridViewSelectDialog(Context context, ArrayList<String> titles,
            ArrayList<Integer> icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        initDialog(titles, icons);
    }

    public void show() {
        if (dialog == null) {
            initDialog(titles, icons);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initDialog(ArrayList<String> titles, ArrayList<Integer> icons) {
        dialog = new Dialog(context, R.style.photo_dialog);
        linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_share_gridview_select, null);
        tvCancel = (TextView) linearLayout.findViewById(R.id.cancel);
        gridView = (GridView) linearLayout.findViewById(R.id.gridview);
        vTopLine = linearLayout.findViewById(R.id.top_line);
        // The top line starts hidden; setTopLineShow and setTopLineColor reveal it.
        vTopLine.setVisibility(View.GONE);

        MyGridViewAdapter adapter = new MyGridViewAdapter(context, titles, icons);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        tvCancel.setOnClickListener(this);

        dialog.setContentView(linearLayout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Bottom gravity together with the full display width set below makes the dialog span the
        // bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the content behind the dialog halfway, on the framework's 0 to 1 scale.
        lp.dimAmount = 0.5f;
            lp.width = d.getWidth();
        window.setAttributes(lp);
    }

    /**
     * 设置GridView的背景颜色
     * 
     * @param colorResId
     */
    public void setGridViewBgColor(int colorResId) {
        // Colour resources are resolved through the application instance, not through this
        // dialog's context.
        linearLayout.setBackgroundColor(MyApp.getInstance().getResources().getColor(
                colorResId));
    }

    /**
     * 设置“取消”上的背景颜色
     * 
     * @param colorResId
     */
    public void setBottomItemBgColor(int colorResId) {
        tvCancel.setBackgroundColor(MyApp.getInstance().getResources().getColor(colorResId));
    }

    /**
     * 设置GridView的列数
     * 
     * @param numColumns
     */
    public void setGridViewNumColumns(int numColumns) {
        if (gridView != null) {
            gridView.setNumColumns(numColumns);
        }
    }

    /**
     * 显示顶部的渐变Line
     */
    public void setTopLineShow() {
        vTopLine.setVisibility(View.VISIBLE);
    }

    /**
     * 设置顶部渐变条的颜色
     */
    public void setTopLineColor(int colorResId) {
        vTopLine.setVisibility(View.VISIBLE);
        vTopLine.setBackgroundColor(MyApp.getInstance().getResources().getColor(
                colorResId));
    }


    /**
     * 设置GridView的布局使其居中，这样能实现使Item居中的要求
     */
    public void setGridViewCenter() {
        if (gridView != null) {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.CENTER;
            float weight = 0;
            // Two or fewer columns get half of DeviceInfo.width and more columns get all of it;
            // with a width of 1080 and 2 columns the grid is 540 wide. The column count is read
            // when this runs, so setGridViewNumColumns should come first.
            if (gridView.getNumColumns() <= 2) {
                weight = 0.5f;
            } else {
                weight = 1;
            }
            ll.width = (int) (DeviceInfo.width * weight);
            gridView.setLayoutParams(ll);
        }
    }

    /**
     * 设置底部tips的字体内容
     * 
     * @param tips
     */
    public void setBottomTips(String tips) {
        if (tvCancel != null) {
            tvCancel.setText(tips);
        }
    }

    /**
     * 设置底部tips的字体颜色
     * 
     * @param color 颜色值
     */
    public void setBottomTipsTextColor(int color) {
        if (tvCancel != null) {
            tvCancel.setTextColor(color);
        }
    }

    /**
     * 设置tips的字体大小
     * 
     * @param textSize
     */
    public void setBottomTipsTextSize(float textSize) {
        if (tvCancel != null) {
            tvCancel.setTextSize(textSize);
        }
    }

    public void setOnBottomItemSelectedListener(OnBottomItemSelectDialogSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            switch (view.getId()) {
                // Dismissal happens only inside the listener check, so without a listener the
                // cancel row does nothing.
                case R.id.cancel:
                    listener.onCancelClick();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    }

    class MyGridViewAdapter extends BaseAdapter {
        private ArrayList<String> titles;

        private ArrayList<Integer> icons;

        private Context context;

        MyGridViewAdapter(Context context, ArrayList<String> titles, ArrayList<Integer> icons) {
            this.context = context;
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            // The item count comes from icons, and titles may be shorter.
            return icons.size();
        }

        @Override
        public Integer getItem(int position) {
            // Returns the position itself, not the title or the icon.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // 每次都重新创建Item视图，不复用convertView
            if (true) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_bottom_gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.icon_top);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String title = null;
            Integer iconResId = null;
            // Positions past the end of titles, or an empty titles list, leave title null and hide
            // the title view for that cell.
            if (titles.size() != 0 && position < titles.size()) {
                title = titles.get(position);
            }
            // Always in range, because getCount returns icons.size().
            iconResId = icons.get(position);

            if (title != null) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setText(title);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
            viewHolder.ivImage.setImageResource(iconResId);
            return convertView;
        }

        class ViewHolder {
            ImageView ivImage;

            TextView tvTitle;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The tapped view and position are passed on before the dialog closes.
            listener.onGridViewItemClick(view, position);
            dialog.dismiss();
        }
    }

    public interface OnBottomItemSelectDialogSelectListener {
        void onGridViewItemClick(View view, int position);

        void onCancelClick();
    }
}
