/*
 * Lets this package's stroke read paths from shape contents.
 */
package shape;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/** A content that gives a path (Lottie keeps its own PathContent package-private). */
public interface PathContent extends Content {
  Path getPath();
}
