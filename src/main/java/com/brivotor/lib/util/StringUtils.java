package com.brivotor.lib.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** "true" in any case is true; anything else, null included, is false. */
	public static boolean toBoolean(String s) {
		return Boolean.parseBoolean(s);
	}

	public static String format(String format, String... args) {
		// The cast hands args over as the varargs array itself, not as a single argument.
		return String.format(format, (Object[]) args);
	}
}
