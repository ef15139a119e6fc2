// Stand-in for the host application's summary items on the status line.
package com.garmedor.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;

/**
 * The summary of a comparison on the status line of a view.
 */
public class SummaryStatusLineGroup {

   private final IActionBars actionBars;

   public SummaryStatusLineGroup(final Shell shell, final IActionBars actionBars) {
      this.actionBars = actionBars;
      addSummaryPanels();
   }

   public IActionBars actionBars() {
      return actionBars;
   }

   /** Show the summary items */
   protected void addSummaryPanels() {
      final IStatusLineManager manager = actionBars.getStatusLineManager();
      for (final IContributionItem item : manager.getItems()) {
         item.setVisible(true);
      }
      manager.update(true);
   }

   /** Plain: the items keep their texts. */
   public void updateSummary(final IDiffSummaryProvider provider, final IAction action, final boolean contentChanged) {
   }
}
