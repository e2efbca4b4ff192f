/*
 * Read-only once Gson fills it: there are no setters, and a key missing from the JSON leaves the
 * name null and both numbers 0.
 */
package com.elvoro.module.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped country of an area: display name, the country value the DDNS side uses and the
 * cloud (oblatix) area code.
 */
public class CountryInfo {
	@SerializedName("name")
	private String name;

	@SerializedName("value")
	private int value;

	@SerializedName("oblatix_code")
	private int oblatixCode;

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public int getOblatixCode() {
		return oblatixCode;
	}
}
