/*
 * Serializable bundle of a map's scene settings (identity, ambient light color, sky and scene
 * assets, terrain pieces, road mesh flags) together with its LevelData. serialize writes the whole
 * object graph to a file path and deserialize restores it from a stream, so the referenced
 * RoadInfo, LevelData and terrain entries travel with it and must themselves be serializable when
 * non-null.
 */
package speedbase.android.realbotou.com;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import speedbase.android.realbotou.com.MapConfigElements.MCTerrainObj;

public class MapComponent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mapID;
	public String mapName;
	public String mapPreview;

	public RoadInfo roadInfo;

	public int ambientLightRed;
	public int ambientLightGreen;
	public int ambientLightBlue;

	public String skyTex;
	public String farlandTex;
	public String sceneTexInfo;
	public String sceneMesh;
	public String sceneRoadMesh;

	public ArrayList terrain;

	public float terrainDown;

	public int roadDoubleFaced;

	public LevelData level;

	public static MapComponent deserialize( InputStream ins )
	{
		// Stays null if the stream is unreadable or holds another type, unlike
		// LevelData.deserialize, which falls back to a default object.
		MapComponent mc = null;
		try {
			ObjectInputStream ois = new ObjectInputStream( ins );
			mc = (MapComponent)ois.readObject();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return mc;
	}

	public MapComponent() {
		mapID = null;
		mapName = null;
		mapPreview = null;
		roadInfo = null;
		// Ambient light defaults to 0 on each channel here, while MapConfig starts each channel at
		// 0xff.
		ambientLightRed = 0;
		ambientLightGreen = 0;
		ambientLightBlue = 0;
		skyTex = null;
		farlandTex = null;
		sceneTexInfo = null;
		sceneMesh = null;
		sceneRoadMesh = null;
		terrain = new ArrayList();
		terrainDown = 0;
		roadDoubleFaced = 0;
		level = null;
	}

	public void addTerrain( String desc, String tex, float factor )
	{
		// Appends a terrain piece, so the list keeps insertion order.
		MCTerrainObj obj = new MCTerrainObj( desc, tex, factor );
		terrain.add( obj );
	}

	public void serialize( String path )
	{
		FileOutputStream fos;
		ObjectOutputStream os = null;
		try {
			fos = new FileOutputStream( path );
			os = new ObjectOutputStream( fos );
			os.writeObject( this );
			os.flush();
		} catch ( Exception e ) {

		} finally {
			// Closing in finally releases the stream even when writeObject fails; errors from
			// close are ignored.
			if ( os != null ) {
				try {
					os.close();
				} catch ( Throwable e ) {
				}
			}
		}
	}

}
