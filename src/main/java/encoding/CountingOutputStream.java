package encoding;

import androidx.annotation.NonNull;

import java.io.OutputStream;

/** An OutputStream that just counts the number of bytes written, but ignores the write */
public final class CountingOutputStream extends OutputStream {
  public long byteCount = 0;

  @Override
  public void write(int b) {
    byteCount++;
  }

  @Override
  public void write(byte[] b) {
    byteCount += b.length;
  }

  @Override
  public void write(@NonNull byte[] b, int off, int len) {
    // Rejects ranges outside b. The off + len < 0 test catches int overflow, e.g. off 1 with len
    // Integer.MAX_VALUE wraps negative.
    if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
      throw new IndexOutOfBoundsException();
    }
    byteCount += len;
  }

  public long getByteCount() {
    return byteCount;
  }
}
