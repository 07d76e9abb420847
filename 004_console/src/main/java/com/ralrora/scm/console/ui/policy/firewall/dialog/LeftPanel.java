/*
 * A panel that draws side.jpg, loaded from ConsoleMain's class resources, stretched over its whole
 * area, and then paints its children on top.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.console.ConsoleMain;

import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class LeftPanel extends JPanel{

	private static ImageIcon leftImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("side.jpg")));

	public LeftPanel()
	{
		super();
		setLayout(null);
		setOpaque(false);
	}

	public void paint(Graphics g)
	{

		// The image is drawn before super.paint so child components stay visible over it.
		g.drawImage(leftImage.getImage(),0,0,getWidth(),getHeight(),this);
		super.paint(g);
	}
}
