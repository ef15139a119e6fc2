package com.garmedor.image.internal.ui;

import com.deltopia.swt.IVerticalScrollBarOwner;
import com.garmedor.image.internal.ITileList;
import com.garmedor.image.internal.ITileListener;
import com.garmedor.image.internal.common.GeomUtil;
import com.garmedor.image.internal.common.SwtGeometryUtil;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Canvas that paints the tiles of one role's scaled image at its origin over a checkered
 * background. The main canvas (with scroll bars) and the panner extend it.
 */
abstract class ImageCanvasBase extends Canvas implements ITileListener {

   /** Side of the checker image, a multiple of two squares */
   private static final int CHECKER = 128;

   protected final Role          role;
   private Image                 checker;
   private final Display         display;
   private IImageFacade          facade;
   private final Point           origin = new Point(0, 0);
   private IImageRenderProvider  provider;

   /**
    * @param panner
    *           <code>true</code> for the panner: no scroll bars, no focus
    * @param owner
    *           the control owning the vertical scroll bar (not used here)
    */
   protected ImageCanvasBase(final Composite parent, final Role role, final int style, final boolean panner,
         final IVerticalScrollBarOwner owner) {
      super(parent, style | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND
            | (panner ? SWT.NO_FOCUS : SWT.H_SCROLL | SWT.V_SCROLL));
      this.role = role;
      display = getDisplay();
      addPaintListener(new PaintListener() {
         @Override
         public void paintControl(final PaintEvent e) {
            paint(e.gc);
         }
      });
      addListener(SWT.Dispose, new Listener() {
         @Override
         public void handleEvent(final Event e) {
            setImageProvider(null);
            if (checker != null) {
               checker.dispose();
            }
         }
      });
   }

   IImageRenderProvider imageProvider() {
      return provider;
   }

   /** Set the provider (null clears it), registering this canvas as its tile listener. */
   void setImageProvider(final IImageRenderProvider newProvider) {
      if (provider != null) {
         provider.removeTileListener(role, this);
      }
      provider = newProvider;
      if (provider != null) {
         provider.addTileListener(role, this);
      }
   }

   IImageFacade getImageFacade() {
      return facade;
   }

   void setImageFacade(final IImageFacade facade) {
      this.facade = facade;
   }

   /** Size of the scaled image, 0x0 without a provider */
   Dimension displaySize() {
      return provider != null ? provider.displaySize(role) : new Dimension(0, 0);
   }

   boolean hasImage() {
      return !GeomUtil.isEmpty(displaySize());
   }

   /** Where the image's top left lies in the canvas */
   Point getOrigin() {
      return new Point(origin);
   }

   void setOrigin(final int x, final int y) {
      origin.setLocation(x, y);
   }

   Rectangle getClientRect() {
      return SwtGeometryUtil.rectSwt2Awt(getClientArea());
   }

   /** Where the scaled image lies in the canvas */
   Rectangle imageBounds() {
      return new Rectangle(origin, displaySize());
   }

   org.eclipse.swt.graphics.Rectangle getOutermostClientArea() {
      return getClientArea();
   }

   /** Background, checkers where the image lies, then the tiles of the visible part. */
   protected void paint(final GC gc) {
      gc.setBackground(getBackground());
      gc.fillRectangle(getClientArea());
      if (!hasImage()) {
         return;
      }
      final Rectangle bounds = imageBounds();
      final Rectangle visible = bounds.intersection(getClientRect());
      if (visible.isEmpty()) {
         return;
      }
      gc.setClipping(visible.x, visible.y, visible.width, visible.height);
      final int left = bounds.x + (visible.x - bounds.x) / CHECKER * CHECKER;
      for (int y = bounds.y + (visible.y - bounds.y) / CHECKER * CHECKER; y < visible.y + visible.height;
            y += CHECKER) {
         for (int x = left; x < visible.x + visible.width; x += CHECKER) {
            gc.drawImage(checker(), x, y);
         }
      }
      gc.setClipping((org.eclipse.swt.graphics.Rectangle) null);
      final org.eclipse.swt.graphics.Rectangle damage = gc.getClipping();
      visible.translate(-origin.x, -origin.y);
      for (final ITileList.Tile tile : provider.requestTiles(this, role, visible, getOrigin())) {
         final ImageData pixels = tile.pixels();
         final Rectangle area = tile.area();
         if (pixels != null && damage.intersects(area.x + origin.x, area.y + origin.y, area.width, area.height)) {
            final Image image = new Image(display, pixels);
            gc.drawImage(image, area.x + origin.x, area.y + origin.y);
            image.dispose();
         }
      }
   }

   /** Light grey and white 8 px squares */
   private Image checker() {
      if (checker == null) {
         final ImageData data = new ImageData(CHECKER, CHECKER, 1,
               new PaletteData(new RGB(255, 255, 255), new RGB(204, 204, 204)));
         for (int y = 0; y < CHECKER; y++) {
            for (int x = 0; x < CHECKER; x++) {
               data.setPixel(x, y, (x / 8 + y / 8) & 1);
            }
         }
         checker = new Image(display, data);
      }
      return checker;
   }

   /** Off the UI thread: redraw the tile's area. */
   @Override
   public void tileRendered(final ITileList.Tile tile) {
      if (display.isDisposed()) {
         return;
      }
      display.asyncExec(new Runnable() {
         @Override
         public void run() {
            if (!isDisposed()) {
               final Rectangle area = tile.area();
               redraw(area.x + origin.x, area.y + origin.y, area.width, area.height, false);
            }
         }
      });
   }
}
