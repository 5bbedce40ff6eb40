/*
 * Supplies an animated Lottie shape path with simultaneous trim paths applied, and caches the
 * result until something changes. setContents collects the trim paths and shape modifiers that
 * come before this content. A shape or trim change calls invalidatePath, which marks the cache
 * stale and asks the drawable to redraw. getPath then rebuilds the path on its next call.
 */
package shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ShapeModifierContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapePath;

public class TrimmedPathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
  public final Path path = new Path();
  public final TrimPathMerger trimPathMerger = new TrimPathMerger();
  public final LottieDrawable lottieDrawable;
  public final String name;
  public final ShapeKeyframeAnimation shapeAnimation;
  public final boolean hidden;

  /**
   * True while path matches the current animation values; invalidatePath clears it.
   */
  public boolean pathValid;

  public TrimmedPathContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapePath shape) {
    this.name = shape.getName();
    this.hidden = shape.isHidden();
    this.lottieDrawable = lottieDrawable;
    shapeAnimation = shape.getShapePath().createAnimation();
    layer.addAnimation(shapeAnimation);
    shapeAnimation.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    invalidatePath();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Stays null when no shape modifier comes before this one, and null is what
    // setShapeModifiers then receives.
    List<ShapeModifierContent> possibleTrimPathShapes = null;
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      if (content instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) content;
        // Only SIMULTANEOUSLY trims are merged and subscribed to, so changes to them invalidate
        // this path; other trim types are skipped in this loop.
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPathMerger.addTrimPath(trimPath);
          trimPath.addListener(this);
        }
      } else if (content instanceof ShapeModifierContent) {
        if (possibleTrimPathShapes == null) {
          possibleTrimPathShapes = new ArrayList<>();
        }
        possibleTrimPathShapes.add((ShapeModifierContent) content);
      }
    }

    shapeAnimation.setShapeModifiers(possibleTrimPathShapes);
  }

  public final void invalidatePath() {
    pathValid = false;
    // Asks for a redraw so getPath runs again with fresh values.
    lottieDrawable.invalidateSelf();
  }


  @Override
  public Path getPath() {
    if (pathValid) {
      return path;
    }

    path.reset();

    // A hidden shape caches the empty path, so later calls return at once.
    if (hidden) {
      pathValid = true;
      return path;
    }

    Path shapePath = shapeAnimation.getValue();

    // With no shape value, the empty path is returned without being marked valid, so the next call
    // tries again.
    if (shapePath == null) {
      return path;
    }

    path.set(shapePath);
    path.setFillType(Path.FillType.EVEN_ODD);
    // The trims are applied after the shape is copied in, so they cut the current frame's shape.
    trimPathMerger.apply(path);
    pathValid = true;
    return path;
  }
}
