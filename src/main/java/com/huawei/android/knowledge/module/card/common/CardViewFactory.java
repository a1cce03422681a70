/*
 * Builds a card view by reflection from a card class and a CardDetail, calling the constructor
 * that takes a Context and the detail's runtime class.
 */
package com.huawei.android.knowledge.module.card.common;

import android.content.Context;

import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.card.widget.BaseCardView;
import com.huawei.android.knowledge.utility.tool.SearchLog;

import java.lang.reflect.Constructor;

/**
* @ClassName: CardViewFactory
* @Description: 卡片工厂类，专门用来创建卡片视图
*
*/
public class CardViewFactory {
    /**
     * 创建卡片的方法
     * @param cardClass 子类class
     * @param cardDetail 子类条目实体
     * @param con context上下文内容
     * @return 父类卡片视图
     */
    @SuppressWarnings("unchecked")
    public <T> T createCard(Class<T> cardClass,CardDetail cardDetail,Context con){
        BaseCardView baseCard = null;
        try {
            Class<?> clazz = Class.forName(cardClass.getName());
            // getConstructor matches parameter types exactly, so the card class needs a public
            // constructor declared with the detail's runtime class, not one of its supertypes.
            Constructor<T> csonstructor = (Constructor<T>) clazz.getConstructor(Context.class, cardDetail.getClass());
            baseCard = (BaseCardView) csonstructor.newInstance(con, cardDetail); 
        } catch (Exception e) {
            // Any failure here leads to a null return after logging. This includes a missing
            // constructor, a class that does not extend BaseCardView, or a null cardDetail.
            e.printStackTrace();
            SearchLog.writeLog(SearchLog.CARDLOG, e.getCause()+"\r\n\r\n");
        } 
        return (T) baseCard;
    }
}
