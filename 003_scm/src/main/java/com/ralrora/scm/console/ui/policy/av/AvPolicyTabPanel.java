/*
 * Builds the button tree for an antivirus policy tab: an Overview entry followed by Windows, Mac
 * and Linux entries, each holding group entries whose children are the individual pages. Leaf
 * entries take either just a label or a label, an identifier string and an optional title, while
 * group entries take a child list. Whenever LicenseObject reports isSBProduct, several entries are
 * left out: Lotus Notes, Quarantine and General under Windows, the Mac advanced options group and
 * the whole Linux entry. getButtonList builds a new tree on each call, and getAllButtons hands
 * back the inherited buttonList field.
 */
package com.ralrora.scm.console.ui.policy.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

public class AvPolicyTabPanel extends PolicyTabPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The three indexes match the top-level positions produced by getButtonList: Overview 0,
     * Windows 1, Mac 2, Linux 3; for SB products no Linux entry is added, so nothing sits at index
     * 3.
     */
    protected int WINDOWS_EXPANDED_PANEL_INDEX = 1;

    protected int MAC_EXPANDED_PANEL_INDEX = 2;
    
    protected int LINUX_EXPANDED_PANEL_INDEX = 3;

    public AvPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle,
            String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Returns the inherited field itself, not the local list built in getButtonList, so callers
     * share it with the superclass.
     */
    public ArrayList <ButtonEntry> getAllButtons() {
        return buttonList;
    }

    /**
     * Child lists are filled before they are wrapped in their group entries, and the order of each
     * add call is the order the entries take within their list.
     */
    protected ArrayList <ButtonEntry> getButtonList() {
        MessageResources msgRes = MessageResources.getInstance();
        String resFile = "com.ralrora.scm.console.ui.policy.av.av";

        // This local list shadows the inherited buttonList field and becomes the method's result.
        ArrayList <ButtonEntry> buttonList = new ArrayList <ButtonEntry>();
        ArrayList <ButtonEntry> winSubButtonList = new ArrayList <ButtonEntry>();
        ArrayList <ButtonEntry> adminDefineScanList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> protectionTechList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> emailScanList = new ArrayList <ButtonEntry>(6);
        ArrayList <ButtonEntry> advanceOptionList = new ArrayList <ButtonEntry>(
                6);

        ArrayList <ButtonEntry> macSubButtonList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> macAdminDefineScanList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> macProtectionTechList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> macAdvanceOptionList = new ArrayList <ButtonEntry>(
                6);

        //Linux
        ArrayList <ButtonEntry> linuxSubButtonList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> linuxAdminDefineScanList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> linuxProtectionTechList = new ArrayList <ButtonEntry>(
                6);
        ArrayList <ButtonEntry> linuxAdvanceOptionList = new ArrayList <ButtonEntry>(
                6);

        // Windows leaf pages pass a fixed English identifier and a null title, whereas the Mac and
        // Linux pages below also pass a localized title.
        adminDefineScanList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.AdminDefinedScan"), null,
                "Windows Administrator-Defined Scans", null));

        // Added first, so Overview always sits at index 0 ahead of the platform entries.
        buttonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.av",
                        "AvPolicyTabPanel.Overview"), null, true));

        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.scheduleScans"), null,
                adminDefineScanList));

        protectionTechList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.FilesAndProcesses"), null,
                "Windows FilesAndProcesses Scans", null));
        protectionTechList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.downloadProtection"),
                null, "Download Protection", null));
        // Two-argument form: a label with no identifier string.
        protectionTechList
                .add(new ButtonEntry(MessageResources.getInstance().getString(
                        resFile, "AvPolicyTabPanel.HeuristicProcessProtection"),
                        null));
        protectionTechList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.ElamDriverOptions"), null));

        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.protectionTech"), null,
                protectionTechList));

        emailScanList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.InternetEmail"), null));
        emailScanList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.MicrosoftExchange"), null));
        // Without the SB license the email group has three entries; with it, only Internet Email
        // and Microsoft Exchange remain.
        if (!(LicenseObject.getInstance().isSBProduct())) {
            emailScanList.add(new ButtonEntry(MessageResources.getInstance()
                    .getString(resFile, "AvPolicyTabPanel.LotusNotes"), null));
        }

        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.emailScans"), null,
                emailScanList));

        advanceOptionList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.GlobalScanOptions"), null));
        // SB products keep only Global Scan Options in this group, so its size is 1 instead of 3.
        if(!(LicenseObject.getInstance().isSBProduct())){
        	advanceOptionList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.Quarantine"), null));   	
            	advanceOptionList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.General"), null));
        }
        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.advanceOptions"), null,
                advanceOptionList));

        // For a non-SB license the Windows groups hold 1, 4, 3 and 3 entries; for SB they hold 1,
        // 4, 2 and 1.
        buttonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.Windows"), null, winSubButtonList,
                true, true));

        //Mac
        macAdminDefineScanList
                .add(new ButtonEntry(msgRes
                        .getString(resFile,
                                "AvPolicyTabPanel.Mac.AdminDefinedScan"), null,
                        "Macintosh Administrator-Defined Scans", msgRes
                                .getString(resFile,
                                        "AvPolicyTabPanel.Mac.AdminDefinedScan.title")));

        // Each Mac group holds a single page, built with its identifier and localized title before
        // the groups are assembled.
        macProtectionTechList.add(new ButtonEntry(msgRes.getString(resFile,
                "AvPolicyTabPanel.Mac.FilesAndProcesses"), null,
                "Macintosh FilesAndProcesses Scans", msgRes.getString(resFile,
                        "AvPolicyTabPanel.Mac.FilesAndProcesses.title")));

        macAdvanceOptionList.add(new ButtonEntry(msgRes.getString(resFile,
                "AvPolicyTabPanel.Mac.General"), null, "Macintosh Miscellaneous",
        		msgRes.getString(resFile,"AvPolicyTabPanel.Mac.General.Title")));

        // Spells out the same bundle name that resFile holds.
        macSubButtonList.add(new ButtonEntry(msgRes.getString(
                "com.ralrora.scm.console.ui.policy.av.av",
                "AvPolicyTabPanel.Mac.scheduleScans"), null, macAdminDefineScanList));

        macSubButtonList.add(new ButtonEntry(msgRes.getString(resFile,
                "AvPolicyTabPanel.Mac.protectionTech"), null, macProtectionTechList));

        // For SB products the Mac advanced options list is still filled but never attached,
        // leaving the Mac entry with two groups.
        if(!(LicenseObject.getInstance().isSBProduct())){
            macSubButtonList.add(new ButtonEntry(msgRes.getString(resFile,
                    "AvPolicyTabPanel.Mac.advanceOptions"), null, macAdvanceOptionList));
        }
        // The Mac entry is added for every license type, so it always lands at index 2.
        buttonList.add(new ButtonEntry(msgRes.getString(resFile,
                "AvPolicyTabPanel.Mac"), null, macSubButtonList, false, false));

        //Linux
        linuxAdminDefineScanList
        .add(new ButtonEntry(msgRes
                .getString(resFile,
                        "AvPolicyTabPanel.Linux.AdminDefinedScan"), null,
                "Linux Administrator-Defined Scans", msgRes
                        .getString(resFile,
                                "AvPolicyTabPanel.Linux.AdminDefinedScan.title")));
        
        // The Linux pages mirror the Mac ones, each group holding one page with an identifier and
        // a localized title.
        linuxProtectionTechList.add(new ButtonEntry(msgRes.getString(resFile,
        "AvPolicyTabPanel.Linux.FilesAndProcesses"), null,
        "Linux FilesAndProcesses Scans", msgRes.getString(resFile,
                "AvPolicyTabPanel.Linux.FilesAndProcesses.title")));
        
        linuxAdvanceOptionList.add(new ButtonEntry(msgRes.getString(resFile,
        "AvPolicyTabPanel.Linux.General"), null, "Linux Miscellaneous",
		msgRes.getString(resFile,"AvPolicyTabPanel.Linux.General.Title")));
        
        linuxSubButtonList.add(new ButtonEntry(msgRes.getString(
                "com.ralrora.scm.console.ui.policy.av.av",
                "AvPolicyTabPanel.Linux.scheduleScans"), null, linuxAdminDefineScanList));

        linuxSubButtonList.add(new ButtonEntry(msgRes.getString(resFile,
                "AvPolicyTabPanel.Linux.protectionTech"), null, linuxProtectionTechList));

        // Unlike Mac, all three Linux groups are always attached; the license check applies to the
        // whole Linux entry.
        linuxSubButtonList.add(new ButtonEntry(msgRes.getString(resFile,
                "AvPolicyTabPanel.Linux.advanceOptions"), null, linuxAdvanceOptionList));

        // Without the SB license the top-level list holds four entries; with it, three.
        if(!(LicenseObject.getInstance().isSBProduct())){
        buttonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString(resFile, "AvPolicyTabPanel.Linux"), null,
                linuxSubButtonList, true, false));
        }

        return buttonList;
    }

    /**
     * Returns a constant, so no license or platform condition affects this answer.
     */
    protected boolean needTreeMenu() {
        return true;
    }

}
