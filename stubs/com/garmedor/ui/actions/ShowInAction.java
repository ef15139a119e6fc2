// Stand-in for the host application's action that shows a compared file elsewhere.
package com.garmedor.ui.actions;

import com.garmedor.ui.DiffView;

import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;

/**
 * Plain: shows the path of the file in the pane that has focus on the status line.
 */
public class ShowInAction extends Action {

   private final DiffView view;

   public ShowInAction(final DiffView view, final ResourceBundle bundle) {
      super(bundle.getString("showIn.path"));
      setId("showIn");
      this.view = view;
   }

   @Override
   public void run() {
      final String path = view.doc(view.focusedRole()).resource().getPath();
      view.controller().getActionBars().getStatusLineManager().setMessage(path);
   }
}
