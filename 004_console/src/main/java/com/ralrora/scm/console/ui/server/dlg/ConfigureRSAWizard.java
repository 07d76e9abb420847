/*
 * Walks an administrator through configuring a server's RSA ACE client (SecurID) as four stages: a
 * welcome page, a list of prerequisites, a page that picks and uploads the configuration file, and
 * a completion page whose Test button opens a modal dialog. The constructor registers the stages
 * and shows the wizard. Next from stage 1 can jump straight to stage 3 when the server already has
 * SecurID and the user declines to change it. Otherwise stage 2 must pass FilePanel.validatePanel,
 * which also uploads the file. The shared fields isChanged and realFileInAjaxswing carry that
 * choice and the selected path to ok() and to validation.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.PasswordClearUtil;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConfigureRSAWizard
    extends WizardBase {
 
  private static final long serialVersionUID = 1L;
  /**
   * Left and right empty-border width, in pixels, around the file panel's grid.
   */
  private static final int V_GAP = 80;
  /**
   * Must match the four addStage calls in the constructor (indexes 0 to 3); getStageCount reports
   * it to the base wizard.
   */
  private static final int STAGE_COUNT = 4;

  private static final String RSA_WARNING_MESSAGE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.rsaWarningMessage");
  private static final String WELCOME_HEADING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.heading.configureWelcome");
  private static final String COMPLETE_HEADING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.heading.configureComplete");
  private static final String WELCOME_INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.welcomeInstruction");
  private static final String COMPLETE_INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.completeInstruction");

  private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(
      0, WELCOME_HEADING,
      WELCOME_INSTRUCTION);
  private InfoPanel infoPanel = new InfoPanel();
  private FilePanel filePanel = new FilePanel();
  private CompletePanel completePanel = new CompletePanel();
  /**
   * Starts true and is cleared only when the user declines to reconfigure at stage 1; ok() reads
   * it to decide whether to set the server's SecurID flag.
   */
  private boolean isChanged = true;

  private ServerObject server;

  // absolute path of the selected file
  private String realFileInAjaxswing = "";

  /**
   * Builds, sizes, centers and shows itself, so a caller only has to construct it.
   */
  public ConfigureRSAWizard(ServerObject server) {
    // The literal title given to super is replaced a few lines later by the localized title
    // formatted with the server.
    super("Configure RSA ACE Client for: " + server, true,
        HelpButtonState.OFF);
    final Object[] obj = {server};
    final String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.title.configureRSAACEClient");
    final String fm = MessageFormat.format(str, obj);
    super.setTitle(fm);
    this.server = server;

    // These indexes must agree with validatePanel (stage 2 is the file page) and with the finish
    // index 3 used in jBNext_actionPerformed.
    this.addStage(welcomePanel, 0);
    this.addStage(infoPanel, 1);
    this.addStage(filePanel, 2);
    this.addStage(completePanel, 3);

    // set wizardPane class for children
    if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
      // In AjaxSwing mode each stage panel gets an HTML class attribute of "wizardPane"; Cast.cast
      // lets the attribute map be used as Map<String, String>.
      @SuppressWarnings("unchecked")
  Map<String, String> htmlAttributes = (Map<String, String>) Cast
          .cast(ComponentUtils.getHtmlAttributes(welcomePanel));
      htmlAttributes.put("class", "wizardPane");
      htmlAttributes = (Map<String, String>) Cast
          .cast(ComponentUtils.getHtmlAttributes(infoPanel));
      htmlAttributes.put("class", "wizardPane");
      htmlAttributes = (Map<String, String>) Cast
          .cast(ComponentUtils.getHtmlAttributes(filePanel));
      htmlAttributes.put("class", "wizardPane");
      htmlAttributes = (Map<String, String>) Cast
          .cast(ComponentUtils.getHtmlAttributes(completePanel));
      htmlAttributes.put("class", "wizardPane");
    }

    // in AjaxSwing mode enforce a minimum width
    Dimension size = welcomePanel.getPreferredSize();

    // For example, a preferred width of 500 becomes 630 under AjaxSwing, while the height is
    // untouched; on the desktop the computed width is kept.
    if (AjaxSwingCommonUtil.isAjaxSwingRunning() && size.width < 630)
      size.width = 630;

    // The welcome, info and complete panels share the welcome panel's width, and infoPanel keeps
    // its own height; filePanel is not resized here.
    welcomePanel.setPreferredSize(new Dimension(size.width, size.height));
    infoPanel.setPreferredSize(new Dimension(size.width, infoPanel
        .getPreferredSize().height));
    completePanel.setPreferredSize(new Dimension(size.width, size.height));

    // pack runs after the preferred sizes are set so that the wizard takes those sizes into
    // account.
    this.pack();
    UiUtilities.centerComponent(this);
    this.setVisible(true);
  }

  /**
   * When the user went through the upload, the server is marked as having SecurID before the base
   * class finishes. When stage 1 jumped to the end, the existing flag is left as it was.
   */
  protected boolean ok() {
    if (isChanged)
      server.getSemServer().setOptHasSecurId(Boolean.valueOf("true"));

    return (super.ok());
  }

  protected int getStageCount() {
    return (STAGE_COUNT);
  }

  /**
   * Only the file stage has checks; every other stage passes. Because FilePanel.validatePanel also
   * uploads the file, passing stage 2 is what sends it to the server.
   */
  protected boolean validatePanel(int stage) {
    if (stage == 2)
      return filePanel.validatePanel();

    return (true);
  }

  /**
   * Leaving stage 1 asks willToChange. On a refusal the wizard jumps to stage 3 without the
   * upload, disables Back so the file page can't be reached, and clears isChanged so that ok()
   * does not overwrite the SecurID flag.
   */
  protected void jBNext_actionPerformed() {
    // skip straight to the finish page if the user keeps the existing configuration
    if (this.getCurrentStageIndex() == 1 && !willToChange()) {
      final int finishStage = 3;

      this.setCurrentStageIndex(finishStage);
      this.updateButtons(finishStage);
      this.showNextPanel(finishStage);
      this.jBBack.setEnabled(false);
      isChanged = false;
    } else
      super.jBNext_actionPerformed();
  }

  // asks for confirmation when SecurID is already configured on the server
  protected boolean willToChange() {
    // Defaults to true, so a server whose SecurID flag is null or false proceeds without any
    // prompt.
    boolean willToChange = true;

    final Boolean hasSecurId = server.getSemServer().getOptHasSecurId();

    if (hasSecurId != null && hasSecurId.booleanValue()) {
      final Object[] obj = {server};
      final String fm = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.title.configureRSAACEClient"), obj);
      final int okButton = JOptionPane.showConfirmDialog(this,
          RSA_WARNING_MESSAGE, fm, JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE);

      // JOptionPane's YES_OPTION and OK_OPTION share the same value, so Yes continues; No or
      // closing the dialog keeps the current configuration.
      if (okButton != JOptionPane.OK_OPTION)
        willToChange = false;
    }

    return (willToChange);
  }

  protected boolean disableCancelButtonAtCompletePanel() {
    return (true);
  }

  /**
   * Read-only prerequisite page: a logo banner above an HTML pane built from resource strings.
   */
  private static class InfoPanel
      extends JPanel {

    private static final long serialVersionUID = 1L;

    public InfoPanel() {

      initialize();
    }

    private void initialize() {
      final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.title.Qualifications");
      final String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.meetSystemRequirements");
      final JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
      // The intro text is followed by the requirement strings concatenated inside a <ul>, and the
      // list and document are closed with literal tags.
      final String message = HTMLUtilities.HTML_DOCUMENT_BEGIN
          + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.html.beforeConfiguringThePolicyManager")
          + "<ul>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.html.theRSAACEServerIsInstalled")
          + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.html.thePolicyManagerHostIsRegistered")
          + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.html.theSdconf.recFile")
          + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.html.aSynchronizedSecurIDCard")
          + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.html.theAdministratorHasTheRSAPIN")
          + "</ul></BODY></HTML>";

      final JEditorPane pane = new JEditorPane("text/html", message) {

        private static final long serialVersionUID = 1L;

        // Under AjaxSwing the pane is at least 300 pixels tall; for example, a computed height of
        // 180 is raised to 300, while 350 stays 350.
        public Dimension getPreferredSize() {
          final Dimension preferredSize = super.getPreferredSize();

          if (AjaxSwingCommonUtil.isAjaxSwingRunning() && preferredSize.height < 300)
            preferredSize.height = 300;

          return preferredSize;
        }
      };

      // On the desktop only, the pane gets 10-pixel side padding and the panel takes the pane's
      // background so that the two read as one surface.
      if (!AjaxSwingCommonUtil.isAjaxSwingRunning())
        pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

      pane.setEditable(false);

      setLayout(new VerticalFlowLayout(0, 0));
      if (!AjaxSwingCommonUtil.isAjaxSwingRunning())
          setBackground(pane.getBackground());
      add(headPanel);
      add(pane);
    }
  }

  /**
   * An inner, non-static class, because both ways of choosing a file write the outer
   * realFileInAjaxswing field.
   */
  private class FilePanel
      extends JPanel {

    private static final long serialVersionUID = 1L;

    //i18n display name for Name label
    private JLabel jLName = new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.path"));
    /**
     * Shows the chosen file's display name; under AjaxSwing it is read-only, so only a file
     * selection can fill it.
     */
    private JTextField jTFName = new JTextField();
    private JButton jBBrowse = new JButton(UIText.get(257));

    public FilePanel() {
      initialize();
    }

    private void initialize() {
      final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.title.uploadRSAFile");
      final String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.specifyThePathTo");
      final JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

      // Keep the mouse-over tool tip in sync with the text box
      jTFName.getDocument().addDocumentListener(new DocumentListener() {

        public void changedUpdate(DocumentEvent e) {
          updateToolTip();
        }

        public void insertUpdate(DocumentEvent e) {
          updateToolTip();
        }

        public void removeUpdate(DocumentEvent e) {
          updateToolTip();
        }
      });

      if (AjaxSwingCommonUtil.isAjaxSwingRunning())
          jTFName.setEditable(false);

      // There are two ways to pick a file: the button's action opens a JFileChooser, and the
      // FileOpener registered below receives the file chosen through AjaxSwing. Both store the
      // absolute path and show the display name.
      jBBrowse.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jBBrowse_actionPerformed();
        }
      });

      ComponentUtils.setFileOpener(jBBrowse, new FileOpener() {

        // A null selection leaves the previous path and text unchanged; an exception is logged and
        // the earlier values stay in place.
        public void openFile(File selectedFile) {
          try {
            if (selectedFile != null) {
              realFileInAjaxswing = selectedFile.getAbsolutePath();
              jTFName
                  .setText(AjaxSwingUtil.getDisplayFileName(selectedFile));
            }
          } catch (Exception ex) {
            LoggerUtilities.logException(ex);
          }
        }
      });

      final JPanel panel = new JPanel(new GridBagLayout());

      panel.setBorder(BorderFactory.createEmptyBorder(10, V_GAP, 10, V_GAP));

      // Grid layout: the label sits in column 0, row 0; the text field sits in column 1, row 0 and
      // alone takes the extra width (weight 1.0); the Browse button is right-aligned in column 1,
      // row 2, and row 1 is empty.
      panel.add(jLName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,
              0, 0, 0), 0, 0));
      panel.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(20, 0, 0, 0), 0, 0));
      panel.add(jBBrowse, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(10, 0, 0, 0), 0, 0));

      this.setLayout(new VerticalFlowLayout(0, 0));
      add(headPanel);
      add(panel);
    }

    /**
     * A cancelled or failed chooser returns without touching the field or the stored path.
     */
    private void jBBrowse_actionPerformed() {

      final JFileChooser fc = new JFileChooser();
      final int returnVal = fc.showOpenDialog(this);

      if (returnVal != JFileChooser.APPROVE_OPTION)
        return;

      final File file = fc.getSelectedFile();

      if (file != null) {
        // setText already fires the document listener; the explicit updateToolTip below does the
        // same work again.
        jTFName.setText(AjaxSwingUtil.getDisplayFileName(file));
        realFileInAjaxswing = file.getAbsolutePath();
        updateToolTip();
      }
    }

    // Set the tool tip to match the text
    private void updateToolTip() {

      jTFName.setToolTipText(jTFName.getText().trim());
    }

    /**
     * Under AjaxSwing the check uses the stored absolute path rather than the display name in the
     * field; on the desktop it uses the trimmed text. An empty path shows a warning, and a missing
     * file shows a warning naming it. Both return false. An existing file is uploaded, which
     * returns true on success; a ConsoleException is logged and reported as an error and returns
     * false.
     */
    private boolean validatePanel() {

      String config = jTFName.getText().trim();

      if (AjaxSwingCommonUtil.isAjaxSwingRunning())
        config = realFileInAjaxswing;

      if (config.length() == 0) {
        JOptionPane
            .showMessageDialog( this,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.pathEmpty"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.message"), JOptionPane.WARNING_MESSAGE);
        return (false);
      }

      if (!(new File(config).exists())) {

        // Under AjaxSwing the message names the displayed file name rather than the absolute path
        // stored for the upload.
        final Object[] obj = {config};

        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
          obj[0] = jTFName.getText().trim();
        }

        final String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.theFileDoesnotExist");

        final String fm = MessageFormat.format(str, obj);
        JOptionPane.showMessageDialog(this, fm,
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.message"), JOptionPane.WARNING_MESSAGE);
      } else {
        try {
          // The upload runs on every successful validation, so returning to this page and pressing
          // Next again uploads the file again.
          GUIManager.uploadSecurIdFile(config);

          return (true);
        } catch (ConsoleException ex) {
          LoggerUtilities.logException(ex);

        final Object[] obj = {config};

          if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            obj[0] = jTFName.getText().trim();
          }

          final String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.theFileCannotBeUploaded");

          final String fm = MessageFormat.format(str, obj);

          JOptionPane.showMessageDialog(this, fm,
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.message"), JOptionPane.ERROR_MESSAGE);
        }
      }

      return (false);
    }
  }

  /**
   * The completion page adds a Test button, placed in the panel that getMiddlePanel supplies, to
   * the shared welcome and finish layout.
   */
  private class CompletePanel
      extends WelcomeAndFinishPanel {

    private static final long serialVersionUID = 1L;

    private JButton jBTest = null;

    public CompletePanel() {

      super(1, COMPLETE_HEADING, COMPLETE_INSTRUCTION);
    }

    protected JPanel getMiddlePanel() {

      // A new button and listener are created on each call, and jBTest always holds the latest
      // one.
      jBTest = new JButton(UIText.get(4866));
      jBTest.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jBTest_actionPerformed();
        }
      });

      final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(jBTest);

      return (panel);
    }

    private void jBTest_actionPerformed() {

      // The dialog shows itself from its constructor, so creating it is all the handler needs to
      // do.
      new TestDialog();
    }
  }

  /**
   * Modal test dialog owned by the main frame: it takes a user name and passcode, sends them for a
   * SecurID check, and reports the outcome in jLResult, which starts as the "N/A" text.
   */
  private static class TestDialog
      extends DialogBase {

    private static final long serialVersionUID = 1L;

    private JTextField jTFName = new JTextField(30);
    private JPasswordField jPFCode = new SEPMPasswordField();
    private JLabel jLResult = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.NA"));

    public TestDialog() {

      super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.msg.testConfiguration"), true);
      initialize();

      UiUtilities.centerComponent(this);
      setVisible(true);
    }

    public String getContentSensitiveHelpToken() {
      return "sesm_admin_servers_wizard_configure_rsa_test";
    }

    protected String getOkButtonText() {

      return UIText.get(4865);
    }

    protected String getCancelButtonText() {

      return UIText.get(519);
    }

    /**
     * The passcode is encrypted first. A null result sets the status to failed in red, clears the
     * password and returns false. Otherwise the plain characters are cleared before the remote
     * test, so only the encrypted form is sent with the user name. A ConsoleException from the
     * test is also shown as failed in red and returns false.
     */
    protected boolean ok() {

      try {
        final char[] pwd = jPFCode.getPassword();
        final String enCryptedPwd = Utility.encryptLatest(pwd);
        if (enCryptedPwd == null) {
          jLResult.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.failed"));
          jLResult.setForeground(Color.RED);
          System.out.println("Password encryption failed");
          // Safety measure: Clear passwords from memory
          PasswordClearUtil.clearPasswordInMemory(pwd, jPFCode);
          return (false);
        }
        // Safety measure: Clear passwords from memory
        PasswordClearUtil.clearPasswordInMemory(pwd, jPFCode);
        GUIManager.testSecurId(jTFName.getText(), enCryptedPwd);
      } catch (ConsoleException ex) {
        jLResult.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.failed"));
        jLResult.setForeground(Color.RED);

        return (false);
      }
      jLResult.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.success"));

      return (true);
    }

    private void initialize() {
      // Grid of three label and value rows (user name, passcode, test status) inside an untitled
      // border with 5- and 10-pixel outer padding; only the two input fields stretch horizontally.
      final JPanel panel = new JPanel(new GridBagLayout());

      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
          .createEmptyBorder(5, 5, 10, 5), BorderFactory
          .createTitledBorder("")));
      panel.add(new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.userName")), new GridBagConstraints(
          0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      panel.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 5), 0, 0));
      panel.add(new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.passcode")), new GridBagConstraints(0,
          1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(5, 5, 0, 0), 0, 0));
      panel.add(jPFCode, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(5, 0, 0, 5), 0, 0));
      panel.add(new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ConfigureRSAWizard.label.testStatus")), new GridBagConstraints(
          0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      panel.add(jLResult, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(5, 0, 0, 0), 0, 0));

      // The form goes in the center, and the DialogBase button panel, whose OK and Cancel labels
      // come from the overrides above, goes below it.
      getContentPane().add(panel, "Center");
      getContentPane().add(getButtonPanel(), "South");

      pack();
      setResizable(false);
    }

  }

	/**
	 * Help token for the wizard itself; TestDialog supplies its own through
	 * getContentSensitiveHelpToken.
	 */
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_admin_pane_servers_configure_securid_authentication";
	}
}
