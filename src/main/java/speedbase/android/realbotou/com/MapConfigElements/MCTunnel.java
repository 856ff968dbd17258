package speedbase.android.realbotou.com.MapConfigElements;

/**
 * Tunnel settings: wall and top sizes, with a texture for the front face.
 */
public class MCTunnel {

	/**
	 * There is no constructor: fields start at 0, and both textures at null, until set.
	 */
	public String tex;
	public String frontTex;
	public float gap;
	public float wallHeight;
	public float wallWidth;
	public float topHeight;
	public float topWidth;
	public float start;
	public float end;
	
}
