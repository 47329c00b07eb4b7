/*
 * Static factories for the filters, so callers can build compound predicates such as
 * and(bankId(7L), withdrawSupport()).
 */
package net.fendaza.utils.api.filters;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Filters {

    public static BankIdFilter bankId(Long id) {
        return new BankIdFilter(id);
    }

    public static ClearingHouseFilter clearingHouse(String cc) {
        return new ClearingHouseFilter(cc);
    }

    public static And and(BankInfoFilter left, BankInfoFilter right) {
        return new And(left, right);
    }

    /**
     * Accepts only objects whose withdrawal_support field reads as the string "1"; an absent field
     * gives false.
     */
    public static BankInfoFilter withdrawSupport()
    {
        return new BankInfoFilter()
        {
            @Override
            public boolean isMatch(JsonObject e) {
                JsonElement elm = e.get("withdrawal_support");
                if (elm == null)
                {
                    return false;
                }
                // A numeric 1 also matches, since getAsString turns a Gson number primitive into
                // its text.
                return "1".equals(elm.getAsString());
            }
        };
    }

}
