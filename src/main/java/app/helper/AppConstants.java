package app.helper;

import m4.EncodedStrings;

/**
 * Constants inherited by implementing classes such as AppHelper. The key values come from
 * EncodedStrings.
 */
public interface AppConstants {

  String appCodeKeyOne = EncodedStrings.appCodeKeyOne;
  String appCodeKeyTwo = EncodedStrings.appCodeKeyTwo;
  String appCodeKeyThree = EncodedStrings.appCodeKeyThree;
  String appCodeKeyFour = EncodedStrings.appCodeKeyFour;
  String appCodeKeyFive = EncodedStrings.appCodeKeyFive;
  String appCodeKeySix = EncodedStrings.appCodeKeySix;

  String phoneNumberKey = EncodedStrings.phoneNumber;
  CharSequence appName = buildAppName();

  static CharSequence buildAppName() {
    return "Lumora";
  }

}
