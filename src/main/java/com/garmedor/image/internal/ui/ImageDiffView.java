/*
 * Shows the images of each role side by side in a diff view, with zoom, a small panner overview, a
 * filter for the kind of pixel differences shown and a difference threshold. Setup creates the
 * dashboard, then the superclass control, then hands one shared facade to every content area and
 * to the dashboard. User actions come in through that facade and change view state: the selected
 * zoom, the computed real zoom, the delta kind and the threshold. Zoom and threshold are kept in
 * the input's preferences. Two render providers, main and panner, share tile-request code and
 * differ only in the scale they use and in whether their requests can be canceled; both read the
 * view's current threshold and delta kind on every request.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.App;
import com.garmedor.Delta;
import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.garmedor.Relation;
import com.garmedor.image.internal.Context;
import com.garmedor.image.internal.IImageProvider;
import com.garmedor.image.internal.ITileList;
import com.garmedor.image.internal.ITileListener;
import com.garmedor.image.internal.ImageDiffDoc;
import com.garmedor.image.internal.ImageDoc;
import com.garmedor.image.internal.ImageInfo;
import com.garmedor.image.internal.Scale;
import com.garmedor.image.internal.common.GeomUtil;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;
import com.garmedor.ui.ContentArea;
import com.garmedor.ui.DiffView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Specializes the generic diff view for image documents, narrowing the return types of its
 * accessors to the image classes.
 */
final class ImageDiffView extends DiffView {

   private static final Logger LOG = LoggerFactory.getLogger(ImageDiffView.class);

   /**
    * Created in createControl, so it is null until then; updateContent, propertyChange and
    * updateRealZoom all use it.
    */
   private ImageDashboard       dashboard;
   private boolean              dockPanner   = true;
   /**
    * Together with the role, picks which image provider the input returns; it changes only through
    * setDeltaKind.
    */
   private ImageDeltaKind       dType        = ImageDeltaKind.ALL;
   /**
    * The same instance is given to every content area and to the dashboard, so an action from any
    * of them reaches this view.
    */
   private final ImageFacade    facade;
   private final MainRenderProvider         mainProvider;
   private final PannerRenderProvider       pannerProvider;
   /**
    * Read from global preferences at construction and updated on property change; when true,
    * showPanner shows at most one panner.
    */
   private boolean              singlePanner;
   /**
    * Kept in 0..255 by setThreshold, reloaded from the input's preferences in inputChanged, and
    * copied into every tile request Context.
    */
   private int                  threshold;
   /** Initial zoom should be from project preferences */
   private boolean              zoomFromPrefs = true;
   /** The last known real zoom */
   private Zoom                 zoomReal      = null;
   /** Zoom as it is selected by user */
   private Zoom                 zoomView      = Zoom.fromPreset(Zoom.Preset.FIT);

