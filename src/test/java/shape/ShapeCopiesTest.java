/*
 * Robolectric tests for TrimPathContent, TrimmedPathContent and StrokeContent, built straight from
 * Lottie model objects on a CompositionLayer over an empty 100×100 composition. The helpers make a
 * trim whose start and offset are 0 and whose end may animate, a straight 100-long horizontal line
 * at a given y, and a stroke 4 wide with butt caps. Tests move layer.setProgress to drive the
 * keyframes, then read path bounds or pixels drawn into a 100×100 bitmap. setUp builds a fresh
 * layer for each test, so listeners and progress never carry over.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.CompositionLayer;
import com.airbnb.lottie.parser.LayerParser;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeCopiesTest {
  private final LottieDrawable drawable = new LottieDrawable();
  private CompositionLayer layer;

  @Before
  public void setUp() {
    LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(
        "{\"v\":\"5.5.0\",\"fr\":60,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,\"layers\":[]}", null).getValue();
    layer = new CompositionLayer(drawable, LayerParser.parse(composition), composition.getLayers(), composition);
  }

  private static <T> Keyframe<T> moving(T from, T to) {
    // Runs linearly from `from` at progress 0 to `to` at 1; e.g. moving(100f, 50f) gives 75 at
    // 0.5.
    return new Keyframe<>(null, from, to, new LinearInterpolator(), 0f, 1f);
  }

  private static AnimatableFloatValue floats(Keyframe<Float> keyframe) {
    return new AnimatableFloatValue(Collections.singletonList(keyframe));
  }

  private TrimPathContent trim(ShapeTrimPath.Type type, Keyframe<Float> end) {
    // The arguments after the type are start, end and offset; end is a percentage of the length.
    return new TrimPathContent(layer, new ShapeTrimPath("trim", type, floats(new Keyframe<>(0f)),
        floats(end), floats(new Keyframe<>(0f)), false));
  }

  private TrimmedPathContent line(boolean hidden, float y) {
    // Both control points sit on the end point, so the curve is a straight line from (0, y) to
    // (100, y), left open.
    ShapeData data = new ShapeData(new PointF(0, y), false, Collections.singletonList(
        new CubicCurveData(new PointF(0, y), new PointF(100, y), new PointF(100, y))));
    return new TrimmedPathContent(drawable, layer, new ShapePath("line", 0,
        new AnimatableShapeValue(Collections.singletonList(new Keyframe<>(data))), hidden));
  }

  private StrokeContent stroke(Keyframe<Integer> color) {
    // Opacity 100, width 4 and miter limit 4.
    return new StrokeContent(drawable, layer, new ShapeStroke("stroke", null, Collections.emptyList(),
        new AnimatableColorValue(Collections.singletonList(color)),
        new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(100))),
        floats(new Keyframe<>(4f)), ShapeStroke.LineCapType.BUTT, ShapeStroke.LineJoinType.MITER, 4f, false));
  }

  private static float width(Path path) {
    RectF bounds = new RectF();
    // For a horizontal line, the width of the bounds is its trimmed length.
    path.computeBounds(bounds, true);
    return bounds.width();
  }

  @Test
  public void trimPathTellsListenersOfAChange() {
    TrimPathContent trim = trim(ShapeTrimPath.Type.SIMULTANEOUSLY, moving(100f, 50f));
    int[] calls = {0};
    trim.addListener(() -> calls[0]++);
    // The end moves from 100 to 75, a change that notifies the listener exactly once.
    layer.setProgress(0.5f);
    assertEquals(1, calls[0]);
  }

  @Test
  public void trimmedPathCachesAppliesSimultaneousTrimsAndHides() {
    TrimmedPathContent content = line(false, 50);
    TrimPathContent trim = trim(ShapeTrimPath.Type.SIMULTANEOUSLY, moving(100f, 50f));
    // The path content uses only the simultaneous trim: at progress 1 the width is 50, not the 10%
    // the individual trim would give.
    content.setContents(Arrays.asList(trim, trim(ShapeTrimPath.Type.INDIVIDUALLY, new Keyframe<>(10f))),
        Collections.emptyList());
    // At progress 0 the end is 100, so the whole line shows, and the path is now cached.
    assertEquals(100, width(content.getPath()), 0.5f);
    assertTrue(content.pathValid);
    // The trim's change clears pathValid, so the next getPath rebuilds at end 50.
    layer.setProgress(1f);
    assertFalse(content.pathValid);
    assertEquals(50, width(content.getPath()), 0.5f);

    TrimmedPathContent hidden = line(true, 50);
    hidden.setContents(Collections.emptyList(), Collections.emptyList());
    // A hidden shape gives an empty path, which is still marked as cached.
    assertTrue(hidden.getPath().isEmpty());
    assertTrue(hidden.pathValid);
  }

  @Test
  public void strokeUsesAnimatedColourAndColourFilter() {
    StrokeContent stroke = stroke(moving(Color.RED, Color.GREEN));
    stroke.setContents(Collections.emptyList(), Collections.singletonList(line(false, 50)));
    layer.setProgress(1f);
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    stroke.draw(new Canvas(bitmap), new Matrix(), 255);
    // The stroke is 4 wide, centred on y = 50, so it covers rows 48 to 52; row 45 stays
    // transparent.
    assertEquals(Color.GREEN, bitmap.getPixel(50, 50));
    assertEquals(0, bitmap.getPixel(50, 45));

    stroke.addValueCallback(LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>(
        new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)));
    stroke.draw(new Canvas(bitmap), new Matrix(), 255);
    assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
    // Passing a null callback removes the filter animation.
    stroke.addValueCallback(LottieProperty.COLOR_FILTER, null);
    assertNull(stroke.colorFilterAnimation);
  }

  @Test
  public void strokeAppliesAnIndividualTrim() {
    StrokeContent stroke = stroke(new Keyframe<>(Color.RED));
    stroke.setContents(Collections.singletonList(trim(ShapeTrimPath.Type.INDIVIDUALLY, new Keyframe<>(50f))),
        Collections.singletonList(line(false, 50)));
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    stroke.draw(new Canvas(bitmap), new Matrix(), 255);
    // An end of 50% on the 100-long line keeps x from 0 to 50.
    assertEquals(Color.RED, bitmap.getPixel(25, 50));
    assertEquals(0, bitmap.getPixel(75, 50));

    // Paths under one trim are trimmed along their combined length, in the order they come.
    StrokeContent both = stroke(new Keyframe<>(Color.RED));
    both.setContents(Collections.singletonList(trim(ShapeTrimPath.Type.INDIVIDUALLY, new Keyframe<>(50f))),
        Arrays.asList(line(false, 20), line(false, 80)));
    bitmap.eraseColor(0);
    both.draw(new Canvas(bitmap), new Matrix(), 255);
    assertEquals(Color.RED, bitmap.getPixel(75, 20));
    assertEquals(0, bitmap.getPixel(25, 80));
  }
}
