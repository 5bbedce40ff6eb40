package shape;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

import keyframe.KeyframeAnimation;

/**
 * Animated start, end and offset of a trim, forwarding every change of any of them to registered
 * listeners.
 */
public class TrimPathContent implements Content, KeyframeAnimation.AnimationListener {
  public final String name;
  public final boolean hidden;
  public final List<KeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
  public final ShapeTrimPath.Type type;
  public final KeyframeAnimation<?, Float> start;
  public final KeyframeAnimation<?, Float> end;
  public final KeyframeAnimation<?, Float> offset;

  public TrimPathContent(BaseLayer layer, ShapeTrimPath shape) {
    name = shape.c();
    hidden = shape.g();
    type = shape.f();
    end = shape.e().createAnimation();
    offset = shape.b().createAnimation();
    start = shape.d().createAnimation();
    // All three follow layer progress, and this listens to each, so one listener covers all three.
    layer.addAnimation(end);
    layer.addAnimation(offset);
    layer.addAnimation(start);

    end.addUpdateListener(this);
    offset.addUpdateListener(this);
    start.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  /**
   * A trim path does not depend on sibling contents.
   */
  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Do nothing.
  }

  public void addListener(KeyframeAnimation.AnimationListener listener) {
    // Duplicates are not checked, so a listener added twice is notified twice per change.
    listeners.add(listener);
  }

  public KeyframeAnimation<?, Float> getOffset() {
    return offset;
  }

  public KeyframeAnimation<?, Float> getStart() {
    return start;
  }

  public KeyframeAnimation<?, Float> getEnd() {
    return end;
  }

  public ShapeTrimPath.Type getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }
}
