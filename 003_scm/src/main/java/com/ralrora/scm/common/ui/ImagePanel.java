/*
 * Panel that loads one image, waits for it to finish loading, and paints it either stretched to
 * the panel size or centred at its natural size. Loading goes through loadImage into
 * postLoadImage, which records the width and height and sets m_init. Painting and the preferred
 * size retry postLoadImage until that flag is set.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	Image m_image = null;
	int m_imageWidth = 0;
	int m_imageHeight = 0;
	boolean m_stretch = false;
	/**
	 * Set once the image has fully loaded and its size is recorded; after that postLoadImage
	 * returns true at once.
	 */
	boolean m_init = false;

	public ImagePanel() {

	}

	public ImagePanel(Image image, boolean stretch) {
		m_image = image;
		m_stretch = stretch;
		postLoadImage();
	}
	
	public ImagePanel(Class<?> resLoader, String fileName, boolean stretch) {
		init(resLoader, fileName,stretch);
		this.putClientProperty("cssClass", "imagePanel");
	}

	public ImagePanel(String fileName, boolean stretch, LayoutManager lm) {
		super(lm);
		init(null,fileName,stretch);
	}

	public boolean isInit() {
		return (m_image != null && m_init);
	}

	public void init(Class<?> resLoader, String fileName, boolean stretch) {
		m_stretch = stretch;
		loadImage(resLoader, fileName);
	}

	private boolean loadImage(Class<?> resLoader, String fileName) {
		if (fileName == null || fileName.length() < 1)
			return false;
		if (resLoader == null) {
			try {
				// With no class given, the file is looked up through the class loader that
				// MessageResources supplies.
				ClassLoader resourceLoader = MessageResources
						.getClassLoader(".");
				m_image = Toolkit.getDefaultToolkit().getImage(
						resourceLoader.getResource(fileName));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			m_image = Toolkit.getDefaultToolkit().getImage(
					resLoader.getResource(fileName));
		}

		return postLoadImage();
	}

	public boolean postLoadImage() {
		if (m_image == null)
			return false;
		if (m_init)
			return true;
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(m_image, 0);

		try {
			// Blocks the calling thread until the image has loaded or failed; an exception here
			// leaves m_init false.
			mt.waitForID(0);
		} catch (Exception ie) {
			ie.printStackTrace();
			return false;
		}

		m_imageWidth = m_image.getWidth(this);
		m_imageHeight = m_image.getHeight(this);
		m_init = true;
		return true;
	}

	public void update(Graphics g) {
		paint(g);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// retry loading in case the image was not ready earlier
		if (!m_init)
			postLoadImage();
		if (m_init) {
			Dimension d = getSize();
			if (m_stretch) {
				g.drawImage(m_image, 0, 0, d.width, d.height, this);
			} else {
				// Centres the image and clamps at 0: a 200-pixel-wide panel with a 50-pixel image
				// gives x = 75, while a 300-pixel image gives -50 and is drawn at 0.
				int x = (d.width - m_imageWidth) / 2;
				if (x < 0)
					x = 0;

				int y = (d.height - m_imageHeight) / 2;
				if (y < 0)
					y = 0;

				g.drawImage(m_image, x, y, this);
			}
		}
	}

	public Dimension getPreferredSize() {
		if (!m_init)
			postLoadImage();
		// Reports 0 by 0 until the image has loaded.
		return new Dimension(m_imageWidth, m_imageHeight);
	}
}
