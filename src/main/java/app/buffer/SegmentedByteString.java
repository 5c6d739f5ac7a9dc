/*
 * Presents a prefix of a Buffer's segment chain as one immutable byte string without copying any
 * bytes at construction. The constructor keeps a reference to each segment's array and builds a
 * directory of cumulative end offsets and array start positions. getByte and both rangeEquals
 * overloads use segmentIndex to binary-search that directory and then walk piece by piece. Most
 * other operations first flatten everything into a single-array ByteString through
 * copyToByteString. writeTo hands the same arrays back to a Buffer as new segments.
 */
package app.buffer;

import java.util.Arrays;

/** A byte string composed of segments of byte arrays. */
final class SegmentedByteString extends ByteString {

  /* internal */ final transient byte[][] segments;

  /**
   * Holds two entries per segment.
   *
   * <ul>
   *   <li>{@code [i]} is the end pos (exclusive) of segment {@code i} in the full byte string this
   *       object represents.
   *   <li>{@code [i + segments.length]} is the start pos of segment {@code i} in its byte array.
   * </ul>
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    // The superclass array is left null; every method in this class reads segments and directory
    // instead.
    super(null); // Arbitrary null value.

    // Share the first bytes of the buffer with this segmented byte string.
    ByteUtil.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The first pass only counts segments so that both arrays can be sized exactly. It stops once
    // the running total reaches byteCount, so later segments are never visited.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        // The chain is expected to hold no empty segments; finding one is treated as a broken
        // invariant rather than skipped.
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += s.limit - s.pos;
      if (offset > byteCount) {
        // Only the last covered segment can overshoot. Example: pieces of 5, 3 and 4 bytes with
        // byteCount 10 give ends 5, 8 and 10 rather than 12.
        offset = byteCount; // Despite sharing more bytes, only report having up to byteCount.
      }
      directory[segmentCount] = offset;
      // If those pieces start at positions 2, 0 and 7 in their arrays, directory becomes [5, 8,
      // 10, 2, 0, 7].
      directory[segmentCount + segments.length] = s.pos;
      // The segment's array is now referenced from here as well, so the segment is flagged as
      // shared.
      s.shared = true;
      segmentCount++;
    }
  }

  /** Returns a copy as a single-array byte string. */
  private ByteString copyToByteString() {
    // Every delegating override below allocates and fills a full flat copy on each call, so their
    // cost grows with size().
    return new ByteString(toByteArray());
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Ends are exclusive, so the byte at pos sits in the first segment whose end is at least pos +
    // 1. With ends [5, 8, 10], pos 4 searches for 5 and finds index 0. Pos 5 searches for 6,
    // misses, and the insertion point 1 is recovered through ~i.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override
  public String utf8() {
    return copyToByteString().utf8();
  }

  @Override
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // An out-of-range offset on this side returns false instead of throwing; bounds on other are
    // checked by its byte-array overload.
    if (offset < 0 || offset > size() - byteCount) return false;
    int seg = segmentIndex(offset);
    for (int pos = offset, nextSegmentOffset; byteCount > 0; seg++) {
      // Example with ends [5, 8, 10]: offset 6 and byteCount 3 start in segment 1 (start 5, size
      // 3, skip 1, step 2). Segment 2 then compares the one remaining byte from its own start.
      nextSegmentOffset = seg == 0 ? 0 : directory[seg - 1];
      int segmentSize = directory[seg] - nextSegmentOffset;
      int skipBytes = pos - nextSegmentOffset;
      int stepSize = Math.min(byteCount, segmentSize - skipBytes);
      // Compares this piece by passing its array and array position to other's byte-array
      // overload.
      if (!other.rangeEquals(otherOffset, segments[seg], directory[seg + segments.length] + skipBytes, stepSize)) {
        return false;
      }
      pos += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    int seg = segmentIndex(offset);
    for (int pos = offset, nextSegmentOffset; byteCount > 0; seg++) {
      nextSegmentOffset = seg == 0 ? 0 : directory[seg - 1];
      int segmentSize = directory[seg] - nextSegmentOffset;
      int skipBytes = pos - nextSegmentOffset;
      int stepSize = Math.min(byteCount, segmentSize - skipBytes);
      if (!ByteUtil.rangeEquals(segments[seg], directory[seg + segments.length] + skipBytes, other, otherOffset, stepSize)) {
        return false;
      }
      pos += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override
  public String hex() {
    return copyToByteString().hex();
  }

  @Override
  public ByteString toAsciiLowercase() {
    return copyToByteString().toAsciiLowercase();
  }

  @Override
  public String base64() {
    return copyToByteString().base64();
  }

  @Override
  public byte getByte(int pos) {
    // Checks pos against size(); a pos outside [0, size) throws ArrayIndexOutOfBoundsException.
    ByteUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segment + segments.length];
    // Example with ends [5, 8, 10] and starts [2, 0, 7]: pos 6 lies in segment 1, whose offset is
    // 5 and array start is 0, so array index 1 is read.
    int segmentIndex = pos - segmentOffset + segmentPos;
    return segments[segment][segmentIndex];
  }

  @Override
  public ByteString toAsciiUppercase() {
    return copyToByteString().toAsciiUppercase();
  }

  @Override
  public ByteString sha256() {
    return copyToByteString().sha256();
  }

  @Override
  public int size() {
    return directory[segments.length - 1];
  }

  @Override
  public ByteString substring(int beginIndex, int endIndex) {
    return copyToByteString().substring(beginIndex, endIndex);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Sizes are compared first so that rangeEquals never reads past either end. Content is then
      // compared across segments without flattening.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = hash;
    // hash caches the result and 0 means not yet computed, so content whose hash is 0 is
    // recomputed on every call.
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    for (int s = 0, end = segments.length; s < end; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[s + end];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - segmentOffset;

      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        // Applies the 31-based polynomial to every byte in order, piece by piece, using the
        // lengths taken from the directory.
        result = 31 * result + segment[i];
      }

      segmentOffset = nextSegmentOffset;
    }
    return hash = result;
  }

  @Override
  public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    for (int s = 0, end = segments.length; s < end; s++) {
      int segmentPos = directory[s + end];
      int nextSegmentOffset = directory[s];
      // Each piece's length is its end minus the previous piece's end.
      System.arraycopy(segments[s], segmentPos, result, segmentOffset, nextSegmentOffset-segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override
  public String toString() {
    return copyToByteString().toString();
  }

  @Override
  void writeTo(Buffer buffer) {
    int segmentOffset = 0;
    for (int s = 0, end = segments.length; s < end; s++) {
      int segmentPos = directory[s + end];
      int nextSegmentOffset = directory[s];
      // Wraps the same array range in a new Segment; limit is the start position plus this piece's
      // length.
      Segment segment = new Segment(segments[s], segmentPos, segmentPos + nextSegmentOffset - segmentOffset);
      if (buffer.head == null) {
        // An empty buffer gets a one-element ring that points to itself. Otherwise the segment is
        // pushed after the current tail, head.prev.
        buffer.head = segment.prev = segment.next = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // After the loop, segmentOffset equals size(), which is the total number of bytes added.
    buffer.size += segmentOffset;
  }
}
