// Stand-in for the Linphone SDK's Config: the core settings, read from a writable file and a
// factory file. This stand-in keeps the two paths and the values set in memory.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class Config {

    final String path;
    final String factoryPath;
    private final Map<String, String> values = new HashMap<>();

    Config(String path, String factoryPath) {
        this.path = path;
        this.factoryPath = factoryPath;
    }

    public void setBool(String section, String key, boolean value) {
        values.put(section + "/" + key, value ? "1" : "0");
    }

    public boolean getBool(String section, String key, boolean defaultValue) {
        String value = values.get(section + "/" + key);
        return value == null ? defaultValue : value.equals("1");
    }
}
