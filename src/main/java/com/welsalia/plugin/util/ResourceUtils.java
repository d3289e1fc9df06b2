package com.welsalia.plugin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The plug-in ships its images as Java resources beside its classes, not as Android resources.
 */
public class ResourceUtils {

	/**
	 * The image named name, beside the class owner; null when there is none.
	 */
	public static Drawable loadDrawable(Resources resources, Class<?> owner, String name) {
		try (InputStream in = owner.getResourceAsStream(name)) {
			if (in == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
		} catch (IOException e) {
			return null;
		}
	}
}
