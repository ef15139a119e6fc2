// Stand-in for the host application's UI helpers.
package com.garmedor.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

/**
 * Small helpers for controls.
 */
public final class UIUtil {

   /** Key of the help context id in a control's data */
   public static final String HELP_CONTEXT_ID = "helpContextId";

   private UIUtil() {
   }

   /** Average character width of the control's font in pixels */
   public static int getAverageCharWidth(final Control control) {
      final GC gc = new GC(control);
      try {
         return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
      } finally {
         gc.dispose();
      }
   }

   /** Plain: the id is kept as the control's data; there is no help system here. */
   public static void setHelpContextId(final Control control, final String contextId) {
      control.setData(HELP_CONTEXT_ID, contextId);
   }
}
