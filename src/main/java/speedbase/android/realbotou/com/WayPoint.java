/*
 * Holds one point of a course path: its position, the length to the next point, the distance from
 * the start, heading angles with stored sines and cosines, side margin ratios and map coordinates.
 * getLengthByOffset shortens the segment length for a sideways offset, and posAside turns forward
 * and side amounts into a world position.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

import java.io.Serializable;

public class WayPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int index;		// 番号
	public SimpleVector pos;	// 位置
	public float length;		// この地点から次の地点までの距離
	public float distance;	// スタートから現在の距離
	public float angleH;		// 水平の進行角度
	public float angleV;		// 垂直の進行角度
	
	public float ratioLeft;	// 左側の余白の割合
	public float ratioRight;	// 右側の余白の割合
	
	public float sinH;
	public float cosH;
	public float sinV;
	public float cosV;
	
	public float mapX;
	public float mapZ;
	
	public WayPoint() {
		pos = new SimpleVector(0,0,0);
	}

	/**
	 * f is 1-ratioLeft for a negative offset, 1-ratioRight for a positive one and 0 at zero, and
	 * the result is length*(1 - f*|offset|/width). Length 10, ratioLeft 0.2, offset -2 and width 8
	 * give f=0.8, then 0.8*2/8=0.2, then 8. width must be nonzero.
	 */
	public float getLengthByOffset(float offset, float width) {
		float f = 0f;
		
		if(offset < 0f) {
			f = 1f - ratioLeft;
		}
		else {
			f = 0f;
		}
		
		if(offset > 0f) {
			f = 1f - ratioRight;
		}
		
		f = f * Math.abs(offset) / width;
		f = 1f - f;
		f *= length;
		
		return f;
	}

	public void log() {
		DebugLog.log(String.format("[\t%d\t]\tx=%.1f,\ty=%.1f,\tz=%.1f,\tlength=%.1f,\tdistance=%.1f,\tH=%.3f,\tV=%.3f,\trLeft=%.3f,\trRight=%.3f,\tmapX=%.3f,\tmapZ=%.3f",
			index, pos.x, pos.y, pos.z, length, distance, angleH, angleV, ratioLeft, ratioRight, mapX, mapZ));
	}
	
	/**
	 * Moves pos by zz along the heading tilted by the vertical angle and by xx sideways in the
	 * horizontal plane, using the stored sines and cosines as they are. cosH=1, sinH=0, cosV=1,
	 * sinV=0, zz=5 and xx=2 give pos+(5,0,-2).
	 */
	public SimpleVector posAside(float zz, float xx) {
		float a = zz * cosV;
		SimpleVector sv = new SimpleVector();
		sv.x = a * cosH + xx * sinH;
		sv.y = zz * sinV;
		sv.z = a * sinH - xx * cosH;
		sv.add(pos);
		
		return sv;
	}
}
