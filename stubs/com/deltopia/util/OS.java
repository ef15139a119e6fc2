// Stand-in for the outside utility library's operating-system flags.
package com.deltopia.util;

/**
 * The operating system this runs on.
 */
public final class OS {

   /** True on macOS */
   public static final boolean OSX = System.getProperty("os.name", "").startsWith("Mac");

   private OS() {
   }
}
