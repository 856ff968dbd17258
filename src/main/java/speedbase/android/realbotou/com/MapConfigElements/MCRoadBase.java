package speedbase.android.realbotou.com.MapConfigElements;

/**
 * Road base settings: the ground strip beside the road.
 */
public class MCRoadBase {

	/**
	 * There is no constructor: every field starts at 0, and tex at null, until set.
	 */
	public String tex;
	public float gap;
	public float offset;
	public float start;
	public float end;
	public int mirror;
	
}
