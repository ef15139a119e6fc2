package com.garmedor.image.internal;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An immutable zoom ratio: scaled size divided by image size.
 */
public final class Scale implements Comparable<Scale> {

   public static final Scale NO = new Scale(1.0);

   /** Absorbs floating-point noise, so an exact fit does not grow by a pixel. */
   private static final double EPS = 1e-6;

   public static Scale create(final double value) {
      return new Scale(value);
   }

   /** The scale that takes image to target. */
   public static Scale create(final int image, final int target) {
      return new Scale((double) target / image);
   }

   /** The largest scale that fits the whole image into the target. */
   public static Scale create(final int imageW, final int imageH, final int targetW, final int targetH) {
      return new Scale(Math.min((double) targetW / imageW, (double) targetH / imageH));
   }

   private static int floor(final double v) {
      return (int) Math.floor(v + EPS);
   }

   private static int ceil(final double v) {
      return (int) Math.ceil(v - EPS);
   }

   /** The pixels that cover the whole area of rect times factor. */
   private static Rectangle cover(final Rectangle rect, final double factor) {
      final int x = floor(rect.x * factor);
      final int y = floor(rect.y * factor);
      return new Rectangle(x, y, ceil((rect.x + rect.width) * factor) - x, ceil((rect.y + rect.height) * factor) - y);
   }

   private final double value;

   private Scale(final double value) {
      this.value = value;
   }

   public double getValueAsDouble() {
      return value;
   }

   public Dimension multiply(final Dimension size) {
      return new Dimension(ceil(size.width * value), ceil(size.height * value));
   }

   public Rectangle multiply(final Rectangle rect) {
      return cover(rect, value);
   }

   public Rectangle divide(final Rectangle rect) {
      return cover(rect, 1 / value);
   }

   public Point divide(final Point point) {
      return new Point((int) Math.round(point.x / value), (int) Math.round(point.y / value));
   }

   /** The ratio of this scale to the other. */
   public Scale divide(final Scale other) {
      return new Scale(value / other.value);
   }

   @Override
   public int compareTo(final Scale other) {
      return Double.compare(value, other.value);
   }

   @Override
   public boolean equals(final Object obj) {
      return obj instanceof Scale && Double.compare(value, ((Scale) obj).value) == 0;
   }

   @Override
   public int hashCode() {
      return Double.hashCode(value);
   }

   @Override
   public String toString() {
      return "Scale " + value;
   }
}
