// Stand-in for the host application's preference page that may edit a session's preferences.
package com.garmedor.ui.dialogs;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;

/**
 * A preference page on a given store.
 */
public abstract class SessionPrefPage extends PreferencePage {

   protected SessionPrefPage(final IPreferenceStore store) {
      setPreferenceStore(store);
   }

   /** False: the page edits the global preferences. */
   protected boolean sessionMode() {
      return false;
   }
}
