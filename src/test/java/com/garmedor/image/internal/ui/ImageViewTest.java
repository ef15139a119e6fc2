/*
 * Drives the image comparison view through its own widgets, as a user would, and checks what shows
 * on the canvases, their sizes, origins and scroll bars, the panners and the stored preferences.
 * Each test opens the view through the harness with two or three image paths. It then finds
 * controls on the dashboard by widget type and index, and sends them SWT events directly.
 * Preferences persist between a close and the next open within one test, so several tests close
 * and reopen to check that a choice was remembered. Every test starts from reset preferences and
 * ends with the harness closed.
 */
package com.garmedor.image.internal.ui;

import static com.garmedor.image.internal.ui.ViewHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.PrefKey;
import com.garmedor.image.internal.ImageDiffDoc;
import com.garmedor.image.internal.ImageDoc;
import com.garmedor.resources.FileResource;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ToggleHyperlink;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The view's jobs, driven through its widgets as a user would.
 */
class ImageViewTest {

   /**
    * ONE_RGB differs from GREY_RGB by 40 in red alone, so a threshold of 40 hides that pixel and
    * 39 shows it.
    */
   private static final RGB GREY_RGB = new RGB(100, 100, 100), ONE_RGB = new RGB(140, 100, 100);

   /**
    * JUnit Jupiter creates a new test instance per method by default, so each test gets its own
    * harness.
    */
   private final ViewHarness h = new ViewHarness();

   /**
    * The zoom is set to actual size, so the fixed coordinates the tests read fall on known image
    * pixels; tests that need another zoom overwrite or reset it before opening.
    */
   @BeforeEach
   void actualSize() {
      resetPrefs();
      prefs().setValue(PrefKey.I_ZOOM_FACTOR.toString(), "1:1");
   }

   /**
    * Disposes the view after every test, even a failed one, so no shell or preference listener
    * carries over into the next.
    */
   @AfterEach
   void close() {
      h.close();
   }

   /**
    * A pixel that the selected kind hides reveals the background pattern, which has two shades
    * depending on position, so either one counts as hidden.
    */
   private static boolean checkered(final RGB rgb) {
      return rgb.equals(new RGB(255, 255, 255)) || rgb.equals(new RGB(204, 204, 204));
   }

   private ImageCanvas canvas(final Role role) {
      return h.view.scrollable(role);
   }

   /**
    * The panner is created as a child of the main canvas, so the first panner found under that
    * canvas belongs to the role.
    */
   private ImagePanner panner(final Role role) {
      return find(canvas(role), ImagePanner.class, 0);
   }

   /**
    * Selecting an item from code sends no event in SWT, so Selection is fired explicitly to reach
    * the view's listener.
    */
   private void select(final Combo combo, final String text) {
      combo.select(Arrays.asList(combo.getItems()).indexOf(text));
      fire(combo, SWT.Selection);
   }

   /**
    * Tools are addressed by position in the dashboard's first tool bar; the tests use index 0 for
    * fit, 1 for actual size and 3 for the panner toggle.
    */
   private ToolItem tool(final int index) {
      return find(h.view.dashboard(), ToolBar.class, 0).getItem(index);
   }

   /**
    * The selection is flipped before the event is fired, as a user's click on a check item would
    * do, so the listener reads the new state.
    */
   private void click(final ToolItem item) {
      item.setSelection(!item.getSelection());
      fire(item, SWT.Selection);
   }

   /**
    * Button 1 is set because the panner's listeners act on the left button; coordinates are
    * relative to the panner.
    */
   private static void mouse(final ImagePanner panner, final int type, final int x, final int y) {
      final Event e = new Event();
      e.button = 1;
      e.x = x;
      e.y = y;
      panner.notifyListeners(type, e);
   }

   /**
    * A single move carries the whole offset, so listeners see one step of (dx, dy) between press
    * and release.
    */
   private static void drag(final ImagePanner panner, final int x, final int y, final int dx, final int dy) {
      mouse(panner, SWT.MouseDown, x, y);
      mouse(panner, SWT.MouseMove, x + dx, y + dy);
      mouse(panner, SWT.MouseUp, x + dx, y + dy);
   }

