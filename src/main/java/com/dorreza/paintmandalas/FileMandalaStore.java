/*
 * Lists the image files in the "Mandalas" folder on external storage and loads their thumbnails on
 * demand. The first access runs scan, which builds one entry per file, sorted newest first. It
 * reuses a cached thumbnail when the file's name and modification date match an earlier load.
 * Otherwise it keeps the file's Uri so loadBitmap can decode the thumbnail later. clear empties
 * the list so the next access rescans. The bitmap cache is kept, so unchanged files need no
 * decoding again.
 */
package com.dorreza.paintmandalas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.DraviZo.images.BitmapCache;
import com.DraviZo.images.BitmapLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FileMandalaStore
{
	private boolean loaded=false;
	private ArrayList entries = new ArrayList();
	private Activity activity = null;
	private BitmapCache bitmapCache;
	
	public FileMandalaStore(Activity activity)
	{
		bitmapCache=new BitmapCache(500,800);
		this.activity=activity;
	}
	
	public synchronized int size() {if (!loaded) scan(); return entries.size();}
	
	public synchronized Bitmap getBitmap(int index)
	{
		if (!loaded) scan();
		if (index<0 || index>=entries.size()) return null;
		MandalaEntry entry = (MandalaEntry) entries.get(index);
		// May be null while the thumbnail is still deferred; getBitmap(Activity, int) decodes it
		// on demand.
		return entry.bitmap;
	}
	
	public synchronized String getName(int index)
	{
		if (!loaded) scan();

		if (index<0 || index>=entries.size()) return null;
		MandalaEntry entry = (MandalaEntry) entries.get(index);
		return entry.name;
	}
	
	public synchronized void clear()
	{
		// Only empties the list; scan appends, so clearing first keeps a rescan from adding
		// duplicate entries.
		loaded=false;
		entries.clear();
	}
	
	/**
	 * Removes only the in-memory entry; deleteFile removes the file on disk.
	 */
	public synchronized void removeAt(int index)
	{
		if (!loaded) scan();

		if (index<0 || index>=entries.size()) return;
		entries.remove(index);
	}
	
	public synchronized Bitmap getBitmap(Activity activity, int index)
	{
		if (!loaded) scan();

		MandalaEntry entry=null;
		if (index<0 || index>=entries.size()) return null;
		entry=(MandalaEntry) entries.get(index);
		return entry.bitmapLoaded ? entry.bitmap : loadBitmap(activity,entry.key);
	}
	
	public synchronized Bitmap loadBitmap(Activity activity, String key)
	{
		// Does not trigger a scan: before the first scan every key misses and null comes back.
		if (!loaded) return null;

		Bitmap thumb=null;
		for (int i=0;i<entries.size();i++)
		{
			MandalaEntry entry = (MandalaEntry)entries.get(i);
			if (!entry.key.equals(key)) continue;
			
			try
       		{
				BitmapFactory.Options options = new BitmapFactory.Options();
		 		options.inScaled=true;
		 		// Decodes at a quarter of each side, so a 2048 by 2048 image becomes a 512 by 512
		 		// thumbnail.
		 		options.inSampleSize=4;
		 		
		 		InputStream istream = activity.getContentResolver().openInputStream(entry.uri);
				try {
					thumb =  BitmapLoader.decodeStream(istream,null, options);
				} finally {
					istream.close();
				}
				// The cache key carries the modification date, so a later rescan of the unchanged
				// file finds this thumbnail. On any exception null is returned and the entry stays
				// unloaded, so the next request tries again.
				bitmapCache.put(key,thumb);
				entry.bitmap = thumb;
		 		entry.bitmapLoaded=true;
		 		return thumb;
       		}
       		catch (Exception e){return null;}
		}

		return null;
	}
	
	private synchronized void scan()
	{
		try
		{
			File mandalasFolder = new File(Environment.getExternalStorageDirectory(), "/Mandalas");
			File files[]=mandalasFolder.listFiles();
			for (File f : files)
			{
				if (!f.isFile()) continue;
				Uri uri = Uri.fromFile(f);
				try
				{
					Date date = new Date(f.lastModified());
					String name=f.getName();
					// The key joins the file name and Date.toString of its modification time. An
					// edited file therefore gets a new key and a fresh thumbnail.
					String key = name+"."+date.toString();
					Bitmap thumb = bitmapCache.get(key);
					if (thumb==null || thumb.isRecycled())
					{
						entries.add(new MandalaEntry(name,date,key,uri));
		 			}
					else
					{
						entries.add(new MandalaEntry(name,thumb,date));
					}
				}
				catch (Exception e){}
			}
		}
		catch (Exception e){}
		
		// A missing folder makes the loop throw, which the outer catch absorbs. The store then
		// ends up empty but loaded, and is not rescanned until clear.
		Collections.sort(entries,new EntryComparator(this));
		
		loaded=true;
	}
	
	/**
	 * The path is resolved inside the "Mandalas" folder. A path that is not a file is ignored
	 * silently. Otherwise a toast reports whether File.delete succeeded, and any exception is
	 * toasted with its message.
	 */
	public static void deleteFile(Activity activity, String path)
	{
		try
		{
			File mandalasFolder = new File(Environment.getExternalStorageDirectory(), "/Mandalas");
			File file = new File(mandalasFolder,path);
			if (file.isFile())
			{
				boolean deleted=file.delete();
				com.DraviZo.AppUtil.showToast(activity,deleted ? R.string.file_removed : R.string.file_removed_err);
		   }
		}
        catch (Exception e) {com.DraviZo.AppUtil.showToast(activity,e.getLocalizedMessage());}
	}
	
	public static String nextFileName(Context c)
	{
		File mandalasFolder = new File(Environment.getExternalStorageDirectory(), "/Mandalas");
		if (mandalasFolder==null) return "default.png";
		
		// Returns the first number from 1 to 4999 whose formatted name is not already a file in
		// the folder. If every one is taken it returns "default.png".
		for (int i=1;i<5000;i++)
		{
			String name=com.DraviZo.AppUtil.formatWith("mandala%03d.png",i);
			File f = new File(mandalasFolder,name);
			if (f!=null && !f.isFile()) return name;
		}
		return "default.png";
	}

	public static boolean fileExists(Context c, String name)
	{
		File mandalasFolder = new File(Environment.getExternalStorageDirectory(), "/Mandalas");
		File file = new File(mandalasFolder,name);
		return file.isFile();
	}
}
