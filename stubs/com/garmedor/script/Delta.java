// Stand-in for the host application's text delta; only its kinds are used here.
package com.garmedor.script;

/**
 * A difference found by the host's comparison.
 */
public class Delta {

   public enum Kind {
      CHANGED
   }
}
