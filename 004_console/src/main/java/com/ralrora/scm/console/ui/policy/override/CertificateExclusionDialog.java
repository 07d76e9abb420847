/*
 * Lets the user pick a certificate file, by browsing or typing a path, and shows the issuer,
 * signer and both thumbprints that CertificateExclusionUIObjectHelper reads from it, in read-only
 * fields. Every edit of the path field clears the current selection and then tries to load the
 * file at the new path. The second constructor shows a given object instead, and can disable all
 * input. isValidate rejects an invalid selection or one whose thumbprint pair is already in the
 * map passed to setHashMap. The caller reads the result through getSelectedCertificate, since
 * commit does nothing.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObjectHelper;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.AjaxSwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CertificateExclusionDialog extends DialogBase {
  private static final long serialVersionUID = 8930253565215633180L;

  private static final MessageResources MSGRES = MessageResources.getInstance();

  /**
   * Bundle name passed with every message key to MSGRES.
   */
  private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

  private JPanel mainPanel;

  private JTextField gehFileNameTextBox;

  private JButton browseButton;

  private JTextField gehIssuerDescLabel;

  private JTextField gehSignerDescLabel;

  private JTextField gehThumbprintDescLabel;
  
  private JTextField gehThumbprintDescLabelSHA2;

  /**
   * File chosen in the browser or built from the typed path; reused while the field text still
   * equals its display name.
   */
  private File certificateFile;

  /**
   * Maps a certificate thumbprint to its SHA2 thumbprint, for the duplicate check in
   * isCertAlreadyPresent; initialize replaces it with an empty map.
   */
  private Map<String, String> gehCertThumbprintMap;

  /**
   * Certificate currently shown and returned to the caller; null when no path has been loaded or
   * the last load failed.
   */
  private CertificateExclusionUIObject gehSelectedCertExclusion;

  public CertificateExclusionDialog() {
    super(Manager.getFrame(), MSGRES.getString(GEH, "CertificateExceptionDialog.title.certificate"),
        true);
    initialize(false);
            UiUtilities.centerComponent(this);

  }

  public CertificateExclusionDialog(CertificateExclusionUIObject extObj, boolean isReadonly) {
    super(Manager.getFrame(), MSGRES.getString(GEH, "CertificateExceptionDialog.title.certificateEdit"),
        true);
    // The edit object is set after initialize, so the path field starts empty; any later edit of
    // the path clears this object.
    initialize(isReadonly);
    // The edit object is shown directly; no file is read, and certificateFile stays null until
    // a path is browsed or typed.
    gehSelectedCertExclusion = extObj;
    refreshCertInfo();
            UiUtilities.centerComponent(this);

  }

  /**
   * Must be called after construction, because initialize resets the map to an empty HashMap and
   * would discard an earlier value.
   */
  public void setHashMap(Map<String, String> thumbprintMap) {
    gehCertThumbprintMap = thumbprintMap;
  }

  public CertificateExclusionUIObject getSelectedCertificate() {
    return gehSelectedCertExclusion;
  }

  @Override
  public String getContentSensitiveHelpToken() {
    return "sesm_policies_dialog_geh_override_add_certificate";
  }

  private void initialize(boolean isReadonly) {
    Container cont = getContentPane();
    cont.setLayout(new BorderLayout());
    JPanel newPanel = new JPanel();
    newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
    newPanel.add(new AvTemplatePane(MSGRES.getString(GEH, "CertificateExceptionDialog.heading.label"),
        MSGRES.getString(GEH, "CertificateExceptionDialog.heading.desc")));
    newPanel.add(Box.createVerticalStrut(10));
    newPanel.add(createMainPanel());
    newPanel.add(Box.createVerticalStrut(10));
    cont.add(newPanel, BorderLayout.CENTER);
    cont.add(getButtonPanel(), BorderLayout.SOUTH);
    // Read-only mode still disables the browse button and the path field directly, besides setting
    // the panel status and the OK button.
    if (isReadonly) {
      UIUtilities.setContainerStatus(newPanel, false);
      resetOKButton(false);
      if (null != browseButton) {
        browseButton.setEnabled(false);
      }
      if (null != gehFileNameTextBox) {
        gehFileNameTextBox.setEditable(false);
      }
    }
    gehCertThumbprintMap = new HashMap<>();
    pack();
    setResizable(false);
    setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
  }

  private JPanel createMainPanel() {
    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.add(createCertFileLocationPanel());
    mainPanel.add(Box.createVerticalStrut(10));
    mainPanel.add(createCertInformationPanel());
    mainPanel.add(Box.createVerticalStrut(10));
    return mainPanel;
  }

  private JPanel createCertFileLocationPanel() {
    JPanel certFileLocationPanel = new JPanel();
    certFileLocationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    certFileLocationPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(10, 10, 10, 10),
        BorderFactory.createTitledBorder(MSGRES.getString(GEH, "CertificateExceptionDialog.filelocation.label"))));
    JLabel fileLabel = new JLabel(MSGRES.getString(GEH, "CertificateExceptionDialog.label.file"));
    gehFileNameTextBox = new JTextField("", 35);
    browseButton = new JButton(MSGRES.getString(GEH, "CertificateExceptionDialog.button.browse"));
    browseButton.addActionListener(getBrowseButtonListener());
    certFileLocationPanel.add(fileLabel);
    certFileLocationPanel.add(gehFileNameTextBox);
    certFileLocationPanel.add(browseButton);
    // The listener is added to this document before it replaces the field's default one, so every
    // later change to the field, typed or set by the browse action, reaches
    // onCertificateFileChosen. The document is built with a limit of 1023 and the set of
    // characters Windows forbids in file names.
    RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
    doc.setValidator("\"<>*?|", false);
    doc.addDocumentListener(getFileLocationTextChangeListener());
    gehFileNameTextBox.setDocument(doc);
    return certFileLocationPanel;
  }

  private JPanel createCertInformationPanel() {
    JPanel certInformationPanel = new JPanel(new BorderLayout());
    certInformationPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(10, 10, 10, 10),
        BorderFactory.createTitledBorder(MSGRES.getString(GEH, "CertificateExceptionDialog.certdetails.label"))));
    JPanel innerCertInfoPanel = new JPanel();
    innerCertInfoPanel.setLayout(new BoxLayout(innerCertInfoPanel, BoxLayout.Y_AXIS));
    innerCertInfoPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
    JPanel issuerPanel = new JPanel(new BorderLayout());
    JLabel issuerLabel = new JLabel(MSGRES.getString(GEH, "CertificateExceptionDialog.label.issuer"));
    issuerLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    gehIssuerDescLabel = new JTextField("", 25);
    gehIssuerDescLabel.setEditable(false);
    issuerPanel.add(issuerLabel, BorderLayout.WEST);
    issuerPanel.add(gehIssuerDescLabel, BorderLayout.EAST);
    JPanel signerPanel = new JPanel(new BorderLayout());
    JLabel signerLabel = new JLabel(MSGRES.getString(GEH, "CertificateExceptionDialog.label.signer"));
    signerLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    gehSignerDescLabel = new JTextField("", 25);
    gehSignerDescLabel.setEditable(false);
    signerPanel.add(signerLabel, BorderLayout.WEST);
    signerPanel.add(gehSignerDescLabel, BorderLayout.EAST);
    JPanel thumbprintPanel = new JPanel(new BorderLayout());
    JLabel thumbprintLabel = new JLabel(MSGRES.getString(GEH, "CertificateExceptionDialog.label.thumbprint"));
    thumbprintLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    gehThumbprintDescLabel = new JTextField("", 50);
    gehThumbprintDescLabel.setEditable(false);
    thumbprintPanel.add(thumbprintLabel, BorderLayout.WEST);
    thumbprintPanel.add(gehThumbprintDescLabel, BorderLayout.EAST);

    JPanel thumbprintPanelSHA2 = new JPanel(new BorderLayout());
    JLabel thumbprintLabelSHA2 = new JLabel(MSGRES.getString(GEH, "CertificateExceptionDialog.label.thumbprintSHA2"));
    thumbprintLabelSHA2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    gehThumbprintDescLabelSHA2 = new JTextField("", 50);
    gehThumbprintDescLabelSHA2.setEditable(false);
    thumbprintPanelSHA2.add(thumbprintLabelSHA2, BorderLayout.WEST);
    thumbprintPanelSHA2.add(gehThumbprintDescLabelSHA2, BorderLayout.EAST);

    
    innerCertInfoPanel.add(issuerPanel);
    innerCertInfoPanel.add(Box.createVerticalStrut(10));
    innerCertInfoPanel.add(signerPanel);
    innerCertInfoPanel.add(Box.createVerticalStrut(10));
    innerCertInfoPanel.add(thumbprintPanel);
    innerCertInfoPanel.add(Box.createVerticalStrut(10));
    innerCertInfoPanel.add(thumbprintPanelSHA2);
    certInformationPanel.add(innerCertInfoPanel, BorderLayout.WEST);
    return certInformationPanel;
  }

  private ActionListener getBrowseButtonListener() {
    // Cancelling the chooser leaves the previous file and text untouched. On approval, setText
    // fires the document listener, which then loads the chosen file.
    ActionListener browseButtonAction = e -> {
    JFileChooser fileDlg = new JFileChooser();
    FileNameExtensionFilter certFilter = new FileNameExtensionFilter(
        MSGRES.getString(GEH, "CertificateExceptionDialog.browseFileDialog.filter"), "cer");
    fileDlg.addChoosableFileFilter(certFilter);
    fileDlg.setAcceptAllFileFilterUsed(true);
    fileDlg.setFileFilter(certFilter);
    fileDlg.setMultiSelectionEnabled(false);
    int dlgResult = fileDlg.showOpenDialog(mainPanel);
    if (dlgResult != JFileChooser.APPROVE_OPTION) {
      return;
    }
    certificateFile = fileDlg.getSelectedFile();
    if (null != gehFileNameTextBox && null != certificateFile) {
      gehFileNameTextBox.setText(AjaxSwingUtil.getDisplayFileName(certificateFile));
    }
  };
  return browseButtonAction;
}

