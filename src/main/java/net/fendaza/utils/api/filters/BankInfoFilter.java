/*
 * Single predicate over a bank-info JSON object, implemented by every filter here.
 */
package net.fendaza.utils.api.filters;

import com.google.gson.JsonObject;

public interface BankInfoFilter {
    boolean isMatch(JsonObject e);

}
