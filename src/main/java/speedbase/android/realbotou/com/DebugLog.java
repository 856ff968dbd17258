package speedbase.android.realbotou.com;

/**
 * Debug output of the map tools and loaders.
 */
public class DebugLog {

	/**
	 * Standard output; on Android this reaches logcat under the tag System.out.
	 */
	public static void log(String msg) {
		System.out.println(msg);
	}
}
