package speedbase.android.realbotou.com;

import com.threed.jpct.Object3D;
import com.threed.jpct.PolygonManager;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureInfo;

/**
 * Static helpers for angles, random ranges and the terrain: heights are found by casting a ray
 * straight down (jPCT's +Y) onto the terrain mesh from far above the point.
 */
public class TerrainUtil {

	private static final float RAY_START = 10000f;

	/**
	 * Wraps an angle into -PI..PI.
	 */
	public static float norm(float angle) {
		// The quotient is rounded to the nearest integer, so 4 rad gives 4 - 2PI, about -2.28.
		return (float)Math.IEEEremainder(angle, 2.0 * Math.PI);
	}

	public static float rnd(float min, float max) {
		// Math.random is below 1, so max is reached only by float rounding.
		return min + (max - min) * (float)Math.random();
	}

	/**
	 * Distance along +Y (down) from p to the terrain surface below or above it; 0 where the ray
	 * misses the terrain.
	 */
	public static float getHeight(Object3D terrain, SimpleVector p) {
		// -Y is up, so this starts RAY_START above p. The ray is 2 * RAY_START long, so ground up
		// to RAY_START above or below p is found.
		SimpleVector from = new SimpleVector(p.x, p.y - RAY_START, p.z);
		float dist = terrain.calcMinDistance(from, new SimpleVector(0f, 1f, 0f), 2f * RAY_START);
		if (dist == Object3D.COLLISION_NONE) {
			return 0f;
		}
		// Ground 5 below p gives dist 10005 and returns 5; ground above p gives a negative value.
		return dist - RAY_START;
	}

	public static SimpleVector getGroundPos(Object3D terrain, SimpleVector p) {
		// Adding the height moves p down onto the ground, since +Y is down.
		return new SimpleVector(p.x, p.y + getHeight(terrain, p), p.z);
	}

	/**
	 * Repeats the sub texture factor times over the mesh's own 0..1 mapping. Each polygon is moved
	 * back to the tile it starts in and squeezed into the sub texture's region of the atlas.
	 */
	public static void tileTexture(Object3D obj, SubTex subTex, float factor) {
		PolygonManager pm = obj.getPolygonManager();
		for (int i = 0; i < pm.getMaxPolygonID(); i++) {
			float u[] = new float[3];
			float v[] = new float[3];
			for (int j = 0; j < 3; j++) {
				SimpleVector uv = pm.getTextureUV(i, j);
				u[j] = uv.x * factor;
				v[j] = uv.y * factor;
			}
			// Example: factor 4 and u from 0.55 to 0.7 give 2.2..2.8, so the tile start is 2 and
			// the local u is 0.2..0.8.
			float tu = (float)Math.floor(Math.min(u[0], Math.min(u[1], u[2])));
			float tv = (float)Math.floor(Math.min(v[0], Math.min(v[1], v[2])));
			for (int j = 0; j < 3; j++) {
				u[j] = subTex.u0 + (u[j] - tu) * (subTex.u1 - subTex.u0);
				v[j] = subTex.v0 + (v[j] - tv) * (subTex.v1 - subTex.v0);
			}
			// The polygon keeps its texture id; only its UVs change.
			pm.setPolygonTexture(i, new TextureInfo(pm.getPolygonTexture(i), u[0], v[0], u[1], v[1], u[2], v[2]));
		}
	}
}
