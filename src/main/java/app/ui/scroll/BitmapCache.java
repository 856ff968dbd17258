/*
 * Keeps one shared map from asset path to decoded bitmap. Each bitmap is loaded through
 * GraphicsUtil on its first request and reused after that. clear empties the map and drops the
 * shared instance, so the next getInstance builds a fresh one.
 */
package app.ui.scroll;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class BitmapCache {
	static BitmapCache instance;
	private boolean preferArgb4444;
	private HashMap bitmaps;

	static {
		BitmapCache.instance = null;
	}

	public BitmapCache() {
		this.preferArgb4444 = false;
		this.bitmaps = new HashMap();
	}

	public static BitmapCache getInstance() {
		if (BitmapCache.instance == null) {
			BitmapCache.instance = new BitmapCache();
		}
		return BitmapCache.instance;
	}

	public final Bitmap getBitmap(String path) {
		Bitmap bitmap;
		// A failed load stores null, which reads the same as a miss, so the next request for that
		// path tries to load it again.
		if ((bitmap = (Bitmap) this.bitmaps.get(path)) == null) {
			bitmap = GraphicsUtil.loadBitmapWithConfig(path, this.preferArgb4444);
			this.bitmaps.put(path, bitmap);
		}
		return bitmap;
	}

	public final void clear() {
		synchronized (this) {
			this.bitmaps.clear();
			BitmapCache.instance = null;
		}
	}

	public final void remove(String path) {
		this.bitmaps.remove(path);
	}
}
