// Stand-in for the Linphone SDK's AudioDevice: one sound input/output the core can route a call to.
package org.linphone.core;

public class AudioDevice {

    public enum Type {
        Unknown, Microphone, Earpiece, Speaker, Bluetooth, BluetoothA2DP, Headset, Headphones
    }

    public enum Capabilities {
        CapabilityRecord, CapabilityPlay, CapabilityAll
    }

    private final String driverName;
    private final Type type;
    private final Capabilities capabilities;

    AudioDevice(String driverName, Type type, Capabilities capabilities) {
        this.driverName = driverName;
        this.type = type;
        this.capabilities = capabilities;
    }

    public String getDriverName() {
        return driverName;
    }

    public Type getType() {
        return type;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    @Override
    public String toString() {
        return driverName + " (" + type + ")";
    }
}
