package com.dorreza.paintmandalas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.DraviZo.AppUtil;
import com.DraviZo.ChangelogDialog;
import com.DraviZo.CookiesConsentDialog;
import com.DraviZo.DelayTimer;
import com.DraviZo.InterstitialAdHelper;
import com.DraviZo.LicenseManager;
import com.DraviZo.PrivacyPolicyDialog;
import com.DraviZo.RatePrompt;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorreza.paintmandalas.support.ActivityHelper;

import java.io.File;
import java.util.Random;

public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static String logTag = "@@@@ PaintMandalas";
    public static String whatsappPackage = "com.whatsapp";
    public static boolean debugMode = false;

    private com.google.android.gms.analytics.r tracker = null;
    boolean musicStarted = false;

    // The view
    DrawingView drawingView = null;
    private final float musicVolume = 0.5f;

    /** Ads ! */
    final int interstitialLimit = 50;
    /**
     * Delays are in milliseconds.
     */
    final int interstitialDelayFirst = debugMode ? 1000 : 60000; // 1 minute
    final int interstitialDelay = debugMode ? 1000 : 10000; // 10 secs between interstitial shows
    private int interstitialCount = 0;//Number of times we have shown an ad (within the current session)
    AdView adView = null;
    InterstitialAdHelper interstitial = null;
    final DelayTimer adTimer = new DelayTimer();

    // Keep track of the current touch points
    FloodFiller pendingFills = new FloodFiller();
    AppSettings settings = new AppSettings();
    FileMandalaStore savedFiles = new FileMandalaStore(this);
    ImageSetCache imageSetCache = new ImageSetCache(this);

    public boolean dropperMode = false;

    public PathHistory undoStack = new PathHistory();
    Matrix matrix = null;
    String savedMatrixState = "";

    Bitmap bitmap = null;
    AssetPageLoader templateLoader = new AssetPageLoader(this, imageSetCache);
    TextureCache textureCache = new TextureCache();

    /** Instance of player for looped audio */
    MediaPlayer mp = null;
    Random random = new Random();

    public ActivityHelper activityHelper = null;
    /**
     * 0 keeps the layout's button size; a positive value forces square buttons.
     */
    int menuButtonSize = 0;
    /** Protect access to the bitmap. */
    private final Object bitmapLock = new Object();

    Typeface typeface = null;

    /** Prompts the user to rate the app. */
    public RatePrompt rateManager = new RatePrompt(debugMode ? 1 : 5);
    boolean pickMode = false; //Running as "Picker" ?
    public int pendingIndex = -1;
    String savedPath = "";

    /**
     * onClick listener for the dialog shown after saving an image.
     */
    DialogInterface.OnClickListener saveDialogListener = new OpenFileClickListener(this);

    /** Lock for the pending fills (paint thread vs. render thread). */
    Object strokeLock = new Object();
    volatile boolean renderRequested = false;
    RenderThread renderThread = null;

    // Handles messages and tasks
    final Handler messageHandler = new Handler(new BitmapMessageHandler(this));

    DialogInterface.OnClickListener confirmListener = new DeferredRefreshListener(this);

    /**
     * Click listener for the toolbar buttons.
     */
    View.OnClickListener toolClickListener = new MenuClickListener(this);

	/**
	 * Handler for billing messages
	 */
	private final Handler uiHandler = new Handler(new MessageHandler(this));

    /**
     * In-app billing manager
     */
    private InAppBillingManager billingManager = new InAppBillingManager();

    public MainActivity() {
        activityHelper = new ActivityHelper(this);
    }

    /**
     * Check if the named feature has been used. 
     * @param key key name to check    
     * @return true if feature used.
     */
    public boolean isFeatureUsed(String key) {
        try {
            SharedPreferences p = getSharedPreferences("AppState", MODE_PRIVATE);
            // Flags live in the "AppState" file under "used_" plus the key; any error reads as not
            // used.
            return p.getBoolean("used_"+key, false);
        } catch (Exception e) {}
        return false;        
    }
    
    /**
     * Set the feature status to used (saves to shared preferences)
     * @param key the name of the feature to set has been used
     */
    public void markFeatureUsed(String key)
    {
    	try {
    		// Only set once
    		if (!isFeatureUsed(key)) {
    	    	// Remove from pre-loaded list
    	    	templateLoader.evict(key);
    	    	
    	    	// Clear from image list
    	    	imageSetCache.invalidate();
    	    	
        		// Set Prefs
        		SharedPreferences p = getSharedPreferences("AppState", MODE_PRIVATE);           
                SharedPreferences.Editor ed = p.edit();
                ed.putBoolean("used_"+key, true);
                // commit writes synchronously, so the flag is stored before the method returns.
                ed.commit();
    		}
    	} catch (Exception e) {}
    }

	/**
	 * Checks if premium.
	 * @return true if premium.
	 */
    public boolean isPremium() {
        return LicenseManager.isActivated(this);
    }

	/**
	 * Gets the width of the current master bitmap.
	 * @return width.
	 */
	public int getBitmapWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	/**
	 * Gets the height of the current master bitmap.
	 * @return height
	 */
	public int getBitmapHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/**
	 * Picks a "nicer" color (if possible) if current is B/W
	 * @return current or recent color, or -1 if there is none
	 */
	public int pickDefaultColor() {
		// White and black are never returned, so -1 (opaque white 0xFFFFFFFF as an ARGB int) can
		// only mean that no colour was found.
		if (!FloodFill.isWhiteColor(settings.color) && !FloodFill.isBlackColor(settings.color)) {
			return settings.color;
		}
		int[] recentColors = settings.recentColors;
		if (recentColors != null) {
			for (int ii =0; ii < recentColors.length; ii++) {
				if (!FloodFill.isWhiteColor(recentColors[ii]) && !FloodFill.isBlackColor(recentColors[ii])) {
					return recentColors[ii];
				}
			}
		}
		return -1;
	}

	/**
	 * Sets the draw color and updates colour picker + dropper state. Records recent color.
	 * @param clr color
	 */
	public void onColorPicked(int clr) {
        setDrawColor(clr);
        ((ColorViewPicker) findViewById(R.id.Color_picker)).selectColor(settings.color);
        setDropperMode(false);
        // addRecentColor returns true when the list changed; the header row is redrawn only if it
        // is shown.
        if (settings.addRecentColor(this, clr)) {
            if (settings.showRecent) refreshPickerColors();
        }
	}

	/**
	 * Queues a fill at the point for the render thread or, in dropper mode,
	 * picks the color under the point.
	 * @param pt a Point
	 * @param clr the color to be painted
	 * @param recordStep true for a new stroke (also records the recent color)
	 */
    private void paintAt(Point pt, int clr, boolean recordStep) {
        if (dropperMode) {
            // Sample the tapped pixel's color and store it, then leave dropper mode.
            synchronized (bitmapLock) {
                // A tap can land outside the page, and getPixel throws for coordinates out of
                // range, so out-of-bounds taps are ignored.
                if (pt.x >= 0 && pt.x < bitmap.getWidth() && pt.y >= 0 && pt.y < bitmap.getHeight()) {
                    int newColor = bitmap.getPixel(pt.x, pt.y);
                    // Black pixels are not picked: the colour stays the same and dropper mode
                    // stays on until a non-black pixel is tapped.
                    if (!FloodFill.isBlackColor(newColor)) {
                        setDrawColor(newColor);
                        ((ColorViewPicker) findViewById(R.id.Color_picker)).selectColor(settings.color);
                        setDropperMode(false);
                        if (recordStep && settings.addRecentColor(this, newColor)) {
                            if (settings.showRecent) refreshPickerColors();
                        }
                    }
                }
            }
        } else {
            if (recordStep && settings.addRecentColor(this, clr)) {
                if (settings.showRecent) refreshPickerColors();
            }

            // Queue for later repaint
            synchronized (strokeLock) {
                // Points are queued under strokeLock because the render thread drains the same
                // list; every add and read must hold this lock.
                pendingFills.points.add(new FillPoint(pt, clr, recordStep));
            }
            requestRender();
        }
    }

    void paintAtPoint(Point pt) {
        paintAt(pt, settings.color, true);
    }
    
    // Sets new color value and saves
    final void setDrawColor(int newColor) {    	
   		settings.setColor(this, newColor);
    }
    
    // Saves/transmits the current page
    public void shareImage() {
        rateManager.incrementStatus();

    	synchronized (bitmapLock) {
    		try {
    			// Share at highest quality (100%) and ensure Alpha is kept (default .png)
    			String filepath = BitmapIO.saveBitmap(this, bitmap, settings.filePath, 2, false);
    			
    			Intent sei = new Intent(Intent.ACTION_SEND);
    			sei.setType("image/*");
    	        sei.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
    	        startActivity(Intent.createChooser(sei, getResources().getString(R.string.but_send_share)));  
    	         
    		} catch (Exception e) {
    	        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    		} 
    	}
    }
    
    // Saves the current page
    // 100% quality: .png (Keep alpha)
    public void saveImage(final boolean newName) {    	
    	// The new name is stored before the save, so the path stays switched even if saveBitmap
    	// throws.
    	final String pname = newName ? FileMandalaStore.nextFileName(this) : settings.filePath;

    	// Set the new filename (which applies to the current page once it's saved)
    	if (newName) {
    		settings.setFilePath(this, pname);
    	}
    		
		boolean saved = false;

		synchronized (bitmapLock) {
			try {
				// Save at highest quality (100%) and ensure Alpha is kept (default .png)
				String filepath = BitmapIO.saveBitmap(this, bitmap, pname, 2, false);
				// Add to media DB (so we see it in the Gallery)
				String[] filenames = {filepath};
				// The media scan makes the file show up in the gallery; the listener gets the
				// result asynchronously.
				MediaScannerConnection.scanFile(this, filenames, null, new MediaScanListener(this));
				savedPath = filepath;
				saved = true;
			} catch (Exception e) {
				Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		}
		
		// The share question is asked only after a successful save.
		if (saved) {
			// Ask if we want to share the image
			String savedMsgFmt = getResources().getString(R.string.saved_image);
			String message = String.format(savedMsgFmt, pname);
			new AlertDialog.Builder(this)
			 	.setMessage(message)
		        .setPositiveButton(android.R.string.yes, saveDialogListener)
		        .setNegativeButton(android.R.string.no, saveDialogListener)
		        .show();				        
		}
    }
    
	/**
	 * Autosave to current filename
	 */
	public void autoSave() {
		// ESCAPE IF LINE HAS NEVER BEEN "DRAWN" AND THE FILE EXISTS
		if (!undoStack.hasHistory()) {
			if (FileMandalaStore.fileExists(this, settings.filePath)) {
				return;
			}
		}
		
    	if (debugMode) Log.d(logTag, "autosave:" + settings.filePath);
    	
		// An empty path means the 100x100 placeholder from loadInitialBitmap is showing; it is
		// never written to disk.
		if (!TextUtils.isEmpty(settings.filePath)) {
			synchronized (bitmapLock) {
				try {
					// Save at highest quality (100%) and ensure Alpha is kept (default .png)
					BitmapIO.saveBitmap(this, bitmap, settings.filePath, 2, false);
					AppUtil.showToast(this, getString(R.string.autosaved));
				} catch (Exception e) {
					AppUtil.showToast(this, e.getLocalizedMessage());
				} 
			}
		} 	
	}
	
	/**
	 * Start the thread and set flag to render
	 */
	public void requestRender() {
		// The render thread is created lazily once and reused; later calls only raise the flag.
		// onDestroy interrupts it.
		if (renderThread == null) {
			renderThread = new RenderThread(this, this);
			renderThread.start();
		}
		
		// The flag is raised under strokeLock so it is ordered with points queued under the same
		// lock.
		synchronized (strokeLock) {
			renderRequested = true;
		}
	}
	
    /**
     * Sets the current bitmap
     * @param bm the bitmap
     */
    public void setBitmap(Bitmap bm) {
        if (bm != null) {
        	synchronized (bitmapLock) {
            	bitmap = bm;
            	
            	if (bitmap != null) {
            		// Get background color (from pixel 1,1)
    	        	int backColor = bitmap.getPixel(1, 1);
    	        	
    	        	drawingView.changeBackgroundColor(backColor);

	            	// Get last matrix
	            	if (matrix == null) {
	            		matrix = new Matrix();
	    				AppUtil.stringToMatrix(savedMatrixState, matrix);
	    				if (debugMode) Log.d(logTag, "MATRIX 1 : " + matrix.toString());
	            	}
	            	else {
	            		matrix = drawingView.getViewMatrix();
	            		if (debugMode) Log.d(logTag, "MATRIX 2 : " + matrix.toString());
	            	}
	            	
	            	// An identity matrix is passed as null.
	            	drawingView.setImageBitmap(bitmap, matrix.isIdentity() ? null : matrix, -1, -1);  
            	}
        	}
        }
    }

    private void showInterstitialIfDue() {
        // If not premium, less than 50 times and the delay since the last show has passed
        if (!LicenseManager.isActivated(this) && adTimer.hasElapsed(interstitialCount ==0 ? interstitialDelayFirst : interstitialDelay)) {
            // interstitialCount is not persisted, so the limit of 50 applies per activity
            // instance.
            if (interstitialCount < interstitialLimit) {
                if (interstitial == null) {
                    interstitial = new InterstitialAdHelper(this, 126);
                }
                if (interstitial != null){
                    // IF this doesn't show for whatever reason will try reload next time
                    if (interstitial.isLoaded()) {
                        interstitial.showIfLoaded();
                        interstitialCount++;
                        // Set timer for next ad
                        adTimer.start();
                    } else {
                        // When not loaded, only a load is started; the count and timer stay
                        // unchanged, so the next call tries to show it again.
                        interstitial.load();
                    }
                }
            }
        }
    }

    /**
     * Dispatch a menu or tool action by id.
     *
     * @param id the action id.
     */
    public void onMenuAction(int id) {
        switch (id) {
            case 1:
                showInterstitialIfDue();
                ImageListDialogHelper imageListDialog = new ImageListDialogHelper(this);
                imageListDialog.showImageDialog();
                break;
            case 10: {
                Intent i = new Intent(this, SettingsActivity.class);
                if (i != null) startActivity(i);
                break;
            }
            case 6:
                if (debugMode) {
                    long l1 = System.currentTimeMillis();
                    TextureCache.preload(this);
                    Log.d(logTag,"END  ms=" + (System.currentTimeMillis()-l1));
                    int sig = SignatureValidator.validate(loadInitialBitmap());
                    Log.d(logTag,"IsValid ->" + sig + "   ms=" + (System.currentTimeMillis()-l1));

                }

                shareImage();
                break;
            case 3:
                // Undo replays the stored position with its old colour through paintAt, which
                // takes strokeLock or bitmapLock while undoStack is still held, so the lock order
                // here is undoStack first, then the inner lock. recordStep is false, so replays
                // never enter the recent colours.
                synchronized (undoStack) {
                    PointWithValue pwv = undoStack.undo();
                    if (pwv != null) {
                        paintAt(pwv.position, pwv.oldColor, false);
                    }
                }
                break;
            case 4:
                synchronized (undoStack) {
                    // Redo paints with the newColor field while undo paints with oldColor, so the two
                    // fields of a history entry must keep their meaning for both directions to
                    // work.
                    PointWithValue pwv = undoStack.redo();
                    if (pwv != null) {
                        paintAt(pwv.position, pwv.newColor, false);
                    }
                }
                break;
            case 5:
                toggleSound();
                break;
            case 2:
                saveImage(false);
                break;
            case 12:
                saveImage(true);
                break;
            case 11:
                new ImageLoader().pickImage(this);
                break;
            case 13:
                 shareApp();
                break;
            case 14:
                if (debugMode) {
                    SignatureValidator.prepare(this);
                    SignatureValidator.report(this);
                }

                rateApp();
                break;
            case 15:
                Intent i = new Intent(this, JDPInApp.JDPInAppBuyActivity.class);
                startActivity(i);
                break;
            case 16: {
                PrivacyPolicyDialog helpdialog = new PrivacyPolicyDialog(this, R.raw.help, R.string.about_title, R.string.changelog_ok_button);
                helpdialog.setNegativeButton(R.string.button_showlog, new ChangelogClickListener(this));
                helpdialog.create().show();
                break;
            }
            case 7:
                MoreOptionsDialog moreOptions = new MoreOptionsDialog(this);
                moreOptions.show();
                break;
            case 8:
                showInterstitialIfDue();

                CommunityDialog dialog = new CommunityDialog(this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Hide the adview banner
     */
    public void refreshAdBanner(){
        if (!LicenseManager.isActivated(this)) {
            LicenseManager.storeActivation(this);

            // Activation is stored first; hiding the banner is posted to the UI thread because
            // this may be called from another thread.
            if (adView != null) runOnUiThread(new AdHideRunnable(this));
        }
    }	

    /** Update only the dropper icon to match the current dropperMode flag. */
    private void updateDropperIcon() {
        ((ImageButton)findViewById(R.id.ButDropperId)).setImageDrawable(
                this.getResources().getDrawable(dropperMode ? R.drawable.butdropper2 : R.drawable.butdropper));
    }

    /** Apply fullscreen window flags based on the current fullscreen setting. */
    private void applyFullscreen() {
        Window window = this.getWindow();
        if (settings.fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Set the DrawingView height as a fraction of the screen, based on orientation. */
    private void updateLayoutSize() {
        boolean isTablet = AppUtil.isTablet(this);

        // settings.layout is a percentage; for example, 80 gives 0.8.
        float settingRatio = settings.layout / 100f;
        int screenWidth = AppUtil.getScreenWidth(this);
        int screenHeight = AppUtil.getScreenHeight(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) drawingView.getLayoutParams();
        // A square screen takes the landscape branch.
        if (screenHeight > screenWidth ) {
            // Portrait
            layoutParams.height = (int)((isTablet ? 0.67f : 0.60f) * (settingRatio*screenHeight));
        } else {
            // Horizontal
            layoutParams.height = (int)(0.52f * (settingRatio*screenHeight));
        }
        drawingView.setLayoutParams(layoutParams);
    }

    /** Inflate the color-palette buttons and populate the ColorViewPicker grid. */
    private void populateColorPalette() {
        LinearLayout colors = (LinearLayout) this.findViewById(R.id.ConfigLayoutId0);
        // Removing the old views first lets this run again on a settings change without
        // duplicating the palette.
        colors.removeAllViews();
        // Palette settings above 900 use the _ns layout.
        int layout = settings.paletteSetting > 900 ? R.layout.configmaincolors_ns : R.layout.configmaincolors;

        // Inflate the selected layout and add it as a single child
        View inflated = null;
        if (layout != 0) {
            inflated = this.getLayoutInflater().inflate(layout, null);
        }
        if (inflated != null) {
            colors.addView(inflated);
        }

        // Populate the custom ColorViewPicker grid in the inflated view
        ColorViewPicker picker = (ColorViewPicker) this.findViewById(R.id.Color_picker);
        picker.setThumbnailProvider(textureCache);
        picker.selectColor(settings.color);
        picker.setPalette(settings.palette);
        picker.setZoom(settings.paletteSetting);
        picker.setHeaderRow(settings.showRecent);
        picker.setHeaderColors(settings.recentColors);
        picker.setOnColorChangedListener(new ItemSelectListener(this));
    }

    /** Push the current recent-colors list into the header row of the ColorViewPicker grid. */
    private void refreshPickerColors() {
        ColorViewPicker picker = (ColorViewPicker) this.findViewById(R.id.Color_picker);
        picker.setHeaderColors(settings.recentColors);
    }

    /**
     * Select a pen color after making it opaque; records it as a recent color.
     *
     * @param newColor the color.
     */
    public void selectColorFromRgb(int newColor) {
        // Alpha is forced to opaque before the colour is stored and added to recents.
        newColor = FloodFill.toOpaque(newColor);

        setDrawColor(newColor);
        ((ColorViewPicker) findViewById(R.id.Color_picker)).selectColor(settings.color);
        setDropperMode(false);
        if (settings.addRecentColor(this, newColor)) {
            if (settings.showRecent) refreshPickerColors();
        }
    }

	/**
	 * Initialise activity
	 * 
	 * @param savedInstanceState if not null then get UI state from here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    boolean isTablet = AppUtil.isTablet(this);

	    Intent intent = getIntent();
	    String action = intent.getAction();
		
	    // Load the app settings
	    settings.load(this);

		// No title to save space, needs to be called before setContentView
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Window flags are set before setContentView, together with the no-title request.
		applyFullscreen();

		// Get the saved page
		bitmap = loadInitialBitmap();
		
		if (Intent.ACTION_PICK.equals(action) ) {
        	pickMode = true;
        }

        // Font
        typeface = Typeface.createFromAsset(getAssets(), "muli.ttf");
        setTheme(R.style.MyThemeNormal);

		// Define view
        setContentView(R.layout.main);

        // Load colour thumb images
        textureCache.load(this);

        // Get the drawing view
        drawingView = (DrawingView) findViewById(R.id.drawing1Id);

        // Set the drawing view height
        updateLayoutSize();

        // Switch off double tap
        drawingView.setDoubleTapEnabled(false);

        // Single tap paints at the tapped point
        drawingView.setSingleTapListener(new ZoomPointListener(this));

        // Menu icon size (forced on low-res phones)
        menuButtonSize = 0;

        if (!isTablet) {
            int screenWidth = AppUtil.getScreenWidth(this);
            int screenHeight = AppUtil.getScreenHeight(this);

            if (screenWidth <= 480 || screenHeight <= 480) {
                // Example: a 480x800 phone gets 480/9 = 53 px buttons; tablets and larger screens
                // keep menuButtonSize 0, the layout size.
                menuButtonSize = Math.min(screenWidth, screenHeight) / 9;
            }
        }

        // Set main menu icons
        addMenuButton(R.id.menuId01, R.drawable.butnew, 1);
        addMenuButton(R.id.menuId02, R.drawable.butcommunity, 8);
        addMenuButton(R.id.menuId03, R.drawable.butundo, 3);
        addMenuButton(R.id.menuId04, R.drawable.butredo, 4);
        addMenuButton(R.id.menuId05, settings.musicOn ? R.drawable.butsoundon : R.drawable.butsoundoff, 5);
        addMenuButton(R.id.menuId06, R.drawable.butshare, 6);
        addMenuButton(R.id.menuId08, R.drawable.butsettings, 10);
        addMenuButton(R.id.menuId07, R.drawable.butmore, 7);

        populateColorPalette();

        // Register listeners for toolbar buttons
        this.findViewById(R.id.ButPalId).setOnClickListener(toolClickListener);
        this.findViewById(R.id.ButTextureId).setOnClickListener(toolClickListener);
        this.findViewById(R.id.ButDropperId).setOnClickListener(toolClickListener);
        this.findViewById(R.id.ButColorsId).setOnClickListener(toolClickListener);

        // Sync dropper mode and its toolbar icon
        dropperMode = false;
        updateDropperIcon();

        // Check for premium status
        if (!LicenseManager.isActivated(this)) {
            // Fetch and show advert
            adView = new AdView(this);
            adView.setAdUnitId(LicenseManager.decodeString(125));
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayoutId);
            layout.addView(adView);

            // Initiate a generic request to load it with an ad
            AdRequest adRequest = LicenseManager.createAdRequest();
            adView.loadAd(adRequest);

            // The timer runs only for non-premium users and gates the first interstitial.
            adTimer.start();
        }

        try {
            // Start billing manager
            billingManager.init(this, uiHandler, true);
        } catch (Exception e) {}

        // Get last matrix
        if (savedInstanceState != null) {
            // Instance state takes priority over the matrix stored in preferences by onPause.
            savedMatrixState = savedInstanceState.getString("state_matrix");
        }
        else {
            // Get from prefs
            SharedPreferences p = getSharedPreferences("AppState", MODE_PRIVATE);
            savedMatrixState = p.getString("state_matrix", "");
        }

		// Listen for setting changes
		SharedPreferences prefs = getSharedPreferences("appsets", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        
        // The render thread starts with the activity, even before any tap.
        requestRender();

		trackScreen("PaintMandalas.Main");

        rateManager.loadState(this);

        // If the consent dialog is shown, music is not started here; musicStarted stays false, so
        // playMusic, including from onResume, does nothing until startMusic runs.
        if (!showPrivacyConsent(this)) {
            startMusic();
        }

        // Show changelog if first run for version
        ChangelogDialog changelogBox = new ChangelogDialog(this, R.raw.changelog, R.string.changelog_full_title, R.string.changelog_title, R.string.changelog_ok_button, R.string.changelog_show_full);
        if (changelogBox.isFirstRun()) {
            changelogBox.createDialog().show();
        }

        if (debugMode) {
            Log.d(logTag,"getSum="+sumTriangularA());
            Log.d(logTag,"getSum1="+sumTriangularB());
            Log.d(logTag,"getSum2="+sumTriangularC());
            Log.d(logTag, "String name1 = " + AppUtil.formatWith("mandala%03d.png", 1));
            Log.d(logTag,"String name53 = " + AppUtil.formatWith("mandala%03d.png", 53));
            Log.d(logTag,"String name1000 = " + AppUtil.formatWith("mandala%03d.png", 1000));
            Log.d(logTag,"String name2345 = " + AppUtil.formatWith("mandala%03d.png", 2345));
        }
	}

    /**
     * Play music on loop (if on in Settings) and record the setting in analytics
     */
    public void startMusic() {
        musicStarted = true;
        if (settings.musicOn) {
             playMusic(this);
        }

        // Record music on/off into Analytics
        trackEvent("PaintAnimals.Start.Music", (settings.musicOn ? "Yes" : "No"));
    }

    /**
     * Show a reminder to the user about the privacy policy
     * @param activity the activity to show the dialog in
     * @return  true if it was shown
     */
    public boolean showPrivacyConsent(Activity activity) {
        ReadyListener listener = new ReadyListener(this) ;
        boolean es = AppUtil.isSpecialLanguage();
        String privacyUrl = "http://www.appmaker.example/privacy_" + (es ? "es" : "en") + ".html";

        return new CookiesConsentDialog(activity).setThemeResId(3).setPrivacyUrl(privacyUrl).setListener(listener).showIfNeeded();
    }

	/**
	 * If the app music is set to "on", restart the current track.
	 **/
	@Override
	protected void onResume() {
		super.onResume();

        // The Ad code
        if (adView != null) adView.resume();

        if (settings.musicOn) {
        	playMusic(this);
        }
	}

	/**
	 * Save the view matrix, pause music and auto-save
	 **/
	@Override
	protected void onPause() {
        if (adView != null) adView.pause();

		// store state of matrix
    	SharedPreferences p = getSharedPreferences("AppState", MODE_PRIVATE);
        SharedPreferences.Editor ed = p.edit();
        // Stored in preferences so onCreate can restore the zoom after the process is gone.
        ed.putString("state_matrix", AppUtil.matrixToString(drawingView.getViewMatrix()));
        ed.commit();
        
		super.onPause();

		pauseMusic(this);
    	// Autosave runs on the UI thread while holding bitmapLock.
    	autoSave();
	}

	/**
	 * Here we save the visible state (the view matrix)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("state_matrix", AppUtil.matrixToString(drawingView.getViewMatrix()));
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * ONDESTROY do the final cleanup
	 */
	@Override
    public void onDestroy() {
        if (adView != null) adView.destroy();

        if (renderThread != null) renderThread.interrupt();

        if (mp != null) {
        	mp.release();
        	mp = null;
        }

		// Matches the registration in onCreate.
		getSharedPreferences("appsets", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);

        try {
            // Release billing manager
            billingManager.dispose();
        } catch (Exception e) {}

        super.onDestroy();
    }

    /**
     * Show a "Rate this app" prompt if due, otherwise defer to super
     * so the default back navigation happens.
     */
    @Override
    public void onBackPressed() {
    	// When the prompt is shown, back does not close the activity.
    	if (rateManager.tryShow(this, R.string.offerratetitle, R.drawable.icorate, R.string.offerratequestion, R.string.offerrateyes, R.string.offerrateno, R.string.offerratemaybe)) {
    		return;
    	}
    	
    	super.onBackPressed();
    }

	/**
	 * Called when settings change
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (debugMode) Log.d(logTag, "changed:"+key);

        // Settings are reloaded first so the checks below see the new values; music follows the
        // setting on every key change.
        settings.reloadKey(this, sharedPreferences, key);

		if (settings.musicOn) {
			playMusic(this); 
		}
		else {
			pauseMusic(this);
		}

        if (key.equals("set_fullscreen")) applyFullscreen();
        if (key.equals("set_layout")) updateLayoutSize();
        if (key.equals("set_palette")) populateColorPalette();
        if (key.equals("set_showrecent")) populateColorPalette();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Pass to in-app billing first
        try {
            // Billing results are consumed first; true means the request belonged to billing.
            if (billingManager.handleActivityResult(requestCode, resultCode, data))
                return;
        } catch (Exception e) {}
		
		// Request 100 with data carries the picked image URI.
		if (requestCode == 100 && data != null) {
			Uri imageUri = data.getData();
			
			if (imageUri != null) {
	            // Get the incoming image from the photo gallery 
	            pendingFills.sourceUri = imageUri;
	            ImageLoader loader = new ImageLoader();
	            Bitmap newBitmap = loader.load(this, imageUri);
	            
				onBitmapLoaded(newBitmap);
			}
		}
	}
    
    /**
     * Replaces the current page with a loaded bitmap
     * @param loadedBitmap the loaded bitmap (may be null)
     */
    public void onBitmapLoaded(Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            // A loaded image gets a new file name, so it does not overwrite the previous page.
            settings.setFilePath(this, FileMandalaStore.nextFileName(this));
        	
	    	// The swap holds bitmapLock, as setBitmap and the saves do.
	    	synchronized (bitmapLock) {
	    		bitmap = loadedBitmap;
	    	}
	    	
	    	requestRender();
        }
        
        if (MainActivity.debugMode) Log.d(MainActivity.logTag, "BMP: " + (loadedBitmap == null ? "NULL" : loadedBitmap.getWidth() + "," + loadedBitmap.getHeight()));
    }

    private void addMenuButton(int menuId, int imageId, int action) {
    	View button = findViewById(menuId);
		if (button != null) {
			ImageView image = (ImageView)button.findViewById(R.id.ImageId);
			image.setImageDrawable(getResources().getDrawable(imageId));
			// Calling this again on the same button replaces its image and listener; toggleSound
			// uses that to swap the sound icon.
			button.setOnClickListener(new PageClickListener(this, action));
			
			// Low res devices, set size forced
			if (menuButtonSize > 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
				layoutParams.height = menuButtonSize;
				layoutParams.width = menuButtonSize;
				button.setLayoutParams(layoutParams);
			}
		}        	
    }
    	
	/**
	 * Moves the color picker to its next palette and stores it in the settings
	 */
	final void nextPalette() {
		ColorViewPicker cvp = (ColorViewPicker)this.findViewById(R.id.Color_picker);	
		// Cycles the picker to its next palette and stores it, so it is restored on the next
		// launch.
		int newPalette = cvp.nextPalette();
        settings.setPalette(this, newPalette);
	}

    /** Set dropper mode on/off and sync the dropper toolbar icon state. */
    void setDropperMode(boolean enabled) {
        dropperMode = enabled;
        updateDropperIcon();
    }

    /**
	 * Get the initial bitmap as reading the last used in settings, or the first template, or just created. 
	 * @return current bitmap.
	 */
	private Bitmap loadInitialBitmap() {
		Bitmap bitmap = null;
		
		if (!TextUtils.isEmpty(settings.filePath) ) {
			// Read from the app directory
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), 
					"/Mandalas/" + settings.filePath));
		
			// Default, load last used
			try {
				bitmap = BitmapIO.loadStream(this, getContentResolver().openInputStream(uri));
			} catch (Exception e) {
				AppUtil.showToast(this, e.getLocalizedMessage());
				bitmap = null;
			}
		} 
		
		if (bitmap == null) {
			// Load the first template
			bitmap = BitmapIO.loadAsset(this, AppUtil.formatWith("mandalas/man%03d.png", 1));
			// Even the first template gets a fresh file name, so saving never writes over an
			// earlier saved page.
			settings.setFilePath(this, FileMandalaStore.nextFileName(this));
		}
		
		// Give up ! 
		if (bitmap == null) {
			// Clearing the path turns autosave off for the placeholder below.
			settings.filePath = "";
			
    		// Create 100x100 temp image (will not be saved)
    		bitmap = MainActivity.createBitmapSafe(100, 100, Bitmap.Config.ARGB_8888);
        
    		Canvas bitmapcanvas = new Canvas(bitmap);
    		Paint bitmappaint = new  Paint();
    		bitmappaint.setDither(true);
    		bitmappaint.setStyle(Paint.Style.FILL); 
    		// Opaque red ARGB filling the whole 100x100 placeholder.
    		bitmappaint.setColor(0xffff0000);
    		bitmapcanvas.drawRect(0, 0, 100, 100, bitmappaint);
		}

		return bitmap;
	}
		
	private File getCurrentSaveFile() {
		// Autosave first so the returned file matches the bitmap on screen.
		autoSave();
		
		return BitmapIO.fileFor(this, settings.filePath, 2, false);
	}

	/**
	 * Handle the template and file dialog selections
	 * @param templateName name of preloaded bitmap to load
	 * @param savedFilepath name of saved bitmap to load
	 */
	public void loadTemplate(String templateName, String savedFilepath)
    {		
		// Remove from pre-load list
		if (!TextUtils.isEmpty(templateName))
			markFeatureUsed(templateName);
    	
		// If loading new
		boolean newPage = (savedFilepath == null || !savedFilepath.equals(settings.filePath)); 
		
		// If new page, save previous
		if (newPage) {
			autoSave();
		}
		
        rateManager.incrementStatus();		

		// Clear current undo history
		synchronized (undoStack) {
			// History is cleared before loading and even if the load fails, so a failed load
			// leaves the old bitmap with no undo steps.
			undoStack.clearAll();
		}
		
		 Bitmap newBitmap = null;
		
		// Set new page
        if (!TextUtils.isEmpty(templateName)) {
        	trackEvent("PaintMandalas.New.Template", templateName);
        	
       		newBitmap = BitmapIO.loadAsset(this, String.format("mandalas/%s", templateName));
        		
       		// Create a new filename for the image
			settings.setFilePath(this, FileMandalaStore.nextFileName(this));
        	
        } else if (!TextUtils.isEmpty(savedFilepath)) {
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), 
					"/Mandalas/" + savedFilepath));
			
			try {
				newBitmap = BitmapIO.loadStream(this, getContentResolver().openInputStream(uri));
			} catch (Exception e) {
		        AppUtil.showToast(this, e.getLocalizedMessage());
			}

			// Update selected image for autosave
			settings.setFilePath(this, savedFilepath);
        }

		// Set new bitmap if loaded ok from either above
        if (newBitmap != null) {
        	// As in onBitmapLoaded, the swap holds bitmapLock.
        	synchronized (bitmapLock) {
                bitmap = newBitmap;
    		}
        	
        	requestRender();
        }
    }
	
	/**
	 * Share message action
	 */
	private void shareApp() {
		 try
         {
             Intent sei = new Intent(Intent.ACTION_SEND);
             sei.setType("text/plain");
             sei.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
             String shareBody = "\n" + getResources().getString(R.string.shareapptext) + "\n"; 
             sei.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=com.dorreza.paintmandalas\n");
             this.startActivity(Intent.createChooser(sei, getResources().getString(R.string.but_share)));  
         } catch (Exception e)
         {}		
	}

	/**
	 * Rate this app on the Play store
	 */
	private void rateApp() {
        // Marking the prompt as dismissed stops it from offering again after the user has gone to
        // the store.
        rateManager.markDismissed(this, true);

		final String appPackageName = this.getPackageName();
        try {
            // The market: scheme needs a store app; without one, ActivityNotFoundException falls
            // back to the web page.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
	}

    /**
     * Create a bitmap, retrying up to 10 times and then falling back to a smaller image if it fails
     * @param width bitmap width
     * @param height bitmap height
     * @param config bitmap config
     * @return the new bitmap or fallback, or null if a size is 0.
     */
	public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
		// A zero width or height returns null; negative sizes go on to createBitmap.
		if (width == 0 || height == 0)
			return null;
		
		// Retry up to 10 times
		for (int ii =0; ii < 10; ii++) {
			try {
				return Bitmap.createBitmap(width, height, config);
			}

			catch (OutOfMemoryError e) {
				System.gc();

				// Back off 25 ms more each time
				try {
					// The pauses are 0, 25, 50 … 225 ms, adding up to at most 1125 ms over the 10
					// attempts.
					Thread.sleep(ii*25);
				} catch (InterruptedException e1) {}
			}
		}

	    // This final 100x100 attempt is not inside the try, so an OutOfMemoryError here reaches
	    // the caller.
	    return Bitmap.createBitmap(100, 100, config);
	}
	    	
    /**
     * Turn on/off music
     */
    private void toggleSound() {
    	settings.toggleMusic(this);

        // Set menu item image
		addMenuButton(R.id.menuId05, settings.musicOn ? R.drawable.butsoundon : R.drawable.butsoundoff, 5);
	
        if (settings.musicOn) {
        	playMusic(this); 
        }
        else {
          	pauseMusic(this);
        }    	
    }

	/**
	 * Start the default music on repeat
	 * @param a the activity context
	 */
	public void playMusic(Activity a) {
        try {
        	// Nothing plays until startMusic has set musicStarted.
        	if (musicStarted) {
        		a.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        		// One player is created and reused; pauseMusic keeps its position, so start
        		// resumes the track.
        		if (mp == null) {
        			mp = MediaPlayer.create(this, R.raw.song);
        			// Half volume on both channels.
        			mp.setVolume(musicVolume, musicVolume);
        			mp.setLooping(true);
        		}
        		if (mp != null) {
        			mp.start();
        		}
        	}
        }
        catch (Exception e) {}    	
	}

	/**
	 * Pause the current music, but don't kill it
	 * @param a the activity context
	 */
    public void pauseMusic(Activity a) { 
    	try {
    		// The volume stream is set even when pausing, so the hardware keys keep controlling
    		// music volume.
    		a.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		if (mp != null) {
    			mp.pause();
    		}
    	}
    	catch (Exception e) {}    	
    }
    
	/**
	 * Publish the current page if its signature is valid
	 */
	public void publishMandala() {
		File bitmapFile = getCurrentSaveFile();
		// The page is read back from disk through loadInitialBitmap, so it reflects the autosave
		// just done in getCurrentSaveFile. If that read fails, this falls back to the first
		// template and assigns a new file name.
		Bitmap bm = loadInitialBitmap();
		int signature = SignatureValidator.validate(bm);

		// A signature of 0 blocks publishing; any other value is passed on to PublishHelper.
		if (signature == 0) {
			AppUtil.showToast(this,R.string.err_publish_signature);
		} else {
			new PublishHelper(this,bm,bitmapFile,signature).showPublishDialog();
		}
	}


	/**
	 * Init Analytics tracker
	 */
	private synchronized void initAnalytics() {
    	if (tracker == null) {
    		com.google.android.gms.analytics.h analytics = com.google.android.gms.analytics.h.a(this);
    		if (analytics != null) {
    			analytics.a(30 * 60); // 30 minutes
            
    			tracker = analytics.a("UA-XXXXXXXX-X");
    			if (tracker != null) {
    				tracker.a(true);
    				tracker.c(true);
    				tracker.b(true);
    			}        
    		}
    	}
    }

    /**
     * Send to analytics that the given screen is being viewed.
     * @param name of the screen
     * @return the tracker.
     */
	public synchronized com.google.android.gms.analytics.r trackScreen(String name) 
	{
    	// Do Nothing !
		if (debugMode) {
			return null;
		}
    	
    	if (tracker == null)
    		initAnalytics();
    	
    	if (tracker != null && !TextUtils.isEmpty(name)) {
        	tracker.c(true);      
    		tracker.a(name);
    		tracker.a(new com.google.android.gms.analytics.l().a()); 
    	}
        
        return tracker;
    }	

    /**
     * Send an event to analytics
     * @param category the event category
     * @param action the event action
     * @return the tracker.
     */
    public synchronized com.google.android.gms.analytics.r trackEvent(String category, String action) 
    {
		// Do Nothing !
		if (debugMode) {
			return null;
		}
	
    	if (tracker == null)
    		initAnalytics();
    	
    	// An event is sent only when both category and action are non-empty.
    	if (tracker != null && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
        	tracker.c(true);
        	// build and send an hit
        	tracker.a(new com.google.android.gms.analytics.m().a(category).b(action).a()); 
    	}
        
        return tracker;
    }

    /**
     * Small test of triangle numbers function
     * @return 21
     */
    private int sumTriangularA() {
        // Adds 1 to 6, giving 21.
        int x=0,sum=0;
        for (int nn = 0; nn < 6; nn++) {
            x = x + 1;
            sum = sum + x;
        }
        return sum;
    }

    /**
     * Same sum with a while loop, also 21.
     */
    private int sumTriangularB() {
        int x=0,nn=0,sum=0;
        while (nn < 6) {
            nn++;
            x = x + 1;
            sum = sum + x;
        }
        return sum;
    }

    /**
     * Same sum with the counter as the addend, also 21; logs each step.
     */
    private int sumTriangularC() {
        int sum=0;
        for (int x=1; x<=6; x++) {
            Log.d("@@@ Test", "x="+x);
            sum = sum + x;
        }
        return sum;
    }
}
