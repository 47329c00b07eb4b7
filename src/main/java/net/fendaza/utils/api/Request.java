/*
 * Builds the request body shared by every request: version "1.1", a uuid per instance in params,
 * and the credentials plus a client transaction id in params.data. Subclasses name the method and
 * add JSON through the insertAttributes and insertData hooks that toJson calls.
 */
package net.fendaza.utils.api;

import com.google.gson.JsonObject;

import java.util.UUID;

public abstract class Request {
	/**
	 * Both ids are random per instance, so sending the same request object twice reuses its uuid
	 * unless setUuid is called.
	 */
	private String uuid = UUID.randomUUID().toString();	
	private String clientTxId = UUID.randomUUID().toString();	
	private String username;
	private String password;
	
	public abstract String getMethod();

	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	/**
	 * Produces {"method", "version":"1.1", "params":{"uuid", "data":{"username", "password",
	 * "cli_tx_id", "attributes":{...}, ...}}}, and username and password must be set. Attributes
	 * are inserted before data. Since attrs already sits inside data, both hooks shape the part
	 * that gets signed.
	 */
	public JsonObject toJson(){
		// create outer object, request
		JsonObject root = new JsonObject();
		root.addProperty("method", getMethod());
		root.addProperty("version", "1.1");

		// create "params" of request object
		JsonObject params = new JsonObject();
		root.add("params", params);
				
		//.. add uuid to params object
		params.addProperty("uuid", getUuid());
		
		// create data of request
		JsonObject data = new JsonObject();
		data.addProperty("username", this.username.toString());
		data.addProperty("password", this.password.toString());
		data.addProperty("cli_tx_id", getClientTxId());
		JsonObject attrs = new JsonObject();
		data.add("attributes", attrs);
		//.. add data to params object of request
		params.add("data", data);
		
		insertAttributes(attrs);
		insertData(data);
		
		return root;
	}
	
	protected void insertData(JsonObject data) {
	}

	protected void insertAttributes(JsonObject attrs){
	}

	public String getClientTxId() {
		return clientTxId;
	}


	public void setClientTxId(String clientTxId) {
		this.clientTxId = clientTxId;
	}


	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
