/*
 * Holds the SIP switch connection details, filled by Gson and read only through getters.
 */
package app.network;

/**
 * The SIP switch details the server returns for the switch-info request (and the client-edge
 * request), read with Gson from the decrypted reply: fields tokenTimeStamp, domain, componentIp,
 * tlsEnabled, tlsPort and sipPort.
 */
public class ComponentInfo {

    private String tokenTimeStamp;
    private String domain;
    private String componentIp;
    /**
     * Gson leaves primitives at their defaults when a key is missing, so an absent tlsEnabled
     * reads as false and absent ports read as 0.
     */
    private boolean tlsEnabled;
    private int tlsPort;
    private int sipPort;

    public String getTokenTimeStamp() {
        return tokenTimeStamp;
    }

    public String getDomain() {
        return domain;
    }

    public String getComponentIp() {
        return componentIp;
    }

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public int getSipPort() {
        return sipPort;
    }
}
