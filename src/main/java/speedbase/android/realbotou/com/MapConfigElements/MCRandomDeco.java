/*
 * Plain holder for one random-decoration setting: eight float parameters filled by the full
 * constructor, and a list of texture names that addTex appends to in call order, keeping
 * duplicates.
 */
package speedbase.android.realbotou.com.MapConfigElements;

import java.util.ArrayList;

public class MCRandomDeco {

	public float gap;
	public float offset;
	public float width;
	public float height;
	public float down;
	public float angle;
	public float start;
	public float end;
	public ArrayList texList;
	
	public MCRandomDeco() {
		super();
		texList = new ArrayList();
	}
	
	public MCRandomDeco(float gap, float offset, float width, float height, float down, float angle, float start, float end) {
		// Runs the no-arg constructor first so texList exists before any field is set or addTex is
		// called.
		this();
		
		this.gap = gap;
		this.offset = offset;
		this.width = width;
		this.height = height;
		this.down = down;
		this.angle = angle;
		this.start = start;
		this.end = end;
	}
	
	public void addTex(String name) {
		texList.add(name);
	}
	
}
