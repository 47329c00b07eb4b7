/*
 * Wraps a reply's root object. getResult reads result and getData reads result.data, and each
 * returns null when that member is absent.
 */
package net.fendaza.utils.api;

import com.google.gson.JsonObject;

public class Response {

	private JsonObject json;

	public Response(JsonObject json) {
	    this.json = json;
	}
	
	public JsonObject getData() {
		return getResult().getAsJsonObject("data");
	}

	public JsonObject getResult() {
		return json.getAsJsonObject("result");
	}

}
