package dialogs;

/**
 * Receives the voucher code entered in a VoucherDialog.
 */
public interface DialogListener2 {

    void onVoucherSubmitted(String voucher);
}
