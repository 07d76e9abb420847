/*
 * Shows an ImageIcon, given directly or loaded from a file name, as a borderless JLabel sized to
 * the image, with no icon-text gap when there is no text and a 20-pixel gap when there is.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public ImageLabel(String img) {
        this(new ImageIcon(img));
    }


    public ImageLabel(ImageIcon icon) {
        setIcon(icon);
        setIconTextGap(0);
        setText("");
        setSize(icon.getImage().getWidth(null), icon.getImage().getHeight(null));
        setBorder(null);
    }

    public ImageLabel(ImageIcon icon, String text) {
        setIcon(icon);
        setIconTextGap(20);
        setText(text);
        setSize(icon.getImage().getWidth(null), icon.getImage().getHeight(null));
        setBorder(null);
    }
}
