/*
 * Image-specific DiffController that supplies the image summary status line group and adds the
 * show-in and image-preference actions after the common ones. It installs one shared context menu
 * on the scrollable of each role's content area. The menu is filled each time it opens, by looking
 * up the "showIn" menu and the "contextPrefs" action by name, so makeActions must have registered
 * them first.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ui.actions.ImagePrefsAction;
import com.garmedor.script.Role;
import com.garmedor.ui.DiffController;
import com.garmedor.ui.SummaryStatusLineGroup;
import com.garmedor.ui.UIMsg;
import com.garmedor.ui.actions.ShowInAction;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class ImageDiffController extends DiffController {

  protected SummaryStatusLineGroup createSummaryPanels() {
    return new ImageSummaryStatusLineGroup(window().getShell(), getActionBars());
  }

  /**
   * Fill up the context menu for an image pane
   */
  protected void fillContextMenu(IMenuManager mgr) {
    mgr.add(new Separator());
    addMenu(mgr, "showIn");
    mgr.add(new Separator());
    mgr.add(getAction("contextPrefs"));
  }

  public void installContextMenu() {
    MenuManager mgr = new MenuManager("#ImageMenu");
    // Clears the menu before each showing, so the listener rebuilds it from scratch every time.
    mgr.setRemoveAllWhenShown(true);
    mgr.addMenuListener(new IMenuListener() {
      @Override
      public void menuAboutToShow(IMenuManager manager) {
        fillContextMenu(manager);
      }
    });

    ImageDiffView view = view();
    for (Role role : Role.values()) {
      Control scrollable = view.contentArea(role).scrollable();
      // One MenuManager creates a separate SWT menu for each role's scrollable.
      Menu menu = mgr.createContextMenu(scrollable);
      scrollable.setMenu(menu);
    }
  }

  /**
   * Create the common actions, then add the image-specific ones.
   */
  @Override
  protected void makeActions() {
    super.makeActions();
    ImageDiffView view = view();

    addAction(new ShowInAction(view, UIMsg.constructedKeyBundle()));
    addAction(new ImagePrefsAction(view));
  }

  @Override
  public ImageDiffView view() {
    // Relies on the base controller's view being an ImageDiffView.
    return (ImageDiffView) super.view();
  }
}
