package app.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes.
 */
public interface ByteSink extends Closeable, Flushable {
  /**
   * Writes {@code byteCount} bytes from {@code source} to this.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /** Pushes all buffered bytes to their final destination. */
  @Override void flush() throws IOException;

  /** Returns the timeout for this sink. */
  Timeout timeout();

  /**
   * Releases the resources held by this sink.
   */
  @Override void close() throws IOException;
}
