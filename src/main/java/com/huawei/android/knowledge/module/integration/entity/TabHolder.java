/*
 * Mutable bundle for one tab: its title, numeric item id, card id, the CardDetail it shows, its
 * sort position and the Fragment that renders it. Each field has a plain getter and setter with no
 * checks. The ints stay 0 and the references stay null until set.
 */
package com.huawei.android.knowledge.module.integration.entity;

import android.support.v4.app.Fragment;

import com.huawei.android.knowledge.module.card.entity.CardDetail;

/**
* @ClassName: TabHolder
* @Description: 一个标签页：标题、卡片、排序位置及其Fragment
*
*/
public class TabHolder {
    private String title;
    private int itemId;
    private String cardId;
    /**
     * cardId and detail are set separately, so nothing here keeps cardId matching the card held in
     * detail.
     */
    private CardDetail detail;
    private int position;
    private Fragment fragment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public CardDetail getDetail() {
        return detail;
    }

    public void setDetail(CardDetail detail) {
        this.detail = detail;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
