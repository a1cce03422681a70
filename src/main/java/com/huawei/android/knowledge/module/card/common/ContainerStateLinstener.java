package com.huawei.android.knowledge.module.card.common;

import com.huawei.android.knowledge.module.card.entity.CardBigData;

/**
* @ClassName: ContainerStateLinstener
* @Description: 容器数据加载接口:
*                 开始加载时回调-{@link #startLoadData()}
*                 失败时回调-{@link #failLoadData}
*                 正常加载数据-{@link #endLoadData}
*                 正常加载无数据-{@link #endLoadNoData}
*
 */
public interface ContainerStateLinstener {
    void startLoadData();
    /**
     * A failed load is reported apart from a load that succeeds with no data, which goes to
     * endLoadNoData.
     */
    void failLoadData();
    void endLoadData(CardBigData cardBigData);
    void endLoadNoData();
}
