/*
 * Callback interface that receives a CardDetail once its conversion has completed.
 */
package com.huawei.android.knowledge.module.card.common;

import com.huawei.android.knowledge.module.card.entity.CardDetail;

/**
* @ClassName: CardDetailConvertLinstener
*
 */
public interface CardDetailConvertLinstener {
    
    public void convertComplete(final CardDetail cd);
}
