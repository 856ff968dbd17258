/*
 * Collects textured triangles, each tagged with a type and a distance, in one shared list reached
 * through getInstance, and turns chosen subsets into built jPCT Object3D meshes. Each make
 * overload first calls the matching count with the same filter to size the Object3D, returns null
 * when nothing matches, then adds the matching triangles in list order and builds. Distance ranges
 * are half-open: from is included and up is excluded. The length-based overloads slice the
 * distance axis into equal windows and call make for each window and type group, so faces must be
 * added before any of them runs.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class TriFaceObj extends ArrayList {

	private static final long serialVersionUID = 1L;

	/**
	 * The single shared instance; faces added through it accumulate across all callers until
	 * removed through inherited ArrayList methods.
	 */
	private static final TriFaceObj INSTANCE = new TriFaceObj();

	private TriFaceObj() {
	}

	public static TriFaceObj getInstance() {
		return INSTANCE;
	}

	public void add(TriFaceObjType type, float distance, SimpleVector p1, float u1, float v1, SimpleVector p2, float u2,
			float v2, SimpleVector p3, float u3, float v3) {
		super.add(new TriFace(type, distance, p1, u1, v1, p2, u2, v2, p3, u3, v3));
	}
	
	/**
	 * Counts faces with from <= distance < up; distances 0, 5 and 10 with from 0 and up 10 count
	 * 2. make(from, up) relies on this filter matching its own.
	 */
	public int count(float from, float up) {
		int cnt = 0;
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if((tf.distance >= from) && (tf.distance < up)) {
				++cnt;
			}
		}
		
		return cnt;
	}
	
	public int count(float from, float up, TriFaceObjType types[]) {
		int cnt = 0;
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if((tf.distance >= from) && (tf.distance < up)) {
				// Arrays.asList(...).contains compares by equals, so an empty types array matches
				// nothing.
				if(Arrays.asList(types).contains(tf.type)) {
					++cnt;
				}
			}
		}
		
		return cnt;
	}
	
	public int count(TriFaceObjType type) {
		int cnt = 0;
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if(tf.type == type) {
				++cnt;
			}
		}
		
		return cnt;
	}
	
	public int count(TriFaceObjType types[]) {
		int cnt = 0;
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if(Arrays.asList(types).contains(tf.type)) {
				++cnt;
			}
		}
		
		return cnt;
	}
	
	public Object3D make(float from, float up) {
		Object3D o = null;
		int poly = count(from, up);
		if(poly == 0) {
			return null;
		}
		
		// The count sizes the mesh to exactly the triangles the loop below adds.
		o = new Object3D(poly);
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if(tf.distance < from) {
				continue;
			}
			if(tf.distance >= up) {
				continue;
			}
			o.addTriangle(tf.p1, tf.u1, tf.v1, tf.p2, tf.u2, tf.v2, tf.p3, tf.u3, tf.v3);
		}
		o.build();
		
		return o;
	}
	
	public Object3D make(float from, float up, TriFaceObjType types[]) {
		Object3D o = null;
		int poly = count(from, up, types);
		if(poly == 0) {
			return null;
		}
		
		o = new Object3D(poly);
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if(tf.distance < from) {
				continue;
			}
			if(tf.distance >= up) {
				continue;
			}
			
			if(Arrays.asList(types).contains(tf.type)) {
				o.addTriangle(tf.p1, tf.u1, tf.v1, tf.p2, tf.u2, tf.v2, tf.p3, tf.u3, tf.v3);
			}
		}
		o.build();
		
		return o;
	}
	
	public Object3D make(TriFaceObjType type) {
		Object3D o = null;
		int poly = count(type);
		if(poly == 0) {
			return null;
		}
		
		o = new Object3D(poly);
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if(tf.type != type) {
				continue;
			}
			o.addTriangle(tf.p1, tf.u1, tf.v1, tf.p2, tf.u2, tf.v2, tf.p3, tf.u3, tf.v3);
		}
		o.build();
		
		return o;
	}
	
	public Object3D make(TriFaceObjType types[]) {
		Object3D o = null;
		int poly = count(types);
		if(poly == 0) {
			return null;
		}
		
		o = new Object3D(poly);
		TriFace tf;
		Iterator it = iterator();
		while(it.hasNext()) {
			tf = (TriFace) it.next();
			if(Arrays.asList(types).contains(tf.type)) {
				o.addTriangle(tf.p1, tf.u1, tf.v1, tf.p2, tf.u2, tf.v2, tf.p3, tf.u3, tf.v3);
			}
		}
		o.build();
		
		return o;
	}
	
	// 40分割して作成
	public Object3D[] make(float length) {
		final int frac = 40;
		// This is the window width; length 400 gives 10 and windows [0,10), [10,20) and so on.
		float dist = length / (float)frac;
		
		ArrayList list = new ArrayList();
		float s = 0f;
		float e = 0f;
		float l = 0;
		// The loop runs while the window start is at or below length, so with length 400 a 41st
		// window [400,410) also runs and picks up faces at exactly 400. length must be above zero:
		// at zero dist is 0 and l never grows, while a negative length yields an empty array.
		while(l <= length) {
			s = l;
			e = s + dist;
			l += dist;
			
			// Each window yields up to three objects, named road, left and right, in that order.
			TriFaceObjType types[] = TriFaceObjType.getRoad();
			if(count(s, e, types) > 0) {
				Object3D obj = make(s, e, types);
				if(obj != null) {
					obj.setName("road");
					list.add(obj);
				}
			}
			types = TriFaceObjType.getLeft();
			if(count(s, e, types) > 0) {
				Object3D obj = make(s, e, types);
				if(obj != null) {
					obj.setName("left");
					list.add(obj);
				}
			}
			types = TriFaceObjType.getRight();
			if(count(s, e, types) > 0) {
				Object3D obj = make(s, e, types);
				if(obj != null) {
					obj.setName("right");
					list.add(obj);
				}
			}
		}
		
		Object3D objs[] = (Object3D[]) list.toArray(new Object3D[list.size()]);
		return objs;
	}
	
	// 左と右に分けたデコ
	public Object3D[] makeDeco() {
		// Builds one object from all left-group faces and one from all right-group faces
		// regardless of distance, leaving out a group that has no faces; these objects are
		// unnamed.
		ArrayList list = new ArrayList();
		
		TriFaceObjType types[] = TriFaceObjType.getLeft();
		if(count(types) > 0) {
			Object3D obj = make(types);
			if(obj != null) {
				list.add(obj);
			}
		}
		
		types = TriFaceObjType.getRight();
		if(count(types) > 0) {
			Object3D obj = make(types);
			if(obj != null) {
				list.add(obj);
			}
		}
		
		Object3D objs[] = (Object3D[]) list.toArray(new Object3D[list.size()]);
		return objs;
	}
	
	// 1分割して作成(左と右に分けたデコ)
	public Object3D[] makeDeco(float length) {
		final int frac = 1;
		// With one division the windows are [0, length) and [length, 2*length), so faces at or
		// beyond length land in a second pair of objects.
		float dist = length / (float)frac;
		
		ArrayList list = new ArrayList();
		float s = 0f;
		float e = 0f;
		float l = 0;
		while(l <= length) {
			s = l;
			e = s + dist;
			l += dist;
			
			TriFaceObjType types[] = TriFaceObjType.getLeft();
			if(count(s, e, types) > 0) {
				Object3D obj = make(s, e, types);
				if(obj != null) {
					list.add(obj);
				}
			}

			types = TriFaceObjType.getRight();
			if(count(s, e, types) > 0) {
				Object3D obj = make(s, e, types);
				if(obj != null) {
					list.add(obj);
				}
			}
		}
		
		Object3D objs[] = (Object3D[]) list.toArray(new Object3D[list.size()]);
		return objs;
	}
	
	public Object3D makeRoad() {
		// Selects only the single ROAD type, whereas makeRoad(length) uses the getRoad group.
		return make(TriFaceObjType.ROAD);
	}
	
	// 1分割して作成(道路)
	public Object3D[] makeRoad(float length) {
		final int frac = 1;
		// Same two windows as makeDeco(length), one road object per non-empty window.
		float dist = length / (float)frac;
		
		ArrayList list = new ArrayList();
		float s = 0f;
		float e = 0f;
		float l = 0;
		while(l <= length) {
			s = l;
			e = s + dist;
			l += dist;
			
			TriFaceObjType types[] = TriFaceObjType.getRoad();
			if(count(s, e, types) > 0) {
				Object3D obj = make(s, e, types);
				if(obj != null) {
					list.add(obj);
				}
			}
		}
		
		Object3D objs[] = (Object3D[]) list.toArray(new Object3D[list.size()]);
		return objs;
	}
	
}
