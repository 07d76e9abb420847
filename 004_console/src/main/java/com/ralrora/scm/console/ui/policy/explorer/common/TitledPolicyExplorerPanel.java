/*
 * Lays out a panel with a heading label across the top and one main component in the center.
 * Subclasses call setMainComponent to install their content and replace the heading, and can call
 * updateScrollPane to stack sub-panels vertically inside a scroll pane.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TitledPolicyExplorerPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");

	private JLabel jLTitle = new JLabel(MSG_RES.getString("TitledPolicyExplorerPanel.label.heading"));
	private JComponent main;

	public TitledPolicyExplorerPanel() {
		super();
		initialize();
	}

	protected void setMainComponent(JComponent comp, String title)
	{
		// A title over 100 characters is cut to its first 100 characters plus an ellipsis. For
		// example, a 130-character title shows 100 characters followed by "...". A null title is
		// passed to the label unchanged.
		if (title != null && title.length() > 100) {
			jLTitle.setText(title.substring(0, 100) + "...");
		}
		else
			jLTitle.setText(title);
		main = comp;
		add(main, BorderLayout.CENTER);
	}

	protected void updateScrollPane(JScrollPane pane, List<JPanel> panels)
	{
		Box panel = Box.createVerticalBox();
		for (int i = 0; i < panels.size(); i++)
			panel.add(panels.get(i));
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setOpaque(false);
		// Placing the box at NORTH of a BorderLayout keeps the stacked panels at their preferred
		// heights at the top, instead of stretching them to fill the viewport.
		wrapPanel.add(panel, BorderLayout.NORTH);
		pane.setViewportView(wrapPanel);
		pane.setBorder(null);
		int unit = pane.getVerticalScrollBar().getUnitIncrement();
		// Multiplies the pane's current scroll step by ten for each wheel or arrow unit.
		pane.getVerticalScrollBar().setUnitIncrement(10 * unit);
	}

	private void initialize()
	{
		jLTitle.setFont(UIFontUtilities.HEADING_FONT);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(jLTitle, BorderLayout.WEST);

		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.NORTH);
	}
}
