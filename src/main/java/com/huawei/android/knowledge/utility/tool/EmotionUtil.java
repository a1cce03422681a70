/*
 * Loads the emotion list from an asset file into one static list on a background thread and hands
 * out that same list. initEmotion returns at once, so getEmotions may return an empty or partly
 * filled list until the thread finishes. Calls made once the list has entries do nothing.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmotionUtil {
	private static List<EmotionHolder> emotions = new ArrayList<EmotionHolder>();
	
	/**
	 * 获取存储表情的List
	 *
	 * @return List<EmotionHolder> List对象
	 */
	public static List<EmotionHolder> getEmotions(){
		return emotions;
	}
	
	/**
	 * 初始化表情内容
	 *
	 * @param context 程序上下文对象
	 */
	public static void initEmotion(final Context context) {
		if (emotions.isEmpty()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					BufferedReader br = null;
					try {
						InputStream is = context.getAssets().open("emotions/default/emotion.ini");
						br = new BufferedReader(new InputStreamReader(is));
						String temp;
						while ((temp = br.readLine()) != null) {
							// Lines are split on single spaces, and only lines with exactly two
							// fields become entries; the name gets the "default/" folder prefix.
							String[] s = temp.split(" ");
							if (s.length == 2) {
								EmotionHolder holder = new EmotionHolder();
								holder.name = "default/" + s[0];
								holder.text = s[1];
								emotions.add(holder);
							}
						}
					}catch(IOException e) {
						e.printStackTrace();
					} finally {
						try {
							br.close();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
}
