package com.ralrora.scm.tools;

/**
 * Specifies layout constraints for the {@link ProportionalLayout} object.
 *
 * <br/><br/>When the ProportionalLayout locates a component, it makes it appear such 
 * that it's top left corner is at (hStartRatio*containerWidth + hStartPixels, vStartRatio*containerHeight+vStartPixels).
 * <br/>It's bottom right corner is at <br/>(hEndRatio*containerWidth+hEndPixels, vEndRatio*containerHeight+vEndPixels).<br/>
 * 
 * The ratios are given as a fraction such that a ratio of 1.0 corresponds to where the edge of the container is.
 * 
 */
public class ProportionalLayoutConstraints {
    /**
     * 0.0 is the top or left edge and 1.0 the opposite edge. In a right-to-left container,
     * horizontal ratios are measured from the right. Nothing limits ratios to that range.
     */
    private double hStartRatio;
    private double hEndRatio;
    private double vStartRatio;
    private double vEndRatio;
    
    /**
     * Offsets are added after the ratio is scaled and may be negative, e.g. end ratio 1.0 with -10
     * stops 10 px short of the edge.
     */
    private int hStartPixels;
    private int hEndPixels;
    private int vStartPixels;
    private int vEndPixels;
    
    
    /**
     * Constructs a ProportionalLayoutConstraints object to specify that a component should be a constant
     * size and located a constant distance away from the top left corner of the container it's in.
     * <br/>  (This specifies
     * absolute distances as opposed to proportional distances.)
     * 
     * @param hStartPixels Left edge in pixels.
     * @param vStartPixels Top edge in pixels.
     * @param hEndPixels Right edge in pixels.
     * @param vEndPixels Bottom edge in pixels.
     */
    public ProportionalLayoutConstraints(int hStartPixels, int vStartPixels, int hEndPixels, int vEndPixels){
        // All ratios zero, so the component keeps a fixed size. Example: (10, 20, 110, 70) gives a
        // 100 x 50 component at (10, 20).
        this(0,hStartPixels,0,vStartPixels,0,hEndPixels,0,vEndPixels);
    }
    
    
    /**
     * Constructor used to specify only the starting and end ratios, with no pixel offsets.
     * 
     * @param hStartRatio Left edge as a ratio of the container width.
     * @param vStartRatio Top edge as a ratio of the container height.
     * @param hEndRatio Right edge as a ratio of the container width.
     * @param vEndRatio Bottom edge as a ratio of the container height.
     */
    public ProportionalLayoutConstraints(double hStartRatio,double vStartRatio, double hEndRatio, double vEndRatio){
        // Integer arguments such as (0, 0, 1, 1) select the pixel constructor and give a 1 x 1
        // component, so ratios need double literals like 1.0. Example: (0.0, 0.0, 0.5, 1.0) fills
        // the left half.
        this(hStartRatio,0,vStartRatio,0,hEndRatio,0,vEndRatio,0);
    }
    
    /**
     * Complete constructor specifying all of the layout information.
     * 
     * @param hStartRatio The horizontal position at which the left edge of the component should be located expressed as the ratio of the width.
     * @param hStartPixels The number of pixels added to the horizontal position of the left edge.
     * @param vStartRatio The vertical position at which the top edge of the component should be located expressed as the ratio of the height.
     * @param vStartPixels The number of pixels added to the vertical position of the top edge.
     * 
     * @param hEndRatio The horizontal position at which the right edge of the component should be located expressed as the ratio of the width.
     * @param hEndPixels The number of pixels added to the horizontal position of the right edge.
     * @param vEndRatio The vertical position at which the bottom edge of the component should be located expressed as the ratio of the height.
     * @param vEndPixels The number of pixels added to the vertical position of the bottom edge.
     */
    public ProportionalLayoutConstraints(double hStartRatio,int hStartPixels,double vStartRatio,int vStartPixels,
            double hEndRatio, int hEndPixels, double vEndRatio, int vEndPixels){
        // Values are stored as given, with no range or ordering check. Argument order pairs each
        // ratio with its offset: horizontal start, vertical start, horizontal end, vertical end.
        this.hStartRatio=hStartRatio;
        this.vStartRatio=vStartRatio;
        this.hEndRatio=hEndRatio;
        this.vEndRatio=vEndRatio;
        this.hStartPixels=hStartPixels;
        this.vStartPixels=vStartPixels;
        this.hEndPixels=hEndPixels;
        this.vEndPixels=vEndPixels;
    }
    
    /**
     * @return The current value of the field hEndPixels.
     */
    public int getHEndPixels() {
        return this.hEndPixels;
    }
    
    /**
     * @return The current value of the field hEndRatio.
     */
    public double getHEndRatio() {
        return this.hEndRatio;
    }
    
    /**
     * @return The current value of the field hStartPixels.
     */
    public int getHStartPixels() {
        return this.hStartPixels;
    }
    
    /**
     * @return The current value of the field hStartRatio.
     */
    public double getHStartRatio() {
        return this.hStartRatio;
    }
    
    /**
     * @return The current value of the field vEndPixels.
     */
    public int getVEndPixels() {
        return this.vEndPixels;
    }
    
    /**
     * @return The current value of the field vEndRatio.
     */
    public double getVEndRatio() {
        return this.vEndRatio;
    }
    
    /**
     * @return The current value of the field vStartPixels.
     */
    public int getVStartPixels() {
        return this.vStartPixels;
    }
    
    /**
     * @return The current value of the field vStartRatio.
     */
    public double getVStartRatio() {
        return this.vStartRatio;
    }
    
    /**
     * @return A friendly human-readable representation of this object.
     * @see java.lang.Object#toString()
     */
    public String toString(){
        // Lists the fields in the full constructor's argument order.
        return new StringBuilder().append(getClass().getName())
        .append(  " [ hStartRatio: ").append(hStartRatio)          .append(", ")
                .append(       "hStartPixels: ").append(hStartPixels)       .append(", ")
                .append(       "vStartRatio: ").append(vStartRatio)         .append(", ")
                .append(       "vStartPixels: ").append(vStartPixels)       .append(", ") 
                .append(       "hEndRatio: ").append(hEndRatio)             .append(", ")
                .append(       "hEndPixels: ").append(hEndPixels)           .append(", ")
                .append(       "vEndRatio: ").append(vEndRatio)             .append(", ")
                .append(       "vEndPixels: ").append(vEndPixels)           .append(" ]")
                .toString();
    }

}
