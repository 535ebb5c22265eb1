package com.cyvoza.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvoza.stats.imageloader.ImageLoader;
import com.cyvoza.stats.imageloader.ImageLoaderBuilder;
import com.cyvoza.stats.imageloader.ImageLoadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for stream reading, date and duration text, network checks and icon loading.
 * Nothing here holds state except the shared loader.
 */
public class ImageLoadUtils {
	
	private static ImageLoader sharedLoader;
	
    // Reads an InputStream and converts it to a String.
    public static String readStream(InputStream is) {
        // The reader uses the platform default charset. Every line, including the last, gets a
        // trailing "\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
        } catch (Exception e) {
            // On a read error the text read so far is still returned.
            e.printStackTrace();
        } finally {
        	try {
				// The caller's stream is always closed here, even after a failure.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
       
        return builder.toString();
    }

    @SuppressLint("DefaultLocale")
	public static String formatDate(Calendar date) {
		Locale locale = Locale.getDefault();
		
		// Builds month short name, day, year, then a two-digit hour and minute with AM/PM attached
		// with no space. Calendar.HOUR runs 0-11, so 12 o'clock prints as 00.
		return date.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale) + "/" 
			+ date.get(Calendar.DAY_OF_MONTH) + "/" + date.get(Calendar.YEAR)
			+ " " + String.format("%02d", date.get(Calendar.HOUR))
			+ ":" + String.format("%02d", date.get(Calendar.MINUTE))
			+ date.getDisplayName(Calendar.AM_PM, Calendar.SHORT, locale);
	}
    
