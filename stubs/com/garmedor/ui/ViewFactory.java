// Stand-in for the host application's factory of comparison views.
package com.garmedor.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates the view of one kind of comparison.
 */
public abstract class ViewFactory {

   public abstract DiffView createDiffView(Composite parent, int flags);
}
