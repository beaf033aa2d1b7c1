package com.dorreza.paintmandalas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 16-column grid of color cells taken from one of palettes 1 to 6, with an optional header row
 * of 16 extra colors on top. Tapping a cell selects its color and tells the listener.
 */
public class ColorViewPicker extends View {
private Paint bitmapPaint; // to draw icons
private Paint borderPaint;
private Paint gridPaint;
private Paint fillPaint;
private Paint edgePaint;
private Paint selectionPaint;

private Context context=null;
private RectF bounds=new RectF(0f,0f,0f,0f);
private float cellWidth=0f;
private float cellHeight=0f;
private float scale=0f; 
private float selectionStrokeWidth=0f;
private float zoom=1.0f;    //zoom factor for the fixed size
private boolean autoSize=false; //let the parent decide the size

private int paletteIndex=1; 
private int colors[]=null;
private int selectedColor=0; 
private boolean hasHeaderRow=true; 
private int headerColors[]=new int[16];

private Bitmap starIcon = null;

private IndexCallback colorListener=null; // notifies when a new color is picked
private TextureCache thumbnailProvider=null; //get backgrounds

    // Source rect and destination rect for drawing texture thumbnails
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();

    // Number of rows, one more with the header row; there are always 16 columns
    private int rowCount() {
        return hasHeaderRow ? 7 : 6;
    }

    // Aspect ratio of the view: 16 columns over the number of rows
    private float cellAspect() {
        // 16/7 ≈ 2.2857 and 16/6 ≈ 2.6667, so cells come out square; keep these in step with
        // rowCount().
        return hasHeaderRow ? 2.2857144f : 2.6666667f;
    }

