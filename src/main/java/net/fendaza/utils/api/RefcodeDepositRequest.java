/*
 * Deposit request that inherits everything from its parent class and adds no fields or JSON of its
 * own.
 */
package net.fendaza.utils.api;

public class RefcodeDepositRequest extends NuiDepositRequest {

}
