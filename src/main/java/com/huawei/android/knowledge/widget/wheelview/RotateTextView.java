/*
 * Draws its text tilted and pushed back in depth according to where it sits vertically inside its
 * parent, giving a drum-like wheel look. setTextRote computes a Camera transform into the shared
 * matrix and onDraw applies it. setTextRote therefore has to be called again whenever the view's
 * position changes, before the next draw.
 */
package com.huawei.android.knowledge.widget.wheelview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RotateTextView
 * 
 */
public class RotateTextView extends TextView
{
    /** MAX_ROTATE */
    private static final float MAX_ROTATE = 50.0F;

    /** MAX_Z */
    private static final int MAX_Z = 200;

    /** mCamera */
    private Camera mCamera = new Camera();

    /** mMatrix */
    private Matrix mMatrix = new Matrix();

    /**
     * Constructor
     * 
     * @param context
     *            context
     */
    public RotateTextView(Context context)
    {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Saving and restoring around concat keeps the rotation from leaking into later drawing on
        // the same canvas.
        int count = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * setTextRote
     * 
     * @param drawY
     *            drawY
     */
    void setTextRote(int drawY)
    {
        // The parent must be a ViewGroup. drawY is added to the view's top to find its current
        // vertical center inside that parent.
        ViewGroup parent = (ViewGroup) getParent();
        int viewheight = parent.getHeight();
        int view_middle = getTop() + drawY + getHeight() / 2;
        mMatrix.reset();

        // With zero parent height the matrix stays reset to identity, so the text draws flat and
        // neither formula divides by zero.
        if (viewheight != 0)
        {
            mCamera.save();
            // Depth equals 200 times (2m/h - 1) squared, worked in integer math: 0 at the parent's
            // middle and 200 at either edge. Example: h=400 and m=100 give 50 - 200 + 200 = 50.
            mCamera.translate(0, 0, MAX_Z * 4 * view_middle * view_middle
                    / (viewheight * viewheight)
                    - MAX_Z * 4 * view_middle / viewheight + MAX_Z);
            // Tilt runs linearly in float math, from 50 degrees at the top through 0 at the middle
            // to -50 at the bottom. Example: m=100 and h=400 give 25 degrees.
            mCamera.rotateX(-MAX_ROTATE * 2 * view_middle / viewheight
                    + MAX_ROTATE);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();

            // Translating before and after moves the pivot to the view's center, so the text tilts
            // about its middle rather than its top-left corner.
            mMatrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
            mMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }

    }
}
