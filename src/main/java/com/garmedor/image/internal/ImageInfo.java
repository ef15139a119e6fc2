package com.garmedor.image.internal;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.ColorModel;

/**
 * What is known of one decoded image: its size, file format and colour model.
 */
public final class ImageInfo {

   public final int         width;
   public final int         height;
   public final ImageFormat format;
   public final ColorModel  colorModel;

   ImageInfo(final int width, final int height, final ImageFormat format, final ColorModel colorModel) {
      this.width = width;
      this.height = height;
      this.format = format;
      this.colorModel = colorModel;
   }

   public Dimension getSize() {
      return new Dimension(width, height);
   }

   /** The image area at 0, 0. */
   public Rectangle getBounds() {
      return new Rectangle(width, height);
   }
}
