package com.dorreza.paintmandalas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.DraviZo.AppUtil;

/**
 * Picks an image from the gallery (the result comes to onActivityResult as request 100) and
 * loads it as a page.
 */
public class ImageLoader {

	public void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 100);
	}

	/**
	 * A mutable ARGB_8888 bitmap of the image, or null (with a toast) if it cannot be read.
	 */
	public Bitmap load(Context context, Uri uri) {
		try {
			return BitmapIO.loadStream(context, context.getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			if (context instanceof Activity) AppUtil.showToast((Activity) context, e.getLocalizedMessage());
			return null;
		}
	}
}
