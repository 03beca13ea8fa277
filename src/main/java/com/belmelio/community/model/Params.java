package com.belmelio.community.model;

/**
 * One request parameter: a key and its value.
 */
public class Params {

	private final String key;
	private final String value;

	public Params(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
