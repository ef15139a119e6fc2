// Stand-in for the outside utility library's dialog layout helpers.
package com.deltopia.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Builds the common parts of dialog and preference pages.
 */
public final class DialogUtil {

   /** Width of one indent level in pixels */
   private static final int INDENT = 20;

   private DialogUtil() {
   }

   /** A composite of one column without margins that fills its parent's width */
   public static Composite createPageComposite(final Composite parent) {
      return createIndentComposite(parent, 1, 0);
   }

   /** Adds an empty row */
   public static void insertSpace(final Composite parent) {
      new Label(parent, SWT.NONE);
   }

   /**
    * A composite of the given columns without margins that fills its parent's width, indented by
    * indent levels.
    */
   public static Composite createIndentComposite(final Composite parent, final int columns, final int indent) {
      final Composite composite = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout(columns, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      composite.setLayout(layout);
      final GridData data = new GridData(GridData.FILL_HORIZONTAL);
      data.horizontalIndent = indent * INDENT;
      composite.setLayoutData(data);
      return composite;
   }
}
