/*
 * Checks two model classes from this package against Lottie's keyframe types under Robolectric:
 * when a KeyframeValueList counts as static, and that an AnimatableTransform yields no drawable
 * content but a transform animation whose matrix follows its keyframes.
 */
package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationCopiesTest {
  /**
   * A keyframe from frame 0 to 1 with distinct start and end values and linear easing; these
   * checks need no composition.
   */
  private static Keyframe<PointF> moving(PointF from, PointF to) {
    return new Keyframe<>(null, from, to, new LinearInterpolator(), 0f, 1f);
  }

  private static KeyframeValueList<PointF, PointF> list(List<Keyframe<PointF>> keyframes) {
    // An anonymous subclass, since the tests only ask about static-ness and text and never need an
    // animation.
    return new KeyframeValueList<PointF, PointF>(keyframes) {
      @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return null;
      }
    };
  }

  @Test
  public void keyframeValueListIsStaticRules() {
    Keyframe<PointF> still = new Keyframe<>(new PointF(1, 1));
    Keyframe<PointF> move = moving(new PointF(), new PointF(1, 1));
    // An empty list and a single keyframe holding one value count as static; one moving keyframe,
    // or any two keyframes even when they are equal, do not.
    assertTrue(list(Collections.emptyList()).isStatic());
    assertTrue(list(Collections.singletonList(still)).isStatic());
    assertFalse(list(Collections.singletonList(move)).isStatic());
    assertFalse(list(Arrays.asList(still, still)).isStatic());
    // An empty list prints as an empty string.
    assertEquals("", list(Collections.emptyList()).toString());
  }

  @Test
  public void transformGivesNoContentAndAnAnimation() {
    // The anchor point moves from (0,0) to (10,20), the position stays at (30,40), and the other
    // properties are left out.
    AnimatableTransform transform = new AnimatableTransform(
        new AnimatablePointValue(Collections.singletonList(moving(new PointF(), new PointF(10, 20)))),
        new AnimatablePointValue(Collections.singletonList(new Keyframe<>(new PointF(30, 40)))),
        null, null, null, null, null, null, null);
    assertNull(transform.toContent(null, null));

    TransformKeyframeAnimation animation = transform.createAnimation();
    // At progress 0.5 the linear keyframe is halfway, with the anchor at (5,10), and the matrix
    // translates by position minus anchor, (25,30).
    animation.setProgress(0.5f);
    // the animated anchor point (5, 10) lands on the position
    float[] point = {5, 10};
    animation.getMatrix().mapPoints(point);
    assertEquals(30, point[0], 0.01f);
    assertEquals(40, point[1], 0.01f);
  }
}
