package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ITileList;
import com.garmedor.image.internal.ITileListener;
import com.garmedor.script.Role;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Renders the image of a role at the scale of one kind of canvas.
 */
interface IImageRenderProvider {

   void addTileListener(Role role, ITileListener listener) throws NullPointerException;

   void removeTileListener(Role role, ITileListener listener) throws NullPointerException;

   /** Size of the image after scaling */
   Dimension displaySize(Role role);

   /** Size of the largest image of all roles after scaling */
   Dimension largestSize(Role role);

   ITileList requestTiles(ITileListener listener, Role role, Rectangle clip, Point textOffset);
}
