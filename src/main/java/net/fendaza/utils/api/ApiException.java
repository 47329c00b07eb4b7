/*
 * Unchecked exception for an error reply whose signature has been verified. It carries the
 * server's numeric code, a detailed message that is null when absent, and the error data as a map
 * of strings kept in the reply's order.
 */
package net.fendaza.utils.api;

import java.util.Map;

public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 2046717897137422053L;
	
	private int code;
	private String detailedMessage;
	/**
	 * Holds the map it was given, so callers see the same instance Adaptor built.
	 */
	private Map<String, String> properties;
	
	public ApiException(String message, int code, String detailedMessage, Map<String, String> properties) {
		super(message);
		this.code = code;
		this.detailedMessage = detailedMessage;
		this.properties = properties;
	}

	public int getCode() {
		return code;
	}

	public String getDetailedMessage() {
		return detailedMessage;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
