/*
 * Checks that NullableFunctions.identity returns the same object it is given, and passes null
 * through.
 */
package func;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NullableFunctionsTest {
  @Test
  public void identityReturnsItsArgument() {
    Object value = new Object();
    assertSame(value, NullableFunctions.identity().apply(value));
    assertNull(NullableFunctions.identity().apply(null));
  }
}
