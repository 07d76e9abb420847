/*
 * Company-size step of the SMB wizard: four grouped radio buttons, with small preselected, choose
 * a BusinessSizeHelper size. getNextStage runs isValidated, which gets the required disk and
 * memory for that size from the helper, measures free disk and memory with SysUtil.exe, and asks
 * the user whether to go on when either measure is missing or too small. Only if validation passes
 * does saveStage store the backup number, revision number and company size in the wizard
 * configuration. The frame is held in a static field, so all instances share the one most recently
 * passed to a constructor.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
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
   * Byte multipliers; 1024*1024*1024 is 2^30 and still fits in int before being widened to long,
   * so it does not overflow.
   */
  private static long MEGA_BYTES = 1024 * 1024;

  private static long GIGA_BYTES = 1024 * 1024 * 1024;

  final private static MessageResourcesFile MSG_RES = new MessageResourcesFile(
      "com.ralrora.scm.install.install");

  /**
   * All message strings are resolved once at class load from the install resource bundle.
   */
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

  JTextArea jTextSize;

  private ButtonGroup         buttonGroup = new ButtonGroup();

  private JRadioButton        smallBtn    = new JRadioButton(
                                              MSG_RES
                                                  .getString("BusinessSizePanel.radioButtonSmall.text"));

  private JRadioButton        mediumBtn   = new JRadioButton(
                                              MSG_RES
                                                  .getString("BusinessSizePanel.radioButtonMedium.text"));

  private JRadioButton        largeBtn    = new JRadioButton(
                                              MSG_RES
                                                  .getString("BusinessSizePanel.radioButtonLarge.text"));

  private JRadioButton        entBtn      = new JRadioButton(
                                              MSG_RES
                                                  .getString("BusinessSizePanel.radioButtonEnterprise.text"));

  /**
   * Static, so each new BusinessSizePanel replaces the frame used by every existing instance.
   */
  private static WizardFrame  wizardFrame;

  private int                 backStage;

  /**
   * Required disk and memory in bytes from the last isValidated run; the dialog formats these
   * values.
   */
  private long                diskSize;

  private Long                memorySize;

  public BusinessSizePanel(WizardFrame frame) {
    BusinessSizePanel.wizardFrame = frame;
    initialize();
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
    // Preselecting small means a size is always chosen, because a ButtonGroup lets the user switch
    // selection but not clear it.
    smallBtn.setSelected(true);

    jTextSize = new ReadOnlyTextArea(this);
    jTextSize.setText(BUS_SIZE_TITLE);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(MainFrame.CONFIG_BG_COLOR);
    panel.add(smallBtn, new GridBagConstraints(0, 1, 1, 1, 1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            10, 10, 0, 5), 0, 0));
    panel.add(mediumBtn, new GridBagConstraints(0, 2, 1, 1, 1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
            10, 0, 10), 0, 0));
    panel.add(largeBtn, new GridBagConstraints(0, 3, 1, 1, 1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
            10, 0, 10), 0, 0));
    // The last button takes gridheight 0 (REMAINDER) and weighty 1, so extra vertical space falls
    // below it and the buttons stay grouped at the top.
    panel.add(entBtn, new GridBagConstraints(0, 4, 1, 0, 1, 1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
            10, 20, 10), 0, 0));

    this.setLayout(new GridBagLayout());

    this.add(jTextSize, new GridBagConstraints(0, 0, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            20, 20, 0, 20), 0, 0));

    // The button panel spans two rows and fills BOTH ways with weighty 1, taking the height left
    // under the title text.
    this.add(panel, new GridBagConstraints(0, 1, 1, 2, 1, 1,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20,
            10, 20), 0, 0));
  }

  public int getBackStage() {
    return backStage;
  }

  public int getCurrentStage() {
    return 2;
  }

  /**
   * Returns -1 to stay on this page when validation is refused; otherwise the choice is saved and
   * -99 is returned to the frame.
   */
  public int getNextStage() {
    System.out.println("Saving company size panel data ...");

    if (!isValidated()) {
      return -1;
    }

    saveStage();

    return -99;
  }

  public void setBackStage(int stage) {
    backStage = stage;
  }

  public void setFocus() {
    wizardFrame.setFocusNext();
  }

  /**
   * Checks buttons in order small, medium, large, enterprise; UNKNOWN is only reached when none is
   * selected.
   */
  BusinessSizeHelper.BusinessSize getBusinessSize() {
    if (smallBtn.isSelected())
      return BusinessSizeHelper.BusinessSize.SMALL;
    if (mediumBtn.isSelected())
      return BusinessSizeHelper.BusinessSize.MEDIUM;
    if (largeBtn.isSelected())
      return BusinessSizeHelper.BusinessSize.LARGE;
    if (entBtn.isSelected())
      return BusinessSizeHelper.BusinessSize.ENTERPRISE;
    return BusinessSizeHelper.BusinessSize.UNKNOWN;
  }

  public boolean isValidated() {
    boolean tf = true;
    // -1 marks a measurement that was not obtained; the check below relies on this value.
    long freeDisk = -1;
    long freeMemory = -1;

    /*
     * get the required values for the business size.
     */

    System.out.println("Checking disk/memory size(Bytes) requirement... ");

    // A failure to read the requirements is only logged, and validation goes on with whatever
    // diskSize and memorySize already hold.
    try {
      BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame
          .isSBProduct(), getBusinessSize());
      diskSize = helper.getDiskSpaceValue(wizardFrame.getPropertyFile());
      memorySize = helper.getMemorySizeValue(wizardFrame.getPropertyFile());
      System.out.println("Required disk/memory size(Bytes): " + diskSize + "/"
          + memorySize);
    } catch (Exception e) {
      System.err.println(e.getLocalizedMessage());
    }
    

    try {

     
      System.out.println("Checking available disk/memory size(Bytes)... ");
      // SysUtil.exe is found at <server home>/../bin, and free disk space is measured for the
      // server home itself.
      freeDisk = ConfigUtil.getFreeSpaceOnWindows(Main.getServerHome()
          + File.separator + ".." + File.separator + "bin"
          + File.separator + "SysUtil.exe", Main.getServerHome());
      freeMemory = ConfigUtil.getFreeMemoryOnWindows(Main.getServerHome()
          + File.separator + ".." + File.separator + "bin"
          + File.separator + "SysUtil.exe");

      System.out.println("Available disk/memory size(Bytes): " + freeDisk
          + "/" + freeMemory);
      // If either measurement failed, the user decides: answer 0 (the first, Yes, option)
      // continues and any other answer keeps them on the page.
      if (freeMemory == -1 || freeDisk == -1) {
        System.err.println(MSG_RES.getString("SMBWelcomePanel.utilError"));
        if (MessageDialog.showOptionPaneYesNoDialog(wizardFrame,
            MSG_RES.getString("SMBWizard.titleError"), MSG_RES
                .getString("SMBWelcomePanel.utilError")
                + SPACE_ERROR_MSG3, JOptionPane.PLAIN_MESSAGE) == 0) {
          tf = true;
        } else {
          tf = false;
        }
      } else if (ConfigUtil.compareLongNumbers(freeDisk, diskSize, MEGA_BYTES) < 1
          || ConfigUtil.compareLongNumbers(freeMemory, memorySize,
              MEGA_BYTES) < 1) {

        System.err.println(SPACE_ERROR_MSG1);
        System.err.println("Your system has " + freeDisk
            + "bytes of free disk space and " + freeMemory
            + "bytes of free memory.");
        // Disk is shown in GB with one decimal and memory in whole MB, e.g. 5368709120 bytes
        // becomes 5.0 and 2147483648 bytes becomes 2048.
        DecimalFormat diskFormat = new DecimalFormat("#0.0");
        DecimalFormat memoryFormat = new DecimalFormat("#0");
        if (MessageDialog.showFormattedWarningMessageYesNoDialog(wizardFrame,
            SPACE_ERROR_MSG1, (SPACE_ERROR_MSG2 + SPACE_ERROR_MSG3),
            SPACE_VALIDATION_ERROR, new Object[] {
                diskFormat.format((double) diskSize / (double) GIGA_BYTES),
                memoryFormat.format((double) memorySize.longValue() / (double) MEGA_BYTES),
                diskFormat.format((double) freeDisk / (double) GIGA_BYTES),
                memoryFormat.format((double) freeMemory / (double) MEGA_BYTES) }) == 0) {
          tf = true;
        } else {
          tf = false;
        }
      }

    } catch (Exception e) {
      // An unexpected error during the check shows an error dialog but still returns true, so the
      // wizard is not blocked.
      tf = true;
      e.printStackTrace();
      System.err.println(e.getLocalizedMessage());
      String errorTitle = MSG_RES.getString("BusinessSizePanel.Error.Title");
      MessageDialog.showMessageDialog(wizardFrame, SPACE_EXCEPTION_MSG,
          errorTitle, JOptionPane.ERROR_MESSAGE);
    }

    return tf;
  }

  /**
   * Rebuilds the helper from the current selection; if reading the backup or revision number fails
   * it is only logged, and the company size is still stored.
   */
  public void saveStage() {
    BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame
        .isSBProduct(), getBusinessSize());
    Properties properties = wizardFrame.getPropertyFile();

    try {
      wizardFrame.getConfiguration().setBackupNumber(
          helper.getBackupNumber(properties));
      wizardFrame.getConfiguration().setRevNumber(
          helper.getRevisionNumber(properties));
    } catch (Exception e) {
      System.err.println(e.getMessage());
    }

    wizardFrame.getConfiguration().setCompanySize(helper.getCompanySize());

    // log the saved settings
    System.out.println("Saving companySize Panel user settings:");
    System.out.println("Company size: " + helper.getCompanySize());
    System.out.println("Content revision number:"
        + wizardFrame.getConfiguration().getRevNumber());
    System.out.println("DB backup number: "
        + wizardFrame.getConfiguration().getBackupNumber());
  }
 
}
