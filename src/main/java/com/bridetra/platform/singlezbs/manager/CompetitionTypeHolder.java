/*
 * Holds, as a global, the competition type from the last successful competition response; it is -1
 * until one arrives.
 */
package com.bridetra.platform.singlezbs.manager;

public class CompetitionTypeHolder {
	public static int type = -1;
}
