/*
 * Checks how Zoom parses preset names and percentages, how it steps to the neighbouring zoom
 * level, and how the fit presets compute a scale for an image size and a target size.
 */
package com.garmedor.image.internal.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.image.internal.Scale;

import org.junit.jupiter.api.Test;

/**
 * Zoom's parsing, steps and fits.
 */
class ZoomTest {

   @Test
   void parsesPresetsAndPercentages() {
      assertEquals(Zoom.FIT_IMAGE, Zoom.fromString("Fit"));
      assertEquals(Scale.create(1.5), Zoom.fromString("150%").getScale());
      // A word that is neither a preset nor a number is rejected.
      assertThrows(IllegalArgumentException.class, () -> Zoom.fromString("big"));
   }

   @Test
   void stepsInAndOutAlongTheList() {
      // "110" parses without a percent sign and falls between two steps, so zooming in or out
      // lands on the nearest step on that side.
      final Zoom between = Zoom.fromString("110");
      assertEquals(Zoom.fromString("125"), between.zoomIn());
      assertEquals(Zoom.ACTUAL_SIZE, between.zoomOut());
      assertEquals(Zoom.fromString("125"), Zoom.ACTUAL_SIZE.zoomIn());
      assertNull(Zoom.MAX.zoomIn());
      assertNull(Zoom.MIN.zoomOut());
      // Values outside the range step back to the nearest end.
      assertEquals(Zoom.MAX, Zoom.fromString("3000").zoomOut());
      assertEquals(Zoom.MIN, Zoom.fromString("5").zoomIn());
   }

   @Test
   void fitsTheImageIntoTheTarget() {
      // Fit takes the smaller ratio: min(300/400, 500/1000) = min(0.75, 0.5) = 0.5.
      assertEquals(Scale.create(0.5), Zoom.FIT_IMAGE.getScaleFor(400, 1000, 300, 500));
      // Fit width uses only the widths: 300/1000 = 0.3. The heights of 700 and 300 are ignored.
      assertEquals(Scale.create(0.3), Zoom.fromPreset(Zoom.Preset.FIT_WIDTH).getScaleFor(1000, 700, 300, 300));
      assertEquals(Scale.create(0.5), Zoom.fromPreset(Zoom.Preset.FIT_HEIGHT).getScaleFor(1000, 600, 300, 300));
      // A target width of zero cannot be fitted and is rejected.
      assertThrows(IllegalArgumentException.class, () -> Zoom.FIT_IMAGE.getScaleFor(10, 10, 0, 300));
   }
}
