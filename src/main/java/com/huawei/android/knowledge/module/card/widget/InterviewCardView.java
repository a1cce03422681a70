/*
 * Shows one interview entry inside a card. cusInit inflates the item layout and, on a pool thread,
 * parses the JSON array the card detail already carries; update fetches the same data again
 * through getHttpData. parSing picks one array element, stores it as a map in entitys, and posts
 * setInterViewInfo to handler so the views are filled on the handler's thread. A click on the item
 * opens the details page with num and id taken from entitys, and clickMore opens the list screen
 * with the card's settings.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.interview.ui.ExploreActivity;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageActivity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 微访谈卡片
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class InterviewCardView extends BaseCardView{

    private LinearLayout interviewMain;//点击去往访谈详情
    private IconImage icon;//头像
    private TextView name;//发起者
    private TextView titles;//题目
    private TextView content;//摘要
    private TextView readCount;//参与数
    private TextView questionCount;//问答数
    private TextView duration;//访谈时长
    private LinearLayout bodyLayout;
    // Map parsed from the chosen array element. It stays null until parSing succeeds, so clicks
    // before then do nothing. It is written on the parsing thread and read by posted runnables and
    // by the click listener.
    private  Map<String ,Object> entitys;
                                                                
	public InterviewCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }   

	public InterviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public InterviewCardView(Context context, CardDetail detail) {
		super(context , detail , false);
	}
	
	public InterviewCardView(Context context) {
		super(context, false);
	}
    

	
	/**
	 * 创建自己的布局
	 */
    @Override
    protected View  cusInit(LinearLayout body,LayoutInflater inflater) {
    	cardId =detail.getCardId();
    	title.setText(detail.getCardTitleCn());//设置卡片标题    	
    	bodyLayout = (LinearLayout) inflater.inflate(R.layout.adapter_interview_item,null);
        interviewMain = (LinearLayout)bodyLayout.findViewById(R.id.main);
        icon = (IconImage) bodyLayout.findViewById(R.id.interview_icon);
        name = (TextView) bodyLayout.findViewById(R.id.interview_name);
        titles = (TextView) bodyLayout.findViewById(R.id.interview_title);
        content = (TextView) bodyLayout.findViewById(R.id.interview_content);
        duration = (TextView) bodyLayout.findViewById(R.id.duration);
        readCount = (TextView) bodyLayout.findViewById(R.id.read_count);
        questionCount = (TextView) bodyLayout.findViewById(R.id.question_count);
        
        // Kept invisible, still taking its layout space, until setInterViewInfo has filled every
        // field and makes it visible.
        bodyLayout.setVisibility(View.INVISIBLE);
        
        
    	// The header views refresh_sh, tvChange and tvFresh are hidden, and clickChange and
    	// clickFresh are empty in this card.
    	refresh_sh.setVisibility(View.GONE);

    	tvChange.setVisibility(View.GONE);
    	tvFresh.setVisibility(View.GONE);
        interviewMain.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(entitys!=null){
					Intent intent = new Intent(con,InterviewDetailsPageActivity.class);
					intent.putExtra("num", MapUtil.getString(entitys, "num"));
					intent.putExtra("id", MapUtil.getString(entitys, "id"));			
					con.startActivity(intent);
				}
				
			}
		});	
        // Parsing runs off the UI thread. When the detail carries no usable result, a desc of 1
        // sets needRequest instead of parsing.
        ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.checkStringIsValid(detail.getResult())){
					parSing(detail.getResult());
				}else{
					if (Integer.parseInt(detail.getDesc()) == 1){
						needRequest=true;						
					}		        	
				}				
			}
		});
        return bodyLayout;
    }
    
    private void getHttpData(){
    	
    	Map<String, String > params=new HashMap<String, String>();
    	// Sends refresh set to 1, together with the card and role ids.
    	params.put("refresh", "1");
        Logic.getInstance().getFirstCard(detail.getCardId(),detail.getRoleId(),params, new PublicHttpCallBack<String>(){

			@Override
			public void onResponse(String returnString) {
				Log.i("ken","微访谈成功= "+returnString+"  --InterviewCardView.getHttpData().new PublicHttpCallBack() {...}.onResponse()");
				needMeasure = true;
				parSing(returnString);
			}

			@Override
			public void onError(int erroeCode) {
				// Errors are only logged, so the card keeps whatever it showed before.
				Log.i("ken","微访谈失败= "+erroeCode+"  --InterviewCardView.getHttpData().new PublicHttpCallBack() {...}.onResponse()");
			}
        });
    }
    
    // Expects a JSON array of objects, each with a boolean statue. The first element whose statue
    // is true wins; if none is true, the last iteration falls back to element 0. For example,
    // statues false, true, false pick index 1, and false, false pick index 0. An empty array
    // leaves entitys and the views unchanged. Any exception, such as bad JSON or a missing statue,
    // increments retryTime and posts getHttpData while retryTime is below 2; after that the trace
    // is printed.
    @SuppressWarnings("unchecked")
	private void parSing(String apiReturnData){

		try {
			JSONArray array = new JSONArray(apiReturnData);
			
			// 优先显示进行中的访谈，否则显示第一条
			for (int i = 0; i < array.length(); i++){
				if(array.getJSONObject(i).getBoolean("statue")){
					entitys = ParserUtil.parseItemResult(array.getJSONObject(i).toString());					
					handler.post(new Runnable() {
						@Override
						public void run() {
							setInterViewInfo(entitys);
						}
					});
					break;
				}
				if(i == array.length()-1){
					entitys = ParserUtil.parseItemResult(array.getJSONObject(0).toString());		
					handler.post(new Runnable() {
						@Override
						public void run() {
							setInterViewInfo(entitys);
						}
					});
					break;
				}
			}		
		} catch (Exception e) {
			if (retryTime < 2){
				retryTime ++;
				handler.post(new Runnable() {
					@Override
					public void run() {
						getHttpData();
					}
				});
			}else{
				e.printStackTrace();
			}
		}
	
	}
    
    // readCount and askCount fall back to "0", and the duration shows the start and end dates
    // joined by " -". w3Id and statue are read with toString on map.get, so the map has to contain
    // both keys.
    private void setInterViewInfo(Map<String ,Object> map){
    	name.setText(MapUtil.getString(map, "name"));
        content.setText(Html.fromHtml(MapUtil.getString(map, "content")));
        readCount.setText(MapUtil.getString(map, "readCount","0"));
        questionCount.setText(MapUtil.getString(map, "askCount","0"));
        duration.setText(DateUtil.formatDateToStringYMDs(MapUtil.getLong(map, "startTime")) + " -" +DateUtil.formatDateToStringYMDs(MapUtil.getLong(map, "endTime")));
        icon.LoadIcon(map.get("w3Id").toString() );
        if (Boolean.valueOf(map.get("statue").toString())) {  
        	// For a true statue the leading "1" is a placeholder character. The span over index 0
        	// to 1 replaces it with the fantanzhong image, aligned to the text baseline. The
        	// result of Html.fromHtml is cast to SpannableStringBuilder so the span can be added.
        	String htmlTitle ="<font color=#999999>1  #  </font><font color=#333333>"+StringUtil.ToDBC(MapUtil.getString(map, "title"))+"</font><font color=#999999>  #</font>";        
            SpannableStringBuilder builder=(SpannableStringBuilder)Html.fromHtml(htmlTitle);       
            ImageSpan span =  new ImageSpan(getContext(),R.mipmap.fantanzhong, ImageSpan.ALIGN_BASELINE);       
            builder.setSpan(span, 0, 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);      
            titles.setText(builder);
		} else {
			// Otherwise the title sits between grey # marks with no image.
			String htmlTitle ="<font color=#999999>#  </font><font color=#333333>"+StringUtil.ToDBC(MapUtil.getString(map, "title"))+"</font><font color=#999999>  #</font>";        
			titles.setText(Html.fromHtml(htmlTitle));
		}
        bodyLayout.setVisibility(View.VISIBLE);
    }

	@Override
	public void clickChange() {
		
	}

	@Override
	public void clickFresh() {
		
	}

	@Override
	public void clickMore() {
		// Passes the card id, role id, title, page rows, param mapper and data service to
		// ExploreActivity, then reports a MORE event through HWAUtils.
		Intent intent = new Intent(getContext(), ExploreActivity.class);
		intent.putExtra(Constant.APP.CARDID, detail.getCardId());
		intent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
		intent.putExtra(Constant.APP.TITLE_NAME,detail.getCardTitleCn());	
		intent.putExtra("num", detail.getListPageRows());	
		intent.putExtra("page_mapper", detail.getParamMapper());	
		intent.putExtra("dataService", detail.getDataService());
		con.startActivity(intent);
		String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.MORE, "", "", "",HWAUtils.MORE);
		HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
	}

	// Fetches over HTTP; the reply goes through parSing, the same path as the initial data.
	@Override
	public void update() {
		getHttpData();
		
	}
	
	

}
