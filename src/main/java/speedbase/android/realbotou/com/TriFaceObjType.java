package speedbase.android.realbotou.com;

/**
 * Kinds of track triangles. The builders pass a base kind (BASE, FENCE, TERRACE, TUNNEL) and
 * store it as its left or right variant; ROAD and the two DECO kinds are stored as they are.
 */
public enum TriFaceObjType {
	ROAD,
	BASE, FENCE, TERRACE, TUNNEL,
	BASE_LEFT, FENCE_LEFT, TERRACE_LEFT, TUNNEL_LEFT,
	BASE_RIGHT, FENCE_RIGHT, TERRACE_RIGHT, TUNNEL_RIGHT,
	DECO_LEFT, DECO_RIGHT;

	public static TriFaceObjType left(TriFaceObjType type) {
		// valueOf throws IllegalArgumentException when no such variant exists, as for ROAD or for
		// a kind that is already a left or right variant.
		return valueOf(type.name() + "_LEFT");
	}

	public static TriFaceObjType right(TriFaceObjType type) {
		return valueOf(type.name() + "_RIGHT");
	}

	/**
	 * Swaps the side of a decoration.
	 */
	public static TriFaceObjType invert(TriFaceObjType type) {
		// Anything but DECO_LEFT gives DECO_LEFT, a non-deco kind included.
		return type == DECO_LEFT ? DECO_RIGHT : DECO_LEFT;
	}

	/**
	 * A new array on each call, so a caller may change it freely.
	 */
	public static TriFaceObjType[] getRoad() {
		return new TriFaceObjType[] { ROAD };
	}

	public static TriFaceObjType[] getLeft() {
		return new TriFaceObjType[] { BASE_LEFT, FENCE_LEFT, TERRACE_LEFT, TUNNEL_LEFT, DECO_LEFT };
	}

	public static TriFaceObjType[] getRight() {
		return new TriFaceObjType[] { BASE_RIGHT, FENCE_RIGHT, TERRACE_RIGHT, TUNNEL_RIGHT, DECO_RIGHT };
	}
}
