package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.ExpandingTabPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * The base class for a Policy tab panel.
 */
public abstract class PolicyTabPanel extends JPanel {

	/**
	 * Generated serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The "AutoProtect" text for AV panel
	 */
	public static final String autoProtectCommandText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.FilesAndProcesses");

	/**
	 * The various parts of the TabButton can be redrawn using this UI id.
	 */
	public static final String TAB_BUTTON_UI_CLASS_ID = "TabButtonUI";

    /**
     * Registers TabButtonUI under the id that TabButton.getUIClassID returns, so Swing's UIManager
     * builds that UI for every TabButton. This runs when the class is initialised, which is before
     * any TabButton can exist, since each one needs an enclosing PolicyTabPanel.
     */
    static
    {
        UIDefaults defaults = UIManager.getDefaults();
        defaults.put(TAB_BUTTON_UI_CLASS_ID, TabButtonUI.class.getName());
    }

    /**
	 * Holds a pointer to the policy dialog object.
	 */
	protected BasePolicyDialog policyDialog;

	/**
	 * Holds a pointer to the button panel.
	 */
	protected JPanel buttonGroupPanel;

	/**
	 * The location of the icon file.
	 */
	protected String iconFile;

	/**
	 * TabButtons for this PolicyTabPanel.
	 */
	protected TabButton[] tabButtons;

	/**
	 * Holds a list of button entries for the tabs.
	 */
	protected ArrayList<ButtonEntry> buttonList;

	/**
	 * The title of the tab.
	 */
	protected String tabTitle;

	/**
	 * Mouse handler that expands and collapses the tab panels
	 */
	OuterPanel outerPanel = new OuterPanel();

	/**
	 * Expandable header panels, one per top-level button entry
	 */
	ExpandingTabPanel[] aps;

	/**
	 * Customized Panel which consists Header and Data Panel
	 */
	JPanel[] panels;

	/**
	 * if a panel has data or not
	 */
	HashMap<String, Boolean> ids = new HashMap<>();

	/**
	 * Constructor
	 *
	 * @param policyDialog The policy dialog object for this tab panel.
	 * @param tabTitle The title of the tab.
	 * @param iconFile The name of the file containing the tab's icon.
	 */
	public PolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
		// The order of the steps below matters. buttonList must be set before assembleTabPanels
		// reads it. The header panels (aps) must exist before assemblePanels, whose fitButtons
		// call measures them. Both arrays must be filled before outerPanel.getComponent lays them
		// out.
		super();

		//Set local fields.
		this.policyDialog = policyDialog;
		this.iconFile = iconFile;

		// This calls an abstract method while the subclass is still being constructed. The
		// subclass's own field initialisers have not run yet, so getButtonList may only rely on
		// state that is already available at this point.
		buttonList = getButtonList();

		this.tabTitle = tabTitle;

		//Layout components.
		assembleTabPanels();

		assemblePanels();

