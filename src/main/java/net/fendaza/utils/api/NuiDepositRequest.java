/*
 * Base for deposit requests, all sent under the method name NuiDeposit.
 */
package net.fendaza.utils.api;

public abstract class NuiDepositRequest extends NuiRequest {

	@Override
	public String getMethod() {
		return "NuiDeposit";
	}

}
