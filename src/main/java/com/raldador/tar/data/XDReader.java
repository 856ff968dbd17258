/*
 * A sequential reader for gzip-compressed data tables. open reads a header of version, title and
 * record count. Callers then pull each record's fields in stored order with the typed read methods
 * and close the reader when done.
 */
package com.raldador.tar.data;

import android.util.Log;

import app.ui.scroll.GraphicsUtil;

import java.io.DataInputStream;

public final class XDReader {
	private DataInputStream stream;
	private int count;
	private String error;
	private int version;
	private String title;

	public static XDReader open(String filename) {
		XDReader xdReader = new XDReader();
		// Returns null when the file is missing or its header cannot be read, so callers must
		// check for null before reading.
		return !xdReader.openStream(filename) ? null : xdReader;
	}

	private boolean openStream(String filename) {
		stream = GraphicsUtil.openGzipData(filename);
        if (stream == null) {
        	error = "File not found";
        	return false;
        }

        try {
        	version = stream.readInt();
			title = stream.readUTF();
			count = stream.readInt();
			error = null;
			return true;
		} catch (Exception e) {
			Log.e("XDReader", "error while read file");
			return false;
		}
	}

	public final void close() {
		try {
			stream.close();
		} catch (Exception e) {
		} finally {
			stream = null;
		}
	}

	/**
	 * Read failures, including reads after close, are swallowed and return 0, so a truncated file
	 * yields zero-filled records instead of an error. readFloat, readString and readByte behave
	 * the same way, returning 0, "" and 0.
	 */
	public final int readInt() {
		try {
			return stream.readInt();
		} catch (Exception e) {
		}
		return 0;
	}

	public final float readFloat() {
		try {
			return stream.readFloat();
		} catch (Exception e) {
		}
		return 0;
	}

	public final String readString() {
		try {
			return stream.readUTF();
		} catch (Exception e) {
		}
		return "";
	}

	public final byte readByte() {
		try {
			return stream.readByte();
		} catch (Exception e) {
		}
		return 0;
	}

	public final int getCount() {
		return count;
	}
}
