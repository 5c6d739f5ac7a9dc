/*
 * Holds the SIP account used for registration. The user and agent name are fixed at construction.
 * The server details are mutable fields that are set before registering. A shared headers map is
 * added to by callers through getHeaders.
 */
package app.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's SIP account. CallController fills in the user and the user-agent name; SipManager's
 * callRegistration fills in the server entries (password, domain, ip, port, tls) from the stored
 * switch info before each registration.
 */
public class AppSettings {

    /**
     * Final, so a different user needs a new AppSettings.
     */
    private final String username;
    private final String agentName;
    /**
     * Extra headers sent with every registration and call. The account has none of its own.
     */
    private final Map<String, String> headers = new HashMap<>();
    private String password;
    private String domain;
    private String ip;
    /**
     * Stays 0 and tls stays false until the setters run, so they must be called before
     * registering.
     */
    private int port;
    private boolean tls;

    public AppSettings(String username, String agentName) {
        this.username = username;
        this.agentName = agentName;
    }

    /**
     * Whether this account is already registered with the server and needs no new registration.
     * A new AppSettings never is, so SipManager registers it.
     */
    public boolean isConfigured() {
        return false;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUsername() {
        return username;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isTls() {
        return tls;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }
}
