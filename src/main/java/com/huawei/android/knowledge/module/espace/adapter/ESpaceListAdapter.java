/*
 * Reuses ESpaceCardAdapter unchanged, so each row shows the map's "title" and the last row hides
 * its divider.
 */
package com.huawei.android.knowledge.module.espace.adapter;

import android.content.Context;

import com.huawei.android.knowledge.module.card.adapter.ESpaceCardAdapter;

import java.util.List;
import java.util.Map;

/**
 * eSpace列表adapter，与eSpace卡片相同，每行显示帖子标题
 */
public class ESpaceListAdapter extends ESpaceCardAdapter {

	public ESpaceListAdapter(Context context, List<Map<String, Object>> models) {
		super(context, models);
	}
}
