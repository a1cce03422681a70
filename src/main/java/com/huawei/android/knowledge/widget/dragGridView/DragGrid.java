/*
 * GridView that lets the user reorder DragAdapter items by long-press and drag. dispatchTouchEvent
 * records every ACTION_DOWN point, both grid-relative and raw. A long press on a draggable cell
 * snapshots it into a bitmap, shows it in an overlay window placed from those points, and sets
 * dragPosition. While dragPosition is not -1, onTouchEvent moves the overlay by the raw finger
 * delta and swaps the dragged item with any draggable cell under the finger. ACTION_UP or
 * ACTION_CANCEL removes the overlay and clears the hidden cell. The drag paths cast the adapter,
 * so it must be a DragAdapter.
 */
package com.huawei.android.knowledge.widget.dragGridView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 长按频道后可拖动排序的GridView。拖动的频道画在所在Activity的一个浮动窗口里，
 * 移到别的频道上时与它交换位置；第一个频道固定。
 */
public class DragGrid extends GridView {
    /**
     * When set, its WindowManager hosts the overlay; otherwise the context's window service is
     * used.
     */
    private Activity windowActivity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ImageView dragImageView;
    /** 拖动中的位置，-1表示没有拖动 */
    private int dragPosition = -1;
    /**
     * Last ACTION_DOWN point in grid coordinates, used only to find where the finger sat inside
     * the pressed cell.
     */
    private int downX;
    private int downY;
    /**
     * Raw screen point of the last touch. It is set on ACTION_DOWN and advanced on each drag move,
     * so moves can be applied as deltas.
     */
    private int downRawX;
    private int downRawY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setWindowActivity(Activity activity) {
        windowActivity = activity;
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so no drag starts on position
                // 0 or with another adapter type.
                if (!(getAdapter() instanceof DragAdapter) || !((DragAdapter)getAdapter()).isDraggable(position)) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The point is recorded in dispatchTouchEvent, which runs before any child sees the
            // event, so it is captured even when a child consumes the down.
            downX = (int)ev.getX();
            downY = (int)ev.getY();
            downRawX = (int)ev.getRawX();
            downRawY = (int)ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(View view, int position) {
        // createBitmap rejects zero sizes, so a cell that has not been laid out still yields a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 浮动图与手指的相对位置保持和按下时一样
        windowParams.x = downRawX - (downX - view.getLeft());
        windowParams.y = downRawY - (downY - view.getTop());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay never takes focus or touches, so the move and up events keep reaching this
        // grid.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.alpha = 0.8f;
        // 子窗口：在弹出的频道管理窗口之上
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        // The sub-panel type attaches to the window identified by this token, so the grid must
        // already be attached when a drag starts.
        windowParams.token = getWindowToken();
        windowManager = windowActivity != null ? windowActivity.getWindowManager()
                : (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dragImageView, windowParams);

        // From here on, onTouchEvent switches from GridView handling to drag handling for the rest
        // of the gesture.
        dragPosition = position;
        ((DragAdapter)getAdapter()).setHidePosition(position);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == -1) {
            return super.onTouchEvent(ev);
        }
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The overlay is shifted by the raw delta since the last event rather than moved
                // to an absolute point, which keeps the finger's offset inside the image.
                windowParams.x += (int)ev.getRawX() - downRawX;
                windowParams.y += (int)ev.getRawY() - downRawY;
                downRawX = (int)ev.getRawX();
                downRawY = (int)ev.getRawY();
                windowManager.updateViewLayout(dragImageView, windowParams);
                // Hit-testing uses the grid-relative point, which is the coordinate space
                // pointToPosition expects.
                int target = pointToPosition(x, y);
                DragAdapter adapter = (DragAdapter)getAdapter();
                // Gaps, the dragged cell itself and position 0 are skipped. Otherwise the item
                // moves straight to the target cell and dragPosition follows it.
                if (target != INVALID_POSITION && target != dragPosition && adapter.isDraggable(target)) {
                    adapter.exchange(dragPosition, target);
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // During a drag every event is consumed, so GridView scrolling and item clicks do not run.
        return true;
    }

    private void stopDrag() {
        // The null check means removeView runs at most once per overlay, even if both UP and
        // CANCEL arrive.
        if (null != dragImageView) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
        dragPosition = -1;
        ((DragAdapter)getAdapter()).setHidePosition(-1);
    }
}
