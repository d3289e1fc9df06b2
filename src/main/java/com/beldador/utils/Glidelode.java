package com.beldador.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from the mall's URLs into image views.
 */
public class Glidelode {

    /** A picture shown whole, such as a cover. */
    public static void Glidelode(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A picture cropped to fill its view, such as a logo or a thumbnail. */
    public static void Glideimg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
