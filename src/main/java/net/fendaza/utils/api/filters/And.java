/*
 * Combines two filters into one that accepts a JSON object only when both accept it.
 */
package net.fendaza.utils.api.filters;

import com.google.gson.JsonObject;

public class And implements BankInfoFilter {
    private BankInfoFilter left;
    private BankInfoFilter right;

    public And(BankInfoFilter left, BankInfoFilter right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean isMatch(JsonObject e) {
        // Short-circuits, so right is never consulted when left rejects.
        if (left.isMatch(e) && right.isMatch(e)) {
            return true;
        }
        return false;
    }
}
