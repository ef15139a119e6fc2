/*
 * Holds the plug-in's labels as public static strings. The static initializer has NLS fill each
 * field from the bundle whose key equals the field's name.
 */
package com.garmedor.image.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Labels of the image plug-in, read from messages.properties beside this class.
 */
public final class Msg extends NLS {

   private static final String BUNDLE_NAME = "com.garmedor.image.internal.messages";

   public static String ImageDiffType_all;
   public static String ImageDiffType_conflicting;
   public static String ImageDiffType_different;
   public static String ImageDiffType_same;

   public static String ImageDashboard_show;
   public static String ImageDashboard_threshold;
   public static String ImageDashboard_zoom;
   public static String ImageDashboard_imageInfo;
   public static String ImageDashboard_fitImage;
   public static String ImageDashboard_actualSize;
   public static String ImageDashboard_showPanner;

   static {
      NLS.initializeMessages(BUNDLE_NAME, Msg.class);
   }

   /**
    * Private so the class is never instantiated; the labels are read through its static fields.
    */
   private Msg() {
   }
}
