/*
 * Edits a list of network adapter groups in a modal dialog and saves them through
 * NetworkInterfaceHandler when OK is pressed. The left panel lists the groups held by an
 * AdaptersListModel, with add and delete buttons and a right-click popup sharing the same actions.
 * The right panel edits the selected row: document and item listeners write every change in the
 * name field, the type combo and the identifier field back into the model at the list's selected
 * index. The type combo indexes three parallel arrays (display name, NIC type, description). On
 * OK, every row is checked before saving. The caller reads isCancelled() and deletedGroups() after
 * the constructor returns.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.DialogBoxBottomPane;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.util.ProportionalLayout;
import com.ralrora.scm.console.ui.util.ProportionalLayoutConstraints;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that owns the adapter list model, tracks removed groups, and blocks inside its
 * constructor until OK or Cancel disposes it.
 */
public class InterfaceListDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Display names for the type combo, in combo order. Index 0 is the entry whose name and
     * identifier stay editable; isCustomType ignores it when matching names.
     */
    private static final String[] TYPES = new String[] {
            				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",  
                                                                    "InterfaceListDialog.combo.AdapterType.Custom"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                                     "InterfaceListDialog.combo.AdapterType.CiscoVPN"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                    				 "InterfaceListDialog.combo.AdapterType.MicrosoftVPN"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            										 "InterfaceListDialog.combo.AdapterType.NortelContivityV3V4"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                        			 "InterfaceListDialog.combo.AdapterType.NortelContivityV4XP"),    
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                        			 "InterfaceListDialog.combo.AdapterType.NortelContivityV4Svr2003"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                            						 	             "InterfaceListDialog.combo.AdapterType.NortelContivityV3V4Win95"),};

	/**
	 * NIC type stored in the model for each TYPES entry at the same index, so both arrays must
	 * keep the same length and order. For example, choosing combo index 2 stores "PPTP".
	 */
	private static final String NICTYPE[] = new String[] {
			"ETHERNET", 
			"ETHERNET",
			"PPTP",
			"ETHERNET",
			"ETHERNET",
			"ETHERNET",
			"ETHERNET"};
	
    /**
     * Identifier text that the combo listener copies into the identifier field for preset types,
     * parallel to TYPES. Entries 0 and 2 carry no text.
     */
    private static final String[] DESCRIPTIONS = new String[] {"", 
    						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
							 								 "InterfaceListDialog.combo.AdapterDescription.CiscoVPN"),
                            "", 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                                     "InterfaceListDialog.combo.AdapterDescription.NOCExtranetAccess"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                                     "InterfaceListDialog.combo.AdapterDescription.NortelIPSECSHMPacketSchedulerMiniport"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                                     "InterfaceListDialog.combo.AdapterDescription.NortelIPSECSHMEacfiltMiniport"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
                                                                     "InterfaceListDialog.combo.AdapterDescription.ExtranetAccessClient")};                                                                            
    
    private JList<NetworkInterfaceGroupObject> adaptersList;
    
    private JButton addButton;
    
    private JButton deleteButton;
    
    private JPanel listButtonPanel;
    
    private JTextField nameTextField;
    
    private JComboBox<String> typeCombo;
    
    private JTextField identTextField;
    
    private JPanel leftPanel;
    
    private JPanel rightPanel;
    
    private JPanel buttonPanel;
    
    private JButton okButton;
    
    private JButton cancelButton;
    
    private AdaptersListModel listModel;
    
    private JPopupMenu listPopup;
    
    private Action addAction;
    
    private Action deleteAction;
    
    /**
     * Set only by the Cancel button. It stays false when the dialog closes through a successful
     * save.
     */
    private boolean isCancelled;
    
    /**
     * Groups the user confirmed for deletion, collected in deletion order and handed to the caller
     * through deletedGroups(); a group that was never shown cannot get here.
     */
    private ArrayList<NetworkInterfaceGroupObject> deletedGroups = new ArrayList<NetworkInterfaceGroupObject>();
    
    /**
     * init() ends with setVisible(true) on a modal dialog, so this constructor does not return
     * until the dialog is disposed. The caller can then read the result accessors.
     */
    public InterfaceListDialog() {
        super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "InterfaceListDialog.title.NetworkAdapter"), true);
        init();
    } 
    
    /**
     * Finds the combo index whose display name and NIC type both match. Any mismatch falls back to
     * 0: a row named like TYPES[2] with type "PPTP" gives 2, but the same name with "ETHERNET"
     * gives 0 and is treated as editable.
     */
    protected int getIndexOfType(String name, String nicType){
    	for(int i=0;i<TYPES.length;i++){
    		if(TYPES[i].equals(name) && NICTYPE[i].equals(nicType)){
    			return i;
    		}
    	}
    	return 0;
    }
    
    /**
     * Builds the three panels, then sizes, centers and shows the dialog. Showing must come last
     * because the modal setVisible call blocks.
     */
    private void init() {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(new ProportionalLayout());
        this.getContentPane().add(getLeftPanel(), new ProportionalLayoutConstraints(0, 2, 0, 2, 
                                                                                       0.35, -5, 1.0, -30));
        this.getContentPane().add(getRightPanel(), new ProportionalLayoutConstraints(0.35, 2, 0, 2, 
                                                                                        1.0, -5, 1.0, -30));   
        this.getContentPane().add(getButtonPanel(), new ProportionalLayoutConstraints(1.0, -200, 1.0, -28, 
                1.0, 0, 1.0, -1)); 
        // This later call replaces the DISPOSE_ON_CLOSE set above, so the window's close control
        // does nothing and only OK or Cancel end the dialog.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setSize(650, 350);
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }  
    
    /**
     * Lazily builds the list side. Building the list button panel here also creates addAction and
     * deleteAction, which getListPopup needs later.
     */
    private JPanel getLeftPanel() {
        if(leftPanel == null) {
            leftPanel = new JPanel();
            leftPanel.setLayout(new BorderLayout());
            JScrollPane scroll = new JScrollPane();
            JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","InterfaceListDialog.label.Adapters"), JLabel.LEFT);   
            scroll.getViewport().add(getAdaptersList());
            leftPanel.add(label, "North");
            leftPanel.add(scroll, "Center");
            leftPanel.add(getListButtonPanel(), "South");
            leftPanel.setBorder(BorderFactory.createTitledBorder(""));
        }
        return leftPanel;
    }
    
    private JPanel getRightPanel() {
        if(rightPanel == null) {
            rightPanel = new JPanel();
            ProportionalLayout playout = new ProportionalLayout();
            rightPanel.setLayout(playout);
            JLabel nameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            																	          "InterfaceListDialog.label.Name"));
            rightPanel.add(nameLabel, new ProportionalLayoutConstraints(0, 38, 0, 5, 
                                                                        0, 70, 0, 25));
            rightPanel.add(getNameTextField(), new ProportionalLayoutConstraints(0, 75, 0, 5,
                                                                                 1.0, -5, 0, 25));
            JLabel typeLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            																	   "InterfaceListDialog.label.Type"));
            rightPanel.add(typeLabel, new ProportionalLayoutConstraints(0, 42, 0, 30,
                                                                        0, 70, 0, 50));
            rightPanel.add(getTypeCombo(), new ProportionalLayoutConstraints(0, 75, 0, 30,
                                                                             1, -5, 0, 50));
            JLabel descLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            																	   "InterfaceListDialog.label.NICDescription"));
            rightPanel.add(descLabel, new ProportionalLayoutConstraints(0, 75, 0, 55,
                                                                        1, -5, 0, 75));
            JLabel identLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            																		"InterfaceListDialog.label.ID"));
            rightPanel.add(identLabel, new ProportionalLayoutConstraints(0, 5, 0, 80,
                                                                         0, 75, 0, 100));
            rightPanel.add(getIdentTextField(), new ProportionalLayoutConstraints(0, 75, 0, 80,
                                                                                  1, -5, 0, 100));                                                             
            rightPanel.setBorder(BorderFactory.createTitledBorder(""));
        }
        return rightPanel;
    }
    
    private JPanel getListButtonPanel() {
        if(listButtonPanel == null) {
            JButton[] buttons = new JButton[] {getAddButton(), getDeleteButton()};
            listButtonPanel = new ButtonPane(buttons, 1);
        }
        return listButtonPanel;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            JButton[] buttons = new JButton[] {getOKButton(), getCancelButton()};
            buttonPanel = new DialogBoxBottomPane(buttons, 2);
        }
        return buttonPanel;
    } 
    
    /**
     * Lazily creates the single-selection list on the shared model and wires selection and
     * right-click handling.
     */
    private JList<NetworkInterfaceGroupObject>  getAdaptersList() {
        if (adaptersList == null) {
            adaptersList = new JList<NetworkInterfaceGroupObject> ();
            adaptersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            adaptersList.setModel(getListModel());
            // Loads the newly selected row into the editors. Each setText and the combo change
            // fire the editors' own listeners, which write the same values back into the model at
            // this index.
            adaptersList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips intermediate events while a selection gesture is still in progress, so
                    // the editors load only once per final selection.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    getDeleteButton().setEnabled(true);
                    String type = getListModel().getType(adaptersList.getSelectedIndex());
                    String name = getListModel().getName(adaptersList.getSelectedIndex());
                    String desc = getListModel().getDesc(adaptersList.getSelectedIndex());
                    getNameTextField().setText(name);
                    // The name and type read from the model decide the combo entry. An unknown
                    // pair lands on index 0, which unlocks the fields.
                    int index = getIndexOfType(name, type);
                    // If this changes the combo, its item listener runs now. For a preset type it
                    // overwrites the name and identifier fields with the preset values.
                    getTypeCombo().setSelectedIndex(index);
                    // Runs after the combo change so the row's stored identifier replaces any
                    // preset text the combo listener just wrote.
                    getIdentTextField().setText(desc);
                    getNameTextField().setEditable(index == 0);
                    getIdentTextField().setEditable(index == 0);
                }    
            });
            // Right-click support. locationToIndex gives the row nearest the pointer, and that row
            // is selected so the popup's delete applies to it.
            adaptersList.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent e){
                    int selectedIndex = getAdaptersList().locationToIndex( e.getPoint() );
                    // Exact equality means the popup opens only for a right click with no modifier
                    // keys held.
                    if ( e.getModifiers() == MouseEvent.BUTTON3_MASK  ) {
                        getListPopup().show( adaptersList, e.getX(), e.getY() );
                        getAdaptersList().setSelectionInterval( selectedIndex, selectedIndex );
                    }
                }
            });
        }
        return adaptersList;
    }
    
    /**
     * The model is created once, from a new Vector filled with the handler's VPN groups. Rows
     * added or removed in the model change that Vector, not the list the handler returned.
     */
    private AdaptersListModel getListModel() {
        if(listModel == null) {
            Vector<NetworkInterfaceGroupObject> groups = new Vector<NetworkInterfaceGroupObject> (getNetworkInterfaceGroups());        
            listModel = new AdaptersListModel(groups);
        }
        return listModel;        
    }
    
    private ArrayList<NetworkInterfaceGroupObject> getNetworkInterfaceGroups() {
        ArrayList<NetworkInterfaceGroupObject> returnList = NetworkInterfaceHandler.getInstance().getVPNGroups();
        return returnList;
    }
    
    private String [] getTypes() {
        return TYPES;
    }
    
    /**
     * The Add action is shared by this button and the list popup.
     */
    private JButton getAddButton() {
        if(addButton == null) {
            addAction = new AbstractAction(UIText.get(0)) {
				private static final long serialVersionUID = -8358683784071576989L;

				public void actionPerformed(ActionEvent e) {
                    getListModel().addAdapter();
                    // Selects the last row after adding, so the selection listener loads it into
                    // the editors.
                    getAdaptersList().setSelectedIndex(getListModel().getSize() - 1);
                }    
            };
            addButton = new JButton(addAction);
        }
        return addButton;
    }
    
    /**
     * The Delete button starts disabled and is enabled by the list selection listener. The popup
     * uses the same action, which stays enabled.
     */
    private JButton getDeleteButton() {
        if(deleteButton == null) {
            deleteAction = new AbstractAction(UIText.get(769)) {
				private static final long serialVersionUID = -6455506888571996320L;

				public void actionPerformed(ActionEvent e) {
                    deleteAdapter();
                    // Disables the button after every delete attempt, including a declined
                    // confirmation, until another row is selected.
                    deleteButton.setEnabled(false);
                }    
            };
            deleteButton = new JButton(deleteAction); 
            deleteButton.setEnabled(false);
        }
        return deleteButton;
    }
    
    /**
     * Removes the selected row after the user confirms. The group is recorded in deletedGroups
     * before it leaves the model, so the caller learns of it even though the model no longer holds
     * it.
     */
    private void deleteAdapter() {
        int selectedIndex = getAdaptersList().getSelectedIndex();
        // Reports and stops when nothing is selected, for example when no row has been chosen yet.
        if(selectedIndex < 0) {
            JOptionPane.showMessageDialog(this, 
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            				 "InterfaceListDialog.SelectAdapterToDelete"));
            return;
        }
        String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        				 "InterfaceListDialog.ConfirmDeleteAdapter");
        int result = 
            UIUtilities.deleteOptionDialog(message, 
            							   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            							   "InterfaceListDialog.title.DeleteAdapter"));
        // Any answer other than OK_OPTION leaves the list and deletedGroups unchanged.
        if(result == JOptionPane.OK_OPTION) {
            NetworkInterfaceGroupObject groupObject = (NetworkInterfaceGroupObject)getListModel().getElementAt(selectedIndex);
            deletedGroups.add(groupObject);
            getListModel().deleteAdapter(selectedIndex);
        }
    }
    /**
     * Lazily builds the name editor. Its document listener copies the full text into the model row
     * at the current selection on every insert or removal.
     */
    private JTextField getNameTextField() {
        if(nameTextField == null) {
            nameTextField = new JTextField();
            // Leaving the field blank shows a warning and pulls focus back, so a row cannot be
            // left with a whitespace-only name by tabbing away.
            nameTextField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    if(getNameTextField().getText().trim().length() == 0) {
	                    JOptionPane.showMessageDialog(Manager.getFrame(),
	                    							  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                               "InterfaceListDialog.error.NameRequired"),
	                    							  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                           "InterfaceListDialog.title.InvalidInputName"),
	                    							  JOptionPane.WARNING_MESSAGE);
	                    getNameTextField().requestFocus();
                    }
                }
            });
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            // Plain text edits arrive as insert and remove events, so these two handlers keep the
            // model's name in step. The selected index passed may be -1 if nothing is selected.
            doc.addDocumentListener(new DocumentListener() {

                public void insertUpdate(DocumentEvent e) {
                    getListModel().setName(nameTextField.getText(), 
                            getAdaptersList().getSelectedIndex());
                }

                public void removeUpdate(DocumentEvent e) {
                    getListModel().setName(nameTextField.getText(), 
                            getAdaptersList().getSelectedIndex());
                    System.out.println("removed");
                }

                public void changedUpdate(DocumentEvent e) {
                }
                
            });            
            nameTextField.setDocument(doc);
        }
        return nameTextField;
    }
    
    /**
     * Identifier editor, wired like the name field but writing the row's description through
     * setDesc on every document event.
     */
    private JTextField getIdentTextField() {
        if(identTextField == null) {
            identTextField = new JTextField();
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            doc.addDocumentListener(new DocumentListener() {

                public void insertUpdate(DocumentEvent e) {
                    getListModel().setDesc(identTextField.getText(), 
                            getAdaptersList().getSelectedIndex());
                }

                public void removeUpdate(DocumentEvent e) {
                    getListModel().setDesc(identTextField.getText(), 
                            getAdaptersList().getSelectedIndex());
                }

                public void changedUpdate(DocumentEvent e) {
                    getListModel().setDesc(identTextField.getText(), 
                            getAdaptersList().getSelectedIndex());
                }
                
            });            
            identTextField.setDocument(doc);
        }
        return identTextField;
    }
    
    /**
     * Lazily builds the type combo from TYPES. A type change writes the NIC type into the model
     * and either fills in preset values or unlocks the fields.
     */
    private JComboBox<String> getTypeCombo() {
        if(typeCombo == null) {
            typeCombo = new JComboBox<String>(getTypes());
            // Starts with no entry selected, so the first real selection made by the list listener
            // fires a SELECTED event.
            typeCombo.setSelectedIndex(-1);
            typeCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A change fires both DESELECTED and SELECTED events; only SELECTED is
                    // handled, so each change updates the model once.
                    if(e.getStateChange() == ItemEvent.SELECTED) {
	                    int indexOfAdapter = getAdaptersList().getSelectedIndex();
	                    int indexOfType = getTypeCombo().getSelectedIndex();
	                    // The stored type comes from NICTYPE, not from the display name, so
	                    // several combo entries can store the same "ETHERNET" value.
	                    getListModel().setType(NICTYPE[indexOfType], indexOfAdapter);
	                    // Preset entries overwrite both fields, which in turn update the model's
	                    // name and description. For index 3, the name becomes TYPES[3] and the
	                    // identifier DESCRIPTIONS[3].
	                    if(indexOfType > 0) {
	                        getNameTextField().setText(TYPES[indexOfType]);
	                        getIdentTextField().setText(getDescription());
	                    }
	                    // Only entry 0 can be edited by hand; preset entries lock both fields to
	                    // their preset text.
	                    getNameTextField().setEditable(indexOfType == 0);
	                    getIdentTextField().setEditable(indexOfType == 0);
                    }
                }
            });
        }
        return typeCombo;
    }
    
    /**
     * Returns the preset description for the combo's current entry, or null when nothing is
     * selected; setText(null) on the identifier field then clears it.
     */
    private String getDescription() {
        int selectedIndex = getTypeCombo().getSelectedIndex();
        if(selectedIndex < 0) {
            return null;
        }
        return DESCRIPTIONS[selectedIndex];    
    }
    
    private JButton getOKButton() {
        if (okButton == null) {
            okButton = new JButton(UIText.get(3584));
            okButton.setPreferredSize(new Dimension(75, 20));
            okButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Saves and closes only when every row passes validInput; otherwise the dialog
                    // stays open on the row that failed.
                    if(validInput()) {
                        saveAndDispose();
                    }
                }
            });
        }
        return okButton;
    }
    
    private JButton getCancelButton() {
        if(cancelButton == null) {
            cancelButton = new JButton(UIText.get(512));
            cancelButton.setPreferredSize(new Dimension(75, 20));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Marks the result as cancelled before disposing, which lets the blocked
                    // constructor return.
                    isCancelled = true;
                    dispose();
                }
            });
        }
        return cancelButton;
    }
    
    /**
     * Builds the popup from addAction and deleteAction, which exist only after getAddButton and
     * getDeleteButton have run. init() creates both through getLeftPanel before the dialog is
     * shown.
     */
    private JPopupMenu getListPopup() {
        if(listPopup == null) {
            listPopup = new JPopupMenu();
            listPopup.add(addAction);
            listPopup.add(deleteAction);
        }
        return listPopup;
    }
    
    /**
     * Asks the handler to persist its groups and closes the dialog only if that succeeds.
     */
    private void saveAndDispose(){
        try{
            NetworkInterfaceHandler.getInstance().saveGroups();
            dispose();
        } catch(ConsoleException ex){
            // On a ConsoleException the dialog is not disposed. The error is shown, then the main
            // frame is switched to its login panel.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
										  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                   "InterfaceListDialog.title.SaveFailed"),
										  JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }
    
    /**
     * Checks rows in order and stops at the first failure. Only ETHERNET rows whose name matches
     * no preset type need a non-blank identifier. For example, an ETHERNET row named "LAN" with
     * identifier "  " fails, while PPTP rows and preset-named rows are never checked.
     */
    private boolean validInput() {
        for(int i = 0; i < getListModel().getSize(); i++) {
            String name = getListModel().getName(i);
            String desc = getListModel().getDesc(i);
            String   type = getListModel().getType(i);
            if( type.equals("ETHERNET")) {
            	if(isCustomType(name)){
            		if(desc == null || desc.trim().length() == 0) {
            			String message = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
            																						   "InterfaceListDialog.error.DescriptionRequired"), 
            																						   new Object[] {name});
            			JOptionPane.showMessageDialog(Manager.getFrame(),
					  									message,
                                        				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                                 "InterfaceListDialog.title.InvalidInput"),
                                        				JOptionPane.WARNING_MESSAGE);
            			// Selects the failing row, which loads it into the editors, then puts the
            			// cursor in the identifier field where the missing value goes.
            			getAdaptersList().setSelectedIndex(i);
            			getIdentTextField().requestFocusInWindow();
            			return false;
            		}
            	}
            } 
        }
        return true;
    }

	/**
	 * A name counts as custom unless it equals one of TYPES[1] onward. Matching starts at 1, so a
	 * name equal to TYPES[0] also counts as custom.
	 */
	private boolean isCustomType(String name) {
		for(int i=1;i<TYPES.length;i++){
    		if(name.equals(TYPES[i])){
    			return false;
    		}
    	}
		return true;
	}

    /**
     * True only if the dialog was closed with Cancel; meaningful once the constructor has
     * returned.
     */
    public boolean isCancelled() {
        return isCancelled;
    }
    
    /**
     * Returns the dialog's own list rather than a copy, holding every group whose deletion was
     * confirmed, including those deleted before a Cancel.
     */
    public ArrayList<NetworkInterfaceGroupObject> deletedGroups() {
        return deletedGroups;
    }
}
