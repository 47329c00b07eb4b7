/*
 * Read-only view over one entry of a BankInfo reply's bank_info array. Each getter reads the
 * wrapped JsonObject at every call and converts values with getAsString, so numbers come back as
 * their text and nothing is cached. asList and asMap back the list-shaped and map-shaped fields.
 * The same object is kept in Adaptor's cache and handed to filters through getJson.
 */
package net.fendaza.utils.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankInfo {

	private JsonObject json;
	
	public BankInfo(JsonObject json) {
		this.json = json;
	}

	/**
	 * Returns the bank_id value as a boxed Long, read from the JSON at each call.
	 */
	public Long getId(){
		return this.json.get("bank_id").getAsLong();
	}
	
	public List<String> getDepositAmounts(){
		List<String> result = new LinkedList<String>();
		Iterator<JsonElement> iter = json.get("deposit_amounts").getAsJsonArray().iterator();
		while(iter.hasNext()){
			result.add(iter.next().getAsString());
		}
		return result;
	}
	
	public String getCurrency() {
		return this.json.get("currency").getAsString();
	}

	public String getName() {
		return this.json.get("bank_name").getAsString();
	}

	public String getClearingHouse() {
		return this.json.get("clearing_house").getAsString();
	}
	
	public Map<String, String> getInternationalDepositInfo(){
		return asMap("international_deposit_info");
	}
	
	public Map<String, String> getDomesticDepositInfo(){
		return asMap("domestic_deposit_info");
	}
	
	public List<String> getInternationalWithdrawalInfo(){
		return asList("international_withdrawal_info");
	}
	
	public List<String> getDomesticWithdrawalInfo(){
		return asList("domestic_withdrawal_info");
	}	

	/**
	 * Copies the array into a new list in order, converting each element with getAsString.
	 */
	private List<String> asList(String attrname) {
		JsonElement attribute = json.get(attrname);
		JsonArray array = attribute.getAsJsonArray();
		ArrayList<String> list = new ArrayList<String>(array.size());
		Iterator<JsonElement> iter = array.iterator();
		while(iter.hasNext()){
			list.add(iter.next().getAsString());
		}
		return list;
	}

	/**
	 * LinkedHashMap keeps the member order of the JSON object, so {"iban":"X","bic":"Y"} gives
	 * iban and then bic. The map is a fresh copy, so changes to it do not reach the JSON.
	 */
	private Map<String, String> asMap(String attrname) {
		JsonElement attribute = json.get(attrname);
		Set<Map.Entry<String, JsonElement>> set = attribute.getAsJsonObject().entrySet();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for(Map.Entry<String, JsonElement> e: set){
			map.put(e.getKey(), e.getValue().getAsString());
		}
		return map;
	}

	/**
	 * Returns the wrapped object itself; Adaptor's filters and calculateMaxAge read it directly.
	 */
	public JsonObject getJson() {
		return json;
	}

}
