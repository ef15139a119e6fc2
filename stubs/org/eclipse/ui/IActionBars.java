// Stand-in for the Eclipse workbench's action bars of a part.
package org.eclipse.ui;

import org.eclipse.jface.action.IStatusLineManager;

/**
 * The bars a part contributes actions to; here only the status line.
 */
public interface IActionBars {

   IStatusLineManager getStatusLineManager();
}
