/*
 * Orders CardDetail items by position, largest first. Positions 5 and 3 compare as -1, so 5 sorts
 * ahead, and equal positions return 0.
 */
package com.huawei.android.knowledge.module.card.common;

import com.huawei.android.knowledge.module.card.entity.CardDetail;

import java.util.Comparator;

/**
* @ClassName: SortByPosition
* @Description: 父类条目实体的比较器，比较Position属性实现排序的功能
*
 */
public class SortByPosition implements Comparator<CardDetail> {
    @Override
    public int compare(CardDetail s1, CardDetail s2) {
        return s1.getPosition()>s2.getPosition()?-1:(s1.getPosition()<s2.getPosition()?1:0);
    }
}
