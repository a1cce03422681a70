package com.huawei.android.knowledge.module.community.ui;

import com.huawei.android.knowledge.module.expo.Activity_expo;

/**
 * 社区建设中页面：卡片条目没有地址时打开，显示 Activity_expo 的建设中页面（无标题）。
 */
public class TeamBuildeingActivity extends Activity_expo {
}
