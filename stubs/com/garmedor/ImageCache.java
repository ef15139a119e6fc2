// Stand-in for the host application's image registry (its art is missing here).
package com.garmedor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Images by key; each key gets a blank 16x16 placeholder.
 */
public final class ImageCache {

   private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

   private ImageCache() {
   }

   public static Image getImage(final String key) {
      Image image = IMAGES.get(key);
      if (image == null) {
         image = new Image(Display.getDefault(), 16, 16);
         IMAGES.put(key, image);
      }
      return image;
   }
}
