/*
 * Static helpers for random numbers, clamping, easing, interpolation, bit tests, rectangle math
 * and line reading, plus Android access through a stored Activity. setActivity must run before the
 * resource, asset and vibration helpers, which all read that field; setContext supplies a separate
 * Context, and the external directory path is computed once and cached.
 */
package com.raldador.tar.ai2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import com.raldador.core.ScreenManager;
import com.raldador.tar.data.Rect2;
import com.threed.jpct.SimpleVector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class GameUtils {
	
	private static String externalPath;
	private static Context appContext = null;
	private static Activity activity = null;
	public static Object sharedLock = null;
	
	public static int seed = -1430532625;

	public GameUtils() {
	}
	
	/**
	 * The screen's original width, in pixels.
	 */
	public static int getScreenWidth() {
		return (int)ScreenManager.getInstance().getOrgWidth();
	}
	
	/**
	 * The screen's original height, in pixels.
	 */
	public static int getScreenHeight() {
		return (int)ScreenManager.getInstance().getOrgHeight();
	}
	
	public static int randomInt(int min, int max) {
		// The upper bound is exclusive: randomInt(2, 5) floors 2 + 3r for r in [0, 1), giving 2 to
		// 4, and the clamp holds that range.
		return clampInt(min, max - 1,(int)Math.floor(min + (max - min) * Math.random()));
	}
	
	public static float randomFloat(float min, float max) {
		return clampFloat(min, max, (float)(min + (max - min) * Math.random()));
	}
	
	public static int clampInt(int min, int max, int value) {
		return value > max ? max : value < min ? min : value;
	}
	
	public static float clampFloat(float min, float max, float value) {
		return value > max ? max : value < min ? min : value;
	}
	
	/**
	 * x at or below 0 gives 0 and at or above 1 gives 1 for any param; between them 0 is linear, 1
	 * cubic ease-out, 7 a triangle, 5 an overshooting ease-out, 3 an oscillating curve, and any
	 * other value 0.
	 */
	public static float easing(float x, float param, float velocityStart) {  
		
		float f1 = 0;
		if(x <= 0){
			f1 = 0;
		}else if(x >= 1){
			f1 = 1;
		}else{
			
			if (0 == param) {  
				
				f1 = x;  
				
			} else if (1  == param) {  
		        // For example x = 0.5 gives 1 - 0.125 = 0.875.
		        f1 = (float)(1 + (x - 1) * (x - 1) * (x - 1));  
				
			} else if (7  == param) {  
				 // Rises to 1 at the midpoint and falls back: x = 0.25 and x = 0.75 both give 0.5.
				 if (x<=0.5) {  
			            f1 = x * 2;  
			        } else {  
			            f1 = 1 - (x - 0.5f) * 2;  
			        }  
			} 
			else if (5  == param) {  
				
				if(x<=0){
					f1 = 0;
				}else if(x>=1){
					f1 = 1;
				}else{
					
					float y = x - 1;  
			        float t = velocityStart <= 0 ? 1.70158f : velocityStart;  
			        f1 = y * y * ((t + 1) * y + t) + 1;  
			        
				}
			}else if (3  == param) {  
				
				if(x<=0){
					f1 = 0;
				}else if(x>=1){
					f1 = 1;
				}else{
					
					 float y = x - 1;  
				        float A = 1;  
				        float P = 0.5f * 0.25f;  
				        return (float)((1 - Math.sqrt(1 - y * y)) * A * Math.sin((x - P) * 2.0 * Math.PI / 0.5) + 1);  
				        
				}
				
			}
	       
		}
		
		return f1;  
		
    }
	
	public static boolean testBits(int value, int bits) {
		// Only the low byte of value is tested, so testBits(0x100, 0x100) is false.
		return ((value & 0xFF) & bits) != 0;
	}

	public static boolean isHighByteAtLeast(int value, int threshold) {
		// The high byte is compared unshifted, so thresholds use the same scale: 0x0300 passes a
		// threshold of 0x0200.
		return (value & 0xFF00) >= threshold;
	}

	public static boolean matchesMask(int value, int desired, int mask) {
		return (value & mask) == desired;
	}

	public static int mergeBits(int value, int newBits, int clearMask) {
		// newBits is not masked: mergeBits(0b1111, 0b0001, 0b0011) clears the low two bits to
		// 0b1100 and gives 0b1101.
		return (value & ~clearMask) | newBits;
	}

	public static int clearBits(int value, int bits) {
		return value & ~bits;
	}

	public static float lerp(float start, float end, float t) {
		return start + (end - start) * t;
	}

	public static float lerpClamped(float start, float end, float t) {
		return start + (end - start) * clampFloat(0f, 1f, t);
	}

	/**
	 * t is clamped per component, so t outside 0 to 1 returns a copy of v1 or v2.
	 */
	public static SimpleVector interpolateVector(SimpleVector v1, SimpleVector v2, float t) {
		SimpleVector result = new SimpleVector();
		result.x = lerpClamped(v1.x, v2.x, t);
		result.y = lerpClamped(v1.y, v2.y, t);
		result.z = lerpClamped(v1.z, v2.z, t);
		return result;
	}

	/**
	 * The box is scaled about (centerX + width/2, centerY + height/2), so centerX and centerY act
	 * as the unscaled top-left corner; scaleAxis -1 scales both sides, 0 only width, 1 only
	 * height, others neither.
	 */
	public static Rect2 makeRect(int centerX, int centerY, int width, int height, float scale,
			int scaleAxis) {
		float widthScale;
		float heightScale;

		if (scaleAxis == -1 || scaleAxis == 0)
			widthScale = scale;
		else
			widthScale = 1;
		if (scaleAxis == -1 || scaleAxis == 1)
			heightScale = scale;
		else
			heightScale = 1;

		float left = centerX + Math.round(width * 0.5f);
		float top  = centerY + Math.round(height * 0.5f);
		float scaledWidth = Math.round(widthScale * (float)width);
		float scaledHeight = Math.round(heightScale * (float)height);

		// Example: arguments 100, 50, 40, 20 with scale 0.5 on both axes give left 120 - 10 = 110
		// and top 60 - 5 = 55, so Rect2(110, 55, 20, 10).
		int rectLeft = Math.round(left - scaledWidth * 0.5f);
		int rectTop  = Math.round(top - scaledHeight * 0.5f);

		return new Rect2(rectLeft, rectTop, Math.round(scaledWidth), Math.round(scaledHeight));
	}

	public static String appendIndex(String basePath, int index) {
		// Inserts before the last dot: "car.png" with 3 becomes "car_3.png"; basePath must contain
		// a dot, or substring throws.
		int dotIndex = basePath.lastIndexOf('.');
		String prefix = basePath.substring(0, dotIndex);
		String suffix = basePath.substring(dotIndex);
		return String.format("%s_%d%s", prefix, index , suffix);
	}

	public static boolean inRect(int x, int y, int left, int top, int width, int height) {
		// Half-open bounds: with left 10 and width 5, x from 10 to 14 is inside and 15 is not.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public static InputStream openAsset(String name) throws IOException {
		Resources res = activity.getResources();
		AssetManager assets = res.getAssets();
		return assets.open(name);
	}

	/**
	 * Returns null instead of an empty array when no line is read.
	 */
	public static String[] readLines(InputStream input) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		// readLine also returns null for an empty line, so the first blank line ends reading just
		// like end of stream.
		String line = readLine(input);
		while (line != null) {
			lines.add(line);
			line = readLine(input);
		}
		if (lines.size() > 0) {
			String[] result = new String[lines.size()];
			for (int i = 0; i < lines.size(); i++) {
				result[i] = lines.get(i);
			}
			return result;
		} else {
			return null;
		}
	}

	private static String readLine(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int ch = input.read();
		while (ch != -1 && ch != '\n') {
			out.write(ch);
			ch = input.read();
		}
		String line = new String(out.toByteArray());
		// Cuts at the last carriage return, dropping the CR of a CRLF ending and anything after
		// it.
		if (line.length() > 0 && line.lastIndexOf('\r') != -1) {
			line = line.substring(0, line.lastIndexOf('\r'));
		}
		return line.length() > 0 ? line : null;
	}

	public static void clearActivity(Activity act) {
		// Clears only when the given activity is the stored one, so a newer activity already set
		// is kept.
		if (activity != null) {
			if (activity == act) {
				activity = null;
			}
		}
	}
	
	public static int getRawResourceId(String fileName) {
		
		// raw resource names carry no file extension
		int tm = fileName.indexOf(".");
		// Cuts at the first dot, so "a.b.mp3" looks up "a"; an unknown name gives id 0.
		if(tm>0){
			fileName = fileName.substring(0, tm);
		}
		
		Resources r = activity.getResources();
		return r.getIdentifier(fileName, "raw", activity.getPackageName());
	}
	
	public static InputStream openRawResource2(String name){
		int r = getRawResourceId(name);
		
		if(r==0){
			Log.e("TAR", "未找到资源文件:"+name);
		}
		
		return activity.getResources().openRawResource(r);
	}
	
	public static int getResourceIdFromPath(String path) {
		// Expects at least three dot-separated parts, read as type then name: "R.drawable.icon"
		// looks up icon of type drawable.
		String[] t = path.split("\\.");
		return activity.getResources().getIdentifier(t[2], t[1], activity.getPackageName());
	}

	public static void setActivity(Activity value) {
		activity = value;
	}
	
	public static Activity getActivity() { return activity; }

	public static void setContext(Context context) {
		appContext = context;
	}
	
	public static Context getContext() {
		return appContext;
	}
	
	public static void restartApp(Activity act){
		Intent i = act.getPackageManager()
	      	      .getLaunchIntentForPackage( act.getPackageName() );
	      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      act.startActivity(i);
	      act.finish();
	}
	
	public static void vibrate2() {
		Vibrator manag = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);  
        manag.vibrate(200);
	}
	
	public static String getSpeedDirectory() {
        // Checked only on the first call; later changes to the storage state are not seen.
        if (externalPath == null) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
            		.getExternalStorageState())  ;
            if (sdCardExist) {
            	externalPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/speed/";
            } else {
            	externalPath = "";
            }
        }

        return externalPath;
    }

}