private DocumentListener getFileLocationTextChangeListener() {
  // All three events lead to the same reload, so every change to the path is treated as a new
  // choice.
  return new DocumentListener() {
    @Override
    public void insertUpdate(DocumentEvent event) {
      onCertificateFileChosen();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
      onCertificateFileChosen();
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
      onCertificateFileChosen();
    }
  };
}

private void onCertificateFileChosen() {
  // Clearing first blanks the detail fields, so a partial, missing or unreadable path leaves no
  // stale certificate, and isValidate then fails.
  gehSelectedCertExclusion = null;
  refreshCertInfo();
  if (null == gehFileNameTextBox) {
    return;
  }

  String path = gehFileNameTextBox.getText();
  if (Utilities.isStrNullOrEmpty(path)) {
    return;
  }
  // If the text is still the display name of the browsed file, that File is kept, because the
  // display name may not be a usable path. Otherwise the typed text becomes the path, and a
  // relative path resolves against the working directory.
  if (certificateFile == null || !path.equals(AjaxSwingUtil.getDisplayFileName(certificateFile))) {
    certificateFile = new File(path);
  }
  // A path that does not exist, or is a directory, just leaves the fields blank with no message,
  // so typing letter by letter raises no error until an actual file is named.
  if (certificateFile.exists() && !certificateFile.isDirectory()) {
    CertificateExclusionUIObject certObj = CertificateExclusionUIObjectHelper
        .getCertificateExclusionUIObject(certificateFile.getAbsolutePath());
    // A file that exists but yields no object shows an error each time the text changes to that
    // path.
    if (null == certObj) {
      JOptionPane.showMessageDialog(mainPanel,
          MSGRES.getString(GEH, "CertificateExceptionDialog.message.invalidCertFile"),
          MSGRES.getString(GEH, "CertificateExceptionDialog.message.error"), JOptionPane.OK_OPTION);
      return;
    }
    gehSelectedCertExclusion = certObj;
    refreshCertInfo();
  }
}

