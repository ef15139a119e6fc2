package com.garmedor.image.internal;

import java.awt.Rectangle;

import org.eclipse.swt.graphics.ImageData;

/**
 * The tiles that cover the clip of one request.
 */
public interface ITileList extends Iterable<ITileList.Tile> {

   /** One tile: its area in scaled-image pixels and its pixels, null until rendered. */
   interface Tile {

      Rectangle area();

      ImageData pixels();
   }
}
