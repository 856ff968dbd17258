/*
 * One achievement record read from an XDReader. The constructor reads the fields in stored order,
 * so reordering its reads would misalign every later record.
 */
package com.raldador.tar.data;

public final class Achievement {

	public int category;
	public int index;
	public String title;
	public int target;
	public byte kind;
	public int reward;

	public Achievement(XDReader xdReader) {
		category = xdReader.readInt();
		index = xdReader.readInt();
		title = xdReader.readString();
		target = xdReader.readInt();
		kind = xdReader.readByte();
		reward = xdReader.readInt();
	}
}
