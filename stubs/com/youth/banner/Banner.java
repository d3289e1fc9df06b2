/*
 * Stand-in for the youth banner (the library is not served): shows its pictures one at a time,
 * moving to the next every few seconds until stopAutoPlay(); a tap on the picture showing
 * reports its position.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY_MS = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = this::next;
    private List<?> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mCurrent;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Pictures swap by visibility, with no slide animation or indicator, unlike the library's
     * ViewPager-based banner.
     */
    public Banner start() {
        removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            final int position = i;
            ImageView imageView = mImageLoader.createImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(getContext(), mImages.get(i), imageView);
            imageView.setOnClickListener(v -> {
                if (mListener != null) mListener.onBannerClick(position);
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, DELAY_MS);
        return this;
    }

    private void next() {
        if (getChildCount() == 0) return;
        show((mCurrent + 1) % getChildCount());
        mHandler.postDelayed(mNext, DELAY_MS);
    }

    private void show(int position) {
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNext);
    }
}
