/*
 * Draws an animated GIF from the app assets as a fixed 50 by 50 pixel image inside text. The
 * constructor posts the loading work to the supplied handler, which reads the asset, decodes it
 * with Glide, keeps the first frame and then marks the span ready. Each draw paints the current
 * frame and, unless blocked, posts loadRunnable to the same handler to fetch the next frame for
 * the following draw. release shares a lock with loadRunnable, so the decoder is not read after it
 * has been recycled.
 */
package com.huawei.android.knowledge.utility.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.ReplacementSpan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * @describe 表情的Span对象
 *
 */
public class EmotionSpan extends ReplacementSpan{
	private String gifName;
	
	private Rect rect;
	
	private Handler mHandler;
	
	private GifDrawable gifDrawable;
	
	private Bitmap mBitmap;
	
	private boolean isBlock;
	
	private Drawable.Callback mCallback;
	
	private boolean isInit;
	
	public EmotionSpan(final Activity activity,final Handler handler,String gifName) {
		this.gifName = gifName;
		mHandler = handler;
		
		// Every frame is drawn into this rectangle, which matches the 50 pixel width that getSize
		// reports.
		rect = new Rect(0, 0, 50, 50);
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				byte[] b = new byte[2048];
				int n;
				InputStream is = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					is = activity.getAssets().open("emotions" + gifName);
					// Copies the asset into memory 2 KB at a time so Glide can decode it from
					// bytes.
					while ((n =is.read(b)) != -1) {
						baos.write(b, 0, n);
					}
					// get() waits for Glide to finish decoding, on whichever thread runs this
					// handler.
					gifDrawable = Glide.with(activity).load(baos.toByteArray()).asGif().into(50, 50).get();
					mCallback = new Drawable.Callback() {
						
						@Override
						public void unscheduleDrawable(Drawable who, Runnable what) {
						}
						
						@Override
						public void scheduleDrawable(Drawable who, Runnable what, long when) {
						}
						
						@Override
						public void invalidateDrawable(Drawable who) {
						}
					};
					mBitmap = gifDrawable.getFirstFrame();
					isInit = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
					try {
						baos.flush();
					}catch (Exception e) {
					}
				}
			}
		});
	};
	
	/**
	 * 设置是否阻止绘制表情
	 *
	 * @param block true 阻止 false 不阻止
	 */
	public void block(boolean block) {
		isBlock = block;
		// gifDrawable is null until loading ends, so stop is called only once isInit is set.
		if (isInit && isBlock) gifDrawable.stop();
	};
	
	/**
	 * 销毁表情对象
	 *
	 */
	public void release() {
		// Setting isBlock first stops draw from posting further frame loads.
		isBlock = true;
		synchronized (this) {
			if (gifDrawable != null) {
				isInit = false;
				gifDrawable.stop();
				gifDrawable.recycle();
				gifDrawable = null;
			}
		}
	}
	
	/**
	 * 实现抽象的Size方法
	 */
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		return 50;
	}
	
	/**
	 * 绘制表情
	 */
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		// Nothing is drawn until the handler has finished loading.
		if (isInit) {
			if(!gifDrawable.isRunning() && !isBlock)
				gifDrawable.start();
			if (mBitmap != null) {
				int target = canvas.save();
				// Moving the origin to the span's left edge and the line's top places the fixed
				// rectangle there.
				canvas.translate(x, top);
				canvas.drawBitmap(mBitmap, null, rect, null);
				canvas.restoreToCount(target);
			}
			// Each draw posts one frame advance, so the new frame appears only on the next draw.
			if (!isBlock) 
				mHandler.post(loadRunnable);
		}
	}
	
	/**
	 * 加载gif下一帧的任务
	 */
	private Runnable loadRunnable = new Runnable() {
		
		@Override
		public void run() {
			synchronized (EmotionSpan.this) {
				if(gifDrawable != null){
					Bitmap temp = gifDrawable.getDecoder().getNextFrame();
					// A null frame keeps the previous bitmap on screen.
					if (temp != null) 
						mBitmap = temp;
				}
			}
		}
	};
}
