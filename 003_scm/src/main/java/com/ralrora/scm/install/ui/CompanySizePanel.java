/*
 * Presents a wizard stage where the user picks one of four business sizes with radio buttons, next
 * to a help link that opens a URL taken from the message resources. When the wizard asks for the
 * next stage, isValidated asks BusinessSizeHelper for the disk and memory that size needs. It
 * compares them with the free disk and memory reported through ConfigUtil and lets the user
 * continue or stop when resources are short or cannot be read. After validation passes, saveStage
 * writes the backup number, revision number and company size into the frame's configuration, while
 * reloadData either resets the choice to defaults or restores it from recovery data.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.URLUtility;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Wizard stage 15; as a DataReloadListener it accepts reload requests that push default or
 * recovered selections into its buttons.
 */
public class CompanySizePanel extends JPanel implements WizardInterface,
        DataReloadListener

{

    private static final long serialVersionUID = 7593144118422782957L;

    /**
     * Used as the unit passed to ConfigUtil.compareLongNumbers and as the divisor that turns
     * memory byte counts into whole megabytes for the warning.
     */
    private static long MEGA_BYTES = 1024 * 1024;

    /**
     * Divisor for showing disk byte counts in gigabytes; the product is computed in int arithmetic
     * and equals 1073741824, which still fits in an int.
     */
    private static long GIGA_BYTES = 1024 * 1024 * 1024;

    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
            "com.ralrora.scm.install.install");

    private static String BUS_SIZE_TITLE = MSG_RES
            .getString("BusinessSizePanel.lblBusinessSize");

    private static String SPACE_VALIDATION_ERROR = MSG_RES
            .getString("SMBWizard.notEnoughSpaceTitle");

    private static String SPACE_ERROR_MSG1 = MSG_RES
            .getString("SMBWizard.notEnoughSpace1");

    private static String SPACE_ERROR_MSG2 = MSG_RES
            .getString("SMBWizard.notEnoughSpace2");

    /**
     * Appended to both the unreadable-resources prompt and the low-resources warning.
     */
    private static String SPACE_ERROR_MSG3 = MSG_RES
            .getString("SMBWizard.notEnoughSpace3");

    private static String SPACE_EXCEPTION_MSG = MSG_RES
            .getString("SMBWizard.validationException");

    JTextArea jTextSize;

    private HtmlEnabledJLabel jLblSizeDefaultsLink;

    private static final ImageIcon helpIcon = new ImageIcon(UiUtilities
            .loadImage(Main.class, "help16.gif"));

    private ButtonGroup buttonGroup = new ButtonGroup();

    private JRadioButton smallBtn = new JRadioButton(MSG_RES
            .getString("BusinessSizePanel.radioButtonSmall.text"));

    private JRadioButton mediumBtn = new JRadioButton(MSG_RES
            .getString("BusinessSizePanel.radioButtonMedium.text"));

    private JRadioButton largeBtn = new JRadioButton(MSG_RES
            .getString("BusinessSizePanel.radioButtonLarge.text"));

    private JRadioButton entBtn = new JRadioButton(MSG_RES
            .getString("BusinessSizePanel.radioButtonEnterprise.text"));

    /**
     * Static, so each constructor call replaces the frame that every instance uses for dialogs,
     * focus and configuration writes.
     */
    private static MainFrame mainFrame;

    private int backStage;

    /**
     * Required disk bytes for the chosen size, set in isValidated; if the helper throws, the value
     * from the previous call (0 at first) stays in place.
     */
    private long diskSize;

    /**
     * Required memory bytes, set alongside diskSize in isValidated and null until the first helper
     * call that succeeds.
     */
    private Long memorySize;

    /**
     * Create a new CompanySizePanel object.
     * 
     * @param frame
     *            the main wizard frame
     */
    public CompanySizePanel(MainFrame frame)
    {
        mainFrame = frame;
        this.initialize();
    }

    /**
     * Builds four mutually exclusive size buttons, a read-only title text and a help label that
     * opens a URL from the message resources when clicked.
     */
    private void initialize()
    {
        smallBtn.enableInputMethods(false);
        mediumBtn.enableInputMethods(false);
        largeBtn.enableInputMethods(false);
        entBtn.enableInputMethods(false);

        // The group keeps at most one button selected, so getBusinessSize sees a single choice;
        // Small is the starting selection.
        buttonGroup.add(smallBtn);
        buttonGroup.add(mediumBtn);
        buttonGroup.add(largeBtn);
        buttonGroup.add(entBtn);
        smallBtn.setSelected(true);
        jTextSize = new ReadOnlyTextArea(this);
        jTextSize.setText(BUS_SIZE_TITLE);
        jLblSizeDefaultsLink = new HtmlEnabledJLabel(
                getLinkText(MSG_RES
                        .getString("BusinessSizePanel.sizeDefaultLink")));
        jLblSizeDefaultsLink.setCursor(Cursor
                .getPredefinedCursor(Cursor.HAND_CURSOR));
        jLblSizeDefaultsLink.setIcon(helpIcon);
        jLblSizeDefaultsLink.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                try
                {
                    // A failure to open the URL is shown as an error dialog instead of escaping
                    // from the mouse handler.
                    URLUtility.showURL(MSG_RES
                            .getString("BusinessSizePanel.sizeDefaultLinkURL"));
                }
                catch(Exception ex)
                {
                    JOptionPane.showMessageDialog(
                            null,
                            MSG_RES.getString("BusinessSizePanel.errorURL"),
                            MSG_RES.getString("BusinessSizePanel.error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // The buttons sit in an inner panel on rows 1 to 4; entBtn's gridheight 0 (REMAINDER) and
        // weighty 1.0 give it the spare height, so the list stays packed at the top.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(MainFrame.CONFIG_BG_COLOR);
        panel.add(smallBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 5), 0, 0));
        panel.add(mediumBtn, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 10), 0, 0));
        panel.add(largeBtn, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 10), 0, 0));
        panel.add(entBtn, new GridBagConstraints(0, 4, 1, 0, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 20, 10), 0, 0));

        setLayout(new GridBagLayout());
        add(jTextSize, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 0, 20), 0, 0));
        add(jLblSizeDefaultsLink, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 0, 20), 0, 0));
        // Only the button panel has weighty 1.0 and BOTH fill, so it absorbs vertical resizing
        // while the title and help link keep their natural height.
        add(panel, new GridBagConstraints(0, 2, 1, 2, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 20, 10, 20), 0, 0));
    }

    /**
     * Wraps text to a <html><body></body></html> string.
     * 
     * @param strContent
     *            Text
     * @return String
     */
    private String getLinkText(String strContent)
    {
        // The content is inserted as-is, without escaping, so any markup in the resource string is
        // rendered by the label.
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY>");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }

    //
    // Returns the stage, where the app was before this dialog.
    //
    public int getBackStage()
    {
        return this.backStage;
    }

    //
    // Returns the stage number of this dialog.
    //
    public int getCurrentStage()
    {
        return 15;
    }

    /**
     * Returns -1 when validation fails or the user declines to continue, which keeps the wizard on
     * this panel; otherwise it saves the choice and returns stage 1.
     */
    public int getNextStage()
    {
        System.out.println("Saving company size panel data ...");
        if(!isValidated())
            return -1;
        saveStage();
        return 1;
    }

    public void setBackStage(int i)
    {
        this.backStage = i;
    }

    public void setFocus()
    {
        mainFrame.setFocusNext();
    }

    /**
     * Buttons are checked in Small, Medium, Large, Enterprise order; UNKNOWN comes back only if
     * none is selected.
     */
    BusinessSizeHelper.BusinessSize getBusinessSize()
    {
        if(smallBtn.isSelected())
            return BusinessSizeHelper.BusinessSize.SMALL;

        if(mediumBtn.isSelected())
            return BusinessSizeHelper.BusinessSize.MEDIUM;

        if(largeBtn.isSelected())
            return BusinessSizeHelper.BusinessSize.LARGE;

        if(entBtn.isSelected())
            return BusinessSizeHelper.BusinessSize.ENTERPRISE;

        return BusinessSizeHelper.BusinessSize.UNKNOWN;

    }

    /**
     * Returns true when the wizard may advance: the user either has enough resources or confirms
     * that they want to continue anyway.
     */
    public boolean isValidated()
    {
        boolean tf = true;
        long freeDisk = -1;
        long freeMemory = -1;

        // calculate required disk/memory space
        System.out.println("Checking disk/memory size(Bytes) requirement... ");

        // A failure while computing requirements is only logged, so the comparison below uses
        // whatever diskSize and memorySize already held.
        try
        {
            BusinessSizeHelper helper = new BusinessSizeHelper(MainFrame
                    .isSBProduct(), getBusinessSize());
            diskSize = helper.getDiskSpaceValue(ConfigUtil.getPropertyFile());
            memorySize = helper.getMemorySizeValue(ConfigUtil
                    .getPropertyFile());
            System.out.println("Required disk/memory size(Bytes): " + diskSize
                    + "/" + memorySize);
        }
        catch(Exception e)
        {
            System.err.println(e.getLocalizedMessage());
        }

        try
        {
            System.out
                    .println("Checking available disk/memory size(Bytes)... ");

            // Both probes run the helper at <server home>/../bin/SysUtil.exe; the disk probe also
            // receives the server home as the location to measure.
            freeDisk = ConfigUtil.getFreeSpaceOnWindows(Main.getServerHome()
                    + File.separator + ".." + File.separator + "bin"
                    + File.separator + "SysUtil.exe", Main.getServerHome());

            freeMemory = ConfigUtil.getFreeMemoryOnWindows(Main
                    .getServerHome()
                    + File.separator
                    + ".."
                    + File.separator
                    + "bin"
                    + File.separator + "SysUtil.exe");

            System.out.println("Available disk/memory size(Bytes): " + freeDisk
                    + "/" + freeMemory);

            // -1 from either probe, the same value the locals start with, means the figure is
            // unavailable; the user then chooses, and Yes lets the wizard proceed.
            if(freeMemory == -1 || freeDisk == -1)
            {
                System.err.println(MSG_RES.getString("SMBWelcomePanel.utilError"));
                if(MessageDialog.showOptionPaneYesNoDialog(mainFrame, MSG_RES
                        .getString("SMBWizard.titleError"), MSG_RES
                        .getString("SMBWelcomePanel.utilError")
                        + SPACE_ERROR_MSG3, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION)
                    tf = true;
                else
                    tf = false;
            }
            else
            {
                // Free and required amounts are compared in megabyte units through
                // ConfigUtil.compareLongNumbers, and a result below 1 for disk or memory triggers
                // the warning.
                if(ConfigUtil.compareLongNumbers(freeDisk, diskSize, MEGA_BYTES) < 1
                        || ConfigUtil.compareLongNumbers(freeMemory,
                                memorySize, MEGA_BYTES) < 1)
                {
                    System.err.println(SPACE_ERROR_MSG1);
                    System.err.println("Your system has " + freeDisk
                            + "bytes of free disk space and " + freeMemory
                            + "bytes of free memory.");

                    // Disk is shown in GB to one decimal and memory in whole MB; for example,
                    // 2147483648 disk bytes / 1073741824 prints 2.0, and 536870912 memory bytes /
                    // 1048576 prints 512.
                    DecimalFormat diskFormat = new DecimalFormat("#0.0");
                    DecimalFormat memoryFormat = new DecimalFormat("#0");

                    if(MessageDialog
                            .showFormattedWarningMessageYesNoDialog(
                                    mainFrame,
                                    SPACE_ERROR_MSG1,
                                    SPACE_ERROR_MSG2 + SPACE_ERROR_MSG3,
                                    SPACE_VALIDATION_ERROR,
                                    new Object[] {
                                            diskFormat
                                                    .format((double) diskSize
                                                            / GIGA_BYTES),
                                            memoryFormat
                                                    .format((double) memorySize
                                                            / MEGA_BYTES),
                                            diskFormat.format((double) freeDisk
                                                    / GIGA_BYTES),
                                            memoryFormat
                                                    .format((double) freeMemory
                                                            / MEGA_BYTES) }) == JOptionPane.YES_OPTION)
                        tf = true;
                    else
                        tf = false;

                }
            }
        }
        catch(Exception e)
        {
            // An unexpected error is reported in a dialog but does not block the install, because
            // the method still returns true.
            tf = true;
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());
            MessageDialog.showMessageDialog(mainFrame, SPACE_EXCEPTION_MSG);
        }
        return tf;
    }

    public void saveStage()
    {
        // A fresh helper is built from the current selection, so the stored values match whichever
        // button is selected now, not the state seen during validation.
        BusinessSizeHelper helper = new BusinessSizeHelper(MainFrame
                .isSBProduct(), getBusinessSize());
        Properties properties = ConfigUtil.getPropertyFile();
        // If the backup lookup throws, the revision setter is skipped too; the error is only
        // logged, and the company size below is still saved.
        try
        {
            mainFrame.getConfiguration().setBackupNumber(
                    helper.getBackupNumber(properties));
            mainFrame.getConfiguration().setRevNumber(
                    helper.getRevisionNumber(properties));
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
        }
        mainFrame.getConfiguration().setCompanySize(
                helper.getCompanySize());
        // lets print the fields for debug
        SCAConfig config = mainFrame.getConfiguration();
        System.out.println("Saving companySize Panel user settings:");
        System.out.println("Company size: " + helper.getCompanySize());
        System.out.println("Content revision number:" + config.getRevNumber());
        System.out.println("DB backup number: " + config.getBackupNumber());
    }

    /**
     * LOAD_DEFAULT selects Small and enables all four buttons, LOAD_FROM_RECOVERY_FILE restores
     * the stored size, and any other option changes nothing.
     */
    public void reloadData(WizardInterface source, ReloadOption option)
    {
        if(ignoreReloadDataRequest(source))
            return;

        if(option == ReloadOption.LOAD_DEFAULT)
        {
            // load default settings.
            smallBtn.setSelected(true);
            // Selecting smallBtn already cleared the others through the group, and the group
            // ignores requests to deselect, so these calls leave the selection unchanged.
            mediumBtn.setSelected(false);
            largeBtn.setSelected(false);
            entBtn.setSelected(false);

            smallBtn.setEnabled(true);
            mediumBtn.setEnabled(true);
            largeBtn.setEnabled(true);
            entBtn.setEnabled(true);
        }

        else if(option == ReloadOption.LOAD_FROM_RECOVERY_FILE)
        {

            RecoveryData rData = MainFrame.getRecoveryData();
            // The recovery value must parse as an integer, or a NumberFormatException propagates.
            // Codes run in reverse order: 3 Small, 2 Medium, 1 Large, 0 Enterprise; another number
            // such as 5 leaves the current selection unchanged.
            int companySize = Integer.parseInt(rData.getCompanySize());
            if(companySize == 3)
                smallBtn.setSelected(true);
            else if(companySize == 2)
                mediumBtn.setSelected(true);
            else if(companySize == 1)
                largeBtn.setSelected(true);
            else if(companySize == 0)
                entBtn.setSelected(true);
        }
    }

    /**
     * Returns true if the reload data request should be ignored, i.e. when
     * there is no source or the source is at stage 1.
     * 
     * @param source
     * @return boolean
     */
    private boolean ignoreReloadDataRequest(WizardInterface source)
    {
        // A null source or one reporting stage 1 is ignored, so only other stages can change these
        // buttons.
        if(source == null)
            return true;

        if(source.getCurrentStage() == 1)
            return true;

        return false;
    }

    /**
     * These getters expose each size button's enabled and selected state one by one to code
     * outside the panel.
     */
    public boolean isSmallBtnEnable()
    {
        return smallBtn.isEnabled();
    }

    public boolean isSmallBtnSelected()
    {
        return smallBtn.isSelected();
    }

    public boolean isMediumBtnEnable()
    {
        return mediumBtn.isEnabled();
    }

    public boolean isMediumBtnSelected()
    {
        return mediumBtn.isSelected();
    }

    public boolean isLargeBtnEnable()
    {
        return largeBtn.isEnabled();
    }

    public boolean isLargeBtnSelected()
    {
        return largeBtn.isSelected();
    }

    public boolean isEntBtnEnable()
    {
        return entBtn.isEnabled();
    }

    public boolean isEntBtnSelected()
    {
        return entBtn.isSelected();
    }
}
