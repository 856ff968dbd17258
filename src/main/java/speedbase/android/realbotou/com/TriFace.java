package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

/**
 * One textured triangle of the track geometry, tagged with its type and its distance along the
 * course.
 */
public class TriFace {

	public TriFaceObjType type;
	public float distance;
	public SimpleVector p1;
	public float u1;
	public float v1;
	public SimpleVector p2;
	public float u2;
	public float v2;
	public SimpleVector p3;
	public float u3;
	public float v3;

	/**
	 * The three vectors are kept by reference, so changing one later changes this face.
	 */
	public TriFace(TriFaceObjType type, float distance, SimpleVector p1, float u1, float v1, SimpleVector p2, float u2,
			float v2, SimpleVector p3, float u3, float v3) {
		this.type = type;
		this.distance = distance;
		this.p1 = p1;
		this.u1 = u1;
		this.v1 = v1;
		this.p2 = p2;
		this.u2 = u2;
		this.v2 = v2;
		this.p3 = p3;
		this.u3 = u3;
		this.v3 = v3;
	}
}
