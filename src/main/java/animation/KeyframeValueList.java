/*
 * Base for an animatable value backed by a list of keyframes, giving the shared keyframe getter, a
 * debug string and the static check.
 */
package animation;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

public abstract class KeyframeValueList<V, O> implements AnimatableValue<V, O> {

  public final List<Keyframe<V>> keyframes;

  public KeyframeValueList(List<Keyframe<V>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (!keyframes.isEmpty()) {
      // An empty list prints as an empty string, with no "values=" prefix.
      sb.append("values=").append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }

  @Override
  public List<Keyframe<V>> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    // Static when there are no keyframes, or exactly one that is itself static; two or more
    // keyframes never count as static, even if their values are equal.
    return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
  }
}
