package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.swing.JPanel;

/**
 * Draws one image, either stretched over the whole panel or centered at its natural size. The
 * preferred size is the image size once it has loaded, and 0x0 before that.
 */
public class ImagePanel extends JPanel  {
		private static final long serialVersionUID = 1L;
		Image m_image = null;
    int m_imageWidth = 0;
    int m_imageHeight = 0;
    boolean m_stretch = false;
    boolean m_init = false;

    public ImagePanel() {
    }

    /**
     * Instantiate the Image Panel using the Image object and the fact that whether
     * we should stretch the image if the image is smaller than the panel itself.
     * @param image The image object
     * @param stretch true to stretch, otherwise will align at the center of the panel.
     */
    public ImagePanel(Image image, boolean stretch) {
        m_image = image;
        m_stretch = stretch;
        postLoadImage();
    }

    /**
     * Instantiate the image panel using the classloader, the relative path and the stretching
     * information.
     * @param resLoader The resource loader
     * @param fileName The filename
     * @param stretch true to stretch, otherwise will align at the center of the panel
     */
    public ImagePanel(Class<?> resLoader, String fileName, boolean stretch) {
        init(resLoader, fileName, stretch);
        putClientProperty("cssClass", "imagePanel"); 
   }
    
    /**
     * Returns whether the image panel has been initialized.
     * @return true if it has been initialized, otherwise false
     */
    public boolean isInit() {
    	return m_image != null && m_init; 
   }        

   /**
     * Init the Image Panel by specifying the classloader, relative path name and the stretching
     * information.
     * @param resLoader The resource loader
     * @param fileName The relative path name of the image
     * @param stretch true to stretch if the image is not large enough to cover the entire panel, otherwise
     *                it will align the image itself to the center of the panel.
     */
    public void init(Class<?> resLoader, String fileName, boolean stretch){
        m_stretch = stretch;
        loadImage(resLoader, fileName);
    }

    /**
     * Load Image by path name
     * @param resLoader The resource loader, or null to use the default resource class loader
     * @param fileName The relative path name
     */
    private boolean loadImage(Class<?> resLoader, String fileName) {
        // A null or empty file name returns false and leaves any earlier image in place.
        if (fileName == null || fileName.length() < 1) return false;    
    
        // load image
        if (resLoader == null) {
        	// With no resource class, the image is resolved through the MessageResources class
        	// loader. If that lookup throws, m_image keeps its previous value.
        	try {
        		ClassLoader resourceLoader = MessageResources.getClassLoader(".");
        		m_image = Toolkit.getDefaultToolkit().getImage(resourceLoader.getResource(fileName));
            } catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		}
        } else {
        	m_image = Toolkit.getDefaultToolkit().getImage(resLoader.getResource(fileName));
        }
        return postLoadImage();
    }

    /**
     * Do a check for image loading to make sure we get the image.  This is typically called after
     * calling loadImage.
     * @return true if the image has been loaded successfully.
     */
    public boolean postLoadImage(){
        if (m_image == null) return false;
        // Dimensions are measured only once. Later calls return at once without waiting or
        // measuring again.
        if(m_init) return true;
        // wait till image is completely loaded
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(m_image, 0);
        try {
            // Blocks the calling thread until the image has loaded or failed. On an exception
            // m_init stays false, so painting or sizing will try again.
            mt.waitForID(0);
        }  catch (Exception ie) {
            ie.printStackTrace();
            return false;
        }
        // initialize dimension
        m_imageWidth = m_image.getWidth(this);
        m_imageHeight = m_image.getHeight(this);
        m_init = true;
        return true;
    }
    
    /**
     * This is an overloaded method for updating the ImagePanel. The reason for
     * this overloaded method is to remove the drawing of the background 
     * rectangle that would normally be drawn by calling super.update(g)
     */
    public void update(Graphics g) {
        // Calls paint directly, skipping the background clear that Component.update would do
        // first.
        paint(g);
    }
    
    /**
     * Update the graphics handler using the JPanel's representation.  This
     * should not be used by the outside.
     * @param g The graphics context
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    
        // Init image first if first time through
        if (!m_init) postLoadImage();
        // If the image still isn't loaded, only the standard background is painted.
        if (!m_init)
            return;
    
        // Get the panel size
        Dimension d = getSize();
    
        // Fill background
        if (m_stretch) {
            g.drawImage(m_image, 0, 0, d.width, d.height, this);
        } else {
            // For a 400-wide panel and a 300-wide image, x = 50. A larger image gives a negative
            // offset, which is clamped to 0 so the top-left stays visible and the overflow is
            // cropped.
            int x = (d.width - m_imageWidth) / 2;
            if (x < 0) x = 0;
            int y = (d.height - m_imageHeight) / 2;
            if (y < 0) y = 0;
            g.drawImage(m_image, x, y, this);
        }
    }
    
    /**
     * Returns the preferred size of this ImagePanel. The dimensions are determined
     * by the size of the image.
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {    
        // Init image first if first time through
        if (!m_init) postLoadImage();
        return new Dimension(m_imageWidth, m_imageHeight);
    }
}
