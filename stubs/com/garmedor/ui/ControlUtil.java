// Stand-in for the host application's control helpers.
package com.garmedor.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Walks control trees.
 */
public final class ControlUtil {

   private ControlUtil() {
   }

   /** All descendants of the control that are of the given class, depth first */
   public static Control[] getChildren(final Control control, final Class<?> type) {
      final List<Control> result = new ArrayList<Control>();
      collect(control, type, result);
      return result.toArray(new Control[0]);
   }

   private static void collect(final Control control, final Class<?> type, final List<Control> result) {
      if (control instanceof Composite) {
         for (final Control child : ((Composite) control).getChildren()) {
            if (type.isInstance(child)) {
               result.add(child);
            }
            collect(child, type, result);
         }
      }
   }
}
