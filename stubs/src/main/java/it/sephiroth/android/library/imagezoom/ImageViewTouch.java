// Stand-in for the ImageViewTouch zoom library's view
// (it.sephiroth.android.library.imagezoom.ImageViewTouch): an ImageView that fits its bitmap in
// the view, zooms with a pinch (and a double tap when enabled), pans with a drag, and reports a
// single tap in bitmap coordinates.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable image view. Its view matrix is the zoom and pan laid over the fitted bitmap:
 * identity shows the whole bitmap centred in the view.
 */
public class ImageViewTouch extends ImageView {
	private final Matrix fitMatrix = new Matrix();
	private final Matrix viewMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private Bitmap bitmap = null;
	private float minZoom = 1f;
	private float maxZoom = 4f;
	private boolean doubleTapEnabled = true;
	private c singleTapListener = null;
	private Gestures gestures = null;
	private GestureDetector gestureDetector = null;
	private ScaleGestureDetector scaleDetector = null;

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the view up for zooming; subclasses call it from their constructors. */
	protected void a() {
		setScaleType(ScaleType.MATRIX);
		gestures = new Gestures();
		gestureDetector = new GestureDetector(getContext(), gestures);
		scaleDetector = new ScaleGestureDetector(getContext(), gestures);
	}

	/**
	 * Shows the bitmap under the given view matrix (null: the whole bitmap fitted in the view),
	 * zoomable between minZoom and maxZoom times the fitted size (-1: 1 and 4).
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		this.bitmap = bitmap;
		this.minZoom = minZoom > 0 ? minZoom : 1f;
		this.maxZoom = maxZoom > 0 ? maxZoom : 4f;
		super.setImageBitmap(bitmap);
		if (matrix == null)
			viewMatrix.reset();
		else
			viewMatrix.set(matrix);
		updateMatrix();
	}

	/** A copy of the zoom and pan over the fitted bitmap. */
	public Matrix getViewMatrix() {
		return new Matrix(viewMatrix);
	}

	public void setDoubleTapEnabled(boolean enabled) {
		doubleTapEnabled = enabled;
		// Without double taps every tap counts at once, however quickly the next one follows.
		if (gestureDetector != null)
			gestureDetector.setOnDoubleTapListener(enabled ? gestures : null);
	}

	public void setSingleTapListener(c listener) {
		singleTapListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector == null)
			return super.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Fits the bitmap in the view and lays the view matrix over it. */
	private void updateMatrix() {
		if (bitmap == null || getDrawable() == null)
			return;
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		float scale = Math.min(getWidth() / bw, getHeight() / bh);
		if (scale <= 0)
			scale = 1f;
		fitMatrix.setScale(scale, scale);
		fitMatrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
		displayMatrix.set(fitMatrix);
		displayMatrix.postConcat(viewMatrix);
		// The drawable may be density scaled: map its bounds onto bitmap pixels first.
		Matrix imageMatrix = new Matrix(displayMatrix);
		imageMatrix.preScale(bw / getDrawable().getIntrinsicWidth(), bh / getDrawable().getIntrinsicHeight());
		setImageMatrix(imageMatrix);
	}

	/** Zooms by factor around (x, y) in view coordinates, kept within minZoom..maxZoom. */
	private void zoom(float factor, float x, float y) {
		float[] values = new float[9];
		viewMatrix.getValues(values);
		float zoom = values[Matrix.MSCALE_X];
		float target = Math.max(minZoom, Math.min(maxZoom, zoom * factor));
		viewMatrix.postScale(target / zoom, target / zoom, x, y);
		updateMatrix();
	}

	/**
	 * This stub has no onFling, so a drag stops as soon as the finger lifts; the library's view
	 * keeps scrolling after a fling.
	 */
	private class Gestures extends GestureDetector.SimpleOnGestureListener
			implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Without double taps a tap needs no wait for a second one.
			if (!doubleTapEnabled)
				tap(e);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			tap(e);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Zooms in twice over, or back to the fitted page when already zoomed in.
			float[] values = new float[9];
			viewMatrix.getValues(values);
			if (values[Matrix.MSCALE_X] > minZoom) {
				viewMatrix.reset();
				updateMatrix();
			} else {
				// The zoom jumps at once here; the library animates its double-tap zoom.
				zoom(2f, e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (scaleDetector.isInProgress())
				return false;
			// Panning has no bounds in this stub, so the bitmap can be dragged fully out of view;
			// the library's view keeps the pan within the bitmap's edges.
			viewMatrix.postTranslate(-distanceX, -distanceY);
			updateMatrix();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		/** Reports the tapped point, mapped back through the display matrix onto the bitmap. */
		private void tap(MotionEvent e) {
			if (singleTapListener == null)
				return;
			Matrix inverse = new Matrix();
			displayMatrix.invert(inverse);
			float[] point = { e.getX(), e.getY() };
			inverse.mapPoints(point);
			singleTapListener.a(new Point((int) Math.floor(point[0]), (int) Math.floor(point[1])));
		}
	}
}
