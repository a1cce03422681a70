/*
 * Builds the wheel's rows as centred single-line TextViews whose text a subclass supplies through
 * getItemText. A TextView passed back in for reuse is kept, and anything else gets a new styled
 * view. Observers registered here each receive onChanged or onInvalidated, in registration order,
 * when a subclass calls the matching notify method.
 */
package com.huawei.android.knowledge.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的文字适配器：每项是一个居中的TextView，文字由子类给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter
{
    protected Context context;

    /**
     * A plain list, so the same observer registered twice hears each event twice, and unregister
     * removes only the first match.
     */
    private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * 第index项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        // Out-of-range indexes give null instead of a view: with 5 items, both -1 and 5 return
        // null.
        if (index < 0 || index >= getItemsCount())
        {
            return null;
        }
        // A convertView that is null or not a TextView is dropped, and a freshly styled view is
        // built instead.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text from the subclass is shown as an empty row.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent)
    {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView()
    {
        TextView textView = new TextView(context);
        // A measured item gets new text when it is reused, and TextView then reads its layout params.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling the
        // size twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.wheel_defalut_textsize));
        textView.setSingleLine(true);
        // 8 dp converted to pixels and truncated: a density of 1.5 gives 12 px above and below the
        // text.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 8);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        datasetObservers.remove(observer);
    }

    protected void notifyDataChangedEvent()
    {
        // The list is iterated directly, so observers must not register or unregister from inside
        // onChanged or onInvalidated.
        for (DataSetObserver observer : datasetObservers)
        {
            observer.onChanged();
        }
    }

    protected void notifyDataInvalidatedEvent()
    {
        for (DataSetObserver observer : datasetObservers)
        {
            observer.onInvalidated();
        }
    }
}
