// Stand-in for the host application's working copy of preferences for a preference page.
package com.garmedor.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A working copy of some keys of a parent store: a page edits the copy, and {@link #propagate()}
 * writes it back to the parent.
 */
public class OverlayPrefStore {

   public static final String BOOLEAN = "boolean";

   private final IPreferenceStore        parent;
   private final OverlayKey[]            keys;
   private final PreferenceStore         store  = new PreferenceStore();
   private final IPropertyChangeListener follow = new IPropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent event) {
         parentChanged(event);
      }
   };

   public OverlayPrefStore(final IPreferenceStore parent, final OverlayKey[] keys) {
      this.parent = parent;
      this.keys = keys;
   }

   /** Copy the parent's change of a key */
   private void parentChanged(final PropertyChangeEvent event) {
      for (final OverlayKey k : keys) {
         if (k.key.equals(event.getProperty())) {
            store.setValue(k.key, parent.getString(k.key));
         }
      }
   }

   /** Copy the keys' values and defaults from the parent */
   public void load() {
      for (final OverlayKey k : keys) {
         store.setDefault(k.key, parent.getDefaultString(k.key));
         store.setValue(k.key, parent.getString(k.key));
      }
   }

   /** Follow the parent's changes of the keys */
   public void start() {
      parent.addPropertyChangeListener(follow);
   }

   public void stop() {
      parent.removePropertyChangeListener(follow);
   }

   public void loadDefaults() {
      for (final OverlayKey k : keys) {
         store.setToDefault(k.key);
      }
   }

   /** Write the values to the parent, which tells its listeners of the changes */
   public void propagate() {
      for (final OverlayKey k : keys) {
         parent.setValue(k.key, store.getString(k.key));
      }
   }

   public void setValue(final String key, final int value) {
      store.setValue(key, value);
   }

   public void setValue(final String key, final boolean value) {
      store.setValue(key, value);
   }

   public int getInt(final String key) {
      return store.getInt(key);
   }

   public boolean getBoolean(final String key) {
      return store.getBoolean(key);
   }

   /**
    * A key of the overlay. Values are copied as strings, which serves every type.
    */
   public static class OverlayKey {

      final String key;

      public OverlayKey(final String type, final String key) {
         this.key = key;
      }
   }
}
