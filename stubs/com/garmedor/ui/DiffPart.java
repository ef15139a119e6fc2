// Stand-in for the host application's parts of a highlighted difference.
package com.garmedor.ui;

/**
 * Where a difference color is used.
 */
public enum DiffPart {
   BORDER, BG
}
