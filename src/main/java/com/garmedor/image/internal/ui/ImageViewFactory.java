/*
 * View factory that creates an ImageDiffView with the given parent and flags.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.ui.ViewFactory;

import org.eclipse.swt.widgets.Composite;

public class ImageViewFactory extends ViewFactory
{
	@Override
	public ImageDiffView createDiffView(Composite parent, int flags)
	{
		return new ImageDiffView(parent, flags);
	}
}
