/*
 * Provides the form for editing a FileCache policy object. The constructor builds the widgets
 * once, using platformType to choose which of them are placed. setObject must come before save or
 * updatePanel, because both dereference fileCache. updatePanel copies each optional value into the
 * widgets, falling back to the matching default value when the optional one is null. save writes
 * the widget states back to the object, and enableAppropriate keeps the controls' enabled states
 * in step with the enable checkbox and the radio choice.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * FileCachePanel for to specify File Cache options for windows and mac
 */
public class FileCachePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

    /**
     * Object being edited; it is null from construction until setObject runs, and save and
     * updatePanel both dereference it.
     */
    private FileCache fileCache;

    private AvTemplatePane contentPane;

    private JPanel settingPane;

    /**
     * Its state is read and written as the lock flag for enabling the file cache, and it shows
     * AvConstants.lockIcon when selected.
     */
    private LockCheckBox lockEnableChk;

    private JCheckBox enableChk;
    
    private JCheckBox enableRescanChk;

    private JRadioButton defaultRBtn;

    private JRadioButton customRBtn;

    private JSpinner entrySpinner;

    private JSpinner sizeSpinner;

    private JLabel entriesLabel;

    private JLabel bytesLabel;
    
    /**
     * Value 1 lays out the entries label and the rescan checkbox, value 3 lays out only the
     * entries label, and any other value lays out neither; the constructor always overwrites this
     * initial 1.
     */
    private int platformType = 1;

    /**
     * FileCache Panel constructor with platform type.
     * @param platformType platform type
     */
    public FileCachePanel(int platformType) {
    	// Must be assigned before getContentPanel runs, because getSettingPane reads it while
    	// choosing which controls to place.
    	this.platformType = platformType;	
    	setLayout(new BorderLayout());
        add(getContentPanel(), BorderLayout.CENTER);
    }

    /**
     * Set FileCache Object and update the panel.
     * @param fileCache
     */
    public void setObject(FileCache fileCache) {
        this.fileCache = fileCache;
        // updatePanel already ends with enableAppropriate, so this call repeats the same
        // enablement pass.
        updatePanel();
        enableAppropriate();
    }
    
    /**
     * set CustomRBtn or defaultRBtn
     * @param selected true to select the custom radio button
     */
    public void setCustomRBtn(boolean selected){
    	// Both radio buttons share a ButtonGroup, so selecting this one clears the default button;
    	// enableAppropriate is not called here, so spinner enablement keeps its previous state
    	// until another action refreshes it.
    	customRBtn.setSelected(selected);
    }

    /**
     * Save values from the panel to the FileCache object.
     */
    public void save() {
        // These three flags are written on every save whatever is enabled, so a disabled or
        // read-only form still stores its current checkbox and radio states.
        fileCache.setOptLockEnableFileCache(Boolean.valueOf(lockEnableChk.isSelected()));
        fileCache.setOptEnable(Boolean.valueOf(enableChk.isSelected()));
        fileCache.setOptUseDefaultCacheSize(Boolean.valueOf(defaultRBtn.isSelected()));

        // Entry and size values are written only in custom mode, so choosing the default mode
        // leaves the previously stored custom numbers untouched.
        if (customRBtn.isSelected()) {
            Number i = (Number) entrySpinner.getValue();
            fileCache.setOptFileCacheEntries(Long.valueOf(i.longValue()));
            Number size = (Number) sizeSpinner.getValue();
            fileCache.setOptFileCacheSize(Long.valueOf(size.longValue()));
        }
        // Saved even when the platform did not place this checkbox, in which case it keeps the
        // state updatePanel gave it.
        fileCache.setOptRescanOnDefReload(Boolean.valueOf(enableRescanChk.isSelected()));
    }

    //----------------------------------------------------------------
    // Private Area
    //----------------------------------------------------------------

    private JPanel getContentPanel() {
        // Built lazily and cached, so repeated calls return the same pane instead of rebuilding
        // the widgets.
        if (contentPane == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.label.fileCache");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.label.fileCacheDesc");
            contentPane = new AvTemplatePane(title, desc);
            contentPane.add(getSettingPane());
        }
        return contentPane;
    }

    private JPanel getSettingPane() {
        if (settingPane == null) {
            settingPane = new JPanel();
            settingPane.setLayout(new BorderLayout());
            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            // One constraints object is reused for every cell; GridBagLayout stores a copy when
            // each component is added, so later changes do not move earlier components.
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(5, 0, 0, 0);
            // lock for enablefilecache
            c.gridx = 0;
            c.gridy = 0;
            lockEnableChk = new LockCheckBox(false);
            lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
            pane.add(lockEnableChk, c);
            // enable checkbox
            c.gridwidth = 2;
            c.gridx = 1;
            c.gridy = 0;
            enableChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.checkbox.enable"));
            enableChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });
            pane.add(enableChk, c);

            defaultRBtn = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.radio.useDefault"));
            defaultRBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });
            customRBtn = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.radio.custom"));
            customRBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });
            ButtonGroup group = new ButtonGroup();
            group.add(defaultRBtn);
            group.add(customRBtn);
            // The default radio spans three columns and gets a 20-pixel left inset, which indents
            // both radio buttons under the enable checkbox.
            c.gridwidth = 3;
            c.gridx = 1;
            c.gridy = 1;
            c.insets = new Insets(5, 20, 0, 0);
            pane.add(defaultRBtn, c);
            c.gridwidth = 1;
            c.gridx = 1;
            c.gridy = 2;
            pane.add(customRBtn, c);
            // Spinner
            c.gridx = 2;
            c.gridy = 2;
            c.insets = new Insets(5, 5, 0, 0);
            // Because this runs from the constructor, fileCache is still null, so the spinners
            // start at 3000 entries and 0 size; both accept 0 to 65535, stepping by 1000 and 1024
            // respectively.
            SpinnerModel entryModel = new SpinnerNumberModel(
                    fileCache == null ? 3000 : fileCache.getDefFileCacheEntries().intValue(), 0,
                    65535, 1000);
            SpinnerModel sizeModel = new SpinnerNumberModel(
                    fileCache == null ? 0 : fileCache.getDefFileCacheSize().intValue(), 0, 65535, 1024);
            entrySpinner = new JSpinner(entryModel);
            sizeSpinner = new JSpinner(sizeModel);
            UIUtilities.enableOnlyValidEdits(entrySpinner);
            UIUtilities.enableOnlyValidEdits(sizeSpinner);
            pane.add(entrySpinner, c);
            entriesLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.label.entries"));
            bytesLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.label.cacheSize"));
            enableRescanChk = new JCheckBox(MessageResources.getInstance().getString(
            			"com.ralrora.scm.console.ui.policy.av.ap.avap", "FileCacheDlg.checkbox.enableRescan")); 
      
            // Column 3 of row 2 holds the entries label beside the entry spinner; for platform 1
            // the rescan checkbox then goes on row 3, starting under the radio buttons.
            c.gridx = 3;
            c.gridy = 2;
            c.insets = new Insets(5, 5, 0, 0);
            // Add enable rescan check box only for platform type 1
            if(1==platformType){
            	pane.add(entriesLabel, c);
            	c.gridwidth = 2;
            	c.gridx = 1;
            	c.gridy = 3;
            	pane.add(enableRescanChk, c);
            }else if(3==platformType)
            	pane.add(entriesLabel, c);
        
            // The grid is anchored at the leading edge of the border layout rather than stretched
            // across the center.
            settingPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);

        }
        return settingPane;
    }

    //----------------------------------------------------------------
    // Behavior
    //----------------------------------------------------------------
    private void enableAppropriate() {
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // With a read-only shared policy it returns without touching anything, so controls keep
        // whatever enabled state they already have.
        if (AdminACLUtils.isSharedPolicyReadOnly(context))
            return;

        boolean allEnable = enableChk.isSelected();
        defaultRBtn.setEnabled(allEnable);
        customRBtn.setEnabled(allEnable);
        // Spinners need both conditions, e.g. enable checked and default selected gives enabled
        // radios but disabled spinners, while enable unchecked disables everything here.
        entrySpinner.setEnabled(allEnable && customRBtn.isSelected());
        sizeSpinner.setEnabled(allEnable && customRBtn.isSelected());
        enableRescanChk.setEnabled(allEnable);
    }

    //----------------------------------------------------------------
    // Update Component
    //----------------------------------------------------------------

    /**
     * Update the panel if a new File cache object is set.
     */
    public void updatePanel() {
        // Each boolean setting uses its optional value when set and otherwise falls back to the
        // object's default value.
        Boolean bln = fileCache.getOptLockEnableFileCache();
        if (bln == null)
            bln = fileCache.getDefLockEnableFileCache();
        lockEnableChk.setSelected(bln.booleanValue());

        bln = fileCache.getOptEnable();
        if (bln == null)
            bln = fileCache.getDefEnable();
        enableChk.setSelected(bln.booleanValue());

        bln = fileCache.getOptRescanOnDefReload();
        if (bln == null)
            bln = fileCache.getDefRescanOnDefReload();
        enableRescanChk.setSelected(bln.booleanValue());
 
        bln = fileCache.getOptUseDefaultCacheSize();
        if (bln == null)
            bln = fileCache.getDefUseDefaultCacheSize();
        // A true use-default flag selects the default radio; otherwise the custom radio is
        // selected, and the group clears the other button.
        if (bln.booleanValue() == true) {
            defaultRBtn.setSelected(true);
        } else {
            customRBtn.setSelected(true);
        }

        // Spinners are refreshed only in custom mode, using the optional count or size when
        // present and otherwise the default; the Long values are narrowed to int to match the
        // integer spinner models.
        if (customRBtn.isSelected()) {
            entrySpinner.setValue(Integer.valueOf((fileCache.getOptFileCacheEntries() == null ? 
                    fileCache.getDefFileCacheEntries() : fileCache.getOptFileCacheEntries()).intValue()));
            sizeSpinner.setValue(Integer.valueOf((fileCache.getOptFileCacheSize() == null ? fileCache.getDefFileCacheSize()
                    : fileCache.getOptFileCacheSize()).intValue()));
        }

        // Runs last, so enablement reflects the checkbox and radio states set above.
        enableAppropriate();
    }

}
