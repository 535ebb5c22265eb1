package com.cyvoza.stats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cyvoza.stats.imageloader.ImageLoadTask;

import java.lang.ref.WeakReference;

/**
 * A placeholder drawable that keeps a weak reference to the task loading its image.
 */

public class LoadingDrawable extends ColorDrawable {
    private final WeakReference<ImageLoadTask> taskRef;

    /**
     * Black placeholder shown while the load runs. The task is held weakly, so the view does not
     * keep it alive.
     */
    public LoadingDrawable(ImageLoadTask task) {
        super(Color.BLACK);
        taskRef = new WeakReference<ImageLoadTask>(task);
    }

    /**
     * May return null once the task has been collected.
     */
    public ImageLoadTask getTask() {
        return taskRef.get();
    }
}
