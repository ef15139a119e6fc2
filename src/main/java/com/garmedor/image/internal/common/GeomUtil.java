package com.garmedor.image.internal.common;

import java.awt.Dimension;

/**
 * Helpers for java.awt geometry.
 */
public final class GeomUtil {

   private GeomUtil() {
   }

   /** True for null or a size without area. */
   public static boolean isEmpty(final Dimension size) {
      return size == null || size.width <= 0 || size.height <= 0;
   }
}
