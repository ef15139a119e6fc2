package com.garmedor.image.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.image.internal.common.PiecewiseLinearFunctionInt;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.resources.FileResource;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The rules the comparison rests on: kinds, the per-kind pixels and threshold, the linear function.
 */
class RulesTest {

   private static final int GREY = 0xFF646464;

   private static ImageDoc doc(final int w, final int h, final IntBinaryOperator argb) throws IOException {
      final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      for (int y = 0; y < h; y++) {
         for (int x = 0; x < w; x++) {
            img.setRGB(x, y, argb.applyAsInt(x, y));
         }
      }
      final File file = Files.createTempFile("rules", ".png").toFile();
      file.deleteOnExit();
      ImageIO.write(img, "png", file);
      return new ImageDoc(new FileResource(file));
   }

   /** Whether the kind shows the pixel at (x, y) for that threshold, at scale 1 */
   private static boolean shows(final ImageDiffDoc diff, final Role role, final ImageDeltaKind kind, final int threshold,
         final int x, final int y) {
      final IImageProvider provider = diff.getProvider(role, kind);
      final ITileList tiles = provider.requestTiles(null,
            new Context(Scale.NO, threshold, new Rectangle(x, y, 1, 1), new Point(), false));
      for (final ITileList.Tile tile : tiles) {
         if (tile.area().contains(x, y)) {
            return tile.pixels().getAlpha(x - tile.area().x, y - tile.area().y) != 0;
         }
      }
      throw new AssertionError("no tile at " + x + "," + y);
   }

   @Test
   void twoWayKindsAndTheThresholdEdge() throws IOException {
      // (0,0) differs by 40 in red, (1,0) only in alpha by 10, the rest is alike; REF is wider
      final ImageDoc ref = doc(3, 1, (x, y) -> GREY);
      final ImageDoc one = doc(2, 1, (x, y) -> x == 0 ? 0xFF8C6464 : 0xF5646464);
      final ImageDiffDoc diff = new ImageDiffDoc(ref, one);
      assertTrue(shows(diff, Role.ONE, ImageDeltaKind.SAME, 40, 0, 0));
      assertFalse(shows(diff, Role.REF, ImageDeltaKind.SAME, 39, 0, 0));
      assertTrue(shows(diff, Role.REF, ImageDeltaKind.CHANGED, 9, 1, 0));
      assertFalse(shows(diff, Role.REF, ImageDeltaKind.CHANGED, 10, 1, 0));
      // Outside the other image counts as different
      assertTrue(shows(diff, Role.REF, ImageDeltaKind.CHANGED, 255, 2, 0));
      assertFalse(shows(diff, Role.REF, ImageDeltaKind.SAME, 255, 2, 0));
      assertNull(diff.getProvider(Role.ONE, ImageDeltaKind.CONFLICTING));
      assertNull(diff.getProvider(Role.TWO, ImageDeltaKind.ALL));
   }

   @Test
   void conflictsWhereBothSidesChangedDifferently() throws IOException {
      // x=0: ONE and TWO changed differently; x=1: alike; x=2: only ONE changed
      final ImageDoc one = doc(3, 1, (x, y) -> x == 0 ? 0xFF8C6464 : x == 1 ? 0xFFA0A0A0 : 0xFF000000);
      final ImageDoc ref = doc(3, 1, (x, y) -> GREY);
      final ImageDoc two = doc(3, 1, (x, y) -> x == 0 ? 0xFF648C64 : x == 1 ? 0xFFA0A0A0 : GREY);
      final ImageDiffDoc diff = new ImageDiffDoc(one, ref, two);
      assertTrue(shows(diff, Role.REF, ImageDeltaKind.CONFLICTING, 0, 0, 0));
      assertFalse(shows(diff, Role.REF, ImageDeltaKind.CONFLICTING, 0, 1, 0));
      assertFalse(shows(diff, Role.REF, ImageDeltaKind.CONFLICTING, 0, 2, 0));
      // Different compares with both other images: TWO is REF's there, but not ONE's
      assertTrue(shows(diff, Role.TWO, ImageDeltaKind.CHANGED, 0, 2, 0));
      assertFalse(shows(diff, Role.TWO, ImageDeltaKind.SAME, 0, 2, 0));
   }

   @Test
   void piecewiseLinearBothWaysAndPastItsEnds() {
      final PiecewiseLinearFunctionInt f = new PiecewiseLinearFunctionInt(0, 0, 10, 100, 20, 120);
      assertEquals(110, f.getY(15));
      assertEquals(5, f.getX(50));
      assertEquals(-50, f.getY(-5));
      assertEquals(30, f.getX(140));
   }

   @Test
   void scaleCoversWithoutFloatingNoise() {
      // 1000 * 0.3 is a little over 300 in floating point
      assertEquals(new Dimension(300, 210), Scale.create(0.3).multiply(new Dimension(1000, 700)));
   }
}
