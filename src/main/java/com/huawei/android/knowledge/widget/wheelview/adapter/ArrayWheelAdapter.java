/*
 * Wheel adapter that shows the titles of a list of interview category items and can replace its
 * contents in place. getItemText and getItemsCount read the list given to the constructor
 * directly. setData rewrites that same list and then notifies listeners, so the caller's list is
 * shared with the adapter and gets changed by it.
 */
package com.huawei.android.knowledge.widget.wheelview.adapter;

import android.content.Context;

import com.huawei.android.knowledge.module.interview.entity.InterviewCategoryItem;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter
{
    /** items */
    private List<InterviewCategoryItem> items;

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(Context context, List<InterviewCategoryItem> items)
    {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        // Any out-of-range index, including every index on an empty list, gives an empty string
        // instead of throwing.
        if (index >= 0 && index < items.size())
        {
            InterviewCategoryItem item = items.get(index);
            return item.getTitle().toString();
        }
        return "";
    }

    @Override
    public int getItemsCount()
    {
        return items.size();
    }

    /**
     * setData
     * 
     * @param data
     *            data
     */
    public void setData(List<InterviewCategoryItem> data)
    {
        // The copy is skipped when data is the held list itself, because clearing first would
        // empty the source and leave nothing to add back.
        if (data != items)
        {
            items.clear();
            items.addAll(data);
        }
        // Both notifications fire even when data was the held list and nothing changed.
        notifyDataChangedEvent();
        notifyDataInvalidatedEvent();
    }
}
