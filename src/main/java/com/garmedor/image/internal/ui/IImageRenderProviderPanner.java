package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.Scale;
import com.garmedor.script.Role;

import java.awt.Rectangle;

/**
 * The panner's render provider: it also knows where the main canvas's visible part lies.
 */
interface IImageRenderProviderPanner extends IImageRenderProvider {

   /** Panner scale divided by main scale */
   Scale getRelativeScale(Role role);

   /** The part of the image visible in the main canvas, in panner pixels */
   Rectangle getVisibleRect(Role role);
}
