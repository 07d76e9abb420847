package com.ralrora.scm.tools;

/**
 * This class contains proportional and additive constraints for positioning one
 * component relative to others in the container.
 * 
 * @see ProportionalLayout
 */

public class ProportionalLayoutConstraints {
	/**
	 * Ratios are fractions of the container's inner width or height; pixel offsets are added after
	 * scaling. No range is enforced, so values below 0 or above 1 place edges outside the
	 * container.
	 */
	private double hStartRatio;
	private double hEndRatio;
	private double vStartRatio;
	private double vEndRatio;

	private int hStartPixels;
	private int hEndPixels;
	private int vStartPixels;
	private int vEndPixels;

	/**
	 * Constructs a new ProportionalLayoutConstraints object with pixel
	 * constraints only. Each value is an offset, in pixels, from the left or
	 * top of the container; all ratios are 0.
	 * 
	 * @param hStartPixels
	 *            Horizontal offset, in pixels, of the start of the component
	 * @param vStartPixels
	 *            Vertical offset, in pixels, of the start of the component
	 * @param hEndPixels
	 *            Horizontal offset, in pixels, of the end of the component
	 * @param vEndPixels
	 *            Vertical offset, in pixels, of the end of the component
	 */
	public ProportionalLayoutConstraints(int hStartPixels, int vStartPixels,
			int hEndPixels, int vEndPixels) {
		// Pixel-only constraints position edges at fixed offsets from the left or top regardless
		// of container size.
		this(0.0, hStartPixels, 0.0, vStartPixels, 0.0, hEndPixels, 0.0,
				vEndPixels);
	}

	/**
	 * Constructs a new ProportionalLayoutConstraints object with proportional
	 * constraints only. Each value is a fraction of the container's width or
	 * height, measured from the left or top: 0 is the left or top, .5 the
	 * center and 1 the right or bottom. All pixel offsets are 0.
	 * 
	 * @param hStartRatio
	 *            Proportional horizontal distance from the left of the
	 *            container for the start of the component
	 * @param vStartRatio
	 *            Proportional vertical distance from the top of the container
	 *            for the start of the component
	 * @param hEndRatio
	 *            Proportional horizontal distance from the left of the
	 *            container for the end of the component
	 * @param vEndRatio
	 *            Proportional vertical distance from the top of the container
	 *            for the end of the component
	 */
	public ProportionalLayoutConstraints(double hStartRatio,
			double vStartRatio, double hEndRatio, double vEndRatio) {
		// Ratio-only constraints scale fully with the container; for example 0, 0, 1, 1 fills the
		// whole inner area.
		this(hStartRatio, 0, vStartRatio, 0, hEndRatio, 0, vEndRatio, 0);
	}

	/**
	 * Constructs a new ProportionalLayoutConstraints object combining
	 * proportional and pixel constraints. Each position is the ratio times the
	 * container's width or height, plus the pixel offset.
	 * 
	 * @param hStartRatio
	 *            Proportional horizontal distance from the left of the
	 *            container for the start of the component
	 * @param hStartPixels
	 *            Pixel offset added to the horizontal start of the component
	 * @param vStartRatio
	 *            Proportional vertical distance from the top of the container
	 *            for the start of the component
	 * @param vStartPixels
	 *            Pixel offset added to the vertical start of the component
	 * @param hEndRatio
	 *            Proportional horizontal distance from the left of the
	 *            container for the end of the component
	 * @param hEndPixels
	 *            Pixel offset added to the horizontal end of the component
	 * @param vEndRatio
	 *            Proportional vertical distance from the top of the container
	 *            for the end of the component
	 * @param vEndPixels
	 *            Pixel offset added to the vertical end of the component
	 */
	public ProportionalLayoutConstraints(double hStartRatio,
			int hStartPixels, double vStartRatio, int vStartPixels,
			double hEndRatio, int hEndPixels, double vEndRatio, int vEndPixels) {
		this.hStartRatio = hStartRatio;
		this.vStartRatio = vStartRatio;
		this.hEndRatio = hEndRatio;
		this.vEndRatio = vEndRatio;

		this.hStartPixels = hStartPixels;
		this.vStartPixels = vStartPixels;
		this.hEndPixels = hEndPixels;
		this.vEndPixels = vEndPixels;
	}

	/**
	 * Returns the pixel offset added to the horizontal end position of the
	 * component.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public int getHEndPixels() {
		return hEndPixels;
	}

	/**
	 * Returns the proportional horizontal distance from the left side of the
	 * container for the component end position.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public double getHEndRatio() {
		return hEndRatio;
	}

	/**
	 * Returns the pixel offset added to the horizontal start position of the
	 * component.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public int getHStartPixels() {
		return hStartPixels;
	}

	/**
	 * Returns the proportional horizontal distance from the left side of the
	 * container for the component start position.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public double getHStartRatio() {
		return hStartRatio;
	}

	/**
	 * Returns the pixel offset added to the vertical end position of the
	 * component.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public int getVEndPixels() {
		return vEndPixels;
	}

	/**
	 * Returns the proportional vertical distance from the top of the container
	 * for the component end position.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public double getVEndRatio() {
		return vEndRatio;
	}

	/**
	 * Returns the pixel offset added to the vertical start position of the
	 * component.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public int getVStartPixels() {
		return vStartPixels;
	}

	/**
	 * Returns the proportional vertical distance from the top of the container
	 * for the component start position.
	 * 
	 * @see #ProportionalLayoutConstraints
	 */
	public double getVStartRatio() {
		return vStartRatio;
	}

	/**
	 * Lists the fields as start then end, each ratio before its pixels, for debugging output.
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();

		s.append(getClass().getName() + " [ ");
		s.append("hStartRatio: " + hStartRatio + ", ");
		s.append("hStartPixels: " + hStartPixels + ", ");

		s.append("vStartRatio: " + vStartRatio + ", ");
		s.append("vStartPixels: " + vStartPixels + ", ");

		s.append("hEndRatio: " + hEndRatio + ", ");
		s.append("hEndPixels: " + hEndPixels + ", ");

		s.append("vEndRatio: " + vEndRatio + ", ");
		s.append("vEndPixels: " + vEndPixels + " ]");

		return String.valueOf(s);
	}
}
