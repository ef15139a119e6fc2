/*
 * Represents an image zoom setting that is either a named preset (fit, fit width, fit height, 1:1)
 * or a fixed Scale, and resolves presets into concrete scales for a given image and target size. A
 * static block builds ordered sets of predefined zooms from FACTORS, which feed the choice lists
 * and the zoomIn/zoomOut stepping. The same block builds a piecewise linear mapping between scales
 * and integers, which scaleToInt and zoomFromInt use in opposite directions. All ordering goes
 * through one comparator, and equality compares the scale when there is one, otherwise the preset.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.image.internal.ImageInfo;
import com.garmedor.image.internal.Scale;
import com.garmedor.image.internal.common.IFunctionInt;
import com.garmedor.image.internal.common.PiecewiseLinearFunctionInt;
import com.deltopia.StringUtil;

import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

final class Zoom implements Comparable<Zoom> {

	enum Preset {

		ACTUAL_SIZE("1:1"), FIT("Fit"), FIT_HEIGHT("Fit Height"),
		FIT_WIDTH("Fit Width");

		/**
		 * Matches str exactly and case-sensitively against each description, so "Fit Width"
		 * matches but "fit width" yields null, which Zoom.fromString takes as the cue to parse a
		 * number instead.
		 */
		public static Preset fromString(final String str) {
			assert !StringUtil.isEmpty(str);

			for (final Preset preset : Preset.values()) {
				if (preset.description.equals(str)) {
					return preset;
				}
			} // for

			return null;
		}

		private final String description;

		private Preset(final String _description) {
			description = _description;
		}

		@Override
		public String toString() {
			return description;
		}
	}

	/**
	 * Puts every zoom without a scale before every zoom with one. Scaled zooms order by
	 * Scale.compareTo and scale-less presets by description text, so Fit sorts before Fit Height
	 * and Fit Width. The 1:1 preset has a scale, so it sorts among the numeric zooms. The TreeSets
	 * built on this comparator treat a result of 0 as a duplicate.
	 */
	private static class ZoomComparator implements Comparator<Zoom> {

		@Override
		public int compare(final Zoom o1, final Zoom o2) {
			final int ret;

			if (o1.scale != null) {

				if (o2.scale != null) {
					ret = o1.scale.compareTo(o2.scale);
				} else {
					ret = 1;
				}

			} else {

				if (o2.scale == null) {
					ret = o1.preset.description.compareTo(o2.preset.description);
				} else {
					ret = -1;
				}

			}

			return ret;
		}
	}

	/**
	 * Turns scale values into the integers used with FUNCTION_INT; 0.1 becomes 100 and 16.0
	 * becomes 16000.
	 */
	private static final double COEFF_INT = 1000.0;
	private static final DecimalFormat _DECIMAL = new DecimalFormat();
	public static final Zoom ACTUAL_SIZE = new Zoom(Scale.NO);
	private static final double[] COARSE_FACTORS = { 0.25, 0.5, 1.0, 2.0, 4.0, 8.0, 16.0 };
	private static final ZoomComparator COMPARATOR = new ZoomComparator();
	private static final double[] FACTORS = { 0.1, 0.25, 0.5, 0.75, 1.0, 1.25, 1.5, 1.75, 2.0, 4.0, 8.0, 16.0 };
	public static final Zoom FIT_IMAGE = fromPreset(Preset.FIT);
	private static final IFunctionInt FUNCTION_INT;
	private static final Set<Zoom> LIST_ALL;
	private static final TreeSet<Zoom> LIST_REAL;
	private static final Set<Zoom> LIST_REAL_ROUGH;
	public static final Zoom MAX;
	public static final Zoom MIN;
	static {
		// Arrays.binarySearch below needs ascending order, otherwise coarse factors could be
		// missed.
		Arrays.sort(COARSE_FACTORS);

		final TreeSet<Zoom> tmpReal = new TreeSet<Zoom>(COMPARATOR);
		LIST_ALL = new TreeSet<Zoom>(COMPARATOR);
		final TreeSet<Zoom> tmpRealRough = new TreeSet<Zoom>(COMPARATOR);

		for (final Preset preset : Preset.values()) {
			LIST_ALL.add(new Zoom(preset));
		} // for preset

		final int N_FACTORS = FACTORS.length;

		for (int idx = 0; idx < N_FACTORS; ++idx) {
			final double factor = FACTORS[idx];
			final Zoom zoom = new Zoom(factor);
			tmpReal.add(zoom);
			LIST_ALL.add(zoom);

			if (Arrays.binarySearch(COARSE_FACTORS, factor) >= 0) {
				tmpRealRough.add(zoom);
			}
		} // for factors

		LIST_REAL = tmpReal;
		LIST_REAL_ROUGH = Collections.unmodifiableSet(tmpRealRough);

		MIN = tmpReal.first();
		MAX = tmpReal.last();

		final int max = (int) (MAX.getScale().getValueAsDouble() * COEFF_INT);
		final int min = (int) (MIN.getScale().getValueAsDouble() * COEFF_INT);
		final int actual = (int) (ACTUAL_SIZE.getScale().getValueAsDouble() * COEFF_INT);

		// Builds the integer mapping through three points: 1 to min (100), 500 to the ACTUAL_SIZE
		// scale times 1000, and 1000 to max (16000).
		FUNCTION_INT = new PiecewiseLinearFunctionInt(1, min, 500, actual, 1000, max);
	}

	public static Zoom fromPreset(final Preset preset)
			throws NullPointerException {

		if (preset == null) {
			throw new NullPointerException("preset");
		}

		return new Zoom(preset);
	}

	public static Zoom fromScale(final Scale scale)
			throws NullPointerException {

		if (scale == null) {
			throw new NullPointerException("scale");
		}

		return new Zoom(scale);
	}

	/**
	 * Tries preset descriptions first; otherwise parses a leading number as a percentage, so "150"
	 * or the display name "150%" gives a scale of 1.5. DecimalFormat.parse may stop before the end
	 * of the text, and a ParseException becomes an IllegalArgumentException.
	 */
	public static Zoom fromString(final String zoom)
			throws IllegalArgumentException {

		final Preset preset = Preset.fromString(zoom);

		if (preset != null) {
			return new Zoom(preset);
		}

		try {
			final Number number = _DECIMAL.parse(zoom);
			return new Zoom(number.doubleValue() / 100.0);
		} catch (final ParseException ex) {
			throw new IllegalArgumentException("Cannot parse zoom from:  "
					+ zoom, ex);
		} // try catch
	}

	public static final Zoom[] getListPredefinedAll() {
		return LIST_ALL.toArray(new Zoom[LIST_ALL.size()]);
	}

	public static final String[] getListPredefinedAllAsStr() {

		final String[] ret = new String[LIST_ALL.size()];
		int idx = 0;

		for (final Zoom zoom : LIST_ALL) {
			ret[idx++] = zoom.displayName();
		}

		return ret;
	}

	public static final Collection<Zoom> getListPredefinedScale() {
		return Collections.unmodifiableSet(LIST_REAL);
	}

	public static final String[] getListPredefinedScaleAsStr() {

		final String[] ret = new String[LIST_REAL.size()];
		int idx = 0;

		for (final Zoom zoom : LIST_REAL) {
			ret[idx++] = zoom.displayName();
		}

		return ret;
	}

	public static final Collection<Zoom> getListPredefinedScaleRough() {
		return LIST_REAL_ROUGH;
	}

	/**
	 * Walks LIST_REAL in ascending order. Step 0 returns the equal entry, or null once past it. A
	 * positive step returns the first entry strictly above zoom, or null from 16.0 up. A negative
	 * step returns the last entry below zoom, null at or below 0.1, and 16.0 when zoom exceeds
	 * every entry. For a zoom of 0.6, -1 gives 0.5 and +1 gives 0.75.
	 */
	private static final Zoom getPredefined(final Zoom zoom, int step) {
		assert zoom != null;
		assert zoom.hasScale();

		Zoom prev = null;

		for (final Iterator<Zoom> iterator = LIST_REAL.iterator(); iterator
				.hasNext();) {
			final Zoom candidate = iterator.next();
			final int compare = candidate.compareTo(zoom);

			if (step == 0) {

				if (compare == 0) {
					return candidate;
				} else {

					if (compare > 0) {
						return null;
					}
				}

			} else {

				if (step < 0) {

					if (compare >= 0) {
						return prev;
					} else {

						if (!iterator.hasNext()) {
							return candidate;
						}
					}

				} else { // step > 0

					if (compare > 0) {
						return candidate;
					}
				}
			} // ifelse step

			prev = candidate;
		} // for

		return null;
	}

	private static int scaleToInt(final Scale scale) {
		assert scale != null;

		return FUNCTION_INT.getX((int) (scale.getValueAsDouble() * COEFF_INT));
	}

	/**
	 * Rejects zero and negative values before the lookup, then divides getY of the value by
	 * COEFF_INT to get the scale.
	 */
	public static Zoom zoomFromInt(final int value)
			throws IllegalArgumentException {

		if (value <= 0) {
			throw new IllegalArgumentException("Non-positive zoom");
		}

		return fromScale(Scale.create(FUNCTION_INT.getY(value) / COEFF_INT));
	}

	private final String name;

	private final Preset preset;

	private final Scale scale;

	private Zoom(final double dbl) {
		this(Scale.create(dbl));
	}

	/**
	 * Only the 1:1 preset receives a scale, Scale.NO, so it acts like a numeric zoom in
	 * comparison, equality and getScaleFor while keeping its description as name.
	 */
	private Zoom(final Preset _preset) {
		if (_preset == null) {
			throw new NullPointerException("preset");
		}

		preset = _preset;
		scale = (Preset.ACTUAL_SIZE == preset ? Scale.NO : null);
		name = preset.description;
	}

	/**
	 * Formats the name as a percentage with up to two decimals: 0.25 gives "25%" and 0.125 gives
	 * "12.5%".
	 */
	private Zoom(final Scale _scale) {
		if (_scale == null) {
			throw new NullPointerException("scale");
		}

		preset = null;
		scale = _scale;
		_DECIMAL.setMaximumFractionDigits(2);
		name = _DECIMAL.format(100.0 * _scale.getValueAsDouble()) + "%";
	}

	@Override
	public int compareTo(final Zoom other) {
		if (other == null) {
			throw new NullPointerException("zoom");
		}

		return COMPARATOR.compare(this, other);
	}

	public String displayName() {
		return name;
	}

	/**
	 * Compares scales when this zoom has one, otherwise requires the same preset; hashCode follows
	 * the same split.
	 */
	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass())
			return false;

		final Zoom other = (Zoom) obj;

		if (hasScale()) {

			if (!scale.equals(other.scale)) {
				return false;
			}

		} else {

			if (preset != other.preset) {
				return false;
			}

		}

		return true;
	}

	public Scale getScale() throws IllegalStateException {

		if (!hasScale()) {
			throw new IllegalStateException("Cannot use zoom " + this);
		}

		return scale;
	}

	public int getScaleAsInt() throws IllegalStateException {
		return scaleToInt(getScale());
	}

	public Scale getScaleFor(final ImageInfo info,
			final Dimension clientArea) throws NullPointerException {

		return getScaleFor(info.width, info.height, clientArea.width, clientArea.height);
	}

	/**
	 * Rejects a non-positive target size even for scaled zooms, which then return their own scale
	 * whatever the image size. FIT uses both dimensions, FIT_HEIGHT and FIT_WIDTH only one; the
	 * 1:1 preset never reaches the switch because it has a scale.
	 */
	public Scale getScaleFor(final int imageWidth, final int imageHeight, final int targetWidth, final int targetHeight) {

		if (targetWidth <= 0 || targetHeight <= 0) {
			throw new IllegalArgumentException("Empty component " + targetWidth + 'x' + targetHeight);
		}

		final Scale ret;

		if (hasScale()) {
			ret = getScale();
		} else {

			switch (preset) {
				case FIT:
					ret = Scale.create(imageWidth, imageHeight, targetWidth, targetHeight);
					break;

				case FIT_HEIGHT:
					ret = Scale.create(imageHeight, targetHeight);
					break;

				case FIT_WIDTH:
					ret = Scale.create(imageWidth, targetWidth);
					break;

				default:
					throw new IllegalStateException("Invalid preset " + this);
			}
		}

		return ret;
	}

	public Zoom getZoomReal(int imageWidth, int imageHeight, int targetWidth,
			int targetHeight) {

		return (hasScale() ? this : new Zoom(getScaleFor(imageWidth,
				imageHeight, targetWidth, targetHeight)));
	}

	@Override
	public int hashCode() {
		return (hasScale() ? scale.hashCode() : preset.hashCode());
	}

	public boolean hasScale() {
		return (scale != null);
	}

	/**
	 * Drops a trailing percent sign so the result parses back through fromString to the same
	 * scale; preset names pass unchanged.
	 */
	@Override
	public String toString() {
		final String ret;

		if (name.endsWith("%")) {
			ret = name.substring(0, name.length() - 1);
		} else {
			ret = name;
		}

		return ret;
	}

	/**
	 * Returns the next larger predefined zoom, or null from 16.0 up; zoomOut likewise returns null
	 * at or below 0.1.
	 */
	public Zoom zoomIn() {
		return getPredefined(this, 1);
	}

	public Zoom zoomOut() {
		return getPredefined(this, -1);
	}
}
