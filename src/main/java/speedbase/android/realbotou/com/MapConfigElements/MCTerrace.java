/*
 * Plain holder for one terrace setting: a front texture name, size, offset, start and end floats,
 * an int mirror value, and a texture-name list that addTex appends to in order.
 */
package speedbase.android.realbotou.com.MapConfigElements;

import java.util.ArrayList;

public class MCTerrace {

	public String frontTex;
	public ArrayList texList;
	public float height;
	public float width;
	public float offset;
	public float start;
	public float end;
	public int mirror;
	
	public MCTerrace() {
		super();
		texList = new ArrayList();
	}
	
	public MCTerrace(
		String frontTex,
		float height,
		float width,
		float offset,
		float start,
		float end,
		int mirror) {
		// Delegates to the no-arg constructor so texList is never null.
		this();
		
		this.frontTex = frontTex;
		this.height = height;
		this.width = width;
		this.offset = offset;
		this.start = start;
		this.end = end;
		this.mirror = mirror;
	}
	
	public void addTex(String name) {
		texList.add(name);
	}
	
}
