package com.cyvoza.stats.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyvoza.stats.ImageLoadUtils;

import java.lang.ref.WeakReference;

/**
 * Loads one image through the shared loader and shows it in its view, unless the view has moved
 * on to another task meanwhile. Run it with the image URL.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * The URL being loaded; null until the task runs.
	 */
	public String url;

	final WeakReference<ImageView> viewRef;
	final Context context;

	public ImageLoadTask(ImageView imageView, Context context) {
		this.viewRef = new WeakReference<ImageView>(imageView);
		this.context = context.getApplicationContext();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		return ImageLoadUtils.getLoader(context).load(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = viewRef.get();
		// The view still shows this task's LoadingDrawable only if no other load replaced it.
		if (!isCancelled() && bitmap != null && imageView != null
				&& ImageLoadUtils.getLoadTask(imageView) == this) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