/**
 * Shows each value of the current selection in its field; a null selection or a null value shows
 * an empty string, so a cleared selection blanks all four fields.
 */
private void refreshCertInfo() {
  String issuer = "";
  String signer = "";
  String thumbprint = "";
  String thumbprintSHA2 = "";
  if (null != gehSelectedCertExclusion) {
    if (null != gehSelectedCertExclusion.getIssuer()) {
      issuer = gehSelectedCertExclusion.getIssuer();
    }
    if (null != gehSelectedCertExclusion.getSigner()) {
      signer = gehSelectedCertExclusion.getSigner();
    }
    if (null != gehSelectedCertExclusion.getThumbprint()) {
      thumbprint = gehSelectedCertExclusion.getThumbprint();
    }
    if (null != gehSelectedCertExclusion.getThumbprintSHA2()) {
      thumbprintSHA2 = gehSelectedCertExclusion.getThumbprintSHA2();
    }
  }
  if (null != gehIssuerDescLabel) {
    gehIssuerDescLabel.setText(issuer);
  }
  if (null != gehSignerDescLabel) {
    gehSignerDescLabel.setText(signer);
  }
  if (null != gehThumbprintDescLabel) {
    gehThumbprintDescLabel.setText(thumbprint);
  }
  if (null != gehThumbprintDescLabelSHA2) {
    gehThumbprintDescLabelSHA2.setText(thumbprintSHA2);
  }
}

