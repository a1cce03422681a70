package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;

import com.huawei.android.knowledge.module.card.adapter.CardTeamWatchingAdapter;

import java.util.List;
import java.util.Map;

/**
 * The full "colleagues watching" list: the card's row adapter, with access to the list it shows.
 */
public class TeamWatchingAdapter extends CardTeamWatchingAdapter {
    private List<Map<String, Object>> models;

    public TeamWatchingAdapter(Context context, List<Map<String, Object>> models) {
        super(context, models);
        this.models = models;
    }

    public List<Map<String, Object>> getModels() {
        return models;
    }
}