	public ColorViewPicker(Context context) {
		super(context);
		init(context,null,0);
	}
    public ColorViewPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }
    public ColorViewPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs, defStyle);
    }
	
	//setup a listener to get updates
	public void setOnColorChangedListener(IndexCallback listener) {
		colorListener=listener;
	}

	/**
	 * Selection is by color value, so every cell holding this value shows the ring.
	 */
	public void selectColor(int color){
		selectedColor=color;
		invalidate();
	}
	public synchronized void setPalette(int index) {
		applyPalette(index);
	}
	public synchronized void setHeaderColors(int headercols[]){
		// Arrays that are null or not exactly 16 long are ignored; values are copied, so later
		// changes to the caller's array don't show.
		if ( (headercols==null) || (headercols.length!=headerColors.length) ) return;
		for(int i=0;i<headerColors.length;i++)
			headerColors[i]=headercols[i];
		invalidate();
	}
	public synchronized void setThumbnailProvider(TextureCache provider){
		thumbnailProvider=provider;
	}
	
	//set view size
	public void setZoom(int zoomval){
		// below 900 the value is a zoom percent for a fixed size,
		// otherwise the parent decides the size
		if (zoomval<900) {
			// e.g. 150 gives 1.5. From 900 up only autoSize is set and the previous zoom stays.
			this.zoom = zoomval / 100f;
			this.autoSize=false;
		}
		else {
			this.autoSize=true;
		}
		
	}
	public void setHeaderRow(boolean hasHeader){
		// Only the flag changes here; row count and aspect follow at the next measure and draw.
		hasHeaderRow = hasHeader;
	}

	// change the palette and return the index of the palette in use
	public synchronized int nextPalette() {
		int newPalette = paletteIndex + 1;
		// Palettes are numbered 1 to 6; after 6 it wraps back to 1.
		if (newPalette > 6) 
			newPalette = 1; 
	     applyPalette(newPalette);
	     return newPalette;
	}
	
	private synchronized void applyPalette(int index) {
		// The index goes to PaletteColors as given; onRestoreInstanceState also passes the saved
		// value straight in.
		this.paletteIndex = index;
		colors = PaletteColors.getPalette(paletteIndex);
		invalidate(); // Redraw as a result.
	}
	
    //common code for various inits
    private void init(Context ctx, AttributeSet attrs, int defStyle) {
    	context=ctx; 
    	//init header colors to white
    	for(int i=0;i<headerColors.length;i++) headerColors[i]=Color.WHITE;

		// get the scaling value for sizing controls
    	scale=com.DraviZo.AppUtil.mmToPixels((Activity) context,10f);
		
		//calculate border thickness
		float borderWidth=scale/50f;
		// The border and grid stroke is scale/50 held to 1..8 px, e.g. scale 200 gives 4 px.
		if (borderWidth>8.0f) borderWidth=8f; 
		else if (borderWidth<1f) borderWidth=1f;


		// full size of each selection circle.
		selectionStrokeWidth = 0.15f * scale;

		// paint for bitmaps
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setDither(true);

		// dark border around palette
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setDither(true);
		borderPaint.setColor(0xff202020);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);

		// light gray grid lines for chips
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setDither(true);
		gridPaint.setColor(0xffdddddd);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(borderWidth);

		// generic color-filling paint used in many places
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
		
		// thin edge lines between the shading blocks
		edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePaint.setDither(true);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setStrokeWidth(1f);

		//separate stroke in case we need 2 at a time
		selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectionPaint.setDither(true);
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(1f);

		//load the current palette
    	colors = PaletteColors.getPalette(paletteIndex);
    }
    
    //find color in the grid at a given row, col
    private int colorAt(int col, int row) {
		if (hasHeaderRow) {
			// The header row comes from headerColors; the row is then shifted so palette row 0 is
			// grid row 1.
			if (row==0) return (headerColors != null && col < headerColors.length) ? headerColors[col] : Color.WHITE;
			row--;
		}
		// e.g. col 3 of grid row 3 with the header gives index 2*16+3 = 35. Anything outside the
		// palette falls back to white.
		int index = row * 16 + col;
		return (index>=0 && index<colors.length)?colors[index]:Color.WHITE;
    }

    // A filled cell or a texture thumbnail
    private void drawCell(Canvas canvas, float x0, float y0, float x1, float y1, int color, boolean isHeader) {
        
        // Scale the width of the shading blocks.
        final float SHADE_FRACTION = 0.25f;
        // e.g. a 40 px wide cell gets 10 px of shade on the left, 10 px of shine on the right and
        // 20 px of plain color.
        float dx = (x1 - x0) * SHADE_FRACTION;
        
        // Draw textures, else draw filled cells
        if (FloodFill.isTexture(color) && thumbnailProvider!=null) 
        {
        	// Reached only with a provider set; without one, texture values fall to the shaded
        	// branch. The thumbnail is asked for with this index minus one.
        	int texImageIndex = FloodFill.textureIndex(color);
        	// The yellow stays visible when no thumbnail comes back.
        	fillPaint.setColor(0xffffff00); // yellow background behind the texture
        	canvas.drawRect(x0, y0, x1, y1,fillPaint);
        	
        	Bitmap background=thumbnailProvider.getThumbnail((Activity)this.context, texImageIndex-1);
        	if (background!=null) {
	        	// if the image is smaller than the cell, stretch it over the cell,
	            // otherwise draw a cell-sized piece of it
	        	if (background.getWidth()<(x1-x0) ||
	        			background.getHeight() < (y1-y0) ) {
	        		dstRect.set(x0, y0, x1, y1);
	        		canvas.drawBitmap(background, null, dstRect, bitmapPaint);
	        	}
	        	else {
	        		//crop the top left part of the image
	        		srcRect.set(0, 0,(int)(x1-x0), (int)(y1-y0));
	        		dstRect.set(x0, y0, x1, y1);
	        		canvas.drawBitmap(background, srcRect, dstRect, bitmapPaint);
	        	}
        	}
        }
        else {
	        // calc variations of each color for showing some Shade/Highlight.        
			int shadeColor = com.DraviZo.graphics.ColorUtils.darken(color,0.82f);
			int edgeColor = com.DraviZo.graphics.ColorUtils.darken(color, 0.9f);
			int shineColor = com.DraviZo.graphics.ColorUtils.lighten(color, 0.8f);
			int secondEdgeColor = com.DraviZo.graphics.ColorUtils.lighten(color, 0.9f);
	
	        // draw cell with shading at either end and edge between sections.
			fillPaint.setColor(shadeColor);
	        canvas.drawRect(x0, y0, x0 + dx, y1, fillPaint);
	        fillPaint.setColor(color);
	        canvas.drawRect(x0 + dx, y0, x1 - dx, y1, fillPaint);
	        fillPaint.setColor(shineColor);
	        canvas.drawRect(x1 - dx, y0, x1, y1, fillPaint);
	
	        // Draw edge lines where color changes a tiny bit for an edge.
	        edgePaint.setColor(edgeColor);
	        canvas.drawLine(x0 + dx, y0, x0 + dx, y1, edgePaint); // left
	        edgePaint.setColor(secondEdgeColor);
	        canvas.drawLine(x1 - dx, y0, x1 - dx, y1, edgePaint); // right
        }
        
        // Draw circle indicating current color
		if (color == selectedColor) {
			float width =x1-x0;
			float height =y1-y0;
	        float cellSize=Math.min(width, height);
	        float xc = (x0 + x1) * 0.5f;
	        float yc = (y0 + y1) * 0.5f;
	        // 35% of the smaller cell side, e.g. a 40x30 px cell gives 10.5 px.
	        float radius = cellSize * 0.35f;
	        selectionPaint.setStrokeWidth(selectionStrokeWidth);

	        // Draw a wide translucent ring
	        selectionPaint.setColor(0x80ffffff);
	        canvas.drawCircle(xc, yc, radius, selectionPaint); // outer fuzzy ring
	        // Draw a narrow ring on top of it
	        selectionPaint.setStrokeWidth(selectionStrokeWidth * 0.5f);
	        selectionPaint.setColor(0xaa202020);
	        canvas.drawCircle(xc, yc, radius, selectionPaint); //narrow line effect
	        
	        //draw star for pen selection
	        if (isHeader && starIcon!=null) {
	        	// The star is centered in the cell; its size comes from updateIcon().
	        	canvas.drawBitmap(starIcon, (width-starIcon.getWidth())/2f+x0,(height-starIcon.getHeight())/2f+y0, bitmapPaint);   
	        }
		}
    }    
    
    
	//draw everything
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (MainActivity.debugMode) Log.d(MainActivity.logTag,"on draw");
		//cell size
		float dx=bounds.width()/ 16f;
		// bounds is set in onMeasure or onSizeChanged; before that it is empty and nothing visible
		// is drawn.
		float dy=bounds.height()/rowCount();  
		
		//color cells
		for(int row=0;row<rowCount();row++) {
			for(int col=0;col<16;col++) {
				// Only grid row 0 counts as header, and only while hasHeaderRow is set.
				drawCell(canvas, dx*col, dy*row, dx*(col+1), dy*(row+1), colorAt(col, row),(hasHeaderRow && row==0));
			}
		}
		
		//vertical lines
		for(int col=0;col<16;col++) {
			// The lines at 0 repeat the border; the far right and bottom edges come from the
			// border rect.
			float xcord=dx*col;
			canvas.drawLine(xcord, bounds.top, xcord, bounds.bottom,gridPaint);
		}
		
		//horizontal lines
		for(int row=0;row<rowCount();row++) {
			float ycord=dy*row;
			canvas.drawLine(bounds.left, ycord, bounds.right, ycord,gridPaint);
		}

		if (hasHeaderRow) {
			// Draw a bold separator line under the header row
			float stroke = gridPaint.getStrokeWidth();
			int originalColor = gridPaint.getColor();
			gridPaint.setColor(originalColor);
			canvas.drawLine(bounds.left, dy - stroke, bounds.right, dy - stroke,
					gridPaint);
			gridPaint.setColor(originalColor);
			canvas.drawLine(bounds.left, dy + stroke, bounds.right, dy + stroke,
					gridPaint);
			gridPaint.setColor(0xff000000);
			canvas.drawLine(bounds.left, dy, bounds.right, dy, gridPaint);
			gridPaint.setColor(originalColor);
		}
		
		//border around grid
		canvas.drawRect(bounds, borderPaint); // whole region
		
	}

    //helper for loading a scaled bitmap icon from drawable
    private Bitmap loadScaledBitmap(Context ctx, int resid,int width,int height) {
   		Bitmap tmpbitmap= BitmapFactory.decodeResource(ctx.getResources(), resid);
   		Bitmap scaledbitmap=null;
   		// Scaling that runs out of memory is retried once after a GC; a second OutOfMemoryError
   		// reaches the caller.
   		try {
   			scaledbitmap=Bitmap.createScaledBitmap(tmpbitmap,width,height,true);
   		} catch(OutOfMemoryError e) {
   			System.gc(); //free memory and retry
   			scaledbitmap=Bitmap.createScaledBitmap(tmpbitmap,width,height,true);
   		}
   		return scaledbitmap;
    }
    
    // (Re)load the star icon based on current cell size.
    private void updateIcon() {
        // Icon takes half of the smaller cell side
        final float ICON_FRACTION_LIMIT = 0.5f;
        // e.g. 40 px cells give a 20 px icon. Cells under 2 px still get 1 px, as createScaledBitmap
        // rejects 0.
        float max_extent = ICON_FRACTION_LIMIT * Math.min(cellWidth, cellHeight);

        int full = Math.max(1, (int) max_extent);
        starIcon = loadScaledBitmap(context, R.drawable.icostar,	full, full); 
    }

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		// default width from the zoom factor
		int phoneScale = (int) (zoom * scale * 0.7f);
		int defWidth = 16 * phoneScale;

		int deviceWidth = com.DraviZo.AppUtil.getScreenWidth(context);
		int deviceHeight = com.DraviZo.AppUtil.getScreenHeight(context);

		boolean isLargeScreen = com.DraviZo.AppUtil.isTablet((Activity) this.context);

		//figure out allowed max to crop view to screen
		int specModeW = MeasureSpec.getMode(wSpec);
		int specWidth = MeasureSpec.getSize(wSpec);
		int specModeH = MeasureSpec.getMode(hSpec);
		int specHeight = MeasureSpec.getSize(hSpec);

		// default width: the device width on a large screen in landscape, else the zoomed size
		int size = (isLargeScreen && deviceWidth > deviceHeight) ? deviceWidth : defWidth;
		if (autoSize) {
			//just fill screen given allotment by parent
			super.onMeasure(wSpec,hSpec);
		} else {
			float aspect=cellAspect();
			int width;
			int height;

			//base height on width
			if (specModeW == MeasureSpec.EXACTLY) { // Full width
				// Height follows width by the aspect, e.g. 1120 px wide with the header gives 490
				// px.
				height = (int) (specWidth / aspect);
				width = specWidth;
			} else if (specModeW == MeasureSpec.AT_MOST) {
				width = Math.min(size, specWidth);
				height = (int) (width / aspect);
			} else { // whatever
				width = size;
				height = (int) (width / aspect);
			}

			//a given height decides the width
			if (specModeH == MeasureSpec.EXACTLY) { // Fixed height
				// An exact height overrides the width worked out above, so the width can exceed
				// specWidth.
				width = (int) (specHeight * aspect);
				height = specHeight;
			} else if (specModeH == MeasureSpec.AT_MOST) {
				// The height from the width is capped, so the width can only shrink.
				height = Math.min(height, specHeight);
				width = (int) (height * aspect);
			}
			setMeasuredDimension(width, height);
			// bounds starts at 0,0, so right and bottom equal the measured size.
			bounds.right = width;
			bounds.bottom = height;
			
			//square cells, the icons follow the cell size
			float xinc = bounds.width() / 16f;
			// In fixed mode cells are square, so the height is taken from the width too.
			cellWidth = xinc;
			cellHeight = xinc;

			updateIcon();
		}
	}
    
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		//when using dynamic sizing, update icon with new size info
		if (autoSize) {
			bounds.right = w;
			bounds.bottom = h;
			float xinc = bounds.width() / 16f;
			float yinc=bounds.height()/rowCount();
			cellWidth = xinc;
			cellHeight = yinc;
			updateIcon();
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
	        float tx=event.getX();
	        float ty=event.getY();
	        // Touches map back through cellWidth and cellHeight, so these must match the drawn
	        // grid.
	        int col=(int) (tx/cellWidth);
	        int row=(int) (ty/cellHeight);
	        if (col<0 || row<0 || col>=16 || row >= rowCount()) return false;
	        // A drag reselects and notifies on every move over a cell.
	        selectedColor=colorAt(col, row);

	        // Notify listener when set
	        if (this.colorListener != null) this.colorListener.onColorChanged(selectedColor);

	        // always refresh when clicked to show current color
	        invalidate();
	        // Consumed, so the moves of a drag arrive too.
	        return true;
	    }
	    return false;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState=super.onSaveInstanceState(); //parent
		Bundle bundle=new Bundle(); //savebundle
		bundle.putParcelable("parent", superState);
		// Only the palette index is saved; header colors and the selected color are not.
		bundle.putInt("palette",paletteIndex);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
	    // Assumes state is the Bundle built in onSaveInstanceState.
	    Bundle bundle=(Bundle)state;
	    super.onRestoreInstanceState(bundle.getParcelable("parent"));
	    int index=bundle.getInt("palette");
	    // A missing key gives 0, which is applied as is.
	    if (index!=paletteIndex) applyPalette(index);
	}
}
