/*
 * Draws a Lottie shape stroke with an animated color, relying on BaseStrokeContent for cap, join,
 * width, opacity and dashes. The color animation and an optional color-filter animation are
 * registered with the layer and report updates back to this object. draw copies their current
 * values into the shared paint and then hands off to the base class.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.value.LottieValueCallback;

public class StrokeContent extends BaseStrokeContent {
  public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  public final String name;
  public final BaseLayer layer;
  public final boolean hidden;
  @Nullable
  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  public StrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke stroke) {
    // The cap, join, miter limit, opacity, width and dash settings are converted from the model
    // and handled by the base class; this class deals only with color and color filter.
    super(lottieDrawable, layer, stroke.getCapType().toPaintCap(),
        stroke.getJoinType().toPaintJoin(), stroke.getMiterLimit(), stroke.getOpacity(),
        stroke.getWidth(), stroke.getLineDashPattern(), stroke.getDashOffset());
    this.layer = layer;
    this.name = stroke.getName();
    this.hidden = stroke.isHidden();

    colorAnimation = stroke.getColor().createAnimation();
    // Listening here and registering with the layer lets layer progress drive the color and
    // trigger redraws.
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // The base class runs first, so its own properties still get callbacks; the two color
    // properties are then handled here.
    super.addValueCallback(property, callback);
    if (property == LottieProperty.STROKE_COLOR) {
      colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.COLOR_FILTER) {
      // Any earlier filter animation is detached from the layer before it is replaced, so only one
      // is driven at a time; a null callback clears the filter.
      if (colorFilterAnimation != null) {
        layer.removeAnimation(colorFilterAnimation);
      }
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.addAnimation(colorFilterAnimation);
      }
    }
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (hidden) {
      return;
    }
    // The cast assumes the stroke color animation is a ColorKeyframeAnimation; getIntValue gives
    // the packed ARGB color.
    paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());
    // With no filter animation, the paint's filter is not reset here and keeps whatever it last
    // held.
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    super.draw(canvas, parentMatrix, parentAlpha);
  }

  @Override
  public String getName() {
    return name;
  }
}
