// Stand-in for jPCT-AE's Logger: prints the message to System.out.
package com.threed.jpct;

public class Logger {
	public static void log(String message) {
		System.out.println(message);
	}
}
