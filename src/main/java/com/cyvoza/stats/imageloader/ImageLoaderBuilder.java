package com.cyvoza.stats.imageloader;

import java.io.File;

/**
 * Configures and builds an ImageLoader. Both caches are off until enabled.
 */
public class ImageLoaderBuilder {

	boolean memoryCacheEnabled;
	int memoryCacheSize;
	boolean diskCacheEnabled;
	File diskCacheDir;

	public ImageLoaderBuilder setMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	/**
	 * An eighth of the memory the VM may use, in bytes.
	 */
	public ImageLoaderBuilder useDefaultMemoryCacheSize() {
		memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		return this;
	}

	public ImageLoaderBuilder setDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public ImageLoaderBuilder setDiskCacheDir(File dir) {
		diskCacheDir = dir;
		return this;
	}

	public ImageLoader build() {
		return new ImageLoader(memoryCacheEnabled ? memoryCacheSize : 0,
				diskCacheEnabled ? diskCacheDir : null);
	}
}
