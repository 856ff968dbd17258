// Stand-in for jPCT-AE's MemoryHelper: compact() asks the VM to collect garbage.
package com.threed.jpct.util;

public class MemoryHelper {
	public static void compact() {
		System.gc();
	}
}