   /**
    * Threshold and zoom are not read here; they come later from the input's preferences, while the
    * single-panner flag comes from global preferences.
    */
   public ImageDiffView(final Composite parent, final int mode) {
      super(parent, SWT.NONE, mode);
      if (LOG.isInfoEnabled()) {
         LOG.info("C-tor: " + ImageDiffView.class.getSimpleName());
      }
      facade = new ImageFacade();
      mainProvider = new MainRenderProvider();
      pannerProvider = new PannerRenderProvider();

      singlePanner = PrefUtil.getGlobalPrefs().getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString());
   }

   @Override
   public void addFocusListener(final FocusListener listener) {
      // The listener is also added to each content area of Relation.roles(true), so focus on any
      // image area reaches it; removeFocusListener mirrors this.
      super.addFocusListener(listener);
      for (final Role r : Relation.roles(true)) {
         contentArea(r).addFocusListener(listener);
      }
   }

   @Override
   public ImageContentArea contentArea(final Role role) {
      return (ImageContentArea) super.contentArea(role);
   }

   protected void createBirdsEye(final Composite parent) {
   }

   protected ContentArea createContentArea(final Composite area, final Role role) {
      // Each area gets this view as its owner, which it needs to reach the facade and providers.
      return new ImageContentArea(area, SWT.NONE, this, role);
   }

   @Override
   protected void createControl() {
      // The dashboard is built before super.createControl so it already exists as the parent
      // layout when the controller starts.
      dashboard = new ImageDashboard(parent, SWT.NONE, this);
      // Set dashboard layout data.
      final GridData dashboardLD = new GridData(SWT.FILL, SWT.FILL, true, true);
      dashboard.setLayoutData(dashboardLD);
      // Set dashboard zero layout.
      final GridLayout zeroLayout = new GridLayout();
      // Zero margins and spacing let the dashboard's children fill it edge to edge.
      zeroLayout.marginHeight = 0;
      zeroLayout.marginWidth = 0;
      zeroLayout.verticalSpacing = 0;
      dashboard.setLayout(zeroLayout);
      // Call super to create controller
      super.createControl();
      // Set image facade first, because controller is already at work.
      for (final Role role : roles()) {
         contentArea(role).setImageFacade(facade);
      }
      dashboard.setImageFacade(facade);
      // Built dash.
      dashboard.createInfoBar();
   }

   @Override
   protected ImageDiffController createController() {
      return new ImageDiffController();
   }

   protected void createGotoButtons(final Composite parent) {
   }

   @Override
   public ImageDashboard dashboard() {
      return dashboard;
   }

   @Override
   public ImageDoc doc(final Role role) {
      return (ImageDoc) super.doc(role);
   }

   protected void doVerticalScroll(final int pos1, final int pos2, final int pos3, final Control scrollSource) {
      // Acts only when vertical scrolling is synced, or when no source control is given
      // (programmatic scroll).
      if (isSyncedVScrolling() || scrollSource == null) {
         double coeff = 1;
         // Set coefficient based on common scroller range
         final ScrollBar sbCommon = commonScrollBar();
         // Range of the common bar; each role's position is rescaled from it to that role's own
         // range.
         final int commonRange = sbCommon.getMaximum() - sbCommon.getThumb();
         if (commonRange > 0) {
            // When the common bar cannot scroll, coeff stays 1.
            coeff = 1f / commonRange;
         }
         // Marks the scrolling as programmatic for the duration of the loop and is cleared in
         // finally, even if a role's scroll throws.
         inScrolling = true;
         try {
            final int[] positions = new int[Role.count()];
            // Three-way maps pos1 to REF, pos2 to ONE and pos3 to TWO; two-way maps pos1 to ONE
            // and pos2 to REF, and pos3 is ignored.
            if (isThreeWay()) {
               positions[Role.ONE.toInt()] = pos2;
               positions[Role.REF.toInt()] = pos1;
               positions[Role.TWO.toInt()] = pos3;
            } else {
               positions[Role.REF.toInt()] = pos2;
               positions[Role.ONE.toInt()] = pos1;
            }
            for (final Role role : roles()) {
               doVerticalScroll(scrollable(role), positions[role.toInt()], coeff);
            }
         } finally {
            inScrolling = false;
         }
      }
   }

   /** Helper for {@link #doVerticalScroll(int, int, int, Control)} */
   private void doVerticalScroll(final Scrollable scrollable, final int vScroll, final double coeff) {
      final ScrollBar vBar = scrollable.getVerticalBar();
      if (vBar == null) {
         return;
      }
      // Maps a common position proportionally: with a common range of 400 and a position of 100
      // (coeff 1/400), a bar whose range is 800 gets selection 200.
      final double selection = (vBar.getMaximum() - vBar.getThumb()) * coeff * vScroll;
      // Scroller is visible
      if (vBar.getMaximum() - vBar.getMinimum() > 0) {
         vBar.setSelection((int) selection);
         vBar.notifyListeners(SWT.Selection, null);
      }
   }

   @Override
   public ImageDiffDoc getInput() {
      return (ImageDiffDoc) super.getInput();
   }

   /** Get largest size of images among roles */
   private Dimension getLargestSize() {
      // Width and height are maximized separately, so 100x300 and 200x150 give 200x300; roles
      // without info are skipped, and with none the result is 0x0.
      final Dimension largest = new Dimension(0, 0);
      for (final Role role : roles()) {
         final ImageInfo info = imageInfo(role);
         if (info == null) {
            continue;
         }
         largest.width = Math.max(largest.width, info.width);
         largest.height = Math.max(largest.height, info.height);
      }
      return largest;
   }

   /**
    * Get last known real zoom
    **/
   private final Zoom getRealZoom() {
      // Computed on demand; still null while no scale can be derived (such as an unsized canvas),
      // so callers must handle null: getScaleMain falls back to Scale.NO and zoomIn does nothing.
      if (zoomReal == null) {
         updateRealZoom(true);
         if (zoomReal == null) {
            LOG.warn("Cannot access real zoom yet " + zoomView);
            return null;
         }
      }
      assert zoomReal.hasScale();
      return zoomReal;
   }

   protected ScrollBar getReferenceScrollBar() {
      // Returns null when no role has a bar that can actually scroll.
      ScrollBar scroller = null;
      int largestRange = 0;
      final boolean fixedScrollBar = isOrientation(SWT.VERTICAL);
      final boolean threeWay = isThreeWay();
      for (final Role role : roles()) {
         // In vertical orientation only the first role's bar is looked at, and the loop breaks
         // after one pass.
         final Scrollable scrollable = scrollable(fixedScrollBar ? Relation.firstRole(threeWay) : role);
         final ScrollBar vBar = scrollable.getVerticalBar();
         if (vBar == null) {
            continue;
         }
         final int max = vBar.getMaximum();
         final int min = vBar.getMinimum();
         int range = max - min;
         if (range < 0) {
            range = 0;
         }
         if (largestRange < range) {
            // A bar whose range does not exceed its thumb cannot scroll, so it never becomes the
            // reference.
            if (range - vBar.getThumb() > 0) {
               largestRange = range;
               scroller = vBar;
            }
         }
         // Only one reference
         if (fixedScrollBar) {
            break;
         }
      }
      return scroller;
   }

   /**
    * Get zoom scale for given preferred zoom
    */
   private Scale getScaleForZoom(final Zoom zoom) {
      // Real scale; return "as is".
      if (zoom.hasScale()) {
         return zoom.getScale();
      }
      // Determine scale, based on image size and canvas size
      Scale result = null;
      // A preset such as fit is resolved for each role that has an image, and the smallest of
      // those scales is kept, so one shared scale fits every image.
      for (final Role role : roles()) {
         final ImageInfo info = imageInfo(role);
         if (info == null) {
            continue;
         }
         final ImageContentArea area = contentArea(role);
         final Dimension sizeArea = area.getMainSize();
         if (GeomUtil.isEmpty(sizeArea)) {
            // Any imaged role with an empty main area makes the whole result null, so zooming
            // waits until all canvases have a size.
            return null;
         }
         final Scale scale = zoom.getScaleFor(info, sizeArea);
         if (LOG.isDebugEnabled()) {
            LOG.debug("Calculate scale '" + role + "': " + scale + " image=" + info.getSize() + " canvas=" + sizeArea);
         }
         if (scale != null) {
            // Find "most worse" scale among roles.
            if (result == null || scale.compareTo(result) < 0) {
               result = scale;
            }
         }
      }
      // Stays null when no role has image info.
      return result;
   }

   private Scale getScaleMain() {
      final Zoom zoom = getRealZoom();
      // Shared by every role in the main canvas, unlike the panner scale, which is computed per
      // role.
      return zoom != null ? zoom.getScale() : Scale.NO;
   }

   private Scale getScalePanner(final Role role) {
      final ImageInfo info = imageInfo(role);
      if (info == null) {
         return Scale.NO;
      }
      final ImageContentArea area = contentArea(role);
      final Dimension size = area.pannerSize();
      // Fits this role's image into its own panner area whatever the main zoom is; Scale.NO when
      // the role has no image.
      return Zoom.FIT_IMAGE.getScaleFor(info, size);
   }

   /** @return the current threshold */
   public final int getThreshold() {
      return threshold;
   }

   public boolean hasDeltas(final Set<Delta> pos) {
      return false;
   }

   private ImageInfo imageInfo(final Role role) {
      final ImageDiffDoc input = getInput();
      // The descriptor depends only on the role, while imageProvider also depends on the current
      // delta kind.
      return input.getImageDescriptor(role);
   }

   public IImageProvider imageProvider(final Role role) {
      final ImageDiffDoc input = getInput();
      // Switching dType switches the provider, which is why setDeltaKind calls updateContent.
      return input.getProvider(role, dType);
   }

   /**
    * Query size of displayed image.
    */
   public final Dimension imageSize(final Role role) {
      final IImageProvider provider = imageProvider(role);
      // 0x0 when the role has no provider for the current delta kind.
      return provider != null ? provider.info().getSize() : new Dimension(0, 0);
   }

   @Override
   protected void inputChanged(final Object input, final Object oldDoc) {
      super.inputChanged(input, oldDoc);
      // The threshold is reloaded only for image input; other input keeps the previous value.
      if (input instanceof ImageDiffDoc) {
         threshold = getInput().preferences().getInt(PrefKey.I_THRESHOLD_FACTOR.toString());
      }
   }

   public void layoutDashboard() {
      dashboard.partition();
   }

   @Override
   protected boolean propertyChange(final PropertyChangeEvent event) {
      final String property = event.getProperty();
      final Object source = event.getSource();
      // Only preference-store events for the three panner and info-panel keys are handled here and
      // report true; all others go to the superclass.
      if (source instanceof IPreferenceStore) {
         final IPreferenceStore store = (IPreferenceStore) source;
         boolean result = true;
         if (property.equals(PrefKey.I_EXPAND_INFO_PANEL.toString())) {
            dashboard.expandInfoPanel(store.getBoolean(PrefKey.I_EXPAND_INFO_PANEL.toString()));
         } else if (property.equals(PrefKey.I_SHOW_PANNER.toString())) {
            facade.showPanner(store.getBoolean(PrefKey.I_SHOW_PANNER.toString()), true);
         } else if (property.equals(PrefKey.I_SHOW_SINGLE_PANNER.toString())) {
            singlePanner = store.getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString());
            // A single-panner change re-applies showPanner with the input's own show-panner
            // setting so the new limit takes effect at once.
            facade.showPanner(getInput().preferences().getBoolean(PrefKey.I_SHOW_PANNER.toString()), true);
         } else {
            result = super.propertyChange(event);
         }
         return result;
      }
      return super.propertyChange(event);
   }

   @Override
   public void removeFocusListener(final FocusListener listener) {
      super.removeFocusListener(listener);
      for (final Role r : Relation.roles(true)) {
         contentArea(r).removeFocusListener(listener);
      }
   }

   /** {@inheritDoc} */
   @Override
   public ImageCanvas scrollable(final Role role) {
      return (ImageCanvas) super.scrollable(role);
   }

   protected void scrollOther(final Role role, final Role other, final ScrollBar hBar, final int hScroll) {
   }

   /**
    * Set show information kind and repaint.
    */
   private void setDeltaKind(final ImageDeltaKind type) {
      // Null is rejected, and an unchanged kind neither rebinds nor repaints.
      if (type == null) {
         throw new NullPointerException("dType");
      }
      if (type == dType) {
         return;
      }
      if (LOG.isInfoEnabled()) {
         LOG.info("Change show type: " + dType + " -> " + type);
      }
      dType = type;
      // Rebinds each area to the providers for the new kind before the areas are refreshed.
      updateContent();
      // Repaint after changing show type
      for (final Role role : roles()) {
         contentArea(role).refresh();
      }
   }

   public void setDockPanner(final boolean isDock) {
      dockPanner = isDock;
   }

   /**
    * Change the threshold, store it and repaint.
    *
    * @param newThreshold
    *           - the new threshold; must be in range 0..255.
    */
   private final void setThreshold(final int newThreshold) {
      // An unchanged value returns before the range check.
      if (threshold == newThreshold) {
         if (LOG.isInfoEnabled()) {
            LOG.info("Threshold is not changed " + newThreshold);
         }
         return;
      }
      if (newThreshold < 0 || newThreshold > 255) {
         throw new IllegalArgumentException("threshold " + newThreshold);
      }
      if (LOG.isInfoEnabled()) {
         LOG.info("Change threshold from " + threshold + " to " + newThreshold);
      }
      threshold = newThreshold;
      // Store threshold into project preferences.
      getInput().preferences().putValue(PrefKey.I_THRESHOLD_FACTOR.toString(), Integer.toString(threshold));
      App.instance().stateBoss().saveState();
      // Repaint after changing threshold
      for (final Role role : roles()) {
         contentArea(role).refresh();
      }
   }

   private final void setZoom(final Zoom newZoom) {
      // A zoom with an explicit scale is skipped when it equals the current selection; a preset
      // such as fit is always reapplied, since its real scale depends on the current canvas size.
      if (newZoom.hasScale() && zoomView.equals(newZoom)) {
         if (LOG.isDebugEnabled()) {
            LOG.debug("Zoom is not changed: " + zoomView);
         }
         return;
      }
      if (LOG.isDebugEnabled()) {
         LOG.debug("Set zoom: " + newZoom);
      }
      zoomView = newZoom;
      updateRealZoom(true);
   }

   public boolean shouldDockPanner() {
      return dockPanner;
   }

   public void updateCommonScrollBar() {
      // No need when V-scrolling is not synced.
      if (!syncVScroll) {
         return;
      }
      final ScrollBar baseScrollBar = getReferenceScrollBar();
      int thumb;
      // The thumb is read only when a reference bar exists; a zero thumb is treated like no
      // images.
      if (baseScrollBar != null && (thumb = baseScrollBar.getThumb()) > 0) {
         sbCommon.setMinimum(baseScrollBar.getMinimum());
         sbCommon.setMaximum(baseScrollBar.getMaximum());
         final int increment = baseScrollBar.getIncrement();
         final int pageIncrement = baseScrollBar.getPageIncrement();
         sbCommon.setIncrement(increment);
         sbCommon.setPageIncrement(pageIncrement);
         sbCommon.setThumb(thumb);
         final int position = baseScrollBar.getSelection();
         sbCommon.setSelection(position);
      } else {
         // no images
         sbCommon.setMinimum(0);
         sbCommon.setMaximum(1);
         sbCommon.setThumb(1);
         sbCommon.setSelection(0);
      }
   }

   @Override
   protected void updateContent() {
      // Each area is cleared first, so a role without an image for the new input or kind shows
      // nothing left over from before.
      super.updateContent();
      for (final Role role : roles()) {
         final ImageContentArea area = contentArea(role);
         area.setImageFacade(facade);
         area.setInput(null, null);

         final IImageProvider provider = imageProvider(role);
         if (LOG.isInfoEnabled()) {
            LOG.info("Set provider " + role + ": " + provider);
         }
         // The shared providers are bound only when the role's provider has image info.
         if (provider != null && provider.info() != null) {
            area.setInput(mainProvider, pannerProvider);
            // Image size
            final ImageInfo info = provider.info();
            final Scale scale = getScalePanner(role);
            // The image bounds are converted into panner coordinates so the panner view can be
            // centered on the whole image.
            final Rectangle bounds = scale.multiply(info.getBounds());
            area.centerPanner(bounds);

            area.redraw();
         }
      }
      // Update text
      dashboard.updateImageInfo();
      // Zoom is recomputed after rebinding, because the image sizes the fit presets depend on may
      // have changed.
      updateRealZoom(true);
      // Set panner visible or not
      if (facade != null) {
         // Panner visibility follows the input's preference each time content is updated.
         final boolean pannerSelected = getInput().preferences().getBoolean(PrefKey.I_SHOW_PANNER.toString());
         facade.showPanner(pannerSelected, true);
      }
   }

   /**
    * Update real zoom; based on current zoom display size of image can be with
    * scale factor < 1. The scale does not match exactly to one of predefined
    * zoom. Actual zoom is updated after each canvas resize.
    *
    * @param skipUnchanged
    *           <code>true</code> - skip the update when the real zoom is unchanged
    */
   private final void updateRealZoom(final boolean skipUnchanged) {
      final IPreferenceStore store = getInput().preferences();
      // The first call loads the selected zoom from the input's preferences; later calls write it
      // back and save the application state, including calls caused by canvas resizes.
      if (zoomFromPrefs) {
         zoomView = Zoom.fromString(store.getString(PrefKey.I_ZOOM_FACTOR.toString()));
         zoomFromPrefs = false;
      } else {
         store.putValue(PrefKey.I_ZOOM_FACTOR.toString(), zoomView.toString());
         App.instance().stateBoss().saveState();
      }

      final Scale newScale = getScaleForZoom(zoomView);
      // Newly zoom not applicable; wait for canvas size
      if (newScale == null) {
         // Reset so that getRealZoom retries later; the dashboard and scroll bars are left as they
         // are.
         zoomReal = null;
         return;
      }
      final Zoom zoom = Zoom.fromScale(newScale);
      // canvasSizeChanged passes false, so the layout is redone after a resize even when the scale
      // itself is unchanged.
      if (zoom.equals(zoomReal)) {
         if (LOG.isDebugEnabled()) {
            LOG.debug("Real zoom is not changed: " + zoomReal);
         }
         if (skipUnchanged) {
            return;
         }
      }
      if (LOG.isDebugEnabled()) {
         LOG.debug("Update real zoom=" + zoom);
      }
      zoomReal = zoom;
      dashboard.updateZoomUI(zoomView, zoomReal);

      // Every area is resized and its scroll bars and panner updated before the common bar copies
      // the new reference range.
      for (final Role role : roles()) {
         final ImageContentArea area = contentArea(role);
         area.sizeChanged();
         scrollable(role).sizeScrollBars();
         // Change panner visibility.
         area.updatePannerVisibility();
      }
      updateCommonScrollBar();
   }

   /**
    * Holds the tile and size logic shared by both providers; subclasses supply only the scale and
    * whether their requests can be canceled.
    */
   private abstract class BaseRenderProvider implements IImageRenderProvider {

      /** Should display canvas requests be canceled */
      private final boolean canCancelRequests;

      protected BaseRenderProvider(final boolean canCancel) {
         canCancelRequests = canCancel;
      }

      @Override
      public void addTileListener(final Role role, final ITileListener listener) throws NullPointerException {
         final IImageProvider provider = imageProvider(role);
         // Forwards to whichever provider matches the role and the current delta kind.
         provider.addTileListener(listener);
      }

      /**
       * Size of image after status scale
       */
      @Override
      public final Dimension displaySize(final Role role) {
         // The image size under this provider's scale for the role.
         final Dimension size = imageSize(role);
         final Scale scale = scale(role);
         return scale.multiply(size);
      }
      
      @Override
      public final Dimension largestSize(final Role role) {
         // The largest image size among roles under this role's scale; an empty size is returned
         // unscaled.
         final Dimension size = getLargestSize();
         if (GeomUtil.isEmpty(size)) {
            return size;
         }
         final Scale scale = scale(role);
         return scale.multiply(size);
      }

      protected abstract Scale scale(Role role);

      /** {@inheritDoc} */
      @Override
      public void removeTileListener(final Role role, final ITileListener listener) throws NullPointerException {
         final IImageProvider provider = imageProvider(role);
         if (provider != null) {
            provider.removeTileListener(listener);
         }
      }

      /** {@inheritDoc} */
      @Override
      public final ITileList requestTiles(final ITileListener listener, final Role role, final Rectangle clip,
            final Point textOffset) {
         // A new Context per request captures the current scale and threshold, so zoom or
         // threshold changes take effect on the next request.
         final Context context = new Context(scale(role), threshold, clip, textOffset, canCancelRequests);
         final IImageProvider provider = imageProvider(role);
         return provider.requestTiles(listener, context);
      }
   }

   /**
    * Routes dashboard and canvas actions into this view's private state changes.
    */
   private class ImageFacade implements IImageFacade {

      /** {@inheritDoc} */
      @Override
      public void canvasSizeChanged() {
         // Passes false so a resize always redoes the area sizes and scroll bars.
         updateRealZoom(false);
      }

      /** {@inheritDoc} */
      @Override
      public void moveImage(final int dx, final int dy) {
         if (LOG.isInfoEnabled()) {
            LOG.info("Move position to " + dx + 'x' + dy);
         }

         // dx and dy are an origin, so the bars get the negated values: origin (-50, -120) gives
         // horizontal 50 and vertical 120.
         for (final Role role : roles()) {
            contentArea(role).setOrigin(dx, dy);
            final Scrollable scrollable = scrollable(role);
            if (isCommonScrollBarVisible()) {
               commonScrollBar().setSelection(-dy);
            }
            scrollable.getVerticalBar().setSelection(-dy);
            scrollable.getHorizontalBar().setSelection(-dx);
            scrollable.redraw();
         }
      }

      /** {@inheritDoc} */
      @Override
      public void movePanner(final int dx, final int dy) {
         for (final Role role : roles()) {
            contentArea(role).movePanner(dx, dy);
         }
      }

      /** {@inheritDoc} */
      @Override
      public void setDockPanner(final boolean isDock) {
         ImageDiffView.this.setDockPanner(isDock);
      }

      /** {@inheritDoc} */
      @Override
      public void setThreshold(final int newThreshold) {
         ImageDiffView.this.setThreshold(newThreshold);
      }

      /** {@inheritDoc} */
      @Override
      public void showPanner(final boolean doShow, final boolean updateUI) {
         // Roles are walked in reverse relation order, so with singlePanner the last role in
         // relation order that has an image gets the one panner.
         final List<Role> roles = new ArrayList<Role>(Relation.roles(isThreeWay()));
         Collections.reverse(roles);
         boolean nextShow = doShow;
         for (final Role role : roles) {
            final ImageContentArea area = contentArea(role);
            if (area == null) {
               continue;
            }
            boolean doShowCurrent = nextShow;
            // Don't show panner if image is not displayed
            if (doShowCurrent && !area.scrollable().hasImage()) {
               doShowCurrent = false;
            }
            area.showPanner(doShowCurrent);
            if (LOG.isInfoEnabled()) {
               LOG.info((doShowCurrent ? "Showing" : "Hiding") + " panner for " + role + " role");
            }
            if (doShowCurrent && singlePanner) {
               // At most one panner 
               nextShow = false;
            }
         }
         // The toggle button shows the requested state, even when no panner could actually be
         // shown.
         if (updateUI) {
            // Update toggle button UI
            dashboard.selectPannerUI(doShow);
         }
      }

      /** {@inheritDoc} */
      @Override
      public void showPixelsOfKind(final ImageDeltaKind type) {
         setDeltaKind(type);
      }

      @Override
      public void zoomIn(final boolean in) {
         // Zoom In or Out
         if (LOG.isInfoEnabled()) {
            LOG.info("Zoom " + (in ? "In" : "Out"));
         }
         // Steps from the real zoom rather than the selected preset, so zooming in from fit starts
         // at the fitted scale; when the real zoom or the stepped zoom is null nothing changes.
         final Zoom realZoom = getRealZoom();
         if (realZoom != null) {
            final Zoom newZoom = in ? realZoom.zoomIn() : realZoom.zoomOut();
            if (newZoom != null) {
               setZoom(newZoom);
            }
         }
      }

      /** {@inheritDoc} */
      @Override
      public void zoomTo(final Zoom newZoom) {
         setZoom(newZoom);
      }
   }

   private final class MainRenderProvider extends BaseRenderProvider {

      /**
       * Main-canvas requests can be canceled and all use the shared main scale.
       */
      protected MainRenderProvider() {
         super(true);
      }

      @Override
      protected Scale scale(final Role role) {
         return getScaleMain();
      }
   }

   private final class PannerRenderProvider extends BaseRenderProvider implements IImageRenderProviderPanner {

      /**
       * Panner requests are not cancelable and use each role's fit-to-panner scale.
       */
      protected PannerRenderProvider() {
         super(false);
      }

      /** {@inheritDoc} */
      @Override
      public Scale getRelativeScale(final Role role) {
         // Relative scale between panner scaled image and main scaled image.
         final Scale thisScale = scale(role);
         // Panner scale divided by main scale, which converts main-canvas distances into panner
         // distances.
         final Scale mainScale = getScaleMain();
         return thisScale.divide(mainScale);
      }

      /** {@inheritDoc} */
      @Override
      public Rectangle getVisibleRect(final Role role) {
         // Current size of image
         final Dimension mainSize = imageSize(role);
         // Maps the main area's visible rectangle into image coordinates, clips it to the image
         // and scales it into the panner: at main scale 2, clip (100,0,400,300) becomes
         // (50,0,200,150), which a panner scale of 1/2 turns into (25,0,100,75).
         if (GeomUtil.isEmpty(mainSize)) {
            return new Rectangle(0, 0, 0, 0);
         }
         // Current clip size
         final ImageContentArea area = contentArea(role);
         final Rectangle currClip = area.getMainRect();
         final Scale mainScale = getScaleMain();
         Rectangle clip = mainScale.divide(currClip);
         // Find intersection
         clip = clip.intersection(new Rectangle(mainSize));
         // A clip that misses the image is returned empty, without scaling.
         if (clip.isEmpty()) {
            return clip;
         }
         // Query scale
         final Scale scale = scale(role);
         // Panner visible image
         return scale.multiply(clip);
      }

      @Override
      protected Scale scale(final Role role) {
         // Computed per role, so images of different sizes each fill their own panner.
         return getScalePanner(role);
      }
   }
}
