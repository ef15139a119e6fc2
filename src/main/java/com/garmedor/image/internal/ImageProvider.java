package com.garmedor.image.internal;

import com.garmedor.Relation;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The pixels of one side for one kind of difference. The comparison runs once per threshold; its
 * result is scaled into tiles, at once for requests that cannot be cancelled, else on the worker
 * thread, keeping the tiles of the current scale and threshold.
 */
final class ImageProvider implements IImageProvider {

   private static final Logger          LOG     = LoggerFactory.getLogger(ImageProvider.class);
   /** Tile edge in scaled-image pixels */
   private static final int             TILE    = 256;
   private static final PaletteData     PALETTE = new PaletteData(0xFF0000, 0xFF00, 0xFF);
   /** The one thread that renders the tiles of all providers */
   private static final ExecutorService WORKER  = Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(final Runnable r) {
         final Thread thread = new Thread(r, "Image tiles");
         thread.setDaemon(true);
         return thread;
      }
   });

   /** A side's pixels as ARGB, row by row; a side without an image has none. */
   private static final class Side {

      final int   w;
      final int   h;
      final int[] argb;

      Side(final int w, final int h, final int[] argb) {
         this.w = w;
         this.h = h;
         this.argb = argb;
      }

      static Side of(final BufferedImage image) {
         if (image == null) {
            return new Side(0, 0, null);
         }
         final int w = image.getWidth();
         final int h = image.getHeight();
         return new Side(w, h, image.getRGB(0, 0, w, h, null, 0, w));
      }

      /** The pixel at x, y as a non-negative number, -1 outside the image. */
      long at(final int x, final int y) {
         return x < w && y < h ? argb[y * w + x] & 0xFFFFFFFFL : -1;
      }
   }

   private static final class Tile implements ITileList.Tile {

      private final Rectangle area;
      private final ImageData pixels;

      Tile(final Rectangle area, final ImageData pixels) {
         this.area = area;
         this.pixels = pixels;
      }

      @Override
      public Rectangle area() {
         return area;
      }

      @Override
      public ImageData pixels() {
         return pixels;
      }
   }

   /**
    * Whether two pixels differ by more than threshold in any channel. A missing pixel differs from
    * a present one, not from another missing one.
    */
   private static boolean differs(final long a, final long b, final int threshold) {
      if (a < 0 || b < 0) {
         return a != b;
      }
      for (int shift = 0; shift < 32; shift += 8) {
         if (Math.abs((int) (a >> shift & 0xFF) - (int) (b >> shift & 0xFF)) > threshold) {
            return true;
         }
      }
      return false;
   }

   private final ImageDiffDoc   diff;
   private final Role           role;
   private final ImageDeltaKind kind;

   private final Object         resultLock = new Object();
   private Side                 result;
   private int                  resultThreshold;

   /** Rendered tiles of cancellable requests, for cacheScale and cacheThreshold only */
   private final Map<Rectangle, Tile>                 cache     = new HashMap<>();
   private Scale                                      cacheScale;
   private int                                        cacheThreshold;
   private final Set<ITileListener>                   listeners = new HashSet<>();
   /** The tiles each listener's last cancellable request left to the worker */
   private final Map<ITileListener, List<Future<?>>> pending   = new HashMap<>();

   ImageProvider(final ImageDiffDoc diff, final Role role, final ImageDeltaKind kind) {
      this.diff = diff;
      this.role = role;
      this.kind = kind;
   }

   @Override
   public ImageInfo info() {
      return diff.doc(role).info();
   }

   @Override
   public synchronized void addTileListener(final ITileListener listener) {
      listeners.add(listener);
   }

   @Override
   public synchronized void removeTileListener(final ITileListener listener) {
      listeners.remove(listener);
   }

   @Override
   public ITileList requestTiles(final ITileListener listener, final Context context) {
      final List<ITileList.Tile> tiles = new ArrayList<>();
      if (context.canCancel) {
         queue(listener, context, tiles);
      } else {
         for (final Rectangle area : areas(context)) {
            tiles.add(new Tile(area, render(area, context)));
         }
      }
      return new ITileList() {
         @Override
         public Iterator<ITileList.Tile> iterator() {
            return tiles.iterator();
         }
      };
   }

   /** Adds the cached tiles to tiles, and the others unrendered while the worker renders them. */
   private synchronized void queue(final ITileListener listener, final Context context,
         final List<ITileList.Tile> tiles) {
      if (!isCurrent(context)) {
         cache.clear();
         cacheScale = context.scale;
         cacheThreshold = context.threshold;
      }
      final List<Future<?>> futures = new ArrayList<>();
      final List<Future<?>> previous = pending.put(listener, futures);
      if (previous != null) {
         for (final Future<?> future : previous) {
            future.cancel(false);
         }
      }
      for (final Rectangle area : areas(context)) {
         Tile tile = cache.get(area);
         if (tile == null) {
            tile = new Tile(area, null);
            futures.add(WORKER.submit(new Runnable() {
               @Override
               public void run() {
                  renderLater(listener, context, area);
               }
            }));
         }
         tiles.add(tile);
      }
      if (LOG.isDebugEnabled()) {
         LOG.debug(role + " " + kind + ": " + tiles.size() + " tiles, " + futures.size() + " to render");
      }
   }

   private boolean isCurrent(final Context context) {
      return context.scale.equals(cacheScale) && context.threshold == cacheThreshold;
   }

   /** Worker side: renders a tile unless stale or done, caches it and hands it to the listener. */
   private void renderLater(final ITileListener listener, final Context context, final Rectangle area) {
      synchronized (this) {
         if (!isCurrent(context) || cache.containsKey(area)) {
            return;
         }
      }
      try {
         final Tile tile = new Tile(area, render(area, context));
         synchronized (this) {
            if (!isCurrent(context)) {
               return;
            }
            cache.put(area, tile);
            if (!listeners.contains(listener)) {
               return;
            }
         }
         listener.tileRendered(tile);
      } catch (final RuntimeException e) {
         LOG.error("Cannot render tile " + area + " of " + role, e);
      }
   }

   /** The tiles of the scaled image that meet the clip, cut to the scaled image. */
   private List<Rectangle> areas(final Context context) {
      final Rectangle bounds = new Rectangle(context.scale.multiply(info().getSize()));
      final Rectangle clip = context.clip.intersection(bounds);
      final List<Rectangle> areas = new ArrayList<>();
      if (!clip.isEmpty()) {
         for (int y = clip.y / TILE * TILE; y < clip.y + clip.height; y += TILE) {
            for (int x = clip.x / TILE * TILE; x < clip.x + clip.width; x += TILE) {
               areas.add(new Rectangle(x, y, TILE, TILE).intersection(bounds));
            }
         }
      }
      return areas;
   }

   /** Scales the part of the result under area, nearest neighbour. */
   private ImageData render(final Rectangle area, final Context context) {
      final Side src = result(context.threshold);
      final double scale = context.scale.getValueAsDouble();
      final ImageData data = new ImageData(area.width, area.height, 24, PALETTE);
      data.alphaData = new byte[area.width * area.height];
      final int[] columns = new int[area.width];
      for (int x = 0; x < area.width; x++) {
         columns[x] = Math.min(src.w - 1, (int) ((area.x + x + 0.5) / scale));
      }
      final int[] row = new int[area.width];
      for (int y = 0; y < area.height; y++) {
         final int line = Math.min(src.h - 1, (int) ((area.y + y + 0.5) / scale)) * src.w;
         for (int x = 0; x < area.width; x++) {
            final int argb = src.argb[line + columns[x]];
            row[x] = argb & 0xFFFFFF;
            data.alphaData[y * area.width + x] = (byte) (argb >>> 24);
         }
         data.setPixels(0, y, area.width, row, 0);
      }
      return data;
   }

   /** The full-size result for the threshold, computed once per threshold. */
   private Side result(final int threshold) {
      synchronized (resultLock) {
         if (result == null || resultThreshold != threshold) {
            result = compare(threshold);
            resultThreshold = threshold;
         }
         return result;
      }
   }

   /** This side's pixels that the kind shows; the others are transparent. */
   private Side compare(final int threshold) {
      if (kind == ImageDeltaKind.ALL) {
         return Side.of(diff.doc(role).image());
      }
      final boolean threeWay = diff.isThreeWay();
      final Map<Role, Side> sides = new EnumMap<>(Role.class);
      for (final Role r : Relation.roles(threeWay)) {
         sides.put(r, Side.of(diff.doc(r).image()));
      }
      final Side own = sides.get(role);
      final Set<Role> otherRoles = Relation.others(role, threeWay);
      final Side[] others = new Side[otherRoles.size()];
      int i = 0;
      for (final Role r : otherRoles) {
         others[i++] = sides.get(r);
      }
      final Side one = sides.get(Role.ONE);
      final Side ref = sides.get(Role.REF);
      final Side two = sides.get(Role.TWO);
      final int[] out = new int[own.argb.length];
      for (int y = 0; y < own.h; y++) {
         for (int x = 0; x < own.w; x++) {
            final boolean show;
            if (kind == ImageDeltaKind.CONFLICTING) {
               final long pOne = one.at(x, y);
               final long pTwo = two.at(x, y);
               final long pRef = ref.at(x, y);
               show = differs(pOne, pRef, threshold) && differs(pTwo, pRef, threshold)
                     && differs(pOne, pTwo, threshold);
            } else {
               boolean changed = false;
               for (final Side other : others) {
                  changed |= differs(own.at(x, y), other.at(x, y), threshold);
               }
               show = changed == (kind == ImageDeltaKind.CHANGED);
            }
            if (show) {
               out[y * own.w + x] = own.argb[y * own.w + x];
            }
         }
      }
      if (LOG.isDebugEnabled()) {
         LOG.debug("Compared " + role + " for " + kind + " at threshold " + threshold);
      }
      return new Side(own.w, own.h, out);
   }
}