    @SuppressLint("DefaultLocale")
	public static String formatDuration(long ms) {
	    // Under one hour gives minutes and seconds, e.g. 125000 ms gives "02m 05s".
	    if (TimeUnit.MILLISECONDS.toHours(ms) < 1) {
	    	return String.format("%02dm %02ds", 
	            	TimeUnit.MILLISECONDS.toMinutes(ms),
	            	TimeUnit.MILLISECONDS.toSeconds(ms) - 
	            	TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
	    	); 
	    } else if (TimeUnit.MILLISECONDS.toHours(ms) < 10) {
	    	return String.format("%01dh %02dm %02ds", 
	            	TimeUnit.MILLISECONDS.toHours(ms),
	            	TimeUnit.MILLISECONDS.toMinutes(ms) -
	            	TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
	            	TimeUnit.MILLISECONDS.toSeconds(ms) - 
	            	TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
	    	); 
	    } else {
	    	return String.format("%02dd, %02dh, %02dm, %02ds", 
	            	TimeUnit.MILLISECONDS.toDays(ms),
	    			TimeUnit.MILLISECONDS.toHours(ms) -
	    			TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(ms)),
	            	TimeUnit.MILLISECONDS.toMinutes(ms) -
	            	TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
	            	TimeUnit.MILLISECONDS.toSeconds(ms) - 
	            	TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
	    	); 
	    }
	}

    /** 
     * A shared ImageLoader singleton with memory and disk caching.
     * The disk cache lives in the app's external files directory.
     */
    public static ImageLoader getLoader(Context context) {
    	// Built on the first call only; later calls return the same loader and ignore their
    	// context.
    	if (sharedLoader == null) {
    		File dir = context.getExternalFilesDir(null);
    	    ImageLoaderBuilder builder = new ImageLoaderBuilder();
    	    builder.setMemoryCacheEnabled(true).useDefaultMemoryCacheSize();
    	    builder.setDiskCacheEnabled(true).setDiskCacheDir(dir);
    	    sharedLoader = builder.build();
    	}
    	return sharedLoader;
    }

	/**
	 * Returns null for a null view, for a drawable that is not a LoadingDrawable, or once the
	 * weakly held task has been collected.
	 */
	public static ImageLoadTask getLoadTask(ImageView imageView) {
		if (null != imageView) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof LoadingDrawable) {
				final LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
				return loadingDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * Load a large item icon from the internal icon directory.
	 @param iconName The name of the icon.
	 @param iconView The UI component that will show the icon.
	 @param context The context used to find the icon directory.
	 */
	public static void loadItemIcon(String iconName, ImageView iconView, Context context) {
		// An empty name shows the placeholder recipe icon instead of looking for a file.
		if (iconName.isEmpty()) {
			iconView.setImageResource(R.drawable.recipe_lg);
		} else {
			try {
				/// Check the icon cache first to see if item icons are already loaded.
				File internalDir = context.getDir("itemIcons", Context.MODE_PRIVATE);
				StringBuilder fileBuilder = new StringBuilder();
				// Path is <itemIcons dir>/<iconName>_lg.png, e.g. "x" becomes ".../x_lg.png".
				fileBuilder.append(internalDir.getAbsolutePath());
				fileBuilder.append(File.separator);
				fileBuilder.append(iconName);
				fileBuilder.append("_lg.png");
				File file = new File(fileBuilder.toString());

				if (file.exists()) {
					Bitmap itemIcon = BitmapFactory.decodeFile(file.getAbsolutePath());
					iconView.setImageBitmap(itemIcon);
				} else {
					Toast.makeText(context, "Couldn't load " + iconName + " icon, try updating hero data.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				/// Don't display failure message, just skip the icon.
			}
		}
	}

	/**
	 * Check if we're on something other than a cellular connection
	 */
	public static boolean isUnmeteredNetwork(Context context) {

		// Returns false when there is no active network or background data is turned off.
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		boolean result = false;

		if (null != info && cm.getBackgroundDataSetting()) {
			final int nType = info.getType();

			switch (nType) {
				// Only Wi-Fi, Ethernet and WiMAX count as unmetered; every other type, including
				// mobile, leaves the result false.
				case ConnectivityManager.TYPE_WIFI:
					/// Fall Through
				case ConnectivityManager.TYPE_ETHERNET:
					/// Fall through
				case ConnectivityManager.TYPE_WIMAX:
					result = true;
					break;
			}
		}
		return result;
	}

	/**
	 * Check if an icon needs to actually be loaded, cancelling a load task for a different icon.
	 * @param iconName The icon to load.
	 * @param imageView The UI component to which the task is bound.
	 * @return false if a task for the same icon is already bound to the view.
	 */
	public static boolean shouldLoadIcon(String iconName, ImageView imageView) {
		boolean shouldLoad = true;
		final ImageLoadTask task = getLoadTask(imageView);

		if (task != null) {
			// A task with no URL is treated as a different icon and cancelled.
			final String url = task.url;
			// cancel(true) may interrupt the running worker thread.
			if (null == url || ! url.equals(iconName)) {
				/// Icons don't match, cancel load and continue.
				task.cancel(true);
			} else {
				/// The new icon and old icon match;
				shouldLoad = false;
			}
		}

		return shouldLoad;
	}

	/**
	 * Starts an asynchronous load of an icon into a view.
	 * @param iconName The icon to load.
	 * @param iconView The component that will contain the icon.
	 * @param context Context passed to the load task.
	 */
	public static void loadImage(String iconName, ImageView iconView, Context context) {
		if (ImageLoadUtils.shouldLoadIcon(iconName, iconView)) {
			try {
				/// Run on the thread pool so several icons can load at once
				ImageLoadTask task =  new ImageLoadTask(iconView, context);
				// The placeholder must be set before the task starts, so that a later
				// shouldLoadIcon on this view finds this task.
				iconView.setImageDrawable(new LoadingDrawable(task));
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iconName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Load a full sized hero icon from the internal icon directory.
	 * @param iconName The name of the icon.
	 * @param iconView The UI component that will show the icon.
	 * @param context The context used to find the icon directory.
	 */
	public static void loadHeroIcon(String iconName, ImageView iconView, Context context) {

		// An empty name clears the view rather than showing a placeholder.
		if (iconName.isEmpty()) {
			iconView.setImageDrawable(null);
		} else {
			try {
				/// Check the icon cache first to see if hero icons are already loaded.
				File internalDir = context.getDir("HeroIcons", Context.MODE_PRIVATE);
				StringBuilder fileBuilder = new StringBuilder();
				// Path is <HeroIcons dir>/<iconName>_full.png.
				fileBuilder.append(internalDir.getAbsolutePath());
				fileBuilder.append(File.separator);
				fileBuilder.append(iconName);
				fileBuilder.append("_full.png");
				File file = new File(fileBuilder.toString());

				if (file.exists()) {
					Bitmap heroIcon = BitmapFactory.decodeFile(file.getAbsolutePath());
					iconView.setImageBitmap(heroIcon);
				} else {
					Toast.makeText(context, "Couldn't load " + iconName + " icon, try updating hero data.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
		}
	}
}
