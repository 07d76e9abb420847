/*
 * Builds the list of navigation entries that PolicyTabPanel receives for the OS protection tab: an
 * overview entry and an OS protection entry at top level, then a Windows group and a Mac group.
 * Each group holds a single device blocking sub-entry.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

public class OspPolicyTabPanel extends PolicyTabPanel{

    private static final long serialVersionUID = 7667631351036661383L;

    public OspPolicyTabPanel(BasePolicyDialog policyDialog, String title, String iconName) {
        super(policyDialog, title, iconName);
    }

    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        // Entries go into the lists in the order they are added; the sub-lists are filled before
        // being handed to their group entries.
        ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
        ArrayList<ButtonEntry> macSubButtonList = new ArrayList<ButtonEntry>();
        ArrayList<ButtonEntry> winSubButtonList = new ArrayList<ButtonEntry>();
        
        buttonList.add(new ButtonEntry(getResourceString("OspPolicyTabPanel.Overview"), null, true));
        buttonList.add(new ButtonEntry(getResourceString("OspPolicyTabPanel.OSProtection"), null));
        
        // Both platforms use the same label key for their sub-entry, but each carries its own
        // identifier string and title key, which keeps the two entries apart.
        macSubButtonList.add(new ButtonEntry(getResourceString("OspPolicyTabPanel.DeviceBlocking"), null, 
                    "Mac Device Control", getResourceString("OspPolicyTabPanel.Mac.DeviceBlock.title")));
        
        winSubButtonList.add(new ButtonEntry(getResourceString("OspPolicyTabPanel.DeviceBlocking"), null, 
                "Windows Device Control", getResourceString("OspPolicyTabPanel.Win.DeviceBlock.title")));
        
        buttonList.add(new ButtonEntry(getResourceString("OspPolicyTabPanel.Windows"), null, winSubButtonList, true, true));
        buttonList.add(new ButtonEntry(getResourceString("OspPolicyTabPanel.Mac"), null, macSubButtonList, false, true));
        
        return buttonList;
    }
    
    private String getResourceString(String key)
    {
        // Every key this panel resolves comes from the shared osprotect bundle.
        return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", key);
    }
}
