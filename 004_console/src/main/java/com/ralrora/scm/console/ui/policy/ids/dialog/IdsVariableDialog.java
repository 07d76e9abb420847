/*
 * Lets the user edit the name, description and content of an IdsMacroObject. The constructor
 * stores the macro and a list of existing names, then builds the form, copies the macro's current
 * values into it, and shows the dialog. isValidate checks the name first and then the content; on
 * the first failure it shows an error and moves focus to the field at fault. commit writes the
 * edited values back into the same macro object, so callers read the result from that object, and
 * isCancelled reports the inverse of the inherited isOk flag.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMacroObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class IdsVariableDialog extends DialogBase {
  
  private static final long serialVersionUID = -2738905508826406592L;
  /**
   * Characters in this string are handed to the name field's document through setValidator; the
   * regex check in isValidate is applied separately when the dialog is confirmed.
   */
  public static final String NAME_NOT_ALLOWED = "\\*?<>|\": ";
  /**
   * Used the same way as NAME_NOT_ALLOWED, but for the content area; it includes the space
   * character.
   */
  public static final String CONTENT_NOT_ALLOWED = "\\*?<>|\" `~!@#$%^&_-+=';{}[]";

  private JTextField nameTextField;
  private JTextArea descArea;
  private JTextArea contentArea;
  
  private IdsMacroObject idsMacroObject;
  /**
   * Names the new name is compared against; a null list skips the duplicate check in isValidate.
   */
  private List<String> allNames;
  
  public IdsVariableDialog(String title, IdsMacroObject idsMacroObject, List<String> allNames) {
    super(Manager.getFrame(),title,true);
    this.idsMacroObject = idsMacroObject;
    this.allNames = allNames;
    // init ends with setVisible(true), so constructing the dialog also displays it.
    init();
  }
  
  private void init() {
    // General layout and construction.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());
    setSize(new Dimension(400, 210));

    // name 
    JPanel newPanel = new JPanel(new GridBagLayout());
    JLabel nameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.label.Name"));
    newPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
    newPanel.add(getNameTextField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,5), 0,0));

    // desc
    JLabel descLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.label.Desc"));
    newPanel.add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
    JScrollPane scroll = new JScrollPane(); // descArea in scroll
    UiUtilities.setupScrollPane(scroll,getDescTextArea());
    newPanel.add(scroll, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,0,5), 0,0));
    
    // content
    JPanel contentPanel =  new JPanel(new GridBagLayout());
    contentPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.title.Content")));
    JScrollPane contentScroll = new JScrollPane(getContentTextArea());
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the scroll pane spans the rest of
    // its row.
    contentPanel.add(contentScroll,new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 0, 1), 0, 0));
    // The content panel spans both columns below the name and description rows; the internal
    // padding of 250 by 50 enlarges its minimum size.
    newPanel.add(contentPanel,new GridBagConstraints(0, 2, 2, 1, 1, 1,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 250, 50));
   
    getContentPane().add(newPanel, BorderLayout.CENTER);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    // Fields are filled before pack so the packed size accounts for their contents.
    setValues();
    pack();
    setResizable(false);
    UiUtilities.centerComponent(this);
    setVisible(true);
  }
  
  private void setValues() {
    getNameTextField().setText(idsMacroObject.getName());
    getDescTextArea().setText(idsMacroObject.getDesc());
    getContentTextArea().setText(idsMacroObject.getContent());
  }
  
  // Initialize the name field and apply restrictions to the allowed input
  private JTextField getNameTextField() {
    if (nameTextField == null) {
      nameTextField = new JTextField("",40);
      // The document is constructed with a limit of 255, and the description area's document with
      // 1023.
      RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
      doc.setValidator(NAME_NOT_ALLOWED,false); 
      nameTextField.setDocument(doc);
      nameTextField.setBounds(85,10,250,20); 
    }
    return nameTextField;
  }
  
  // Initialize the description area and apply restrictions to the allowed input
  private JTextArea getDescTextArea() {
    if (descArea == null) {
      // No setValidator call is made on this document, unlike the name and content documents.
      RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
      descArea = new JTextArea();
      descArea.setWrapStyleWord(true);
      descArea.setLineWrap(true);
      descArea.setRows(2);
      descArea.setDocument(doc);
    }
    return descArea;
  }
  
  // Initialize the content area and apply restrictions to the allowed input
  private JTextArea getContentTextArea() {
    if (contentArea == null) {
      RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
      doc.setValidator(CONTENT_NOT_ALLOWED,false);
      contentArea = new JTextArea();
      contentArea.setWrapStyleWord(true);
      contentArea.setLineWrap(true);
      contentArea.setRows(3);
      contentArea.setDocument(doc);
    }
    return contentArea;
  }

  /**
   * The name is trimmed before checking, so leading or trailing spaces don't count against it.
   * Only the first failing name rule is reported because the checks form an else-if chain, and a
   * bad name returns before the content is examined.
   */
  protected boolean isValidate() {
    String name = getNameTextField().getText().trim(); 
    // The field is read directly because init has already created it through getContentTextArea.
    String content = contentArea.getText();
    boolean nameBad = false;
    
    // check if name is empty
    if (isEmpty(name)) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().
                                                        getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.error.NameRequired"),
                                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.title.InvalidName"),
                                                        JOptionPane.ERROR_MESSAGE);
      nameBad = true;
    } 
    // check to see if name has valid characters
    else if (!name.matches("[a-zA-Z_]\\w*")) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().
                                                        getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.error.NameUnmatchNamedRule"),
                                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.title.InvalidName"),
                                                        JOptionPane.ERROR_MESSAGE);
      nameBad = true;
    } 
    // check if another IDS variable by the same name already exists
    else if (allNames != null && allNames.contains(name)) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().
                                                        getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.error.NameExists"),
                                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.title.InvalidName"),
                                                        JOptionPane.ERROR_MESSAGE);
      nameBad = true;
    }
    if (nameBad) {
      // The focus request is deferred to a later event so it runs after the current event handling
      // has finished.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          getNameTextField().requestFocus();
        }
      });
      return false;
    }
    
    // check if content is empty
    if (isEmpty(content)) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().
                                                        getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.error.ContentRequired"),
                                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariableDialog.title.InvalidContent"),
                                                        JOptionPane.ERROR_MESSAGE);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          contentArea.requestFocus();
        }
      });
      return false;
    }
    return true;
  }

  protected void commit() {
    updateValues();
  }
  
  /**
   * Returns true for null, "" and whitespace-only strings such as "  ".
   */
  private boolean isEmpty(String value) {
    return value == null || value.trim().length() == 0;
  }

  public boolean isCancelled() {
    // isOk is inherited from DialogBase.
    return !isOk;
  }
  
  private void updateValues() {
    idsMacroObject.setName(getNameTextField().getText().trim());
    idsMacroObject.setDesc(getDescTextArea().getText());
    // Name and content are stored trimmed, matching how they were validated, while the description
    // is stored exactly as typed.
    idsMacroObject.setContent(getContentTextArea().getText().trim());
  }

  public String getContentSensitiveHelpToken() {
    // Fixed help token returned for this dialog.
    return "sesm_policies_dialog_ids_custom_variable_add";
  }

}
