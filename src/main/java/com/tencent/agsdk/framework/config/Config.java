/*
 * A plain holder that pairs an owner name with a map of configuration items.
 */
package com.tencent.agsdk.framework.config;

import java.util.Map;

public class Config {
	public String owner;
	public Map<String, Object> items;
}
