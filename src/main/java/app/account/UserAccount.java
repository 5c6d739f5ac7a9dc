/*
 * Holds one user's account data as a JavaBean. Each private field is read and written only through
 * its own getter and setter, which return or assign it directly. No method touches another field,
 * so calls can come in any order and repeated sets simply overwrite.
 */
package app.account;

/**
 * Mutable account holder with no validation. Every field stays null or false until set, and ids
 * and phone numbers are kept as plain strings without parsing.
 */
public class UserAccount {

    /**
     * The class does not override equals or hashCode, so two instances with the same userId are
     * still unequal under equals and hash as separate keys.
     */
    private String userId;
    private String currency;
    private String accNumber;
    private String phoneNumber;
    private String firstName;
    private String lastName;
    private String email;
    private String referralId;
    private String secondaryNumber;
    /**
     * The phone number, secondary number and forwarded number are independent fields; setting one
     * never changes or clears the other two.
     */
    private String forwardedNumber;
    private String dtmfDelimiter;
    private String reviewMsg;
    private String registrationStatus;
    private String token;
    private String planId;

    /**
     * Under JavaBeans naming, isRoshan()/setRoshan(), isMnoUser()/setMnoUser() and
     * isVerified()/setVerified() expose properties named roshan, mnoUser and verified. Name-based
     * mapping sees those names, not the field names.
     */
    private boolean isRoshan;
    /**
     * The setter's parameter is named mnoUser, not isMnoUser, so the unqualified assignment in
     * setMnoUser reaches this field without needing this.
     */
    private boolean isMnoUser;
    private boolean isVerified;

    public String getAccNumber() {
        return accNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDtmfDelimiter() {
        return dtmfDelimiter;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getForwardedNumber() {
        return forwardedNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlanId() {
        return planId;
    }

    public String getReferralId() {
        return referralId;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public String getReviewMsg() {
        return reviewMsg;
    }

    public String getSecondaryNumber() {
        return secondaryNumber;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMnoUser() {
        return isMnoUser;
    }

    public boolean isRoshan() {
        return isRoshan;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDtmfDelimiter(String dtmfDelimiter) {
        this.dtmfDelimiter = dtmfDelimiter;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setForwardedNumber(String forwardedNumber) {
        this.forwardedNumber = forwardedNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Renaming the parameter to isMnoUser would turn this line into a self-assignment of the
     * parameter, leaving the field at false with no error.
     */
    public void setMnoUser(boolean mnoUser) {
        isMnoUser = mnoUser;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setReviewMsg(String reviewMsg) {
        this.reviewMsg = reviewMsg;
    }

    /**
     * The same parameter-naming rule as setMnoUser keeps this unqualified assignment pointed at
     * the field.
     */
    public void setRoshan(boolean roshan) {
        isRoshan = roshan;
    }

    public void setSecondaryNumber(String secondaryNumber) {
        this.secondaryNumber = secondaryNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * As with setRoshan, the parameter name differs from the field, so the field changes here and
     * stays false until this is called.
     */
    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
