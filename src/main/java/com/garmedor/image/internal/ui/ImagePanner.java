/*
 * Draws a small overview of the image and outlines the part currently visible in the main view. A
 * left-button drag that starts inside that outline moves a preview outline and, on release, moves
 * the image; a drag that starts elsewhere moves the panner itself across its parent. Releasing
 * over the close box hides the panner, and a double click passes 0, 0 to moveImage. The mouse
 * handler and paint share the panning flag and the projection rectangle, and setSize must run
 * before painting or mouse tracking because it creates the close renderer.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.common.SwtGeometryUtil;
import com.garmedor.script.Role;
import com.deltopia.swt.Border;
import com.deltopia.swt.BorderDoubleLine;
import com.deltopia.swt.CloseRenderer;
import com.deltopia.swt.IVerticalScrollBarOwner;

import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagePanner extends ImageCanvasBase
{
	private static final Logger LOG = LoggerFactory.getLogger(ImagePanner.class);

	/**
	 * Cleared by the constructor probe when setting alpha fails; paint then skips its translucent
	 * overlays.
	 */
	boolean canAlpha = true;
	CloseRenderer closer;
	private final MouseHandler onMouse;
	private Border outlineMove;
	private Border outlineStill;
	private boolean panning = false;
	/**
	 * Projection rectangle in panner coordinates, captured on mouse down and shifted while
	 * dragging.
	 */
	private Rectangle rcProject = new Rectangle(0, 0, 0, 0);

	public ImagePanner(Composite parent, Role role, int style, IVerticalScrollBarOwner ownerScrollBar)
	{
		super(parent, role, style, true, ownerScrollBar);

		outlineStill = new BorderDoubleLine(getDisplay(), 2, 1, 0, 0);
		outlineMove = new BorderDoubleLine(getDisplay(), 2, 7, 0, 0);

		onMouse = new MouseHandler();
		addMouseListener(onMouse);
		addMouseMoveListener(onMouse);
		addMouseTrackListener(onMouse);
		// Probe whether the graphics context supports alpha
		GC gc = null;
		try
		{
			// A throwaway GC sets and restores alpha once; an SWTException means alpha drawing is
			// unavailable here.
			gc = new GC(this);
			int alpha = gc.getAlpha();
			gc.setAlpha(80);
			gc.setAlpha(alpha);
		}
		catch (SWTException e)
		{
			canAlpha = false;
			LOG.error("No alpha support: ", e);
		}
		finally
		{
			if (gc != null)
				gc.dispose();
		}
	}

	/**
	 * Takes the provider's visible rectangle for this role, shifts it by the canvas origin and
	 * clips it to the client rectangle; the result is empty when they do not overlap.
	 */
	private Rectangle calculateProjectionBounds()
	{
		Rectangle imageBounds = imageProvider().getVisibleRect(role);
		Point origin = getOrigin();
		imageBounds.translate(origin.x, origin.y);
		Rectangle rect = imageBounds.intersection(getClientRect());
		if (LOG.isDebugEnabled())
			LOG.debug("Projection " + rect);
		return rect;
	}

	@Override
	public void dispose()
	{
		// The borders are nulled after disposal so a second dispose call does nothing more.
		super.dispose();
		if (outlineStill != null)
		{
			outlineStill.dispose();
			outlineStill = null;
		}
		if (outlineMove != null)
		{
			outlineMove.dispose();
			outlineMove = null;
		}
	}

	@Override
	IImageRenderProviderPanner imageProvider()
	{
		return (IImageRenderProviderPanner) super.imageProvider();
	}

	/**
	 * Order matters: image, close box, drag outline (only while panning), the current projection
	 * outline, then the overlays. Any Throwable is logged instead of escaping the paint handler.
	 */
	@Override
	protected void paint(GC gc)
	{
		try
		{
			if (!hasImage())
				return;
			super.paint(gc);
	
			// Paint closer
			closer.drawClose(gc, getDisplay());
	
			// Paint project bounds
			if (panning && !rcProject.isEmpty())
				outlineMove.paintBorder(this, gc, rcProject);
	
			// Paint projection:
			Rectangle rect = calculateProjectionBounds();
			// Nothing more to draw when the visible area lies outside the panner.
			if (rect.isEmpty())
				return;
			outlineStill.paintBorder(this, gc, rect);
			if (canAlpha)
			{
				int oldAlpha = gc.getAlpha();
				Color oldBackground = gc.getBackground();
				// Color fragments
				gc.setAlpha(80);
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				Rectangle b = imageBounds();
				Region fillReg = new Region(getDisplay());
				Region clipReg = new Region(getDisplay());
				try
				{
					// Dims the image area outside the projection with dark gray at alpha 80 by
					// clipping to the image bounds minus the projection.
					fillReg.add(b.x, b.y, b.width, b.height);
					fillReg.subtract(rect.x, rect.y, rect.width, rect.height);
					gc.setClipping(fillReg);
					gc.fillRectangle(b.x, b.y, b.width, b.height);
	
					// Desaturate panner
					org.eclipse.swt.graphics.Rectangle rcClient = getOutermostClientArea(); 
					// Tints the client area outside the image with blue at alpha 30; the clip,
					// background and alpha are restored after both fills.
					clipReg.add(rcClient);
					clipReg.subtract(b.x, b.y, b.width, b.height);
					gc.setAlpha(30);
					gc.setClipping(clipReg);
					gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
					gc.fillRoundRectangle(
							rcClient.x, rcClient.y, 
							rcClient.width, rcClient.height, 
							BorderDoubleLine.ARC.x, BorderDoubleLine.ARC.y); 
				}
				finally
				{
					fillReg.dispose();
					clipReg.dispose();
				}
				gc.setClipping((Region) null);
				gc.setBackground(oldBackground);
				gc.setAlpha(oldAlpha);
			}
		}
		catch (Throwable e)
		{
			LOG.error("Error painting panner " + this, e);
		}
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		// Places an 18x18 close box 6 px from the top at the right edge; a width of 200 puts it at
		// x=182.
		closer = new CloseRenderer(new org.eclipse.swt.graphics.Rectangle(width - 18, 6, 18, 18));
	}

	/**
	 * x and y are deltas from the current location; the result is clamped so the panner stays
	 * inside the parent's client area.
	 */
	public void move(int x, int y)
	{
		Rectangle rcCanvas = SwtGeometryUtil.rectSwt2Awt(getParent().getClientArea());
		if (rcCanvas.isEmpty())
			return;
		org.eclipse.swt.graphics.Rectangle rcPanner = getBounds();
		// Trace: canvas 800x600 at 0,0, panner 200x150 at 590,440, move(20,20): x = max(0,
		// min(610, 600)) = 600, y = max(0, min(460, 450)) = 450.
		x = Math.max(rcCanvas.x, Math.min(rcPanner.x + x, rcCanvas.x + rcCanvas.width - rcPanner.width));
		y = Math.max(rcCanvas.y, Math.min(rcPanner.y + y, rcCanvas.y + rcCanvas.height - rcPanner.height));
		// When clamping leaves the panner where it was, the dock state is left unchanged.
		if (x == rcPanner.x && y == rcPanner.y)
		{
			if (LOG.isDebugEnabled())
				LOG.debug("Cannot move panner to : " + x + 'x' + y + " canvas=" + rcCanvas + ", panner=" + rcPanner);
			return;
		}
		setLocation(x, y);
		org.eclipse.swt.graphics.Point sizePanner = getSize();
		Point ptCorner = new Point(rcCanvas.x + rcCanvas.width - sizePanner.x,
				rcCanvas.y + rcCanvas.height - sizePanner.y - 15);
		// Docks when within 5 px of the canvas's lower right corner for this panner size, raised by
		// 15 px.
		boolean dock = x > ptCorner.x - 5 && y > ptCorner.y - 5;
		getImageFacade().setDockPanner(dock);
		if (LOG.isDebugEnabled())
			LOG.debug("Move panner to : " + x + 'x' + y + " canvas=" + rcCanvas + ", panner=" + rcPanner);
	}

	private class MouseHandler implements MouseListener, MouseMoveListener, MouseTrackListener
	{
		private final Point ptOffset = new Point(0, 0);
		private org.eclipse.swt.graphics.Point ptOldLocation = null;

		public void mouseDoubleClick(MouseEvent e)
		{
			getImageFacade().moveImage(0, 0);
		}

		/**
		 * The projection is recomputed for any button, but only a left press with an image starts
		 * a drag: inside the projection it pans the image, outside it moves the panner.
		 */
		public void mouseDown(MouseEvent event)
		{
			/*
			 * Calculate the current projected bounds if mouse pressed
			 */
			rcProject = calculateProjectionBounds();
			if (event.button == 1)
			{
				if (hasImage())
				{
					if (rcProject.contains(event.x, event.y))
					{
						panning = true;
						// Keeps the grab point relative to the projection's corner so the outline
						// does not jump under the cursor.
						ptOffset.x = event.x - rcProject.x;
						ptOffset.y = event.y - rcProject.y;
					}
					else
					{
						// Display coordinates are used because the panner itself moves during this
						// drag, which would shift local mouse coordinates.
						ptOldLocation = toDisplay(event.x, event.y);
						if (LOG.isDebugEnabled())
							LOG.debug("Start move panner: " + ptOldLocation);
					}
				}
			}
		}

		public void mouseEnter(MouseEvent event)
		{
			closer.setState(CloseRenderer.State.NORMAL);
			redrawClose();
		}

		public void mouseExit(MouseEvent e)
		{
			closer.setState(CloseRenderer.State.NONE);
			redrawClose();
		}

		public void mouseHover(MouseEvent e)
		{
		}

		public void mouseMove(MouseEvent event)
		{
			if (panning)
			{
				rcProject.x = event.x - ptOffset.x;
				rcProject.y = event.y - ptOffset.y;
				redraw();
			}
			else if (ptOldLocation != null)
			{
				org.eclipse.swt.graphics.Point ptMouse = toDisplay(event.x, event.y);
				// Each step sends only the change since the last event and then updates the stored
				// point, so deltas never add up twice.
				int dx = ptMouse.x - ptOldLocation.x;
				int dy = ptMouse.y - ptOldLocation.y;

				if (dx == 0 && dy == 0)
					return;

				ptOldLocation.x = ptMouse.x;
				ptOldLocation.y = ptMouse.y;
				getImageFacade().movePanner(dx, dy);
			}
			else
			{
				// With no drag active, this only tracks whether the close box is hot and repaints
				// it when that state changes.
				CloseRenderer.State closeState = closer.isInside(new org.eclipse.swt.graphics.Point(event.x, event.y))
						? CloseRenderer.State.HOT
						: CloseRenderer.State.NORMAL;
				if (closeState != closer.getState())
				{
					closer.setState(closeState);
					redrawClose();
				}
			}
		}

		public void mouseUp(MouseEvent e)
		{
			// Must run before panning is cleared, because updateMove acts only while panning is
			// set.
			updateMove(e);

			panning = false;
			ptOldLocation = null;
			// The close box is checked on every release, including the end of a drag.
			if (closer.isInside(new org.eclipse.swt.graphics.Point(e.x, e.y)))
				getImageFacade().showPanner(false, true);
		}

		private void redrawClose()
		{
			org.eclipse.swt.graphics.Rectangle bounds = closer.bounds();
			// Repaints only the close box area, without redrawing child controls.
			redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
		}

		private void updateMove(MouseEvent event)
		{
			if (panning)
			{
				if (LOG.isDebugEnabled())
					LOG.debug("Image move from panner: " + event);
				// Makes the projection's corner relative to the origin and divides it by the
				// relative scale to get image units; the negated result is passed to moveImage.
				Point ptLocation = rcProject.getLocation();
				Point origin = getOrigin();
				ptLocation.translate(-origin.x, -origin.y);

				Point ptImgOffset = imageProvider().getRelativeScale(role).divide(ptLocation);
				getImageFacade().moveImage(-ptImgOffset.x, -ptImgOffset.y);
			}
		}
	}
}
