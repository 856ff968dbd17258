/*
 * Loads a map description from an XML file into plain public fields: scalar settings from the root
 * element, and lists of terrain objects, road foot, base and fence segments, tunnels, terraces and
 * regular and random decorations. read parses the file with DOM and pulls each value through small
 * helpers: val returns the text of the first matching descendant, ival and fval parse that text,
 * list selects the children of a named container, and array collects repeated text elements. Most
 * numeric tags are required because parsing the empty string returned for a missing tag throws;
 * roadDoubleFaced, bannerRoadBased and a decoration's roadBased default to 0 when absent.
 */
package speedbase.android.realbotou.com;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import speedbase.android.realbotou.com.MapConfigElements.MCRandomDeco;
import speedbase.android.realbotou.com.MapConfigElements.MCRegularDeco;
import speedbase.android.realbotou.com.MapConfigElements.MCRoadBase;
import speedbase.android.realbotou.com.MapConfigElements.MCRoadFence;
import speedbase.android.realbotou.com.MapConfigElements.MCRoadFoot;
import speedbase.android.realbotou.com.MapConfigElements.MCTerrace;
import speedbase.android.realbotou.com.MapConfigElements.MCTerrainObj;
import speedbase.android.realbotou.com.MapConfigElements.MCTunnel;

public class MapConfig {

	public String mapID;
	public String mapName;
	public String mapPreview;

	public int ambientLightRed;
	public int ambientLightGreen;
	public int ambientLightBlue;

	public String skyTex;
	public String farlandTex;
	public String sceneTex;

	public ArrayList terrain;

	public float terrainDown;

	public String roadInfo;
	public float roadWidth;
	public float roadEdgeOffset;
	public String roadTex;
	public float roadGap;
	public int roadDoubleFaced;

	public ArrayList roadFoot;
	public ArrayList roadBase;
	public ArrayList roadFence;

	public String bannerTex;
	public float bannerWidth;
	public float bannerHeight;
	public float bannerDistance;
	public int bannerRoadBased;

	public ArrayList tunnel;
	public ArrayList terrace;

	public ArrayList regularDeco;
	public ArrayList randomDeco;

	public MapConfig() {
		mapID = null;
		mapName = null;
		mapPreview = null;
		// Ambient light starts at 0xff per channel, and every list starts empty so that read can
		// append to it.
		ambientLightRed = 0xff;
		ambientLightGreen = 0xff;
		ambientLightBlue = 0xff;
		skyTex = null;
		farlandTex = null;
		sceneTex = null;
		terrain = new ArrayList();
		terrainDown = 0;

		roadInfo = null;
		roadWidth = 0;
		roadEdgeOffset = 0;
		roadTex = null;
		roadGap = 0;
		roadDoubleFaced = 0;

		roadFoot = new ArrayList();
		roadBase = new ArrayList();
		roadFence = new ArrayList();

		bannerTex = null;
		bannerWidth = 0;
		bannerHeight = 0;
		bannerDistance = 0;
		bannerRoadBased = 0;

		tunnel = new ArrayList();
		terrace = new ArrayList();

		regularDeco = new ArrayList();
		randomDeco = new ArrayList();
	}

	private static String[] array( Element parent, String tag )
	{
		// Collects the text of every descendant named tag, in document order, and returns null
		// rather than an empty array when there are none. Each matched element must contain text,
		// because getFirstChild of an empty element is null.
		String[] vals = null;
		NodeList gnl = parent.getElementsByTagName( tag );
		if ( gnl != null && gnl.getLength() > 0 ) {
			vals = new String[gnl.getLength()];
			for ( int i = 0; i < gnl.getLength(); i++ ) {
				Element cd = (Element)gnl.item( i );
				String tx = cd.getFirstChild().getNodeValue();
				vals[i] = tx;
			}
		}
		return vals;
	}

	private static float fval( Element parent, String tag )
	{
		// Like ival, this throws NumberFormatException when the tag is missing, because val then
		// returns an empty string.
		return Float.parseFloat( val( parent, tag ) );
	}

	private static int ival( Element parent, String tag )
	{
		return Integer.parseInt( val( parent, tag ) );
	}

	private static NodeList list( Element parent, String tag, String child )
	{
		// Uses only the first element named tag, found at any depth, and returns all of its
		// descendants named child, or null when tag is absent. For example, list(root, "tunnel",
		// "segment") yields the segments inside the first tunnel element.
		NodeList gnl = parent.getElementsByTagName( tag );
		if ( gnl != null && gnl.getLength() > 0 ) {
			Element ge = (Element)gnl.item( 0 );
			return ge.getElementsByTagName( child );
		} else {
			return null;
		}
	}

