package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * A stand-alone password widget that can be nested in any JFrame or JDialog. It is a JPanel with
 * three internal controls as following:
 * 1. a label to show label description. 2. a progress bar to display password strength. 3. a
 * label representing password strength status
 */
public class PasswordWidget extends JPanel {

  private static final long serialVersionUID = -5233260075015561986L;

  private JProgressBar monitor = null;

  private static MessageResources MSG = MessageResources.getInstance();

  private String strengthLabel =
      MSG
          .getString(
              "com.ralrora.scm.common.ui.ui",
              "PasswordWidget.textLabel");

  private JLabel textLabel = new JLabel(strengthLabel, SwingConstants.RIGHT);

  private JLabel statusLabel = new JLabel();

  /**
   * VERY_WEAK is reported until analyzeStrength is first called.
   */
  private PasswordStrengthChecker.Strength passwordStrength =
      PasswordStrengthChecker.Strength.VERY_WEAK;

  private boolean horizonal = true;

  private boolean fullWidth = true;

  /**
   * Default constructor with horizonal display.
   * 
   */
  public PasswordWidget() {
    this(true);
  }

  /**
   * Constructor with horizonal or vertical display.
   * 
   * @param horizonal true for horizonal display
   */
  public PasswordWidget(boolean horizonal) {
    this(horizonal, true);
  }

  /**
   * Constructor with horizonal or vertical display and full width or 1/3.
   * 
   * @param horizonal true for horizonal display
   * @param fullWidth true for a full width progress bar, false for 1/3 width
   */
  public PasswordWidget(boolean horizonal, boolean fullWidth) {
    this.horizonal = horizonal;
    this.fullWidth = fullWidth;
    initialize();
  }

  /**
   * Initializes widget.
   * 
   */
  private void initialize() {

    // In horizontal mode statusLabel is never added; the status text is appended to textLabel
    // instead.
    if (horizonal) {
      this.setLayout(new java.awt.BorderLayout(2, 0));
      this.add(textLabel, java.awt.BorderLayout.WEST);
      this.add(getMonitor(), java.awt.BorderLayout.EAST);
    }
    else {
      this.setLayout(new java.awt.GridBagLayout());
      this.add(textLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
          new java.awt.Insets(0, 0, 0, 0), 0, 0));
      // The progress bar spans two columns and takes all extra width. The status label sits below
      // it in row 1.
      this.add(getMonitor(), new java.awt.GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
          java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.HORIZONTAL,
          new java.awt.Insets(0, 0, 0, 0), 0, 0));
      this.add(getStatus(), new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
          java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.BOTH,
          new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }

  }

  /**
   * Builds a progress bar.
   * 
   * @return a progress bar.
   */
  private Component getMonitor() {
    // The bar is created once here. initialize() calls this method, so monitor is non-null after
    // construction, which analyzeStrength and setEnabled rely on.
    if (monitor == null) {
      monitor = new JProgressBar();
      monitor.setStringPainted(false);
      if (!fullWidth) {
        // Reduces the bar to a third of its default preferred width and keeps its height.
        monitor.setPreferredSize(new Dimension(monitor.getPreferredSize().width / 3,
            monitor.getPreferredSize().height));
      }
    }
    return monitor;
  }

  /**
   * Gets the password strength status label.
   * 
   * @return the status object.
   */
  private Component getStatus() {
    return statusLabel;
  }

  /**
   * Analyzes the password strength.
   * 
   * @param pwd char array
   */
  public void analyzeStrength(char[] pwd) {
    analyzeStrength(pwd, true);
  }

  /**
   * Analyzes the password strength.
   * 
   * @param pwd char array
   * @param isValidPwd
   */
  public void analyzeStrength(char[] pwd, boolean isValidPwd) {
    // -1 marks an invalid password. valueOf maps it to NOT_ACCEPTABLE, and the progress bar's
    // default 0-100 model clamps it to 0.
    int thisChar = -1;

    if (isValidPwd) {
      thisChar = PasswordStrengthChecker.getPasswordStrength(pwd);
    }
    // The strength must be stored before updateStatus reads it.
    setPasswordStrength(PasswordStrengthChecker.valueOf(thisChar));
    monitor.setValue(thisChar);

    updateStatus(pwd);
  }

  /**
   * Updates the status and the progress bar.
   * 
   */
  private void updateStatus(char[] pwd) {
    String status = "";
    // STRONG and VERY_STRONG use the success colour, GOOD uses the warning colour, and the
    // remaining levels use the error colour.
    if (getPasswordStrength().equals(PasswordStrengthChecker.Strength.VERY_STRONG)) {
      status = MSG.getString("com.ralrora.scm.common.ui.ui", "PasswordWidget.veryStrong");
      monitor.setForeground(UIColorUtilities.SUCCESS_BACKGROUND);
    }
    else if (getPasswordStrength().equals(PasswordStrengthChecker.Strength.STRONG)) {
      status = MSG.getString("com.ralrora.scm.common.ui.ui", "PasswordWidget.strong");
      monitor.setForeground(UIColorUtilities.SUCCESS_BACKGROUND);
    }
    else if (getPasswordStrength().equals(PasswordStrengthChecker.Strength.GOOD)) {
      status = MSG.getString("com.ralrora.scm.common.ui.ui", "PasswordWidget.good");
      monitor.setForeground(UIColorUtilities.WARNING_BACKGROUND);
    }
    else if (getPasswordStrength().equals(PasswordStrengthChecker.Strength.WEAK)) {
      status = MSG.getString("com.ralrora.scm.common.ui.ui", "PasswordWidget.weak");
      monitor.setForeground(UIColorUtilities.ERROR_BACKGROUND);
    }
    else if (getPasswordStrength().equals(PasswordStrengthChecker.Strength.VERY_WEAK)) {
      status = MSG.getString("com.ralrora.scm.common.ui.ui", "PasswordWidget.veryWeak");
      monitor.setForeground(UIColorUtilities.ERROR_BACKGROUND);
    }
    else if (getPasswordStrength().equals(PasswordStrengthChecker.Strength.NOT_ACCEPTABLE)) {
      status = MSG.getString("com.ralrora.scm.common.ui.ui", "PasswordWidget.notAcceptable");
      monitor.setForeground(UIColorUtilities.ERROR_BACKGROUND);
    }
    else if (pwd.length == 0) {
      // empty password
      status = "";
      monitor.setForeground(UIColorUtilities.ERROR_BACKGROUND);
    }

    // add a space before the text
    status = " " + status;

    if (horizonal) {
      // The label's text becomes the fixed label, a space, then the status.
      textLabel.setText(strengthLabel + status);
      textLabel.revalidate();
    }
    else {
      statusLabel.setText(status);
      statusLabel.revalidate();
    }
  }

  /**
   * Returns the password strength.
   * 
   * @return the password strength.
   */
  public PasswordStrengthChecker.Strength getPasswordStrength() {
    return passwordStrength;
  }

  /**
   * Sets the password strength.
   * 
   * @param passwordStrength the strength value.
   */
  public void setPasswordStrength(PasswordStrengthChecker.Strength passwordStrength) {
    this.passwordStrength = passwordStrength;
  }

  /*
   * @see javax.swing.Component#setEnabled(boolean)
   * 
   * Enables or disables the progress bar and status label, and shows or hides the text label.
   */
  @Override
  public void setEnabled(boolean enabled) {
    // Only the child controls change. The panel's own enabled flag is untouched, and the text
    // label is hidden rather than greyed.
    monitor.setEnabled(enabled);
    statusLabel.setEnabled(enabled);
    textLabel.setVisible(enabled);
  }
}
