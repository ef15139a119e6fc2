package com.garmedor.image.internal;

/**
 * Told of each tile that a worker thread finished rendering; called off the UI thread.
 */
public interface ITileListener {

   void tileRendered(ITileList.Tile tile);
}
