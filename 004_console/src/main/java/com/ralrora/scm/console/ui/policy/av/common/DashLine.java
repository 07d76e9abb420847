/*
 * Draws a dotted horizontal line in a given colour, as a thin separator panel. The line length is
 * either fixed by the constructor or, when that width is zero, read from the panel's own width the
 * first time it is painted or queried, and kept from then on.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class DashLine extends JPanel {
    private static final long serialVersionUID = 1L;
	private Color color;
    /**
     * A one-element dash array uses the same length for dash and gap, so the line is 2 units
     * drawn, 2 units blank; every instance shares this stroke.
     */
    static final float dash1[] = { 2.0f };
    static final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                                                                    BasicStroke.JOIN_MITER,
                                                                    1.0f, dash1, 0.0f);
    private int width = 0;

    public DashLine(Color color){
    	this.color = color;
    	setPreferredSize(new Dimension(20,2));
    }
    
    public DashLine(Color color, int w){
    	this.color = color;
    	width = w;
    	setPreferredSize(new Dimension(20,2));
    }
    
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        
        // Zero means no width was given. The first paint stores the current panel width, so a
        // later resize does not change the line length.
        if (width == 0) {
        	width = getWidth();
        }
        g2.setStroke(dashed);
        g2.setColor(color);

        // The line is drawn at y = 1, the middle of the 2-pixel preferred height.
        g2.drawLine(0,1,width,1);
    }
    
    public Color getColor(){ return color; }
    
    public int getPreferredWidth() {
    	if (width == 0 )
    		width = getWidth();
    	return width;
    }

}
