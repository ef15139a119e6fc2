// Stand-in for the host application's preference access.
package com.garmedor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The application's one preference store, kept in the file named by the system property
 * "garmedor.prefs", else in ~/.garmedor/prefs.properties.
 */
public final class PrefUtil {

   private static PreferenceStore store;
   private static File            file;

   private PrefUtil() {
   }

   public static IPreferenceStore getGlobalPrefs() {
      return getPrefStore();
   }

   /** The store, created with the defaults of {@link PrefKey} and loaded from its file on first use */
   public static synchronized IPreferenceStore getPrefStore() {
      if (store == null) {
         final String path = System.getProperty("garmedor.prefs");
         file = path != null ? new File(path) : new File(System.getProperty("user.home"), ".garmedor/prefs.properties");
         store = new PreferenceStore(file.getPath());
         for (final PrefKey key : PrefKey.values()) {
            store.setDefault(key.toString(), String.valueOf(key.defaultValue()));
         }
         if (file.exists()) {
            try {
               store.load();
            } catch (final IOException e) {
               throw new UncheckedIOException(e);
            }
         }
      }
      return store;
   }

   /** Write the store to its file, creating the folder */
   static synchronized void save() throws IOException {
      getPrefStore();
      file.getAbsoluteFile().getParentFile().mkdirs();
      store.save();
   }
}
