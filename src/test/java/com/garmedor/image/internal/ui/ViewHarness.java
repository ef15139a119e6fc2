/*
 * Builds the files and window the image-view tests run against. The static initializer writes
 * three small PNG images into a temporary folder and points the preference file there, and this
 * must happen before any test touches the preferences. A test calls open to show a comparison,
 * then finds controls with find, drives them with fire, and reads back a painted pixel with shown.
 * shown first waits until every visible tile has loaded, then paints the canvas into an off-screen
 * image. pump and waitUntil keep the SWT event loop running in between.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.App;
import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.garmedor.image.internal.ITileList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Opens the image view as App does, on images the tests draw: a grey REF, ONE with a reddish square
 * at (10, 10), TWO with a greenish square there; both change a square at (40, 20) alike.
 */
class ViewHarness {

   static final int    W = 60, H = 40, GREY = 0xFF646464, ONE_SQUARE = 0xFF8C6464;
   static final File   DIR;
   static final String REF, ONE, TWO;

   static {
      try {
         // One fresh folder per test run, so the images and preferences never collide with a real
         // user's files.
         DIR = Files.createTempDirectory("imgview").toFile();
         // Set here, ahead of the first preference access, so the store reads and saves this file
         // and not the one under the user's home.
         System.setProperty("garmedor.prefs", new File(DIR, "prefs.properties").getPath());
         // Passing 0 for both colours skips both squares, so every pixel of REF is GREY.
         REF = write("ref", 0, 0);
         ONE = write("one", ONE_SQUARE, 0xFFA0A0A0);
         TWO = write("two", 0xFF648C64, 0xFFA0A0A0);
      } catch (final IOException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   Shell         shell;
   ImageDiffView view;

   /**
    * A colour of 0 means "leave that square GREY". For ONE, (15, 12) gets ONE_SQUARE, (45, 25)
    * gets the common colour, and (0, 0) stays GREY.
    */
   private static String write(final String name, final int square, final int common) throws IOException {
      final BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
      for (int y = 0; y < H; y++) {
         for (int x = 0; x < W; x++) {
            // The two squares, [10,20)x[10,20) and [40,50)x[20,30), do not overlap, so the order
            // of the two tests below only matters for colour 0.
            final boolean inSquare = x >= 10 && x < 20 && y >= 10 && y < 20;
            final boolean inCommon = x >= 40 && x < 50 && y >= 20 && y < 30;
            img.setRGB(x, y, inSquare && square != 0 ? square : inCommon && common != 0 ? common : GREY);
         }
      }
      final File file = new File(DIR, name + ".png");
      ImageIO.write(img, "png", file);
      return file.getPath();
   }

   /** An opaque black image of that size */
   static String plain(final String name, final int w, final int h) throws IOException {
      final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      final File file = new File(DIR, name + ".png");
      ImageIO.write(img, "png", file);
      return file.getPath();
   }

   static IPreferenceStore prefs() {
      return PrefUtil.getPrefStore();
   }

   /** Back to the defaults, as on a first start */
   static void resetPrefs() {
      for (final PrefKey key : PrefKey.values()) {
         prefs().setToDefault(key.toString());
      }
   }

   /**
    * The cast assumes App.open builds an ImageDiffView. The 300 ms of event pumping lets layout
    * and the first paints happen before the test looks at anything.
    */
   ImageDiffView open(final String... files) {
      shell = new Shell(Display.getDefault());
      shell.setSize(900, 600);
      view = (ImageDiffView) App.open(shell, files);
      shell.open();
      pump(300);
      return view;
   }

   void close() {
      // Guards tests that never reached open.
      if (shell != null) {
         shell.dispose();
      }
   }

   static void pump(final long millis) {
      final Display display = Display.getDefault();
      final long end = System.currentTimeMillis() + millis;
      while (System.currentTimeMillis() < end) {
         // readAndDispatch returns false when the queue is empty. A short sleep is used instead of
         // Display.sleep, which can block until the next event and would miss the deadline.
         if (!display.readAndDispatch()) {
            try {
               Thread.sleep(5);
            } catch (final InterruptedException e) {
               // Restores the interrupt flag and keeps looping until the deadline.
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   /** The n-th descendant of that type, depth first */
   @SuppressWarnings("unchecked")
   static <T extends Control> T find(final Composite root, final Class<T> type, final int n) {
      final List<Control> all = new ArrayList<Control>();
      collect(root, type, all);
      // Throws IndexOutOfBoundsException when fewer than n+1 matches exist. The cast holds because
      // collect adds only instances of type.
      return (T) all.get(n);
   }

   private static void collect(final Composite parent, final Class<?> type, final List<Control> out) {
      // Pre-order: a matching composite comes before its own descendants, and the walk also
      // descends into matching composites.
      for (final Control child : parent.getChildren()) {
         if (type.isInstance(child)) {
            out.add(child);
         }
         if (child instanceof Composite) {
            collect((Composite) child, type, out);
         }
      }
   }

   static void fire(final Widget widget, final int type) {
      // Runs the widget's listeners at once with a blank Event, without any OS input, so fields
      // such as x, y and detail are zero.
      widget.notifyListeners(type, new Event());
   }

   /** Dispatch events until the condition holds; fail after five seconds */
   static void waitUntil(final BooleanSupplier condition) {
      final Display display = Display.getDefault();
      final long end = System.currentTimeMillis() + 5000;
      while (!condition.getAsBoolean()) {
         // The deadline is checked only between pumps of 20 ms, so a failure can come slightly
         // after five seconds.
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
         }
         pump(20);
      }
      // Drains whatever is still queued once the condition holds, so repaints it triggered have
      // run.
      while (display.readAndDispatch()) {
         // the redraws that came with it
      }
   }

   /** Whether every tile of the visible part has arrived; asks for the others as a paint does */
   private static boolean rendered(final ImageCanvasBase canvas) {
      if (!canvas.hasImage()) {
         // A canvas without an image has nothing to wait for.
         return true;
      }
      final java.awt.Point origin = canvas.getOrigin();
      final java.awt.Rectangle visible = canvas.imageBounds().intersection(canvas.getClientRect());
      // Clips the image bounds to the client area, then shifts the result by the origin into the
      // coordinates requestTiles expects.
      visible.translate(-origin.x, -origin.y);
      // Asking for the tiles is also what starts loading any that are missing, so each poll from
      // waitUntil moves the loading forward.
      for (final ITileList.Tile tile : canvas.imageProvider().requestTiles(canvas, canvas.role, visible, origin)) {
         if (tile.pixels() == null) {
            return false;
         }
      }
      return true;
   }

   /** The pixel the canvas shows at a point of its client area, once its tiles have arrived */
   static RGB shown(final ImageCanvasBase canvas, final int x, final int y) {
      waitUntil(() -> rendered(canvas));
      final org.eclipse.swt.graphics.Rectangle client = canvas.getClientArea();
      final Image image = new Image(canvas.getDisplay(), client.width, client.height);
      try {
         paint(canvas, image);
         final ImageData data = image.getImageData();
         // getPixel gives the raw pixel value, and the palette maps it to RGB. x and y must lie
         // inside the client area, or getPixel throws.
         return data.palette.getRGB(data.getPixel(x, y));
      } finally {
         image.dispose();
      }
   }

   private static void paint(final ImageCanvasBase canvas, final Image image) {
      final GC gc = new GC(image);
      try {
         // The black fill is what any part the canvas leaves unpainted reads as.
         gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_BLACK));
         gc.fillRectangle(image.getBounds());
         canvas.paint(gc);
      } finally {
         gc.dispose();
      }
   }
}
