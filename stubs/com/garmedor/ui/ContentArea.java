// Stand-in for the host application's pane of one role.
package com.garmedor.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scrollable;

/**
 * The content of one role in a DiffView.
 */
public abstract class ContentArea extends Composite {

   protected ContentArea(final Composite parent, final int style) {
      super(parent, style);
   }

   /** The control that scrolls the role's content */
   public abstract Scrollable scrollable();
}
