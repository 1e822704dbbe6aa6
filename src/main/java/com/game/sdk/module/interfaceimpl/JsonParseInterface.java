/*
 * Contract for types that build a JSONObject, fill themselves from one, and return a name string.
 */
package com.game.sdk.module.interfaceimpl;

import org.json.JSONObject;

public interface JsonParseInterface {

	JSONObject buildJson();

	void parseJson(JSONObject json);
	
	String getShotName();
}
