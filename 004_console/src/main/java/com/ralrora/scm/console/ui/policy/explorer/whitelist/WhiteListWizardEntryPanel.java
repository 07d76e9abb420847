/*
 * Builds the wizard page where the user types a name and a description for a new file fingerprint
 * list. It shows a banner above a two-row form. validatePanel requires a non-empty name and
 * enforces the 255-character limits. It also rejects a name for which WhiteListHandler already
 * finds a computer image, showing an error dialog for each failure. updateData copies the trimmed
 * text into the shared WhiteListWizardData, and setFocus puts the caret in the name field.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class WhiteListWizardEntryPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  /**
   * The same 255 limit is passed to the restricted documents and checked again in validatePanel.
   */
  private static final int MAX_LEN_NAME = 255;
  private static final int MAX_LEN_DESCRIPTION = 255;

  private static final String PAGE_NAME = "whitelistwizardentrypanel";
  private static final String AUTOMATION_ID_NAME_TEXT_FIELD = "Name";
  private static final String AUTOMATION_ID_DESCRIPTION_TEXT_AREA = "Description";

  /**
   * Backed by a RestrictedPlainDocument built with MAX_LEN_NAME, with empty initial text and 20
   * columns.
   */
  private JTextField jTFName = new JTextField(new RestrictedPlainDocument(
      MAX_LEN_NAME), "", 20);

  /**
   * Its default document is replaced in initialize by one built with MAX_LEN_DESCRIPTION.
   */
  private JTextArea jTADesc = new JTextArea(5, 20);

  /**
   * Constructor.
   */
  public WhiteListWizardEntryPanel()
  {
    super();
    initialize();
  }

  /**
   * Update data.
   * 
   * @param data the data.
   */
  public void updateData(WhiteListWizardData data)
  {
    // Both values are trimmed, so "  Servers  " is stored as "Servers". validatePanel checks this
    // same trimmed name.
    data.setName(jTFName.getText().trim());
    data.setDescription(jTADesc.getText().trim());
  }

  /**
   * Validate panel.
   * 
   * @return true if validation passed.
   */
  public boolean validatePanel()
  {
    // Trimming first means a name of only spaces has length 0 and is rejected.
    String name = jTFName.getText().trim();
    if ((name.length() == 0) || (name.length() > MAX_LEN_NAME))
    {
      JOptionPane
          .showMessageDialog(
              Manager.getFrame(),
              MessageResources
                  .getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.policy.explorer.explorer",
                      "WhiteListWizardEntryPanel.pleaseInputAValidName"),
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.explorer.explorer",
                  "WhiteListWizardEntryPanel.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // make sure the description is OK
    String description = jTADesc.getText();
    if (description.length() > MAX_LEN_DESCRIPTION)
    {
      JOptionPane
          .showMessageDialog(
              Manager.getFrame(),
              MessageResources
                  .getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.policy.explorer.explorer",
                      "WhiteListWizardEntryPanel.theDescriptionIsTooLong"),
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.explorer.explorer",
                  "WhiteListWizardEntryPanel.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try
    {
      // A name is accepted only when no computer image with it is found. Otherwise the pattern is
      // formatted with the name as argument 0 and shown as an error.
      if (WhiteListHandler.getComputerImageByName(name) == null)
      {
        return true;
      }
      Object[] obj = { name };
      String str = MessageResources
          .getInstance()
          .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
              "WhiteListWizardEntryPanel.theFileFingerprintAlreadyExists");
      String fm = MessageFormat.format(str, obj);
      JOptionPane.showMessageDialog(Manager.getFrame(), fm,
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "WhiteListWizardEntryPanel.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (Throwable t)
    {
      // If the lookup throws, a line goes to standard error and control falls through to the final
      // return true, so the page passes without the duplicate check.
      System.err
          .println("WhiteListWizardEntryPanel->validatePanel: Can't get computer image.");
    }

    return true;
  }

  /**
   * Initialize.
   */
  private void initialize()
  {
    UIUtilities.setName(jTFName, PAGE_NAME, UIUtilities.ComponentType.TEXTFIELD,
        AUTOMATION_ID_NAME_TEXT_FIELD);
    UIUtilities.setName(jTADesc, PAGE_NAME, UIUtilities.ComponentType.TEXTAREA,
        AUTOMATION_ID_DESCRIPTION_TEXT_AREA);

    // Installing the restricted document on the text area applies the description limit as the
    // user types.
    RestrictedPlainDocument doc = new RestrictedPlainDocument(
        MAX_LEN_DESCRIPTION);
    // Word-wrapping keeps long descriptions inside the 20-column width instead of scrolling
    // sideways.
    jTADesc.setDocument(doc);
    jTADesc.setWrapStyleWord(true);
    jTADesc.setLineWrap(true);

    String title = MessageResources
        .getInstance()
        .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardEntryPanel.title.informationOfNewFileFingerprintList");
    String content = MessageResources
        .getInstance()
        .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardEntryPanel.youCanSpecifyTheNameAndDescriptionHere");
    JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

    // Labels sit in column 0 and fields in column 1. The fields have weightx 1.0, so only they
    // take extra width. The first row has a 20 px top inset and the second 10 px, and the empty
    // border keeps 80 px on each side.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
    panel.add(new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.explorer.explorer",
        "WhiteListWizardEntryPanel.label.name")), new GridBagConstraints(0,
        0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    panel
        .add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(20, 0, 0, 0), 0, 0));

    panel
        .add(
            new JLabel(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "WhiteListWizardEntryPanel.label.description")),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));

    JScrollPane scrollPane = new JScrollPane();
    UiUtilities.setupScrollPane(scrollPane, jTADesc);
    panel
        .add(scrollPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 0, 0), 0, 0));

    // The banner is stacked above the form with no gaps.
    setLayout(new VerticalFlowLayout(0, 0));
    add(headPanel);
    add(panel);
  }

  public void setFocus()
  {
    jTFName.requestFocusInWindow();
  }
}
