/*
 * Collects trim paths and applies them to one path in place, from the last added to the first,
 * skipping hidden ones.
 */
package shape;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Applies a set of trim paths to one path, each trimming what the later ones left. */
public class TrimPathMerger {
  private final List<TrimPathContent> contents = new ArrayList<>();

  void addTrimPath(TrimPathContent trimPath) {
    contents.add(trimPath);
  }

  public void apply(Path path) {
    // Reverse order, so the first trim added acts last, on what the others left.
    for (int i = contents.size() - 1; i >= 0; i--) {
      TrimPathContent trimPath = contents.get(i);
      if (!trimPath.isHidden()) {
        // Start and end are percentages, the offset is in degrees.
        Utils.applyTrimPathIfNeeded(path, trimPath.getStart().getValue() / 100f,
            trimPath.getEnd().getValue() / 100f, trimPath.getOffset().getValue() / 360f);
      }
    }
  }
}
