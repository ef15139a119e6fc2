package com.garmedor.image.internal.ui;

import com.garmedor.script.Role;
import com.garmedor.ui.ContentArea;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The pane of one role: the main canvas filling it and a panner of fixed size floating over the
 * canvas, docked in its lower right corner unless the user moved it away.
 */
class ImageContentArea extends ContentArea {

   private static final int   PANNER_WIDTH  = 200;
   private static final int   PANNER_HEIGHT = 150;

   private final ImageCanvas  canvas;
   private final ImagePanner  panner;
   /** The panner is wished to be shown */
   private boolean            pannerWished;
   private final ImageDiffView view;

   ImageContentArea(final Composite parent, final int style, final ImageDiffView view, final Role role) {
      super(parent, style);
      this.view = view;
      setLayout(new FillLayout());
      canvas = new ImageCanvas(this, role, SWT.NONE);
      panner = new ImagePanner(canvas, role, SWT.NONE, canvas);
      panner.setSize(PANNER_WIDTH, PANNER_HEIGHT);
      panner.setVisible(false);
      canvas.addListener(SWT.Resize, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            placePanner();
         }
      });
   }

   /** Keep the panner in the corner while docked, else inside the canvas. */
   private void placePanner() {
      final org.eclipse.swt.graphics.Rectangle client = canvas.getClientArea();
      final org.eclipse.swt.graphics.Point at = panner.getLocation();
      final int x = client.width - PANNER_WIDTH;
      final int y = client.height - PANNER_HEIGHT;
      if (view.shouldDockPanner()) {
         panner.setLocation(x, y);
      } else {
         panner.setLocation(Math.max(0, Math.min(at.x, x)), Math.max(0, Math.min(at.y, y)));
      }
   }

   @Override
   public ImageCanvas scrollable() {
      return canvas;
   }

   void setImageFacade(final IImageFacade facade) {
      canvas.setImageFacade(facade);
      panner.setImageFacade(facade);
   }

   /** Set the providers of both canvases; (null, null) clears them. */
   void setInput(final IImageRenderProvider main, final IImageRenderProviderPanner pannerProvider) {
      canvas.setImageProvider(main);
      panner.setImageProvider(pannerProvider);
   }

   @Override
   public void redraw() {
      canvas.redraw();
      panner.redraw();
   }

   /** Repaint both canvases with newly rendered tiles. */
   void refresh() {
      redraw();
   }

   /** The display size changed: keep the origin within bounds and repaint. */
   void sizeChanged() {
      final Point origin = canvas.getOrigin();
      setOrigin(origin.x, origin.y);
   }

   Dimension getMainSize() {
      final org.eclipse.swt.graphics.Rectangle client = canvas.getClientArea();
      return new Dimension(client.width, client.height);
   }

   /** The visible part in scaled-image pixels */
   Rectangle getMainRect() {
      final Point origin = canvas.getOrigin();
      return new Rectangle(new Point(-origin.x, -origin.y), getMainSize());
   }

   /** Set the main canvas's origin (clamped) and repaint. */
   void setOrigin(final int x, final int y) {
      canvas.setOrigin(x, y);
      redraw();
   }

   Dimension pannerSize() {
      return new Dimension(PANNER_WIDTH, PANNER_HEIGHT);
   }

   /** @param bounds the image scaled into the panner, at 0,0 */
   void centerPanner(final Rectangle bounds) {
      panner.setOrigin((PANNER_WIDTH - bounds.width) / 2, (PANNER_HEIGHT - bounds.height) / 2);
   }

   void showPanner(final boolean show) {
      pannerWished = show;
      updatePannerVisibility();
   }

   void updatePannerVisibility() {
      panner.setVisible(pannerWished && canvas.hasImage());
   }

   void movePanner(final int dx, final int dy) {
      panner.move(dx, dy);
   }
}
