/*
 * Holds one map reference and returns it as set; serializing the holder writes the map and each of
 * its values, so every value must be serializable too.
 */
package com.belmelio.community.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的 Map 包装，用于通过 Bundle 传递 Map
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
