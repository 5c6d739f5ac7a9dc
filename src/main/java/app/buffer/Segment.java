/*
 * A ring node holding an array with a readable window; push splices nodes in.
 */
package app.buffer;

/**
 * A slice of a byte array inside a buffer's circular, doubly linked list of segments.
 * Readable bytes are {@code data[pos..limit)}.
 */
final class Segment {
  final byte[] data;

  /** The next byte to read. */
  int pos;

  /** The first byte free for writing. */
  int limit;

  /** True if another segment or byte string uses the same array, so it must not be written to. */
  boolean shared;

  Segment next;

  Segment prev;

  /** Wraps bytes that are not owned here: the segment is shared from the start. */
  Segment(byte[] data, int pos, int limit) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = true;
  }

  /** Links {@code segment} right after this one and returns it. */
  Segment push(Segment segment) {
    // Order matters: next.prev is rewired while next still names the old neighbour; pushing S
    // after A in A<->B gives A<->S<->B.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
