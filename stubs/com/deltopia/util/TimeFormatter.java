// Stand-in for the outside utility library's time formatter.
package com.deltopia.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats points in time for people.
 */
public final class TimeFormatter {

   private TimeFormatter() {
   }

   /** The short date and time of the given milliseconds since the epoch */
   public static String formatShort(final long millis) {
      return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(millis));
   }
}
