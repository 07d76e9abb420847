package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.CommonUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The base class of the pop-up dialog. Most dialogs are similar, and have three buttons. In
 * addition, OKButton is the default button.
 */
public abstract class PopUpDialogBase extends JDialog {

  private static final long serialVersionUID = 1L;

  private static final MessageResources MSG_RES = MessageResources.getInstance();

  /**
   * Protected so subclasses can reach the OK button. A non-null getOkButtonText replaces its
   * localized text.
   */
  protected JButton jBOk = new JButton(
      MSG_RES
          .getString(
              "com.ralrora.scm.common.ui.ui",
              "PopUpDialogBase.ok"));

  private JButton jBCancel = new JButton(
      MSG_RES
          .getString(
              "com.ralrora.scm.common.ui.ui",
              "PopUpDialogBase.cancel"));

  private JButton jBHelp = new JButton(
      MSG_RES
          .getString(
              "com.ralrora.scm.common.ui.ui",
              "PopUpDialogBase.help"));

  /**
   * Whether the dialog was closed with the ok button.
   */
  private boolean isOk;

  /**
   * Constructs a dialog.
   * 
   * @param parent
   *          the parent frame.
   * @param title
   *          the title of the dialog.
   * @param modal
   *          true for a modal dialog.
   */
  public PopUpDialogBase(JFrame parent, String title, boolean modal) {
    super(parent, title, modal);

    // Dispose the dialog when it is closed.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // Add keyboard action, so when pressing F1, the help dialog can show.
    KeyStroke helpKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    // This key only links the input map entry to the action map entry, so both must use the same
    // string.
    String helpActionKey = "Context-Sensitive Help";
    ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(helpKey,
        helpActionKey);
    ((JComponent) getContentPane()).getActionMap().put(helpActionKey, new HelpAction());
  }

  /*
   * @see java.awt.Dialog#isResizable()
   */
  @Override
  public boolean isResizable() {

    // Always true, so setResizable(false) does not change what this reports.
    return true;
  }

  /*
   * @see java.awt.Component#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Reset on every showing so a true from an earlier showing does not carry over. Hiding
      // leaves the flag for the caller to read afterwards.
      isOk = false;
    }

    super.setVisible(visible);
  }

  /**
   * Returns whether the dialog was closed with the ok button.
   * @return boolean value.
   * 
   */
  public boolean isOk() {

    return isOk;
  }

  /**
   * Callback after the ok button is pressed. The default implementation is to check validation,
   * commits the data, and close the dialog. Under certain cases, only one of the operations is
   * desired, need to override isValidate() and/or commit().
   */
  protected boolean ok() {
    // When validation fails, the dialog stays open and isOk is left unchanged.
    if (!isValidate()) {
      return false;
    }
    // isOk is set before dispose(), so a caller returning from a modal setVisible(true) already
    // sees true. commit() runs while the dialog is still open.
    isOk = true;

    commit();
    dispose();

    return true;
  }

  /**
   * Callback after the cancel button is pressed. The dialog is closed.
   */
  private void cancel() {
    // Cancelling always leaves isOk false.
    isOk = false;

    dispose();
  }

  /**
   * Callback after the help button is pressed. Does nothing.
   */
  private void help() {

  }

  /**
   * Does the real commit after the ok button is pressed without any validation. Need to override
   * this to do the commit.
   */
  protected void commit() {

  }

  /**
   * Returns boolean if it's validate.
   * @return boolean value
   * 
   */
  protected boolean isValidate() {

    return true;
  }

  /**
   * Returns panel that contains the abstract button(s).
   * @return JPanel object that contains button(s).
   * 
   */
  protected JPanel getButtonPanel() {

    return getButtonPanel(0, 4, true);
  }

  /**
   * Returns the panel that contains the abstract button(s).
   * @param direction
   *          the layout direction of the buttons.
   * @param alignment
   *          the alignment of the buttons.
   * @param isFitButtons
   *          True if all buttons are the same width; false if buttons retain their natural widths.
   * @return JPanel object that contains button(s).
   * 
   */
  protected JPanel getButtonPanel(int direction, int alignment, boolean isFitButtons) {

    JPanel buttonPanel = new JPanel();
    List<JButton> buttonList = new ArrayList<JButton>();

    // Call this only once per dialog. The buttons are fields and each call adds another listener,
    // so a second call would run ok() twice per click.
    if (isOkButtonShown()) {
      buttonList.add(initOkButton());
    }
    if (isCancelButtonShown()) {
      buttonList.add(initCancelButton());
    }

    // Help button is not active right now.
    if (isHelpButtonShown()) {
      buttonList.add(initHelpButton());
    }

    CommonUtilities.layoutButtonPanel(buttonPanel, buttonList.toArray(new JButton[0]),
        direction, alignment, isFitButtons);

    // The OK button's enabled state is fixed here when the panel is built; later changes must go
    // to jBOk directly.
    jBOk.setEnabled(isOkButtonActive());

    UiUtilities.setDefaultButton(this, jBOk);

    return buttonPanel;
  }

  /**
   * Gets boolean if OK button is active.
   * @return true if OK button is active.
   * 
   */
  protected boolean isOkButtonActive() {
    return true;
  }

  /**
   * Gets boolean if OK button is shown.
   * @return true if OK is shown; otherwise false.
   * 
   */
  protected boolean isOkButtonShown() {
    return true;
  }

  /**
   * Gets boolean if CANCEL button is shown.
   * @return true if CANCEL button is shown; otherwise false.
   * 
   */
  protected boolean isCancelButtonShown() {
    return true;
  }

  /**
   * Gets boolean if the help button is shown.
   * @return always false as help button never visible.
   * 
   */
  private boolean isHelpButtonShown() {
    return false;
  }

  /**
   * Gets just ok button text.
   * @return string of button text.
   * 
   */
  protected String getOkButtonText() {
    return null;
  }

  /**
   * Gets cancel button text.
   * @return string of button text.
   * 
   */
  private String getCancelButtonText() {
    return null;
  }

  /**
   * Gets help button text, always return null as help button never visible.
   * @return string of button text.
   * 
   */
  private String getHelpButtonText() {
    return null;
  }

  /**
   * Inits ok button, and add listeners for ok button.
   * @return button.
   * 
   */
  private JButton initOkButton() {

    jBOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ok();
      }
    });
    // A null result keeps the localized text set at construction.
    String okText = getOkButtonText();
    if (okText != null) {
      jBOk.setText(okText);
    }

    return jBOk;
  }

  /**
   * Inits cancel button, and add listeners for cancel button.
   * @return button.
   * 
   */
  private JButton initCancelButton() {

    jBCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    String cancelText = getCancelButtonText();
    if (cancelText != null) {
      jBCancel.setText(cancelText);
    }

    return jBCancel;
  }

  /**
   * Inits help button, and added listeners for help button.
   * @return help button.
   * 
   */
  private JButton initHelpButton() {

    jBHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        help();
      }
    });
    String helpText = getHelpButtonText();
    if (helpText != null) {
      jBHelp.setText(helpText);
    }

    return jBHelp;
  }

  /**
   * <code>HelpAction</code>.
   */
  private class HelpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Callback after the help key is pressed.
     * @param e
     *          the ActionEvent object.
     */
    public void actionPerformed(ActionEvent e) {
      help();
    }
  }
}
