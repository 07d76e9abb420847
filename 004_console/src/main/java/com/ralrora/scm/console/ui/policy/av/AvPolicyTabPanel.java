/*
 * Builds the navigation tree for the AV policy tab as nested ButtonEntry lists. Overview is at
 * index 0, then Windows, Macintosh and Linux, each holding group nodes whose children are the leaf
 * setting pages. Labels and titles are looked up in one resource bundle. Leaves that carry an id
 * string, plus an optional title, sit next to label-only leaves. The three index fields record
 * where each platform node lands in that top-level order.
 */
package com.ralrora.scm.console.ui.policy.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.util.ArrayList;

public class AvPolicyTabPanel extends PolicyTabPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Windows is added to the top-level list at position 1, right after Overview. The three index
     * values must follow the add order in getButtonList, so reordering the platform nodes means
     * updating these too.
     */
    protected int WINDOWS_EXPANDED_PANEL_INDEX = 1;
    /**
     * Macintosh is added third, so its index is 2.
     */
    protected int MAC_EXPANDED_PANEL_INDEX = 2;
    /**
     * Linux is added last of the four top-level entries, so its index is 3.
     */
    protected int LINUX_EXPANDED_PANEL_INDEX = 3;

    public AvPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Returns the inherited buttonList field, not the local list that getButtonList builds. This
     * class never assigns that field itself.
     */
    public ArrayList<ButtonEntry> getAllButtons() {
        return buttonList;
    }

    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        MessageResources msgRes = MessageResources.getInstance();
        String resFile = "com.ralrora.scm.console.ui.policy.av.av";
        // This local list shadows the inherited buttonList field. Each call builds and returns a
        // new tree and leaves the field as it is.
        final ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
        ArrayList<ButtonEntry> winSubButtonList = new ArrayList<ButtonEntry>();
        // The 6 is only an initial capacity. No list here is capped, and most hold one to four
        // entries.
        ArrayList<ButtonEntry> adminDefineScanList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> protectionTechList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> emailScanList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> advanceOptionList = new ArrayList<ButtonEntry>(6);

        ArrayList<ButtonEntry> macSubButtonList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> macAdminDefineScanList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> macProtectionTechList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> macAdvanceOptionList = new ArrayList<ButtonEntry>(6);

        ArrayList<ButtonEntry> linuxSubButtonList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> linuxAdminDefineScanList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> linuxProtectionTechList = new ArrayList<ButtonEntry>(6);
        ArrayList<ButtonEntry> linuxAdvanceOptionList = new ArrayList<ButtonEntry>(6);

        // Administrator-Defined Scans
        adminDefineScanList.add(new ButtonEntry(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.av",
                "AvPolicyTabPanel.AdminDefinedScan"),
                null,
                "Windows Administrator-Defined Scans", null));

        // Overview
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.Overview"),
                null, true));

        // Windows
        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.scheduleScans"), null, adminDefineScanList));

        // Files and processes, Download Protection
        protectionTechList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.FilesAndProcesses"),
                null,
                "Windows FilesAndProcesses Scans", null));

        // The Windows leaves take four arguments: label, null, an id string and a null title. The
        // Mac and Linux leaves pass a localized title instead.
        protectionTechList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.downloadProtection"),
                null,
                "Download Protection", null));

        // Heuristic Process Protection
        protectionTechList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.HeuristicProcessProtection"),
                null));

        // Entries built with just a label and null carry no id string, unlike the Files and
        // Processes and Download Protection entries above.
        protectionTechList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.ElamDriverOptions"),
                null));

        // Protection technologies ends up with four leaves: files and processes, download
        // protection, heuristic process protection and the driver options.
        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.protectionTech"),
                null, protectionTechList));

        // Internet Email
        emailScanList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.InternetEmail"),
                null));

        // Microsoft Exchange
        emailScanList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.MicrosoftExchange"),
                null));

        // Email scans holds three leaves. Only Windows gets this group; the Mac and Linux subtrees
        // have no email scan entry.
        emailScanList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.LotusNotes"),
                null));

        // Email scans is the third Windows group, after the scheduled scans and protection
        // technologies groups.
        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.emailScans"),
                null, emailScanList));

        // Global Scan Options
        advanceOptionList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.GlobalScanOptions"),
                null));

        // Quarantine
        advanceOptionList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.Quarantine"),
                null));

        // General
        advanceOptionList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.General"),
                null));

        // Advanced options is the fourth and last Windows group. It holds global scan options,
        // quarantine and general.
        winSubButtonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.advanceOptions"), null, advanceOptionList));

        // The Windows node passes true, true for its two flags. Mac passes false, false and Linux
        // passes true, false, so these argument pairs differ by platform.
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.Windows"), null, winSubButtonList, true, true));

        // AV for Macintosh
        // Administrator-Defined Scans
        macAdminDefineScanList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.AdminDefinedScan"),
                null,
                "Macintosh Administrator-Defined Scans", msgRes.getString(resFile, "AvPolicyTabPanel.Mac.AdminDefinedScan.title")));

        // FilesAndProcesses Scans
        macProtectionTechList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.FilesAndProcesses"), null,
                "Macintosh FilesAndProcesses Scans", msgRes.getString(resFile, "AvPolicyTabPanel.Mac.FilesAndProcesses.title")));

        // Global Scan Options
        macAdvanceOptionList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.GlobalScanOptions"), null,
                "Macintosh Global Scan Options", msgRes.getString(resFile, "AvPolicyTabPanel.Mac.GlobalScanOptions.Title")));

        // Miscellaneous
        macAdvanceOptionList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.General"), null,
                "Macintosh Miscellaneous", msgRes.getString(resFile, "AvPolicyTabPanel.Mac.General.Title")));

        // Macintosh gets three groups (scheduled scans, protection technologies and advanced
        // options), each with labelled leaves that have their own titles.
        macSubButtonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.scheduleScans"), null,
                macAdminDefineScanList));

        macSubButtonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.protectionTech"), null,
                macProtectionTechList));

        macSubButtonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac.advanceOptions"), null,
                macAdvanceOptionList));

        // This is the third top-level add, so the node sits at index 2, matching
        // MAC_EXPANDED_PANEL_INDEX.
        buttonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Mac"), null,
                macSubButtonList, false, false));

        // AV for Linux
        // Administrator-Defined Scans
        linuxAdminDefineScanList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.AdminDefinedScan"),
                null,
                "Linux Administrator-Defined Scans", msgRes.getString(resFile, "AvPolicyTabPanel.Linux.AdminDefinedScan.title")));

        // FilesAndProcesses Scans
        linuxProtectionTechList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.FilesAndProcesses"), null,
                "Linux FilesAndProcesses Scans", msgRes.getString(resFile, "AvPolicyTabPanel.Linux.FilesAndProcesses.title")));

        // Global Scan Options
        linuxAdvanceOptionList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.GlobalScanOptions"), null,
                "Linux Global", msgRes.getString(resFile, "AvPolicyTabPanel.Linux.GlobalScanOptions.Title")));

        // Miscellaneous
        final ButtonEntry linuxMiscellaneous = new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.General"), null,
                "Linux Miscellaneous", msgRes.getString(resFile, "AvPolicyTabPanel.Linux.General.Title"));
        // The Linux miscellaneous entry is kept in a variable so its icon can be swapped for
        // UIUtilities.DEPRECATED_LINUX_ICON before it joins the list. No other entry gets a custom
        // icon here.
        linuxMiscellaneous.setButtonIcon(UIUtilities.DEPRECATED_LINUX_ICON);
        linuxAdvanceOptionList.add(linuxMiscellaneous);

        // Linux mirrors the Mac layout with three groups, each built from the lists filled just
        // above.
        linuxSubButtonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.scheduleScans"), null,
                linuxAdminDefineScanList));

        linuxSubButtonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.protectionTech"), null,
                linuxProtectionTechList));

        linuxSubButtonList.add(new ButtonEntry(msgRes.getString(resFile, "AvPolicyTabPanel.Linux.advanceOptions"), null,
                linuxAdvanceOptionList));

        // This is the last top-level add, so the Linux node sits at index 3, matching
        // LINUX_EXPANDED_PANEL_INDEX.
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(resFile,
                "AvPolicyTabPanel.Linux"), null, linuxSubButtonList, true, false));

        return buttonList;
    }

    @Override
    protected boolean needTreeMenu() {
        // Returns true for every instance of this panel, so the nested groups above are offered as
        // a tree menu.
        return true;
    }
}
