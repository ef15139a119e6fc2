// Stand-in for the outside utility library's close-button painter.
package com.deltopia.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Paints a close button (an X) in given bounds: nothing in NONE, the X in NORMAL, the X on a red
 * disc in HOT.
 */
public class CloseRenderer {

   /** How the button shows */
   public enum State {
      NONE, NORMAL, HOT
   }

   private final Rectangle bounds;
   private State state = State.NONE;

   public CloseRenderer(final Rectangle bounds) {
      this.bounds = bounds;
   }

   public Rectangle bounds() {
      return bounds;
   }

   public State getState() {
      return state;
   }

   public void setState(final State state) {
      this.state = state;
   }

   public boolean isInside(final Point pt) {
      return bounds.contains(pt);
   }

   public void drawClose(final GC gc, final Display display) {
      if (state == State.NONE) {
         return;
      }
      final int oldWidth = gc.getLineWidth();
      final Color oldFg = gc.getForeground();
      final Color oldBg = gc.getBackground();
      if (state == State.HOT) {
         gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
         gc.fillOval(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
         gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
      } else {
         gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
      }
      // The X keeps a quarter of the button free on each side
      final int mx = bounds.width / 4;
      final int my = bounds.height / 4;
      final int left = bounds.x + mx;
      final int top = bounds.y + my;
      final int right = bounds.x + bounds.width - mx - 1;
      final int bottom = bounds.y + bounds.height - my - 1;
      gc.setLineWidth(2);
      gc.drawLine(left, top, right, bottom);
      gc.drawLine(left, bottom, right, top);
      gc.setLineWidth(oldWidth);
      gc.setForeground(oldFg);
      gc.setBackground(oldBg);
   }
}
