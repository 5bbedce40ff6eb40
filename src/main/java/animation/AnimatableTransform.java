/*
 * Holds the optional animated transform properties of a layer or shape and turns them into
 * Lottie's keyframe transform animation. Each property may be null, meaning it is not animated.
 * The model itself contributes no drawable content. createAnimation hands every property to
 * Lottie's own transform model, adapting the anchor point on the way, and builds a
 * TransformKeyframeAnimation from it.
 */
package animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Contains a transform.
 */
public class AnimatableTransform implements ContentModel {
  /**
   * Each property is fixed at construction; a null one is handed on as null to Lottie's transform
   * model by createAnimation.
   */
  @Nullable public final AnimatablePointValue anchorPoint;
  @Nullable public final AnimatableValue<PointF, PointF> position;
  @Nullable public final AnimatableScaleValue scale;
  @Nullable public final AnimatableFloatValue rotation;
  @Nullable public final AnimatableIntegerValue opacity;
  @Nullable public final AnimatableFloatValue skew;
  @Nullable public final AnimatableFloatValue skewAngle;

  /**
   * The start and end opacities are float values kept apart from the integer opacity, and both are
   * passed on unchanged.
   */
  public final @Nullable AnimatableFloatValue startOpacity;
  public final @Nullable AnimatableFloatValue endOpacity;

  /**
   * With every property null, createAnimation still builds an animation, just from a model with no
   * animated properties.
   */
  public AnimatableTransform() {
    this(null, null, null, null, null, null, null, null, null);
  }

  public AnimatableTransform( @Nullable AnimatablePointValue anchorPoint,
      @Nullable AnimatableValue<PointF, PointF> position, @Nullable AnimatableScaleValue scale,
      @Nullable AnimatableFloatValue rotation, @Nullable AnimatableIntegerValue opacity,
      @Nullable AnimatableFloatValue skew, @Nullable AnimatableFloatValue skewAngle,
      @Nullable AnimatableFloatValue startOpacity, @Nullable AnimatableFloatValue endOpacity) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
    this.startOpacity = startOpacity;
    this.endOpacity = endOpacity;
  }

  /**
   * Always null, so a layer gets no drawable content from this model; the transform only takes
   * effect through createAnimation.
   */
  @Override public @Nullable Content toContent(
      LottieDrawable lottieDrawable, BaseLayer layer) {
    return null;
  }

  /**
   * Lottie's transform constructor takes startOpacity and endOpacity before skew and skewAngle,
   * the reverse of this class's order; all four are AnimatableFloatValue, so a swap would compile
   * and silently mix the values.
   */
  public TransformKeyframeAnimation createAnimation() {
    // Lottie's animation reads its own transform model, which takes the anchor point as a path value.
    return new TransformKeyframeAnimation(new com.airbnb.lottie.model.animatable.AnimatableTransform(
        anchorPoint == null ? null : new AnimatablePathValue(anchorPoint.getKeyframes()) {
          // The wrapper's keyframes come from the point value, but its animation is the point
          // value's own, so the anchor animates as a point, not as a path.
          @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
            return anchorPoint.createAnimation();
          }
        }, position, scale, rotation, opacity, startOpacity, endOpacity, skew, skewAngle));
  }

  /**
   * Returns the plain point value, not the path wrapper that createAnimation builds around it.
   */
  @Nullable public AnimatablePointValue getAnchorPoint() {
    return anchorPoint;
  }

  @Nullable public AnimatableFloatValue getSkewAngle() { return skewAngle; }

  @Nullable public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  @Nullable public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable public AnimatableFloatValue getRotation() {
    return rotation;
  }

  @Nullable public AnimatableScaleValue getScale() {
    return scale;
  }

  public @Nullable AnimatableFloatValue getStartOpacity() {
    return startOpacity;
  }

  public @Nullable AnimatableFloatValue getEndOpacity() {
    return endOpacity;
  }

  public @Nullable AnimatableFloatValue getSkew() {
    return skew;
  }
}
