/*
 * Lets the user pick one of four business sizes with radio buttons, then checks the disk space and
 * memory that size needs against what the machine has before the wizard may move on. getNextStage
 * runs isValidated. That method asks BusinessSizeHelper for the required sizes from the wizard's
 * property file and asks ConfigUtil for the free sizes through SysUtil.exe. If there is a
 * shortage, or the free sizes can't be read, it shows a yes/no dialog. Only after validation
 * passes does saveStage write the backup number, revision number and company size into the wizard
 * configuration. The frame lives in a static field, so every instance uses the frame given to the
 * most recently constructed panel.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.BusinessSizeHelper.BusinessSize;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.MessageDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class BusinessSizePanel extends JPanel implements WizardInterface {

    private static final long serialVersionUID = -7242437881546049990L;

    /**
     * Bytes per megabyte (1,048,576). It is the unit argument to ConfigUtil.compareLongNumbers and
     * the divisor that shows memory in megabytes.
     */
    private static long MEGA_BYTES = 1024 * 1024;

    /**
     * Bytes per gigabyte (1,073,741,824), which still fits in an int before it is widened to long;
     * a disk size of 2,147,483,648 bytes divided by this shows as "2.0".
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

    private static String SPACE_ERROR_MSG3 = MSG_RES
            .getString("SMBWizard.notEnoughSpace3");

    private static String SPACE_EXCEPTION_MSG = MSG_RES
            .getString("SMBWizard.validationException");

    /**
     * Read-only heading above the buttons, showing the business size title text.
     */
    JTextArea jTextSize;

    /**
     * Holds the four size buttons so that selecting one deselects the others.
     */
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
     * Static, so all instances share it; each constructor call replaces it through setWizardFrame.
     */
    private static WizardFrame wizardFrame;

    /**
     * Stage index stored by setBackStage and returned by getBackStage; this panel never changes it
     * itself.
     */
    private int backStage;

    /**
     * Required disk bytes from the last isValidated run; it keeps its previous value if the helper
     * call throws.
     */
    private long diskSize;

    /**
     * Required memory bytes from the last isValidated run, kept boxed as the helper returns it.
     */
    private Long memorySize;

    public BusinessSizePanel(WizardFrame wizardFrame) {
        super();
        setWizardFrame(wizardFrame);
        initialize();
    }

    private static void setWizardFrame(WizardFrame newFrame) {
        wizardFrame = newFrame;
    }

    private void initialize() {
        smallBtn.enableInputMethods(false);
        mediumBtn.enableInputMethods(false);
        largeBtn.enableInputMethods(false);
        entBtn.enableInputMethods(false);
        buttonGroup.add(smallBtn);
        buttonGroup.add(mediumBtn);
        buttonGroup.add(largeBtn);
        buttonGroup.add(entBtn);
        // Small is preselected, so getBusinessSize returns SMALL until the user picks another
        // size.
        smallBtn.setSelected(true);

        jTextSize = new ReadOnlyTextArea(BusinessSizePanel.this);
        jTextSize.setText(BUS_SIZE_TITLE);

        JPanel bacPanel = new JPanel(new GridBagLayout());

        bacPanel.add(smallBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 5), 0, 0));
        bacPanel.add(mediumBtn, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 10), 0, 0));
        bacPanel.add(largeBtn, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 10), 0, 0));
        // The enterprise button takes the remaining rows (gridheight 0 is REMAINDER) and all the
        // extra vertical weight, which pushes the four buttons to the top of bacPanel; its
        // 20-pixel bottom inset spaces the group from the edge.
        bacPanel.add(entBtn, new GridBagConstraints(0, 4, 1, 0, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 20, 10), 0, 0));

        this.setLayout(new GridBagLayout());
        this.add(jTextSize, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        20, 20, 0, 20), 0, 0));
        // The button panel fills both directions and absorbs the vertical slack, so the heading
        // stays at its natural height in row 0.
        this.add(bacPanel, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
                        0, 20, 10, 20), 0, 0));
    }

    public int getBackStage() {
        return backStage;
    }

    public int getCurrentStage() {
        // This panel is wizard stage 2.
        return 2;
    }

    public int getNextStage() {
        // Validation comes first: -1 keeps the wizard on this page, and saveStage runs only after
        // a pass, before -99 is returned.
        System.out.println("Saving company size panel data ...");
        if (!isValidated())
            // do not navigate page if failed validation
            return -1;
        else {
            saveStage();
            return -99;
        }
    }

    public void setBackStage(int backStage) {
        this.backStage = backStage;
    }

    public void setFocus() {
        wizardFrame.setFocusNext();

    }

    /**
     * @return The business size selected.
     */
    BusinessSize getBusinessSize() {
        // Checks the buttons in order; UNKNOWN comes back only when no button is selected.
        if (smallBtn.isSelected())
            return BusinessSize.SMALL;
        else if (mediumBtn.isSelected())
            return BusinessSize.MEDIUM;
        else if (largeBtn.isSelected())
            return BusinessSize.LARGE;
        else if (entBtn.isSelected())
            return BusinessSize.ENTERPRISE;
        else
            return BusinessSize.UNKNOWN;
    }

    /**
     * @return true if the disk/memory requirements are met or the user
     *         chose to continue anyway
     */
    public boolean isValidated() {
        // Starts true. Only a "No" answer to one of the two dialogs sets it false, and an
        // exception during the free-size check still leaves it true.
        boolean tf = true;
        long freeDisk = -1;
        long freeMemory = -1;

        System.out.println("Checking disk/memory size(Bytes) requirement... ");
        // A failure while reading the required sizes is only logged; the free-size check below
        // still runs with whatever diskSize and memorySize hold.
        try {
            BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame
                    .isSBProduct(), getBusinessSize());
            diskSize = helper.getDiskSpaceValue(wizardFrame.getPropertyFile());
            memorySize = helper.getMemorySizeValue(wizardFrame
                    .getPropertyFile());
            System.out.println("Required disk/memory size(Bytes): " + diskSize
                    + "/" + memorySize);

        }
        catch (Exception e) {
            System.err.println(e.getLocalizedMessage());
        }

        try {
            System.out.println("Checking available disk/memory size(Bytes)... ");
            // The utility path is built as <server home>/../bin/SysUtil.exe, and the free disk
            // space is measured for the server home location.
            freeDisk = ConfigUtil.getFreeSpaceOnWindows(Main.getServerHome() + File.separator + ".." + File.separator + "bin"
                    + File.separator + "SysUtil.exe", Main.getServerHome());
            freeMemory = ConfigUtil.getFreeMemoryOnWindows(Main.getServerHome() + File.separator + ".." + File.separator + "bin"
                    + File.separator + "SysUtil.exe");
            System.out.println("Available disk/memory size(Bytes): " + freeDisk
                    + "/" + freeMemory);
            // -1 means the utility could not read the free sizes
            if ((freeMemory != -1) && (freeDisk != -1)) {
                // A comparison result below 1 for either disk or memory counts as a shortage; both
                // comparisons pass the megabyte constant as the unit.
                if ((ConfigUtil.compareLongNumbers(freeDisk, diskSize,
                        MEGA_BYTES) < 1)
                        || (ConfigUtil.compareLongNumbers(freeMemory,
                                memorySize, MEGA_BYTES) < 1)) {
                    System.err.println(SPACE_ERROR_MSG1);
                    System.err.println("Your system has " + freeDisk
                            + "bytes of free disk space and " + freeMemory
                            + "bytes of free memory.");

                    // Disk sizes are shown in gigabytes with one decimal and memory in whole
                    // megabytes, so 536,870,912 bytes of memory formats as "512".
                    DecimalFormat diskFormat = new DecimalFormat("#0.0");
                    DecimalFormat memoryFormat = new DecimalFormat("#0");

                    // YES_OPTION (the first button) means the user chose to continue despite
                    // the shortage.
                    if (MessageDialog.showFormattedWarningMessageYesNoDialog(
                            wizardFrame, SPACE_ERROR_MSG1, SPACE_ERROR_MSG2
                                    + SPACE_ERROR_MSG3, SPACE_VALIDATION_ERROR,
                            new Object[] {
                                    diskFormat.format((double) diskSize
                                            / (double) GIGA_BYTES),
                                    memoryFormat.format((double) memorySize
                                            .longValue()
                                            / (double) MEGA_BYTES),
                                    diskFormat.format((double) freeDisk
                                            / (double) GIGA_BYTES),
                                    memoryFormat.format((double) freeMemory
                                            / (double) MEGA_BYTES) }) == JOptionPane.YES_OPTION) {
                        (tf) = true;
                    }
                    else {
                        (tf) = false;
                    }
                }
            }
            else {
                // Reached when either free size came back as -1; the same message is logged and
                // then shown in the dialog.
                System.err.println(MSG_RES.getString("SMBWelcomePanel.utilError"));
                // When free sizes cannot be read, the user is asked whether to continue without
                // the check.
                if (MessageDialog.showOptionPaneYesNoDialog(
                        wizardFrame,
                        MSG_RES.getString("SMBWizard.titleError"),
                        MSG_RES.getString("SMBWelcomePanel.utilError")
                                + SPACE_ERROR_MSG3, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION) {
                    (tf) = true;
                }
                else {
                    (tf) = false;
                }
            }
        }
        catch (Exception e) {
            (tf) = true;
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());

            // tf has already been set true, so once this error dialog closes the wizard goes ahead
            // anyway.
            String errorTitle = MSG_RES.getString("BusinessSizePanel.Error.Title");
            MessageDialog.showMessageDialog(wizardFrame, SPACE_EXCEPTION_MSG,
                    errorTitle, JOptionPane.ERROR_MESSAGE);

        }
        return (tf);
    }

    public void saveStage() {

        // Builds a fresh helper for the current selection, the same way isValidated does, so both
        // read values for the same size.
        BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame
                .isSBProduct(), getBusinessSize());

        Properties properties = wizardFrame.getPropertyFile();

        // Backup and revision numbers come from the property file; if reading them throws, the
        // error is logged and the company size below is still saved.
        try {
            wizardFrame.getConfiguration().setBackupNumber(
                    helper.getBackupNumber(properties));
            wizardFrame.getConfiguration().setRevNumber(
                    helper.getRevisionNumber(properties));
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }

        wizardFrame.getConfiguration().setCompanySize(helper.getCompanySize());

        System.out.println("Saving companySize Panel user settings:");
        System.out.println("Company size: " + helper.getCompanySize());
        System.out.println("Content revision number:"
                + wizardFrame.getConfiguration().getRevNumber());
        System.out.println("DB backup number: "
                + wizardFrame.getConfiguration().getBackupNumber());
    }
}
