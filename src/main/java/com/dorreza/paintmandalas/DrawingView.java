/*
 * A zoomable image view from the imagezoom library that keeps its own background color.
 * changeBackgroundColor stores the color and invalidates, and onDraw applies it before the parent
 * class draws. Both constructors keep the context before calling a() and initPaints, since
 * initPaints reads resources through that context.
 */
package com.dorreza.paintmandalas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class DrawingView extends ImageViewTouch {
	Context context;
	//parent activity
	MainActivity mainActivity=null; 
	
	// Paints
	private Paint textPaint = null; // For text
	private Paint gridPaint = null; // Light gray stroke
	private Paint overlayPaint = null; // White fill
	private int backgroundColor = 0xffffffff;// White

    public DrawingView(Context ctx) {
    	super(ctx);
    	context=ctx;
    	this.a();
    	initPaints();
    };

    public DrawingView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context=ctx;
        this.a();
        initPaints();
    }
    
    // Initialize paints
    private void initPaints() {
    	textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setDither(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// getDimensionPixelSize returns whole pixels, and the same value sizes the text and sets
		// the grid stroke below.
		final float textSize = context.getResources().getDimensionPixelSize(R.dimen.font_size);
		textPaint.setTextSize(textSize);
		
		overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setColor(0xffffffff);
		overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setDither(true);
		// The stroke follows the font size but never drops below 1 px: a 24 px font gives 2.4 px,
		// and an 8 px font gives 1 px.
		gridPaint.setStrokeWidth(Math.max(1.0f, textSize / 10.0f));
		gridPaint.setColor(0xffcccccc); // Light gray
		gridPaint.setStyle(Paint.Style.STROKE);
    }
    
	@Override
    protected void onDraw(Canvas canvas) {
        // The background is set from the stored field on every draw, so changeBackgroundColor only
        // has to update the field and invalidate.
        setBackgroundColor(backgroundColor);
    	super.onDraw(canvas);
	}
	
    /***
     * One place to change the background color
     * 
     * @param color
     *            the new background color
     */
    public void changeBackgroundColor(int color) {
        // An equal color returns early and skips a needless redraw.
        if (color != backgroundColor) {
            backgroundColor = color;
            invalidate(); // Force screen refresh.
        }
    }

}
