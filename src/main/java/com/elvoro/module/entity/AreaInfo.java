/*
 * Holds one area that Gson fills from the JSON keys name, country and code, exposing its code and
 * a copy of its country list.
 */
package com.elvoro.module.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AreaInfo {
	@SerializedName("name")
	private String areaName;
	
	@SerializedName("country")
	private ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
	
	@SerializedName("code")
	private int areaCode;
	
	public int getAreaCode() {
		return areaCode;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<CountryInfo> getCountries() {
		// Returns a shallow copy, so callers can add or remove entries without changing this
		// area's own list.
		return (ArrayList<CountryInfo>) countries.clone();
	}

	public AreaInfo(int code, ArrayList<CountryInfo> countryList) {
		areaCode = code;
		countries = countryList;
	}
}
