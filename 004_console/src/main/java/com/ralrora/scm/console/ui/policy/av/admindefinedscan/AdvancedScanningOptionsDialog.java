/*
 * Edits the compressed-file, storage-migration and throttling sections of an AdvancedScanOptions
 * object in a tabbed dialog. getContentPanel must run before setObject, because setupComponents
 * creates the shared widgets that the tab panes lay out and that updatePanel fills. setObject
 * keeps the three section objects in fields, creating empty ones where the options hold none. It
 * then loads their values into the widgets, falling back to each section's defaults. commit
 * reverses the path: it copies widget state into the section objects and attaches them back to the
 * options object that getObject returns.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.AdvancedScanOptions;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.CompressedFilesPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.util.ClickableSlider;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class AdvancedScanningOptionsDialog extends AvDialogBase
{
    public AdvancedScanningOptionsDialog (String title)
    {
        super(title,true,true);
    }

    /**
     * Passes false to setContainerStatus for each of the three tab panes and turns off the OK
     * button.
     */
    public void setReadonly ()
    {
        UIUtilities.setContainerStatus(filesPane, false);
        UIUtilities.setContainerStatus(storagePane, false);
        UIUtilities.setContainerStatus(throttlingPane, false);
        resetOKButton(false);
    }

    /**
     * Called when the user presses the help button. Shows the help page of the currently selected tab.
     */
    protected void help()
    {
        // The cast holds because each tab added in getContentPanel implements
        // ContentSensitiveHelpPage; a tab added later that does not would make this throw
        // ClassCastException.
        HelpUtil.showHelp(((ContentSensitiveHelpPage) tabbedPane.getSelectedComponent()).getContentSensitiveHelpToken());
    }

    /**
     * Writes the values shown in the dialog back into the advanced scan options object.
     */
    protected void commit()
    {
        // The compressed-files pane is saved before compressedFiles is attached to advOptions.
        compressedPane.save();
        advOptions.setCompressedFiles(compressedFiles);
        // Combo indexes are stored as the option values themselves, so the order of the strings in
        // setupComponents must match the numbering of the StorageMigration options. These values
        // are written even when the storage tab is not shown, so a field that was null is saved as
        // the default that updatePanel loaded into the widget.
        storageMig.setOptStorageMigrationOption( new Integer(migrationOptionBox.getSelectedIndex()));
        storageMig.setOptOpenFileUsingBackupSemantics( backupBox.isSelected());
        storageMig.setOptAccessType( new Integer(accessTypeBox.getSelectedIndex()));
        storageMig.setOptAccessDays( (Integer) accessDaySpinner.getValue());
        advOptions.setStorageMigration(storageMig);

        // The slider runs from 0 to 2 and the stored tuning is five times its position, so
        // positions 0, 1 and 2 save 0, 5 and 10. updatePanel divides by five to reverse this.
        int scanVal = performanceSlider.getValue();
        throttling.setOptScanTuning(new Long(5 * scanVal));
        advOptions.setThrottling(throttling);
    }

    /**
     * setupComponents has to run before the panes are constructed, since their constructors add
     * the shared widgets and ThrottlingPane sets the slider's label table.
     */
    protected JPanel getContentPanel()
    {
        JPanel result = new JPanel(new BorderLayout());

        setupComponents();

        tabbedPane = new JTabbedPane();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Built before filesPane because the FilesPane constructor adds it to its layout.
        compressedPane = new CompressedFilesPane(true,getPlatFormType());
        filesPane = new FilesPane();
        storagePane = new StoragePane();
        throttlingPane = new ThrottlingPane();

        tabbedPane.addTab(getRes("label.compressedFiles"), filesPane);
        // For SB products the storage tab is left out, but storagePane and its widgets still
        // exist, and commit still reads them.
        if ( ! LicenseObject.getInstance().isSBProduct())
        {
        	tabbedPane.addTab(getRes("label.storage"), storagePane);
        }
        tabbedPane.addTab(getRes("label.throttling"), throttlingPane);

        result.add(tabbedPane, "Center");

        return result;
    }

    /**
     * Enables the access-type box and day spinner only when the selected index equals the value of
     * SCAN_RECENT_NO_DEMIGRATION, and disables both for every other entry.
     */
    private void enableAppropriate()
    {
        int curSel = migrationOptionBox.getSelectedIndex();
        
        boolean enableFileAccess = (curSel == StorageMigration.SCAN_RECENT_NO_DEMIGRATION.intValue());
        
        accessTypeBox.setEnabled(enableFileAccess);
        accessDaySpinner.setEnabled(enableFileAccess);
    }

    /**
     * Copies each optional value into its widget, using the section's default when the optional
     * value is null.
     */
    private void updatePanel()
    {
        compressedPane.setObject(new CompressedFilesObject(compressedFiles));
        Integer i = storageMig.getOptStorageMigrationOption();
        if (i==null) i = storageMig.getDefStorageMigrationOption();
        // setSelectedIndex unboxes i, so the option or its default must be non-null and within the
        // combo's range, or the call throws.
        migrationOptionBox.setSelectedIndex(i);

        Boolean b = storageMig.getOptOpenFileUsingBackupSemantics();
        if (b==null) b = storageMig.getDefOpenFileUsingBackupSemantics();
        backupBox.setSelected(b);

        i = storageMig.getOptAccessType();
        if (i==null) i = storageMig.getDefAccessType();
        accessTypeBox.setSelectedIndex(i);

        i = storageMig.getOptAccessDays();
        if (i==null) i = storageMig.getDefAccessDays();
        accessDaySpinner.setValue(i);

        Long th = throttling.getOptScanTuning();
        if (th == null) th = throttling.getDefScanTuning();
        // Integer division maps a stored tuning back to a slider position: 10 gives 2 and 5 gives
        // 1. A value such as 7 also gives 1, so it is saved as 5 on the next commit.
        performanceSlider.setValue(th.intValue()/5);
    }

    private void setupComponents()
    {
        // Entry order matters: the selected index is stored as the migration option, and
        // enableAppropriate compares it with SCAN_RECENT_NO_DEMIGRATION.
        migrationOptionBox = new JComboBox(new String[] { getRes("box.offlineFile"),
                                        getRes("box.sparseFile"),
                                        getRes("box.reparse"),
                                        getRes("box.resident"),
                                        getRes("box.allDemig"),
                                        getRes("box.allNoDemig"),
                                        getRes("box.recentFiles") } );
        // Recomputes the enabled state of the access controls whenever the combo fires an action
        // event.
        migrationOptionBox.addActionListener(new ActionListener()
                                             {
                                                 public void actionPerformed(ActionEvent e)
                                                 {
                                                     enableAppropriate();
                                                 }
                                             });

        backupBox = new JCheckBox(getRes("box.backupSemantics"));

        // As with the migration box, the selected index is stored directly as the access type, so
        // the order of these three entries is part of the saved format.
        accessTypeBox = new JComboBox(new String[] { getRes("box.accessed"),
                                                  getRes("box.modified"),
                                                  getRes("box.created") } );
        // Days start at 30 and are limited to 1 through 9999 in steps of one.
        SpinnerModel model = new SpinnerNumberModel(30, 1, 9999, 1);
        accessDaySpinner = new JSpinner(model);
        UIUtilities.enableOnlyValidEdits(accessDaySpinner);

        // create and configure the slider; its labels are set by the throttling pane
        {
            // Three positions, 0 to 2, starting at 0. Snapping to ticks keeps the value on a whole
            // position, and inverting the vertical slider puts 0 at the top.
            performanceSlider = new ClickableSlider(JSlider.VERTICAL, 0, 2, 0);
            performanceSlider.setSnapToTicks(true);
            performanceSlider.setMajorTickSpacing(1);
            performanceSlider.setPaintTicks(true);
            performanceSlider.setPaintLabels(true);
            performanceSlider.setInverted(true);
            performanceSlider.setOpaque(false);
        }
    }

    /**
     * The options object itself is kept, so commit modifies it in place and getObject returns the
     * same instance. A missing section is replaced by a new one, which reaches advOptions only on
     * commit.
     */
    public void setObject(AdvancedScanOptions advOptions)
    {
        this.advOptions = advOptions;

        compressedFiles = advOptions.getCompressedFiles();
        if (compressedFiles==null) compressedFiles = new CompressedFiles();
        storageMig = advOptions.getStorageMigration();
        if (storageMig==null) storageMig = new StorageMigration();
        throttling = advOptions.getThrottling();
        if (throttling==null) throttling = new Throttling();

        // enableAppropriate follows updatePanel so the access controls match the loaded migration
        // option.
        updatePanel();
        enableAppropriate();
    }

    public AdvancedScanOptions getObject()
    {
        return advOptions;
    }

    /**
     * Every key is prefixed with AdvScanningOptionsDialog. and looked up in the resource set named
     * by AV_ADS_AVSCAN.
     */
    private String getRes(String key)
    {
        return MSGRES.getString(AV_ADS_AVSCAN, "AdvScanningOptionsDialog." + key);
    }

    /**
     * Tab that hosts compressedPane, which must already exist when this constructor runs.
     */
    private class FilesPane extends AvTemplatePane implements ContentSensitiveHelpPage
    {
        private static final long serialVersionUID = 1L;

        public FilesPane()
        {
            super(getRes("label.compressedTitle"), getRes("label.compressedDesc"));

            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            pane.add(compressedPane, c);

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            // Placing the grid at BEFORE_LINE_BEGINS keeps it at its preferred width on the
            // leading edge, so it does not stretch across the tab.
            p.add(pane,BorderLayout.BEFORE_LINE_BEGINS);
            add(p);
        }
        
        public String getContentSensitiveHelpToken()
        {
            return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details_advanced_options_compressed_files";
        }
    }

    /**
     * Lays out the shared storage widgets in a grid. Row 0 holds the migration box across three
     * columns, rows 1 and 2 hold the backup box and the access label, and row 3 holds access type,
     * day spinner and days label side by side.
     */
    private class StoragePane extends AvTemplatePane implements ContentSensitiveHelpPage
    {
        private static final long serialVersionUID = 1L;

        public StoragePane()
        {
            super(getRes("label.storageTitle"), getRes("label.storageDesc"));
            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();

            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 3;
            p.add(migrationOptionBox, c);

            c.insets = new Insets(15, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            // From this row on, components keep their preferred size instead of filling the width.
            c.fill = GridBagConstraints.NONE;
            p.add(backupBox, c);

            c.insets = new Insets(15, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 2;
            p.add(new JLabel(getRes("label.typeOfAccess")), c);

            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 3;
            // Dropping gridwidth to 1 lets the three row-3 controls take one column each.
            c.gridwidth = 1;
            p.add(accessTypeBox, c);
            c.insets = new Insets(5, 5, 0, 0);
            c.gridx = 1;
            c.gridy = 3;
            p.add(accessDaySpinner, c);
            c.gridx = 2;
            c.gridy = 3;
            p.add(new JLabel(getRes("label.days")), c);
            
            JPanel temp = new JPanel(new BorderLayout());
            temp.add(p,BorderLayout.BEFORE_LINE_BEGINS);
            add(temp);
        }
        
        public String getContentSensitiveHelpToken()
        {
            return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details_advanced_options_storage";
        }
    }

    /**
     * Tab that carries the performance slider together with the HTML labels describing each of its
     * positions.
     */
    private class ThrottlingPane extends AvTemplatePane implements ContentSensitiveHelpPage
    {
        private static final long serialVersionUID = 1L;

        public ThrottlingPane()
        {
            super(getRes("label.tuneopt"), getRes("throttling.scanlabel"));
            init();
        }

        /**
         * The three descriptive labels are built only once, because of the null check. The label
         * table is rebuilt and the slider added to a new panel on every call.
         */
        void init()
        {
            if (throttlingLabel == null)
            {
                throttlingLabel = new HtmlEnabledJLabel("<html>&nbsp;&nbsp;<B>" + getRes("throttling.label10") +
                                                        "</B><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc10") +
                                                        "<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc210") +
                                                        "</html>");
                throttlingLabelBal = new HtmlEnabledJLabel("<html>&nbsp;&nbsp;<B>" + getRes("throttling.label5") +
                                                           "</B><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc5") +
                                                           "<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc25") +
                                                           "</html>");
                throttlingLabelApp = new HtmlEnabledJLabel("<html>&nbsp;&nbsp;<B>" + getRes("throttling.label0") +
                                                           "</B><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc0") +
                                                           "<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getRes("throttling.desc20") +
                                                           "</html>");

                // Giving all three labels the widest preferred width keeps the slider's label
                // column at one width, whichever text is longest in the current language.
                int widest = throttlingLabel.getPreferredSize().width;
                if (throttlingLabelApp.getPreferredSize().width > widest)
                {
                    widest = throttlingLabelApp.getPreferredSize().width;
                }
                if (throttlingLabelBal.getPreferredSize().width > widest)
                {
                    widest = throttlingLabelBal.getPreferredSize().width;
                }
                throttlingLabel.setPreferredSize(new Dimension(widest, throttlingLabel.getPreferredSize().height));
                throttlingLabelApp.setPreferredSize(new Dimension(widest, throttlingLabelApp.getPreferredSize().height));
                throttlingLabelBal.setPreferredSize(new Dimension(widest, throttlingLabelBal.getPreferredSize().height));
            }
            // Keys must cover the slider range 0 to 2. With the times-five mapping in commit,
            // these positions stand for tunings 0, 5 and 10, matching the label0, label5 and
            // label10 resource keys used for each label.
            Hashtable<Integer, HtmlEnabledJLabel> performanceLabelTable = new Hashtable<Integer, HtmlEnabledJLabel>();
            performanceLabelTable.put(0, throttlingLabelApp);
            performanceLabelTable.put(1, throttlingLabelBal);
            performanceLabelTable.put(2, throttlingLabel);
            performanceSlider.setLabelTable(performanceLabelTable);

            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();

            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            // Spanning three rows with vertical fill lets the slider stretch to the height of its
            // grid area.
            c.gridheight = 3;
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(5, 0, 0, 0);
            p.add(performanceSlider, c);

            add(p);
        }
        
        public String getContentSensitiveHelpToken()
        {
            return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details_advanced_options_throttling";
        }
    }

    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    /**
     * Options object being edited; commit writes the three sections back into it.
     */
    private AdvancedScanOptions advOptions;
    /**
     * Section objects edited by the widgets; setObject guarantees that each is non-null before
     * updatePanel reads it.
     */
    private CompressedFiles compressedFiles;
    private StorageMigration storageMig;
    private Throttling throttling;
    private CompressedFilesPane compressedPane;
    private JTabbedPane tabbedPane;
    private JComboBox migrationOptionBox;
    private JCheckBox backupBox;
    private JComboBox accessTypeBox;
    private JSpinner accessDaySpinner;
    /**
     * Configured by setupComponents, labelled and added by ThrottlingPane, and converted to and
     * from tuning values by commit and updatePanel.
     */
    private JSlider performanceSlider;
    /**
     * Created by the first ThrottlingPane.init call and reused by any later one.
     */
    private HtmlEnabledJLabel throttlingLabel;
    private HtmlEnabledJLabel throttlingLabelBal;
    private HtmlEnabledJLabel throttlingLabelApp;
    /**
     * Tab panes; setReadonly disables them, and help reads the token of whichever one is selected.
     */
    private JPanel filesPane;
    private JPanel storagePane;
    private JPanel throttlingPane;
}
