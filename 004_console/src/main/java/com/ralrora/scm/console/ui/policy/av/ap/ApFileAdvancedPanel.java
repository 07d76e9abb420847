/*
 * Edits advanced file auto-protect options: when to load, the floppy check at shutdown, reload
 * behaviour and automatic re-enable after a delay, plus file cache and risk tracer settings edited
 * in dialogs. The platform type given at construction fixes the layout: 1 shows the startup,
 * reload and additional-options groups, 3 shows only the file cache panel, and other values add
 * nothing. setObject must run before saveObject; it stores the options, guarantees non-null file
 * cache and risk tracer objects and fills the controls. saveObject writes every control back on
 * all platforms, attaches the shared file cache and risk tracer objects, and also saves the file
 * cache panel on platform 3.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.common.configobject.schema.RiskTracer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.HierarchyListenerImpl;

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
import javax.swing.SwingConstants;

public class ApFileAdvancedPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    /**
     * Set only by setObject; saveObject and updatePanel dereference it, so it must be set first.
     */
    private ApFileAdvancedOptions advOptions;
    /**
     * Shared by the file cache dialog and fileCachePanel, and attached to advOptions in
     * saveObject; never null after setObject.
     */
    private FileCache fileCache;
    private RiskTracer riskTracer;

    // components
    private LockCheckBox lockAutoLoadBox;
    private JRadioButton systemStartRButton;
    private JRadioButton savStartRButton;

    private LockCheckBox lockShutdownBox;
    private JCheckBox noFloppyBox;

    private LockCheckBox lockAutoReloadBox;
    private JRadioButton osRestartRButton;
    private JRadioButton reloadAPRButton;

    private LockCheckBox lockAPDisableBox;
    private JCheckBox enableAfterBox;
    private JSpinner enableAfterSpinner;

    // file cache components
    private FileCachePanel fileCachePanel;
    private AlwaysEnabledButton fileCacheButton;
    private AlwaysEnabledButton riskTracerButton;

    // 1 = Windows, 3 = Linux
    private int platformType = 1;

    /**
     * The platform is read by setupPanel once, so the layout cannot change after construction.
     */
    public ApFileAdvancedPanel(int platformType)
    {
        this.platformType = platformType;
        setupPanel();
    }

    public void saveObject() throws ConsoleException
    {
        // first all options
        advOptions.setOptFileCache(fileCache);
        // These are the same objects the dialogs were handed, so edits made there are stored here
        // even if the options previously held null.
        advOptions.setOptRiskTracer(riskTracer);

        // on startup group
        advOptions.setOptLockWhenToLoadAp(lockAutoLoadBox.isSelected());
        // The two radio buttons are in one ButtonGroup, so exactly one is selected after
        // updatePanel; if neither is, SAV_START is written.
        if (systemStartRButton.isSelected())
            advOptions.setWhenToLoadAp(ApFileAdvancedOptions.SYSTEM_START);
        else
            advOptions.setWhenToLoadAp(ApFileAdvancedOptions.SAV_START);

        // on shutdown group
        advOptions.setOptLockCheckFloppyWhenOSDown(lockShutdownBox.isSelected());
        advOptions.setOptCheckFloppyWhenOSDown(noFloppyBox.isSelected());

        // on auto reload group
        advOptions.setOptLockWhenToReloadAp(lockAutoReloadBox.isSelected());
        // Mirrors the load choice: anything but the OS-restart button writes AP_RESTART.
        if (osRestartRButton.isSelected())
            advOptions.setWhenToReloadAp(ApFileAdvancedOptions.SYSTEM_RESTART);
        else
            advOptions.setWhenToReloadAp(ApFileAdvancedOptions.AP_RESTART);

        // on disable ap
        advOptions.setOptLockEnableApAutomatically(lockAPDisableBox.isSelected());
        advOptions.setOptEnableApAutomatically(enableAfterBox.isSelected());
        // The spinner model was built from int arguments, so its value is an Integer and the cast
        // holds.
        advOptions.setOptEnableApAfterMinutes((Integer) enableAfterSpinner.getValue());

        // Only the Linux layout shows fileCachePanel, so only there are its edits saved.
        if (3 == platformType)  fileCachePanel.save();
    }


    /**
     *  Utility to create a label key from base and component
     *  key.  Makes sure all labels are child of base label
     */
    private String getRes(String component, String key)
    {
        // Joins prefix and key, e.g. "FileAdvancedPane." and "label.loadAp" look up
        // "FileAdvancedPane.label.loadAp" in the avap bundle.
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", component + key);
    }

    private String getRes(String key)
    {
        // Default prefix for this panel's own labels; the dialog titles use the two-argument form
        // with their own prefixes.
        return getRes("FileAdvancedPane.", key);
    }

    private void setupComponents()
    {
        lockAutoLoadBox = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockAutoLoadBox.setSelectedIcon(AvConstants.lockIcon);
        lockAutoLoadBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        lockAutoLoadBox.setText(getRes("label.loadAp"));
        lockAutoLoadBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                lockAutoLoadBox.setFocusPainted(true);
            }
        });
        lockShutdownBox = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockShutdownBox.setSelectedIcon(AvConstants.lockIcon);

        systemStartRButton = new JRadioButton(getRes("checkbox.osStart"));
        savStartRButton = new JRadioButton(getRes("checkbox.avStart"));
        // A fresh ButtonGroup is made for the reload buttons, keeping the load and reload choices
        // independent of each other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(systemStartRButton);
        bg.add(savStartRButton);

        noFloppyBox = new JCheckBox(getRes("checkbox.donotCheckFloppy"));

        lockAutoReloadBox = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockAutoReloadBox.setSelectedIcon(AvConstants.lockIcon);
        lockAutoReloadBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        lockAutoReloadBox.setText(getRes("label.whenAvReload"));
        osRestartRButton = new JRadioButton(getRes("checkbox.waitUtil"));
        reloadAPRButton = new JRadioButton(getRes("checkbox.stopAndReload"));
        bg = new ButtonGroup();
        bg.add(osRestartRButton);
        bg.add(reloadAPRButton);

        lockAPDisableBox = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockAPDisableBox.setSelectedIcon(AvConstants.lockIcon);
        lockAPDisableBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        lockAPDisableBox.setText(getRes("label.whenAvDisable"));
        enableAfterBox = new JCheckBox(getRes("checkbox.enaleAfter"));
        // Keeps the spinner enabled only while the re-enable box is checked.
        enableAfterBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                enableAppropriate();
            }
        });
        // Minutes: starts at 30, limited to 3 through 60 in steps of 1; updatePanel replaces the
        // start value with the stored one.
        SpinnerModel model = new SpinnerNumberModel(30, 3, 60, 1);
        enableAfterSpinner = new JSpinner(model);
        UIUtilities.enableOnlyValidEdits(enableAfterSpinner);

        fileCacheButton = new AlwaysEnabledButton(getRes("button.fileCache"));
        fileCacheButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // A new dialog is built on every click and given the shared fileCache object and
                // the platform type.
                FileCacheDlg fcd = new FileCacheDlg(getRes("FileCacheDlg.", "title"), fileCache,
                        platformType);
                ReadOnlyUtils.disableDialogIfNeeded(fileCacheButton, fcd);
                fcd.setVisible(true);
            }
        });

        riskTracerButton = new AlwaysEnabledButton(getRes("button.riskTracer"));
        riskTracerButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                RiskTracerDlg rtd = new RiskTracerDlg(getRes("RiskTracerDlg.", "title"), riskTracer);
                ReadOnlyUtils.disableDialogIfNeeded(fileCacheButton, rtd);
                rtd.setVisible(true);
            }
        });

        // Built on every platform even though only the Linux layout adds it, because updatePanel
        // fills it unconditionally.
        fileCachePanel = new FileCachePanel(platformType);
    }

    private void enableAppropriate()
    {
        // Called from the checkbox listener and from setObject, because setSelected in updatePanel
        // fires no action event and the spinner would otherwise keep a stale enabled state.
        enableAfterSpinner.setEnabled(enableAfterBox.isSelected());
    }

    private void setupPanel()
    {
        setupComponents();
        // create layout
        setLayout(new VerticalFlowLayout());
        // create top pane
        if (1 == platformType)
        {
            add(getStartupPane());
            add(getReloadPane());
            add(getAdditionalPane());
        }
        else if (3 == platformType)
        {
            add(fileCachePanel);
        }
    }

    private JPanel getAdditionalPane()
    {
        AvTemplatePane result = new AvTemplatePane(getRes("label.addiotionalOptions"), getRes(
                "label.addiotionalOptionsDesc"));
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // add components
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // One row: file cache button in column 0, risk tracer button in column 1 with a wider left
        // gap.
        c.insets = new Insets(10, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        p.add(fileCacheButton, c);
        c.insets = new Insets(10, 40, 0, 0);
        c.gridx = 1;
        c.gridy = 0;
        p.add(riskTracerButton, c);

        JPanel temp = new JPanel(new BorderLayout());
        // Placing the grid at the leading edge of a BorderLayout keeps it at preferred width
        // instead of stretching it across the group.
        temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
        result.add(temp);
        return result;
    }

    private JPanel getReloadPane()
    {
        AvTemplatePane result = new AvTemplatePane(getRes("label.reloadEnable"), getRes(
                "label.avReloadDesc"));
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // add components
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Left column holds the reload lock and its two choices, indented 20 under it; the right
        // columns hold the disable lock and its re-enable row.
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        p.add(lockAutoReloadBox, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        p.add(reloadAPRButton, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        p.add(osRestartRButton, c);

        c.insets = new Insets(5, 50, 0, 0);
        c.gridx = 1;
        c.gridy = 0;
        // The disable lock box spans the checkbox, spinner and label columns; gridwidth is reset
        // to 1 below because the constraints object is reused.
        c.gridwidth = 3;
        p.add(lockAPDisableBox, c);

        c.insets = new Insets(0, 70, 0, 0);
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        p.add(enableAfterBox, c);

        c.insets = new Insets(0, 10, 0, 0);
        c.gridx = 2;
        c.gridy = 1;
        p.add(enableAfterSpinner, c);

        // The minutes label reuses the previous insets, so it sits 10 pixels right of the spinner.
        c.gridx = 3;
        c.gridy = 1;
        p.add(new JLabel(getRes("label.minutes")), c);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
        result.add(temp);
        return result;
    }

    private JPanel getStartupPane()
    {
        AvTemplatePane result = new AvTemplatePane(getRes("label.startup"), getRes(
                "label.startupDesc"));
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // add components
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Rows 0 to 2 are the load lock and its two choices spanning both columns; row 3 puts the
        // shutdown lock and floppy box side by side.
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        p.add(lockAutoLoadBox, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        p.add(systemStartRButton, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        p.add(savStartRButton, c);

        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        p.add(lockShutdownBox, c);

        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        p.add(noFloppyBox, c);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
        result.add(temp);
        // Only the startup group gets this hierarchy listener.
        result.addHierarchyListener(new HierarchyListenerImpl());
        return result;
    }

    private void updatePanel()
    {
        Boolean b;
        Integer i;
        // Each setting takes the optional value, falling back to the default when it is null, e.g.
        // optional null and default true leaves the box checked.
        b = advOptions.getOptLockWhenToLoadAp();
        if (b == null) b = advOptions.getDefLockWhenToLoadAp();
        lockAutoLoadBox.setSelected(b.booleanValue());
        i = advOptions.getWhenToLoadAp();
        // Only an explicit SAV_START selects the av-start button; null or any other value selects
        // system start.
        if (i != null && i.equals(ApFileAdvancedOptions.SAV_START))
        {
            // select sav start
            savStartRButton.setSelected(true);
        }
        else
        {
            // select system start
            systemStartRButton.setSelected(true);
        }

        b = advOptions.getOptLockCheckFloppyWhenOSDown();
        if (b == null) b = advOptions.getDefLockCheckFloppyWhenOSDown();
        lockShutdownBox.setSelected(b.booleanValue());
        b = advOptions.getOptCheckFloppyWhenOSDown();
        if (b == null) b = advOptions.getDefCheckFloppyWhenOSDown();
        noFloppyBox.setSelected(b.booleanValue());

        b = advOptions.getOptLockWhenToReloadAp();
        if (b == null) b = advOptions.getDefLockWhenToReloadAp();
        lockAutoReloadBox.setSelected(b.booleanValue());
        i = advOptions.getWhenToReloadAp();
        // Only an explicit SYSTEM_RESTART selects the OS-restart button; null or any other value
        // selects stop-and-reload.
        if (i != null && i.equals(ApFileAdvancedOptions.SYSTEM_RESTART))
        {
            osRestartRButton.setSelected(true);
        }
        else
        {
            reloadAPRButton.setSelected(true);
        }

        b = advOptions.getOptLockEnableApAutomatically();
        if (b == null) b = advOptions.getDefLockEnableApAutomatically();
        lockAPDisableBox.setSelected(b.booleanValue());
        b = advOptions.getOptEnableApAutomatically();
        if (b == null) b = advOptions.getDefEnableApAutomatically();
        enableAfterBox.setSelected(b.booleanValue());
        i = advOptions.getOptEnableApAfterMinutes();
        if (i == null) i = advOptions.getDefEnableApAfterMinutes();
        enableAfterSpinner.setValue(i);

        fileCachePanel.setObject(fileCache);
    }

    public void setObject(ApFileAdvancedOptions object)
    {
        advOptions = object;
        // Missing file cache and risk tracer objects are replaced with new empty ones, so the
        // dialogs and fileCachePanel always get an object; these reach advOptions only when
        // saveObject runs.
        fileCache = advOptions.getOptFileCache();
        if (fileCache == null) fileCache = new FileCache();
        riskTracer = advOptions.getOptRiskTracer();
        if (riskTracer == null) riskTracer = new RiskTracer();
        updatePanel();
        enableAppropriate();
    }

    public boolean valuesValid()
    {
        // No control here can hold an invalid value, so this always reports valid.
        return true;
    }

    public String getContentSensitiveHelpToken()
    {
        // The Linux layout has its own help page; every other platform type uses the general one.
        if (3 == platformType) return "linux_sesm_policies_dialog_av_auto_protect_files_processes_advanced";
        return "sesm_policies_dialog_av_auto_protect_files_processes_advanced";
    }
}
