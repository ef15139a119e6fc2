/*
 * Status line group for image comparisons that shows no summary: each update hides every item in
 * the status line and refreshes it, whatever arguments it gets.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.ui.IDiffSummaryProvider;
import com.garmedor.ui.SummaryStatusLineGroup;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;

public class ImageSummaryStatusLineGroup extends SummaryStatusLineGroup
{
	public ImageSummaryStatusLineGroup(Shell shell, IActionBars actionBars)
	{
		super(shell, actionBars);
	}

	protected void addSummaryPanels()
	{
		// The null arguments are harmless because updateSummary does not read its parameters.
		updateSummary(null, null, false);
	}

	@Override
	public String toString()
	{
		String elementName = actionBars().getClass().getSimpleName();
		// Identifies the group by its own hash code and by the class name and hash code of its
		// action bars.
		return "Image (" + hashCode() + ") " + elementName + " (" + actionBars().hashCode() + ')';
	}

	public void updateSummary(IDiffSummaryProvider diffView, IAction action, boolean contentChanged)
	{
		IStatusLineManager statusLineManager = actionBars().getStatusLineManager();
		for (IContributionItem item : statusLineManager.getItems())
			item.setVisible(false);
		statusLineManager.update(true);
	}
}
