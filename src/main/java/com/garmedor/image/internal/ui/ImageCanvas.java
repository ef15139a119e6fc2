/*
 * Scrolls one role's scaled image with the canvas's scroll bars. A bar selection becomes the
 * negated origin, and setOrigin clamps that origin to the image. A resize asks the facade to
 * recompute sizes, and a modified wheel zooms. sizeScrollBars re-clamps the current origin and
 * then sizes both bars from the scaled image and the client area.
 */
package com.garmedor.image.internal.ui;

import com.deltopia.swt.IVerticalScrollBarOwner;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.awt.Point;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main canvas of a role: the scaled image scrolled by its H and V bars. Ctrl+wheel zooms.
 */
class ImageCanvas extends ImageCanvasBase implements IVerticalScrollBarOwner {

   private static final Logger LOG = LoggerFactory.getLogger(ImageCanvas.class);

   ImageCanvas(final Composite parent, final Role role, final int style) {
      super(parent, role, style, false, null);
      final Listener onScroll = new Listener() {
         @Override
         public void handleEvent(final Event e) {
            scrolled();
         }
      };
      getHorizontalBar().addListener(SWT.Selection, onScroll);
      getVerticalBar().addListener(SWT.Selection, onScroll);
      addListener(SWT.Resize, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            if (getImageFacade() != null) {
               getImageFacade().canvasSizeChanged();
            }
         }
      });
      addListener(SWT.MouseVerticalWheel, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            // MOD1 is Ctrl, or Command on macOS. Clearing doit stops the same wheel event from
            // also scrolling. A positive count zooms in.
            if ((e.stateMask & SWT.MOD1) != 0) {
               e.doit = false;
               getImageFacade().zoomIn(e.count > 0);
            }
         }
      });
   }

   /** The origin, clamped so the image cannot scroll past its end */
   @Override
   void setOrigin(final int x, final int y) {
      final Dimension size = displaySize();
      final org.eclipse.swt.graphics.Rectangle client = getClientArea();
      // Example: a 400 px wide client over a 1000 px image gives a lower bound of -600. So x =
      // -700 becomes -600 and x = 50 becomes 0. An image narrower than the client always gets
      // origin 0.
      super.setOrigin(Math.max(Math.min(0, client.width - size.width), Math.min(0, x)),
            Math.max(Math.min(0, client.height - size.height), Math.min(0, y)));
   }

   private void scrolled() {
      setOrigin(-getHorizontalBar().getSelection(), -getVerticalBar().getSelection());
      final org.eclipse.swt.graphics.Rectangle client = getClientArea();
      // Children too: the panner shows the visible part
      redraw(client.x, client.y, client.width, client.height, true);
   }

   /** Fit the bars to the scaled image and the client area. */
   void sizeScrollBars() {
      final Point origin = getOrigin();
      // Re-clamps the old origin against the current size and client area before the bars read it
      // back.
      setOrigin(origin.x, origin.y);
      final Point clamped = getOrigin();
      final Dimension size = displaySize();
      final org.eclipse.swt.graphics.Rectangle client = getClientArea();
      if (LOG.isDebugEnabled()) {
         LOG.debug("Size bars " + role + ": image=" + size + " client=" + client + " origin=" + clamped);
      }
      setValues(getHorizontalBar(), -clamped.x, size.width, client.width);
      setValues(getVerticalBar(), -clamped.y, size.height, client.height);
   }

   private static void setValues(final ScrollBar bar, final int selection, final int size, final int client) {
      final int thumb = Math.max(1, client);
      // The maximum is at least the thumb, so an image smaller than the client fills the bar. The
      // thumb is at least 1 because the client area can be empty.
      bar.setValues(selection, 0, Math.max(size, thumb), thumb, 16, thumb);
   }
}
