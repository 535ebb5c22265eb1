/*
 * Downloads one icon image in the background. It then passes the decoded bitmap, the icon's name
 * and its LoadType to HeroAndItemLoadingActivity.saveIcon on the UI thread.
 */
package com.cyvoza.stats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Note: the only method that should every be called is execute
 */
class ImageDownloadTask extends AsyncTask<String, Void, Void> {
    String url;
    String iconName;
    Bitmap bitmap;

    final HeroAndItemLoadingActivity activity;
    /**
     * Passed through unchanged to saveIcon so that it can tell hero icons from item icons.
     */
    LoadType loadType;

    public ImageDownloadTask(HeroAndItemLoadingActivity activity, LoadType loadType){
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    protected Void doInBackground(String... params) {
        // execute must be given the URL first and the icon name second. Fewer than two arguments
        // throws here, before the try block.
        url = params[0];
        iconName = params[1];

        try {

            // The URL goes through SteamApi.redirect, so a set steam.api.base property also moves
            // image downloads to that base.
            URL iconURL = new URL(SteamApi.redirect(url));
            HttpURLConnection connection = (HttpURLConnection) iconURL.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            // On any failure bitmap stays null, and decodeStream also returns null for data it
            // cannot decode. saveIcon is called with null in both cases.
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(Void unused) {
        activity.saveIcon(bitmap, iconName, loadType);
    }
}
