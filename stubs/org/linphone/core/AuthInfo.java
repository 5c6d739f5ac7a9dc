// Stand-in for the Linphone SDK's AuthInfo: the credentials for one account. This stand-in keeps
// them; it sends nothing.
package org.linphone.core;

public class AuthInfo {

    final String username;
    final String userId;
    final String password;
    final String ha1;
    final String realm;
    final String domain;

    AuthInfo(String username, String userId, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userId = userId;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
