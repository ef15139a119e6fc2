// Stand-in for the host application's comparison roles.
package com.garmedor.script;

/**
 * The sides of a comparison: ONE and TWO are compared against REF.
 */
public enum Role {
   ONE, REF, TWO;

   public static int count() {
      return values().length;
   }

   public int toInt() {
      return ordinal();
   }
}
