package com.tencent.agsdk.libware.tools;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Reads information written into the APK's zip comment after signing.
 */
public class ApkExternalInfoTool {
	private static final String CHANNEL_KEY = "CHANNEL";

	/**
	 * The comment holds properties lines; returns the CHANNEL value, or null without a comment.
	 */
	public static String readChannelId(File apk) throws IOException {
		ZipFile zip = new ZipFile(apk);
		String comment = zip.getComment();
		zip.close();
		if (comment == null) {
			return null;
		}
		Properties properties = new Properties();
		// The comment uses properties syntax: a line "CHANNEL=1001" gives "1001". Without that
		// line the result is null.
		properties.load(new StringReader(comment));
		return properties.getProperty(CHANNEL_KEY);
	}
}
