/*
 * Holds a single public field; fetchImage resets it to null before decoding.
 */
package com.DraviZo.image;

import android.graphics.Bitmap;

/**
 * Out parameter of an image request: the decoded bitmap, or null when none came back.
 */
public class ImageResult {
	public Bitmap bitmap = null;
}
