/*
 * Holds one level's settings (path direction, round, mode, score target, NPC count) plus lists of
 * road item groups and placed road items. A level comes either from read, which parses a
 * line-based key=value text stream, or from deserialize, which restores a Java-serialized object
 * written by serialize. After loading, reverseItems can mirror item distances along a path of
 * known length, getGroup looks a group up by its gid, and reset clears the per-level lists for
 * reuse.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class LevelData implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean pathReversed;

	//轮次
	public int round;

	//模式
	public int mode;

	//成绩要求
	public float target;

	//NPC数量
	public int npc;

	/**
	 * List of RoadItemGroupData entries, one per accepted type= line, in file order.
	 */
	public ArrayList groups;

	/**
	 * List of RoadItemData entries, one per accepted pos= line, in file order.
	 */
	public ArrayList items;

	/**
	 * Returns a default-constructed LevelData when the stream cannot be read or does not hold a
	 * LevelData, so this method never returns null.
	 */
	public static LevelData deserialize( InputStream ins )
	{
		LevelData lvd = new LevelData();
		try {
			ObjectInputStream ois = new ObjectInputStream( ins );
			lvd = (LevelData)ois.readObject();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return lvd;
	}

	public static LevelData read( InputStream ins )
	{
		// Starts from the constructor defaults, so a key missing from the stream keeps its
		// default; for example, a file without an npc= line yields npc 4.
		LevelData lvd = new LevelData();
		try {

			BufferedReader in = new BufferedReader( new InputStreamReader( ins ) );

			// Lines are trimmed and matched by prefix, and unrecognized lines are ignored. A
			// number that fails to parse throws out of the loop into the catch below, so the level
			// returned holds only what was read before that line.
			while ( true ) {
				String line = in.readLine();
				if ( line == null ) {
					break;
				} else {
					line = line.trim();
					if ( line.startsWith( "reversed=" ) ) {
						// Only the value 1 sets reversed: reversed=0 and reversed=2 both give
						// false.
						lvd.pathReversed = Integer.parseInt( line.substring( "reversed=".length() ) ) == 1 ? true : false;
					} else if ( line.startsWith( "round=" ) ) {
						lvd.round = Integer.parseInt( line.substring( "round=".length() ) );
					} else if ( line.startsWith( "mode=" ) ) {
						lvd.mode = Integer.parseInt( line.substring( "mode=".length() ) );
					} else if ( line.startsWith( "target=" ) ) {
						lvd.target = Integer.parseInt( line.substring( "target=".length() ) );
					} else if ( line.startsWith( "npc=" ) ) {
						lvd.npc = Integer.parseInt( line.substring( "npc=".length() ) );
					} else if ( line.startsWith( "type=" ) ) {
						String v = line.substring( "type=".length() );
						String[] vs = v.split( "," );
						// A line with fewer than four fields is dropped, and with more than five
						// fields those past the fifth are ignored. For example, type=3,a,1.5,20
						// becomes a group built from int 3, string a and floats 1.5 and 20.
						if ( vs.length == 4 ) {
							RoadItemGroupData gd = new RoadItemGroupData( Integer.parseInt( vs[0] ), vs[1], Float.parseFloat( vs[2] ), Float.parseFloat( vs[3] ) );
							lvd.groups.add( gd );
						} else if ( vs.length > 4 ) {
							RoadItemGroupData gd = new RoadItemGroupData( Integer.parseInt( vs[0] ), vs[1], Float.parseFloat( vs[2] ), Float.parseFloat( vs[3] ), Integer.parseInt( vs[4] ) );
							lvd.groups.add( gd );
						}
					} else if ( line.startsWith( "pos=" ) ) {
						String v = line.substring( "pos=".length() );
						String[] vs = v.split( "," );
						// Fields are gid, distance and offset. Extra fields are ignored and
						// shorter lines are dropped.
						if ( vs.length >= 3 ) {
							int id = Integer.parseInt( vs[0] );
							float dis = Float.parseFloat( vs[1] );
							float off = Float.parseFloat( vs[2] );
							RoadItemData ri = new RoadItemData( id, dis, off );
							lvd.items.add( ri );
						}
					}
				}
			}
			in.close();

		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return lvd;
	}

	public static void reverseItems( LevelData ld, float length )
	{
		// Mirrors each item's distance about the path length: with length 100, an item at 30 moves
		// to 70. Calling this twice with the same length restores the original distances.
		Iterator itor = ld.items.iterator();
		while ( itor.hasNext() ) {
			RoadItemData rid = (RoadItemData)itor.next();
			rid.distance = length - rid.distance;
		}
	}

	public RoadItemGroupData getGroup( int gid )
	{
		// Linear search that returns the first group with that gid, or null if none matches, so a
		// duplicate gid later in the list is never found.
		RoadItemGroupData gd = null;
		Iterator itor = groups.iterator();
		while ( itor.hasNext() ) {
			RoadItemGroupData ggd = (RoadItemGroupData)itor.next();
			if ( ggd.gid == gid ) {
				gd = ggd;
				break;
			}
		}
		return gd;
	}

	public LevelData() {
		// These defaults are what read and deserialize fall back to: not reversed, round 1, mode
		// 0, target 1, four NPCs and empty lists.
		pathReversed = false;
		round = 1;
		mode = 0;
		target = 1;
		npc = 4;
		groups = new ArrayList();
		items = new ArrayList();
	}

	public void log()
	{
		Logger.log( "========================" );
		Logger.log( "reversed = " + pathReversed );
		Logger.log( "round = " + round );
		Iterator itor = groups.iterator();
		while ( itor.hasNext() ) {
			RoadItemGroupData gd = (RoadItemGroupData)itor.next();
			Logger.log( "group[ " + gd.gid + " ] = " + gd.tex + ", " + gd.width + ", " + gd.length );
		}
		itor = items.iterator();
		while ( itor.hasNext() ) {
			RoadItemData rd = (RoadItemData)itor.next();
			Logger.log( "item = " + rd.gid + ", " + rd.distance + ", " + rd.offset );
		}
		Logger.log( "========================" );
	}

	public void reset()
	{
		// Resets only the direction, the round and the two lists; mode, target and npc keep their
		// current values.
		pathReversed = false;
		round = 1;
		groups.clear();
		items.clear();
	}

	public void serialize( String path )
	{
		FileOutputStream fos;
		try {
			// Writes this object, its lists included, with Java serialization so that deserialize
			// can read it back. Any exception ends the write without being passed to the caller.
			fos = new FileOutputStream( path );
			ObjectOutputStream os = new ObjectOutputStream( fos );
			os.writeObject( this );
			os.flush();
			os.close();
		} catch ( Exception e ) {

		}
	}

}
