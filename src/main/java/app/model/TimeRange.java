/*
 * Immutable pair of long start and end values, built through TimeRangeBuilder, with Protobuf tag 1
 * for start and 2 for end.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeRange {

  /**
   * Holds the builder defaults, start 0 and end 0.
   */
  private static final TimeRange DEFAULT =
          new TimeRangeBuilder().build();

  private final long start;
  private final long end;

  TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static TimeRangeBuilder builder() { return new TimeRangeBuilder(); }

  @Protobuf(tag = 1)
  public long getStart() { return this.start; }

  @Protobuf(tag = 2)
  public long getEnd() { return this.end; }

  public static final class TimeRangeBuilder {
      private long start = 0L;
      private long end = 0L;

    TimeRangeBuilder() {
    }

    /**
     * Accepts any pair, including end before start, and each call returns a new instance.
     */
    public TimeRange build() {
      return new TimeRange(start, end);
    }

    public TimeRangeBuilder setStart(long start) { this.start = start; return this;}
    public TimeRangeBuilder setEnd(long end) { this.end = end; return this;}
  }
}
