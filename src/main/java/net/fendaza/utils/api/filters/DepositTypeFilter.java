/*
 * Matches JSON objects whose deposit_types array contains a given type string; the constants are
 * ready-made filters for four types.
 */
package net.fendaza.utils.api.filters;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

public class DepositTypeFilter implements BankInfoFilter {

    public static final BankInfoFilter SIRU = new DepositTypeFilter("siru");
    public static final BankInfoFilter REFCODE = new DepositTypeFilter("bank_refcode");
    public static final BankInfoFilter WYWALLET = new DepositTypeFilter("wywallet");
    public static final BankInfoFilter BUTTON = new DepositTypeFilter("bank_button");

    private String type;

    public DepositTypeFilter(String type) {
        this.type = type;
    }

    @Override
    public boolean isMatch(JsonObject e) {
        JsonElement types = e.get("deposit_types");
        // An absent deposit_types field means no match, unlike the bank_id and clearing_house
        // filters, which throw.
        if (types == null) {
            return false;
        }
        // Linear scan that returns on the first exact match; a non-array value throws.
        Iterator<JsonElement> iter = types.getAsJsonArray().iterator();
        while (iter.hasNext()) {
            if (iter.next().getAsString().equals(type)) {
                return true;
            }
        }
        return false;
    }

}
