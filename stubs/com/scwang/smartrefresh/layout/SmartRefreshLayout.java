/*
 * Stand-in for SmartRefreshLayout (the library is not served): wraps its content; a drag up
 * when the content is at its end shows the footer and fires load-more until finishLoadmore(),
 * and a drag down when it is at its top fires refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mDragDistance;
    private final TextView mFooter;
    private OnLoadmoreListener mOnLoadmoreListener;
    private OnRefreshListener mOnRefreshListener;
    private float mDownY;
    private boolean mLoading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mFooter = new TextView(context);
        mFooter.setText("加载中…");
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mOnLoadmoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        mLoading = false;
        mFooter.setVisibility(GONE);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mFooter) return getChildAt(i);
        }
        return null;
    }

    /**
     * Only the down and up positions are compared, with no header, pull animation or refreshing
     * state, unlike the library, which follows the finger. Refresh can fire again at once, since
     * nothing here holds it until a finish call.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = content();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && content != null) {
            float dragged = event.getY() - mDownY;
            if (dragged < -mDragDistance && !content.canScrollVertically(1) && !mLoading && mOnLoadmoreListener != null) {
                mLoading = true;
                mFooter.setVisibility(VISIBLE);
                mOnLoadmoreListener.onLoadmore(this);
            } else if (dragged > mDragDistance && !content.canScrollVertically(-1) && mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
