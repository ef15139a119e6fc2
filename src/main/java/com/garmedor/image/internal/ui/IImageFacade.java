package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.common.operation.ImageDeltaKind;

/**
 * What the canvases and the dashboard ask of the image view.
 */
interface IImageFacade {

   void canvasSizeChanged();

   /** Set the origin of every main canvas; dx and dy are the negated scroll position. */
   void moveImage(int dx, int dy);

   void movePanner(int dx, int dy);

   void setDockPanner(boolean isDock);

   void setThreshold(int newThreshold);

   void showPanner(boolean doShow, boolean updateUI);

   void showPixelsOfKind(ImageDeltaKind type);

   void zoomIn(boolean in);

   void zoomTo(Zoom newZoom);
}
