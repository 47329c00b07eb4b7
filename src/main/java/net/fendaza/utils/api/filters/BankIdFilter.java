/*
 * Matches JSON objects whose numeric bank_id field equals the given id.
 */
package net.fendaza.utils.api.filters;

import com.google.gson.JsonObject;

public class BankIdFilter implements BankInfoFilter {
    private Long id;

    public BankIdFilter(Long id) {
        this.id = id;
    }

    @Override
    public boolean isMatch(JsonObject e) {
        // A missing bank_id field throws instead of returning false.
        return id.equals(e.get("bank_id").getAsLong());
    }

}
