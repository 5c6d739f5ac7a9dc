package app.buffer;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.
 */
public interface ByteSource extends Closeable {
  /**
   * Reads up to {@code byteCount} bytes from this into {@code sink} and returns the number of
   * bytes read.
   */
  long read(Buffer sink, long byteCount) throws IOException;

  /** Returns the timeout for this source. */
  Timeout timeout();

  /**
   * Closes this source and releases the resources held by this source.
   */
  @Override void close() throws IOException;
}
