// Stand-in for the Eclipse workbench's preference page type.
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

/**
 * A preference page the workbench creates from its registration.
 */
public interface IWorkbenchPreferencePage extends IPreferencePage {

   /** Called once after the page is created */
   void init(IWorkbench workbench);
}
