/*
 * Matches JSON objects whose clearing_house string exactly equals the given code.
 */
package net.fendaza.utils.api.filters;

import com.google.gson.JsonObject;

public class ClearingHouseFilter implements BankInfoFilter {
    private String clearingHouse;

    public ClearingHouseFilter(String cc) {
        clearingHouse = cc;
    }

    @Override
    public boolean isMatch(JsonObject e) {
        // A missing clearing_house field throws.
        return clearingHouse.equals(e.get("clearing_house").getAsString());
    }
}
