/*
 * Represents one entry of a recent-calls list, together with other calls grouped under it, and can
 * pass between Android components as a Parcelable. A new entry takes the current time from
 * ContactManager and is filled through setters. Grouped calls collect in historyList, and
 * callCount records how many calls the entry stands for. newRecentCall makes a detached copy.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order,
 * after which the phone number details are looked up again by E.164 number.
 */
package com.brivovik.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.prefs.ContactManager;

public class RecentCall implements Parcelable {
    /**
     * Android uses this static CREATOR to rebuild instances, including each history element read
     * by readTypedList.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public RecentCall createFromParcel(Parcel parcel) {
            return new RecentCall(parcel);
        }

        @Override
        public RecentCall[] newArray(int size) {
            return new RecentCall[size];
        }
    };
    private String actualNumber;
    /**
     * Starts at 1 so a new entry counts itself; addCallCount adds one per call.
     */
    private int callCount = 1;
    private int callType;
    private String callerId;
    private String dateTime;
    private double duration;
    private String e164;
    private double groupId;
    /**
     * Initialized here so the Parcel constructor has a list ready to fill with readTypedList.
     */
    private ArrayList<RecentCall> historyList = new ArrayList<>();
    private boolean isPatchLine;
    private boolean isVoipCall;
    private PhoneNumberInfo phoneNumber;
    private int recentId;
    private String remoteCallId;
    private double timestamp;

    /**
     * Looks up phoneNumber only while it is still null, asking ContactManager by E.164 string, so
     * e164 must already be set.
     */
    private void makePhoneNumber() {
        if (getPhoneNumber() == null) {
            setPhoneNumber(ContactManager.getInstance().getPhoneNumber(getE164()));
        }
    }

    public void addCallCount() {
        this.callCount++;
    }

    public void addRecentCall(RecentCall recentCall) {
        this.historyList.add(recentCall);
    }

    public void addRecentCallAt(RecentCall recentCall, int index) {
        this.historyList.add(index, recentCall);
    }

    public int describeContents() {
        return 0;
    }

    public String getActualNumber() {
        return this.actualNumber;
    }

    public int getCallCount() {
        return this.callCount;
    }

    public int getCallType() {
        return this.callType;
    }

    public String getCallerId() {
        return this.callerId;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public double getDuration() {
        return this.duration;
    }

    public String getE164() {
        return this.e164;
    }

    public double getGroupId() {
        return this.groupId;
    }

    public ArrayList<RecentCall> getHistoryList() {
        return this.historyList;
    }

    public PhoneNumberInfo getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getRecentId() {
        return this.recentId;
    }

    public String getRemoteCallId() {
        return this.remoteCallId;
    }

    public double getTimestamp() {
        return this.timestamp;
    }

    public boolean isPatchLine() {
        return this.isPatchLine;
    }

    public boolean isVoipCall() {
        return this.isVoipCall;
    }

    /**
     * Copies each scalar field onto a fresh instance; the fresh constructor's own timestamp is
     * overwritten by the copied one. phoneNumber is shared by reference.
     */
    public RecentCall newRecentCall() {
        RecentCall recentCall = new RecentCall();
        recentCall.setRecentId(getRecentId());
        recentCall.setTimestamp(getTimestamp());
        recentCall.setDuration(getDuration());
        recentCall.setGroupId(getGroupId());
        recentCall.setE164(getE164());
        recentCall.setActualNumber(getActualNumber());
        recentCall.setDateTime(getDateTime());
        recentCall.setRemoteCallId(getRemoteCallId());
        recentCall.setCallType(getCallType());
        recentCall.setCallCount(getCallCount());
        recentCall.setIsVoipCall(isVoipCall());
        recentCall.setIsPatchLine(isPatchLine());
        recentCall.setPhoneNumber(getPhoneNumber());
        recentCall.setCallerId(getCallerId());
        // The history list itself is copied so the two entries can change their lists
        // independently, though the RecentCall elements inside are still shared.
        ArrayList arrayList = new ArrayList(getHistoryList());
        // Drops this entry from the copy if it appears in its own history. equals is not
        // overridden here, so the match is by identity and only the first occurrence goes.
        if (arrayList.contains(this)) {
            arrayList.remove(this);
        }
        recentCall.setHistoryList(arrayList);
        return recentCall;
    }

    public void setActualNumber(String actualNumber) {
        this.actualNumber = actualNumber;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setE164(String e164) {
        this.e164 = e164;
    }

    public void setGroupId(double groupId) {
        this.groupId = groupId;
    }

    public void setHistoryList(ArrayList<RecentCall> historyList) {
        this.historyList = historyList;
    }

    public void setIsPatchLine(boolean isPatchLine) {
        this.isPatchLine = isPatchLine;
    }

    public void setIsVoipCall(boolean isVoipCall) {
        this.isVoipCall = isVoipCall;
    }

    public void setPhoneNumber(PhoneNumberInfo phoneNumberInfo) {
        this.phoneNumber = phoneNumberInfo;
    }

    public void setRecentId(int recentId) {
        this.recentId = recentId;
    }

    public void setRemoteCallId(String remoteCallId) {
        this.remoteCallId = remoteCallId;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * callCount and phoneNumber are not written. A rebuilt entry gets callCount 1 from its
     * initializer and phoneNumber from makePhoneNumber.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getRecentId());
        parcel.writeDouble(getTimestamp());
        parcel.writeDouble(getDuration());
        parcel.writeDouble(getGroupId());
        parcel.writeString(getE164());
        parcel.writeString(getActualNumber());
        parcel.writeString(getDateTime());
        parcel.writeString(getRemoteCallId());
        parcel.writeInt(getCallType());
        // Booleans travel as 1 or 0, and the reader treats only 1 as true.
        if (isVoipCall()) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
        }
        if (isPatchLine()) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(getCallerId());
        parcel.writeTypedList(this.historyList);
    }

    public RecentCall() {
        setTimestamp(ContactManager.currentTimestamp());
    }

    /**
     * Does not call the public constructor, so the timestamp comes only from the parcel.
     */
    private RecentCall(Parcel parcel) {
        setRecentId(parcel.readInt());
        setTimestamp(parcel.readDouble());
        setDuration(parcel.readDouble());
        setGroupId(parcel.readDouble());
        setE164(parcel.readString());
        setActualNumber(parcel.readString());
        setDateTime(parcel.readString());
        setRemoteCallId(parcel.readString());
        setCallType(parcel.readInt());
        // The two flags are read in the order they were written; swapping these reads would
        // exchange them.
        boolean voipCall = parcel.readInt() == 1;
        boolean patchLine = parcel.readInt() == 1;
        setIsVoipCall(voipCall);
        setIsPatchLine(patchLine);
        setCallerId(parcel.readString());
        parcel.readTypedList(this.historyList, CREATOR);
        // Runs last because the lookup needs the E.164 number read above.
        makePhoneNumber();
    }
}
