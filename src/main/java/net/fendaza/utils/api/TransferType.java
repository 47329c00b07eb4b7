/*
 * Kinds of withdrawal; NuiWithdrawRequest sends the constant's name as transfer_type.
 */
package net.fendaza.utils.api;

public enum TransferType {
    DOMESTIC,
    INTERNATIONAL;
}
