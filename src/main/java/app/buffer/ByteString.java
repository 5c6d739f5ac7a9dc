/*
 * Wraps one byte array and derives text, hex, Base64, hashes and slices from it; operations that
 * change bytes copy the array, or return this when nothing changes. The UTF-8 text and hash are
 * computed on first use and cached in transient fields. writeTo lends the array to a Buffer as a
 * shared Segment without copying.
 */
package app.buffer;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public class ByteString {
  private static final char[] HEX_DIGITS =
      { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  final byte[] data;
  /** Cached hash code; 0 means not computed yet. */
  transient int hash;
  /** Cached UTF-8 text. */
  transient String utf8;

  ByteString(byte[] data) {
    this.data = data; // Trusted: the caller hands over an array nobody else changes.
  }

  /** Returns the bytes decoded as UTF-8. */
  public String utf8() {
    String result = utf8;
    // Decodes once and caches; two threads racing can only decode twice and store equal strings.
    return result != null ? result : (utf8 = new String(data, ByteUtil.UTF_8));
  }

  /** Returns the bytes as Base64 without line breaks. */
  public String base64() {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  /** Returns the bytes as lowercase hex. */
  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      // The mask drops sign extension: byte 0xA7 is -89, -89 >> 4 is -6, -6 & 0xf is 10, giving
      // 'a', then 0xA7 & 0xf gives '7', so "a7".
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  /** Returns the SHA-256 hash of the bytes. */
  public ByteString sha256() {
    try {
      return new ByteString(MessageDigest.getInstance("SHA-256").digest(data));
    } catch (NoSuchAlgorithmException e) {
      // SHA-256 is a required MessageDigest algorithm on every Java platform, so this is not
      // expected.
      throw new AssertionError(e);
    }
  }

  /** Returns this with A-Z changed to a-z; this itself when nothing changes. */
  public ByteString toAsciiLowercase() {
    return mapAscii('A', 'Z', 'a' - 'A');
  }

  /** Returns this with a-z changed to A-Z; this itself when nothing changes. */
  public ByteString toAsciiUppercase() {
    return mapAscii('a', 'z', 'A' - 'a');
  }

  private ByteString mapAscii(char from, char to, int shift) {
    for (int i = 0; i < data.length; i++) {
      byte c = data[i];
      // The signed byte is compared with the chars, so bytes from 0x80 up are negative and never
      // match.
      if (c < from || c > to) continue;
      // First byte to change: copy, then change it and every later one in range.
      byte[] result = data.clone();
      // i++ steps past the changed byte so the inner loop resumes after it; e.g. "aBc" lowercased
      // copies at i = 1 and gives "abc".
      result[i++] = (byte) (c + shift);
      for (; i < result.length; i++) {
        c = result[i];
        if (c < from || c > to) continue;
        result[i] = (byte) (c + shift);
      }
      return new ByteString(result);
    }
    return this;
  }

  /** Returns the bytes from {@code beginIndex} (inclusive) to {@code endIndex} (exclusive). */
  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
    if (endIndex > data.length) {
      throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
    }
    int subLen = endIndex - beginIndex;
    if (subLen < 0) throw new IllegalArgumentException("endIndex < beginIndex");
    // The full range returns this and allocates nothing; substring(2, 5) copies 3 bytes.
    if (beginIndex == 0 && endIndex == data.length) return this;
    byte[] copy = new byte[subLen];
    System.arraycopy(data, beginIndex, copy, 0, subLen);
    return new ByteString(copy);
  }

  /** Returns the byte at {@code pos}. */
  public byte getByte(int pos) {
    return data[pos];
  }

  /** Returns the number of bytes. */
  public int size() {
    return data.length;
  }

  /** Returns a copy of the bytes. */
  public byte[] toByteArray() {
    return data.clone();
  }

  /** Appends these bytes to {@code buffer} without copying them. */
  void writeTo(Buffer buffer) {
    if (data.length == 0) return;
    // The segment points at this very array; its constructor marks it shared, so the buffer must
    // not write into it.
    Segment segment = new Segment(data, 0, data.length);
    if (buffer.head == null) {
      buffer.head = segment.prev = segment.next = segment;
    } else {
      // head.prev is the last segment, so pushing after it appends at the tail.
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  /**
   * Returns true if {@code byteCount} bytes of this, from {@code offset}, equal those of
   * {@code other} from {@code otherOffset}.
   */
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // Swaps roles to reuse the array version, with this string's array as the other side.
    return other.rangeEquals(otherOffset, this.data, offset, byteCount);
  }

  /**
   * Returns true if {@code byteCount} bytes of this, from {@code offset}, equal those of
   * {@code other} from {@code otherOffset}. Out-of-range requests give false.
   */
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Written as offset <= length - byteCount so no sum can overflow; e.g. length 4, offset 2,
    // byteCount 3 gives 2 <= 1, so false.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && ByteUtil.rangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override
  public int hashCode() {
    int result = hash;
    // Cached like utf8; an array whose hash really is 0 is hashed again on every call.
    return result != 0 ? result : (hash = Arrays.hashCode(data));
  }

  @Override
  public String toString() {
    return data.length == 0 ? "[size=0]" : "[size=" + data.length + " hex=" + hex() + "]";
  }
}
