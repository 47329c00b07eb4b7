/*
 * Withdrawal request whose data gains a transfer type, clearing house, amount, currency and a
 * target_account_details object built from the target map. These come after the base notification,
 * end-user and bank fields. Every field except the map must be set before toJson, and the amount
 * must be in whole cents.
 */
package net.fendaza.utils.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class NuiWithdrawRequest extends NuiRequest {
	private String clearingHouse;
	private BigDecimal amount;
	private TransferType transferType;
	/**
	 * The map starts empty, so with no details the data holds an empty object, which flattens to
	 * nothing in the signed text.
	 */
	private Map<String,String> targetDetails = new HashMap<String,String>();
	private String currency;
	
	public String getCurrency() {
		return this.currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public String getMethod() {
		return "NuiWithdraw";
	}

	@Override
	protected void insertData(JsonObject data){
		super.insertData(data);
		// The enum constant's name is sent as is, for example DOMESTIC.
		data.addProperty("transfer_type", getTransferType().name());
		data.addProperty("clearing_house", getClearingHouse().toString());
		data.addProperty("amount", formatAmount(getAmount()));
		data.addProperty("currency", this.currency.toString());
		// The iteration order of a HashMap does not affect signing, since SerializerUtil sorts the
		// keys.
		JsonObject target = new JsonObject();
		for(Map.Entry<String, String> e : getTargetDetails().entrySet()){
			target.addProperty(e.getKey(), e.getValue());
		}
		data.add("target_account_details", target);
	}

	public String getClearingHouse() {
		return this.clearingHouse;
	}

	public void setClearingHouse(String clearingHouse) {
		this.clearingHouse = clearingHouse;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public TransferType getTransferType() {
		return this.transferType;
	}

	public void setTransferType(TransferType transferType) {
		this.transferType = transferType;
	}

	public Map<String,String> getTargetDetails() {
		return this.targetDetails;
	}

	public void setTargetDetails(Map<String,String> targetDetails) {
		this.targetDetails = targetDetails;
	}

}
