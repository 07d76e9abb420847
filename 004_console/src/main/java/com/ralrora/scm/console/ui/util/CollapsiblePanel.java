package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class that represent a Collapsible panel. This panel has three parts:
 * <ul>
 * <li>Title of the panel</li>
 * <li>Dashed line</li>
 * <li>Component containing the content</li>
 * </ul>
 * 
 */
public class CollapsiblePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Title of the panel.
	 */
	private String strTitleText;

	/**
	 * Check box containing expand/collapse icons
	 */
	private JCheckBox jChCollapsed;

	private Icon expandIcon;

	private Icon collapseIcon;

	/**
	 * Content panel
	 */
	private JPanel contentPanel;

	/**
	 * Dashed line panel.
	 */
	private DashLine dashedLine;

	/**
	 * Color of the dashed line.
	 */
	private Color dashedLineColor;

	/**
	 * Width of the dashed line.
	 */
	private int dashedLineWidth;

	/**
	 * Constructor with an empty title. Use default value for other parameters.
	 */
	public CollapsiblePanel() {
		this("");
	}

	/**
	 * Constructor. Use default value for other parameters.
	 * 
	 * @param strHeader
	 *            Title of the panel.
	 */
	public CollapsiblePanel(String strHeader) {
		this(strHeader, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param strHeader
	 *            Title of the panel.
	 * @param contentPanel
	 *            Content panel.
	 */
	public CollapsiblePanel(String strHeader, JPanel contentPanel) {
		// Defaults to a dashed line 550 pixels wide in the control background color, with the
		// built-in expand and collapse icons.
		this(strHeader, contentPanel, UIColorUtilities.CONTROL_BACKGROUND, 550, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param strHeader
	 *            Title of the panel.
	 * @param contentPanel
	 *            Content panel.
	 * @param dashColor
	 *            Color of the dashed line.
	 * @param dashWidth
	 *            Width of the dashed line.
	 * @param expandIcon
	 *            Icon shown while collapsed; a default is used if null.
	 * @param collapseIcon
	 *            Icon shown while expanded; a default is used if null.
	 */
	public CollapsiblePanel(String strHeader, JPanel contentPanel, Color dashColor, int dashWidth, Icon expandIcon,
			Icon collapseIcon) {
		strTitleText = strHeader;
		// A null content panel is replaced with an empty one, so init() can always hide and add it
		// without a null check.
		if (contentPanel == null) {
			this.contentPanel = new JPanel();
		} else {
			this.contentPanel = contentPanel;
		}

		this.dashedLineColor = dashColor;
		this.dashedLineWidth = dashWidth;
		this.expandIcon = expandIcon;
		this.collapseIcon = collapseIcon;

		init();
	}

	/**
	 * Initilaize the component.
	 */
	private void init() {
		JLabel jLblTitle = new JLabel(strTitleText);
		Font titleFont = UIFontUtilities.BOLD_FONT;
		jLblTitle.setFont(titleFont);
		jLblTitle.setForeground(UIColorUtilities.CONTROL_BACKGROUND);
		// Null icons fall back to images loaded next to ConsoleMain, so passing null is the normal
		// way to get the standard look.
		if (expandIcon == null) {
			expandIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("collapsed.gif")));
		}
		if (collapseIcon == null) {
			collapseIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("expanded.gif")));
		}

		// The unselected icon means collapsed and the selected icon means expanded; toggling the
		// box is the only way the content is shown or hidden.
		jChCollapsed = new JCheckBox(expandIcon);
		jChCollapsed.setSelectedIcon(collapseIcon);
		jChCollapsed.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The dashed line and content panel are shown together while the box is selected
				// and hidden together otherwise.
				boolean showPanel = jChCollapsed.isSelected();
				if (dashedLine != null) {
					dashedLine.setVisible(showPanel);
				}

				if (contentPanel != null) {
					contentPanel.setVisible(showPanel);
				}
				repaint();
				// The parent is revalidated so the surrounding layout gives up or reclaims the
				// space of the hidden content; this assumes the panel has already been added to a
				// container.
				getParent().validate();
			}
		});

		dashedLine = new DashLine(dashedLineColor, dashedLineWidth);
		dashedLine.putClientProperty("cssClass", "collapsiblePanelDashedLine");
		// Starts hidden to match the initially unselected check box; the content panel is hidden
		// for the same reason below.
		dashedLine.setVisible(false);

		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new GridBagLayout());

		headerPanel.add(jLblTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// Only the check box column takes extra width, which keeps the title at its preferred size
		// and pushes the spare space to the right of the icon.
		headerPanel.add(jChCollapsed, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		// The dashed line spans both header columns so it runs under the title and the icon.
		headerPanel.add(dashedLine, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		contentPanel.setVisible(false);
		setLayout(new GridBagLayout());
		add(headerPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 0), 0, 0));
		add(contentPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
		// The glue takes all leftover vertical space, which keeps the header and content at the
		// top when the panel is taller than needed.
		add(Box.createGlue(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		setRequestFocusEnabled(true);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * The new panel takes the old one's place in the layout, shown or hidden as the check box
	 * says, and the listener toggles it from then on. A null argument is ignored.
	 */
	public void setContentPanel(JPanel contentPanel) {
		if (contentPanel != null) {
			GridBagConstraints constraints = ((GridBagLayout) getLayout()).getConstraints(this.contentPanel);
			remove(this.contentPanel);
			this.contentPanel = contentPanel;
			contentPanel.setVisible(jChCollapsed.isSelected());
			add(contentPanel, constraints);
			revalidate();
		}
	}
}
