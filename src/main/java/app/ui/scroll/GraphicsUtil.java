/*
 * Holds process-wide drawing state that init sets up: the activity, its assets, a handler and one
 * shared Paint. Static helpers load bitmaps, gzip data and text from those assets and draw onto a
 * Canvas. Bitmap loading opens an asset and decodes it with options chosen by file type, then
 * rescales it by TouchTracker.scale unless that is near 1. Every draw helper goes through toAlpha,
 * so the scale field both gates and multiplies opacity. The sprite, mirror and rect helpers all
 * end in drawSpriteRegion. Each call overwrites the shared Paint's color and alpha, so no call can
 * rely on settings left by an earlier one.
 */
package app.ui.scroll;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;

public abstract class GraphicsUtil {
	private static Activity activity;
	private static ViewGroup rootView;
	private static AssetManager assets;
	private static Resources resources;
	private static Handler handler;
	private static Paint paint;
	public static final PaintFlagsDrawFilter drawFilter;
	private static Random random;
	public static final char[] whitespaceChars;
	/**
	 * Opacity multiplier read by toAlpha. It is 0 until init sets it to 1, so before init every
	 * draw helper draws nothing.
	 */
	private static float scale;
	private static ActivityManager activityManager;
	private static int pid;
	private static int[] pidArray;

	static {
		// Flag 1 turns on anti-aliasing for the shared paint that the draw helpers reuse.
		GraphicsUtil.paint = new Paint(1);
		// Callers can set this filter on a canvas to add the anti-alias and bitmap-filter paint
		// flags (1 and 2).
		drawFilter = new PaintFlagsDrawFilter(0, 3);
		// Seeding from the clock gives each run a different sequence.
		GraphicsUtil.random = new Random(System.currentTimeMillis());
		whitespaceChars = new char[] {
				' ', '\n'
		};
	}

	/**
	 * Multiplies the opacity by scale and maps it to a paint alpha from 0 to 255. A zero or
	 * negative value or scale gives 0, which callers treat as draw nothing, and anything at 0.98
	 * or above snaps to fully opaque. With scale 1, a value of 0.5 gives round(127.5) = 128.
	 */
	private static int toAlpha(final float value) {
		if (GraphicsUtil.scale <= 0.0f || value <= 0.0f) {
			return 0;
		}
		final float scaled = value * GraphicsUtil.scale;
		if (scaled >= 0.98f) {
			return 255;
		}
		return Math.round(scaled * 255.0f);
	}

	/**
	 * Returns a random int between from and to, both ends included, with the two limits in either
	 * order. For from 2 and to 5 the modulus is 4, so the result is 2 plus 0..3; for from 5 and to
	 * 2 it is 5 minus 0..3.
	 */
	public static int randomInRange(final int from, final int to) {
		int result = from;
		if (to == from) {
			result = from;
		} else if (to < from) {
			result = from - Math.abs(GraphicsUtil.random.nextInt()) % (from - to + 1);
		} else {
			result = from + Math.abs(GraphicsUtil.random.nextInt()) % (to - from + 1);
		}
		return result;
	}

	public static Activity getActivity() {
		return GraphicsUtil.activity;
	}

	public static Bitmap loadBitmap(final String path) {
		return loadBitmapScaled(path, TouchTracker.scale, false);
	}

