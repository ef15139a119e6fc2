package com.garmedor.image.internal.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.image.internal.Scale;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Zoom's parsing, steps, slider mapping, order and fits.
 */
class ZoomTest {

   @Test
   void parsesPresetsAndPercentages() {
      assertEquals(Scale.create(1.5), Zoom.fromString("150%").getScale());
      assertEquals(Scale.create(3.0), Zoom.fromString("300").getScale());
      assertEquals(Zoom.FIT_IMAGE, Zoom.fromString("Fit"));
      assertEquals(Zoom.ACTUAL_SIZE, Zoom.fromString("1:1"));
      assertEquals(Zoom.ACTUAL_SIZE, Zoom.fromString("100"));
      assertThrows(IllegalArgumentException.class, () -> Zoom.fromString("big"));
      assertThrows(IllegalStateException.class, () -> Zoom.FIT_IMAGE.getScale());
      // toString parses back
      assertEquals(Zoom.fromString("12.5"), Zoom.fromString(Zoom.fromString("12.5").toString()));
   }

   @Test
   void stepsInAndOutAlongTheList() {
      final Zoom between = Zoom.fromString("110");
      assertEquals(Zoom.fromString("125"), between.zoomIn());
      assertEquals(Zoom.ACTUAL_SIZE, between.zoomOut());
      assertEquals(Zoom.fromString("125"), Zoom.ACTUAL_SIZE.zoomIn());
      assertNull(Zoom.MAX.zoomIn());
      assertNull(Zoom.MIN.zoomOut());
      assertEquals(Zoom.MAX, Zoom.fromString("3000").zoomOut());
      assertEquals(Zoom.MIN, Zoom.fromString("5").zoomIn());
   }

   @Test
   void mapsTheSlider() {
      assertEquals(1, Zoom.MIN.getScaleAsInt());
      assertEquals(500, Zoom.ACTUAL_SIZE.getScaleAsInt());
      assertEquals(1000, Zoom.MAX.getScaleAsInt());
      assertEquals(Zoom.MIN, Zoom.zoomFromInt(1));
      assertEquals(Zoom.ACTUAL_SIZE, Zoom.zoomFromInt(500));
      assertEquals(Zoom.MAX, Zoom.zoomFromInt(1000));
      assertThrows(IllegalArgumentException.class, () -> Zoom.zoomFromInt(0));
   }

   @Test
   void ordersPresetsBeforeScales() {
      final String[] all = Zoom.getListPredefinedAllAsStr();
      assertEquals(Arrays.asList("Fit", "Fit Height", "Fit Width", Zoom.MIN.displayName()), Arrays.asList(all).subList(0, 4));
      assertEquals(Zoom.MAX.displayName(), all[all.length - 1]);
      assertTrue(Zoom.fromString("50").compareTo(Zoom.fromString("75")) < 0);
      assertTrue(Zoom.FIT_IMAGE.compareTo(Zoom.MIN) < 0);
   }

   @Test
   void fitsTheImageIntoTheTarget() {
      assertEquals(Scale.create(0.3), Zoom.FIT_IMAGE.getScaleFor(1000, 700, 300, 300));
      assertEquals(Scale.create(0.5), Zoom.FIT_IMAGE.getScaleFor(400, 1000, 300, 500));
      assertEquals(Scale.create(0.3), Zoom.fromPreset(Zoom.Preset.FIT_WIDTH).getScaleFor(1000, 700, 300, 300));
      assertEquals(Scale.create(0.5), Zoom.fromPreset(Zoom.Preset.FIT_HEIGHT).getScaleFor(1000, 600, 300, 300));
      assertEquals(Scale.create(2.0), Zoom.fromString("200").getScaleFor(1000, 700, 300, 300));
      assertThrows(IllegalArgumentException.class, () -> Zoom.FIT_IMAGE.getScaleFor(10, 10, 0, 300));
      assertEquals(new java.awt.Dimension(300, 210), Scale.create(0.3).multiply(new java.awt.Dimension(1000, 700)));
   }
}
