// Stand-in for the host application's image keys.
package com.garmedor;

/**
 * Keys of {@link ImageCache}.
 */
public final class ImageConst {

   public static final String IMAGE_FIT_TO_VIEW = "image.fitToView";
   public static final String IMAGE_ACTUAL_SIZE = "image.actualSize";
   public static final String SHOW_PANNER       = "image.showPanner";

   private ImageConst() {
   }
}