   @Test
   void twoWayShowsBothImages() {
      h.open(REF, ONE);
      assertTrue(canvas(Role.REF).isVisible() && canvas(Role.ONE).isVisible());
      // A two-way comparison leaves the third pane hidden.
      assertFalse(h.view.contentArea(Role.TWO).isVisible());
      assertEquals(GREY_RGB, shown(canvas(Role.REF), 15, 15));
      assertEquals(ONE_RGB, shown(canvas(Role.ONE), 15, 15));
      // Panners are shown by default once an image is loaded.
      assertTrue(panner(Role.REF).isVisible() && panner(Role.ONE).isVisible());
   }

   @Test
   void threeWayOffersConflicting() {
      h.open(ONE, REF, TWO);
      for (final Role role : Role.values()) {
         assertTrue(h.view.contentArea(role).isVisible());
      }
      // The kind combo is the first combo on the dashboard; three-way inserts Conflicting before
      // Same.
      final Combo show = find(h.view.dashboard(), Combo.class, 0);
      assertArrayEquals(new String[] { "All", "Different", "Conflicting", "Same" }, show.getItems());
      select(show, "Conflicting");
      // At (15, 15) ONE and TWO both changed the square, each in its own way, so each shows its
      // own colour there.
      assertEquals(ONE_RGB, shown(canvas(Role.ONE), 15, 15));
      assertEquals(new RGB(100, 140, 100), shown(canvas(Role.TWO), 15, 15));
      // ONE and TWO changed the second square alike: no conflict
      assertTrue(checkered(shown(canvas(Role.ONE), 45, 25)));
   }

   @Test
   void showComboSwitchesPixelsAndIsRemembered() {
      h.open(REF, ONE);
      final Combo show = find(h.view.dashboard(), Combo.class, 0);
      assertArrayEquals(new String[] { "All", "Different", "Same" }, show.getItems());
      select(show, "Different");
      assertEquals(ONE_RGB, shown(canvas(Role.ONE), 15, 15));
      assertEquals(GREY_RGB, shown(canvas(Role.REF), 15, 15));
      // (5, 5) lies outside the changed square, where both images are equal, so Different hides
      // it.
      assertTrue(checkered(shown(canvas(Role.ONE), 5, 5)));
      select(show, "Same");
      // Same reverses Different: the changed square is hidden and the equal area is drawn.
      assertTrue(checkered(shown(canvas(Role.ONE), 15, 15)));
      assertEquals(GREY_RGB, shown(canvas(Role.ONE), 5, 5));
      h.close();
      // Same is the fourth entry in three-way; a two-way view opens on its own Same
      h.open(ONE, REF, TWO);
      select(find(h.view.dashboard(), Combo.class, 0), "Same");
      h.close();
      h.open(REF, ONE);
      assertEquals("Same", find(h.view.dashboard(), Combo.class, 0).getText());
      assertTrue(checkered(shown(canvas(Role.ONE), 15, 15)));
   }

   /**
    * The threshold decides which pixels count as different, and it is stored in the preferences.
    */
   @Test
   void thresholdDecidesWhatDiffersAndIsStored() {
      h.open(REF, ONE);
      select(find(h.view.dashboard(), Combo.class, 0), "Different");
      final Scale slider = find(h.view.dashboard(), Scale.class, 0);
      final Text text = find(h.view.dashboard(), Text.class, 0);
      assertTrue(slider.isEnabled());
      // The square differs by 40 in red: not more than a threshold of 40
      slider.setSelection(40);
      fire(slider, SWT.Selection);
      // The slider's value reaches the view later than the event, so the test polls until the
      // threshold arrives.
      waitUntil(() -> h.view.getThreshold() == 40);
      assertEquals("40", text.getText());
      assertEquals(40, prefs().getInt(PrefKey.I_THRESHOLD_FACTOR.toString()));
      assertTrue(checkered(shown(canvas(Role.ONE), 15, 15)));
      // Text that is not a number is rejected and the field keeps its last value.
      text.setText("4x");
      assertEquals("40", text.getText());
      text.setText("39");
      // Typed text applies only on DefaultSelection, which is Enter; 39 is one below the red
      // difference of 40, so the square shows again.
      fire(text, SWT.DefaultSelection);
      assertEquals(39, slider.getSelection());
      assertEquals(ONE_RGB, shown(canvas(Role.ONE), 15, 15));
      select(find(h.view.dashboard(), Combo.class, 0), "All");
      // With All selected the slider is disabled.
      assertFalse(slider.isEnabled());
      h.close();
      h.open(REF, ONE);
      assertEquals("39", find(h.view.dashboard(), Text.class, 0).getText());
      assertEquals(39, find(h.view.dashboard(), Scale.class, 0).getSelection());
   }

