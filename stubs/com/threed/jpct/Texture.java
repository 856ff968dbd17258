// Stand-in for jPCT-AE's Texture: a plain stand-in for a renderer's texture. It reads the image it
// is handed and keeps its size; the GPU settings (4bpp, mipmaps, compression) do nothing.
package com.threed.jpct;

import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
	final int width;
	final int height;

	public Texture(InputStream image) {
		this(image, false);
	}

	public Texture(InputStream image, boolean useAlpha) {
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(image, null, size);
		width = size.outWidth;
		height = size.outHeight;
		try {
			image.close();
		} catch (IOException e) {
		}
	}

	public static void defaultTo4bpp(boolean enable) {
	}

	public static void defaultToMipmapping(boolean enable) {
	}

	public void enable4bpp(boolean enable) {
	}

	public void setMipmap(boolean mipmap) {
	}

	public void compress() {
	}
}
