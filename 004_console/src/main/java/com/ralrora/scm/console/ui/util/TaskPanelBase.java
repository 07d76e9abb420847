/*
 * A base panel that frames subclass content under a title bar holding a heading label, a hidden
 * subtitle and a hidden right-aligned label. Subclasses supply the title text and the content
 * component through abstract methods, which initialize calls to assemble the layout. The labels
 * exist from construction, but initialize resets their text, so title or subtitle changes made
 * before it runs are lost.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class TaskPanelBase extends JPanel {
	private static final long serialVersionUID = 1L;


	private JLabel jLTitle = new JLabel();
	private JLabel jLSubtitle = new JLabel();
	private JLabel jLRight = new JLabel();
	/**
	 * Subclasses must call this themselves. It calls both abstract methods, so their
	 * implementations must be ready to return values at that point.
	 */
	protected void initialize() {
		JPanel titlePanel = getTitlePanel(getTitleName());
		// The cssClass client properties set throughout this class only attach names to the
		// components. They do not affect Swing layout.
		titlePanel.putClientProperty("cssClass", "taskPanelBaseTitlePanel");
		Component contentPanel = getContentPanel();

		JPanel panel = new JPanel(new BorderLayout());
		panel.putClientProperty("cssClass", "taskPanelBaseContainerPanel");
		panel.add(titlePanel, BorderLayout.NORTH);
		panel.add(contentPanel, BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.add(panel, BorderLayout.CENTER);
		
	}
	/**
	 * This has the same effect as setTitle, but is visible only to subclasses and this package.
	 */
	protected void updateTitle(String title){
		this.jLTitle.setText(title);
	}

	protected abstract Component getContentPanel();

	protected abstract String getTitleName();



	private JPanel getTitlePanel(String title) {

	    jLTitle.setHorizontalAlignment(SwingConstants.LEADING);
	    jLTitle.setVerticalAlignment(SwingConstants.CENTER);
	    jLTitle.setFont(UIFontUtilities.CONTENT_PANE_HEADING);
	    jLTitle.setText(title);    
		jLTitle.putClientProperty("cssClass", "taskPanelBasejLTitle");
    
	    jLSubtitle.setHorizontalAlignment(SwingConstants.LEADING);
	    jLSubtitle.setFont(UIFontUtilities.SUBTITLE_FONT);
	    // The subtitle starts empty and hidden. setSubTitle shows it once it is given non-null
	    // text.
	    jLSubtitle.setText(null);    
	    jLSubtitle.setVisible(false);	    
		jLSubtitle.putClientProperty("cssClass", "taskPanelBasejLSubtitle");

		
	    // The right label is hidden here. Callers who fill it through getRightLabel must also make
	    // it visible.
	    jLRight.setVisible(false);	    
	    jLRight.setHorizontalAlignment(SwingConstants.TRAILING);
	    jLRight.setVerticalAlignment(SwingConstants.CENTER);	    
		jLRight.putClientProperty("cssClass", "taskPanelBasejLRight");


	    JPanel tPanel = new JPanel(new BorderLayout(2, 2));
	    tPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 15, 10));
	    tPanel.add(jLTitle, BorderLayout.CENTER);
	    tPanel.add(jLSubtitle, BorderLayout.SOUTH);
	    tPanel.add(jLRight, BorderLayout.EAST);			
	    tPanel.putClientProperty("cssClass", "taskPanelBasetPanel");
	    return tPanel;
	}
	
	public void setTitle(String name) {
		jLTitle.setText(name);
	}
	public void setSubTitle(String subtitle) {
		jLSubtitle.setText(subtitle);
	    // Only null hides the subtitle; an empty string keeps it visible but blank.
	    jLSubtitle.setVisible(subtitle != null);	    
	}
	
	public JLabel getRightLabel() {
		return jLRight;
	}
}
