package com.torvavio.tw.bbvegasj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.ImageView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The camera scanner, whose own view stays out of sight: each camera frame is shown in the
 * preview image instead, then decoded.
 */
public class BBZXingScannerView extends ZXingScannerView {
    private ImageView mImagePreview;

    public BBZXingScannerView(Context context) {
        super(context);
    }

    public void setImagePreview(ImageView imageView) {
        mImagePreview = imageView;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mImagePreview != null && data != null && camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            mImagePreview.setImageBitmap(toPreviewBitmap(data, size.width, size.height));
        }
        super.onPreviewFrame(data, camera);
    }

    /**
     * A grey picture of a frame from its luminance (the Y plane that leads NV21 and YUV_420_888).
     */
    static Bitmap toPreviewBitmap(byte[] luminance, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = luminance[i] & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
