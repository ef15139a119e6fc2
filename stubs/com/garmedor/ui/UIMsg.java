// Stand-in for the host application's labels of the common actions.
package com.garmedor.ui;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Labels by key.
 */
public final class UIMsg {

   private static final ResourceBundle BUNDLE = new ListResourceBundle() {
      @Override
      protected Object[][] getContents() {
         return new Object[][] { { "showIn", "Show In" }, { "showIn.path", "File Path" },
               { "contextPrefs", "Preferences..." } };
      }
   };

   private UIMsg() {
   }

   public static ResourceBundle constructedKeyBundle() {
      return BUNDLE;
   }
}
