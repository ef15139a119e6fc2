package com.garmedor.image.internal;

/**
 * The file format of an image, as its decoder names it, e.g. png.
 */
public final class ImageFormat {

   private final String displayName;

   public ImageFormat(final String displayName) {
      this.displayName = displayName;
   }

   public String displayName() {
      return displayName;
   }
}
