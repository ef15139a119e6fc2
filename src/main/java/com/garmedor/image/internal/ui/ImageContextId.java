package com.garmedor.image.internal.ui;

/**
 * Help context ids of the image plug-in.
 */
public final class ImageContextId {

   public static final String IMAGE_PREF_PAGE = "com.garmedor.image.image_pref_page";

   private ImageContextId() {
   }
}
