package com.garmedor.image.internal;

/**
 * The pixels of one side for one kind of difference, rendered in tiles.
 */
public interface IImageProvider {

   ImageInfo info();

   ITileList requestTiles(ITileListener listener, Context context);

   void addTileListener(ITileListener listener);

   void removeTileListener(ITileListener listener);
}
