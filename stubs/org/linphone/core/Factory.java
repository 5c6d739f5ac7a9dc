// Stand-in for the Linphone SDK's Factory: the entry point that builds configs, cores, addresses
// and credentials.
package org.linphone.core;

public class Factory {

    private static Factory instance;

    private boolean debugMode;
    private String debugTag;
    private boolean logcatLogs;

    private Factory() {
    }

    public static synchronized Factory instance() {
        if (instance == null) {
            instance = new Factory();
        }
        return instance;
    }

    public void setDebugMode(boolean enabled, String tag) {
        // Only stores the flag and tag, whereas the SDK's setDebugMode turns on its debug logging
        // under that tag.
        this.debugMode = enabled;
        this.debugTag = tag;
    }

    public void enableLogcatLogs(boolean enabled) {
        this.logcatLogs = enabled;
    }

    public Config createConfigWithFactory(String path, String factoryPath) {
        return new Config(path, factoryPath);
    }

    public Core createCoreWithConfig(Config config, Object context) {
        return new Core(config, context);
    }

    /**
     * Null when the text is not a SIP URI.
     */
    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userId, String password, String ha1, String realm,
                                   String domain) {
        return new AuthInfo(username, userId, password, ha1, realm, domain);
    }
}