   @Test
   void zoomChangesDisplayedSizeAndIsStored() throws Exception {
      // Resetting again drops the 1:1 zoom set before each test, so the view opens at the default
      // fit.
      resetPrefs();
      h.open(REF, plain("small", 30, 20));
      // Fit takes the smaller of the two fits, so that both images fit
      final ImageCanvas refCanvas = canvas(Role.REF);
      final Dimension fit = refCanvas.displaySize();
      final org.eclipse.swt.graphics.Rectangle client = refCanvas.getClientArea();
      assertTrue(fit.width == client.width || fit.height == client.height, fit + " in " + client);
      // The small image is half the size of REF at each side, and both panes share one scale, so
      // ONE's width is half of REF's to within a pixel of rounding.
      assertEquals(fit.width / 2.0, canvas(Role.ONE).displaySize().width, 1);
      click(tool(1));
      // Actual size shows the 60x40 REF image at 60x40.
      assertEquals(new Dimension(60, 40), refCanvas.displaySize());
      final Combo zoom = find(h.view.dashboard(), Combo.class, 1);
      zoom.setText("300");
      fire(zoom, SWT.DefaultSelection);
      // 300 percent gives three times 60x40; the typed value is also stored as the zoom
      // preference.
      assertEquals(new Dimension(180, 120), refCanvas.displaySize());
      assertEquals("300", prefs().getString(PrefKey.I_ZOOM_FACTOR.toString()));
      final Event wheel = new Event();
      wheel.stateMask = SWT.MOD1;
      wheel.count = 1;
      // A wheel notch with MOD1 held zooms in one step, here from 300 to 400 percent, giving
      // 240x160.
      refCanvas.notifyListeners(SWT.MouseVerticalWheel, wheel);
      assertEquals(new Dimension(240, 160), refCanvas.displaySize());
      zoom.setText("5000");
      fire(zoom, SWT.DefaultSelection);
      // A value past the maximum is replaced by the maximum's name; 960x640 is 16 times the image.
      assertEquals(Zoom.MAX.displayName(), zoom.getText());
      assertEquals(new Dimension(960, 640), refCanvas.displaySize());
      final Scale slider = find(h.view.dashboard(), Scale.class, 1);
      slider.setSelection(500);
      fire(slider, SWT.Selection);
      // The zoom slider, like the threshold slider, reaches the canvas later than the event, so
      // the size is polled.
      waitUntil(() -> refCanvas.displaySize().equals(new Dimension(60, 40)));
      refCanvas.notifyListeners(SWT.MouseVerticalWheel, wheel);
      // After a wheel step in, a double-click on the slider brings the zoom back to actual size.
      fire(slider, SWT.MouseDoubleClick);
      assertEquals(new Dimension(60, 40), refCanvas.displaySize());
      select(zoom, "200%");
      assertEquals(new Dimension(120, 80), refCanvas.displaySize());
      // Fit is a toggle: pressing it once fits both images, and pressing it again restores the 200
      // percent chosen before.
      click(tool(0));
      assertEquals(fit, refCanvas.displaySize());
      click(tool(0));
      assertEquals(new Dimension(120, 80), refCanvas.displaySize());
      h.close();
      h.open(REF, ONE);
      // The zoom last chosen, 200 percent, survives reopening the view.
      assertEquals(new Dimension(120, 80), canvas(Role.REF).displaySize());
   }

