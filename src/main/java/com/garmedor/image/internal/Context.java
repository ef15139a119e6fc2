package com.garmedor.image.internal;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * One tile request: the scale, the threshold and the clip in scaled-image pixels.
 */
public final class Context {

   public final Scale     scale;
   public final int       threshold;
   public final Rectangle clip;
   public final Point     textOffset;
   public final boolean   canCancel;

   public Context(final Scale scale, final int threshold, final Rectangle clip, final Point textOffset,
         final boolean canCancel) {
      this.scale = scale;
      this.threshold = threshold;
      this.clip = clip;
      this.textOffset = textOffset;
      this.canCancel = canCancel;
   }
}
