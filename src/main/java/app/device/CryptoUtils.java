/*
 * Encrypts strings to lowercase hex and decrypts hex back to strings. Both directions derive the
 * key the same way: they digest ActivityTracker's encryption key string with
 * StringConstants.digestAlgorithm and use the digest bytes as a StringConstants.keyAlgorithm key.
 * Encrypt builds its cipher from StringConstants.cipherTransformation, while decrypt builds it
 * from keyAlgorithm.
 */
package app.device;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.constants.ActivityTracker;
import app.constants.StringConstants;

public class CryptoUtils {

  public static String decrypt(String text)
      throws Exception {
    byte[] keyBytes = ActivityTracker.getInstance()
        .getEncryptionKey()
        .getBytes("utf-8");

    // The cipher key is the digest of the application's key string
    MessageDigest md = MessageDigest.getInstance(StringConstants.digestAlgorithm);
    byte[] digestOfPassword = md.digest(keyBytes);
    SecretKeySpec key = new SecretKeySpec(digestOfPassword, StringConstants.keyAlgorithm);
    Cipher cipher = Cipher.getInstance(StringConstants.keyAlgorithm);
    cipher.init(Cipher.DECRYPT_MODE, key);
    // The hex input is turned back into bytes by hexToBytes before decryption.
    byte[] plainTextBytes = cipher.doFinal(hexToBytes(text));
    return new String(plainTextBytes);
  }

  public static String encrypt(String plainText) throws Exception {
    byte[] inputBytes = plainText.getBytes("utf-8");
    byte[] digest = MessageDigest.getInstance(StringConstants.digestAlgorithm)
        .digest(
        ActivityTracker.getInstance()
            .getEncryptionKey()
            .getBytes("utf-8"));
    SecretKeySpec key = new SecretKeySpec(digest, StringConstants.keyAlgorithm);
    Cipher cipher = Cipher.getInstance(StringConstants.cipherTransformation);
    cipher.init(Cipher.ENCRYPT_MODE, key);
    // The buffer is sized by getOutputSize. update fills it from offset 0, and doFinal writes the
    // rest starting at the count update returned.
    byte[] encrypted = new byte[cipher.getOutputSize(inputBytes.length)];
    int update = cipher.update(inputBytes, 0, inputBytes.length, encrypted, 0);
    cipher.doFinal(encrypted, update);
    return toHex(encrypted);
  }

  private static String toHex(byte[] bytes) {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 255 maps a signed byte to 0–255, e.g. -1 becomes "ff". Single digits are
      // zero-padded, e.g. 10 becomes "a" and then "0a".
      String hex = Integer.toHexString(bytes[i] & 255);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      stringBuffer.append(hex);
    }
    return stringBuffer.toString();
  }

   private static byte[] hexToBytes(String str) {
    // Each byte takes two characters, and an odd trailing character is dropped. For example,
    // "0aff" gives {10, -1}, because byteValue wraps 255 to -1.
    int len = str.length() / 2;
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      bytes[i] = Integer.valueOf(str.substring(i * 2, (i * 2) + 2), 16).byteValue();
    }
    return bytes;
  }
}
