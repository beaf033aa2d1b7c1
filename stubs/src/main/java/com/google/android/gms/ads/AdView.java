// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): a banner view that shows
// no advert. It takes no space until an ad is loaded, then fills its banner size with a plain
// grey strip. No ad network is ever contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner ad view. */
public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;
	private boolean loaded = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/** "Loads" an ad at once: the banner takes its size and shows its grey strip. */
	public void loadAd(AdRequest request) {
		// The library's loadAd throws IllegalStateException when the ad size or unit id is unset;
		// this stub loads without either.
		loaded = true;
		setBackgroundColor(0xffdddddd);
		requestLayout();
	}

	public void resume() {
	}

	public void pause() {
	}

	/** Drops the loaded ad; the banner takes no space again. */
	public void destroy() {
		loaded = false;
		setBackground(null);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize == null || adSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec)
				: Math.round(adSize.getWidth() * density);
		int height = loaded && adSize != null ? Math.round(adSize.getHeight() * density) : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
