// Stand-in for the outside utility library's string helpers.
package com.deltopia;

/**
 * String helpers.
 */
public final class StringUtil {

   private StringUtil() {
   }

   /** True if the string is null or empty */
   public static boolean isEmpty(final String str) {
      return str == null || str.isEmpty();
   }
}
