/*
 * Holds one emotion entry read by EmotionUtil: its name and text.
 */
package com.huawei.android.knowledge.utility.tool;

/**
 * @describe 表情的辅助类
 *
 */
public class EmotionHolder {
	
	public String name;
	public String text;
	
}
