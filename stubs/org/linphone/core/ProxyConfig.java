// Stand-in for the Linphone SDK's ProxyConfig: one account to register. The core registers it once
// it has been added and the network is reachable.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProxyConfig {

    int expires;
    Address identityAddress;
    String serverAddr;
    String route;
    final Map<String, String> customHeaders = new LinkedHashMap<>();
    boolean registerEnabled;
    RegistrationState state = RegistrationState.None;
    boolean registrationQueued;

    ProxyConfig() {
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public void setServerAddr(String serverAddr) {
        // Stores any text without parsing it, whereas the SDK parses the address and rejects one
        // it cannot read.
        this.serverAddr = serverAddr;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public void setRegisterEnabled(boolean enabled) {
        this.registerEnabled = enabled;
    }

    /**
     * The host of the identity address, or null when no identity is set.
     */
    public String getDomain() {
        return identityAddress == null ? null : identityAddress.domain;
    }

    public RegistrationState getState() {
        return state;
    }
}
