/*
 * A Swing border that paints one image and centres it along any axis where the image is smaller
 * than the painted area, with insets defaulting to zero when none are given.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.Border;

public class BackgroundImageBorder implements Border {

	protected Image mImage;
	protected Insets mInsets;

	public BackgroundImageBorder (Image image) {
		mImage = image;
		init();
	}
	
	public BackgroundImageBorder (Image image, Insets insets) {
		mInsets = insets;
		mImage = image;
		init();
	}
	
	protected void init () {
	    if (mInsets==null) {
	    	mInsets = new Insets(0,0,0,0);
	    }
	}
	
	public java.awt.Insets getBorderInsets(java.awt.Component c) {
        return mInsets;
	}
	
	public boolean isBorderOpaque() {
		return true;
	}
	
	public void paintBorder (Component c, Graphics g, int x, int y, int width, int height) {
		
		// When the image is at least as wide as the area, it starts at 0 and not at x; with x 10,
		// width 200 and image width 120, paintX is 10+40=50.
		int paintX = 0; 
		
		if (mImage.getWidth(null)<width) {
			paintX = x+(width-mImage.getWidth(null))/2;
		}
		
		int paintY = 0; 
		if (mImage.getHeight(null)<height) {
			paintY = y+(height-mImage.getHeight(null))/2;
		}
		g.drawImage(mImage, paintX, paintY, null);
	}
}
