/*
 * Deposit request that adds a formatted amount and a bank button URL to the attributes object,
 * after whatever its parent class adds there. Both fields must be set before toJson, and the
 * amount must be in whole cents or formatAmount throws.
 */
package net.fendaza.utils.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

public class ButtonDepositRequest extends NuiDepositRequest {

	private BigDecimal amount;
	private String bankButtonUrl;
	
	@Override
	protected void insertAttributes(JsonObject attrs){
		super.insertAttributes(attrs);
		attrs.addProperty("amount", formatAmount(amount));
		attrs.addProperty("bank_button_url", this.bankButtonUrl.toString());
	}

	public String getBankButtonUrl() {
		return this.bankButtonUrl;
	}

	public void setBankButtonUrl(String bankButtonUrl) {
		this.bankButtonUrl = bankButtonUrl;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

}
