/*
 * Shows the signature groups of one IDS library as a single-selection list, with add and delete
 * buttons and a right-click menu that share the same two actions. The list model is filled once
 * from the library. Adds and deletes then change both the library object and the model. On each
 * settled selection change, valueChanged asks the block panel to commit its name, puts the old
 * selection back if that fails, and otherwise pushes the new group to the block and signature
 * panels. Both panels must be supplied through setRightPanels before any selection event arrives,
 * and this panel gets those events only once it is registered through addListSelectionListener.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.IdsPopupMenu;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsHandler;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureBlockObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IdsSignatureListPanel extends JPanel implements ListSelectionListener
{
	private static final long serialVersionUID = 1192609730216853736L;
    
    
    private JList<IdsSignatureBlockObject> signatureBlockList;
    private JButton addButton;
    private JButton deleteButton;
    private JPanel buttonPanel;
    
    private DefaultListModel<IdsSignatureBlockObject> model;
    private Action addAction;
    private Action deleteAction;
    private IdsPopupMenu popupMenu;
    /**
     * When true, the add and delete actions are disabled each time their getters run.
     */
    private boolean isSystemLibrary;
    private IdsLibraryObject idsLibraryObject;
    /**
     * The group currently shown in the right-hand panels; valueChanged reselects it when the name
     * commit fails.
     */
    private IdsSignatureBlockObject curBlockObj;
    private IdsSignatureBlockPanel blockPanel;
    private IdsSignaturePanel signaturePanel;
    /**
     * Set at the start of a delete so that the next settled selection event skips the name commit;
     * valueChanged clears it after updating the panels.
     */
    private boolean isDeleting = false;
    private boolean isReadOnly;
    
    public IdsSignatureListPanel(IdsLibraryObject idsLibraryObject, boolean isSystemLibrary)
    {
    	this.idsLibraryObject = idsLibraryObject;
    	this.isSystemLibrary = isSystemLibrary;
        init();
    }
    
    /**
     * Disables both actions, and isReadOnly also blocks the popup menu and keeps the delete button
     * disabled in valueChanged.
     */
    public void setReadOnly() 
    {
    	this.isReadOnly = true;
    	getAddAction().setEnabled(false);
    	getDeleteAction().setEnabled(false);
    }
    
    private void init() {
        setLayout(new GridBagLayout());
        JLabel label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.ids.ids","IdsSignatureListPanel.label.SigGroups"),
                SwingConstants.LEFT);
        // Row 0 holds the label, rows 1 to 4 the scrolling list (weighty 1, so it takes the spare
        // height) and row 5 the buttons.
        add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
   
        JScrollPane scroll = new JScrollPane(getSignatureBlockList());
        scroll.setAutoscrolls(true);
        add(scroll, new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
  
        add(getButtonPanel(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                        0, 0, 0), 0, 0));
    }
    
    protected JList<IdsSignatureBlockObject> getSignatureBlockList() {
        if (signatureBlockList == null) {
        	signatureBlockList = new JList<IdsSignatureBlockObject>();
        	signatureBlockList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        	signatureBlockList.setModel(getListModel());
        	signatureBlockList.addMouseListener(getListMouseListener());
        	signatureBlockList.setCellRenderer(new CustomListCellRenderer());
        }
        
        return signatureBlockList;
    }       

    /**
     * Filled only on first use from IdsHandler.getIdsSignatureBlocks. Later changes come from the
     * add and delete actions, never from a reload.
     */
    private DefaultListModel<IdsSignatureBlockObject> getListModel() 
    {
    	if (model == null) 
    	{
    		model = new DefaultListModel<IdsSignatureBlockObject>();
    		FwIdsLibrary idsLibrary = idsLibraryObject.getFwIdsLibrary();
    		ArrayList<IdsSignatureBlockObject> sigBlocks = IdsHandler.getIdsSignatureBlocks(idsLibrary);
    		int count = sigBlocks.size();
    		for (int i = 0; i < count; i++) {
    			model.addElement(sigBlocks.get(i));
    		}
    	}

    	return model;
    }
    
    private JPanel getButtonPanel() 
    {
    	JButton[] buttons;    
    	if (buttonPanel == null) 
    	{
    		buttons = new JButton[] { getAddButton(), getDeleteButton() };  		
    		// Delete stays off until valueChanged sees a settled selection.
    		getDeleteButton().setEnabled(false);    		
    		buttonPanel = new JPanel();       	
    		UIUtilities.layoutButtonPanel(buttonPanel, buttons,JButton.CENTER, 4, true);    			
    	}

    	return buttonPanel;
    }

    private JButton getAddButton() {
        if (addButton == null) {
        	addButton = new JButton(getAddAction());
        }

        return addButton;
    }

    private JButton getDeleteButton() {
        if (deleteButton == null) {
        	deleteButton = new JButton(getDeleteAction());
        }

        return deleteButton;
    }


    /**
     * The action is created once, but every call resets its enabled state to !isSystemLibrary,
     * replacing any earlier setEnabled, including the one from setReadOnly.
     */
    private Action getAddAction()
    {
        if (addAction == null) {
        	addAction = new AbstractAction(UIText.get(5)) {
                private static final long serialVersionUID = 4590261481883074022L;

                public void actionPerformed(ActionEvent e) 
                {
                	boolean validName = true;
                	// Commits any pending name edit in the block panel first; an invalid name
                	// aborts before the dialog opens.
                	if (blockPanel != null)
                	{
                		validName = blockPanel.updateName();
                		if (!validName)
                			return;
                	}
                		
                	AddSignatureGroupDialog dialog = new AddSignatureGroupDialog(
                			MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.ids.ids","IdsSignatureListPanel.title.IntPrevSigGrp"), getSignatureGroupNames());
                	// isOked is read right after the constructor returns, with the existing group
                	// names passed in.
                	if (dialog.isOked())
                	{
                		IdsSignatureBlockObject newObj = dialog.getIdsSignatureBlock();                	                	
                		idsLibraryObject.addIdsSignatureBlockObject(newObj);
                		// Appended to both the library and the end of the model, then selected and
                		// scrolled into view, which fires valueChanged for the new group.
                		getListModel().addElement(newObj);
                		getSignatureBlockList().setSelectedValue(newObj, true);
                	}
                }
            };
        }

        addAction.setEnabled(!isSystemLibrary);
        return addAction;
    }

    private Action getDeleteAction() {
        if (deleteAction == null) {
        	deleteAction = new AbstractAction(UIText.get(769)) {
                private static final long serialVersionUID = -3095159695993604597L;

                public void actionPerformed(ActionEvent e) 
                {
                	// Raised before anything else so that the selection events caused by the
                	// removal do not try to commit a name for the group being removed.
                	isDeleting = true;
                	int index = getSignatureBlockList().getSelectedIndex();
                    if (index < 0) 
                    {
                        JOptionPane.showMessageDialog(IdsSignatureListPanel.this,MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.ids.ids","IdsSignatureListPanel.error.SelectSigGrpForDel"));
                        return;
                    }
                    String message = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.ids.ids","IdsSignatureListPanel.ConfirmDelSigGrp");
                    int confirmOption = JOptionPane.showConfirmDialog(Manager.getFrame(),
                                        message,
                                        MessageResources.getInstance().getString(
                                                "com.ralrora.scm.console.ui.policy.ids.ids","IdsSignatureListPanel.title.Warning"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (confirmOption == JOptionPane.YES_OPTION)
                    { 
                    	IdsSignatureBlockObject idsSignBlockObject = getListModel().get(index);
                    	idsLibraryObject.deleteIdsSignatureBlockObject(idsSignBlockObject);
                    	// Removing the selected row moves the selection, and isDeleting makes
                    	// valueChanged skip the name check for that move.
                    	getListModel().remove(index);
                    	
                    	// Keeps the same position, which now holds the next group, and clamps to
                    	// the new last row. For example, with 3 groups, deleting index 2 leaves
                    	// size 2, so index 1 is selected. An empty list gives -1.
                    	if (index >= getListModel().getSize()) {
                    		index = getListModel().getSize() - 1;
                    	}
                    	
                    	getSignatureBlockList().setSelectedIndex(index);
                    }
                }
            };
        }

        deleteAction.setEnabled(!isSystemLibrary);
        return deleteAction;
    }



    private MouseListener getListMouseListener() {
        MouseListener listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) 
            {
            	// The modifiers are compared with ==, so a right click made while a modifier key
            	// is held does not open the menu.
            	if ((e.getModifiers() == InputEvent.BUTTON3_MASK) && !isReadOnly) 
            	{
                    getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };

        return listMouseListener;
    }

    private JPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            Action[] actions = new Action[] { getAddAction(),
                    getDeleteAction() };
            // The popup holds the same Action instances as the buttons, so enabling or disabling
            // an action affects both.
            popupMenu = new IdsPopupMenu(actions);
        }

        return popupMenu;
    }
    
    public void addListSelectionListener(ListSelectionListener listener)
    {
    	getSignatureBlockList().addListSelectionListener(listener);
    }

	public void valueChanged(ListSelectionEvent e) 
	{
		// Intermediate events during a drag are ignored, and only the final selection is handled.
		if (!e.getValueIsAdjusting()) 
		{
			// Runs for every settled event, including one that clears the selection.
			getDeleteButton().setEnabled(!isSystemLibrary && !isReadOnly);			
			if (!isDeleting && (curBlockObj != null))
			{
				// A false result means the edited name was rejected, so the list must not move
				// away from curBlockObj.
				boolean okToGo = blockPanel.updateName();
				if (!okToGo)
				{
					// Restore the previous selection without notifying the listeners again
					ListSelectionListener[] allListener = signatureBlockList.getListSelectionListeners();
					for (int i = 0; i < allListener.length; i++)
						signatureBlockList.removeListSelectionListener(allListener[i]);
					
					// With no listeners attached, this reselection cannot re-enter valueChanged or
					// notify other listeners. The saved listeners are then re-added in their
					// original order.
					signatureBlockList.setSelectedValue(curBlockObj, true);
					
					for (int i = 0; i < allListener.length; i++)
						signatureBlockList.addListSelectionListener(allListener[i]);
					
					return;
				}					
			}	
            // Null when nothing is selected, and in that case null is passed on to both panels.
            curBlockObj = signatureBlockList.getSelectedValue();
            blockPanel.setObject(curBlockObj);
            signaturePanel.setObject(curBlockObj);     
            // Cleared only after the first settled event that follows a delete, so the guard lasts
            // exactly one update.
            isDeleting = false;
        }		
	}
	
	private List<String> getSignatureGroupNames()
	{		
		return idsLibraryObject.getGroupNameList();
	}
	
	/**
	 * Sets only the block panel. valueChanged also calls signaturePanel, which must come from
	 * setRightPanels.
	 */
	public void setBlockPanel(IdsSignatureBlockPanel panel)
	{
		blockPanel = panel;
	}
	
	public void setRightPanels(IdsSignatureBlockPanel panel,IdsSignaturePanel panel2)
	{
		blockPanel = panel;
		signaturePanel = panel2;
	}
        
    /**
     * Selecting row 0 fires the registered selection listeners, so the right-hand panels show the
     * first group. An empty list leaves nothing selected.
     */
    public void selectDefaultRow()
    {
    	int size = getListModel().getSize();
    	if (size > 0)
    		getSignatureBlockList().setSelectedIndex(0);
    }    
    
    /**
     * Keeps the default text and colours for each row and adds the same icon to every entry.
     */
    static class CustomListCellRenderer  extends DefaultListCellRenderer 
    {
		private static final long serialVersionUID = -8673240126711635869L;
		
		private static ImageIcon osRuleIcon;
		
		static {
			// Loaded once in the static block and shared by all renderer instances. The image is
			// resolved relative to the ConsoleMain class.
			osRuleIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("osrule.png")));
		}
		
		public CustomListCellRenderer() {
		}

		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setIcon(osRuleIcon);
			return this;
		}  	
    }
}
