/*
 * VoucherDialog calls it with the trimmed, non-empty code.
 */
package dialogs;

/**
 * Receives the voucher code entered in a VoucherDialog.
 */
public interface VoucherListener {

    void onVoucherSubmitted(String voucher);
}