	/**
	 * Unless factor is within 0.05 of 1, the decoded bitmap is resampled through a filtered scale
	 * matrix; near 1 the work passes to decodeBitmap with no resampling. A failed decode or any
	 * exception returns null, and the finally block closes the stream in every case.
	 */
	private static Bitmap loadBitmapScaled(final String path, final float factor, final boolean argb4444) {
		Bitmap bitmap = null;
		if (!(Math.abs(factor - 1.0f) < 0.05f)) {
			InputStream stream = null;
			try {
				BitmapFactory.Options options = null;
				if (argb4444) {
					options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				}
				// A .jpg path replaces any ARGB_4444 request with purgeable RGB_565 options, so
				// the 4444 flag only affects other file types.
				if (path.endsWith(".jpg")) {
					options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
				}
				stream = GraphicsUtil.assets.open(path);
				if (options == null) {
					bitmap = BitmapFactory.decodeStream(stream);
				} else {
					bitmap = BitmapFactory.decodeStream(stream, null, options);
				}
				if (bitmap == null) {
					return bitmap;
				}
				final int width = bitmap.getWidth();
				final int height = bitmap.getHeight();
				final Matrix matrix = new Matrix();
				matrix.postScale(factor, factor);
				// Builds a new bitmap at factor times the original size; with factor 0.5, a
				// 200x100 image becomes 100x50.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception closeError) {
						closeError.printStackTrace();
					}
				}
			}
		}
		return decodeBitmap(path, argb4444);
	}

	/**
	 * Same as loadBitmap, but non-JPEG assets can be decoded as ARGB_4444. BitmapCache loads
	 * through here.
	 */
	public static Bitmap loadBitmapWithConfig(final String path, final boolean argb4444) {
		return loadBitmapScaled(path, TouchTracker.scale, argb4444);
	}

	/**
	 * Must run before any asset loading or drawing. It stores the asset manager that every loader
	 * reads and creates the handler on the calling thread's looper. It also sets scale to 1 so
	 * that toAlpha lets drawing through.
	 */
	public static void init(final Activity activity, final ViewGroup rootView) {
		GraphicsUtil.pid = android.os.Process.myPid();
		GraphicsUtil.pidArray = new int[1];
		GraphicsUtil.pidArray[0] = GraphicsUtil.pid;
		GraphicsUtil.activity = activity;
		GraphicsUtil.rootView = rootView;
		final Resources resources = GraphicsUtil.activity.getResources();
		GraphicsUtil.resources = resources;
		GraphicsUtil.assets = resources.getAssets();
		GraphicsUtil.activityManager = (ActivityManager) activity.getSystemService("activity");
		GraphicsUtil.handler = new Handler();
		GraphicsUtil.scale = 1.0f;
	}

	/**
	 * Fills the rectangle with color, replacing the color's own alpha with the one derived from
	 * alpha. Nothing is drawn when that alpha works out to 0.
	 */
	public static void fillRect(final Canvas canvas, final float x, final float y, final float width, final float height, final int color, final float alpha) {
		final int paintAlpha = toAlpha(alpha);
		if (paintAlpha > 0) {
			GraphicsUtil.paint.setColor(color);
			GraphicsUtil.paint.setStyle(Paint.Style.FILL);
			GraphicsUtil.paint.setAlpha(paintAlpha);
			canvas.drawRect(x, y, x + width, y + height, GraphicsUtil.paint);
		}
	}

	/**
	 * Draws the bitmap unscaled at full opacity, clipped to its own bounds. save and restore keep
	 * the clip from affecting later draws.
	 */
	public static void drawBitmap(final Canvas canvas, final Bitmap bitmap, final float x, final float y) {
		final int alpha = toAlpha(1.0f);
		if (alpha > 0) {
			GraphicsUtil.paint.setAlpha(alpha);
			canvas.save();
			canvas.clipRect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
			canvas.drawBitmap(bitmap, x, y, GraphicsUtil.paint);
			canvas.restore();
		}
	}

	public static void drawBitmapTransformed(final Canvas canvas, final Bitmap bitmap, final float x, final float y, final float scaleX, final float scaleY, final float rotation, final boolean mirrored, final float alpha) {
		drawSpriteRegion(canvas, bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), x, y, scaleX, scaleY, rotation, mirrored, alpha);
	}

	public static void drawBitmapMirrored(final Canvas canvas, final Bitmap bitmap, final float x, final float y, final boolean mirrored) {
		drawBitmapTransformed(canvas, bitmap, x, y, 1.0f, 1.0f, 0.0f, mirrored, 1.0f);
	}

	public static void drawSpriteFrame(final Canvas canvas, final Bitmap bitmap, final int frame, final int frameWidth, final int frameHeight, final float x, final float y) {
		drawSpriteFrameMirrored(canvas, bitmap, frame, frameWidth, frameHeight, x, y, false);
	}

	/**
	 * Frames sit row by row on the sheet, with columns = bitmap width / frameWidth. For a 256-wide
	 * sheet with 64-wide frames there are 4 columns, so frame 6 is read from column 2, row 1:
	 * source (128, frameHeight). A zero frameWidth, or a sheet narrower than one frame, draws
	 * nothing.
	 */
	public static void drawSpriteFrameMirrored(final Canvas canvas, final Bitmap bitmap, final int frame, final int frameWidth, final int frameHeight, final float x, final float y, final boolean mirrored) {
		if (frameWidth > 0) {
			final int columns = bitmap.getWidth() / frameWidth;
			if (columns > 0) {
				drawSpriteRegion(canvas, bitmap, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, x, y, 1.0f, 1.0f, 0.0f, mirrored, 1.0f);
			}
		}
	}

	/**
	 * Places the srcWidth by srcHeight region at x,y, rotated by rotation degrees about that point
	 * and then scaled. The bitmap is drawn shifted by -srcX,-srcY so the region lands at the local
	 * origin, and a clip hides the rest of it. The inner save/restore pair undoes the clip and the
	 * outer pair undoes the transform.
	 */
	public static void drawSpriteRegion(final Canvas canvas, final Bitmap bitmap, final int srcX, final int srcY, final int srcWidth, final int srcHeight, final float x, final float y, final float scaleX, final float scaleY, final float rotation, final boolean mirrored, final float alpha) {
		final int paintAlpha = toAlpha(alpha);
		if (paintAlpha > 0) {
			canvas.save();
			canvas.translate(x, y);
			if (rotation != 0.0f) {
				canvas.rotate(rotation);
			}
			canvas.scale(scaleX, scaleY);
			// Flipping the x axis and then shifting by the region width keeps the mirrored region
			// covering 0..srcWidth instead of extending left of x.
			if (mirrored) {
				canvas.scale(-1.0f, 1.0f);
				canvas.translate(-srcWidth, 0.0f);
			}
			GraphicsUtil.paint.setAlpha(paintAlpha);
			canvas.save();
			canvas.clipRect(0.0f, 0.0f, 0.0f + srcWidth, 0.0f + srcHeight);
			canvas.drawBitmap(bitmap, 0.0f - srcX, 0.0f - srcY, GraphicsUtil.paint);
			canvas.restore();
			canvas.restore();
		}
	}

	/**
	 * Stretches the rect region of the bitmap onto rectF. Each axis scales by destination size
	 * over source size, so a 32x32 source drawn into a 64x48 destination scales by 2 and 1.5.
	 */
	public static void drawRectScaled(final Canvas canvas, final Bitmap bitmap, final Rect rect, final RectF rectF, final float alpha) {
		if (toAlpha(alpha) > 0) {
			final int srcWidth = rect.right - rect.left;
			final int srcHeight = rect.bottom - rect.top;
			drawSpriteRegion(canvas, bitmap, rect.left, rect.top, srcWidth, srcHeight, rectF.left, rectF.top, (rectF.right - rectF.left) / srcWidth, (rectF.bottom - rectF.top) / srcHeight, 0.0f, false, alpha);
		}
	}

	/**
	 * The 0.001 tolerance is strict: 1.0 and 1.0005 match, while 1.0 and 1.002 do not.
	 */
	public static boolean approxEquals(final float a, final float b) {
		return approxEqualsWithin(a, b, 0.001f);
	}

	public static boolean approxEqualsWithin(final float a, final float b, final float tolerance) {
		return Math.abs(a - b) < tolerance;
	}

	/**
	 * Tests whether point x,y lies inside the rectangle given by left, top, width and height,
	 * counting its edges as inside.
	 */
	public static boolean overlapsRect(final float x, final float y, final float left, final float top, final float width, final float height) {
		return !(top + height < y)&& !(top > y)&& !(left + width < x)&& !(left > x);
	}

	/**
	 * Decodes the asset at its stored size, with the same option rules as loadBitmapScaled. Any
	 * exception is printed and gives null, and the stream is closed either way.
	 */
	private static Bitmap decodeBitmap(final String path, final boolean argb4444) {
		Bitmap bm = null;
		InputStream stream = null;
		try {
			BitmapFactory.Options options = null;
			if (argb4444) {
				options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			if (path.endsWith(".jpg")) {
				options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
			}
			stream = GraphicsUtil.assets.open(path);
			if (options == null) {
				bm = BitmapFactory.decodeStream(stream);
			} else {
				bm = BitmapFactory.decodeStream(stream, null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
			}
		}
		return bm;
	}

	public static ViewGroup getRootView() {
		return GraphicsUtil.rootView;
	}

	/**
	 * Opens the asset as gzip and wraps the decompressed data for reading binary values; on
	 * success the caller owns the returned stream and must close it. If opening the asset or
	 * reading the gzip header fails, the streams opened so far are closed and null is returned.
	 */
	public static DataInputStream openGzipData(final String path) {
		Log.v("load xd data", path);
		GZIPInputStream gzipInputStream = null;
		InputStream stream = null;
		DataInputStream dataInputStream = null;
		try {
			stream = GraphicsUtil.assets.open(path);
			gzipInputStream = new GZIPInputStream(stream);
			dataInputStream = new DataInputStream(gzipInputStream);
			return dataInputStream;
		} catch (Exception e) {
			if (gzipInputStream != null) {
				try {
					gzipInputStream.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
			}
		}
        return null;
	}

	/**
	 * True when the width by height box at x,y touches or overlaps the region from 0,0 to
	 * viewWidth,viewHeight. A box ending exactly at 0 still counts.
	 */
	public static boolean overlapsViewport(final float x, final float y, final float width, final float height, final float viewWidth, final float viewHeight) {
		return !(0.0f + viewHeight < y)&& !(0.0f > y + height)&& !(0.0f + viewWidth < x)&& !(0.0f > x + width);
	}

	public static AssetManager getAssets2() {
		return GraphicsUtil.assets;
	}

	/**
	 * Reads the asset with one read into a buffer sized by available() and decodes the bytes with
	 * the platform default charset. An IOException gives an empty string. Both streams are closed
	 * in finally, and errors from closing are ignored.
	 */
	public static String readTextAsset(final String path) {
		String text = "";
		BufferedInputStream bufferedInputStream = null;
		InputStream stream = null;
		try {
			stream = GraphicsUtil.assets.open(path);
			bufferedInputStream = new BufferedInputStream(stream);
			final byte[] bytes = new byte[bufferedInputStream.available()];
			bufferedInputStream.read(bytes);
			text = new String(bytes);
		} catch (IOException ioException) {
			text = "";
		} finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {}
        }
		return text;
	}

	public static Handler getHandler() {
		return GraphicsUtil.handler;
	}

	public static Paint getPaint() {
		return GraphicsUtil.paint;
	}
}
