// Stand-in for the host application's controller of a comparison view.
package com.garmedor.ui;

import com.garmedor.script.Role;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;

/**
 * The actions, context menu and status line of a {@link DiffView}.
 */
public class DiffController {

   private final Map<String, IAction> actions    = new HashMap<String, IAction>();
   private final StatusLineManager    statusLine = new StatusLineManager();
   private final IActionBars          actionBars = new IActionBars() {
      @Override
      public IStatusLineManager getStatusLineManager() {
         return statusLine;
      }
   };
   private DiffView                   view;

   public DiffController() {
      // The host's summary items
      for (final String name : new String[] { "Changes", "Conflicts" }) {
         final StatusLineContributionItem item = new StatusLineContributionItem(name);
         item.setText(name + ": 0");
         statusLine.add(item);
      }
   }

   void init(final DiffView diffView) {
      view = diffView;
      makeActions();
      installContextMenu();
      createSummaryPanels();
   }

   public IShellProvider window() {
      final Composite root = view.rootComposite();
      return new IShellProvider() {
         @Override
         public Shell getShell() {
            return root.getShell();
         }
      };
   }

   /** The bars over the status line under the view */
   public IActionBars getActionBars() {
      return actionBars;
   }

   protected void makeActions() {
   }

   public void addAction(final IAction action) {
      actions.put(action.getId(), action);
   }

   public IAction getAction(final String id) {
      return actions.get(id);
   }

   /** Add a submenu, labelled from {@link UIMsg} by the id, holding the action of that id */
   public void addMenu(final IMenuManager manager, final String id) {
      final MenuManager menu = new MenuManager(UIMsg.constructedKeyBundle().getString(id), id);
      menu.add(getAction(id));
      manager.add(menu);
   }

   /** One context menu, filled by {@link #fillContextMenu(IMenuManager)} when shown, on every pane */
   public void installContextMenu() {
      final MenuManager manager = new MenuManager();
      manager.setRemoveAllWhenShown(true);
      manager.addMenuListener(new IMenuListener() {
         @Override
         public void menuAboutToShow(final IMenuManager menu) {
            fillContextMenu(menu);
         }
      });
      for (final Role role : view.roles()) {
         final Control control = view.scrollable(role);
         control.setMenu(manager.createContextMenu(control));
      }
   }

   protected void fillContextMenu(final IMenuManager manager) {
   }

   protected SummaryStatusLineGroup createSummaryPanels() {
      return new SummaryStatusLineGroup(window().getShell(), getActionBars());
   }

   public DiffView view() {
      return view;
   }
}
