/*
 * Checks that CompatPaint.setAlpha clamps to 0..255 after a colour with alpha 0x80: 300 reads back
 * 255, and -5 reads back 0.
 */
package widget.paint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatPaintTest {
  @Test
  public void clampsAlpha() {
    CompatPaint paint = new CompatPaint();
    paint.setColor(0x80FF0000);
    paint.setAlpha(300);
    assertEquals(255, paint.getAlpha());
    paint.setAlpha(-5);
    assertEquals(0, paint.getAlpha());
  }
}