   @Test
   void panesScrollTogetherInProportion() throws Exception {
      // At 1600 percent the images outgrow the panes, so the vertical bars have a range to move
      // in.
      prefs().setValue(PrefKey.I_ZOOM_FACTOR.toString(), "1600");
      // At 1600% REF is 640 high, ONE 1280
      h.open(REF, plain("tall", 60, 80));
      final ScrollBar common = h.view.commonScrollBar();
      final int client = canvas(Role.ONE).getClientArea().height;
      // The common bar spans the tallest pane: 80 times 16 gives 1280, against 640 for the
      // 40-pixel-high REF.
      assertEquals(1280, common.getMaximum());
      // The common bar moves each pane by the same share of its own range
      common.setSelection((1280 - client) / 2);
      fire(common, SWT.Selection);
      assertEquals(-(1280 - client) / 2, canvas(Role.ONE).getOrigin().y, 1);
      assertEquals(-(640 - client) / 2, canvas(Role.REF).getOrigin().y, 1);
      // So does a pane's own bar, and the common bar follows
      final ScrollBar refBar = canvas(Role.REF).getVerticalBar();
      // REF's own bar at its end puts ONE at its end too, and the common bar follows to its
      // maximum less the client height.
      refBar.setSelection(640 - client);
      fire(refBar, SWT.Selection);
      assertEquals(-(1280 - client), canvas(Role.ONE).getOrigin().y, 1);
      assertEquals(1280 - client, common.getSelection());
      assertEquals(-(640 - client), canvas(Role.REF).getOrigin().y, 1);
      // A horizontal bar moves its own pane
      canvas(Role.REF).getHorizontalBar().setSelection(30);
      fire(canvas(Role.REF).getHorizontalBar(), SWT.Selection);
      assertEquals(-30, canvas(Role.REF).getOrigin().x);
      assertEquals(0, canvas(Role.ONE).getOrigin().x);
   }

   @Test
   void pannerPansMovesDocksAndHides() {
      prefs().setValue(PrefKey.I_ZOOM_FACTOR.toString(), "1600");
      h.open(REF, ONE);
      final ImagePanner panner = panner(Role.ONE);
      final ImagePanner refPanner = panner(Role.REF);
      final org.eclipse.swt.graphics.Rectangle client = canvas(Role.ONE).getClientArea();
      final org.eclipse.swt.graphics.Point docked = panner.getLocation();
      // The docked panner sits flush with the right edge of the client area.
      assertEquals(client.width - panner.getSize().x, docked.x);
      // The panner shows the image at 10/3 (60x40 into 200x150): the outline is the visible part
      final double inPanner = 10 / 3.0 / 16;
      final java.awt.Rectangle outline = panner.imageProvider().getVisibleRect(Role.ONE);
      // The tolerance allows one image pixel at panner scale plus a pixel of rounding.
      assertEquals(client.width * inPanner, outline.width, 10 / 3.0 + 1);
      assertEquals(client.height * inPanner, outline.height, 10 / 3.0 + 1);
      // Dragging the outline of either panner pans every main image
      final java.awt.Point origin = panner.getOrigin();
      // The drag starts 2 pixels inside the outline. Moving it by 20 and 10 panner pixels pans the
      // main image by 20 / (10/48) = 96 and 10 / (10/48) = 48 pixels.
      drag(panner, origin.x + outline.x + 2, origin.y + outline.y + 2, 20, 10);
      final java.awt.Point panned = new java.awt.Point(-(int) Math.round(20 / inPanner),
            -(int) Math.round(10 / inPanner));
      assertEquals(panned, canvas(Role.ONE).getOrigin());
      assertEquals(panned, canvas(Role.REF).getOrigin());
      // The outline has moved right by 20, so x + 22 still lands inside it; half the drag back
      // leaves half the pan, (-48, -24), in both panes.
      drag(refPanner, origin.x + 22, origin.y + 12, -10, -5);
      assertEquals(new java.awt.Point(panned.x / 2, panned.y / 2), canvas(Role.ONE).getOrigin());
      // A double-click near the panner's top left corner brings the main origin back to (0, 0).
      mouse(refPanner, SWT.MouseDoubleClick, 5, 5);
      assertEquals(new java.awt.Point(0, 0), canvas(Role.ONE).getOrigin());
      // Dragging elsewhere moves both panners; moved away they stay on a resize
      final org.eclipse.swt.graphics.Point refDocked = refPanner.getLocation();
      // (195, 145) lies near the panner's lower right corner, off the outline, so the drag moves
      // the panners instead of panning, and both undock together.
      drag(refPanner, 195, 145, -100, -50);
      final org.eclipse.swt.graphics.Point moved = new org.eclipse.swt.graphics.Point(docked.x - 100, docked.y - 50);
      assertEquals(moved, panner.getLocation());
      assertEquals(new org.eclipse.swt.graphics.Point(refDocked.x - 100, refDocked.y - 50), refPanner.getLocation());
      assertFalse(h.view.shouldDockPanner());
      h.shell.setSize(1000, 700);
      // Pumping the event loop lets the resize be laid out before the panner's location is read.
      pump(200);
      assertEquals(moved, panner.getLocation());
      // Back into the corner, they dock and follow it
      drag(panner, 195, 145, 500, 500);
      final org.eclipse.swt.graphics.Rectangle larger = canvas(Role.ONE).getClientArea();
      assertEquals(new org.eclipse.swt.graphics.Point(larger.width - panner.getSize().x, larger.height - panner.getSize().y),
            panner.getLocation());
      assertTrue(h.view.shouldDockPanner());
      h.shell.setSize(900, 600);
      pump(200);
      // A docked panner follows the corner through each resize; after this one it is back where it
      // first sat.
      assertEquals(docked, panner.getLocation());
      // The toggle hides and shows them through the preferences
      click(tool(3));
      assertFalse(prefs().getBoolean(PrefKey.I_SHOW_PANNER.toString()));
      assertFalse(panner.isVisible() || refPanner.isVisible());
      click(tool(3));
      assertTrue(panner.isVisible() && refPanner.isVisible());
      // The close button hides them; one press of the toggle shows them again
      mouse(panner, SWT.MouseUp, panner.getSize().x - 9, 15);
      assertFalse(panner.isVisible() || refPanner.isVisible());
      assertFalse(tool(3).getSelection());
      click(tool(3));
      assertTrue(panner.isVisible() && refPanner.isVisible());
   }

