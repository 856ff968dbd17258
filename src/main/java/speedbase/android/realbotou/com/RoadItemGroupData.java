package speedbase.android.realbotou.com;

import java.io.Serializable;

/**
 * A kind of road item: its texture and the size of its quad. vertical 1 makes the quad stand up;
 * gid 1 is the speed pad.
 */
public class RoadItemGroupData implements Serializable {
	/**
	 * Kept fixed so saved level data still loads after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public int gid;
	public String tex;
	public float width;
	public float length;
	public int vertical;

	public RoadItemGroupData( int gid, String tex, float width, float length )
	{
		// The four-argument form gives vertical 0, a quad lying flat.
		this( gid, tex, width, length, 0 );
	}

	public RoadItemGroupData( int gid, String tex, float width, float length, int vertical )
	{
		this.gid = gid;
		this.tex = tex;
		this.width = width;
		this.length = length;
		this.vertical = vertical;
	}
}
