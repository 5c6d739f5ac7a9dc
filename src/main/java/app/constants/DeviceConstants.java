/*
 * Holds two string keys for device details and nothing else.
 */
package app.constants;

/**
 * Labels of the device details in the feedback subject line.
 */
public class DeviceConstants {

    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_MODEL_NAME = "deviceModel";
}
