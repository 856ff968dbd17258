/*
 * Generates textured triangles around a road described by a RoadInfo waypoint chain and passes
 * every triangle, with its texture coordinates, a type and a road distance, to the TriFaceObj
 * instance held in triFaceObj. Each vertex starts as a WayPoint.posAside point, given by a forward
 * offset and a signed lateral offset. It is then shifted in y along DOWN or dropped to the terrain
 * through TerrainUtil. The strip builders either walk consecutive waypoint pairs, closing from the
 * last waypoint back to waypoint 0, or resample a distance range into even sections, and each
 * emits one more section after its loop. Cross-section builders add single quads at one distance.
 * The composite methods (road edge step, fence, terrace, tunnels) only combine calls to those
 * builders.
 */
package speedbase.android.realbotou.com;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class RoadBuilder {

    /**
     * Unit +y vector. Points are shifted by scaling copies of it, so a positive scale raises y and
     * the builders pass -yOffset to lower y by yOffset.
     */
    private static final SimpleVector DOWN = new SimpleVector(0f, 1f, 0f);

    /**
     * Every triangle built in this class is handed to this instance's add, tagged with a type and
     * a road distance.
     */
    private TriFaceObj triFaceObj = TriFaceObj.getInstance();

    /**
     * Waypoint chain read by every builder (wpCount, fullDistance, waypoints, distance lookups),
     * so it must be set before any builder runs.
     */
    public RoadInfo roadInfo     = null;
    
    public RoadBuilder(RoadInfo roadInfo) {
        this.roadInfo = roadInfo;
    }
    
    /**
     * Wrapper for the plain case: the quad goes on the side given by lateralOffset, with kag
     * false.
     */
    public void addDecoPlane(Object3D terrain, SubTex subTex, float distance, float lateralOffset, float yOffset, float width, float height, float rotY) {
        addDecoPlane(terrain, subTex, distance, lateralOffset, yOffset, width, height, rotY, false);
    }
    /**
     * Places one upright textured quad beside the road at the given distance, standing on the
     * terrain. With kag the side flag is flipped, the angle becomes PI - rotY + wp.angleH and
     * addDecoTri mirrors the texture. The repeat helpers use that form for the copy at
     * -lateralOffset. Otherwise the angle is rotY + wp.angleH.
     */
    public void addDecoPlane(Object3D terrain, SubTex subTex, float distance, float lateralOffset, float yOffset, float width, float height, float rotY, boolean kag) {
        
    	// wp.distance - wp.length is where this waypoint's segment begins, so the difference below
    	// is the offset into the segment; e.g. wp.distance 120, wp.length 20 and distance 110 give
    	// 10.
    	WayPoint wp = roadInfo.getLastWayPoint(distance);    	
    	SimpleVector wayPos = wp.posAside(distance - (wp.distance - wp.length), lateralOffset);
    	
    	// pos and wayPos are the same object, so the height shift below changes both.
    	SimpleVector pos = wayPos;
    	// The y of pos grows by the terrain height under it plus yOffset, since DOWN is scaled by
    	// that sum and added.
    	float groundHeight = TerrainUtil.getHeight(terrain, pos) + yOffset;
    	
    	// A fresh copy of DOWN is scaled, so the shared constant keeps its unit length for later
    	// calls.
    	SimpleVector delta = new SimpleVector(DOWN);
    	delta.scalarMul(groundHeight);
    	
    	pos.add(delta);
    	
    	// Zero or negative lateral offsets count as left; e.g. lateralOffset 3 gives left false
    	// and a DECO_RIGHT quad, and lateralOffset 0 gives left true.
    	boolean left = !(lateralOffset > 0f);
		
    	// The mirrored branch passes !left, so a copy at -3 gets left false, the same flag as an
    	// original at +3; addDecoTri then turns that type through TriFaceObjType.invert.
    	if(kag){
    		addDecoTri(distance, !left, pos, width, height, 3.1415927f - rotY + wp.angleH, subTex, true);
    	}else{
    		addDecoTri(distance, left, pos, width, height, rotY + wp.angleH, subTex, false);
    	}
    }
    
    
    /**
     * Same wrapper as for addDecoPlane: one side, kag false.
     */
    public void addDecoPlaneRoadBased(Object3D terrain, SubTex subTex, float distance, float lateralOffset, float yOffset, float width, float height, float rotY) {
        addDecoPlaneRoadBased(terrain, subTex, distance, lateralOffset, yOffset, width, height, rotY, false);
    }
    /**
     * Variant chosen by addPlaneRepeatable when autoRotateDeco is non-zero. The quad keeps the
     * height returned by posAside. Side choice and angle rules match addDecoPlane, with angleY in
     * place of rotY.
     */
    public void addDecoPlaneRoadBased(Object3D terrain, SubTex subTex, float distance, float lateralOffset, float yOffset, float width, float height, float angleY, boolean kag) {
        
    	WayPoint wp = roadInfo.getLastWayPoint(distance);    	
    	// Same segment-relative offset as in addDecoPlane.
    	SimpleVector wayPos = wp.posAside(distance - (wp.distance - wp.length), lateralOffset);
    	
    	// Unlike addDecoPlane, the position is not adjusted to the terrain height
    	SimpleVector pos = wayPos;
    	
    	boolean left = !(lateralOffset > 0f);
		
    	if(kag){
    		addDecoTri(distance, !left, pos, width, height, 3.1415927f - angleY + wp.angleH, subTex, true);
    	} else {
    		addDecoTri(distance, left, pos, width, height, angleY + wp.angleH, subTex, false);
    	}
    }
    
    /**
     * Builds a width by height quad as two triangles. It is centred horizontally on pos, with its
     * bottom edge at pos and its top edge height units toward -y, and is turned about the y axis
     * by rotY. distance is only forwarded to TriFaceObj.add as the triangles' road distance.
     */
    public void addDecoTri(float distance, boolean left, SimpleVector pos, float width, float height, float rotY, SubTex subTex, boolean kag) {

        
        // Local corners before rotation, e.g. width 4, height 3: p1 (-2,-3,0), p2 (-2,0,0), p3
        // (2,0,0), p4 (2,-3,0). rotateY turns each about the origin, and adding pos moves it into
        // place.
        float w_2     = width * 0.5f;
        SimpleVector p1 = new SimpleVector(-w_2, -height, 0f);
        p1.rotateY(rotY);
        p1.add(pos); 
        SimpleVector p2 = new SimpleVector(-w_2, 0f, 0f);
        p2.rotateY(rotY);
        p2.add(pos); 
        SimpleVector p3 = new SimpleVector( w_2, 0f, 0f); 
        p3.rotateY(rotY);
        p3.add(pos); 
        SimpleVector p4 = new SimpleVector( w_2, -height, 0f);
        p4.rotateY(rotY);
        p4.add(pos); 

        // Side type is DECO_RIGHT unless left is set, which gives DECO_LEFT.
        TriFaceObjType type = TriFaceObjType.DECO_RIGHT;

        if (left) {
            type = TriFaceObjType.DECO_LEFT;
        }
        
        // Both triangles share the p4 to p2 diagonal. The mirrored branch swaps u0 and u1 on every
        // corner, so the texture reads reversed, and it uses the inverted type.
        if(kag) {
            TriFaceObjType kagType = TriFaceObjType.invert(type);
            
            triFaceObj.add(kagType, distance, p4, subTex.u0, subTex.v0, p1, subTex.u1, subTex.v0, p2, subTex.u1, subTex.v1);
            triFaceObj.add(kagType, distance, p4, subTex.u0, subTex.v0, p2, subTex.u1, subTex.v1, p3, subTex.u0, subTex.v1);
        } else {
            // Unmirrored mapping: the p1/p2 edge takes u0 and the p3/p4 edge u1; the top corners
            // p1 and p4 take v0 and the bottom corners v1.
            triFaceObj.add(type, distance, p4, subTex.u1, subTex.v0, p1, subTex.u0, subTex.v0, p2, subTex.u0, subTex.v1);
            triFaceObj.add(type, distance, p4, subTex.u1, subTex.v0, p2, subTex.u0, subTex.v1, p3, subTex.u1, subTex.v1);
        }
    }
    
    /**
     * Scatters single-texture quads from start toward end at jittered spacing; an end of zero or
     * less means the full road length. side 1 adds a mirrored copy at -lateralOffset for every
     * quad.
     */
    public void addPlaneRandomRepeatable(Object3D terrain, SubTex subTex, float interval, float lateralOffset, float yOffset, float start, float end, float width, float height, float rotY, int side) {
        
        if(end <= 0f)
            end = roadInfo.fullDistance;
        
        // The first position is start + interval*rnd(0, 0.5), and each step adds interval*rnd(0.5,
        // 1.5); e.g. interval 10 with rnd returning 0.2 and then 1.0 gives start + 2, then start +
        // 12. The loop stops at the first position not below end.
        for(float distance = start + interval * TerrainUtil.rnd(0f, 0.5f) ; distance < end ;  distance += interval * TerrainUtil.rnd(0.5f, 1.5f)) {
            addDecoPlane(terrain, subTex, distance, lateralOffset, yOffset, width, height, rotY, false);
            
            if(side == 1) {
                addDecoPlane(terrain, subTex, distance, -lateralOffset, yOffset, width, height, rotY, true);
            }
        }
    }

    /**
     * Multi-texture scatter that always fills both sides. Each base position gets two quads with
     * independently drawn textures, lateral offsets and distances.
     */
    public void addPlaneRandomRepeatable(Object3D terrain, SubTex[] subTexArr, float interval, float lateralOffset, float yOffset, float start, float end, float width, float height, float rotY) {
        
        if(end <= 0f)
            end = roadInfo.fullDistance;

        float distance = start + interval * TerrainUtil.rnd(0f, 0.5f);
        
        while(distance < end) {
            
            // Texture index is the integer part of rnd(0, subTexArr.length).
            int index = (int)(TerrainUtil.rnd(0f, subTexArr.length));

            // The lateral offset is scaled by a factor from rnd(0.8, 1.2), and the distance moves
            // by interval*rnd(-0.3, 0.3) around the base position; e.g. lateralOffset 5 with
            // factor 1.1 gives 5.5.
            float offset = lateralOffset * TerrainUtil.rnd(0.8f, 1.2f);
            float d      = distance + interval * TerrainUtil.rnd(-0.3f, 0.3f);
            
            addDecoPlane(terrain, subTexArr[index], d, offset, yOffset, width, height, rotY, false);
            
            index  = (int)(TerrainUtil.rnd(0f, subTexArr.length));

            offset = TerrainUtil.rnd(0.8f, 1.2f) * lateralOffset;
            d      = distance + interval * TerrainUtil.rnd(-0.3f, 0.3f);
            
            // Opposite-side copy: negated offset and kag true, so addDecoPlane uses the reversed
            // angle and the mirrored texture.
            addDecoPlane(terrain, subTexArr[index], d, -offset, yOffset, width, height, rotY, true);
            
            // The base position advances on its own, apart from the per-quad jitter, so jitter
            // never builds up from step to step.
            distance += interval * TerrainUtil.rnd(0.5f, 1.5f);
        }
    }
    
    /**
     * Places quads at an even spacing fitted to the range from start to end. The requested
     * interval is only a target, adjusted so a whole number of steps fits. autoRotateDeco 0 uses
     * the terrain-following addDecoPlane; any other value uses the road-based variant that keeps
     * the posAside height.
     */
    public void addPlaneRepeatable(Object3D terrain, SubTex subTex, float interval, float lateralOffset, float yOffset, float start, float end, float width, float height, float rotY, int side, int autoRotateDeco) {
        
        end = (end <= 0f) ? roadInfo.fullDistance:end;
        
        // The step count is truncated, then the step is stretched to fill the range exactly; e.g.
        // start 0, end 105, interval 10 give 10 steps of 10.5. Quads land at 0, 10.5, ..., 94.5,
        // and none at end itself.
        int intervalCount = (int)((end - start) / interval);

        interval = (end - start) / (float)intervalCount;
        
        for(int i = 0 ; i < intervalCount ; i++) {
            
            float distance = start + (i * interval);
            
            if(autoRotateDeco == 0) {
                addDecoPlane(terrain, subTex, distance, lateralOffset, yOffset, width, height, rotY, false);
                
                if(side == 1) {
                    addDecoPlane(terrain, subTex, distance, -lateralOffset, yOffset, width, height, rotY, true);
                }
            } 
            
            else {
                addDecoPlaneRoadBased(terrain, subTex, distance, lateralOffset, yOffset, width, height, rotY, false);
                
                if(side == 1) {
                    addDecoPlaneRoadBased(terrain, subTex, distance, -lateralOffset, yOffset, width, height, rotY, true);
                }
            }
        }
    }
    
    /**
     * Lays a strip beside the road from an inner lateral offset at height yOffsetInner to an outer
     * one at yOffsetOuter, between start and end. Equal offsets give a flat ledge; equal laterals
     * give an upright wall. The quad at negative laterals is always built and typed
     * TriFaceObjType.left(type); side 1 adds the one at positive laterals, typed right(type).
     */
    public void createPlane(TriFaceObjType type, SubTex subTex, float start, float end, float interval, float yOffsetInner, float yOffsetOuter, float lateralInner, float lateralOuter, int side) {
    	// An end of zero or less means fullDistance, as in every range builder here.
    	end = end <= 0f ? roadInfo.fullDistance:end;
    	
		// Vertical shifts for the inner and outer edges: DOWN scaled by the negated offset, so the
		// y of those points drops by that offset.
		SimpleVector deltaInner = new SimpleVector(DOWN);
		deltaInner.scalarMul(-yOffsetInner);
		
		SimpleVector deltaOuter = new SimpleVector(DOWN);
		deltaOuter.scalarMul(-yOffsetOuter);

        // With interval 0, each section is a pair of consecutive waypoints. With a positive
        // interval, the range is resampled into even sections and the waypoints are looked up by
        // distance.
        int wpCount = roadInfo.wpCount;
        
        if(interval > 0f) {
            // e.g. start 20, end 100, interval 30: wpCount becomes 2 and interval 40, so the loop
            // draws 20 to 60 and the closing section 60 to 100.
            wpCount = (int)((end - start) / interval);
            interval = (end - start) / (float)wpCount;
        }
		
        // Runs to wpCount - 2 only, because the final section is built after the loop; wpCount
        // sections result when none are skipped.
        for(int i = 0 ; i < wpCount - 1 ; i++) {

        	WayPoint wp_A, wp_B;
			float d, dA, dB;

	        if(interval == 0f) {

		        wp_A = (WayPoint)roadInfo.get(i);
		        wp_B = (WayPoint)roadInfo.get(i+1);
	        	
	    		dA = 0f;
	    		dB = 0f;
	        	
	            // Waypoint mode keeps only pairs whose wp_A segment lies inside the range: a
	            // segment beginning before start or ending after end is skipped.
	            if(wp_A.distance - wp_A.length < start || wp_A.distance > end)
	            	continue;

	        	// d, the distance passed to TriFaceObj.add, is wp_A's end distance in waypoint
	        	// mode and the section's start distance in resample mode.
	        	d = wp_A.distance;
	            
	            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
	            	dA = start - (wp_A.distance - wp_A.length);
	            }
	            
	            // When end falls inside wp_B's segment, the far edge moves forward into it; e.g. a
	            // wp_B segment from 200 to 240 and end 215 give dB 15.
	            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
	            	dB = end - (wp_B.distance - wp_B.length);
	            }
	        }
	        
	        else {
	        	// Resample mode: section i runs from start + i*interval to one interval further.
	        	// getLastWayPoint picks the waypoint for each end, and getForward gives the offset
	        	// passed to posAside.
	        	d = start + i * interval;
	        	float dD = d + interval;
	        	
	            wp_A = roadInfo.getLastWayPoint(d);
	            wp_B = roadInfo.getLastWayPoint(dD);

		        dA = roadInfo.getForward(d);
		        dB = roadInfo.getForward(dD);
	        }

	        // Corner naming: odd numbers at the inner lateral and even at the outer; 1, 2, 5, 6 at
	        // wp_A and 3, 4, 7, 8 at wp_B; 1 to 4 at negative laterals and 5 to 8 at positive
	        // ones.
	        SimpleVector pos1 = wp_A.posAside(dA, -lateralInner);
	        pos1.add(deltaInner);
	        
	        SimpleVector pos3 = wp_B.posAside(dB, -lateralInner);
	        pos3.add(deltaInner);
	        
	        SimpleVector pos2 = wp_A.posAside(dA, -lateralOuter);
	        pos2.add(deltaOuter);
	        
	        SimpleVector pos4 = wp_B.posAside(dB, -lateralOuter);
	        pos4.add(deltaOuter);
	        
	        
	        SimpleVector pos6 = wp_A.posAside(dA, lateralOuter);
	        pos6.add(deltaOuter);
	        
	        SimpleVector pos8 = wp_B.posAside(dB, lateralOuter);
	        pos8.add(deltaOuter);

	        
	        SimpleVector pos5 = wp_A.posAside(dA, lateralInner);
	        pos5.add(deltaInner);
	        
	        SimpleVector pos7 = wp_B.posAside(dB, lateralInner);
	        pos7.add(deltaInner);
	        
	        
	        
	        // Texture mapping on both sides: u0 at wp_A, u1 at wp_B, v0 on the outer edge and v1
	        // on the inner edge, so every section carries the whole subTex.
	        triFaceObj.add(TriFaceObjType.left(type)  , d, pos3, subTex.u1, subTex.v1, pos4, subTex.u1, subTex.v0, pos2, subTex.u0, subTex.v0);
	        triFaceObj.add(TriFaceObjType.left(type), d, pos2, subTex.u0, subTex.v0, pos1, subTex.u0, subTex.v1, pos3, subTex.u1, subTex.v1);
	        
	        // Only side 1 adds the positive-lateral quad; any other value leaves the strip on the
	        // negative side alone.
	        if(side == 1) {
		        triFaceObj.add(TriFaceObjType.right(type), d, pos8, subTex.u1, subTex.v0, pos5, subTex.u0, subTex.v1, pos6, subTex.u0, subTex.v0);
		        triFaceObj.add(TriFaceObjType.right(type)  , d, pos5, subTex.u0, subTex.v1, pos8, subTex.u1, subTex.v0, pos7, subTex.u1, subTex.v1);
	        }
        }

        
        
        
        
		// ... and for the last waypoint ...
        
        WayPoint wp_A, wp_B;
		float d, dA, dB;

        // Closing section. In waypoint mode it joins the last waypoint back to waypoint 0,
        // treating the chain as a loop. The same range test as in the loop decides whether it is
        // built, and the return comes after the clip offsets are worked out but before any
        // geometry is made.
        if(interval == 0f) {
            wp_A = (WayPoint)roadInfo.get(roadInfo.wpCount - 1);
            wp_B = (WayPoint)roadInfo.get(0);
            
    		dA = 0f;
    		dB = 0f;
    		
            boolean skipLast = wp_A.distance - wp_A.length < start || wp_A.distance > end;

            
            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
            	dA = start - (wp_A.distance - wp_A.length);
            }
            
            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
            	dB = end - (wp_B.distance - wp_B.length);
            }
            
            if(skipLast)
            	return;

        	d = wp_A.distance;
	        
        }
        
        else {
        	// Resample mode: the closing section starts one step before the range's end; with
        	// start 20, end 100 and interval 40 it runs from 60 to 100.
        	d = ((wpCount-1))*interval + start;
        	float dD = d + interval;
        	
            wp_A = roadInfo.getLastWayPoint(d);
            wp_B = roadInfo.getLastWayPoint(dD);

	        dA = roadInfo.getForward(d);
	        dB = roadInfo.getForward(dD);
        }

        SimpleVector pos1 = wp_A.posAside(dA, -lateralInner);
        pos1.add(deltaInner);
        
        SimpleVector pos3 = wp_B.posAside(dB, -lateralInner);
        pos3.add(deltaInner);
        
        SimpleVector pos2 = wp_A.posAside(dA, -lateralOuter);
        pos2.add(deltaOuter);
        
        SimpleVector pos4 = wp_B.posAside(dB, -lateralOuter);
        pos4.add(deltaOuter);
        
        
        SimpleVector pos6 = wp_A.posAside(dA, lateralOuter);
        pos6.add(deltaOuter);
        
        SimpleVector pos8 = wp_B.posAside(dB, lateralOuter);
        pos8.add(deltaOuter);
        
        SimpleVector pos5 = wp_A.posAside(dA, lateralInner);
        pos5.add(deltaInner);
        
        SimpleVector pos7 = wp_B.posAside(dB, lateralInner);
        pos7.add(deltaInner);
        
        
        
        // Same corner layout and texture mapping as in the loop.
        triFaceObj.add(TriFaceObjType.left(type)  , d, pos3, subTex.u1, subTex.v1, pos4, subTex.u1, subTex.v0, pos2, subTex.u0, subTex.v0);
        triFaceObj.add(TriFaceObjType.left(type), d, pos2, subTex.u0, subTex.v0, pos1, subTex.u0, subTex.v1, pos3, subTex.u1, subTex.v1);

        if(side == 1) {
	        triFaceObj.add(TriFaceObjType.right(type), d, pos8, subTex.u1, subTex.v0, pos5, subTex.u0, subTex.v1, pos6, subTex.u0, subTex.v0);
	        triFaceObj.add(TriFaceObjType.right(type)  , d, pos5, subTex.u0, subTex.v1, pos8, subTex.u1, subTex.v0, pos7, subTex.u1, subTex.v1);
        }
    }

    /**
     * Builds one quad across the road at a single distance. All four corners share forward offset
     * dA, so they differ only laterally and in height. p1 and p2 sit at laterals l1 and l2, with y
     * lowered by yOffset1 and yOffset2. p3 and p4 add x2 and z2 to those laterals and lower y
     * further by x and z.
     */
    public void createPlaneCrossing(TriFaceObjType type, SubTex subTex, float distance, float yOffset1, float yOffset2, float l1, float l2, float x, float z, float x2, float z2) {
    	
		WayPoint wp_A = roadInfo.getLastWayPoint(distance);
		
		float dA = roadInfo.getForward(distance);
		
		SimpleVector p1 = wp_A.posAside(dA, l1);
		// Direct y subtraction: the same shift the strip builders get by adding DOWN scaled by a
		// negated offset.
		p1.y -= yOffset1;
		
		SimpleVector p2 = wp_A.posAside(dA, l2);
		p2.y -= yOffset2;

		SimpleVector p3 = wp_A.posAside(dA, l1 + x2);
		p3.y -=  yOffset1+x;
		
		SimpleVector p4 = wp_A.posAside(dA, l2 + z2);
		p4.y -= yOffset2 + z;
		
		
		TriFaceObjType tfoType = type;
		
		// Side type follows the sign of l1: positive gives left(type), zero or negative gives
		// right(type).
		if(l1 > 0)
    		tfoType = TriFaceObjType.left(tfoType);
		else 
			tfoType = TriFaceObjType.right(tfoType);
		
		// The distance tag is wp_A.distance, the end of the waypoint's segment, not the distance
		// argument. Triangles p3,p4,p2 and p2,p1,p3 share the p2 to p3 diagonal; p1/p2 take u0 and
		// p3/p4 u1, the l1 edge v1 and the l2 edge v0.
		triFaceObj.add(tfoType, wp_A.distance, p3, subTex.u1, subTex.v1, p4, subTex.u1, subTex.v0, p2, subTex.u0, subTex.v0);
		
		triFaceObj.add(tfoType, wp_A.distance, p2, subTex.u0, subTex.v0, p1, subTex.u0, subTex.v1, p3, subTex.u1, subTex.v1);
    }

    /**
     * Builds one crossing quad from a line lowered in y by yOffset down to the terrain. The line
     * runs from lateral1 to lateral1 + lateral2 at the given distance, e.g. lateral1 6 and
     * lateral2 24 span 6 to 30. The side type follows the sign of lateral1, as in
     * createPlaneCrossing.
     */
    public void createPlaneCrossingOnGround(TriFaceObjType type, Object3D terrain, SubTex subTex, float distance, float lateral1, float lateral2, float yOffset) {
    	
		SimpleVector delta = new SimpleVector(DOWN);
		delta.scalarMul(-yOffset);

		WayPoint wp = roadInfo.getLastWayPoint(distance);
		
		float d = roadInfo.getForward(distance);
		
		SimpleVector p1 = wp.posAside(d, lateral1);
		SimpleVector p2 = wp.posAside(d, lateral1 + lateral2);

		// calcAdd returns new vectors, so p1 and p2 are left as they were.
		SimpleVector p1A = p1.calcAdd(delta);
		SimpleVector p2A = p2.calcAdd(delta);
		
		// getGroundPos is given the shifted points p1A and p2A here, while the strip skirts pass
		// their unshifted points.
		SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1A);
		SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2A);

		TriFaceObjType tfoType = type;
		
		if(lateral1 > 0)
    		tfoType = TriFaceObjType.left(tfoType);
		else 
			tfoType = TriFaceObjType.right(tfoType);
		
		// Texture: v0 along the shifted line and v1 along the ground; u0 at lateral1 and u1 at the
		// far end.
		triFaceObj.add(tfoType, wp.distance, p1A, subTex.u0, subTex.v0, p1B, subTex.u0, subTex.v1, p2B, subTex.u1, subTex.v1);
		triFaceObj.add(tfoType, wp.distance, p2B, subTex.u1, subTex.v1, p2A, subTex.u1, subTex.v0, p1A, subTex.u0, subTex.v0);
    }

	/**
	 * Builds a skirt along the road: at each lateral edge a quad hangs from the road-side line,
	 * shifted by yOffset, down to the terrain. Sectioning, range tests, the closing section and
	 * the side rule follow createPlane; side 1 adds the edge at +lateral.
	 */
	public void createPlaneOnGround(TriFaceObjType type, Object3D terrain, SubTex subTex, float start, float end, float interval, float yOffset, float lateral, int side) {
    	end = end <= 0f ? roadInfo.fullDistance:end;
    	
		SimpleVector delta = new SimpleVector(DOWN);
		delta.scalarMul(-yOffset);
		
        int wpCount = roadInfo.wpCount;
        
        if(interval > 0f) {
            wpCount = (int)((end - start) / interval);
            interval = (end - start) / (float)wpCount;
        }
		
        for(int i = 0 ; i < wpCount - 1 ; i++) {

        	WayPoint wp_A, wp_B;
			float d, dA, dB;
			float dD = 0;

	        if(interval == 0f) {

		        wp_A = (WayPoint)roadInfo.get(i);
		        wp_B = (WayPoint)roadInfo.get(i+1);
	        	
	    		dA = 0f;
	    		dB = 0f;
	        	
	            if(wp_A.distance - wp_A.length < start || wp_A.distance > end)
	            	continue;

	        	d = wp_A.distance;
	            
	            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
	            	dA = start - (wp_A.distance - wp_A.length);
	            }
	            
	            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
	            	dB = end - (wp_B.distance - wp_B.length);
	            }
	        }
	        
	        else {
	        	d = start + i * interval;
	        	dD = d + interval;
	        	
	            wp_A = roadInfo.getLastWayPoint(d);
	            wp_B = roadInfo.getLastWayPoint(dD);

		        dA = roadInfo.getForward(d);
		        dB = roadInfo.getForward(dD);	            
	        }

	        // p1 and p2 are wp_A's points at -lateral and +lateral; offsetB1 and offsetB2 are
	        // wp_B's.
	        SimpleVector p1 = wp_A.posAside(dA, -lateral);
	        SimpleVector p2 = wp_A.posAside(dA, lateral);

	        SimpleVector offsetB1 = wp_B.posAside(dB, -lateral);
	        SimpleVector offsetB2 = wp_B.posAside(dB, lateral);
	        
			// Points shifted by delta
	        SimpleVector p1A = p1.calcAdd(delta);
	        SimpleVector p2A = p2.calcAdd(delta);
	        SimpleVector p3A = offsetB1.calcAdd(delta);
	        SimpleVector p4A = offsetB2.calcAdd(delta);
	        
			// Positions au niveau du sol correspondant aux points A
	        SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1);
	        SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2);
	        SimpleVector p3B = TerrainUtil.getGroundPos(terrain, offsetB1);
	        SimpleVector p4B = TerrainUtil.getGroundPos(terrain, offsetB2);
	        
	        // Negative-side quad p1A, p1B, p3B, p3A: v0 along the shifted top line, v1 along the
	        // ground, u0 at wp_A and u1 at wp_B.
	        triFaceObj.add(TriFaceObjType.left(type)  , d, p1A, subTex.u0, subTex.v0, p1B, subTex.u0, subTex.v1, p3B, subTex.u1, subTex.v1);
	        triFaceObj.add(TriFaceObjType.left(type), d, p3B, subTex.u1, subTex.v1, p3A, subTex.u1, subTex.v0, p1A, subTex.u0, subTex.v0);
	        
	        if(side == 1) {
		        // Positive-side quad from the +lateral points, with the same texture mapping.
		        triFaceObj.add(TriFaceObjType.right(type),   d, p2A, subTex.u0, subTex.v0, p4B, subTex.u1, subTex.v1, p2B, subTex.u0, subTex.v1);
		        triFaceObj.add(TriFaceObjType.right(type),   d, p4B, subTex.u1, subTex.v1, p2A, subTex.u0, subTex.v0, p4A, subTex.u1, subTex.v0);
	        }
        }

        
        
        
        
        
		// ... and for the last waypoint ...
        
        WayPoint wp_A, wp_B;
		float d, dA, dB;

        if(interval == 0f) {
            wp_A = (WayPoint)roadInfo.get(roadInfo.wpCount - 1);
            wp_B = (WayPoint)roadInfo.get(0);
            
    		dA = 0f;
    		dB = 0f;
    		
            boolean skipLast = wp_A.distance - wp_A.length < start || wp_A.distance > end;
            
            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
            	dA = start - (wp_A.distance - wp_A.length);
            }
            
            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
            	dB = end - (wp_B.distance - wp_B.length);
            }
            
            if(skipLast)
            	return;

        	d = wp_A.distance;
	        
        }
        
        else {
        	// Same closing-section rules as createPlane.
        	d = ((wpCount-1))*interval + start;
        	float dD = d + interval;
        	
            wp_A = roadInfo.getLastWayPoint(d);
            wp_B = roadInfo.getLastWayPoint(dD);

	        dA = roadInfo.getForward(d);
	        dB = roadInfo.getForward(dD);	            
        }

        SimpleVector p1 = wp_A.posAside(dA, -lateral);
        SimpleVector p2 = wp_A.posAside(dA, lateral);

        SimpleVector offsetD1 = wp_B.posAside(dB, -lateral);
        SimpleVector offsetD2 = wp_B.posAside(dB, lateral);
        
		// Points shifted by delta
        SimpleVector p1A = p1.calcAdd(delta);
        SimpleVector p2A = p2.calcAdd(delta);
        SimpleVector p3A = offsetD1.calcAdd(delta);
        SimpleVector p4A = offsetD2.calcAdd(delta);
        
		// Positions au niveau du sol correspondant aux points A
        SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1);
        SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2);
        SimpleVector p3B = TerrainUtil.getGroundPos(terrain, offsetD1);
        SimpleVector p4B = TerrainUtil.getGroundPos(terrain, offsetD2);
        
        triFaceObj.add(TriFaceObjType.left(type)  , d, p1A, subTex.u0, subTex.v0, p1B, subTex.u0, subTex.v1, p3B, subTex.u1, subTex.v1);
        triFaceObj.add(TriFaceObjType.left(type), d, p3B, subTex.u1, subTex.v1, p3A, subTex.u1, subTex.v0, p1A, subTex.u0, subTex.v0);
        
        if(side == 1) {
	        triFaceObj.add(TriFaceObjType.right(type),   d, p2A, subTex.u0, subTex.v0, p4B, subTex.u1, subTex.v1, p2B, subTex.u0, subTex.v1);
	        triFaceObj.add(TriFaceObjType.right(type),   d, p4B, subTex.u1, subTex.v1, p2A, subTex.u0, subTex.v0, p4A, subTex.u1, subTex.v0);
        }
    }

    /**
     * Same skirt as createPlaneOnGround, but the texture can change from section to section.
     * texIndex starts at 0, so subTexArr[0] is used until the first switch.
     */
    public void createPlaneOnGroundRandomTex(TriFaceObjType type, Object3D terrain, SubTex[] subTexArr, float start, float end, float interval, float yOffset, float lateral, int side) {
    	end = end <= 0f ? roadInfo.fullDistance:end;
    	
		SimpleVector delta = new SimpleVector(DOWN);
		delta.scalarMul(-yOffset);
		
        int wpCount = roadInfo.wpCount;
        
        if(interval > 0f) {
            wpCount = (int)((end - start) / interval);
            interval = (end - start) / (float)wpCount;
        }
		
        // Current texture index. It is kept across sections, so a chosen texture stays in use for
        // a run of sections.
        int texIndex = 0;
        
        for(int i = 0 ; i < wpCount - 1 ; i++) {

        	WayPoint wp_A, wp_B;
			float d, dA, dB;
			float dD = 0;

	        if(interval == 0f) {

		        wp_A = (WayPoint)roadInfo.get(i);
		        wp_B = (WayPoint)roadInfo.get(i+1);
	        	
	    		dA = 0f;
	    		dB = 0f;
	        	
	            if(wp_A.distance - wp_A.length < start || wp_A.distance > end)
	            	continue;

	        	d = wp_A.distance;
	            
	            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
	            	dA = start - (wp_A.distance - wp_A.length);
	            }
	            
	            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
	            	dB = end - (wp_B.distance - wp_B.length);
	            }
	        }
	        
	        else {
	        	d = start + i * interval;
	        	dD = d + interval;
	        	
	            wp_A = roadInfo.getLastWayPoint(d);
	            wp_B = roadInfo.getLastWayPoint(dD);

		        dA = roadInfo.getForward(d);
		        dB = roadInfo.getForward(dD);	            
	        }

	        SimpleVector p1 = wp_A.posAside(dA, -lateral);
	        SimpleVector p2 = wp_A.posAside(dA, lateral);

	        SimpleVector offsetB1 = wp_B.posAside(dB, -lateral);
	        SimpleVector offsetB2 = wp_B.posAside(dB, lateral);
	        
			// Points shifted by delta
	        SimpleVector p1A = p1.calcAdd(delta);
	        SimpleVector p2A = p2.calcAdd(delta);
	        SimpleVector p3A = offsetB1.calcAdd(delta);
	        SimpleVector p4A = offsetB2.calcAdd(delta);
	        
			// Positions au niveau du sol correspondant aux points A
	        SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1);
	        SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2);
	        SimpleVector p3B = TerrainUtil.getGroundPos(terrain, offsetB1);
	        SimpleVector p4B = TerrainUtil.getGroundPos(terrain, offsetB2);
	        
			// Occasionally switch to another random texture
			if (TerrainUtil.rnd(0, 1) > 0.9)
				texIndex = (int)TerrainUtil.rnd(0, subTexArr.length);
			SubTex subTex = subTexArr[texIndex];
	        
	        triFaceObj.add(TriFaceObjType.left(type)  , d, p1A, subTex.u0, subTex.v0, p1B, subTex.u0, subTex.v1, p3B, subTex.u1, subTex.v1);
	        triFaceObj.add(TriFaceObjType.left(type), d, p3B, subTex.u1, subTex.v1, p3A, subTex.u1, subTex.v0, p1A, subTex.u0, subTex.v0);
	        
	        if(side == 1) {
		        triFaceObj.add(TriFaceObjType.right(type),   d, p2A, subTex.u0, subTex.v0, p4B, subTex.u1, subTex.v1, p2B, subTex.u0, subTex.v1);
		        triFaceObj.add(TriFaceObjType.right(type),   d, p4B, subTex.u1, subTex.v1, p2A, subTex.u0, subTex.v0, p4A, subTex.u1, subTex.v0);
	        }
        }

        
        
        
        
        
		// ... and for the last waypoint ...
        
        WayPoint wp_A, wp_B;
		float d, dA, dB;

        if(interval == 0f) {
            wp_A = (WayPoint)roadInfo.get(roadInfo.wpCount - 1);
            wp_B = (WayPoint)roadInfo.get(0);
            
    		dA = 0f;
    		dB = 0f;
    		
            boolean skipLast = wp_A.distance - wp_A.length < start || wp_A.distance > end;
            
            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
            	dA = start - (wp_A.distance - wp_A.length);
            }
            
            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
            	dB = end - (wp_B.distance - wp_B.length);
            }
            
            if(skipLast)
            	return;

        	d = wp_A.distance;
	        
        }
        
        else {
        	d = ((wpCount-1))*interval + start;
        	float dD = d + interval;
        	
            wp_A = roadInfo.getLastWayPoint(d);
            wp_B = roadInfo.getLastWayPoint(dD);

	        dA = roadInfo.getForward(d);
	        dB = roadInfo.getForward(dD);	            
        }

        SimpleVector p1 = wp_A.posAside(dA, -lateral);
        SimpleVector p2 = wp_A.posAside(dA, lateral);

        SimpleVector offsetD1 = wp_B.posAside(dB, -lateral);
        SimpleVector offsetD2 = wp_B.posAside(dB, lateral);
        
		// Points shifted by delta
        SimpleVector p1A = p1.calcAdd(delta);
        SimpleVector p2A = p2.calcAdd(delta);
        SimpleVector p3A = offsetD1.calcAdd(delta);
        SimpleVector p4A = offsetD2.calcAdd(delta);
        
		// Positions au niveau du sol correspondant aux points A
        SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1);
        SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2);
        SimpleVector p3B = TerrainUtil.getGroundPos(terrain, offsetD1);
        SimpleVector p4B = TerrainUtil.getGroundPos(terrain, offsetD2);
        
		// The closing section draws its own texture choice and leaves texIndex as it was.
		SubTex subTex = subTexArr[TerrainUtil.rnd(0, 1) > 0.9 ? (int)TerrainUtil.rnd(0, subTexArr.length) : texIndex];
        
        triFaceObj.add(TriFaceObjType.left(type)  , d, p1A, subTex.u0, subTex.v0, p1B, subTex.u0, subTex.v1, p3B, subTex.u1, subTex.v1);
        triFaceObj.add(TriFaceObjType.left(type), d, p3B, subTex.u1, subTex.v1, p3A, subTex.u1, subTex.v0, p1A, subTex.u0, subTex.v0);
        
        if(side == 1) {
	        triFaceObj.add(TriFaceObjType.right(type),   d, p2A, subTex.u0, subTex.v0, p4B, subTex.u1, subTex.v1, p2B, subTex.u0, subTex.v1);
	        triFaceObj.add(TriFaceObjType.right(type),   d, p4B, subTex.u1, subTex.v1, p2A, subTex.u0, subTex.v0, p4A, subTex.u1, subTex.v0);
        }
    }
    
    
    /**
     * Waypoint-by-waypoint form with interval 0.
     */
    public void createRoad(SubTex tex, float xOffset) {
        createRoad(tex, xOffset, 0f);
    }
    
    /**
     * Lays the road surface as a closed band of half-width roadWidth/2 + xOffset around the centre
     * line, from distance 0 to fullDistance; e.g. roadWidth 10 and xOffset 1 put the edges at -6
     * and +6. Every triangle is typed ROAD. A positive interval resamples the length into even
     * sections as in createPlane, but always starting from 0.
     */
    public void createRoad(SubTex tex, float xOffset, float interval) {

        // Half the road width plus the extra offset...
        float half_rw = roadInfo.roadWidth/2f + xOffset;
        
        int wpCount = roadInfo.wpCount;
        
        if(interval > 0f) {
            wpCount = (int)( (float)(roadInfo.fullDistance) / interval);
            interval = ((float)roadInfo.fullDistance) / (float)wpCount;
        }
        
        // Declared outside the loop so the closing section can reuse them.
        WayPoint wp_A, wp_B;
		float d, dD, dA, dB;

        // Inner loop for most of the waypoints
        for(int i = 0 ; i < wpCount - 1 ; i++) {

	        if(interval == 0f) {

		        wp_A = (WayPoint)roadInfo.get(i);
		        wp_B = (WayPoint)roadInfo.get(i+1);
	        	
		        // Waypoint mode builds every waypoint pair, with no range test, and tags it with
		        // wp_A's distance.
		        d = wp_A.distance;
		        
	    		dA = 0f;
	    		dB = 0f;
	        }
	        
	        else {
	        	d = interval * (float)i;
	        	dD = d + interval;
	        	
	            wp_A = roadInfo.getLastWayPoint(d);
	            wp_B = roadInfo.getLastWayPoint(dD);

		        dA = roadInfo.getForward(d);
		        dB = roadInfo.getForward(dD);	            
	        }
	        
            // Left and right road edge positions at both waypoints
            SimpleVector offset1 = wp_A.posAside(dA, -half_rw);
            SimpleVector offset2 = wp_A.posAside(dA, half_rw);
            SimpleVector offsetB1 = wp_B.posAside(dB, -half_rw);
            SimpleVector offsetB2 = wp_B.posAside(dB, half_rw);

            // Two triangles spanning the road between A and B

            triFaceObj.add(TriFaceObjType.ROAD, d, offsetB1, tex.u0, tex.v0, offset1, tex.u0, tex.v1, offsetB2, tex.u1, tex.v0);
            triFaceObj.add(TriFaceObjType.ROAD,      d, offsetB2, tex.u1, tex.v0, offset1, tex.u0, tex.v1, offset2, tex.u1, tex.v1);
        }


        
        // Now, just do exactly the same thing as above for the last WayPoint...
        if(interval == 0f) {
            // The closing section joins back to waypoint 0 in both modes. In waypoint mode it is
            // tagged with distance 0, not with wp_A's distance.
            wp_A = (WayPoint)roadInfo.get(roadInfo.wpCount - 1);
            wp_B = (WayPoint)roadInfo.get(0);
    		d = 0f;
            dA = 0f;
            dB = 0f;
        }
        
        else {
    		// Resample mode: it starts one step before fullDistance and ends at the beginning of
    		// waypoint 0 (dB 0), not at a looked-up distance.
    		d = interval * (float)(wpCount-1);
    		
        	wp_A = roadInfo.getLastWayPoint(d);
        	wp_B = (WayPoint)roadInfo.get(0);
        	
	        dA = roadInfo.getForward(d);
	        dB = 0f;
        }

        SimpleVector offset1 = wp_A.posAside(dA, -half_rw);
        SimpleVector offset2 = wp_A.posAside(dA, half_rw);
        
        SimpleVector offsetD1 = wp_B.posAside(dB, -half_rw);
        SimpleVector offsetD2 = wp_B.posAside(dB, half_rw);
        
        triFaceObj.add(TriFaceObjType.ROAD, d, offsetD1, tex.u0, tex.v0, offset1, tex.u0, tex.v1, offsetD2, tex.u1, tex.v0);
        triFaceObj.add(TriFaceObjType.ROAD,      d, offsetD2, tex.u1, tex.v0, offset1, tex.u0, tex.v1, offset2, tex.u1, tex.v1);
    }

    /**
     * Skirt typed BASE from the posAside points (yOffset 0) down to the terrain at the lateral
     * edges; nothing is built when subTex is null.
     */
    public void createRoadBase(Object3D terrain, SubTex subTex, float start, float end, float interval, float lateral, int side) {
    	
    	if(subTex != null)
    		createPlaneOnGround(TriFaceObjType.BASE, terrain, subTex, start, end, interval, 0f, lateral, side);
    }
    
	/**
	 * Builds a step beside the road from up to three pieces, each skipped when its texture is
	 * null, all typed BASE. An upright face at lateral runs from no shift to yOffset (top
	 * texture). A flat strip runs from lateral to lateral + width at yOffset (edge texture). A
	 * ground skirt sits at lateral + width, hanging from yOffset (down texture).
	 */
	public void createRoadEdgeStep(Object3D terrain, SubTex tSubTexTop, SubTex tSubTexEdge, SubTex tSubTexDown, float start, float end, float interval, float yOffset, float lateral, float width, int side) {
    	if(tSubTexEdge != null)
    		createPlane(TriFaceObjType.BASE, tSubTexEdge, start, end, interval, yOffset, yOffset, lateral, lateral + width, side);
    	if(tSubTexTop != null)
    		createPlane(TriFaceObjType.BASE, tSubTexTop, start, end, interval, 0f, yOffset, lateral, lateral, side);
    	if(tSubTexDown != null)
    		createPlaneOnGround(TriFaceObjType.BASE, terrain, tSubTexDown, start, end, interval, yOffset, -(lateral+width), side);
	}

	/**
	 * Upright wall typed FENCE at lateral, running from no shift to yOffset, built by createPlane
	 * with equal inner and outer laterals; nothing is built when subTex is null.
	 */
	public void createRoadFence(SubTex subTex, float start, float end, float interval, float yOffset, float lateral, int side) {
    	if(subTex != null)
    		createPlane(TriFaceObjType.FENCE, subTex, start, end, interval, 0f, yOffset, lateral, lateral, side);
	}

	/**
	 * Single-texture form: wraps subTex in a one-element array and delegates to the random-texture
	 * form.
	 */
	public void createTerrace(Object3D terrain, SubTex subTex, SubTex subTexSide, float start, float end, float interval, float yOffset, float width, int side) {
		createTerrace(terrain, new SubTex[]{subTex}, subTexSide, start, end, interval, yOffset, width, side);
	}
	
	/**
	 * A TERRACE skirt at the width edges with textures varying by section. When subTexSide is
	 * given, a ground-reaching crossing quad is added at start, spanning width to 2*width, plus
	 * -width to -2*width when side is 1.
	 */
	public void createTerrace(Object3D terrain, SubTex[] subTexArr, SubTex subTexSide, float start, float end, float interval, float yOffset, float width, int side) {
		
		createPlaneOnGroundRandomTex(TriFaceObjType.TERRACE, terrain, subTexArr, start, end, interval, yOffset, width, side);

    	if(subTexSide != null) {
    		createPlaneCrossingOnGround(TriFaceObjType.TERRACE, terrain, subTexSide, start, width, width, yOffset);
    		if(side == 1)
    			createPlaneCrossingOnGround(TriFaceObjType.TERRACE, terrain, subTexSide, start, -width, -width, yOffset);
    	}
	}
	
	/**
	 * Same layout as createTunnel, but the wall and strip pieces come from the tunnel-specific
	 * builders, which put subTexJoint on every jointPeriod-th section.
	 */
	public void createTunnel5AG(Object3D terrain, SubTex subTex, SubTex subTexJoint, int jointPeriod, SubTex subTexSide, float start, float end, float interval, float yOffset, float width, float yMaxOffset, float widthTrunk) {
    	
		// Lower walls: skirts on both sides at the width edges, from yOffset down to the terrain.
		createTunnelPlaneOnGround(terrain, subTex, subTexJoint, jointPeriod, start, end, interval, yOffset, width, 1);
		// Sloped sides on both sides, from width at yOffset in to widthTrunk at yMaxOffset.
		createTunnelPlane(subTex, subTexJoint, jointPeriod, start, end, interval, yOffset, yMaxOffset, width, widthTrunk, 1);
		// Roof at yMaxOffset from widthTrunk to -widthTrunk. side 0 is enough: with laterals of
		// opposite sign, the always-built quad already spans -widthTrunk to +widthTrunk, and a
		// side 1 quad would cover the same span.
		createTunnelPlane(subTex, subTexJoint, jointPeriod, start, end, interval, yMaxOffset, yMaxOffset, widthTrunk, -widthTrunk, 0);
        // Caps at start: ground-reaching crossing quads from the width edges outward by 4*width;
        // e.g. width 6 spans 6 to 30 and -6 to -30.
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, start, width, Math.abs(4f*width), yOffset);
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, start, -width, -Math.abs(4f*width), yOffset);
        // Slope caps from (width, yOffset) to (widthTrunk, yMaxOffset), extended outward by
        // 4*width at the same heights since x and z are 0; e.g. width 6 and widthTrunk 4 give p1
        // at 6, p2 at 4, p3 at 30, p4 at 28.
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, start, yOffset, yMaxOffset, width, widthTrunk, 0f, 0f, width*4f, width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, start, yOffset, yMaxOffset, -width, -widthTrunk, 0f, 0f, -width*4f, -width*4f);
        // Header above the roof: l1 is -(4*width + widthTrunk) and l2 its positive value, both
        // lowered by yMaxOffset. p3 and p4 move inward by width - widthTrunk and lower by
        // yMaxOffset + 1 - yOffset more; e.g. width 6, widthTrunk 4, yOffset 0, yMaxOffset 8 give
        // p1 -28, p2 28, p3 -26, p4 26 and a total shift of 17 for the top pair. The negative l1
        // selects right(TUNNEL).
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, start, yMaxOffset, yMaxOffset, -width*4f-widthTrunk, width*4f+widthTrunk, yMaxOffset+1-yOffset, yMaxOffset+1-yOffset, width-widthTrunk, -(width-widthTrunk));
        // The same five caps, repeated at end.
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, end, width, Math.abs(4f*width), yOffset);
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, end, -width, -Math.abs(4f*width), yOffset);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, end, yOffset, yMaxOffset, width, widthTrunk, 0f, 0f, width*4f, width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, end, yOffset, yMaxOffset, -width, -widthTrunk, 0f, 0f, -width*4f, -width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, end, yMaxOffset, yMaxOffset, -width*4f-widthTrunk, width*4f+widthTrunk, yMaxOffset+1-yOffset, yMaxOffset+1-yOffset, width-widthTrunk, -(width-widthTrunk));
	}

	/**
	 * Tunnel built from the generic builders with one texture for every wall, slope and roof
	 * section; the caps at start and end use subTexSide.
	 */
	public void createTunnel(Object3D terrain, SubTex subTex, SubTex subTexSide, float start, float end, float interval, float yOffset, float width, float yMaxOffset, float widthTrunk) {
    	
		// Walls, slopes and roof in the same arrangement as createTunnel5AG, all typed TUNNEL.
		createPlaneOnGround(TriFaceObjType.TUNNEL, terrain, subTex, start, end, interval, yOffset, width, 1);
		createPlane(TriFaceObjType.TUNNEL, subTex, start, end, interval, yOffset, yMaxOffset, width, widthTrunk, 1);
		createPlane(TriFaceObjType.TUNNEL, subTex, start, end, interval, yMaxOffset, yMaxOffset, widthTrunk, -widthTrunk, 0);
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, start, width, Math.abs(4f*width), yOffset);
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, start, -width, -Math.abs(4f*width), yOffset);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, start, yOffset, yMaxOffset, width, widthTrunk, 0f, 0f, width*4f, width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, start, yOffset, yMaxOffset, -width, -widthTrunk, 0f, 0f, -width*4f, -width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, start, yMaxOffset, yMaxOffset, -width*4f-widthTrunk, width*4f+widthTrunk, yMaxOffset+1-yOffset, yMaxOffset+1-yOffset, width-widthTrunk, -(width-widthTrunk));
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, end, width, Math.abs(4f*width), yOffset);
        createPlaneCrossingOnGround(TriFaceObjType.TUNNEL, terrain, subTexSide, end, -width, -Math.abs(4f*width), yOffset);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, end, yOffset, yMaxOffset, width, widthTrunk, 0f, 0f, width*4f, width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, end, yOffset, yMaxOffset, -width, -widthTrunk, 0f, 0f, -width*4f, -width*4f);
        createPlaneCrossing(TriFaceObjType.TUNNEL, subTexSide, end, yMaxOffset, yMaxOffset, -width*4f-widthTrunk, width*4f+widthTrunk, yMaxOffset+1-yOffset, yMaxOffset+1-yOffset, width-widthTrunk, -(width-widthTrunk));
	}
	
	/**
	 * createPlane counterpart fixed to type TUNNEL, with l1 points shifted by yOffset1 and l2
	 * points by yOffset2. Each loop section uses tSubTexJoint when i % jointPeriod equals
	 * jointPeriod - 1, and tSubTex otherwise; e.g. jointPeriod 4 puts joints on sections 3, 7, 11.
	 * jointPeriod must be non-zero, because an int remainder by zero throws ArithmeticException.
	 */
	public void createTunnelPlane(SubTex tSubTex, SubTex tSubTexJoint, int jointPeriod, float start, float end, float interval, float yOffset1, float yOffset2, float l1, float l2, int side) {

		TriFaceObjType type = TriFaceObjType.TUNNEL;

		end = end <= 0f ? roadInfo.fullDistance:end;
    	
		SimpleVector deltaOuter = new SimpleVector(DOWN);
		deltaOuter.scalarMul(-yOffset1);

		SimpleVector deltaInner = new SimpleVector(DOWN);
		deltaInner.scalarMul(-yOffset2);

        int wpCount = roadInfo.wpCount;
        
        if(interval > 0f) {
            wpCount = (int)((end - start) / interval);
            interval = (end - start) / (float)wpCount;
        }
        
        for(int i = 0 ; i < wpCount - 1 ; i++) {
        	// The pick uses the loop counter, which also counts pairs skipped by the range test
        	// below, so in waypoint mode joints fall on waypoint indices whether or not earlier
        	// pairs were built.
        	SubTex tSubTexCurrent = i % jointPeriod == jointPeriod - 1 ? tSubTexJoint:tSubTex;
        	
        	WayPoint wp_A, wp_B;
			float d, dA, dB;

	        if(interval == 0f) {

		        wp_A = (WayPoint)roadInfo.get(i);
		        wp_B = (WayPoint)roadInfo.get(i+1);
	        	
	    		dA = 0f;
	    		dB = 0f;
	        	
	            if(wp_A.distance - wp_A.length < start || wp_A.distance > end)
	            	continue;

	        	d = wp_A.distance;
	            
	            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
	            	dA = start - (wp_A.distance - wp_A.length);
	            }
	            
	            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
	            	dB = end - (wp_B.distance - wp_B.length);
	            }
	        }
	        
	        else {
	        	d = start + i * interval;
	        	float dD = d + interval;
	        	
	            wp_A = roadInfo.getLastWayPoint(d);
	            wp_B = roadInfo.getLastWayPoint(dD);

		        dA = roadInfo.getForward(d);
		        dB = roadInfo.getForward(dD);
	        }

	        // Same corner layout as createPlane, with l1 in the inner role (odd numbers,
	        // deltaOuter) and l2 in the outer role (even numbers, deltaInner).
	        SimpleVector p1 = wp_A.posAside(dA, -l1);
	        p1.add(deltaOuter);
	        
	        SimpleVector p3 = wp_B.posAside(dB, -l1);
	        p3.add(deltaOuter);
	        
	        SimpleVector p2 = wp_A.posAside(dA, -l2);
	        p2.add(deltaInner);
	        
	        SimpleVector p4 = wp_B.posAside(dB, -l2);
	        p4.add(deltaInner);

	        SimpleVector p6 = wp_A.posAside(dA, l2);
	        p6.add(deltaInner);
	        
	        SimpleVector p8 = wp_B.posAside(dB, l2);
	        p8.add(deltaInner);
	        
	        SimpleVector p5 = wp_A.posAside(dA, l1);
	        p5.add(deltaOuter);
	        
	        SimpleVector p7 = wp_B.posAside(dB, l1);
	        p7.add(deltaOuter);

	        triFaceObj.add(TriFaceObjType.left(type)  , d, p3, tSubTexCurrent.u1, tSubTexCurrent.v1, p4, tSubTexCurrent.u1, tSubTexCurrent.v0, p2, tSubTexCurrent.u0, tSubTexCurrent.v0);
	        triFaceObj.add(TriFaceObjType.left(type), d, p2, tSubTexCurrent.u0, tSubTexCurrent.v0, p1, tSubTexCurrent.u0, tSubTexCurrent.v1, p3, tSubTexCurrent.u1, tSubTexCurrent.v1);
	        
	        if(side == 1) {
		        triFaceObj.add(TriFaceObjType.right(type), d, p8, tSubTexCurrent.u1, tSubTexCurrent.v0, p5, tSubTexCurrent.u0, tSubTexCurrent.v1, p6, tSubTexCurrent.u0, tSubTexCurrent.v0);
		        triFaceObj.add(TriFaceObjType.right(type)  , d, p5, tSubTexCurrent.u0, tSubTexCurrent.v1, p8, tSubTexCurrent.u1, tSubTexCurrent.v0, p7, tSubTexCurrent.u1, tSubTexCurrent.v1);
	        }
        }

        
        
        
        
		// ... and for the last waypoint ...
        
        WayPoint wp_A, wp_B;
		float d, dA, dB;

        if(interval == 0f) {
            wp_A = (WayPoint)roadInfo.get(roadInfo.wpCount - 1);
            wp_B = (WayPoint)roadInfo.get(0);
            
    		dA = 0f;
    		dB = 0f;
    		
            boolean skipLast = wp_A.distance - wp_A.length < start || wp_A.distance > end;

            
            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
            	dA = start - (wp_A.distance - wp_A.length);
            }
            
            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
            	dB = end - (wp_B.distance - wp_B.length);
            }
            
            if(skipLast)
            	return;

        	d = wp_A.distance;
	        
        }
        
        else {
        	d = ((wpCount-1))*interval + start;
        	float dD = d + interval;
        	
            wp_A = roadInfo.getLastWayPoint(d);
            wp_B = roadInfo.getLastWayPoint(dD);

	        dA = roadInfo.getForward(d);
	        dB = roadInfo.getForward(dD);
        }

        SimpleVector p1 = wp_A.posAside(dA, -l1);
        p1.add(deltaOuter);
        
        SimpleVector p3 = wp_B.posAside(dB, -l1);
        p3.add(deltaOuter);
        
        SimpleVector p2 = wp_A.posAside(dA, -l2);
        p2.add(deltaInner);
        
        SimpleVector p4 = wp_B.posAside(dB, -l2);
        p4.add(deltaInner);

        SimpleVector p6 = wp_A.posAside(dA, l2);
        p6.add(deltaInner);
        
        SimpleVector p8 = wp_B.posAside(dB, l2);
        p8.add(deltaInner);
        
        SimpleVector p5 = wp_A.posAside(dA, l1);
        p5.add(deltaOuter);
        
        SimpleVector p7 = wp_B.posAside(dB, l1);
        p7.add(deltaOuter);

        // The closing section always uses tSubTex, never the joint texture.
        triFaceObj.add(TriFaceObjType.left(type)  , d, p3, tSubTex.u1, tSubTex.v1, p4, tSubTex.u1, tSubTex.v0, p2, tSubTex.u0, tSubTex.v0);
        triFaceObj.add(TriFaceObjType.left(type), d, p2, tSubTex.u0, tSubTex.v0, p1, tSubTex.u0, tSubTex.v1, p3, tSubTex.u1, tSubTex.v1);

        if(side == 1) {
	        triFaceObj.add(TriFaceObjType.right(type), d, p8, tSubTex.u1, tSubTex.v0, p5, tSubTex.u0, tSubTex.v1, p6, tSubTex.u0, tSubTex.v0);
	        triFaceObj.add(TriFaceObjType.right(type)  , d, p5, tSubTex.u0, tSubTex.v1, p8, tSubTex.u1, tSubTex.v0, p7, tSubTex.u1, tSubTex.v1);
        }
    }


	/**
	 * createPlaneOnGround counterpart fixed to type TUNNEL, with the same per-section
	 * joint-texture rule as createTunnelPlane.
	 */
	public void createTunnelPlaneOnGround(Object3D terrain, SubTex tSubTex, SubTex tSubTexJoint, int jointPeriod, float start, float end, float interval, float yOffset, float lateral, int side) {

		TriFaceObjType type = TriFaceObjType.TUNNEL;

    	end = end <= 0f ? roadInfo.fullDistance:end;
    	
		SimpleVector delta = new SimpleVector(DOWN);
		delta.scalarMul(-yOffset);
		
        int wpCount = roadInfo.wpCount;
        
        if(interval > 0f) {
            wpCount = (int)((end - start) / interval);
            interval = (end - start) / (float)wpCount;
        }
		
        for(int i = 0 ; i < wpCount - 1 ; i++) {

        	SubTex tSubTexCurrent = i % jointPeriod == jointPeriod - 1 ? tSubTexJoint:tSubTex;

        	WayPoint wp_A, wp_B;
			float d, dA, dB;

	        if(interval == 0f) {

		        wp_A = (WayPoint)roadInfo.get(i);
		        wp_B = (WayPoint)roadInfo.get(i+1);
	        	
	    		dA = 0f;
	    		dB = 0f;
	        	
	            if(wp_A.distance - wp_A.length < start || wp_A.distance > end)
	            	continue;

	        	d = wp_A.distance;
	            
	            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
	            	dA = start - (wp_A.distance - wp_A.length);
	            }
	            
	            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
	            	dB = end - (wp_B.distance - wp_B.length);
	            }
	        }
	        
	        else {
	        	d = start + i * interval;
	        	float dD = d + interval;
	        	
	            wp_A = roadInfo.getLastWayPoint(d);
	            wp_B = roadInfo.getLastWayPoint(dD);

		        dA = roadInfo.getForward(d);
		        dB = roadInfo.getForward(dD);	            
	        }

	        SimpleVector p1 = wp_A.posAside(dA, -lateral);
	        SimpleVector p2 = wp_A.posAside(dA, lateral);

	        SimpleVector offsetB1 = wp_B.posAside(dB, -lateral);
	        SimpleVector offsetB2 = wp_B.posAside(dB, lateral);
	        
			// Points shifted by delta
	        SimpleVector p1A = p1.calcAdd(delta);
	        SimpleVector p2A = p2.calcAdd(delta);
	        SimpleVector p3A = offsetB1.calcAdd(delta);
	        SimpleVector p4A = offsetB2.calcAdd(delta);
	        
			// Positions au niveau du sol correspondant aux points A
	        SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1);
	        SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2);
	        SimpleVector p3B = TerrainUtil.getGroundPos(terrain, offsetB1);
	        SimpleVector p4B = TerrainUtil.getGroundPos(terrain, offsetB2);
	        
	        triFaceObj.add(TriFaceObjType.left(type)  , d, p1A, tSubTexCurrent.u0, tSubTexCurrent.v0, p1B, tSubTexCurrent.u0, tSubTexCurrent.v1, p3B, tSubTexCurrent.u1, tSubTexCurrent.v1);
	        triFaceObj.add(TriFaceObjType.left(type), d, p3B, tSubTexCurrent.u1, tSubTexCurrent.v1, p3A, tSubTexCurrent.u1, tSubTexCurrent.v0, p1A, tSubTexCurrent.u0, tSubTexCurrent.v0);
	        
	        if(side == 1) {
		        triFaceObj.add(TriFaceObjType.right(type),   d, p2A, tSubTexCurrent.u0, tSubTexCurrent.v0, p4B, tSubTexCurrent.u1, tSubTexCurrent.v1, p2B, tSubTexCurrent.u0, tSubTexCurrent.v1);
		        triFaceObj.add(TriFaceObjType.right(type),   d, p4B, tSubTexCurrent.u1, tSubTexCurrent.v1, p2A, tSubTexCurrent.u0, tSubTexCurrent.v0, p4A, tSubTexCurrent.u1, tSubTexCurrent.v0);
	        }
        }

        
        
        
        
        
		// ... and for the last waypoint ...
        
        WayPoint wp_A, wp_B;
		float d, dA, dB;

        if(interval == 0f) {
            wp_A = (WayPoint)roadInfo.get(roadInfo.wpCount - 1);
            wp_B = (WayPoint)roadInfo.get(0);
            
    		dA = 0f;
    		dB = 0f;
    		
            boolean skipLast = wp_A.distance - wp_A.length < start || wp_A.distance > end;
            
            if(wp_A.distance - wp_A.length <= start && wp_A.distance > start) {
            	dA = start - (wp_A.distance - wp_A.length);
            }
            
            if(wp_B.distance - wp_B.length <= end && wp_B.distance > end) {
            	dB = end - (wp_B.distance - wp_B.length);
            }
            
            if(skipLast)
            	return;

        	d = wp_A.distance;
	        
        }
        
        else {
        	d = ((wpCount-1))*interval + start;
        	float dD = d + interval;
        	
            wp_A = roadInfo.getLastWayPoint(d);
            wp_B = roadInfo.getLastWayPoint(dD);

	        dA = roadInfo.getForward(d);
	        dB = roadInfo.getForward(dD);	            
        }

        SimpleVector p1 = wp_A.posAside(dA, -lateral);
        SimpleVector p2 = wp_A.posAside(dA, lateral);

        SimpleVector offsetD1 = wp_B.posAside(dB, -lateral);
        SimpleVector offsetD2 = wp_B.posAside(dB, lateral);
        
		// Points shifted by delta
        SimpleVector p1A = p1.calcAdd(delta);
        SimpleVector p2A = p2.calcAdd(delta);
        SimpleVector p3A = offsetD1.calcAdd(delta);
        SimpleVector p4A = offsetD2.calcAdd(delta);
        
		// Positions au niveau du sol correspondant aux points A
        SimpleVector p1B = TerrainUtil.getGroundPos(terrain, p1);
        SimpleVector p2B = TerrainUtil.getGroundPos(terrain, p2);
        SimpleVector p3B = TerrainUtil.getGroundPos(terrain, offsetD1);
        SimpleVector p4B = TerrainUtil.getGroundPos(terrain, offsetD2);
        
        // The closing skirt section uses tSubTex whatever the joint period.
        triFaceObj.add(TriFaceObjType.left(type)  , d, p1A, tSubTex.u0, tSubTex.v0, p1B, tSubTex.u0, tSubTex.v1, p3B, tSubTex.u1, tSubTex.v1);
        triFaceObj.add(TriFaceObjType.left(type), d, p3B, tSubTex.u1, tSubTex.v1, p3A, tSubTex.u1, tSubTex.v0, p1A, tSubTex.u0, tSubTex.v0);
        
        if(side == 1) {
	        triFaceObj.add(TriFaceObjType.right(type),   d, p2A, tSubTex.u0, tSubTex.v0, p4B, tSubTex.u1, tSubTex.v1, p2B, tSubTex.u0, tSubTex.v1);
	        triFaceObj.add(TriFaceObjType.right(type),   d, p4B, tSubTex.u1, tSubTex.v1, p2A, tSubTex.u0, tSubTex.v0, p4A, tSubTex.u1, tSubTex.v0);
        }
    }
}
