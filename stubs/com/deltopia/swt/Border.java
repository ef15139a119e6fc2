// Stand-in for the outside utility library's control border.
package com.deltopia.swt;

import java.awt.Rectangle;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

/**
 * A border painted around a rectangle of a control.
 */
public abstract class Border {

   /** Paints the border around the given rectangle of the control */
   public abstract void paintBorder(Control control, GC gc, Rectangle rect);

   /** Frees the resources of the border */
   public abstract void dispose();
}
