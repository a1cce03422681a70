/*
 * Shows one person's avatar, name, id and last department segment under a fixed title row, with
 * the base card's top and bottom bars hidden. cusInit inflates the layout and parses the cached
 * result into models on a worker thread, then posts initData to the UI thread. When there is no
 * cached result and desc is 0, it sets needRequest instead. The update and click callbacks do
 * nothing.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.exposure.adapter.ExpoTitleItemView;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardMonnFirstView extends BaseCardView {

	/**
	 * card里面的固定布局
	 * bodyLayout:体布局
	 * title_ll:卡片标题布局
	 */
	LinearLayout bodyLayout,title_ll;
	
	/**
	 * 中间布局的控件显示
	 * head:头像
	 * name:姓名
	 * id:工号
	 * department:部门
	 */
	IconImage head;
	TextView name, id, department;
	
	/**
	 * Parsed rows; only the first one is displayed.
	 */
	protected List<Map<String, Object>> models;
	
	public CardMonnFirstView(Context context,
			CardDetail cd) {
		super(context, cd, false);
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater li) {
		cardId=detail.getCardId();
		//初始化数据源模型
		models = new ArrayList<Map<String, Object>>();
		models.clear();
		
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		
		//声明布局
		bodyLayout=(LinearLayout)li.inflate(R.layout.card_moon_first, null);
		title_ll=(LinearLayout)bodyLayout.findViewById(R.id.card_moon_ll);
		//初始化控件
		head=(IconImage)bodyLayout.findViewById(R.id.card_moon_iv);
		name=(TextView)bodyLayout.findViewById(R.id.card_moon_name);
		id=(TextView)bodyLayout.findViewById(R.id.card_moon_id);
		department=(TextView)bodyLayout.findViewById(R.id.card_moon_department);
		
		// Parsing runs off the UI thread, and initData is posted back to it because initData adds
		// and changes views.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(StringUtil.checkStringIsValid(detail.getResult())){
					models = parseJson(detail.getResult());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							initData(bodyLayout);
						}
					});
				}else{
					// Without a cached result, needRequest is set only when desc is 0.
					switch(Integer.parseInt(detail.getDesc())){
					case 0:
						needRequest =true;
						break;
					}
				}
			}
		}).start();
		setPadding(0, 0, 0, 0);
		return bodyLayout;
	}
	
	
	/**
	 * 控件赋值数据
	 * @param ll
	 */
	private void initData(LinearLayout ll) {
		// 初始化title
		ExpoTitleItemView titleItemView = new ExpoTitleItemView(con);

		titleItemView.getTitle_name().setText(detail.getTitle());
		// 卡片title图片的设置
		titleItemView.getTitle_iv().setBackgroundResource(R.mipmap.expo_item_title_moon);
		title_ll.addView(titleItemView);
		// 隐藏title右侧图标和更多
		titleItemView.getRight_iv().setVisibility(View.GONE);
		titleItemView.getItle_more().setVisibility(View.GONE);
				
		// Only the first model is shown; with none, the card keeps just its title. The ""
		// + value concatenation renders a missing key as "null".
		if (models == null || models.isEmpty()) {
			return;
		}
		name.setText(""+models.get(0).get("nameCn"));
		id.setText(""+models.get(0).get("w3Id"));
		department.setText(getAddress(""+models.get(0).get("department")));
		head.LoadIcon(""+models.get(0).get("w3Id"));
	}
	 /**
	  * Keeps the text after the last '>', so "A>B>C" becomes "C". A trailing '>' is dropped by
	  * split, so "A>B>" gives "B". Text without '>' is returned as is.
	  */
	 private String getAddress(String adre){
	  	 if (adre.contains(">")) {
			String[] arry = adre.split(">");
			adre = arry[arry.length - 1];
		}
	  	return adre;
	 }


	/**
	 * 该方法用来把获取的数据转换成进行通讯解析
	 * @param json
	 * @return
	 */
	protected List<Map<String, Object>> parseJson(String json) {
		// Returns ParserUtil's result unchanged, null included; initData treats null and an empty
		// list the same way.
		List<Map<String, Object>> models = ParserUtil.parseResult(json);
		if (models == null) {
			models = null;
		}
		return models;
	}

	@Override
	public void update() {

	}

	
	@Override
	public void clickChange() {

	}

	@Override
	public void clickFresh() {
		
	}

	@Override
	public void clickMore() {
		
	}

}
