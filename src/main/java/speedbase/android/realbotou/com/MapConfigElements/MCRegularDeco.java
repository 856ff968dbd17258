package speedbase.android.realbotou.com.MapConfigElements;

/**
 * Settings for decorations placed at a regular gap; roadBased 1 keeps them at road height
 * instead of the terrain's.
 */
public class MCRegularDeco {

	/**
	 * There is no constructor: every field starts at 0, and tex at null, until it is set.
	 */
	public String tex;
	public float gap;
	public float offset;
	public float width;
	public float height;
	public float down;
	public float start;
	public float end;
	public float angle;
	public int mirror;
	public int roadBased;
	
}
