/*
 * Builds the left-hand navigation menu of a policy dialog from the subclass's list of ButtonEntry
 * items and paints it with custom gradients. The constructor first turns each top-level entry into
 * a panel of TabButtons, with nested entries handled recursively, then wraps each panel under a
 * collapsible ExpandingTabPanel header. OuterPanel lays out the headers and panels and toggles a
 * panel when its header is pressed. Every TabButton is put into one shared ButtonGroup, so only
 * one menu item is selected across the whole tree. ButtonListener turns a mouse release into a
 * selection and tells policyDialog which editor pane to show.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.ExpandingTabPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * class to create the left side menu tree of a policy dialog
 *
 */
public abstract class PolicyTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Dialog whose editor pane is switched by setPolicyEditorPane whenever a button is selected.
	 */
	protected BasePolicyDialog policyDialog;

	protected JPanel buttonGroupPanel;

	// this attribute is shared by the subclasses.
	protected String iconFile;

	// this attribute is shared by the subclasses.
	protected TabButton[] tabButtons;

	// this is the color when the menu item is selected.
	protected static final Color BUTTON_SELECTION_BACKGROUND = new Color(255, 248, 100);

	/**
	 * Top-level menu entries supplied by the subclass; their order fixes the index used in both
	 * aps and panels.
	 */
	protected ArrayList<ButtonEntry> buttonList;

	protected String tabTitle;

	/**
	 * Localized text compared with the action commands of sub-buttons; when a parent button is
	 * selected, the matching child is selected with it.
	 */
	public final static String autoProtectCommandText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
			"AvPolicyTabPanel.FilesAndProcesses");

	/**
	 * One collapsible header per top-level entry, index-aligned with panels so getPanelIndex can
	 * map a header to its panel.
	 */
	ExpandingTabPanel[] aps;

	/**
	 * Button panel built for each top-level entry, at the same index as its entry in buttonList.
	 */
	JPanel[] panels;

	/**
	 * Serves as the mouse handler for the headers and also builds the outer container holding
	 * headers and panels.
	 */
	OuterPanel outerPanel = new OuterPanel();

	/**
	 * Maps top-level button text to whether that entry has sub-buttons; duplicate texts share one
	 * key.
	 */
	HashMap<String, Boolean> ids = new HashMap<String, Boolean>();
	

	/**
	 * getButtonList is called before anything else because assemblePanels, assembleTabPanels and
	 * the outer layout all read buttonList.
	 */
	public PolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconName) {
		setBackground(UIUtilities.STATUS_BAR_BACKGROUND_DARK);
		this.policyDialog = policyDialog;
		this.iconFile = iconName;
		this.buttonList = getButtonList();
		this.tabTitle = tabTitle;

		// Must run before assembleTabPanels and getComponent, since those index into panels.
		assemblePanels();

		// Also fills ids as a side effect, and the header array must exist before
		// outerPanel.getComponent reads aps.
		assembleTabPanels();

		outerPanel.getComponent().setBorder(
				BorderFactory.createEtchedBorder(UIUtilities.STATUS_BAR_BACKGROUND_DARK,
						UIUtilities.STATUS_BAR_BACKGROUND_LIGHT));
		
		this.add(outerPanel.getComponent());
	}

	private void assembleTabPanels() {

		String[] tabNames = getParentButtonText();

		aps = new ExpandingTabPanel[ids.size()];
		String tabName = "";
		for (int tabCount = 0; tabCount < tabNames.length; tabCount++) {
			tabName = tabNames[tabCount];
			// Each header receives its entry's text, whether it has children (from ids) and its
			// initial expanded state, and is paired with panel tabCount.
			aps[tabCount] = new ExpandingTabPanel(tabName, outerPanel, ids.get(tabName), buttonList.get(tabCount)
					.isExpanded());
		}
	}
	
	/**
	 * Returns the top-level button texts in list order and records in ids which of them own a
	 * sub-button list.
	 */
	private String[] getParentButtonText() {
		String[] tabNames = new String[buttonList.size()];
		Iterator<ButtonEntry> itr = buttonList.iterator();
		int count = 0;
		while (itr.hasNext()){
			ButtonEntry buttonEntry = itr.next();
			if (buttonEntry.getSubButtonList() != null) ids.put(buttonEntry.getButtonText(), true);
			else ids.put(buttonEntry.getButtonText(), false);
			tabNames[count] = buttonEntry.getButtonText();
			count++;
		}
		return tabNames;
	}

	/**
	 * PaintComponent used to paint the background effects to the menu.
	 */
	public void paintComponent(Graphics g) {
		// Fills the whole panel itself with a vertical gradient: dark at the bottom edge fading to
		// light at a quarter of the height from the top.
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(new GradientPaint(0f, getHeight(), UIUtilities.STATUS_BAR_BACKGROUND_DARK, 0f, getHeight() * 1f
				/ 4f, UIUtilities.STATUS_BAR_BACKGROUND_LIGHT));

		g2d.fillRect(0, 0, getWidth(), getHeight());

		// Restores the previous paint so later painting on the same Graphics is not tinted.
		g2d.setPaint(oldPaint);

	}

	/**
	 * Subclasses define this method to generate their button lists.
	 * 
	 */
	protected abstract ArrayList<ButtonEntry> getButtonList();

	/**
	 * Default hook for subclasses; returns the first menu index.
	 */
	protected int getExpandedMenuIndex() {
		return 0;
	}

	/**
	 * Hook read by TabButtonUI: returning true draws top- and second-level nodes as blue bold tree
	 * headings.
	 */
	protected boolean needTreeMenu() {
		return false;
	}

	/**
	 * Recursively builds a vertical panel of buttons for buttonList, all joined to buttonGroup; a
	 * null parentButton marks the top level, which gets a title label first.
	 */
	protected JPanel getButtonsToGroupPanel(TabButton parentButton, ArrayList<ButtonEntry> buttonList,
			ButtonGroup buttonGroup) {

		JLabel titleLabel = null;
		Iterator<ButtonEntry> itr = buttonList.iterator();

		JPanel panel = new JPanel();
		panel.setLayout(new VerticalFlowLayout(0, 0, 0, false, false));
		if (parentButton == null) {
			Image selIcon = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFile));
			titleLabel = new HeaderLabel(tabTitle, new ImageIcon(selIcon), SwingConstants.LEFT);
			titleLabel.setBackground(new Color(200, 200, 255));
			titleLabel.putClientProperty("cssClass", "policyTabPaneltitleLabel");

			panel.add(titleLabel);
		}
		while (itr.hasNext()) {
			ButtonEntry buttonEntry = itr.next();
			TabButton button = new TabButton(buttonEntry.getButtonText(), buttonEntry.getButtonIcon(), buttonEntry
					.getActionCommand(), buttonEntry.getTitle());

			button.setButtonGroup(buttonGroup);
			button.setParentButton(parentButton);
			buttonGroup.add(button);

			panel.add(button);
			// ButtonGroup.setSelected ignores a false flag, so non-default entries leave the
			// selection alone and the last default entry seen wins.
			buttonGroup.setSelected(button.getModel(), buttonEntry.isDefault());

			ArrayList<ButtonEntry> subButtonList = buttonEntry.getSubButtonList();
			// A child list is built by recursion with the same ButtonGroup, and its panel is
			// placed directly below the parent button.
			if (subButtonList != null) {
				button.putClientProperty("cssClass", "policyTabPanelMidNode");
				JPanel subGroupPanel = getButtonsToGroupPanel(button, subButtonList, buttonGroup);
				button.setSubGroupPanel(subGroupPanel);
				panel.add(subGroupPanel);
			}

		}
		// Sizes every button in the shared group, not just this level, to the common width and
		// height.
		Dimension dim = fitButtons(titleLabel, buttonGroup);
		setButtouGroupSize(buttonGroup, dim);

		// Links the parent to its children so selection can find the sub-group and search its
		// panel for the auto-protect child.
		if (parentButton != null) {
			parentButton.setSubButtonGroup(buttonGroup);
			parentButton.setSubGroupPanel(panel);
		}

		panel.putClientProperty("cssClass", "policyTabPanelMain");
		return panel;
	}

	/**
	 * Finds the largest preferred width and height among the label and all group buttons and
	 * returns the width plus 15 pixels of padding; for example, buttons 120x24 and 90x30 give
	 * 135x30.
	 */
	protected Dimension fitButtons(JLabel titleLabel, ButtonGroup buttonGroup) {
		Dimension d = null;
		int width = 0;
		int height = 0;
		int height_label = 0;
		Dimension maxDim = null;
		// get the preferred size of the label
		if (titleLabel != null) {
			d = titleLabel.getPreferredSize();
			width = (int) d.getWidth();
			height_label = (int) d.getHeight();
		}
		Enumeration<AbstractButton> buttons = buttonGroup.getElements();
		TabButton button;

		while (buttons.hasMoreElements()) {
			button = (TabButton) buttons.nextElement();
			d = button.getPreferredSize();

			width = (int) Math.max(d.getWidth(), width);
			height = (int) Math.max(d.getHeight(), height);
		}
		// Forces the height and width
		if (titleLabel != null) {
			// Widens the label to the shared width while keeping its own preferred height.
			titleLabel.setPreferredSize(new Dimension(width, height_label));
			titleLabel.setMaximumSize(new Dimension(width, height));
		}
		maxDim = new Dimension(width + 15, height);
		return maxDim;
	}

	/**
	 * Forces every button in the group to the same preferred and maximum size so the menu column
	 * lines up.
	 */
	protected void setButtouGroupSize(ButtonGroup buttonGroup, Dimension dim) {
		Enumeration<AbstractButton> buttons = buttonGroup.getElements();
		TabButton button;

		// Force button to this size
		while (buttons.hasMoreElements()) {
			button = (TabButton) buttons.nextElement();
			button.setPreferredSize(dim);
			button.setMaximumSize(dim);
		}
	}

	/**
	 * Builds the heading panel at the top of the outer container: the tab title with its icon,
	 * loaded as a resource relative to ConsoleMain.
	 */
	private JPanel getTopLabelPanel() {
		JLabel titleLabel = null;

		JPanel panel = new JPanel();
		panel.setLayout(new VerticalFlowLayout(0, 0, 0, false, false));
		Image selIcon = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFile));
		titleLabel = new HtmlEnabledJLabel(tabTitle, new ImageIcon(selIcon), SwingConstants.LEFT);
		titleLabel.setBackground(new Color(200, 200, 255));
		panel.add(titleLabel);

		panel.putClientProperty("cssClass", "policyTabPaneltopLabelPanel");
		return panel;
	}

	/**
	 * Builds one panel per top-level entry into panels, all using one ButtonGroup, then sizes
	 * every button against the title label's width.
	 */
	private void assemblePanels() {
		// Layout stuff
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(2, 1, 2, 1);
		gbc.weightx = 1;
		gbc.weighty = 1;

		Iterator<ButtonEntry> itr = buttonList.iterator();
		ButtonGroup buttonGroup = new ButtonGroup();
		panels = new JPanel[buttonList.size()];
		int count = 0;
		while (itr.hasNext()) {
			ButtonEntry buttonEntry = itr.next();

			JPanel buttonPanel = new JPanel();
			buttonPanel.putClientProperty("cssClass", "policyTabPanelasswmpledButons");
			buttonPanel.setLayout(new VerticalFlowLayout(0, 0, 0, false, false));

			// Create and add all buttons to buttongroups
			ArrayList<ButtonEntry> subButtonList = buttonEntry.getSubButtonList();

			// This button has sub-buttons
			if (subButtonList != null) {

				// The parent button is added to the group but not placed in a panel here; its
				// panel returned by getButtonsToGroupPanel contains only its children.
				TabButton button = new TabButton(buttonEntry.getButtonText(), buttonEntry.getButtonIcon(),
						buttonEntry.getActionCommand(), buttonEntry.getTitle());
				buttonGroup.add(button);

				buttonPanel = getButtonsToGroupPanel(button, subButtonList, buttonGroup);
			}
			// This button doesn't have any children
			else {
				TabButton button = new TabButton(buttonEntry.getButtonText(), buttonEntry.getButtonIcon(),
						buttonEntry.getActionCommand(), buttonEntry.getTitle());

				button.setButtonGroup(buttonGroup);
				buttonGroup.add(button);

				buttonPanel.add(button);
				buttonGroup.setSelected(button.getModel(), buttonEntry.isDefault());
			}

			panels[count] = buttonPanel;
			count++;
		}

		JLabel titleLabel = null;

		// This label is only measured for fitButtons and is not added to any panel.
		Image selIcon = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFile));
		titleLabel = new JLabel(tabTitle, new ImageIcon(selIcon), SwingConstants.LEFT);
		titleLabel.putClientProperty("cssClass", "policyTabPaneltitleLabel");
		Dimension dim = fitButtons(titleLabel, buttonGroup);
		setButtouGroupSize(buttonGroup, dim);

	}

	/**
	 * Handles header presses and builds the container that stacks each header above its panel.
	 */
	private class OuterPanel extends MouseAdapter {
		/**
		 * Assumes the listener is registered only on ExpandingTabPanel headers, because the event
		 * source is cast without a check.
		 */
		public void mousePressed(MouseEvent e) {
			ExpandingTabPanel ap = (ExpandingTabPanel) e.getSource();
			ap.toggleSelection();
			togglePanelVisibility(ap);
		}

		/**
		 * Hides the header's panel if it is showing; otherwise shows it only when it has
		 * components, so an empty panel is never expanded.
		 */
		private void togglePanelVisibility(ExpandingTabPanel ap) {
			int index = getPanelIndex(ap);
			
			if (panels[index].isShowing()) {
				panels[index].setVisible(false);
			}
			else {
				if(panels[index].getComponentCount() > 0){
					if(!panels[index].isShowing()){
						panels[index].setVisible(true);
					}
				}
			}
			// Revalidates the header's container so the layout reflows after the panel appears or
			// disappears.
			ap.getParent().validate();
		}

		/**
		 * Finds the header by identity in aps; the returned index is also the index of its panel.
		 */
		private int getPanelIndex(ExpandingTabPanel ap) {
			int j = 0;
			for (j = 0; j < aps.length; j++) {
				if (ap == aps[j])
					return j;
			}
			return -1;
		}

		/**
		 * Stacks the top label, then each header and panel, one per row, all stretched
		 * horizontally across a single column.
		 */
		private JPanel getComponent() {
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(1, 3, 0, 3);
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;

			panel.add(getTopLabelPanel(), gbc);
			int j = 0;
			for (j = 0; j < aps.length; j++) {
				// Visible headers start with their panel open and selected if expanded, closed
				// otherwise; a hidden header's panel is added and always shown.
				if (aps[j].isVisible()) {
					panel.add(aps[j], gbc);
					panel.add(panels[j], gbc);

					if (aps[j].isExpanded()) {
						panels[j].setVisible(true);
						aps[j].setSelected(true);
					}
					else {
						panels[j].setVisible(false);
					}
				}
				else {
					panel.add(panels[j], gbc);
					panels[j].setVisible(true);
				}
			}

			// The filler row takes weighty 1 and absorbs all spare vertical space, so the menu
			// stays pinned to the top.
			JLabel padding = new JLabel();
			gbc.weighty = 1;
			panel.add(padding, gbc);
			panel.putClientProperty("cssClass", "policyTabPanelContaier");
			return panel;
		}
	}

	/**
	 * Listener that updates the menu selection when a menu button is released.
	 * 
	 */
	protected class ButtonListener extends BasicButtonListener {

		public ButtonListener(AbstractButton b) {
			super(b);
		}

		/**
		 * After the default release handling, recomputes selection across the released button's
		 * whole group and repaints it.
		 */
		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);

			TabButton button = (TabButton) e.getSource();
			ButtonGroup buttonGroup = button.getButtonGroup();
			adjustSelection(buttonGroup, button);
			button.repaint();
		}

		/**
		 * Every button in the group goes through setButtonSelection, with only the released one
		 * flagged as selected; others are left untouched.
		 */
		public void adjustSelection(ButtonGroup buttonGroup, TabButton selectedButton) {
			Enumeration<AbstractButton> buttons = buttonGroup.getElements();
			TabButton button = null;

			while (buttons.hasMoreElements()) {
				button = (TabButton) buttons.nextElement();
				try {
					setButtonSelection(buttonGroup, button, button == selectedButton);
				}
				catch (ConsoleException ex) {
					// A failed selection is reported in an error dialog and the console then
					// returns to the login panel.
					ex.printStackTrace();
					JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",

							"IntrusionProtectionPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

					Manager.getFrame().showLoginPanel();
				}
			}
		}

		/**
		 * This method is used to set the selected button and create the menu item
		 * panel.
		 * 
		 */
		public void setButtonSelection(ButtonGroup buttonGroup, TabButton button, boolean selected)
				throws ConsoleException {
			// For a selected button, setButtonSelected switches the pane by action command; a leaf
			// then also switches by its title. Any exception is wrapped in ConsoleException.
			try {
				if (selected) {
					setButtonSelected(buttonGroup, button);

					// A button without sub-buttons opens its editor pane by title.
					if (button.getSubButtonGroup() == null) {
						policyDialog.setPolicyEditorPane(button.getTitle());
					}

					// Select the auto-protect sub-button of this group, if present.
					ButtonGroup subGroup = button.getSubButtonGroup();
					// Scans only the direct components of the sub-group panel, so the auto-protect
					// child is found only if it sits one level down.
					if (subGroup != null) {
						JPanel subPanel = button.getSubGroupPanel();
						Component[] components = subPanel.getComponents();
						for (int index = 0; index < components.length; index++) {
							Component component = components[index];
							if (component instanceof TabButton) {
								TabButton subButton = (TabButton) component;

								if (autoProtectCommandText.equals(subButton.getActionCommand())) {
									setButtonSelected(subGroup, subButton);
								}
							}
						}
					}

				}
			}
			catch (Exception ex) {
				throw new ConsoleException(ex);
			}
		}

		/**
		 * This method is used to define the action when selected a menu button.
		 */
		public void setButtonSelected(ButtonGroup buttonGroup, TabButton button) throws ConsoleException {
			// Marks the button as the group's selection and, for a leaf button with no sub-group,
			// opens the editor pane named by its action command.
			try {
				buttonGroup.setSelected(button.getModel(), true);
				if (button.getSubButtonGroup() == null) {

					policyDialog.setPolicyEditorPane(button.getActionCommand());
				}
			}
			catch (Exception ex) {
				throw new ConsoleException(ex);
			}
		}
	}

	/**
	 * Paints the menu buttons: indentation by tree depth, a warm gradient for the selected item,
	 * white otherwise, and tree heading colours when requested.
	 */
	protected class TabButtonUI extends MetalButtonUI {
		// Update (repaint for me)
		public void update(Graphics g, JComponent c) {
			super.update(g, c);

			TabButton button = (TabButton) c;
			ButtonGroup buttonGroup = button.getButtonGroup();
			ButtonModel model = button.getModel();
			Graphics2D g2d = (Graphics2D) g;
			int height = button.getHeight();
			// Save
			Paint oldPaint = g2d.getPaint();
			Font oldFont = g2d.getFont();
			boolean isChildNode = false;
			// Decide on text offset
			int hTextOffset = 3;
			int hRectOffset = 0;
			// Indentation grows by 20 pixels per level: 3 for top level, 20 for a child, 40 for a
			// grandchild, which is also flagged as a child node.
			if (button.getParentButton() != null) {
				hTextOffset = 20;
				hRectOffset = 0;

				if (button.getParentButton().getParentButton() != null) {
					hTextOffset += 20;
					isChildNode = true;
				}
			}
			// The selected button gets two gradients that are lighter at the middle line, one
			// filling the top half and one starting at the middle.
			if (buttonGroup.getSelection() == model) {
				g2d.setPaint(new GradientPaint(hRectOffset, 0f, new Color(255, 220, 120), hRectOffset, height / 2f,
						new Color(255, 220, 200)));
				g2d.fillRect(hRectOffset, 0, getWidth(), getHeight() / 2);
				g2d.setPaint(new GradientPaint(hRectOffset, height, new Color(255, 220, 120), hRectOffset, height / 2f,
						new Color(255, 220, 200)));

				g2d.fillRect(hRectOffset, height / 2, getWidth(), height);
				g2d.setPaint(new Color(0, 0, 0));

			}
			else {
				// Unselected buttons get a plain white fill and blue text.
				g2d.setPaint(new GradientPaint(hRectOffset, 0f, new Color(255, 255, 255), hRectOffset, height,
						new Color(255, 255, 255)));
				g2d.fillRect(hRectOffset, 0, getWidth(), getHeight());
				g2d.setPaint(new Color(0, 0, 200));
			}

			// Draw upper-level nodes of a tree menu differently, except the overview
			if (!isChildNode) {
				if (needTreeMenu()
						&& !button
								.getText()
								.equals(
										MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Overview"))) {

					g2d.setPaint(new GradientPaint(hRectOffset, 0f, new Color(102, 153, 204), hRectOffset, height,
							new Color(102, 153, 204)));

					g2d.fillRect(hRectOffset, 0, getWidth(), getHeight());

					g2d.setPaint(new Color(255, 255, 255));
					g2d.setFont(button.getFont().deriveFont(Font.BOLD));
				}
			}

			// Text baseline sits 5 pixels below the vertical middle, e.g. at 17 for a 24-pixel
			// button.
			g2d.drawString(button.getText(), hTextOffset, height / 2 + 5);

			// Restore
			g2d.setFont(oldFont);
			g2d.setPaint(oldPaint);

		}

		/**
		 * Installs ButtonListener so that every TabButton's mouse release drives menu selection.
		 */
		protected BasicButtonListener createButtonListener(AbstractButton b) {
			return new ButtonListener(b);
		}
	}

	/**
	 * Menu item button.
	 */
	public class TabButton extends JButton {
		private static final long serialVersionUID = 1L;

		boolean hasSubGroup;

		JPanel subGroupPanel;

		ButtonGroup buttonGroup;

		ButtonGroup subButtonGroup;

		TabButton parentButton;

		String title;

		public TabButton(String text) {
			this(text, null);
		}

		public TabButton(String text, Icon icon) {
			this(text, icon, null, null);
		}

		/**
		 * Both actionCommand and title fall back to the button text when null, so new
		 * TabButton("Scan") has action command and title "Scan".
		 */
		public TabButton(String text, Icon icon, String actionCommand, String title) {
			super(text, icon);

			// Set the action string so if it gets fired,
			if (actionCommand != null) {
				setActionCommand(actionCommand);
			}
			// it is easy to tell which one was fired..
			else {
				setActionCommand(text);
			}
			if (title != null) {
				this.title = title;
			}
			else {
				this.title = text;
			}
			// Installs the custom UI and turns focus off, so no focus ring is drawn over the
			// custom painting.
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setVerticalTextPosition(SwingConstants.BOTTOM);

			setUI(new TabButtonUI());
			setRolloverEnabled(true);
			putClientProperty("cssClass", "tabButton");
			setFocusable(false);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Fixed 5-pixel insets on every side regardless of any border.
		 */
		public Insets getInsets() {
			return new Insets(5, 5, 5, 5);
		}

		/**
		 * Empty override: no border is painted, so only TabButtonUI's fills show.
		 */
		public void paintBorder(Graphics g) {
		}

		public void setHasSubGroup(boolean hasSubGroup) {
			this.hasSubGroup = hasSubGroup;
		}

		public boolean getHasSubGroup() {
			return this.hasSubGroup;
		}

		public void setSubGroupPanel(JPanel subGroupPanel) {
			this.subGroupPanel = subGroupPanel;
		}

		public JPanel getSubGroupPanel() {
			return this.subGroupPanel;
		}

		public void setSubButtonGroup(ButtonGroup subButtonGroup) {
			this.subButtonGroup = subButtonGroup;
		}

		public ButtonGroup getSubButtonGroup() {
			return this.subButtonGroup;
		}

		public ButtonGroup getButtonGroup() {
			return buttonGroup;
		}

		public void setButtonGroup(ButtonGroup buttonGroup) {
			this.buttonGroup = buttonGroup;
		}

		public TabButton getParentButton() {
			return parentButton;
		}

		public void setParentButton(TabButton parentButton) {
			this.parentButton = parentButton;
		}
	}

	/**
	 * Plain JLabel subtype for the menu title; the third argument is the horizontal alignment.
	 */
	public static class HeaderLabel extends JLabel {
		private static final long serialVersionUID = 1L;

		public HeaderLabel(String tabTitle, ImageIcon imageIcon, int left) {
			super(tabTitle, imageIcon, left);
		}
	}
}
