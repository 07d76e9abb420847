package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * LoadingScreen panel.
 */
public class LoadingScreen extends JDialog implements ProgressListener {
	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar = new JProgressBar();
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.common.ui.ui");
	/**
	 * Constructor
	 */
	public LoadingScreen(String backgroundImagePath) {
		// The image with the title text sits above, and the progress bar runs along the bottom.
		JPanel basePanel = new JPanel(new BorderLayout());
		JLayeredPane centerPanel = getCenterPanel(backgroundImagePath);
		basePanel.add(centerPanel, BorderLayout.CENTER);
		basePanel.add(progressBar, BorderLayout.SOUTH);		
		// The user cannot close this dialog; code must hide or dispose it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Showing a modal dialog blocks the caller until it is hidden, so progress must be
		// reported from another thread.
		setModal(true);
		setUndecorated(true);
		add(basePanel);
		setAlwaysOnTop(true);
		setResizable(false);
		// Packed before centering so that the final size is known.
		pack();
		UiUtilities.centerComponent(this);
	}
	
	/**
	 * Get the image panel that has embedded the text panel.
	 * @return the image panel
	 */
	private JPanel getImagePanel(String backgroundImagePath) {
		// load the loading screen image for wizard
		JPanel imagePanel = new ImagePanel(null, backgroundImagePath, false);
		// Add the label
		JLabel label = new JLabel(RES.getString("LoadingScreen.loading"));
		// The label is anchored to the lower left of the panel
		imagePanel.setLayout(new GridBagLayout());
		// This is the only cell in the grid. With weights of 1.0 and a SOUTHWEST anchor, the label
		// sits at the lower left, 10 px from the edges.
		imagePanel.add(label, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.NONE, new Insets(10,10,10,10), 0, 0));
		
		return imagePanel;
	}

	/**
	 * Get the text panel that has been embedded in the loading screen image
	 * for the wizard.
	 * @return The text panel
	 */
	private JTextPane getTextPanelInImage() {
		// Init the Text panel
        JTextPane textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        
        // Create a series of attributes
        StyledDocument doc = textPane.getStyledDocument();
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Style regular = doc.addStyle("regular", def);
        String fontName = UIFontUtilities.STANDARD_FONT_NAME;
        // The family is set on the parent style, so "regular" and "fontSize" inherit it.
        StyleConstants.setFontFamily(def, fontName);
        
        // Font for default label
        Style s = doc.addStyle("fontSize", regular);
        StyleConstants.setBold(s, true);
		StyleConstants.setFontSize(s, UIFontUtilities.LOADING_SCREEN_FONT_SIZE);
		SimpleAttributeSet center = new SimpleAttributeSet();
	    StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
	    // The document is still empty here, so this centers the first paragraph, which the title
	    // then goes into.
	    doc.setParagraphAttributes(0, doc.getLength(), center, false);
		
		// Initialize the first line with the wizard title
		String managementconfigWizard = RES.getString("LoadingScreen.MSCW");
		try {
			doc.insertString(doc.getLength(), managementconfigWizard, 
					  doc.getStyle("fontSize"));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return textPane;
	}
	
	/**
	 * Set up the center panel, which is the image panel with the text pane embedded
	 * @return the layered pane holding the image panel and the text pane
	 */
	private JLayeredPane getCenterPanel(String backgroundImagePath) {
		// Add the image panel
        JLayeredPane lPane = new JLayeredPane();
        JPanel imagePanel = getImagePanel(backgroundImagePath);
        JTextPane textPane = getTextPanelInImage();
        Icon wizardIcon = new ImageIcon(MessageResources.getImage(backgroundImagePath));
        // A JLayeredPane has no layout manager, so each child needs explicit bounds. The size
        // comes from a separately loaded copy of the image.
        imagePanel.setBounds(0,0, wizardIcon.getIconWidth(), wizardIcon.getIconHeight());
        lPane.add(imagePanel, JLayeredPane.DEFAULT_LAYER);
        // PALETTE_LAYER is above DEFAULT_LAYER, so the transparent text pane is drawn over the
        // image.
        lPane.add(textPane, JLayeredPane.PALETTE_LAYER);
        imagePanel.setBounds(0, 0, wizardIcon.getIconWidth(), wizardIcon.getIconHeight());
		String left = RES.getString("LoadingScreen.MSCW.left");
		String top = RES.getString("LoadingScreen.MSCW.top");
		// These are the fallbacks when the resource values don't parse. If only top fails, left
		// keeps its parsed value and top stays 190.
		int leftValue = 60;
		int topValue = 190;
		try {
			leftValue = Integer.parseInt(left);
			topValue = Integer.parseInt(top);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        textPane.setBounds(leftValue, topValue,
        		textPane.getPreferredSize().width, textPane.getPreferredSize().height);
        Dimension paneSize = imagePanel.getPreferredSize();
        // Fixed to the image panel's preferred size, the image size, because the layered pane
        // cannot compute its own size for BorderLayout and pack.
        lPane.setPreferredSize(paneSize);
        lPane.setMinimumSize(paneSize);
        lPane.setMaximumSize(paneSize);
        return lPane;
	}
	
    /**
     * Sets the percent complete that the progress bar to which this progress
     * monitor is attached should show. A convenience method for setting the
     * value.
     * 
     * @param percentComplete
     *            Percentage to set the progress bar to.
     */
	public void setPercentComplete(int percentComplete) {
		// The default model's range is 0..100, and values outside it are clamped.
		progressBar.setValue(percentComplete);
	}
	
	/**
	 * Get the value of the current percent complete value.
	 * @return The current value of the progress bar.
	 */
	public int getPercentComplete() {
		return progressBar.getValue();
	}

}
