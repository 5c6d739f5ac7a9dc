package app.sip;

public interface ConfigKeys {

    /**
     * Implementing this interface loads TextConstants when this field is first read.
     */
    String defaultText = TextConstants.textB;

}
