/*
 * Lets the user choose whether an IDS signature event is blocked or allowed and whether its
 * traffic is logged, using two combo boxes of localized strings. Static maps translate between
 * those display strings and PacketProcess action values or Boolean log flags. setObject goes from
 * values to strings to preselect the boxes, and isBlock and isLog go from the selected strings
 * back to values. The constructor only lays out and centres the dialog, so showing it is left to
 * the caller. isCancelled reports whether the inherited isOk flag is unset.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that handles the Action (Block/Allow) and (log/unlog) traffic for 
 * an IDS Signature Event
 *
 */
public class EventActionDialog extends DialogBase {
	private static final long serialVersionUID = 1L;
    /**
     * The display lists are filled from the resource bundle when the class loads. Their entries
     * are the same strings used as keys in ACTION_MAP and LOG_MAP, which is what lets a selected
     * item be looked up.
     */
    private static String[] ACTION_LIST = new String[] {getString("EventActionDialog.Block"), getString("EventActionDialog.Allow")};
    /**
     * The maps are keyed by display text. If two resource strings were identical, the second put
     * would overwrite the first and the two choices could no longer be told apart.
     */
    private static Map<String, Integer> ACTION_MAP = new HashMap<String, Integer>();
    private static String[] LOG_LIST = new String[] {getString("EventActionDialog.LogTraffic"), getString("EventActionDialog.UnlogTraffic")};    
    private static Map<String, Boolean> LOG_MAP = new HashMap<String, Boolean>();
    private static Map<Integer, String> ACTION_STR_MAP = new HashMap<Integer, String>();    
    private static Map<Boolean, String> LOG_STR_MAP = new HashMap<Boolean, String>();
    private JPanel centerPanel = null;
    private JComboBox<String> actionComboBox = null;
    private JComboBox<String> logComboBox = null; 
    
   
    public EventActionDialog(Frame frame, String title) {
        super(Manager.getFrame(), title, true);
        initialize();
        // Unlike AddSignatureGroupDialog, this constructor never calls setVisible, so setObject
        // can preselect values before the dialog is shown.
        pack();
        UiUtilities.centerComponent(this);
    }
    

    /**
     * Initializes dialog
     */
    private void initialize() {
        getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Initializes Center Panel
     * 
     * @return JPanel
     */
    private JPanel getCenterPanel() {
        if(centerPanel == null) {
            centerPanel = new JPanel(new GridBagLayout());
            JLabel actionLbl = new JLabel(getString("EventActionDialog.action"));
            centerPanel.add(actionLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                new Insets(0, 10, 0, 10), 0, 0));
            centerPanel.add(getActionComboBox(), new GridBagConstraints(1, 0, 1, 1, 1, 0.0, 
                                                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                                                new Insets(0, 10, 0, 10), 0, 0));
            JLabel logLbl = new JLabel(getString("EventActionDialog.log"));  
            centerPanel.add(logLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                                                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                new Insets(10, 10, 0, 10), 0, 0));
            centerPanel.add(getLogComboBox(), new GridBagConstraints(1, 1, 1, 1, 1, 0.0, 
                                                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                                                new Insets(10, 10, 0, 10), 0, 0));    
            // An empty label in row 2 spans both columns with weight 1.0 and absorbs the extra
            // space, which keeps the two labelled rows at the top.
            centerPanel.add(new JLabel(""), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
                                                GridBagConstraints.NORTHEAST,
                                                GridBagConstraints.BOTH, 
                                                new Insets(10, 10, 10, 10), 0, 0));
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        }
        return centerPanel;
    }



    /**
     * Gets log combobox
     * 
     * @return JComboBox
     */
    private JComboBox<String> getLogComboBox() {
        if(logComboBox == null) {
            // Created on the first call only, so the panel builder, isLog and setObject all use
            // the same combo box.
            logComboBox = new JComboBox<String>(LOG_LIST);
        }
        return logComboBox;
    }

    /**
     * Gets action combobox
     * 
     * @return JComboBox
     */
    private JComboBox<String> getActionComboBox() {
        if(actionComboBox == null) {
            actionComboBox = new JComboBox<String>(ACTION_LIST);
        }
        return actionComboBox;
    }    
    
    /**
     * Convenience method for getting resource strings with static initialization.
     * 
     * @param key
     * @return String
     */
    private static String getString(String key) {
        // This method is static so the static field initializers and the static block can call it
        // before any instance exists.
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", key);
    }
    
    /**
     * Check and see if the user has cancelled.  This will return false or true.
     * 
     * @return boolean
     */
    public boolean isCancelled() {
        return !isOk;
    }

    
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_ids_exceptions_add_next";
    }
    
    
    /**
     * Returns true if action option is BLOCK, false otherwise
     * 
     * @return boolean
     */
    public boolean isBlock() {
    	Object actionObj = getActionComboBox().getSelectedItem();
    	// Selecting the Block string maps to PacketProcess.DROP and returns true. A selection that
    	// is not a key gives null here, and calling equals on it throws a NullPointerException.
    	Integer process = ACTION_MAP.get(actionObj);
    	return process.equals(PacketProcess.DROP);
    }
    
    /**
     * Returns true if log option is LOG, false otherwise
     * 
     * @return boolean
     */
    public boolean isLog() {
    	Object logObj = getLogComboBox().getSelectedItem();
    	// As in isBlock, the selection must be a LOG_MAP key; otherwise booleanValue is called on
    	// null and throws.
    	Boolean log = LOG_MAP.get(logObj);
    	return log.booleanValue();    	
    }
    
    /**
     * Sets the action and log values in the dialog
     * 
     * @param isBlock boolean, true if BLOCK action, false if ALLOW
     * @param isLog boolean, true if LOG on connection is true, false otherwise
     * 
     */
    public void setObject(boolean isBlock, boolean isLog) {
        // Example: setObject(true, false) picks DROP and FALSE, looks up the Block and Unlog
        // display strings, and selects them. For a non-editable combo box, a string that is not in
        // the list leaves the selection unchanged.
        Integer action = PacketProcess.PASS;
        if(isBlock) action = PacketProcess.DROP;
        Boolean log = isLog ? Boolean.TRUE : Boolean.FALSE;

        String strAction = ACTION_STR_MAP.get(action);
        String strLog = LOG_STR_MAP.get(log);
        getActionComboBox().setSelectedItem(strAction);
        getLogComboBox().setSelectedItem(strLog);
    }
    
    static {
        ACTION_MAP.put(getString("EventActionDialog.Block"), PacketProcess.DROP); 
        ACTION_MAP.put(getString("EventActionDialog.Allow"), PacketProcess.PASS);
        
        LOG_MAP.put(getString("EventActionDialog.LogTraffic"), Boolean.TRUE);
        LOG_MAP.put(getString("EventActionDialog.UnlogTraffic"), Boolean.FALSE);
        
        ACTION_STR_MAP.put(PacketProcess.DROP, getString("EventActionDialog.Block"));
        ACTION_STR_MAP.put(PacketProcess.PASS, getString("EventActionDialog.Allow"));
        
        LOG_STR_MAP.put(Boolean.TRUE, getString("EventActionDialog.LogTraffic"));
        LOG_STR_MAP.put(Boolean.FALSE, getString("EventActionDialog.UnlogTraffic"));
    }
}
