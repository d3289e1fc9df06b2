package com.utility.bb.bbwebview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The page's loading progress: a bar across the given share (0 to 100) of the view's width.
 */
public class ProgressView extends View {
    private final Paint mPaint = new Paint();
    private int mProgress;

    public ProgressView(Context context) {
        super(context);
        mPaint.setColor(Color.GREEN);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