			// The accordion container holds one header and one content panel per top-level entry,
			// plus a filler at the bottom.
			this.add(outerPanel.getComponent());
	}

	// use a proprietary panel to replace default panel
	private void assembleTabPanels() {
		// This must run before ids.size() is read, because getParentButtonText is what fills ids.
		String[] tabNames = getParentButtonText();
		aps = new ExpandingTabPanel[ids.size()];

		String tabName = "";
		int tabCount;
		for (tabCount = 0; tabCount < tabNames.length; tabCount++) {
			tabName = tabNames[tabCount];

			// The boolean from ids tells the header whether the entry has a submenu. The last
			// argument gives the header its initial expanded state. Index tabCount of aps,
			// tabNames and buttonList all refer to the same entry.
			aps[tabCount] = new ExpandingTabPanel(tabName, outerPanel, ids.get(tabName).booleanValue(), buttonList.get(tabCount).isExpanded());
		}
	}

	/**
	 * Returns the top-level button texts in list order. As a side effect, it records in ids, keyed
	 * by button text, whether each entry has a submenu.
	 */
	private String[] getParentButtonText() {
		String[] tabNames = new String[buttonList.size()];

		Iterator<ButtonEntry> itr = buttonList.iterator();
		int count = 0;
		while (itr.hasNext()) {
			ButtonEntry buttonEntry = itr.next();
			if (buttonEntry.getSubButtonList() != null) {
				// A non-null sub-list counts as having data, even when that list is empty.
				ids.put(buttonEntry.getButtonText(), Boolean.valueOf(true));
			} else {
				ids.put(buttonEntry.getButtonText(), Boolean.valueOf(false));
			}
			tabNames[(count++)] = buttonEntry.getButtonText();
		}

		return tabNames;
	}

    /**
     * Returns a list of ButtonEntry objects to use to create JButton objects.
     *
     * @return A list of ButtonEntry objects.
     */
    protected abstract ArrayList<ButtonEntry> getButtonList();

    /**
     * Returns the index of the menu that is expanded.
     *
     * @return The index of the expanded menu.
     */
    protected int getExpandedMenuIndex() {
		return 0;
	}

    /**
     * Is need treenote menu.
     *
     * @return true or false.
     */
    protected boolean needTreeMenu()
    {
    	return false;
    }

    /**
     * Label used as the header of the button panel.
     */
    public static class HeaderLabel extends JLabel
    {
        /**
     	 *  generated serialVersionUID
    	 */
    	private static final long serialVersionUID = 1L;

	    /**
	     * The last argument is the horizontal alignment, for example JLabel.LEFT.
	     */
	    public HeaderLabel(String title, ImageIcon imageIcon,
	                    int left)
	    {
	        super(title, imageIcon, left);
	    }
    }

    /**
     * Creates a panel full of buttons.
     *
     * @param parentButton If a submenu is to be created, this is the parent button.
     * @param buttonList A list of ButtonEntry objects.
     * @param buttonGroup ButtonGroup containing the all of the buttons in the menu.
     *
     * @return JPanel A panel with the buttons installed.
     */
    protected JPanel getButtonsToGroupPanel(TabButton parentButton, ArrayList<ButtonEntry> buttonList, ButtonGroup buttonGroup)
    {
        //Get local variables.
        JPanel panel;
        JLabel titleLabel = null;
        //Get iterator.

        Iterator<ButtonEntry> itr = buttonList.iterator();
        TabButton button;
        ButtonEntry buttonEntry;

        //Create panel.
        panel = new JPanel();
        // Buttons are stacked vertically with zero gaps.
        panel.setLayout(new VerticalFlowLayout(0, 0, 0, false, false));

        //If this is the parent menu, add the title.
        if(parentButton == null)
        {
            //Create and install title.
        	Image selIcon = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFile));
            titleLabel = new HeaderLabel(tabTitle, new ImageIcon(selIcon), JLabel.LEFT);
            titleLabel.putClientProperty("cssClass", "policyTabPaneltitleLabel");
            panel.add(titleLabel);
        }

        //Begin iterating through button list.
        while(itr.hasNext())
        {
            //Get current button.
            buttonEntry = itr.next();

            //Create button.
            button = new TabButton(buttonEntry.getButtonText(), buttonEntry.getButtonIcon(), buttonEntry.getActionCommand(), buttonEntry.getTitle(), parentButton);
            // The button keeps a reference to its group, so the UI can paint the selected state
            // and the listener can adjust the selection.
            button.setButtonGroup(buttonGroup);

            //Add button to the button group.
            buttonGroup.add(button);

            //Add button to the panel.
            panel.add(button);

            //If the button is selected, set it as the default.
            if (buttonEntry.isDefault())
            {
                // Every entry's model is passed to setSelected. When the flag is false,
                // ButtonGroup does nothing, so the selection ends up on the last entry marked as
                // default.
                buttonGroup.setSelected(button.getModel(), true);
            }
            else
            {
                buttonGroup.setSelected(button.getModel(), false);
            }

            ArrayList<ButtonEntry> subButtonList = buttonEntry.getSubButtonList();
            if (subButtonList != null)
            {
                // This is a mid-level node: its own panel of buttons is built recursively and
                // shares the same ButtonGroup, so only one button is selected across all levels.
                button.putClientProperty("cssClass", "policyTabPanelMidNode");

            	//Handle submenu.
                JPanel subGroupPanel = getButtonsToGroupPanel(button, subButtonList, buttonGroup);

                //Set the border.
                subGroupPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
                // This value is overwritten a few lines below, by the recursive call's
                // parentButton branch, with the same panel.
                button.setSubGroupPanel(subGroupPanel);

                //Add it to the panel.
                panel.add(subGroupPanel);
            }
        }

        //Get Dimension
        Dimension dim = fitButtons(buttonGroup);

        //Set the button group
        setButtouGroupSize(buttonGroup, dim);

        // A parent button's sub-group is the same object as the group its own buttons belong to.
        // So subButtonGroup is non-null only for buttons that have a submenu.
        if (parentButton != null) {
        	parentButton.setSubButtonGroup(buttonGroup);
        	parentButton.setSubGroupPanel(panel);
        }

        //Return panel.
        panel.putClientProperty("cssClass", "policyTabPanelMain");

        return panel;
    }

    /**
     * Returns the largest preferred width and the largest preferred height found across all header
     * panels and all buttons in the group. For example, a header of 180x24 and buttons of 150x30
     * give 180x30. aps must already be built, or this throws a NullPointerException. With no
     * headers and no buttons the result is 0x0.
     */
    protected Dimension fitButtons(ButtonGroup buttonGroup) {
    	Dimension d = null;

    	int width = 0;
    	int height = 0;

    	JComponent component;

    	for (ExpandingTabPanel component1 : this.aps)
	    {
    		component = component1;

    		d = component.getPreferredSize();
    		width = Integer.max(d.width, width);
    		height = Integer.max(d.height, height);
	    }

    	Enumeration<AbstractButton> buttons = buttonGroup.getElements();
    	TabButton button;

    	while (buttons.hasMoreElements())
    	{
    		// The cast assumes every member of the group is a TabButton.
    		button = (TabButton)buttons.nextElement();

    		d = button.getPreferredSize();

    		width = Integer.max(d.width, width);
    		height = Integer.max(d.height, height);
    	}

		return new Dimension(width, height);
    }

    /**
     * Gives every button in the group the same preferred size, so the whole tab lines up in one
     * column.
     */
    protected void setButtouGroupSize(ButtonGroup buttonGroup, Dimension dim) {
    	Enumeration<AbstractButton> buttons = buttonGroup.getElements();
    	TabButton button;

    	while (buttons.hasMoreElements()) {
    		button = (TabButton)buttons.nextElement();
    		button.setPreferredSize(dim);
    	}
    }

    /**
     * A button that knows its group, its optional parent, and its optional submenu group and
     * panel, and that is painted by TabButtonUI.
     */
    private class TabButton extends JButton
	{
	    /**
	 	 * Generated serialVersionUID
		 */
		private static final long serialVersionUID = 1L;
		private JPanel subGroupPanel;
		private ButtonGroup buttonGroup;
		private ButtonGroup subButtonGroup;
		private TabButton parentButton;
		private String title;

	    public TabButton(String text, Icon icon, String actionCommand, String title, TabButton parentButton) {
	        super(text, icon);

	        // Without an explicit command, the visible text is the command that is passed to the
	        // policy dialog.
	        if (actionCommand != null)
	        {
	            setActionCommand(actionCommand);
	        }
	        else
	        {
	            setActionCommand(text);
	        }

	        if (title != null)
	        {
	            this.title = title;
	        }
	        else
	        {
	            this.title = text;
	        }

	        this.parentButton = parentButton;

	        setHorizontalAlignment(CENTER);
	        setVerticalAlignment(CENTER);
	        setHorizontalTextPosition(RIGHT);
	        setVerticalTextPosition(BOTTOM);
	        setRolloverEnabled(true);

	        putClientProperty("cssClass", "tabButton");
	        // The button is not focusable, so keyboard focus never moves onto the tab buttons.
	        setFocusable(false);
	    }

	    @Override
		public String getUIClassID()
	    {
	        return TAB_BUTTON_UI_CLASS_ID;
	    }

	    public String getTitle()
	    {
	        return title;
	    }

	    @Override
		public Insets getInsets()
	    {
	        return new Insets(0, 5, 0, 5);
	    }

	    /**
	     * This is left empty on purpose so that no border is painted. All visuals come from
	     * TabButtonUI.update.
	     */
	    @Override
		public void paintBorder(Graphics g)
	    {

	    }

	    public void setButtonGroup(ButtonGroup buttonGroup)
	    {
	        this.buttonGroup =  buttonGroup;
	    }

	    public ButtonGroup getButtonGroup()
	    {
	        return buttonGroup;
	    }

	    public TabButton getParentButton()
	    {
	        return parentButton;
	    }

	    public void setSubButtonGroup(ButtonGroup subButtonGroup)
	    {
	        this.subButtonGroup = subButtonGroup;
	    }

	    public ButtonGroup getSubButtonGroup()
	    {
	        return subButtonGroup;
	    }

	    public void setSubGroupPanel(JPanel subGroupPanel)
	    {
	        this.subGroupPanel = subGroupPanel;
	    }

	    public JPanel getSubGroupPanel()
	    {
	        return subGroupPanel;
	    }

	    /**
	     * A button is a child node only at depth two or more, meaning it has both a parent and a
	     * grandparent.
	     */
	    public boolean isChildNode()
	    {
	    	boolean isChildNode = false;

	    	if (this.getParentButton() != null && this.getParentButton().getParentButton() != null) {
	    		isChildNode = true;
	    	}

	        return isChildNode;
	    }

	    public boolean needTreeMenu()
	    {
	    	return PolicyTabPanel.this.needTreeMenu();
	    }

	    public BasePolicyDialog getPolicyDialog()
	    {
	    	return policyDialog;
	    }
	}

	/**
	 * Paints a TabButton as a flat rectangle with its text drawn manually. A selected button gets
	 * the selection background.
	 */
	public static class TabButtonUI extends MetalButtonUI
    {
        public static ComponentUI createUI(JComponent c)
        {
            return new TabButtonUI();
        }

        @Override
		public void update(Graphics g, JComponent c)
        {
            super.update(g, c);

            // The cast assumes this UI is installed only on TabButton, which is what the
            // registered UI class id ensures.
            TabButton button = (TabButton)c;

            ButtonGroup buttonGroup = button.getButtonGroup();

            ButtonModel model = button.getModel();

            Graphics2D g2d = (Graphics2D)g;

            int height = button.getHeight();

            Paint oldPaint = g2d.getPaint();

            Font oldFont = g2d.getFont();

            boolean isChildNode = button.isChildNode();

            int hTextOffset = 3;

            int hRectOffset = 0;

            if (buttonGroup.getSelection() == model)
            {
                g2d.setPaint(UIColorUtilities.DEFAULT_SELECTION_BACKGROUND);
            }
            else
            {
                g2d.setPaint(UIColorUtilities.DEFAULT_BACKGROUND);
            }

            g2d.fillRect(hRectOffset, 0, button.getWidth(), button.getHeight());

            // Top-level or first-level entries of a tree-style tab, other than the Overview entry,
            // are painted with the plain background and bold text, even when selected.
            if (!isChildNode && button.needTreeMenu() && !button.getText().equals(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Overview")))
            {
                g2d.setPaint(UIColorUtilities.DEFAULT_BACKGROUND);

                g2d.fillRect(hRectOffset, 0, button.getWidth(), button.getHeight());

                g2d.setFont(button.getFont().deriveFont(Font.BOLD));
            }

            g2d.setPaint(UIColorUtilities.DEFAULT_FOREGROUND);
            // The text is drawn roughly centred vertically. For a 30 px tall button, the baseline
            // is at 20.
            g2d.drawString(button.getText(), hTextOffset, (height/2) + 5);
            // The previous font and paint are restored so later painting with this Graphics is
            // unaffected.
            g2d.setFont(oldFont);
            g2d.setPaint(oldPaint);

            Icon icon = button.getIcon();

            if(icon != null && icon.equals(UIUtilities.DEPRECATED_LINUX_ICON))
            {
                // The icon is placed 5 px to the right of the text, measured with the current font
                // metrics.
                icon.paintIcon(button, g2d, g2d.getFontMetrics().stringWidth(button.getText())+5, 2);
                button.setToolTipText(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP);
            }
        }

        @Override
		protected BasicButtonListener createButtonListener(AbstractButton b)
        {
            return new ButtonListener(b);
        }

    }

    /**
     * After each mouse release, the listener re-applies the selection across the whole group and
     * opens the matching policy editor page.
     */
    private static class ButtonListener extends BasicButtonListener
    {
        public ButtonListener(AbstractButton b) {
            super(b);
        }

        @Override
		public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);

            TabButton button = (TabButton)e.getSource();

            ButtonGroup buttonGroup = button.getButtonGroup();

            adjustSelection(buttonGroup, button);

            button.repaint();
        }

        public void adjustSelection(ButtonGroup buttonGroup, TabButton selectedButton)
        {
            Enumeration<AbstractButton> buttons = buttonGroup.getElements();

            TabButton button = null;

            while(buttons.hasMoreElements())
            {
                button = (TabButton)buttons.nextElement();

                try
                {
                    // Every button in the group is visited, but only the released button takes any
                    // action. Errors are reported per button and the loop continues.
                    setButtonSelection(buttonGroup, button, button == selectedButton );
                }
                catch(ConsoleException ex)
                {
                    LoggerUtilities.logException(ex);

                    JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "IntrusionProtectionPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
                    // After a failure, the user is shown the error and then sent back to the login
                    // panel.
                    Manager.getFrame().showLoginPanel();
                }
            }
        }

        public void setButtonSelection(ButtonGroup buttonGroup, TabButton button, boolean selected) throws ConsoleException
        {
            try
            {
                // When selected is false nothing happens, so buttons are never deselected here.
                if(selected)
                {
                    setButtonSelected(buttonGroup, button);

                    // Only leaf buttons, meaning those without a submenu, open a page by title.
                    // setButtonSelected then opens one again by action command.
                    if (button.getSubButtonGroup() == null)
                    {
                        button.getPolicyDialog().setPolicyEditorPane(button.getTitle());
                    }

                    //If there is a subgroup, we need to select a button in the subgroup.
                    ButtonGroup subGroup = button.getSubButtonGroup();

                    if (subGroup != null)
                    {
                        JPanel subPanel = button.getSubGroupPanel();

                        Component[] components = subPanel.getComponents();

                        for (int index = 0; index < components.length; ++index)
                        {
                            Component component = components[index];

                            if (component instanceof TabButton)
                            {
                                TabButton subButton = (TabButton)component;

                                // Within a submenu, only the sub-button whose action command
                                // equals the AutoProtect text is selected automatically.
                                if (autoProtectCommandText.equals(subButton.getActionCommand()))
                                {
                                    setButtonSelected(subGroup, subButton);
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                // Any failure, including a runtime exception from the dialog, is rethrown as a
                // ConsoleException for the caller to report.
                throw new ConsoleException(ex);
            }
        }

        public void setButtonSelected(ButtonGroup buttonGroup, TabButton button) throws ConsoleException
        {
            try
            {
                buttonGroup.setSelected(button.getModel(), true);

                if (button.getSubButtonGroup() == null)
                {
                    button.getPolicyDialog().setPolicyEditorPane(button.getActionCommand());
                }
            }
            catch(Exception ex)
            {
                throw new ConsoleException(ex);
            }
        }
    }

	/**
	 * create a new tranparent and Swing based tab panel to replace JTabPanel for OS customization support
	 */
	private class OuterPanel extends MouseAdapter {

		/**
		 * Constructor
		 */
		public OuterPanel() {
		}

    	/**
    	 * if a panel is expanded, its child can be seen, otherwise its children are in hiding
    	 * In addition: able to change heading's title and icon with expanding or collapsing visually,
    	 *
    	 * @param e take the expanded or collapsed panel as parameter
    	 */
    	@Override
		public void mousePressed(MouseEvent e) {
    		// The cast assumes this listener is registered only on ExpandingTabPanel headers.
    		ExpandingTabPanel ap = (ExpandingTabPanel)e.getSource();

    		ap.toggleSelection();

    		togglePanelVisibility(ap);
    	}

        // shows or hides the panel belonging to the given header
        private void togglePanelVisibility(ExpandingTabPanel ap) {
                // This relies on the header being one of aps. A header that is not found gives -1,
                // which throws an ArrayIndexOutOfBoundsException.
                int index = getPanelIndex(ap);
                // A content panel is shown only if it has children, so an empty one stays hidden.
                if (panels[index].isShowing())
                {
                        panels[index].setVisible(false);
                }
                else if ((panels[index].getComponentCount() > 0) && (!panels[index].isShowing()))
                {
                        panels[index].setVisible(true);
                }

                // validate() is needed so the GridBag layout reflows after a visibility change.
                ap.getParent().validate();
         }

        // find expanded panel's index
        private int getPanelIndex(ExpandingTabPanel ap) {
                for (int j = 0; j < aps.length; j++) {
                        if (ap == aps[j]) {
                                return j;
                        }
                }
                return -1;
        }
        // use a proprietary panel to replace default panel
        private JPanel getComponent() {

                // use gridbag layout
                JPanel panel = new JPanel(new GridBagLayout());

                // use gridbag constraints
                GridBagConstraints gbc = new GridBagConstraints();
                // Each row spans the full width and stretches horizontally.
                gbc.insets = new Insets(1, 3, 0, 3);
                gbc.weightx = 1.0D;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.gridwidth = GridBagConstraints.REMAINDER;

                for (int j = 0; j < aps.length; j++) {
                        // A hidden header means its content panel is always shown, with no way to
                        // collapse it.
                        if (aps[j].isVisible()) {
                                //add accordion label component
                                panel.add(aps[j], gbc);
                                // add expanded component
                                panel.add(panels[j], gbc);
                                if (aps[j].isExpanded()) {
                                        panels[j].setVisible(true);
                                        aps[j].setSelected(true);
                                } else {
                                        panels[j].setVisible(false);
                                }
                        } else {
                                panel.add(panels[j], gbc);
                                panels[j].setVisible(true);
                        }
                }

                // To align all panel at top
                JLabel label2 = new JLabel();
                // The filler label takes all the extra vertical space, which keeps the rows packed
                // at the top.
                gbc.weighty = 1.0D;
                panel.add(label2, gbc);
                
                panel.putClientProperty("cssClass", "policyTabPanelContaier");

                return panel;
        }
    }

    /**
     *
     * Get the top panel which was showed a tab title
     *
     * @return topPanel
     */
    public JPanel getTopLabelPanel() {
        JPanel topLabelPanel;
        JLabel titleLabel = null;
        topLabelPanel = new JPanel();
        topLabelPanel.setLayout(new VerticalFlowLayout(0, 0, 0, false, false));

        titleLabel = new HtmlEnabledJLabel(tabTitle, JLabel.LEFT);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        topLabelPanel.add(titleLabel);

        topLabelPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0 , UIColorUtilities.CONTROL_BACKGROUND));
        topLabelPanel.putClientProperty("cssClass", "policyTabPaneltopLabelPanel");
        
        return topLabelPanel;
    }
    
    // Add new transparent panel
    private void assemblePanels() {

            // Builds one content panel per top-level entry, at the same index as aps. All buttons
            // in the tab share a single ButtonGroup.
            Iterator<ButtonEntry> itr = buttonList.iterator();
            ButtonEntry buttonEntry;
            ArrayList<ButtonEntry> subButtonList;

            ButtonGroup buttonGroup = new ButtonGroup();
            panels = new JPanel[buttonList.size()];
            int count = 0;

            while (itr.hasNext()) {
                    buttonEntry = itr.next();

                    JPanel buttonPanel = new JPanel();
                    buttonPanel.putClientProperty("cssClass", "policyTabPanelasswmpledButons");

                    buttonPanel.setLayout(new VerticalFlowLayout(0,0,0,false,false));

                    subButtonList = buttonEntry.getSubButtonList();
                    //If submenu, handle it.
                    if(subButtonList != null)
                    {
                            //Handle button and its submenu.
                            TabButton button = new TabButton(buttonEntry.getButtonText(), buttonEntry.getButtonIcon(), buttonEntry.getActionCommand(), buttonEntry.getTitle(), null);
                            UIUtilities.setName(button, "policyPage", UIUtilities.ComponentType.BUTTON,
                                            buttonEntry.getButtonText());
                            // This top-level button is not added to any panel and has no button
                            // group set. Only its sub-panel is shown, under the header.
                            buttonGroup.add(button);
                            buttonPanel = getButtonsToGroupPanel(button, subButtonList, buttonGroup);
                    }
                    else //Handle button.
                    {
                            //Else, just a button.
                            TabButton button = new TabButton(buttonEntry.getButtonText(), buttonEntry.getButtonIcon(), buttonEntry.getActionCommand(), buttonEntry.getTitle(), null);
                            UIUtilities.setName(button, "policyPage", UIUtilities.ComponentType.BUTTON,
                                            buttonEntry.getButtonText());
                            button.setButtonGroup(buttonGroup);
                            buttonGroup.add(button);
                            buttonPanel.add(button);
                            buttonGroup.setSelected(button.getModel(), buttonEntry.isDefault());
                    }
                    panels[count] = buttonPanel;
                    count++;
            }

            // The same size is applied across every button in the tab and every header.
            Dimension dim = fitButtons(buttonGroup);
            setButtouGroupSize(buttonGroup, dim);
    }

}
