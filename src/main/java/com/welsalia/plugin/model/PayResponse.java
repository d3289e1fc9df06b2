package com.welsalia.plugin.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The merchant's request message: each element's text under its name.
 */
public class PayResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String name, String value) {
		fields.put(name, value);
	}
}
