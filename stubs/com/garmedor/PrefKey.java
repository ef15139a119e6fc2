// Stand-in for the host application's preference keys.
package com.garmedor;

/**
 * The image view's preferences, each with its default; toString() is the key in the store.
 */
public enum PrefKey {
   I_EXPAND_INFO_PANEL("image.expandInfoPanel", true),
   I_SHOW_COMBO_SEL("image.showComboSel", 0),
   I_SHOW_PANNER("image.showPanner", true),
   I_SHOW_SINGLE_PANNER("image.showSinglePanner", false),
   I_THRESHOLD_FACTOR("image.thresholdFactor", 0),
   I_ZOOM_FACTOR("image.zoomFactor", "Fit");

   private final String key;
   private final Object defaultValue;

   PrefKey(final String key, final Object defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
   }

   public Object defaultValue() {
      return defaultValue;
   }

   @Override
   public String toString() {
      return key;
   }
}