   @Test
   void infoPanelHighlightsDifferencesAndKeepsItsState() throws Exception {
      final String small = plain("small", 30, 20);
      h.open(REF, small);
      // The first info panel shows REF's values; ONE's values are read through the dashboard's
      // summary fields.
      final ImageInfoPanel panel = find(h.view.dashboard(), ImageInfoPanel.class, 0);
      assertEquals("PNG", panel.fieldValue(ImageInfoPanel.Field.FORMAT));
      assertEquals(new File(REF).length() + " bytes", panel.fieldValue(ImageInfoPanel.Field.SIZE));
      assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
            .format(new Date(new File(small).lastModified())), h.view.dashboard().summaryField(Role.ONE,
                  ImageInfoPanel.Field.DATE));
      assertEquals("60x40", panel.fieldValue(ImageInfoPanel.Field.RESOLUTION));
      assertEquals("Translucent", panel.fieldValue(ImageInfoPanel.Field.TRANSPARENCY));
      assertEquals("Opaque", h.view.dashboard().summaryField(Role.ONE, ImageInfoPanel.Field.TRANSPARENCY));
      assertFalse(panel.isFieldDifferent(ImageInfoPanel.Field.FORMAT));
      assertTrue(panel.isFieldDifferent(ImageInfoPanel.Field.RESOLUTION));
      // Fields whose values differ between the two images are flagged: both are PNG, but
      // resolution and depth differ.
      assertTrue(panel.isFieldDifferent(ImageInfoPanel.Field.DEPTH));
      // A new input without ONE's image: its panel forgets the old values
      h.view.setInput(new ImageDiffDoc(new ImageDoc(new FileResource(new File(REF))),
            new ImageDoc(new FileResource(new File(DIR, "missing.png")))));
      // ONE's file cannot be read, so its summary is cleared instead of keeping the previous
      // image's values.
      assertNull(h.view.dashboard().summaryField(Role.ONE, ImageInfoPanel.Field.FORMAT));
      // A click on the twistie collapses it, and the view opens collapsed after that
      final ExpandableComposite expandable = find(h.view.dashboard(), ExpandableComposite.class, 0);
      assertTrue(expandable.isExpanded());
      final ToggleHyperlink twistie = find(expandable, ToggleHyperlink.class, 0);
      final Event press = new Event();
      press.button = 1;
      // A left press followed by a release makes the click that toggles the twistie.
      twistie.notifyListeners(SWT.MouseDown, press);
      twistie.notifyListeners(SWT.MouseUp, press);
      assertFalse(expandable.isExpanded());
      assertFalse(prefs().getBoolean(PrefKey.I_EXPAND_INFO_PANEL.toString()));
      h.close();
      h.open(REF, ONE);
      assertFalse(find(h.view.dashboard(), ExpandableComposite.class, 0).isExpanded());
   }

   @Test
   void unreadableFileLeavesItsPaneEmpty() {
      // With a single panner only ONE's is normally shown; ONE has no image here, so its panner
      // stays hidden and REF's is shown instead.
      prefs().setValue(PrefKey.I_SHOW_SINGLE_PANNER.toString(), true);
      h.open(REF, new File(DIR, "missing.png").getPath());
      assertFalse(canvas(Role.ONE).hasImage());
      assertNull(h.view.dashboard().summaryField(Role.ONE, ImageInfoPanel.Field.FORMAT));
      assertFalse(panner(Role.ONE).isVisible());
      assertTrue(panner(Role.REF).isVisible());
      assertEquals(GREY_RGB, shown(canvas(Role.REF), 15, 15));
   }

   @Test
   void contextMenuOffersShowInAndPreferences() {
      h.open(REF, ONE);
      final Menu menu = canvas(Role.ONE).getMenu();
      fire(menu, SWT.Show);
      // Separators have empty text, so filtering out empty entries leaves only the actions.
      final String[] texts = Arrays.stream(menu.getItems()).map(MenuItem::getText).filter(t -> !t.isEmpty())
            .toArray(String[]::new);
      assertArrayEquals(new String[] { "Show In", "Preferences..." }, texts);
      // The mouse press makes ONE the active pane, so Show In reveals ONE's file, whose path then
      // shows in the label.
      fire(canvas(Role.ONE), SWT.MouseDown);
      h.view.controller().getAction("showIn").run();
      assertEquals(ONE, find(h.shell, CLabel.class, 0).getText());
   }

   /** Run the Preferences action; the dialog's buttons are pressed while it is open. */
   private void inPreferences(final String... buttons) {
      // The dialog is modal and its run() call blocks in a nested event loop, so the button
      // presses are queued on a timer beforehand. They run inside that loop, and any failure is
      // carried out of it.
      final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
      final Display display = Display.getDefault();
      display.timerExec(500, () -> {
         for (final Shell dialog : display.getShells()) {
            // Any open shell other than the harness's own is taken to be the dialog.
            if (dialog != h.shell && !dialog.isDisposed()) {
               try {
                  for (final String label : buttons) {
                     // Labels are matched without the mnemonic ampersand; a missing label fails
                     // with that label as the message.
                     final Button button = Arrays.stream(all(dialog)).filter(b -> label.equals(b.getText().replace("&", "")))
                           .findFirst().orElseThrow(() -> new AssertionError(label));
                     button.setSelection(!button.getSelection());
                     fire(button, SWT.Selection);
                  }
               } catch (final Throwable e) {
                  failure.set(e);
                  // Closing the dialog on failure lets run() return, so the failure is reported
                  // instead of the test hanging.
                  dialog.close();
               }
            }
         }
      });
      h.view.controller().getAction("contextPrefs").run();
      assertNull(failure.get());
   }

   private static Button[] all(final Shell shell) {
      final java.util.List<Button> buttons = new java.util.ArrayList<Button>();
      // Buttons are collected by rising index until find throws IndexOutOfBoundsException past the
      // last one.
      for (int i = 0;; i++) {
         try {
            buttons.add(find(shell, Button.class, i));
         } catch (final IndexOutOfBoundsException end) {
            return buttons.toArray(new Button[0]);
         }
      }
   }

   @Test
   void preferencePageStoresRestoresAndTheViewFollows() {
      h.open(REF, ONE);
      // Both checkboxes are toggled away from their defaults, then applied, and the view follows
      // at once without being reopened.
      inPreferences("Show single panner", "Expand Info panel", "Apply and Close");
      assertTrue(prefs().getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString()));
      assertFalse(prefs().getBoolean(PrefKey.I_EXPAND_INFO_PANEL.toString()));
      assertTrue(panner(Role.ONE).isVisible());
      assertFalse(panner(Role.REF).isVisible());
      assertFalse(find(h.view.dashboard(), ExpandableComposite.class, 0).isExpanded());
      // Restore Defaults puts both options back, and the view shows both panners and the expanded
      // panel again.
      inPreferences("Restore Defaults", "Apply and Close");
      assertFalse(prefs().getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString()));
      assertTrue(panner(Role.ONE).isVisible() && panner(Role.REF).isVisible());
      assertTrue(find(h.view.dashboard(), ExpandableComposite.class, 0).isExpanded());
   }

   @Test
   void statusLineHidesSummaryItems() {
      h.open(REF, ONE);
      final IContributionItem[] items = h.view.controller().getActionBars().getStatusLineManager().getItems();
      // At least one item must exist, so the loop below always checks something.
      assertTrue(items.length > 0);
      for (final IContributionItem item : items) {
         assertFalse(item.isVisible());
      }
   }
}
