// Stand-in for the Eclipse workbench.
package org.eclipse.ui;

/**
 * The workbench.
 */
public interface IWorkbench {
}
