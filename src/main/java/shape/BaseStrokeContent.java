/*
 * Draws a Lottie stroke over the paths that follow it in its group: setContents gathers those
 * paths and the individual trim over each, the opacity, width and dash animations run on the
 * layer, and draw joins all paths into one path per frame and strokes it. Any change to an
 * animation or a trim redraws through onValueChanged.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

import widget.paint.CompatPaint;

/**
 * Strokes the paths of the contents after it, those under one individual trim trimmed along their
 * combined length, with animated opacity, width and dash pattern (Lottie's own constructor is package-private).
 */
public abstract class BaseStrokeContent implements BaseKeyframeAnimation.AnimationListener, Content {
  final Paint paint = new CompatPaint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Rebuilt from empty on every draw, so it holds the transformed and trimmed paths of one
   * drawPath call.
   */
  private final Path path = new Path();
  /**
   * Scratch path reused for each path's transformed copy and its trimmed piece, so no path is
   * allocated per frame.
   */
  private final Path trimmedPath = new Path();
  private final PathMeasure pathMeasure = new PathMeasure();
  private final List<PathContent> paths = new ArrayList<>();
  /** The individual trim of each of the paths, or null. */
  private final List<TrimPathContent> trimPaths = new ArrayList<>();
  private final LottieDrawable lottieDrawable;
  private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
  private final BaseKeyframeAnimation<?, Float> widthAnimation;
  private final List<BaseKeyframeAnimation<?, Float>> dashPatternAnimations = new ArrayList<>();
  @Nullable private final BaseKeyframeAnimation<?, Float> dashPatternOffsetAnimation;

  BaseStrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, Paint.Cap cap, Paint.Join join,
      float miterLimit, AnimatableIntegerValue opacity, AnimatableFloatValue width,
      List<AnimatableFloatValue> dashPattern, @Nullable AnimatableFloatValue offset) {
    this.lottieDrawable = lottieDrawable;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(cap);
    paint.setStrokeJoin(join);
    paint.setStrokeMiter(miterLimit);
    opacityAnimation = register(layer, opacity.createAnimation());
    widthAnimation = register(layer, width.createAnimation());
    for (int i = 0; i < dashPattern.size(); i++) {
      dashPatternAnimations.add(register(layer, dashPattern.get(i).createAnimation()));
    }
    dashPatternOffsetAnimation = offset == null ? null : register(layer, offset.createAnimation());
  }

  /** Layer progress drives the animation, and each change redraws. */
  private <A extends BaseKeyframeAnimation<?, ?>> A register(BaseLayer layer, A animation) {
    layer.addAnimation(animation);
    animation.addUpdateListener(this);
    return animation;
  }

  @Override public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only the first individual trim before the stroke is taken, and it covers the paths that lie
    // beyond every trim in contentsAfter.
    TrimPathContent trimPath = null;
    for (Content content : contentsBefore) {
      if (isIndividualTrim(content)) {
        trimPath = (TrimPathContent) content;
        trimPath.addListener(this);
        break;
      }
    }
    // As in Lottie, an individual trim between the paths trims those further from this stroke.
    for (int i = contentsAfter.size() - 1; i >= 0; i--) {
      Content content = contentsAfter.get(i);
      if (isIndividualTrim(content)) {
        trimPath = (TrimPathContent) content;
        trimPath.addListener(this);
      } else if (content instanceof PathContent) {
        // Those under one trim stand in the order it trims them along.
        paths.add(0, (PathContent) content);
        trimPaths.add(0, trimPath);
      }
    }
  }

  private static boolean isIndividualTrim(Content content) {
    return content instanceof TrimPathContent
        && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.INDIVIDUALLY;
  }

  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // Opacity runs 0..100 and is scaled by the parent alpha: parentAlpha 255 with opacity 50 gives
    // 127, the fraction truncated.
    paint.setAlpha((int) (parentAlpha / 255f * opacityAnimation.getValue() / 100f * 255));
    float scale = Utils.getScale(parentMatrix);
    paint.setStrokeWidth(widthAnimation.getValue() * scale);
    // A zero or negative width draws nothing and returns before the dash effect is built.
    if (paint.getStrokeWidth() <= 0) {
      return;
    }
    if (!dashPatternAnimations.isEmpty()) {
      float[] intervals = new float[dashPatternAnimations.size()];
      for (int i = 0; i < intervals.length; i++) {
        // Dash lengths and the phase scale with the matrix like the width, so dashes keep their
        // look when the layer is scaled.
        intervals[i] = dashPatternAnimations.get(i).getValue() * scale;
      }
      float phase = dashPatternOffsetAnimation == null ? 0
          : dashPatternOffsetAnimation.getValue() * scale;
      paint.setPathEffect(new DashPathEffect(intervals, phase));
    }
    path.reset();
    for (int i = 0; i < paths.size(); ) {
      // The paths under one trim follow each other, and it trims them along their combined length.
      TrimPathContent trimPath = trimPaths.get(i);
      int next = i + 1;
      // Grouping compares references, so only consecutive paths that share the same trim object,
      // or are both untrimmed, join a group.
      while (next < paths.size() && trimPaths.get(next) == trimPath) {
        next++;
      }
      // Start and end are percentages, the offset is in degrees; the span may run past the end
      // and round to the start.
      float start = trimPath == null ? 0 : trimPath.getStart().getValue() / 100f;
      float end = trimPath == null ? 1 : trimPath.getEnd().getValue() / 100f;
      // No trim gives 0..1, a span of 1, so untrimmed groups always take this branch and trimPath
      // is non-null below.
      if (Math.abs(end - start) >= 1) {
        for (; i < next; i++) {
          path.addPath(paths.get(i).getPath(), parentMatrix);
        }
        continue;
      }
      float from = Math.min(start, end) + trimPath.getOffset().getValue() / 360f;
      // Wraps the start into 0..1: 0.3 plus a 270 degree offset gives 1.05, then 0.05.
      from -= (float) Math.floor(from);
      // to may exceed 1, and the part past 1 is the piece that wraps round to the group's start.
      float to = from + Math.abs(end - start);
      float total = 0;
      for (int j = i; j < next; j++) {
        total += transformedLength(j, parentMatrix);
      }
      // at is the length of the group's earlier paths, so each path covers
      // at/total..(at+length)/total of the group.
      for (float at = 0; i < next; i++) {
        float length = transformedLength(i, parentMatrix);
        // Round 0 takes the span as it is, round 1 shifted down by one for the wrapped part; with
        // from 0.8, to 1.1 and two paths of equal length, round 1 gives the first path 0..0.2 of
        // itself and round 0 gives the second 0.6..1.
        for (int round = 0; round < 2; round++) {
          float segmentStart = Math.max(from - round, at / total);
          float segmentEnd = Math.min(to - round, (at + length) / total);
          // A zero-length path gives an empty interval, so the division by length below never runs
          // for it.
          if (segmentEnd > segmentStart) {
            // Reloads the transformed, untrimmed path, since an earlier round may have left
            // trimmedPath trimmed.
            transformedLength(i, parentMatrix);
            // Turns group fractions into this path's own fractions; the offset is 0 because it is
            // already counted in from.
            Utils.applyTrimPathIfNeeded(trimmedPath, (segmentStart * total - at) / length,
                (segmentEnd * total - at) / length, 0);
            // No matrix here, as trimmedPath is already transformed.
            path.addPath(trimmedPath);
          }
        }
        at += length;
      }
    }
    canvas.drawPath(path, paint);
  }

  /** Puts the path at the index, transformed, in the trimmed path, and measures it. */
  private float transformedLength(int index, Matrix parentMatrix) {
    trimmedPath.set(paths.get(index).getPath());
    trimmedPath.transform(parentMatrix);
    pathMeasure.setPath(trimmedPath, false);
    return pathMeasure.getLength();
  }

  @SuppressWarnings("unchecked")
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Only opacity and stroke width can be overridden; other properties are ignored, and the
    // unchecked casts need the callback's type to match the property.
    if (property == LottieProperty.OPACITY) {
      opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.STROKE_WIDTH) {
      widthAnimation.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }
}
