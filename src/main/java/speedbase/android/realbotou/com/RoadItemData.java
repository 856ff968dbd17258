package speedbase.android.realbotou.com;

import java.io.Serializable;

/**
 * One road item of a level: its group, its distance along the course and its lateral offset.
 */
public class RoadItemData implements Serializable {
	/**
	 * Kept fixed so saved level data still loads; changing it or the fields' types breaks reading
	 * older data.
	 */
	private static final long serialVersionUID = 1L;

	public int gid;
	public float distance;
	public float offset;

	public RoadItemData( int gid, float distance, float offset )
	{
		this.gid = gid;
		this.distance = distance;
		this.offset = offset;
	}
}
