/*
 * Holds the start, end and offset animations of a Lottie trim path and passes their value changes
 * on to registered listeners. It draws nothing itself. Path contents read its type and animations,
 * then subscribe through addListener so they rebuild whenever any of the three values moves.
 */
package shape;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
  public final String name;
  public final boolean hidden;
  public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
  public final ShapeTrimPath.Type type;
  public final BaseKeyframeAnimation<?, Float> start;
  public final BaseKeyframeAnimation<?, Float> end;
  public final BaseKeyframeAnimation<?, Float> offset;

  public TrimPathContent(BaseLayer layer, ShapeTrimPath shape) {
    name = shape.getName();
    hidden = shape.isHidden();
    type = shape.getType();
    end = shape.getEnd().createAnimation();
    offset = shape.getOffset().createAnimation();
    start = shape.getStart().createAnimation();
    // All three animations are added to the layer so its progress drives them, and each reports
    // back through onValueChanged.
    layer.addAnimation(end);
    layer.addAnimation(offset);
    layer.addAnimation(start);

    end.addUpdateListener(this);
    offset.addUpdateListener(this);
    start.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    // Listeners are notified in the order they were added; a listener added twice is notified
    // twice.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  /**
   * The trim acts on other contents, which subscribe to it, so it needs nothing from its
   * neighbours.
   */
  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Do nothing.
  }

  @Override
  public String getName() {
    return name;
  }

  public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
    listeners.add(listener);
  }

  public BaseKeyframeAnimation<?, Float> getOffset() {
    return offset;
  }

  public BaseKeyframeAnimation<?, Float> getStart() {
    return start;
  }

  public BaseKeyframeAnimation<?, Float> getEnd() {
    return end;
  }

  public ShapeTrimPath.Type getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }
}
