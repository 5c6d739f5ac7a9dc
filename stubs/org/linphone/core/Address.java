// Stand-in for the Linphone SDK's Address: a parsed SIP URI of the form
// ["Display Name"] <sip:user@host:port;transport=x> (the angle brackets and the name are optional).
package org.linphone.core;

public class Address {

    String displayName;
    String username;
    String domain;
    int port;
    TransportType transport;

    Address() {
    }

    /**
     * Parses a SIP URI; returns null when the text is not one.
     */
    static Address parse(String text) {
        if (text == null) {
            return null;
        }
        String uri = text.trim();
        Address address = new Address();
        int open = uri.indexOf('<');
        if (open >= 0 && uri.endsWith(">")) {
            String name = uri.substring(0, open).trim();
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
                name = name.substring(1, name.length() - 1);
            }
            address.displayName = name.isEmpty() ? null : name;
            uri = uri.substring(open + 1, uri.length() - 1).trim();
        }
        if (uri.startsWith("sips:")) {
            uri = uri.substring(5);
            address.transport = TransportType.Tls;
        } else if (uri.startsWith("sip:")) {
            uri = uri.substring(4);
        } else {
            return null;
        }
        // Only the transport parameter survives parsing here, so asStringUriOnly cannot give other
        // URI parameters back, while the SDK's Address keeps them.
        String[] parts = uri.split(";");
        String userHost = parts[0];
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].toLowerCase().startsWith("transport=")) {
                String name = parts[i].substring("transport=".length());
                for (TransportType type : TransportType.values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        address.transport = type;
                    }
                }
            }
        }
        int at = userHost.lastIndexOf('@');
        if (at >= 0) {
            address.username = userHost.substring(0, at);
            userHost = userHost.substring(at + 1);
        }
        int colon = userHost.lastIndexOf(':');
        if (colon >= 0) {
            try {
                address.port = Integer.parseInt(userHost.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            userHost = userHost.substring(0, colon);
        }
        if (userHost.isEmpty()) {
            return null;
        }
        address.domain = userHost;
        return address;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String asStringUriOnly() {
        StringBuilder uri = new StringBuilder("sip:");
        if (username != null) {
            uri.append(username).append('@');
        }
        uri.append(domain);
        if (port > 0) {
            uri.append(':').append(port);
        }
        if (transport != null && transport != TransportType.Udp) {
            uri.append(";transport=").append(transport.name().toLowerCase());
        }
        return uri.toString();
    }

    @Override
    public String toString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }
}
