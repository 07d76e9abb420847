package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

/**
 * Tab buttons for the IDS policy dialog: Overview, Settings, and Windows and Mac groups, each
 * holding an Exceptions entry.
 */
public class IdsPolicyTabPanel extends PolicyTabPanel {
    private static final long serialVersionUID = -307152173089521140L;

    /**
     * Creates {@link PolicyTabPanel} with the provided attributes and
     * initializes the button list
     * 
     * @param policyDialog
     * @param tabTitle
     * @param iconFile
     */
    public IdsPolicyTabPanel(BasePolicyDialog policyDialog,
    				   		 String tabTitle, String iconFile) {

        super(policyDialog, tabTitle, iconFile);
    }
    
    /**
     * Assigns the buttons for IDS policy and its tabs
     * 
     * @return ArrayList of ButtonEntry
     */
    @Override
    protected ArrayList<ButtonEntry> getButtonList() {

        // Button order here sets the order shown in the tab panel. Only Overview is passed true as
        // its third argument.
        ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();

        buttonList.add(new ButtonEntry(getString("IdsPolicyDialog.Overview"), null, true));
        
        buttonList.add(new ButtonEntry(getString("IdsPolicyDialog.Settings"), null, false));
        
        // Assign the windows exceptions button
        ArrayList<ButtonEntry> winSubButtonList = new ArrayList<>();
        // The card name "Windows Exceptions" must equal the title IdsPolicyDialog uses when adding
        // the Windows exceptions panel.
        winSubButtonList.add(new ButtonEntry(getString("IdsPolicyDialog.Exceptions"), null, 
        		"Windows Exceptions", getString("IdsPolicyDialog.Exceptions")));
        buttonList.add(new ButtonEntry(getString("IdsPolicyTabPanel.Windows"), null, winSubButtonList, true, true));

        // Assign the mac exceptions button
        ArrayList<ButtonEntry> macSubButtonList = new ArrayList<>();
        // The card name "Mac Exceptions" must equal the Mac panel's title in IdsPolicyDialog. The
        // Mac entry uses its own title key, unlike the Windows entry.
        macSubButtonList.add(new ButtonEntry(getString("IdsPolicyDialog.Exceptions"), null, 
        		"Mac Exceptions", getString("IdsPolicyTabPanel.Mac.Exceptions.title")));
        // The Windows group is passed true and the Mac group false in the fourth argument. Both
        // are passed true in the last.
        buttonList.add(new ButtonEntry(getString("IdsPolicyTabPanel.Mac"), null, macSubButtonList, false, true));


        return buttonList;
    }
    
    /**
     * Shortcut method for getting strings from the resource manager.
     * 
     * @param key - key of the string to be fetched
     * @return - the String with the key
     */
    private static String getString(String key) {
        return MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.policy.ids.ids", key);
    } //end method      
}
