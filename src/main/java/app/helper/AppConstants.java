/*
 * Shared constant keys and request tags. The six app code keys and the phone number key are copied
 * from EncodedStrings when the interface is first initialized. AppHelper implements this
 * interface, so it uses these names without qualification.
 */
package app.helper;

import m4.EncodedStrings;

public interface AppConstants {

  String appCodeKeyOne = EncodedStrings.appCodeKeyOne;
  String appCodeKeyTwo = EncodedStrings.appCodeKeyTwo;
  String appCodeKeyThree = EncodedStrings.appCodeKeyThree;
  String appCodeKeyFour = EncodedStrings.appCodeKeyFour;
  String appCodeKeyFive = EncodedStrings.appCodeKeyFive;
  String appCodeKeySix = EncodedStrings.appCodeKeySix;

  String phoneNumberKey = EncodedStrings.phoneNumber;
  // The ISO region preference is the one stored under phoneNumberKey.
  String TEXT_ISO_COUNTRY = phoneNumberKey;
  String TEXT_AUTHCODE = "authCode";
  String PREF_KEY_PHONE_NUMBER = "phoneno";

  // Request tags.
  String NET_APP_INIT = "net_app_init";
  String NET_SWITCH_INFO = "net_switch_info";
  String REQUEST_MODE = "request_mode";
  /**
   * Filled once from buildAppName when the interface is initialized.
   */
  CharSequence appName = buildAppName();

  static CharSequence buildAppName() {
    return "Lumora";
  }

}
