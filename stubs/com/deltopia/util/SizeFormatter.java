// Stand-in for the outside utility library's file-size formatter.
package com.deltopia.util;

/**
 * Formats byte counts for people, 1024-based.
 */
public final class SizeFormatter {

   private static final String[] UNITS = { "KB", "MB", "GB" };

   private SizeFormatter() {
   }

   /**
    * Formats a size with the given number of fraction digits, e.g. 12800 as "12.50 KB"; sizes below
    * 1 KB as e.g. "512 bytes".
    */
   public static String format(final long bytes, final int digits) {
      if (bytes < 1024) {
         return bytes + " bytes";
      }
      double value = bytes / 1024.0;
      int unit = 0;
      while (value >= 1024 && unit < UNITS.length - 1) {
         value /= 1024;
         unit++;
      }
      return String.format("%." + digits + "f %s", value, UNITS[unit]);
   }
}
