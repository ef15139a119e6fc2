package com.garmedor.image.internal.common;

/**
 * Linear between the given points, continuing the first and last segments past the ends. The
 * points come as x, y pairs in increasing x, and y increases with x. Results are rounded.
 */
public final class PiecewiseLinearFunctionInt implements IFunctionInt {

   private final int[] xs;
   private final int[] ys;

   public PiecewiseLinearFunctionInt(final int... xyPairs) {
      xs = new int[xyPairs.length / 2];
      ys = new int[xs.length];
      for (int i = 0; i < xs.length; i++) {
         xs[i] = xyPairs[2 * i];
         ys[i] = xyPairs[2 * i + 1];
      }
   }

   /** Maps v on the segments of from onto those of to. */
   private static int map(final int[] from, final int[] to, final int v) {
      int i = 1;
      while (i < from.length - 1 && v > from[i]) {
         i++;
      }
      return (int) Math.round(to[i - 1] + (double) (v - from[i - 1]) * (to[i] - to[i - 1]) / (from[i] - from[i - 1]));
   }

   @Override
   public int getY(final int x) {
      return map(xs, ys, x);
   }

   @Override
   public int getX(final int y) {
      return map(ys, xs, y);
   }
}
