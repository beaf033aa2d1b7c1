/*
 * Thin wrappers around BitmapFactory: loadResource decodes a resource of the activity, and
 * loadAsset sizes a subsampled decode of an asset in two passes, a bounds-only pass and then the
 * real decode, both going through decodeStream.
 */
package com.DraviZo.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from resources, assets and streams; a failed decode gives null.
 */
public class BitmapLoader {

	public static Bitmap loadResource(Activity activity, int resId) {
		return BitmapFactory.decodeResource(activity.getResources(), resId);
	}

	/**
	 * Decodes an asset to a mutable bitmap, subsampled by powers of two while it stays at least
	 * width x height.
	 */
	public static Bitmap loadAsset(Activity activity, String path, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = activity.getAssets().open(path);
			decodeStream(in, null, options);
			in.close();

			// Doubles the sample while one more halving still covers the target; for a 2000x1500
			// asset and 400x300, sample goes 1, 2, 4 and stops because 2000/8 = 250 < 400, so the
			// result is 500x375.
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			options.inMutable = true;
			in = activity.getAssets().open(path);
			Bitmap bitmap = decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap decodeStream(InputStream in, Rect outPadding, BitmapFactory.Options options) {
		return BitmapFactory.decodeStream(in, outPadding, options);
	}
}
