/*
 * Response carrying a list of names. getNames returns null until setNames has stored one.
 */
package com.bridetra.platform.singlezbs.net.result;

import java.util.ArrayList;

public class NameListResult extends BaseResponse {
	private ArrayList<String> names;

	public NameListResult() {
		
	}
	
	public void setNames(ArrayList<String> names) {
		this.names = names;
	}
	
	public ArrayList<String> getNames() {
		return this.names;
	}

}