	public static MapConfig read( String path )
	{
		// Returns null on XML configuration, parse or I/O errors. NumberFormatException is not
		// among the caught types, so a missing or non-numeric required tag throws to the caller
		// instead.
		MapConfig mc = new MapConfig();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse( new File( path ) );
			// Merges adjacent text nodes so that getFirstChild in val sees the whole text of an
			// element.
			doc.getDocumentElement().normalize();

			Element root = doc.getDocumentElement();
			mc.mapID = val( root, "mapID" );
			mc.mapName = val( root, "mapName" );
			mc.mapPreview = val( root, "mapPreview" );
			mc.ambientLightRed = ival( root, "ambientLightRed" );
			mc.ambientLightGreen = ival( root, "ambientLightGreen" );
			mc.ambientLightBlue = ival( root, "ambientLightBlue" );
			mc.skyTex = val( root, "skyTex" );
			mc.farlandTex = val( root, "farlandTex" );
			mc.sceneTex = val( root, "sceneTex" );
			// Each obj must supply a mesh, a texture and a tile factor.
			NodeList gnl = list( root, "terrain", "obj" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCTerrainObj mo = new MCTerrainObj();
					mo.mesh = val( cd, "mesh" );
					mo.tex = val( cd, "tex" );
					mo.tileFactor = fval( cd, "tileFactor" );
					mc.terrain.add( mo );
				}
			}
			mc.terrainDown = fval( root, "terrainDown" );
			mc.roadInfo = val( root, "roadInfo" );
			mc.roadWidth = fval( root, "roadWidth" );
			// The XML tag here is edgeOffset, and its value is stored in roadEdgeOffset.
			mc.roadEdgeOffset = fval( root, "edgeOffset" );
			mc.roadTex = val( root, "roadTex" );
			mc.roadGap = fval( root, "roadGap" );
			// roadDoubleFaced is optional: checking val first avoids parsing the empty string it
			// returns for a missing tag.
			if ( val( root, "roadDoubleFaced" ).length() == 0 ) {
				mc.roadDoubleFaced = 0;
			} else {
				mc.roadDoubleFaced = ival( root, "roadDoubleFaced" );
			}
			// Road foot, base and fence segments share start, end, gap, offset and mirror, and
			// each of these tags must be present inside every segment.
			gnl = list( root, "roadfoot", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCRoadFoot rf = new MCRoadFoot();
					rf.insideTex = val( cd, "insideTex" );
					rf.stepTex = val( cd, "stepTex" );
					rf.outsideTex = val( cd, "outsideTex" );
					rf.height = fval( cd, "height" );
					rf.width = fval( cd, "width" );
					rf.offset = fval( cd, "offset" );
					rf.gap = fval( cd, "gap" );
					rf.start = fval( cd, "start" );
					rf.end = fval( cd, "end" );
					rf.mirror = ival( cd, "mirror" );
					mc.roadFoot.add( rf );
				}
			}
			gnl = list( root, "roadbase", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCRoadBase rb = new MCRoadBase();
					rb.tex = val( cd, "tex" );
					rb.gap = fval( cd, "gap" );
					rb.offset = fval( cd, "offset" );
					rb.start = fval( cd, "start" );
					rb.end = fval( cd, "end" );
					rb.mirror = ival( cd, "mirror" );
					mc.roadBase.add( rb );
				}
			}
			gnl = list( root, "roadfence", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCRoadFence rf = new MCRoadFence();
					rf.tex = val( cd, "tex" );
					rf.gap = fval( cd, "gap" );
					rf.height = fval( cd, "height" );
					rf.offset = fval( cd, "offset" );
					rf.start = fval( cd, "start" );
					rf.end = fval( cd, "end" );
					rf.mirror = ival( cd, "mirror" );
					mc.roadFence.add( rf );
				}
			}
			mc.bannerTex = val( root, "bannerTex" );
			mc.bannerWidth = fval( root, "bannerWidth" );
			mc.bannerHeight = fval( root, "bannerHeight" );
			mc.bannerDistance = fval( root, "bannerDistance" );
			if ( val( root, "bannerRoadBased" ).length() == 0 ) {
				mc.bannerRoadBased = 0;
			} else {
				mc.bannerRoadBased = ival( root, "bannerRoadBased" );
			}
			// Tunnel segments read no offset or mirror, only texture, gap, wall and top sizes, and
			// the start and end range.
			gnl = list( root, "tunnel", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCTunnel tl = new MCTunnel();
					tl.tex = val( cd, "tex" );
					tl.frontTex = val( cd, "frontTex" );
					tl.gap = fval( cd, "gap" );
					tl.wallHeight = fval( cd, "wallHeight" );
					tl.wallWidth = fval( cd, "wallWidth" );
					tl.topHeight = fval( cd, "topHeight" );
					tl.topWidth = fval( cd, "topWidth" );
					tl.start = fval( cd, "start" );
					tl.end = fval( cd, "end" );
					mc.tunnel.add( tl );
				}
			}
			gnl = list( root, "terrace", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCTerrace tc = new MCTerrace();
					// texList is optional. Its tex entries are added in document order, and
					// without one the terrace gets no textures here.
					NodeList ntl = cd.getElementsByTagName( "texList" );
					if ( ntl != null && ntl.getLength() > 0 ) {
						String[] ntls = array( (Element)ntl.item( 0 ), "tex" );
						if ( ntls != null && ntls.length > 0 ) {
							for ( int j = 0; j < ntls.length; j++ ) {
								tc.addTex( ntls[j] );
							}
						}
					}
					tc.frontTex = val( cd, "frontTex" );
					tc.height = fval( cd, "height" );
					tc.width = fval( cd, "width" );
					tc.offset = fval( cd, "offset" );
					tc.start = fval( cd, "start" );
					tc.end = fval( cd, "end" );
					tc.mirror = ival( cd, "mirror" );
					mc.terrace.add( tc );
				}
			}

			gnl = list( root, "regularDeco", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCRegularDeco rd = new MCRegularDeco();
					rd.tex = val( cd, "tex" );
					rd.gap = fval( cd, "gap" );
					rd.offset = fval( cd, "offset" );
					rd.width = fval( cd, "width" );
					rd.height = fval( cd, "height" );
					rd.down = fval( cd, "down" );
					rd.start = fval( cd, "start" );
					rd.end = fval( cd, "end" );
					rd.angle = fval( cd, "angle" );
					rd.mirror = ival( cd, "mirror" );
					// roadBased is optional per segment and defaults to 0, like the root-level
					// flags.
					if ( val( cd, "roadBased" ).length() == 0 ) {
						rd.roadBased = 0;
					} else {
						rd.roadBased = ival( cd, "roadBased" );
					}
					mc.regularDeco.add( rd );
				}
			}
			gnl = list( root, "randomDeco", "segment" );
			if ( gnl != null && gnl.getLength() > 0 ) {
				for ( int i = 0; i < gnl.getLength(); i++ ) {
					Element cd = (Element)gnl.item( i );
					MCRandomDeco rd = new MCRandomDeco();
					rd.gap = fval( cd, "gap" );
					rd.offset = fval( cd, "offset" );
					rd.width = fval( cd, "width" );
					rd.height = fval( cd, "height" );
					rd.down = fval( cd, "down" );
					rd.start = fval( cd, "start" );
					rd.end = fval( cd, "end" );
					rd.angle = fval( cd, "angle" );
					// Random decorations take their textures only from texList, since no single
					// tex or mirror tag is read for them.
					NodeList ntl = cd.getElementsByTagName( "texList" );
					if ( ntl != null && ntl.getLength() > 0 ) {
						String[] ntls = array( (Element)ntl.item( 0 ), "tex" );
						if ( ntls != null && ntls.length > 0 ) {
							for ( int j = 0; j < ntls.length; j++ ) {
								rd.addTex( ntls[j] );
							}
						}
					}
					mc.randomDeco.add( rd );
				}
			}

		} catch ( ParserConfigurationException e ) {
			e.printStackTrace();
			mc = null;
		} catch ( SAXException e ) {
			e.printStackTrace();
			mc = null;
		} catch ( IOException e ) {
			e.printStackTrace();
			mc = null;
		}
		return mc;
	}

	private static String val( Element parent, String tag )
	{
		// Returns the text of the first element named tag at any depth below parent, or an empty
		// string when none exists. Because the search is not limited to direct children, a lookup
		// can also match a same-named tag nested deeper.
		NodeList gnl = parent.getElementsByTagName( tag );
		if ( gnl != null && gnl.getLength() > 0 ) {
			Element ge = (Element)gnl.item( 0 );
			return ge.getFirstChild().getNodeValue();
		} else {
			return "";
		}
	}

	public void log()
	{
		// Prints the identity, the ambient light and the road base list through its toString; the
		// other fields are not logged.
		DebugLog.log( "   === mapID = " + this.mapID );
		DebugLog.log( "   === mapName = " + this.mapName );
		DebugLog.log( "   === mapPreview = " + this.mapPreview );
		DebugLog.log( "   === ambientLight = " + this.ambientLightRed + ", " + this.ambientLightGreen + ", " + this.ambientLightBlue );
		DebugLog.log( "   === roadbase : " + this.roadBase.toString() );
		this.randomDeco.size();
	}
}
