// Stand-in for jPCT-AE's Loader: gives the named objects of the files it is handed. loadOBJ reads
// the text of a Wavefront OBJ file (v and f lines; each o or g line starts a new object of that
// name). The serialized loaders read a Java-serialized Object3D or Object3D[] (this stand-in's own
// format, written with ObjectOutputStream.writeObject).
package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class Loader {

	/** The objects with triangles in the OBJ text, in file order; mtl is not read. */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		ArrayList<SimpleVector> points = new ArrayList<SimpleVector>();
		ArrayList<Object3D> objects = new ArrayList<Object3D>();
		Object3D current = new Object3D(0);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(obj, "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) {
					points.add(new SimpleVector(Float.parseFloat(t[1]) * scale, Float.parseFloat(t[2]) * scale,
							Float.parseFloat(t[3]) * scale));
				} else if (t[0].equals("o") || t[0].equals("g")) {
					if (!current.getMesh().vertices.isEmpty()) {
						objects.add(current);
						current = new Object3D(0);
					}
					current.setName(t.length > 1 ? line.trim().substring(1).trim() : current.getName());
				} else if (t[0].equals("f")) {
					// A polygon becomes a fan of triangles; indices count from 1, negative ones from the end.
					SimpleVector[] corner = new SimpleVector[t.length - 1];
					for (int i = 1; i < t.length; i++) {
						int index = Integer.parseInt(t[i].split("/")[0]);
						corner[i - 1] = points.get(index < 0 ? points.size() + index : index - 1);
					}
					for (int i = 2; i < corner.length; i++) {
						// Texture coordinates are always 0 here because vt lines are skipped;
						// jPCT-AE reads them from the file.
						current.addTriangle(corner[0], 0f, 0f, corner[i - 1], 0f, 0f, corner[i], 0f, 0f);
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (!current.getMesh().vertices.isEmpty()) {
			objects.add(current);
		}
		return objects.toArray(new Object3D[objects.size()]);
	}

	public static Object3D loadSerializedObject(InputStream in) {
		return (Object3D) readObject(in);
	}

	public static Object3D[] loadSerializedObjectArray(InputStream in) {
		return (Object3D[]) readObject(in);
	}

	private static Object readObject(InputStream in) {
		try (ObjectInputStream objects = new ObjectInputStream(in)) {
			return objects.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
