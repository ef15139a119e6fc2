/*
 * Copies an SWT rectangle's position and size into a new java.awt rectangle, field by field.
 */
package com.garmedor.image.internal.common;

/**
 * Conversions between SWT and java.awt geometry.
 */
public final class SwtGeometryUtil {

   private SwtGeometryUtil() {
   }

   public static java.awt.Rectangle rectSwt2Awt(final org.eclipse.swt.graphics.Rectangle rect) {
      return new java.awt.Rectangle(rect.x, rect.y, rect.width, rect.height);
   }
}
