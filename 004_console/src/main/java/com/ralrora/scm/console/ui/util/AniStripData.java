/*
 * Holds one animation strip image and works out where each frame sits in it. loadImage reads the
 * image from a file path or a class resource and calls postLoadImage, which waits on a
 * MediaTracker until the image is loaded. It then splits the image's width or height by the frame
 * count to get the frame size. getSourcePosition and getTargetCenterPosition use that size to give
 * the rectangle to copy for a frame and where to draw it centered in the parent.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

class AniStripData {
	private Component m_parentComponent = null;
	private Image m_image = null;
	private String m_szFilename = null;
	private Class<?> m_classResource = null;

	/**
	 * Must not be zero before postLoadImage runs, since the image size is divided by it.
	 */
	private int m_iFrameCount = 0;
	/**
	 * True means frames are stacked top to bottom; false means left to right.
	 */
	private boolean m_bVerticalStrip = true;

	private int m_iImageWidth = 0;
	private int m_iImageHeight = 0;
	private int m_iFrameWidth = 0;
	private int m_iFrameHeight = 0;
	private int m_iSpeed = 0;
	/**
	 * Set only when a full post-load pass finishes; loadImage clears it, so a new image is always
	 * measured again.
	 */
	private boolean m_doneInit = false;
	/**
	 * Counts post-load passes that actually waited for the image; a pass that returns early
	 * because setup is already done is not counted.
	 */
	private int m_countInit = 0;

	public Component getParentComponent() {
		return m_parentComponent;
	}

	public String getParentComponanetClassName() {
		return (m_parentComponent != null)
				? m_parentComponent.getClass().getName()
				: "";
	}

	public Image getImage() {
		return m_image;
	}

	public Class<?> getClassResource() {
		return m_classResource;
	}

	public String getClassResourceName() {
		return (m_classResource != null)
				? m_classResource.getName()
				: "";
	}

	public String getFilename() {
		return m_szFilename;
	}

	public int getFrameCount() {
		return m_iFrameCount;
	}

	public int getImageWidth() {
		return m_iImageWidth;
	}

	public int getImageHeight() {
		return m_iImageHeight;
	}

	public int getFrameWidth() {
		return m_iFrameWidth;
	}

	public int getFrameHeight() {
		return m_iFrameHeight;
	}

	public int getSpeed() {
		return m_iSpeed;
	}

	public void setSpeed(int speed) {
		m_iSpeed = speed;
	}

	public AniStripData(Component parent) {
		m_parentComponent = parent;
	}

	/**
	 * Only the image matters here; the resource class may be null when loading from a plain file
	 * path.
	 */
	public boolean isValid() {
		// no need to check for m_classResource because can be null
		return (m_image != null);
	}

	public boolean isInit() {
		return m_doneInit;
	}

	public boolean loadImage(Class<?> classResource, String fileName,
			int frameCount, boolean isVerticalStrip) {
		m_doneInit = false;

		// The parent is required because the MediaTracker and the size lookups depend on it.
		// Without a parent nothing is stored.
		if (m_parentComponent == null) {
			return false;
		}

		m_szFilename = fileName;
		m_iFrameCount = frameCount;
		m_bVerticalStrip = isVerticalStrip;
		m_classResource = classResource;

		// With no resource class the name is treated as a file path; otherwise it is looked up
		// relative to that class.
		if (classResource == null) {
			m_image = Toolkit.getDefaultToolkit().getImage(m_szFilename);
		} else {
			m_image = Toolkit.getDefaultToolkit().getImage(classResource.getResource(m_szFilename));
		}

		if (m_image == null) {
			return false;
		}

		return postLoadImage();
	}

	public boolean postLoadImage() {
		if (m_image == null) {
			return false;
		}

		if (m_doneInit) {
			return true;
		}

		// Counted before the wait, so a pass ended by an interrupt still counts.
		m_countInit++;

		// prepare image for further use
		MediaTracker mt = new MediaTracker(m_parentComponent);
		mt.addImage(m_image, 0);

		try {
			// Blocks until image 0 has finished loading. On interrupt, setup stays undone, so a
			// later call can try again.
			mt.waitForID(0);
		} catch (InterruptedException ie) {
			// Restore the interrupted state of current thread.
			Thread.currentThread().interrupt();
			return false;
		}

		m_iImageWidth = m_image.getWidth(m_parentComponent);
		m_iImageHeight = m_image.getHeight(m_parentComponent);

		// compute the size of each animation frame
		if (this.m_bVerticalStrip) {
			// vertical strip
			m_iFrameWidth = m_iImageWidth;
			// Example: a 32x256 vertical strip with 8 frames gives 32x32 frames; horizontal strips
			// split the width the same way.
			m_iFrameHeight = m_iImageHeight / m_iFrameCount;
		} else {
			// horizontal strip
			m_iFrameWidth = m_iImageWidth / m_iFrameCount;
			m_iFrameHeight = m_iImageHeight;
		}

		m_doneInit = true;

		return true;
	}

	public Rectangle getSourcePosition(int index) {
		// Example: 32x32 frames in a vertical strip, index 3 gives (0, 96, 32, 32). The index is
		// not bounds-checked.
		return new Rectangle(m_bVerticalStrip
				? 0
				: (m_iFrameWidth * index),
				m_bVerticalStrip
						? (m_iFrameHeight * index)
						: 0,
				m_iFrameWidth, m_iFrameHeight);
	}

	public Rectangle getTargetCenterPosition() {
		Rectangle rect = m_parentComponent.getBounds();

		// Example: a 100x60 parent and 32x32 frames give (34, 14, 32, 32). The result is relative
		// to the parent's own bounds, and the parent must not be null.
		return new Rectangle((rect.width - m_iFrameWidth) / 2,
				(rect.height - m_iFrameHeight) / 2,
				m_iFrameWidth, m_iFrameHeight);
	}

	public void test() {
		// Prints every field and both flags to standard output.
		System.out.println("==== AniStripData : Begin =============");
		System.out.println("parent component=" + getParentComponanetClassName());
		System.out.println("file=" + m_szFilename);
		System.out.println("res class=" + getClassResourceName());
		System.out.println("isVerticalStrip=" + m_bVerticalStrip);
		System.out.println("image width=" + m_iImageWidth);
		System.out.println("image height=" + m_iImageHeight);
		System.out.println("frame width=" + m_iFrameWidth);
		System.out.println("frame height=" + m_iFrameHeight);
		System.out.println("frame count=" + m_iFrameCount);
		System.out.println("speed=" + m_iSpeed);
		System.out.println("valid=" + isValid());
		System.out.println("init done=" + m_doneInit);
		System.out.println("init count=" + m_countInit);
		System.out.println("==== AniStripData : End =============");
	}
}
