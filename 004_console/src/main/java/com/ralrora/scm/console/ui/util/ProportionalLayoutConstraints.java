/*
 * Holds eight values, fixed at construction, that place a component for ProportionalLayout: for
 * each of the four edges, a fraction of the parent's inner width or height and a pixel offset
 * added to it.
 */
package com.ralrora.scm.console.ui.util;

public class ProportionalLayoutConstraints {

    private double hStartRatio;
    private double hEndRatio;
    private double vStartRatio;
    private double vEndRatio;
    private int hStartPixels;
    private int hEndPixels;
    private int vStartPixels;
    private int vEndPixels;

    /**
     * Pixel-only form with all ratios zero, so edges are measured from the inner top-left: (10,
     * 20, 110, 60) gives a 100 by 40 area at 10,20.
     */
    public ProportionalLayoutConstraints(int hStartPixels, int vStartPixels, int hEndPixels,
            int vEndPixels) {
        this(0.0, hStartPixels, 0.0, vStartPixels, 0.0, hEndPixels, 0.0, vEndPixels);
    }

    /**
     * Ratio-only form with zero offsets: (0.0, 0.0, 0.5, 1.0) covers the left half of the inner
     * area.
     */
    public ProportionalLayoutConstraints(double hStartRatio, double vStartRatio, double hEndRatio,
            double vEndRatio) {
        this(hStartRatio, 0, vStartRatio, 0, hEndRatio, 0, vEndRatio, 0);
    }

    /**
     * Each edge's ratio is followed by its offset, with edges in the order horizontal start,
     * vertical start, horizontal end, vertical end; the shorter constructors use the same edge
     * order.
     */
    public ProportionalLayoutConstraints(double hStartRatio, int hStartPixels, double vStartRatio,
            int vStartPixels, double hEndRatio, int hEndPixels, double vEndRatio, int vEndPixels) {
        this.hStartRatio = hStartRatio;
        this.vStartRatio = vStartRatio;
        this.hEndRatio = hEndRatio;
        this.vEndRatio = vEndRatio;
        this.hStartPixels = hStartPixels;
        this.vStartPixels = vStartPixels;
        this.hEndPixels = hEndPixels;
        this.vEndPixels = vEndPixels;
    }

    public int getHEndPixels() {
        return hEndPixels;
    }

    public double getHEndRatio() {
        return hEndRatio;
    }

    public int getHStartPixels() {
        return hStartPixels;
    }

    public double getHStartRatio() {
        return hStartRatio;
    }

    public int getVEndPixels() {
        return vEndPixels;
    }

    public double getVEndRatio() {
        return vEndRatio;
    }

    public int getVStartPixels() {
        return vStartPixels;
    }

    public double getVStartRatio() {
        return vStartRatio;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [ hStartRatio: " + hStartRatio + ", " + "hStartPixels: " +
               hStartPixels + ", " + "vStartRatio: " + vStartRatio + ", " + "vStartPixels: " +
               vStartPixels + ", " + "hEndRatio: " + hEndRatio + ", " + "hEndPixels: " +
               hEndPixels + ", " + "vEndRatio: " + vEndRatio + ", " + "vEndPixels: " + vEndPixels +
               " ]";
    }
}
