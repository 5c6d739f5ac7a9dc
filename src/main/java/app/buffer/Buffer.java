package app.buffer;

/**
 * Bytes held in a circular, doubly linked list of segments.
 */
public final class Buffer {
  /** The first segment, or null when the buffer holds no segment. */
  Segment head;

  /** The number of readable bytes over all segments. */
  long size;
}