@Override
protected boolean isValidate() {
  // The validity check runs first, which also covers a null selection before its thumbprints are
  // read below.
  if (!CertificateExclusionUIObjectHelper.isValidCertificateExclusionObject(gehSelectedCertExclusion)) {
    JOptionPane.showMessageDialog(mainPanel,
        MSGRES.getString(GEH, "CertificateExceptionDialog.message.invalidThumbprint"),
        MSGRES.getString(GEH, "CertificateExceptionDialog.message.error"), JOptionPane.OK_OPTION);
    return false;
  }
  if (isCertAlreadyPresent(gehSelectedCertExclusion.getThumbprint(), gehSelectedCertExclusion.getThumbprintSHA2())) {
    JOptionPane.showMessageDialog(mainPanel, MSGRES.getString(GEH, "CertificateExceptionDialog.message.duplicateCert"),
        MSGRES.getString(GEH, "CertificateExceptionDialog.message.error"), JOptionPane.OK_OPTION);
    return false;
  }
  return true;
}

private boolean isCertAlreadyPresent(String certThumbprint, String certThumbprintSha2) {
  // A cert counts as a duplicate only if its thumbprint is a key in the map and the stored SHA2
  // value is non-empty and equal. Example: with the map {A: B}, the pair (A, B) is a duplicate,
  // (A, C) is not, and (A, B) is not if the stored value is empty. A thumbprint missing from the
  // map is never a duplicate.
  if (!gehCertThumbprintMap.containsKey(certThumbprint)) {
    return false;
  }
    String sha256 = gehCertThumbprintMap.get(certThumbprint);
  return ((!Utilities.isStrNullOrEmpty(sha256)) && (sha256.equals(certThumbprintSha2)));
}

/**
 * Nothing is saved here; the caller takes the result from getSelectedCertificate.
 */
@Override
protected void commit() {
}

}
