package app.dialer;

/**
 * [Dialpad Listener]
 */
public interface DialpadListener {

    /**
     * [On Number Changed]
     * @param number - number
     */
    void onNumberChanged(String number);

    /**
     * [Place Call]
     * @param callType - call type
     * @param dialedNumber - dialed number
     */
    void placeCall(int callType, String dialedNumber);

}
