// Stand-in for the Eclipse workbench's preference dialog type.
package org.eclipse.ui.preferences;

/**
 * A container of preference pages that can switch to another page.
 */
public interface IWorkbenchPreferenceContainer {

   /** Shows the page of the given id, handing it the data; false if there is no such page */
   boolean openPage(String preferencePageId, Object data);
}
