/*
 * Request with method name "BankInfo" and no extra data or attributes, used to fetch the bank
 * list.
 */
package net.fendaza.utils.api;

public class BankInfoRequest extends Request {

	@Override
	public String getMethod() {
		return "BankInfo";
	}

}
