/*
 * Stand-in for the payment API server, for the tests and the README's example only; it is not the
 * real server. It plays the server in-process, as the HttpAdaptor that a caller hands to Adaptor:
 * it checks each request's signature with the caller's public key (stubs/keys/caller-public.pem),
 * answers from the banks in stubs/banks.json and signs every answer with its own sample key
 * (stubs/keys/api.pem).
 */
package net.fendaza.utils.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.fendaza.utils.SecurityUtil;
import net.fendaza.utils.SerializerUtil;
import net.fendaza.utils.api.HttpAdaptor;

public class PaymentApiStandIn implements HttpAdaptor {

	private final SecurityUtil securityUtil = new SecurityUtil();
	private final JsonArray banks;
	private long lastOrderId = 5000;

	public PaymentApiStandIn(File dir) throws IOException {
		securityUtil.setPrivateKeyFile(new File(dir, "keys/api.pem"));
		securityUtil.setEcPublicKeyFile(new File(dir, "keys/caller-public.pem"));
		securityUtil.init();
		try (FileReader reader = new FileReader(new File(dir, "banks.json"))) {
			banks = JsonParser.parseReader(reader).getAsJsonArray();
		}
	}

	@Override
	public synchronized String send(String requestString) {
		JsonObject request = JsonParser.parseString(requestString).getAsJsonObject();
		String method = request.get("method").getAsString();
		JsonObject params = request.getAsJsonObject("params");
		String uuid = params.get("uuid").getAsString();
		JsonObject answer = new JsonObject();
		answer.addProperty("version", "1.1");
		try {
			answer.add("result", sign(method, uuid, handle(method, uuid, params)));
		} catch (Refusal refusal) {
			JsonObject details = new JsonObject();
			details.addProperty("detailed_message", refusal.detailedMessage);
			details.addProperty("method", method);
			JsonObject error = new JsonObject();
			error.addProperty("name", "JSONRPCError");
			error.addProperty("code", refusal.code);
			error.addProperty("message", refusal.getMessage());
			error.add("error", sign(method, uuid, details));
			answer.add("error", error);
		}
		return answer.toString();
	}

	private JsonObject handle(String method, String uuid, JsonObject params) {
		JsonObject data = params.getAsJsonObject("data");
		try {
			securityUtil.validateSignature(params.get("signature").getAsString(), method + uuid + SerializerUtil.serialize(data));
		} catch (RuntimeException e) {
			throw new Refusal(401, "Invalid signature", "The request's signature does not match the caller's public key.");
		}
		JsonObject result = new JsonObject();
		if (method.equals("BankInfo")) {
			result.add("bank_info", banks);
			return result;
		}
		boolean deposit = method.equals("NuiDeposit");
		if (!deposit && !method.equals("NuiWithdraw")) {
			throw new Refusal(404, "Method not found", "There is no method " + method + ".");
		}
		String bankId = data.get("bank_id").getAsString();
		JsonObject bank = findBank(bankId);
		if (!deposit && !"1".equals(bank.get("withdrawal_support").getAsString())) {
			throw new Refusal(403, "Withdrawal not supported", "Bank " + bankId + " does not support withdrawals.");
		}
		result.addProperty("orderid", String.valueOf(++lastOrderId));
		result.add("bank_id", data.get("bank_id"));
		result.add("cli_tx_id", data.get("cli_tx_id"));
		JsonElement amount = (deposit ? data.getAsJsonObject("attributes") : data).get("amount");
		if (amount != null) {
			result.add("amount", amount);
		}
		return result;
	}

	private JsonObject findBank(String bankId) {
		for (JsonElement bank : banks) {
			if (bank.getAsJsonObject().get("bank_id").getAsString().equals(bankId)) {
				return bank.getAsJsonObject();
			}
		}
		throw new Refusal(400, "Unknown bank", "There is no bank with id " + bankId + ".");
	}

	private JsonObject sign(String method, String uuid, JsonObject data) {
		JsonObject signed = new JsonObject();
		signed.add("data", data);
		signed.addProperty("signature", securityUtil.createSignature(method, uuid, data));
		return signed;
	}

	private static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		private final int code;
		private final String detailedMessage;

		Refusal(int code, String message, String detailedMessage) {
			super(message);
			this.code = code;
			this.detailedMessage = detailedMessage;
		}
	}
}
