/*
 * Plain settings holder for a road fence, with fields read and written directly.
 */
package speedbase.android.realbotou.com.MapConfigElements;

/**
 * Road fence settings.
 */
public class MCRoadFence {

	public String tex;
	public float gap;
	public float height;
	public float offset;
	public float start;
	public float end;
	public int mirror;
	
}
