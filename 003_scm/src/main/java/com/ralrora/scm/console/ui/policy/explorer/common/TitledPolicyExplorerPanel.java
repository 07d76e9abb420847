package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel with a bold title bar at the top; subclasses place their content in the center through
 * setMainComponent.
 */
public class TitledPolicyExplorerPanel extends JPanel {

    private static final long serialVersionUID = 1L;    
    private static final MessageResourcesFile MSG_RES = 
    	new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");

    private JLabel jLTitle = new JLabel(MSG_RES.getString("TitledPolicyExplorerPanel.label.heading"));
    private JComponent main;

    public TitledPolicyExplorerPanel() {

	initialize();
    }

    /**
     * Each call adds comp to the center; calling it again adds another component to the same place
     * rather than removing the previous one.
     */
    protected void setMainComponent(JComponent comp, String title) {

	// Titles with extremely long text are truncated to the first 100 characters.
	if (title != null && title.length() > 100) {
	    jLTitle.setText(title.substring(0, 100) + "...");
	} else {
	    jLTitle.setText(title);
	}
	main = comp;
	add(main, BorderLayout.CENTER);
    }

    /**
     * Stacks the given panels vertically, top-aligned, as the scroll pane's view; an empty list
     * leaves an empty view.
     */
    protected void updateScrollPane(JScrollPane pane, List<JPanel> panels) {

	// Create a temp panel as a wrapper
	Box panel = Box.createVerticalBox();
	for (int i = 0; i < panels.size(); i++) {
	    panel.add(panels.get(i));
	}

	// Putting the box in NORTH of a BorderLayout keeps the panels at their preferred height
	// instead of stretching them to fill the viewport.
	JPanel wrapPanel = new JPanel(new BorderLayout());
	wrapPanel.setOpaque(false);
	wrapPanel.add(panel, BorderLayout.NORTH);

	pane.setViewportView(wrapPanel);
	// remove the scroll pane's default border
	pane.setBorder(null);
	// increase scrollpane scroll speed to empirical 10 times
	int unit;
	Object baseUnit = pane.getClientProperty("TitledPolicyExplorerPanel.baseUnitIncrement");
	if (baseUnit instanceof Integer) {
	    unit = ((Integer) baseUnit).intValue();
	} else {
	    unit = pane.getVerticalScrollBar().getUnitIncrement();
	    pane.putClientProperty("TitledPolicyExplorerPanel.baseUnitIncrement", Integer.valueOf(unit));
	}
	// The increment found on the first call is remembered and multiplied, so repeated calls keep
	// scrolling at ten times that increment.
	pane.getVerticalScrollBar().setUnitIncrement(10 * unit);
    }

    private void initialize() {

	int fontSize = jLTitle.getFont().getSize();
	// Example: a 12 pt default font becomes 17 pt bold.
	jLTitle.setFont(jLTitle.getFont().deriveFont(Font.BOLD, fontSize + 5));

	JPanel panel = new JPanel(new BorderLayout());
	// space between htm control edge and the container edge
	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	panel.setBackground(UIUtilities.POLICY_EDITOR_SUB_TITLE_BG_COLOR);
	panel.add(jLTitle, BorderLayout.WEST);

	this.setBackground(Color.white);
	this.setLayout(new BorderLayout());
	this.add(panel, BorderLayout.NORTH);
    }
}
