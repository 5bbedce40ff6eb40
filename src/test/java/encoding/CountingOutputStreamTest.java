/*
 * Checks that CountingOutputStream adds up the bytes of all three write forms, and that writes
 * with a bad range throw without changing the count.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CountingOutputStreamTest {
  @Test
  public void countsAndRejectsBadRanges() {
    CountingOutputStream out = new CountingOutputStream();
    byte[] b = new byte[10];
    out.write(1);
    out.write(b);
    out.write(b, 8, 2);
    // 1 + 10 + 2 bytes.
    assertEquals(13, out.getByteCount());
    assertThrows(IndexOutOfBoundsException.class, () -> out.write(b, -1, 2));
    assertThrows(IndexOutOfBoundsException.class, () -> out.write(b, 9, 2));
    // The offset plus the length overflows int, and this must still be rejected.
    assertThrows(IndexOutOfBoundsException.class, () -> out.write(b, 1, Integer.MAX_VALUE));
    assertEquals(13, out.getByteCount());
  }
}
