package speedbase.android.realbotou.com.MapConfigElements;

import java.io.Serializable;

/**
 * One terrain piece: a serialized mesh, the sub texture it uses and how often that repeats. Kept
 * in MapComponent.terrain, so it is written into the map file.
 */
public class MCTerrainObj implements Serializable {
	/**
	 * Kept fixed so that map files written earlier still load; changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public String mesh;
	public String tex;
	public float tileFactor;
	
	public MCTerrainObj() {
		super();
	}
	
	/**
	 * tex names a SubTex region; tileFactor is the repeat count passed on to
	 * TerrainUtil.tileTexture.
	 */
	public MCTerrainObj(String mesh, String tex, float tileFactor) {
		this();
		
		this.mesh = mesh;
		this.tex = tex;
		this.tileFactor = tileFactor;
	}
	
}
