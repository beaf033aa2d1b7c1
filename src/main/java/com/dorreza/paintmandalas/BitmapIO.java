/*
 * Page storage: saveBitmap compresses a page into the Mandalas folder of external storage, at the
 * file fileFor names. loadStream decodes any stream into a mutable ARGB_8888 bitmap that FloodFill
 * can write to, and copies the result when the decoder returned another config or an immutable
 * bitmap. loadAsset feeds it an asset stream.
 */
package com.dorreza.paintmandalas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.DraviZo.images.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves pages under <external storage>/Mandalas and loads pages as mutable ARGB_8888 bitmaps,
 * since the page is painted in place.
 */
public class BitmapIO {

	/**
	 * Writes the bitmap to fileFor(name) (the folder is created) and returns its path.
	 * @param quality 0 low (50%), 1 medium (75%), 2 highest (100%)
	 * @param jpeg false writes PNG, which keeps alpha; true writes JPEG
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, boolean jpeg) throws IOException {
		File file = fileFor(context, name, quality, jpeg);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 0, 1 and 2 map to 50, 75 and 100; PNG is lossless and ignores this hint.
			bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 50 + 25 * quality, out);
		} finally {
			// Closed in finally so a failed compress does not leave the file open.
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * The file saveBitmap writes for these arguments.
	 */
	public static File fileFor(Context context, String name, int quality, boolean jpeg) {
		return new File(new File(Environment.getExternalStorageDirectory(), "/Mandalas"), name);
	}

	/**
	 * Decodes and closes the stream; null if it is not an image.
	 */
	public static Bitmap loadStream(Context context, InputStream in) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inMutable = true;
		Bitmap bitmap;
		try {
			bitmap = BitmapLoader.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// The options are only requests the decoder may not honour, so the result is checked and
		// copied when it is not already an editable ARGB_8888 bitmap.
		if (bitmap != null && (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !bitmap.isMutable()))
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return bitmap;
	}

	/**
	 * Loads an asset page; null if it is missing.
	 */
	public static Bitmap loadAsset(Context context, String path) {
		try {
			return loadStream(context, context.getAssets().open(path));
		} catch (IOException e) {
			return null;
		}
	}
}
