/*
 * Builds the control bar and the collapsible image-information bar of an image comparison view,
 * and passes the user's input from them to an IImageFacade. The constructor builds only the
 * control bar. createInfoBar must be called separately to build the form and one ImageInfoPanel
 * per role. Every control sends its events to one ActionHandler, which calls the facade, so
 * setImageFacade has to run before any control fires and before updateImageInfo. The view input's
 * preference store keeps the info panel's expansion, the show combo index and the panner flag.
 * updateImageInfo rebuilds the panels when the view switches between two-way and three-way, and
 * partition lines each panel up with its scrollable.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.ImageCache;
import com.garmedor.ImageConst;
import com.garmedor.PrefKey;
import com.garmedor.Relation;
import com.garmedor.image.internal.Msg;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;
import com.garmedor.ui.UIUtil;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDashboard extends Composite {
  static final Logger           LOG              = LoggerFactory.getLogger(ImageDashboard.class.getName());

  /**
   * Width hint in pixels, shared by the threshold scale and the zoom scale.
   */
  private static final int      SCALE_WIDTH      = 100;
  private Combo                 cbShow;

  private Combo                 cbZoom;
  private Composite             controlBar;

  private ExpandableComposite   expandable;
  private IImageFacade          facade;
  Form                          form;
  private final ImageDiffView   imgView;
  private Composite             infoBar;

  /**
   * The zoom the scale held when fit-to-view or actual-size was checked. It is restored when that
   * item is unchecked, and it supplies fallback text when the zoom combo cannot parse its input.
   */
  private Zoom                  oldZoom;
  /**
   * Handles the selection events of the dashboard's controls.
   */
  private final ActionHandler   onAction;

  /** Key: role, Value: panel */
  private final Map<Role,ImageInfoPanel> panels  = new Hashtable<Role,ImageInfoPanel>();
  private Scale                 scaleThreshold;
  private Scale                 scaleZoom;
  private ToolItem              tiActualSize;
  private ToolItem              tiFitToView;
  private ToolItem              tiShowPanner;

  private Text                  txtThreshold;

  /**
   * Builds only the control bar. The handler is created first because every control registers it
   * while being built.
   */
  public ImageDashboard(Composite parent, int style, ImageDiffView imgView) {
    super(parent, style);
    this.imgView = imgView;
    onAction = new ActionHandler();
    createControlBar();
  }

  /**
   * The four grid columns take the show label, the show combo, the threshold group and the zoom
   * group, in order of creation.
   */
  protected void createControlBar() {
    controlBar = new Composite(this, SWT.NONE);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    controlBar.setLayoutData(data);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;

    layout.numColumns = 4;
    controlBar.setLayout(layout);
    Label label = new Label(controlBar, SWT.NONE);
    label.setText(Msg.ImageDashboard_show);
    label.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    createShowCombo(controlBar);
    createThresholdComposite(controlBar);

    createZoomComposite(controlBar);
  }

  /**
   * Creates the informational bar with the images in the right positions.
   */
  public void createInfoBar() {
    final FormToolkit toolkit = new FormToolkit(getDisplay());
    // The toolkit's colors live as long as the dashboard.
    addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        toolkit.dispose();
      }
    });
    form = toolkit.createForm(this);
    expandable = toolkit.createExpandableComposite(form.getBody(), ExpandableComposite.TWISTIE);
    expandable.setText(Msg.ImageDashboard_imageInfo);
    // Reads the view input's preferences, so the view needs an input before this is called.
    final IPreferenceStore prefs = imgView.getInput().preferences();
    boolean expand = prefs.getBoolean(PrefKey.I_EXPAND_INFO_PANEL.toString());
    expandable.setExpanded(expand);
    form.getBody().setLayout(new FillLayout(SWT.HORIZONTAL | SWT.VERTICAL));
    expandable.setBackground(getBackground());
    expandable.setLayout(new FillLayout(SWT.HORIZONTAL | SWT.VERTICAL));
    expandable.addExpansionListener(new ExpansionAdapter() {
      @Override
      public void expansionStateChanged(ExpansionEvent e) {
        // Lays out the root again so that the space the panel gives up or takes is shared out.
        imgView.rootComposite().layout();
        // Saves the state as the text "true" or "false", which getBoolean reads back on the next
        // createInfoBar.
        prefs.setValue(PrefKey.I_EXPAND_INFO_PANEL.toString(), String.valueOf(e.getState()));
      }
    });
    infoBar = toolkit.createComposite(expandable);
    expandable.setClient(infoBar);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    infoBar.setLayoutData(data);
    infoBar.setBackground(getBackground());
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    // createInfoPanels sets this column count again on every rebuild.
    layout.numColumns = imgView.isThreeWay() ? 3 : 2;
    layout.makeColumnsEqualWidth = true;
    infoBar.setLayout(layout);
    createInfoPanels();
  }

  /**
   * Disposes every existing panel and creates one panel per role in the order Relation.roles
   * gives, so grid columns follow role order. It runs on the first build and whenever
   * updateImageInfo finds the panel count does not match the mode.
   */
  private void createInfoPanels() {
    for (ImageInfoPanel panel : panels.values()) {
      panel.dispose();
    }
    panels.clear();
    boolean threeWay = imgView.isThreeWay();
    ((GridLayout) infoBar.getLayout()).numColumns = (threeWay) ? 3 : 2;
    for (Role role : Relation.roles(threeWay)) {
      ImageInfoPanel panel = new ImageInfoPanel(infoBar, SWT.NONE);
      panels.put(role, panel);
    }
    infoBar.layout();
  }

  private void createShowCombo(Composite parent) {
    cbShow = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
    cbShow.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    cbShow.addSelectionListener(onAction);
  }

  private Composite createThresholdComposite(Composite parent) {
    Composite group = new Composite(parent, SWT.NONE);
    group.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.numColumns = 5;
    group.setLayout(layout);
    Label label = new Label(group, SWT.NONE);
    label.setText(Msg.ImageDashboard_threshold);
    label.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    Integer thres = imgView.getThreshold();
    scaleThreshold = new Scale(group, SWT.HORIZONTAL);
    GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
    data.widthHint = SCALE_WIDTH;
    scaleThreshold.setLayoutData(data);
    // The scale spans 0 to 255, and a click on its track moves it by 25.
    scaleThreshold.setPageIncrement(25);
    scaleThreshold.setMinimum(0);
    scaleThreshold.setMaximum(255);
    scaleThreshold.setSelection(thres);
    scaleThreshold.addSelectionListener(onAction);
    txtThreshold = new Text(group, SWT.BORDER);
    txtThreshold.setText(thres.toString());
    // Three characters hold any value up to 255; the width hint of four average characters leaves
    // some spare room.
    txtThreshold.setTextLimit(3);
    GridData textData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
    textData.widthHint = 4 * UIUtil.getAverageCharWidth(txtThreshold);
    txtThreshold.setLayoutData(textData);
    // A Text only sends default selection (Enter) events, which widgetDefaultSelected handles.
    txtThreshold.addSelectionListener(onAction);
    txtThreshold.addModifyListener(new ModifyListener() {
      // The last value typed that fell within 0 to 255, starting at the view's threshold.
      private Integer oldVal = imgView.getThreshold();

      @Override
      public void modifyText(ModifyEvent e) {
        String text = txtThreshold.getText();
        // Empty text is left alone so the field can be cleared while editing; oldVal stays as it
        // was.
        if (text.isEmpty()) {
          return;
        }
        try {
          Integer i = Integer.parseInt(text);
          // Suppose the text is 30 and a third digit makes it 300. The text is reset to 30, and
          // setText fires this listener again, which accepts 30. Nothing here reaches the facade;
          // only Enter does.
          if (i >= 0 && i <= 255) {
            oldVal = i;
          } else {
            txtThreshold.setText(oldVal.toString());
          }
        } catch (NumberFormatException er) {
          // erroneous input -- reset to oldVal
          txtThreshold.setText(oldVal.toString());
          if (LOG.isDebugEnabled()) {
            LOG.debug("Couldn't convert string: " + text + " to an int", er);
          }
        }
      }
    });

    return group;
  }

  private Composite createZoomComposite(Composite parent) {
    Composite group = new Composite(parent, SWT.NONE);
    group.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.numColumns = 5;
    group.setLayout(layout);
    Label label = new Label(group, SWT.NONE);
    label.setText(Msg.ImageDashboard_zoom);
    label.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    scaleZoom = new Scale(group, SWT.HORIZONTAL);
    GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
    data.widthHint = SCALE_WIDTH;
    scaleZoom.setLayoutData(data);
    // The scale runs from Zoom.MIN to Zoom.MAX as integer scales and moves by 100 per page.
    scaleZoom.setPageIncrement(100);
    scaleZoom.setMinimum(Zoom.MIN.getScaleAsInt());
    scaleZoom.setMaximum(Zoom.MAX.getScaleAsInt());
    scaleZoom.addSelectionListener(onAction);
    scaleZoom.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDoubleClick(MouseEvent e) {
        // A double-click on the scale jumps straight to the actual-size preset.
        facade.zoomTo(Zoom.fromPreset(Zoom.Preset.ACTUAL_SIZE));
      }
    });
    // No READ_ONLY flag, so the user can type a zoom, which zoomComboChanged parses on Enter or on
    // selection.
    cbZoom = new Combo(group, SWT.DROP_DOWN);
    String[] items = Zoom.getListPredefinedScaleAsStr();
    cbZoom.setItems(items);
    // Stays empty until updateZoomUI reports a zoom.
    cbZoom.setText("");
    cbZoom.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    cbZoom.addSelectionListener(onAction);

    ToolBar toolBar = new ToolBar(group, SWT.FLAT);

    // Check items. The handler and updateZoomUI keep fit-to-view and actual-size from both being
    // checked.
    tiFitToView = new ToolItem(toolBar, SWT.CHECK);
    tiFitToView.setImage(ImageCache.getImage(ImageConst.IMAGE_FIT_TO_VIEW));
    tiFitToView.setToolTipText(Msg.ImageDashboard_fitImage);
    tiFitToView.addSelectionListener(onAction);
    tiActualSize = new ToolItem(toolBar, SWT.CHECK);
    tiActualSize.setImage(ImageCache.getImage(ImageConst.IMAGE_ACTUAL_SIZE));
    tiActualSize.setToolTipText(Msg.ImageDashboard_actualSize);
    tiActualSize.addSelectionListener(onAction);

    new ToolItem(toolBar, SWT.SEPARATOR);

    tiShowPanner = new ToolItem(toolBar, SWT.CHECK);
    tiShowPanner.setImage(ImageCache.getImage(ImageConst.SHOW_PANNER));
    tiShowPanner.setToolTipText(Msg.ImageDashboard_showPanner);
    tiShowPanner.addSelectionListener(onAction);
    tiShowPanner.setSelection(true);

    return group;
  }

  /**
   * Enable (or disable) the threshold {@link Scale} and {@link Text} controls.
   * They are enabled only if the changed pixels are selected in the show combo,
   * otherwise disabled.
   */
  private void enableThresholdControls() {
    // Maps the combo's display text back to a kind; only CHANGED enables the threshold controls.
    boolean test = ImageDeltaKind.fromDisplayName(cbShow.getText()) == ImageDeltaKind.CHANGED;
    enableThresholdControls(test);
  }

  /**
   * Disable or enable threshold controls based on the passed test
   */
  private void enableThresholdControls(boolean test) {
    scaleThreshold.setEnabled(test);
    txtThreshold.setEnabled(test);
  }

  /**
   * Expand or collapse the information panel.
   *
   * @param expand
   *          Expand or collapse the information panel
   */
  void expandInfoPanel(boolean expand) {
    expandable.setExpanded(expand);
    imgView.rootComposite().layout();
  }

  /**
   * Compute the positions of the info.panel's child labels depending on
   * whether it's two-way comparison or three-way comparison.
   */
  public void partition() {
    {
      // Stretches the form to the root composite's width and keeps its other bounds.
      Rectangle rc = form.getBounds();
      rc.width = imgView.rootComposite().getBounds().width;
      form.setBounds(rc);
    }

    boolean threeWay = imgView.isThreeWay();
    Role orgRole = Relation.firstRole(threeWay);
    final ImageInfoPanel firstPanel = panels.get(orgRole);
    Rectangle rcFirst = firstPanel.getBounds();
    // layout panels
    final Point client = infoBar.getLocation();
    // Makes the first panel's right edge line up with its scrollable. For example, a scrollable
    // 400 wide with the info bar at x 5 gives a width of 395.
    rcFirst.width = imgView.scrollable(orgRole).getBounds().width - client.x;
    firstPanel.setBounds(rcFirst);

    // width of the sash between the panels; doubled in three-way mode for the two sashes
    Rectangle rcSash = (threeWay) ? imgView.verticalSash(Relation.ONE_REF).getBounds() : imgView
        .verticalSash(Relation.REF_ONE).getBounds();
    // Zero-sized in two-way mode, so it adds nothing to the last panel's x.
    Rectangle rcMid = new Rectangle(0, 0, 0, 0);
    if (threeWay) {
      final ImageInfoPanel midPanel = panels.get(Role.REF);
      // There is no REF panel if the panels were built for two-way mode, and then the middle step
      // is skipped.
      if (midPanel != null) {
        rcMid = midPanel.getBounds();
        // The middle panel starts after the first panel and one sash.
        rcMid.x = rcFirst.width + rcSash.width;
        rcMid.width = imgView.scrollable(Role.REF).getBounds().width;
        midPanel.setBounds(rcMid);
        rcSash.width += rcSash.width;
      }
    }

    Role latter = Relation.lastRole(threeWay);
    final ImageInfoPanel lastPanel = panels.get(latter);
    final Rectangle rcLast = lastPanel.getBounds();
    // Three-way example with first 395, sash 5 and middle 400: the middle x is 400, the sash width
    // grows to 10, and the last x is 395 + 400 + 10 = 805. In two-way mode it is 395 + 0 + 5 =
    // 400.
    rcLast.x = rcFirst.width + rcMid.width + rcSash.width;
    rcLast.width = imgView.scrollable(latter).getBounds().width;
    lastPanel.setBounds(rcLast);

    if (LOG.isInfoEnabled()) {
      LOG.info("rcFirst=" + rcFirst + "   rcLast=" + rcLast);
    }
  }

  /**
   * Populate and select combo text based on compare type. Because we populate the control
   * based on compare type, it has to be done when a new type is selected
   */
  private void populateShowCombo() {
    // The list of kinds differs between two-way and three-way mode, so the items are rebuilt each
    // time.
    cbShow.removeAll();
    for (ImageDeltaKind id : ImageDeltaKind.types(imgView.isThreeWay())) {
      cbShow.add(id.toDisplayName());
    }
    // Restores the selection index saved when the user last picked an entry; an index past the
    // end (saved in a three-way view) selects the last entry. The facade must already be set,
    // because applying the selection calls it.
    int count = imgView.getInput().preferences().getInt(PrefKey.I_SHOW_COMBO_SEL.toString());
    cbShow.select(Math.min(count, cbShow.getItemCount() - 1));
    // apply selection
    showComboChanged();
    enableThresholdControls();
  }

  /**
   * setSelection fires no selection event, so the stored panner preference and the facade are left
   * unchanged.
   */
  public void selectPannerUI(boolean val) {
    tiShowPanner.setSelection(val);
  }

  public void setImageFacade(IImageFacade facade) {
    this.facade = facade;
  }

  /**
   * Maps the combo text to a kind, tells the facade which pixels to show, and enables the
   * threshold controls only for CHANGED.
   */
  private void showComboChanged() {
    ImageDeltaKind kind = ImageDeltaKind.fromDisplayName(cbShow.getText());
    facade.showPixelsOfKind(kind);
    enableThresholdControls(kind == ImageDeltaKind.CHANGED);
  }

  String summaryField(Role role, ImageInfoPanel.Field field) {
    // Needs a panel for the role, and panels exist only after createInfoBar.
    return panels.get(role).fieldValue(field);
  }

  /**
   * Does nothing until createInfoBar has made panels. Otherwise it refills the show combo, which
   * calls the facade, rebuilds the panels if their count is wrong for the mode, and then fills
   * each role's summary.
   */
  public void updateImageInfo() {
    if (panels.isEmpty()) {
      return;
    }
    populateShowCombo();
    boolean threeWay = imgView.isThreeWay();
    boolean hasThreePanels = panels.size() == 3;
    // For example, a three-way view with only two panels, or a two-way view with three, is
    // rebuilt.
    if (threeWay && !hasThreePanels || (!threeWay && hasThreePanels)) {
      createInfoPanels();
    }
    // Each role that imgView.roles returns must have a panel after the rebuild above.
    for (Role role : imgView.roles()) {
      panels.get(role).composeImageSummary(imgView, role);
    }
  }

  /**
   * realZoom sets the combo text, the scale position and the scale's data, which is read back as
   * oldZoom when a check item is pressed. curZoom only sets the two check items. A null argument
   * is skipped, and a realZoom without a scale throws.
   */
  public void updateZoomUI(Zoom curZoom, Zoom realZoom) {
    if (realZoom != null) {
      if (realZoom.hasScale()) {
        cbZoom.setText(realZoom.displayName());
        scaleZoom.setSelection(realZoom.getScaleAsInt());
        scaleZoom.setData(realZoom);
      } else {
        throw new IllegalArgumentException("Invalid zoom factor " + realZoom);
      }
    }
    if (curZoom != null) {
      tiFitToView.setSelection(curZoom.equals(Zoom.FIT_IMAGE));
      tiActualSize.setSelection(curZoom.equals(Zoom.ACTUAL_SIZE));
    }
  }

  /**
   * Handler for all selection and timed out events; a single class that provides all
   * the capabilities.
   */
  private class ActionHandler extends MouseAdapter implements SelectionListener {
    /**
     * A one-element array, so the timer Runnables can share the flag. It is true while a delayed
     * scale update is pending.
     */
    private final boolean[] skipEvent = new boolean[1];
    /**
     * The delay, in milliseconds, before a scale movement is applied.
     */
    private final int TIMEOUT = 300;

    private ActionHandler() {}

    /**
     * The threshold Scale control has been <b>moved</b>.
     */
    private void thresholdScaleChanged() {
      // Copies the scale position into the text field and pushes it to the facade.
      Integer val = scaleThreshold.getSelection();
      // update it
      txtThreshold.setText(val.toString());
      facade.setThreshold(val);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
      // the user has hit <Enter> in the Text control
      if (e.widget == txtThreshold) {
        String val = txtThreshold.getText();
        try {
          int numVal = Integer.parseInt(val);
          assert (numVal >= 0 && numVal <= 255);
          // Moves the scale to the typed value and then pushes that value to the facade.
          scaleThreshold.setSelection(numVal);
          facade.setThreshold(numVal);
        } catch (NumberFormatException er) {
          assert (false);
        }
      }
      if (e.widget == cbZoom) {
        zoomComboChanged();
      }
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
      if (event.widget == tiFitToView) {
        if (tiFitToView.getSelection()) {
          Object data = scaleZoom.getData();
          // Remembers the zoom that updateZoomUI last stored on the scale, so unchecking can
          // restore it. It is null if none was stored.
          oldZoom = (data instanceof Zoom) ? (Zoom) data : null;
          facade.zoomTo(Zoom.FIT_IMAGE);
          tiActualSize.setSelection(false);
        } else {
          if (oldZoom != null) {
            facade.zoomTo(oldZoom);
          }
        }
      } else if (event.widget == tiActualSize) {
        if (tiActualSize.getSelection()) {
          Object data = scaleZoom.getData();
          oldZoom = (data instanceof Zoom) ? (Zoom) data : null;
          facade.zoomTo(Zoom.ACTUAL_SIZE);
          tiFitToView.setSelection(false);
        } else {
          // Unchecking actual-size also clears fit-to-view before the previous zoom is restored.
          tiFitToView.setSelection(false);
          if (oldZoom != null) {
            facade.zoomTo(oldZoom);
          }
        }
      } else if (event.widget == tiShowPanner) {
        boolean val = tiShowPanner.getSelection();
        final IPreferenceStore prefs = imgView.getInput().preferences();
        // Saves the flag as the text "true" or "false".
        prefs.setValue(PrefKey.I_SHOW_PANNER.toString(), String.valueOf(val));
        facade.showPanner(val, false);
      } else if (event.widget == scaleZoom || event.widget == scaleThreshold) {
        // coalesce scale movements, applying them after a short delay
        if (!skipEvent[0]) {
          // Many scale moves within 300 ms schedule a single timer. When the timer runs it reads
          // the scale's current selection, so the latest position wins.
          skipEvent[0] = true;
          getDisplay().timerExec(TIMEOUT, new Runnable() {
            @Override
            public void run() {
              if (event.widget == scaleThreshold) {
                thresholdScaleChanged();
              } else {
                zoomScaleChanged();
              }
              skipEvent[0] = false;
            }
          });
        }
      } else if (event.widget == cbZoom) {
        zoomComboChanged();
      } else if (event.widget == cbShow) {
        // The saved index is what populateShowCombo selects again the next time it runs.
        Integer showComboSel = cbShow.getSelectionIndex();
        final IPreferenceStore prefs = imgView.getInput().preferences();
        prefs.putValue(PrefKey.I_SHOW_COMBO_SEL.toString(), showComboSel.toString());
        showComboChanged();
      }
    }

    /**
     * A typed or selected scale of 1600 or more is clamped to MAX, and one of 0 or less to MIN,
     * and the combo text is changed to match. On any exception the text goes back to oldZoom's
     * scale, or to MIN when there is none.
     */
    private void zoomComboChanged() {
      String str = cbZoom.getText();
      try {
        Zoom zoom = Zoom.fromString(str);
        final int val = zoom.getScaleAsInt();
        if (val >= 1600) {
          zoom = Zoom.MAX;
          cbZoom.setText(Zoom.MAX.displayName());
        } else if (val <= 0) {
          zoom = Zoom.MIN;
          cbZoom.setText(Zoom.MIN.displayName());
        }
        facade.zoomTo(zoom);
      } catch (Exception er) {
        if (oldZoom != null) {
          cbZoom.setText(Integer.toString(oldZoom.getScaleAsInt()));
        } else {
          cbZoom.setText(Zoom.MIN.displayName());
        }
      }
    }

    private void zoomScaleChanged() {
      // Converts the scale's integer position into a Zoom and applies it.
      Zoom zoom = Zoom.zoomFromInt(scaleZoom.getSelection());
      facade.zoomTo(zoom);
    }
  }
}
