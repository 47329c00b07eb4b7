/*
 * Base for requests that carry a notification URL, an end-user id and a bank id in their data, all
 * three of which must be set before toJson. The client transaction id accessors map onto Request's
 * clientTxId. formatAmount turns money into the amount text that subclasses send.
 */
package net.fendaza.utils.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class NuiRequest extends Request {

	private String notificationUrl;
	private String enduserId;
	private Long bankId;
	
	public String getNotificationUrl() {
		return notificationUrl;
	}

	public void setNotificationUrl(String notificationUrl) {
		this.notificationUrl = notificationUrl;
	}

	public String getEnduserId() {
		return enduserId;
	}

	public void setEnduserId(String enduserId) {
		this.enduserId = enduserId;
	}

	public String getClientTransactionId() {
		return getClientTxId();
	}

	public void setClientTransactionId(String clientTransactionId) {
		setClientTxId(clientTransactionId);
	}

	public Long getBankId() {
		return bankId;
	}

	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	@Override
	protected void insertData(JsonObject data) {
		data.addProperty("notification_url", this.notificationUrl.toString());
		data.addProperty("enduser_id", this.enduserId.toString());
		data.addProperty("bank_id", this.bankId.toString());
	}
	
	/**
	 * Rejects amounts finer than a cent: 12.345 times 100 is 1234.5, and intValueExact throws
	 * ArithmeticException. It also throws when the cent count exceeds the int range. Otherwise
	 * 12.5 gives "12.50" and 12.00 gives "12". The format uses the default locale, so a comma
	 * separator is swapped for a dot.
	 */
	public static String formatAmount(BigDecimal amount) {
        // amount must be an integer number of cents
        amount.multiply(new BigDecimal(100)).intValueExact();
        // convert to string, use . as decimal separator
        String amountString = new DecimalFormat("0.00").format(amount).replace(',', '.');
        // convert whole numbers to int string without trailing ".00"
        if (amountString.endsWith(".00")) {
             amountString = amountString.substring(0, amountString.length() - 3);
        }
        return amountString;
    }	
	
}
