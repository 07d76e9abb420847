/*
 * Collects a name and optional description for a new IDS signature group and turns them into an
 * IdsSignatureBlockObject. The constructor builds the form in init() and shows it, so the dialog
 * appears as soon as it is created. isValidate rejects a blank name, or a name already in the list
 * passed to the constructor, and moves focus back to the name field. After the dialog closes,
 * callers read isOked or isCancelled, both based on the inherited isOk flag. They then call
 * getIdsSignatureBlock, which builds a block from the trimmed name, the description as typed and a
 * generated id.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureBlockObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dialog that handles adding a new IDS Signature Group
 *
 */
public class AddSignatureGroupDialog extends DialogBase {
    
	private static final long serialVersionUID = 1L;
	private JTextField nameTextField;
    private JTextArea descArea;
    private boolean isCancelled;
    /**
     * Names of the existing groups, used only for the duplicate check in isValidate; when it is
     * null, that check is skipped.
     */
    private List<String> groupNameList;
    
    /**
     * Constructor
     *
     * @param title dialog title
     * @param nameList list of group names
     */
    public AddSignatureGroupDialog(String title, List<String> nameList) {
        super(Manager.getFrame(), title, true);
        groupNameList = nameList;
        // init() ends with setVisible(true), so any statement added after this call runs only once
        // the dialog has been shown.
        init();
    }

    /**
     * Initialize dialog
     */
    private void init() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        JPanel newPanel = new JPanel(new GridBagLayout());

        JLabel nameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "AddSignatureGroupDialog.label.GrpName"));
        newPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 5), 0, 0));
        newPanel.add(getNameTextField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 5), 0, 0));

        JLabel descLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "AddSignatureGroupDialog.label.Desc"));
        newPanel.add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(5, 20, 11, 5), 0, 0));
        JScrollPane scroll = new JScrollPane();
        UiUtilities.setupScrollPane(scroll, getDescTextArea());
        // The description scroll pane is the only cell with weight 1.0 in both directions and BOTH
        // fill, so it takes all the extra space; ipadx 200 adds 200 pixels to its width.
        newPanel.add(scroll, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH, new Insets(5, 0, 11, 5), 200, 0));

        getContentPane().add(newPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // pack runs before setResizable(false), so the size that gets fixed is the packed
        // preferred size of the two rows and the button panel.
        pack();
        setResizable(false);
        UiUtilities.centerComponent(this);
        setVisible(true);

    }


    /**
     * Get group name TextField
     *
     * @return JTextField
     */
    private JTextField getNameTextField() {
        // Created on the first call only, so init, isValidate and getIdsSignatureBlock all work on
        // the same field and document.
        if (nameTextField == null) {
            nameTextField = new JTextField();
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            doc.setValidator("/\\*?<>|\":", false);
            
            nameTextField.setDocument(doc);
            nameTextField.setBounds(85, 10, 250, 20);
        }
        return nameTextField;
    }

    /**
     * Get description text area
     *
     * @return JTextArea
     */
    private JTextArea getDescTextArea() {
        if (descArea == null) {
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            descArea = new JTextArea();
            descArea.setWrapStyleWord(true);
            descArea.setLineWrap(true);
            descArea.setRows(3);
            descArea.setDocument(doc);
        }
        return descArea;
    }

   // Check that a name was entered and that it does not exist yet
    protected boolean isValidate() {
        // The name is trimmed before both checks, so a name of only spaces counts as empty and "
        // Web " is compared as "Web".
        String name = getNameTextField().getText().trim();
        if ((name == null) || (name.trim().length() == 0)) {;
              JOptionPane.showMessageDialog(Manager.getFrame(),
                                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "AddSignatureGroupDialog.error.GrpNameRequired"), 
                                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "AddSignatureGroupDialog.title.InvalidGrpName"),
                                            JOptionPane.ERROR_MESSAGE);
              setNameFieldFocus();
              return false;
          }

        // contains relies on String.equals, so the match is exact and case-sensitive: with "Web"
        // in the list, "Web" is rejected but "web" passes.
        if (groupNameList != null && groupNameList.contains(name)) {
              JOptionPane.showMessageDialog(Manager.getFrame(),
                                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "AddSignatureGroupDialog.error.GrpNameExists"), 
                                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "AddSignatureGroupDialog.title.InvalidGrpName"),
                                            JOptionPane.ERROR_MESSAGE);
              setNameFieldFocus();
              return false;
          }
        
        return true;
    }

    void setNameFieldFocus() {
        // The focus request is queued on the event dispatch thread, so it runs only after the
        // event currently being handled has finished.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AddSignatureGroupDialog.this.getNameTextField().requestFocus();
                }
            });
    }

    /**
     * Both result methods read the inherited isOk flag, so isCancelled and isOked always return
     * opposite values.
     */
    public boolean isCancelled() {
        return !isOk;
    }

    public boolean isOked() {
        return isOk;
    }

    public IdsSignatureBlockObject getIdsSignatureBlock() {
        if (isCancelled) return null;
        IdsSignatureBlock idsBlock = new IdsSignatureBlock();
        // Each call builds a new block with an id from a new GUIDGenerator, so repeated calls
        // produce separate objects rather than one shared result.
        idsBlock.setId(new GUIDGenerator().getGUIDString());
        // The name is trimmed exactly as in isValidate, so the stored name is the one that was
        // checked, while the description is stored untrimmed.
        idsBlock.setName(getNameTextField().getText().trim());
        idsBlock.setOptDescription(getDescTextArea().getText());
        return new IdsSignatureBlockObject(idsBlock);
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_ids_custom_signature_group_add";
    }

}
