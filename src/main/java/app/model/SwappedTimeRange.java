/*
 * Immutable pair of long start and end values, created through its builder; the Protobuf
 * annotations give start tag 1 and end tag 2.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

public final class SwappedTimeRange {

  /**
   * Both fields default to 0 when unset, so DEFAULT is the range 0 to 0.
   */
  private static final SwappedTimeRange DEFAULT =
          new SwappedTimeRangeBuilder().build();

  private final long start;
  private final long end;

  SwappedTimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static SwappedTimeRangeBuilder builder() { return new SwappedTimeRangeBuilder(); }

  @Protobuf(tag = 2)
  public long getEnd() { return this.end; }

  @Protobuf(tag = 1)
  public long getStart() { return this.start; }

  public static final class SwappedTimeRangeBuilder {
      private long start = 0L;
      private long end = 0L;

    SwappedTimeRangeBuilder() {
    }

    /**
     * No ordering check is made, so any pair, including end before start, is accepted.
     */
    public SwappedTimeRange build() {
      return new SwappedTimeRange(start, end);
    }

    public SwappedTimeRangeBuilder setEnd(long end) { this.end = end; return this;}
    public SwappedTimeRangeBuilder setStart(long start) { this.start = start; return this;}
  }
}
