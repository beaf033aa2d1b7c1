/*
 * Supplies the page picker with a sorted list of page file names and a 110-pixel thumbnail for
 * each one. On first use it lists the "mandalas" asset folder. loadSection can then swap that list
 * for the ids of one section of the image set index. Each thumbnail is decoded from a same-named
 * .jpg under "mandalas2". It is stamped with a tick badge or a "new" badge and kept in a bitmap
 * cache. Every public method is synchronized, so the name list and cache change under one lock.
 */
package com.dorreza.paintmandalas;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.DraviZo.images.BitmapCache;
import com.DraviZo.images.BitmapLoader;

import java.util.ArrayList;
import java.util.Collections;

public class AssetPageLoader
{
    /**
     * Holds decoded thumbnails under "ASSET_" plus the file name, and the shared badge bitmaps
     * under "TICK" and "NEW".
     */
    private BitmapCache cache = new BitmapCache(300,500);
    private ArrayList pageNames = new ArrayList();
    private final ImageSetCache index;
    private final MainActivity activity;
    /**
     * Set once by ensureLoaded and never reset, so the asset folder is listed only once per
     * loader.
     */
    private boolean loaded = false;
    private Paint paint; 

    public AssetPageLoader(MainActivity activity, ImageSetCache index)
    {
        this.activity = activity;
        this.index = index;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    public synchronized int getCount()
    {
    	ensureLoaded();
        return pageNames.size();
    }

    public synchronized Bitmap getBitmap(int position)
    {
    	ensureLoaded();
        return loadThumbnail(nameAt(position));
    }

    public synchronized String getName(int position)
    {
    	ensureLoaded();
        return nameAt(position);
    }

    public synchronized Bitmap getBitmap(String key)
    {
    	ensureLoaded();
        return loadThumbnail(key);
    }

    /**
     * The key must match the one loadThumbnail builds. After eviction the next request decodes
     * again and redraws the badge for the current tick state.
     */
    public synchronized void evict(String filename)
    {
        String key = "ASSET_" + filename;
        cache.remove(key);
    }

    /**
     * Only replaces the list when the index has ids for the section; a null result keeps the
     * current names. Each id gets ".png" appended, so id "x" becomes "x.png". The change lasts
     * only if a getter has already run ensureLoaded. Otherwise the next getter overwrites it with
     * the asset listing.
     */
    public synchronized void loadSection(int sectionIndex)
    {
        String[] ids = index.getIds(sectionIndex);
        if (ids != null)
        {
        	pageNames.clear();
            for (int i = 0; i < ids.length; i++)
            {
                String name = ids[i] + ".png";
                pageNames.add(name);
            }
        }
    }

    //-------------------------------------------------------

    private synchronized ArrayList listAssets()
    {
        // Any failure while listing, including a null result from AssetManager.list, leaves an
        // empty list.
        ArrayList names = new ArrayList();
        try
        {
            AssetManager manager = activity.getResources().getAssets();
            String[] fileNames = manager.list("mandalas");
            for (String s : fileNames)
            {
                names.add(s);
            }
        } 
        catch (Exception e)
        {
        }
        return names;
    }

    private synchronized String nameAt(int position)
    {
        // An out-of-range position gives "" instead of throwing.
        return (position < 0 || position >= pageNames.size()) ? "" : (String)pageNames.get(position);
    }

    private synchronized void ensureLoaded()
    {
        if (!loaded)
        {
            cache.clear();
            pageNames.clear();
            pageNames = listAssets();
            // Names sort in natural String order, so positions follow file names alphabetically.
            Collections.sort(pageNames);
            loaded = true;
        }
    }

    private static String toJpgName(String filename)
    {
        // Drops the last three characters and appends "jpg", so "abc.png" becomes "abc.jpg". The
        // name must have at least three characters.
        return filename.substring(0, filename.length() - 3) + "jpg";
    }

    private synchronized Bitmap loadThumbnail(String filename)
    {
        String key = "ASSET_" + filename;
        Bitmap bm = cache.get(key);

        // A missing or recycled cache entry forces a fresh decode. Badges are drawn into that same
        // cached bitmap, so a cache hit already carries its badge and skips this block.
        if (bm == null || bm.isRecycled())
        {
            bm = BitmapLoader.loadAsset(activity, "mandalas2/" + toJpgName(filename), 110, 110);
            if (bm != null) cache.put(key, bm);
            // A ticked page gets only the tick; the "new" badge is considered only when there is
            // no tick.
            if (isTicked(filename))
            {
                Canvas c = new Canvas(bm);
                Bitmap tick = cache.get("TICK");
                if (tick == null)
                {
                    tick = BitmapLoader.loadResource(activity, R.drawable.tickgreen);
                    if (tick != null) cache.put("TICK", tick);
                }
                if (tick != null)
                {
                    float w = bm.getWidth();
                    // The badge square is a quarter of the width, placed at the bottom-right. Both
                    // axes use the width, which assumes a square thumbnail. For a 110-pixel bitmap
                    // h is 27.5, so the tick fills 82.5 to 110 on both axes.
                    float h = bm.getWidth() * 0.25f;
                    RectF dst = new RectF(w - h, w - h, w, w);
                    c.drawBitmap(tick, null, dst, paint);
                }
            }
            
            else if (isNew(filename))
            {
                Canvas c = new Canvas(bm);
                Bitmap badge = cache.get("NEW");
                if (badge == null)
                {
                    badge = BitmapLoader.loadResource(activity, com.DraviZo.AppUtil.isSpecialLanguage() ? R.drawable.new_es : R.drawable.new_en);
                    if (badge != null) cache.put("NEW", badge);
                }
                if (badge != null)
                {
                    float w = bm.getWidth();
                    // Half the width here, so on a 110-pixel thumbnail the badge covers 55 to 110
                    // on both axes.
                    float h = bm.getWidth() * 0.50f;
                    RectF dst = new RectF(w - h, w - h, w, w);
                    c.drawBitmap(badge, null, dst, paint);
                }
            }
        }
        return bm;
    }

    private boolean isTicked(String filename)
    {
    	// Names shorter than seven characters are never ticked; longer ones defer to the
    	// activity's record of used features.
    	return (filename == null || filename.length() < 7) ? false : activity.isFeatureUsed(filename);
    }
    private static boolean isNew(String filename)
    {
    	// Reads characters 3 to 5 as a number. For "abc190.png" the value 190 is at least 188, so
    	// the page counts as new. A short name or non-digits there give false.
    	if (filename == null || filename.length() < 7) return false;
    	try
        {
	    	int tmp = Integer.parseInt(filename.substring(3, 6));
	    	if (tmp >= 188) return true;
        }
        catch (Exception e){}
      	return false;
    }
}
