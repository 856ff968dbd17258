/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, with one
 * wrapper per resource type; getString then loads a string by its name.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.content.Context;

/** 按名字查找资源id */
public class ResourceUtil {

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, and callers receive that 0 unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static String getString(Context context, String name) {
		// With an unknown name the id is 0, and getString then throws Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getDimenId(Context context, String name) {
		return getId(context, name, "dimen");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}
}
