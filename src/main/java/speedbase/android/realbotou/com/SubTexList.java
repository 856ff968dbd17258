/*
 * Parses a text stream of named sub-texture rectangles into a map from name to SubTex, records the
 * texture file name given by a TEX: line, then writes every entry to DebugLog. All reading happens
 * in the constructor, so the map is complete once construction returns, and add can insert further
 * entries later.
 */
package speedbase.android.realbotou.com;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SubTexList extends HashMap {

	private static final long serialVersionUID = 1L;

	public String texFilename = null;
	
	public SubTexList(InputStream is) {
		read(is);
		log();
	}
	
	public void add(String name, float u0, float v0, float u1, float v1) {
		SubTex st = new SubTex(name, u0, v0, u1, v1);
		put(name, st);
	}
	
	public void log() {
		DebugLog.log("=====================================");
		DebugLog.log("  FILE : " + texFilename);
		SubTex st = null;
		for(Object key : keySet()) {
			st = (SubTex) get(key);
			DebugLog.log(" [ " + key + " ] " + st.u0 + ", " + st.v0 + ", " + st.u1 + ", " + st.v1);
		}
	}
	
	public void read(InputStream is) {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		
		boolean alive = true;
		String line = null;
		String token[] = null;
		while(alive) {
			try {
				line = br.readLine();
				if(line == null) {
					break;
				}
				line = line.trim();
				if(line.length() <= 0) {
					continue;
				}
				if(line.startsWith("//")) {
					continue;
				}
				if(line.startsWith("TEX:")) {
					// Takes the text after the four-character prefix, trimmed; a later TEX: line
					// overwrites an earlier one.
					texFilename = line.substring(4);
					texFilename = texFilename.trim();
					DebugLog.log("{" + texFilename + "}");
					continue;
				}
				
				// For example "car 0 0 0.5 0.25" stores car with u0=0, v0=0, u1=0.5, v1=0.25.
				// Tokens past the fifth are ignored, and a repeated name replaces the earlier
				// entry. A shorter or non-numeric line throws out of the constructor, since only
				// IOException is caught.
				token = line.split("\\s+");
				add(token[0].trim(), Float.parseFloat(token[1].trim()), Float.parseFloat(token[2].trim()), Float.parseFloat(token[3].trim()), Float.parseFloat(token[4].trim()));
			} catch (IOException e) {
				// An IOException ends reading quietly and keeps the entries parsed so far.
				alive = false;
			}
			
		}
	}
	
}
