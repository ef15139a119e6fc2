/*
 * Shows a one-line summary of one side's image (format, date, file size, resolution, bit depth,
 * transparency) and marks the values that differ from the other sides. composeImageSummary fills
 * the shared fields map from the view's resource and image provider, then triggers a repaint. The
 * info canvas's paint listener draws those values left to right in the order fixed by
 * Field.fields(). isFieldDifferent compares each value with the other roles' values from the
 * view's dashboard. Until composeImageSummary has run, the map is empty and nothing but the
 * rounded frame is drawn.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.Relation;
import com.garmedor.image.internal.IImageProvider;
import com.garmedor.image.internal.ImageInfo;
import com.garmedor.resources.IResource;
import com.garmedor.script.Delta;
import com.garmedor.script.Role;
import com.garmedor.ui.DiffPart;
import com.deltopia.StringUtil;
import com.deltopia.util.OS;
import com.deltopia.util.SizeFormatter;
import com.deltopia.util.TimeFormatter;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ImageInfoPanel extends Composite
{
	/**
	 * Corner arc width and height shared by the panel frame and the highlight boxes around changed
	 * values.
	 */
	private static final Point ARC = new Point(7, 7);

	enum Field
	{
		DATE,
		DEPTH,
		FORMAT,
		RESOLUTION,
		SIZE,
		TRANSPARENCY;

		/**
		 * Fixed display order: FORMAT, DATE, SIZE, RESOLUTION, DEPTH, TRANSPARENCY, which differs
		 * from declaration order; the paint loop walks this set.
		 */
		private static final Set<ImageInfoPanel.Field> FIELDS;
		
		static
		{
			Set<Field> fields = new LinkedHashSet<Field>(values().length);
			fields.add(FORMAT);
			fields.add(DATE);
			fields.add(SIZE);
			fields.add(RESOLUTION);
			fields.add(DEPTH);
			fields.add(TRANSPARENCY);
			FIELDS = Collections.unmodifiableSet(fields);
		}

		public static Set<ImageInfoPanel.Field> fields()
		{
			return FIELDS;
		}
	}

	/**
	 * Current side's formatted values by field; a field that is missing or empty is skipped when
	 * drawing.
	 */
	Map<Field, String> fields = new Hashtable<Field, String>();
	public Canvas histogram;
	private ImageDiffView imgView;
	public Canvas info;
	private Role role;

	public ImageInfoPanel(Composite parent, int style)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);

		createInfoCanvas();

		// The panel grows horizontally only; its height is pinned by the hint, 22 px on OS X and
		// 24 elsewhere.
		GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		layoutData.heightHint = OS.OSX ? 22 : 24;
		setLayoutData(layoutData);
	}

	/**
	 * Must run before any value can be highlighted, since it sets the view and role that
	 * isFieldDifferent reads.
	 */
	public void composeImageSummary(ImageDiffView imageDiffView, Role role)
	{
		this.imgView = imageDiffView;
		this.role = role;
		
		IResource resource = imgView.doc(role).resource();
		IImageProvider imgProvider = imgView.imageProvider(role);
		// Values of an earlier call are dropped, so a side without resource or image shows none.
		fields.clear();
		if (resource != null && imgProvider != null)
		{
			ImageInfo imageInfo = imgProvider.info();
			fields.put(Field.FORMAT, imageInfo.format.displayName().toUpperCase());
			fields.put(Field.DATE, TimeFormatter.formatShort(resource.getLastModifiedTime()));
			fields.put(Field.SIZE, SizeFormatter.format(resource.getSize(), 2));
			Dimension size = imageInfo.getSize();
			// For example, a 640 by 480 image is shown as "640x480".
			fields.put(Field.RESOLUTION, size.width + "x" + size.height);
			// Pixel size comes from the color model, so a 24-bit model gives "24 bits".
			fields.put(Field.DEPTH, imageInfo.colorModel.getPixelSize() + " bits");
			// Throws IllegalArgumentException if the color model reports a transparency other than
			// the three ColorModel constants.
			fields.put(Field.TRANSPARENCY, getTransparencyName(imageInfo.colorModel.getTransparency()));
		}
		info.redraw();
	}

	void createHistogramCanvas()
	{
		// Create the histogram Canvas
		final int HISTOGRAM_STYLE = OS.OSX ? SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE : SWT.NONE;
		histogram = new Canvas(this, HISTOGRAM_STYLE);
		histogram.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		histogram.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				Rectangle rcBounds = histogram.getClientArea();
				String str = "Image parameters & histogram goes here.";
				GC gc = e.gc;
				Point ptString = gc.stringExtent(str);
				gc.drawString(str, (rcBounds.width - ptString.x) / 2, (rcBounds.height - ptString.y) / 2, true);
			}
		});

		histogram.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
	}

	void createInfoCanvas()
	{
		// Create the summary Canvas
		final int style = OS.OSX ? SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE : SWT.NONE;
		info = new Canvas(this, style);
		info.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));

		final Display display = getDisplay();
		info.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		info.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		info.addPaintListener(new PaintListener()
		{
			// Draws a 1 px gray rounded outline around the panel's client area, then fills the
			// inside with the GC's current background; the foreground is restored afterwards.
			private void drawBackground(GC gc)
			{
				Color fg = gc.getForeground();
				Rectangle rect = getClientArea();
				gc.setForeground(display.getSystemColor(SWT.COLOR_GRAY));
				gc.drawRoundRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1, ARC.x, ARC.y);
				gc.setForeground(fg);
				Color bg = gc.getBackground();
				gc.fillRoundRectangle(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2, ARC.x, ARC.y);
				gc.setBackground(bg);
			}

			// Advances ptPos.x by the text width only when a value is drawn, so the caller's
			// shared cursor moves across the row.
			private void drawField(GC gc, Field field, Point ptPos)
			{
				String text = fields.get(field);
				if (!StringUtil.isEmpty(text))
				{
					Point ptSize = gc.stringExtent(text);
					// The value is non-empty here, which keeps isFieldDifferent's equals call off
					// a null value.
					if (isFieldDifferent(field))
						drawFieldBackground(gc, ptPos.x, ptPos.y, ptSize.x, ptSize.y);
					gc.drawString(text, ptPos.x, ptPos.y, true);
					ptPos.x += ptSize.x;
				}
			}

			// The outline reaches 2 px beyond the text on each side and the fill starts 1 px out,
			// so the fill sits inside the border; both colors are the view's CHANGED colors.
			private void drawFieldBackground(GC gc, int x, int y, int width, int height)
			{
				Color fg = gc.getForeground();
				gc.setForeground(imgView.diffColor().colorFor(Delta.Kind.CHANGED, DiffPart.BORDER));
				gc.drawRoundRectangle(x - 2, y - 2, width + 4, height + 4, ARC.x, ARC.y);
				gc.setForeground(fg);

				Color bg = gc.getBackground();
				gc.setBackground(imgView.diffColor().colorFor(Delta.Kind.CHANGED, DiffPart.BG));
				gc.fillRoundRectangle(x - 1, y - 1, width + 3, height + 3, ARC.x, ARC.y);
				gc.setBackground(bg);
			}

			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				drawBackground(gc);

				// Layout trace: with FORMAT 40 px wide and DATE 90 px, FORMAT is drawn at x=6,
				// DATE at 6+40+30=76, and SIZE at 76+90+30=196. A missing field still adds 30 px
				// of gap.
				Point ptPos = new Point(6, 4);
				final int SPACE_X = 30;
				for (Field field : Field.fields())
				{
					drawField(gc, field, ptPos);
					ptPos.x += SPACE_X;
				}
			}
		});
	}

	/**
	 * Returns null for a field not set by the last composeImageSummary call.
	 */
	public String fieldValue(Field field)
	{
		return fields.get(field);
	}

	private String getTransparencyName(int transparency)
	{
		switch (transparency)
		{
		case ColorModel.OPAQUE:
			return "Opaque";
		case ColorModel.BITMASK:
			return "Transparent";
		case ColorModel.TRANSLUCENT:
			return "Translucent";
		default:
			throw new IllegalArgumentException("transparency");
		}
	}

	/**
	 * True as soon as any other role's summary value differs from this side's; a missing value on
	 * the other side counts as different. Which roles are compared depends on whether the view is
	 * three-way.
	 */
	boolean isFieldDifferent(Field field)
	{
		boolean bDifferent = false;
		String value = fields.get(field);
		for (Role role : Relation.others(this.role, imgView.isThreeWay()))
		{
			String otherValue = imgView.dashboard().summaryField(role, field);
			if (!value.equals(otherValue))
			{
				bDifferent = true;
				break;
			}
		}
		return bDifferent;
	}
}
