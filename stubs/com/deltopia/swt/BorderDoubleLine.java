// Stand-in for the outside utility library's double-line border.
package com.deltopia.swt;

import java.awt.Rectangle;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Two nested one-pixel lines in system colours, the inner one pixel inside the outer.
 */
public class BorderDoubleLine extends Border {

   /** Corner arc of rounded outlines */
   public static final Point ARC = new Point(8, 8);

   private final Color outer;
   private final Color inner;
   private final int insetX;
   private final int insetY;

   /**
    * @param outerColor SWT system colour id of the outer line, e.g. SWT.COLOR_BLACK
    * @param innerColor SWT system colour id of the inner line
    * @param insetX how far the border lies inside the painted rectangle, horizontally
    * @param insetY the same, vertically
    */
   public BorderDoubleLine(final Display display, final int outerColor, final int innerColor, final int insetX,
         final int insetY) {
      outer = display.getSystemColor(outerColor);
      inner = display.getSystemColor(innerColor);
      this.insetX = insetX;
      this.insetY = insetY;
   }

   @Override
   public void paintBorder(final Control control, final GC gc, final Rectangle rect) {
      final int x = rect.x + insetX;
      final int y = rect.y + insetY;
      final int width = rect.width - 2 * insetX;
      final int height = rect.height - 2 * insetY;
      final Color old = gc.getForeground();
      gc.setForeground(outer);
      gc.drawRectangle(x, y, width - 1, height - 1);
      gc.setForeground(inner);
      gc.drawRectangle(x + 1, y + 1, width - 3, height - 3);
      gc.setForeground(old);
   }

   /** System colours are not disposed, so there is nothing to free */
   @Override
   public void dispose() {
   }
}
