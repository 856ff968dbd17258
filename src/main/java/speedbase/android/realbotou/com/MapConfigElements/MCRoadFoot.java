package speedbase.android.realbotou.com.MapConfigElements;

/**
 * Road foot settings: a step along the road edge with inside, step and outside textures.
 */
public class MCRoadFoot {

	/**
	 * There is no constructor: fields start at 0, and the three textures at null, until set.
	 */
	public String insideTex;
	public String stepTex;
	public String outsideTex;
	public float height;
	public float width;
	public float offset;
	public float gap;
	public float start;
	public float end;
	public int mirror;
	
}
