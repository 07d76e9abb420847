/*
 * A table cell value that carries an image icon and the size measured when the icon was loaded.
 * The image is loaded either from a file path or as a class-relative resource. Width and height
 * stay at -1 until loadImage succeeds; the setIcon overloads replace the icon but leave those
 * sizes untouched.
 */
package com.ralrora.scm.console.ui.util;

public class TaskListIconItem extends TaskListItem {
	javax.swing.ImageIcon m_imageIcon = null;
	int m_imageWidth = -1;
	int m_imageHeight = -1;

	public TaskListIconItem() {
		m_imageIcon = null;
		m_imageWidth = -1;
		m_imageHeight = -1;
	}

	public TaskListIconItem(Class<?> resLoader, String fileName) {
		init(resLoader, fileName);
	}

	public void setIcon(javax.swing.ImageIcon icon) {
		m_imageIcon = icon;
	}

	public void setIcon(java.awt.Image image) {
		m_imageIcon = new javax.swing.ImageIcon(image);
	}

	public void init(Class<?> resLoader, String fileName) {
		loadImage(resLoader, fileName);
	}

	/**
	 * A null or empty name returns false at once and keeps any icon already held. With no loader,
	 * the name is treated as a file path; otherwise the resource is looked up relative to the
	 * given class.
	 */
	protected boolean loadImage(Class<?> resLoader, String fileName) {
		if ((fileName == null) || (fileName.length() < 1)) {
			return false;
		}

		java.awt.Image image = null;
		if (resLoader == null) {
			image = java.awt.Toolkit.getDefaultToolkit().getImage(fileName);
		} else {
			image = java.awt.Toolkit.getDefaultToolkit().getImage(
					resLoader.getResource(fileName));
		}

		if (image != null) {
			// The ImageIcon constructor waits for the image to load, so the icon's width and
			// height can be read right after it.
			m_imageIcon = new javax.swing.ImageIcon(image);
			m_imageWidth = m_imageIcon.getIconWidth();
			m_imageHeight = m_imageIcon.getIconHeight();
		} else {
			System.out
					.println("TaskListIconItem>> loadImage: Error-> Failed to load the image!");
			m_imageIcon = null;
		}

		if (m_imageIcon == null) {
			System.out
					.println("TaskListIconItem>> loadImage: Warning-> m_imageIcon is null: "
							+ fileName);
		} else {
			System.out
					.println("TaskListIconItem>> loadImage: m_imageIcon is ok: "
							+ fileName);
		}

		// The result is true only when an icon was created. The same state is also reported on
		// standard output.
		return (m_imageIcon != null);
	}

	public javax.swing.ImageIcon getIcon() {
		return m_imageIcon;
	}

	public int getWidth() {
		return m_imageWidth;
	}

	public int getHeight() {
		return m_imageHeight;
	}
}
