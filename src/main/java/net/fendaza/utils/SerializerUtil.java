/*
 * Flattens a Gson tree into one string for signing. Object keys are sorted and each key is written
 * directly before its value, arrays keep their order, primitives use their string form and JSON
 * null becomes empty, all with no separators. Sorting makes the result independent of the order in
 * which members were added, so {"b":[1,2],"a":"x"} gives "axb12".
 */
package net.fendaza.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SerializerUtil {

	public static String serialize(JsonElement e) { 
		if(e.isJsonArray()) return serializeJsonArray(e.getAsJsonArray());
		if(e.isJsonObject()) return serializeJsonObject(e.getAsJsonObject());
		if(e.isJsonPrimitive()) return e.getAsString();
		if(e.isJsonNull()) return "";
		
		// This line is reached only for a JsonElement subtype that none of the four checks above
		// accepts.
		throw new IllegalArgumentException("Can not handle "+e.getClass().getSimpleName()+": "+e);
	}	
	
	private static String serializeJsonArray(JsonArray array){
		List<String> result = new ArrayList<>(array.size());
		for(JsonElement e : array){
			result.add(serialize(e));
		}
		return toString(result);
	}
	
	private static String serializeJsonObject(JsonObject node){
		Set<Map.Entry<String, JsonElement>> entries = node.entrySet();
		List<String> result = new ArrayList<>(entries.size());
		// TreeSet sorts keys in natural String order. Both sides must sort the same way for the
		// signatures to match.
		TreeSet<String> keys = new TreeSet<String>();
		for(Map.Entry<String, JsonElement> e: entries){
			keys.add(e.getKey());
		}
		for(String key: keys){
			JsonElement value = node.get(key);
			result.add(key + serialize(value));
		}		
		return toString(result);
	}

	private static String toString(List<String> result) {
		StringBuilder s = new StringBuilder();
		for(String item: result){
			s.append(item);
		}
		return s.toString();
	}
}
