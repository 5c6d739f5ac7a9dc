/*
 * Lists each server service with a fixed numeric code and an endpoint path from EncodedStrings.
 * sendRequest reads both through getCode and getEndpoint, and parseServerResponse switches on the
 * same numbers to choose how to decode the reply, so a code changed here must also change there.
 */
package app.service;

import m4.EncodedStrings;
import app.helper.AppConstants;

public enum ServiceType implements AppConstants {

    /**
     * Every code below is distinct; a new constant must not reuse one, nor take a value from 5000
     * to 50000, which parseServerResponse treats as a contact-list reply.
     */
    ServiceSignupWithNumber(1, EncodedStrings.ENDPOINT_SIGNUP_WITH_NUMBER),
    ServiceVerificationStatus(3, EncodedStrings.ENDPOINT_VERIFICATION_STATUS),
    ServiceSendOtpViaSms(4, EncodedStrings.ENDPOINT_SEND_OTP_VIA_SMS),
    ServiceSendOtpViaCall(5, EncodedStrings.ENDPOINT_SEND_OTP_VIA_CALL),
    ServiceSignupWithNumberCompleted(6, EncodedStrings.ENDPOINT_SIGNUP_COMPLETED),
    ServiceRecoverAccount(7, EncodedStrings.ENDPOINT_RECOVER_ACCOUNT),
    ServiceRecoverOtp(8, EncodedStrings.ENDPOINT_RECOVER_OTP),
    ServiceFetchTcellNumbers(9, EncodedStrings.ENDPOINT_FETCH_NUMBERS),
    ServiceBuyTcellNumber(10, EncodedStrings.ENDPOINT_BUY_NUMBER),
    ServiceAuthToken(11, EncodedStrings.ENDPOINT_AUTH_TOKEN),
    RegisterDeviceToken(12, EncodedStrings.ENDPOINT_REGISTER_DEVICE_TOKEN),
    ServiceFirstSync(14, EncodedStrings.ENDPOINT_FIRST_SYNC),
    ServiceDeviceSync(15, EncodedStrings.ENDPOINT_DEVICE_SYNC),
    ServiceFetchBalance(16, EncodedStrings.ENDPOINT_FETCH_BALANCE),
    ServiceSendSms(17, EncodedStrings.ENDPOINT_SEND_SMS),
    ServiceSmsStatus(18, EncodedStrings.ENDPOINT_SMS_STATUS),
    ServiceBalanceTopup(19, EncodedStrings.ENDPOINT_BALANCE_TOPUP),
    ServiceTemporaryPayment(20, EncodedStrings.ENDPOINT_TEMPORARY_PAYMENT),
    ServiceRequestTempCredit(21, EncodedStrings.ENDPOINT_REQUEST_TEMP_CREDIT),
    ServiceMobileTransferOption(22, EncodedStrings.ENDPOINT_MOBILE_TRANSFER_OPTION),
    ServiceMobileTransferCredit(23, EncodedStrings.ENDPOINT_MOBILE_TRANSFER_CREDIT),
    ServiceFetchSpecialOffers(24, EncodedStrings.ENDPOINT_FETCH_SPECIAL_OFFERS),
    ServiceFetchNewsList(25, EncodedStrings.ENDPOINT_FETCH_NEWS_LIST),
    ServiceFetchRates(26, EncodedStrings.ENDPOINT_FETCH_RATES),
    ServiceFetchProfile(27, EncodedStrings.ENDPOINT_FETCH_PROFILE),
    ServiceAddSecondaryNo(38, EncodedStrings.ENDPOINT_ADD_SECONDARY_NO),
    ServiceVerifySecondaryNo(39, EncodedStrings.ENDPOINT_VERIFY_SECONDARY_NO),
    ServiceLogout(40, EncodedStrings.ENDPOINT_LOGOUT),
    ServiceEnableForwarding(41,EncodedStrings.ENDPOINT_ENABLE_FORWARDING),
    ServiceDisableForwarding(42,EncodedStrings.ENDPOINT_DISABLE_FORWARDING),
    ServiceUpdateLanguage(43,EncodedStrings.ENDPOINT_UPDATE_LANGUAGE),
    ServiceResentOtp(44, EncodedStrings.ENDPOINT_RESEND_OTP),
    ServiceFetchTekoTopupUrl(45, EncodedStrings.ENDPOINT_FETCH_TOPUP_URL),
    ServiceCheckTransaction(46, EncodedStrings.ENDPOINT_CHECK_TRANSACTION),
    ServiceCancelTransaction(47, EncodedStrings.ENDPOINT_CANCEL_TRANSACTION),
    ServiceFetchBannerDetail(48, EncodedStrings.ENDPOINT_FETCH_BANNER_DETAIL),
    ServiceRedeemVoucher(52, EncodedStrings.ENDPOINT_REDEEM_VOUCHER),
    ServiceUpdateSipStatus(99, EncodedStrings.ENDPOINT_UPDATE_SIP_STATUS),
    ServiceAuthorization(101, EncodedStrings.ENDPOINT_AUTHORIZATION),
    /**
     * Codes 101, 102 and 103 share one endpoint path, so only the code tells their replies apart
     * in parseServerResponse.
     */
    ServiceClientEdge(102, EncodedStrings.ENDPOINT_AUTHORIZATION),
    ServiceVimoSwitch(103, EncodedStrings.ENDPOINT_AUTHORIZATION),
    /**
     * Declaration order does not follow code order; the shown code reads getCode and never
     * ordinal(), so where a constant sits does not change its number.
     */
    ServiceBuyPackage(49,EncodedStrings.ENDPOINT_BUY_PACKAGE),
    ServiceListPackage(50,EncodedStrings.ENDPOINT_LIST_PACKAGE),
    ServiceActivePackages(51,EncodedStrings.ENDPOINT_ACTIVE_PACKAGES);


    /**
     * Both fields are set once in the constructor and never changed afterwards.
     */
    private int code;
    private String endpoint;

    ServiceType(int code, String endpoint) {
        this.code = code;
        this.endpoint = endpoint;
    }

    public int getCode() {
        return code;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
