/*
 * Sends signed JSON requests through a pluggable HttpAdaptor and checks that each reply carries a
 * valid server signature. sendRequest builds the request JSON, signs params.data together with
 * method and uuid, and posts it. An "error" reply becomes an ApiException once its signature is
 * checked; otherwise the signature of result.data is checked. Bank info lists are cached under a
 * lock until the earlier of the TTL and the shortest per-entry time, and filters run on the cached
 * list at each call. securityUtil and httpAdaptor must be set before any request.
 */
package net.fendaza.utils.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fendaza.utils.SecurityUtil;
import net.fendaza.utils.SerializerUtil;
import net.fendaza.utils.api.filters.BankInfoFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Adaptor {
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	private Gson gson;
	private SecurityUtil securityUtil;
    private HttpAdaptor httpAdaptor;
    
    /**
     * This lock guards cacheTimeout and cachedData together. cacheTimeout is an absolute time in
     * milliseconds, and 0 makes the next lookup fetch.
     */
    private Object cacheLock = new Object();
    private long cacheTimeout = 0;
    private long cacheTTL = 3600 * 1000; // one hour by default
    private List<BankInfo> cachedData;	
	
	public Adaptor() {
	    GsonBuilder builder = new GsonBuilder();
	    // Pretty printing changes only the whitespace of the sent text. Signatures are computed
	    // from the flattened data, not from this text.
	    builder.setPrettyPrinting();
	    gson = builder.create();	
	}

	public SecurityUtil getSecurityUtil() {
		return securityUtil;
	}

	public void setSecurityUtil(SecurityUtil securityUtil) {
		this.securityUtil = securityUtil;
	}

	public Response sendRequest(Request request) throws IOException{
		JsonObject requestJson = request.toJson();
		
		JsonObject paramsJson = requestJson.getAsJsonObject("params");
		JsonObject dataJson = paramsJson.getAsJsonObject("data");
		
		// The signature covers only params.data plus method and uuid. It is added beside data in
		// params, so it is not part of what it signs.
		String signature = securityUtil.createSignature(request.getMethod(), request.getUuid(), dataJson);
		paramsJson.addProperty("signature", signature);
		
		String requestString = gson.toJson(requestJson);
		String responseString = getHttpAdaptor().send(requestString);
		JsonObject serverResponse = gson.fromJson(responseString, JsonElement.class).getAsJsonObject();

		// Error replies are handled first, since they carry a signature on the nested error rather
		// than on a result.
		validateNoError(request.getMethod(), request.getUuid(), serverResponse);
		Response response = new Response(serverResponse);

		// validate outer signature
		String resultSignature = response.getResult().get("signature").getAsString();
		validateSignature(request.getMethod(), request.getUuid(), resultSignature, response.getData());
		return response;
	}
	
	/**
	 * Returns normally only when the reply has no "error" object. Otherwise it expects error.error
	 * to hold data and a signature, verifies them, and throws ApiException with the code, the
	 * message, the optional detailed_message and every data entry as a string. If the signature
	 * does not verify, the verification exception is thrown instead of ApiException.
	 */
	private void validateNoError(String method, String uuid, JsonObject root) {
	    JsonObject error = root.getAsJsonObject("error");
	    if(error == null){
	    	return; // no error
	    }
	    
	    String message = error.get("message").getAsString();
	    int code = error.get("code").getAsInt();
	    
	    JsonObject nestedError = error.getAsJsonObject("error");
	    JsonObject data = nestedError.getAsJsonObject("data");
	    JsonElement details = data.get("detailed_message");
	    
	    // validate signature of the nested error
	    String resultSignature = nestedError.get("signature").getAsString();
	    validateSignature(method, uuid, resultSignature, data);

	    // map properties to simple strings
	    Map<String, String> dataMap = new LinkedHashMap<String, String>();
	    for(Map.Entry<String, JsonElement> e : data.entrySet()){
	    	dataMap.put(e.getKey(), e.getValue().getAsString());
	    }
	    
	    throw new ApiException(message, code, details==null?null:details.getAsString(), dataMap);
	}

	/**
	 * Rebuilds the string the server signed (method, then uuid, then flattened data), the same
	 * layout createSignature uses for requests. On failure it logs that string and rethrows the
	 * same exception.
	 */
	private void validateSignature(String method, String uuid, String signature, JsonElement data) {
		String s = SerializerUtil.serialize(data);
	    StringBuilder serializedData = new StringBuilder(method.length()+uuid.length()+s.length());
	    serializedData.append(method);
	    serializedData.append(uuid);
	    serializedData.append(s);	    
	    try {
		    securityUtil.validateSignature(signature, serializedData.toString());
		    logger.debug("Signature is valid for "+method);
	    }catch(RuntimeException re){
	    	logger.warn("Failed to verify signature against serialized data: "+serializedData.toString());
	    	throw re;
	    }
	}

	/**
	 * An entry is kept only if every filter accepts it, and with no filters all cached entries are
	 * returned. The list is new at each call, but the BankInfo objects are shared with the cache.
	 */
	public List<BankInfo> getBankInfos(BankInfoRequest request, BankInfoFilter ... filters) throws IOException {
	    List<BankInfo> all = getAllBankInfos(request);
		return filter(all, filters);
	}

	private List<BankInfo> filter(List<BankInfo> all, BankInfoFilter[] filters) {
		List<BankInfo> result = new ArrayList<BankInfo>(all.size());
	    for (BankInfo info : all) {
	    	if(isMatch(info.getJson(), filters)){
	    		result.add(info);
	    	}
		}
		return result;
	}

	public void clearCache(){
		synchronized(cacheLock){
			cacheTimeout = 0;
		}
	}
	
	private List<BankInfo> getAllBankInfos(BankInfoRequest request) throws IOException {
	    List<BankInfo> data;
		// The lock is held across the network call, so concurrent callers wait for one fetch
		// instead of each sending a request. An IOException leaves the old cache and timeout
		// unchanged.
		synchronized(cacheLock){
			if(System.currentTimeMillis() > cacheTimeout){
				Response response = sendRequest(request);
				cachedData = data = toBankInfo(response);
				cacheTimeout = calculateMaxAge(data);
			}else{
				data = cachedData;
			}
		}
		return data;
	}
    
	private List<BankInfo> toBankInfo(Response response) {
	    JsonArray infoArr = response.getData().get("bank_info").getAsJsonArray();
	    Iterator<JsonElement> i = infoArr.iterator();
	    List<BankInfo> result = new LinkedList<BankInfo>();
	    while(i.hasNext()){
	    	JsonElement e = i.next();
			result.add(new BankInfo(e.getAsJsonObject()));
	    }
	    return result;
	}
	
	/**
	 * The expiry is now plus the smallest of the TTL and each entry's cache_time_millis. With a
	 * TTL of 3600000 and entries of 60000 and 120000, the list expires in 60000 ms; an empty list
	 * uses the TTL.
	 */
	private long calculateMaxAge(List<BankInfo> bankInfos) {
		long maxTime = getCacheTTL();
		for (BankInfo info : bankInfos) {
			JsonObject json = info.getJson();
			long t = json.get("cache_time_millis").getAsLong();
			maxTime = Math.min(maxTime, t);
		}
		return maxTime + System.currentTimeMillis();
	}

	private boolean isMatch(JsonObject e, BankInfoFilter[] filters) {
		for(BankInfoFilter filter: filters){
			if(!filter.isMatch(e)){
				return false;
			}
		}
		return true;
	}

	public HttpAdaptor getHttpAdaptor() {
		return httpAdaptor;
	}

	public void setHttpAdaptor(HttpAdaptor httpAdaptor) {
		this.httpAdaptor = httpAdaptor;
	}
	
	public long getCacheTTL() {
		return cacheTTL;
	}

	/**
	 * A new TTL takes effect at the next fetch; the current expiry is not recalculated.
	 */
	public void setCacheTTL(long cacheTTL) {
		this.cacheTTL = cacheTTL;
	}

}
