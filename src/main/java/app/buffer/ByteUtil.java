package app.buffer;

import java.nio.charset.Charset;

/**
 * Essential methods for working with bytes.
 */
final class ByteUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
   * Returns true if {@code byteCount} bytes of {@code segment} starting at {@code segmentOffset}
   * are equal to those of {@code bytes} starting at {@code bytesOffset}.
   */
  public static boolean rangeEquals(byte[] segment, int segmentOffset, byte[] bytes,
      int bytesOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (segment[i + segmentOffset] != bytes[i + bytesOffset]) {
        return false;
      }
    }

    return true;
  }

  public static short reverseBytesShort(short s) {
    // The mask drops sign extension, so the high byte of a negative short cannot fill the upper
    // bits.
    int i = s & 0xFFFF;
    int reversed = (i & 0xFF00) >>> 8;
    reversed |= (i & 0x00FF) << 8;
    return (short) reversed;
  }

  public static int reverseBytesInt(int i) {
    int b3 = i & 0xFF000000;
    int b2 = i & 0x00FF0000;
    int b1 = i & 0x0000FF00;
    int b0 = i & 0x000000FF;
    // For example, 0x11223344 becomes 0x44332211. The unsigned shift on b3 keeps its sign bit from
    // spreading.
    return (b0 << 24) | (b1 << 8) | (b2 >>> 8) | (b3 >>> 24);
  }

  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative if either value is negative. Using size - offset avoids the overflow that
    // offset + byteCount could cause.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
          size, offset, byteCount));
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
    // The cast is erased at runtime, so a checked exception leaves without being declared.
    throw (T) throwable;
  }

  /**
   * Throws {@code t} without declaring it as a checked exception.
   */
  public static void sneakyRethrow(Throwable t) {
    throwUnchecked(t);
  }
}
