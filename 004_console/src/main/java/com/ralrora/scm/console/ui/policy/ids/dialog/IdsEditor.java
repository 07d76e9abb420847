/*
 * Edits an IDS library in a dialog. A top panel holds the name, the description and a serial
 * number, and two tabs sit below it: one splits a signature list from its block and signature
 * detail panels, the other holds variables. The constructor builds, fills and shows the dialog.
 * When isValidate accepts the edits, the name has been checked for blankness and for uniqueness in
 * the library pool, the name and description have been written back into the library object, and
 * isCancelled has turned false. When policy-enforcement checking is requested and the current
 * privilege context makes shared policy read-only, the inputs and the OK button are disabled and a
 * banner explains why.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class IdsEditor extends DialogBase {
    private static final long serialVersionUID = 1L;

    /**
     * The library being edited; setValues reads from it and updateValues writes the name and
     * description back, so the caller's object changes only after validation passes.
     */
    private IdsLibraryObject idsLibraryObject;

    private IdsSignatureListPanel listPanel;

    private IdsSignatureBlockPanel sigBlockPanel;

    private IdsSignaturePanel signaturesPanel;

    private IdsVariablePanel variablePanel;

    private JTabbedPane tabbedPane;

    private JPanel topPanel;

    private JPanel centerPanel;

    private JPanel sigMainPanel;

    /**
     * Created eagerly, unlike the other panels; getSigMainPanel puts the list panel on its left
     * and the block and signature panels on its right.
     */
    private JSplitPane splitPane = new JSplitPane();

    private JTextField nameTextField;

    private JTextArea descArea;

    private JTextField serialNumberTextField;

    /**
     * Starts true and is set to false once isValidate accepts the edits.
     */
    private boolean isCancelled = true;

    /**
     * Passed to all four sub panels; while false the serial number row is hidden and the name and
     * description fields are built editable.
     */
    private boolean isSystemLibrary = false;

    /**
     * Name the library had before editing, or null; validateName drops it from the pool's names so
     * keeping the current name is not reported as a duplicate.
     */
    private String oldName;

    public IdsEditor(IdsLibraryObject idsLibraryObject, String oldName)
    {
        // Delegates with policy-enforcement checking off, so this form never opens read-only.
        this(idsLibraryObject, oldName, false);
    }

    /**
     * Sets up all the 'sub' edit components into a tabbed pane.
     */
    public IdsEditor(IdsLibraryObject idsLibraryObject,
                     String oldName,
                     boolean isCheckPolicyEnforcement)
    {
        // The title starts empty and is set next, because createTitle depends on the enforcement
        // flag. The fields are assigned before init because setValues and the list and variable
        // panels read idsLibraryObject. Centering follows init, which packs the dialog to its
        // final size, and setVisible comes last so the dialog shows fully built.
        super(Manager.getFrame(),
              "", //$NON-NLS-1$
              true);
        setTitle(createTitle(isCheckPolicyEnforcement));
        this.idsLibraryObject = idsLibraryObject;
        this.oldName = oldName;
        init(isCheckPolicyEnforcement);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Builds the three regions, fills the text fields, packs, then applies read-only mode;
     * setReadOnly must run after getTopPanel because addReadOnlyPane adds straight to the topPanel
     * field rather than through its getter.
     */
    private void init(boolean isCheckPolicyEnforcement) {
        setPreferredSize(new Dimension(725, 580));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getTopPanel(), BorderLayout.NORTH);
        getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        setValues();

        pack();

        // Repeats the test createTitle makes, so a read-only title comes with read-only controls.
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if(isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)) {
            setReadOnly();
        }
    }

    /**
     * Lazily builds a two-row grid. Row 0 holds the name label, the name field (the only cell with
     * horizontal weight, so it takes spare width), the serial label and the serial field padded
     * 200 pixels wider. Row 1 holds the description label and its scroll pane, which has vertical
     * weight and fills both ways. The grid sits in the centre of topPanel so the read-only banner
     * can take the north slot.
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());

            JPanel p = new JPanel(new GridBagLayout());

            JLabel nameLabel = new JLabel(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsEditor.label.Name")); //$NON-NLS-1$
            JLabel serialLabel = new JLabel(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsEditor.label.Version")); //$NON-NLS-1$
            JLabel descLabel = new JLabel(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsEditor.label.Desc")); //$NON-NLS-1$

            p.add(nameLabel,
                  new GridBagConstraints(0,
                                         0,
                                         1,
                                         1,
                                         0,
                                         0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 5, 0, 0),
                                         0,
                                         0));
            p.add(getNameTextField(),
                  new GridBagConstraints(1,
                                         0,
                                         1,
                                         1,
                                         1,
                                         0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5, 0, 0, 5),
                                         0,
                                         0));

            p.add(serialLabel,
                  new GridBagConstraints(2,
                                         0,
                                         1,
                                         1,
                                         0,
                                         0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 5, 0, 0),
                                         0,
                                         0));

            p.add(getSerialNumberTextField(), new GridBagConstraints(3,
                                                                     0,
                                                                     1,
                                                                     1,
                                                                     0, // weight
                                                                     0,
                                                                     GridBagConstraints.WEST,
                                                                     GridBagConstraints.HORIZONTAL,
                                                                     new Insets(5, 0, 0, 5),
                                                                     200, // width
                                                                     0));

            p.add(descLabel,
                  new GridBagConstraints(0,
                                         1,
                                         1,
                                         1,
                                         0,
                                         0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 5, 0, 0),
                                         0,
                                         0));

            JScrollPane scrollPane = new JScrollPane();
            UiUtilities.setupScrollPane(scrollPane, getDescTextArea());

            p.add(scrollPane,
                  new GridBagConstraints(1,
                                         1,
                                         1,
                                         1,
                                         0,
                                         1,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(5, 0, 10, 5),
                                         0,
                                         0));

            // Label and field are hidden together for non-system libraries; setValues still writes
            // the serial number into the hidden field.
            if(isSystemLibrary == false) {
                serialLabel.setVisible(false);
                getSerialNumberTextField().setVisible(false);
            }

            topPanel.add(p, BorderLayout.CENTER);
        }
        return topPanel;
    }

    /**
     * Copies name, description and serial number from the library object into the fields; nothing
     * is written back until updateValues.
     */
    private void setValues() {
        getNameTextField().setText(idsLibraryObject.getName());
        getDescTextArea().setText(idsLibraryObject.getDescription());
        getSerialNumberTextField().setText(idsLibraryObject.getSerialNumber());
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setLayout(new BorderLayout());
            tabbedPane = new JTabbedPane();
            tabbedPane.add(getSigMainPanel(),
                           MessageResources.getInstance()
                                           .getString("com.ralrora.scm.console.ui.policy.ids.ids",
                                                      "IdsEditor.title.Signature")); //$NON-NLS-1$
            tabbedPane.add(getVariablePanel(),
                           MessageResources.getInstance()
                                           .getString("com.ralrora.scm.console.ui.policy.ids.ids",
                                                      "IdsEditor.title.Variable")); //$NON-NLS-1$

            centerPanel.add(tabbedPane, BorderLayout.CENTER);
        }
        return centerPanel;
    }

    /**
     * getListPanel runs first, so the list panel exists before the block and signature panels are
     * requested for the right side.
     */
    private JPanel getSigMainPanel() {
        if (sigMainPanel == null) {
            sigMainPanel = new JPanel();
            sigMainPanel.setLayout(new BorderLayout());
            sigMainPanel.add(splitPane, BorderLayout.CENTER);
            splitPane.setLeftComponent(getListPanel());

            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new BorderLayout());
            rightPanel.add(getSigBlockPanel(), BorderLayout.NORTH);
            rightPanel.add(getSignaturesPanel(), BorderLayout.CENTER);

            splitPane.setRightComponent(rightPanel);
        }
        return sigMainPanel;
    }

    /**
     * The field is assigned before getSigBlockPanel is called, so the block panel's constructor,
     * which calls getListPanel, receives this same instance. selectDefaultRow runs only after
     * setRightPanels, so both right-hand panels are already attached when the default row is
     * selected.
     */
    private IdsSignatureListPanel getListPanel() {
        if(listPanel == null) {
            listPanel = new IdsSignatureListPanel(idsLibraryObject, isSystemLibrary);
            listPanel.addListSelectionListener(listPanel);
            listPanel.setRightPanels(getSigBlockPanel(), getSignaturesPanel());
            listPanel.selectDefaultRow();
            listPanel.setPreferredSize(new Dimension(200, 500));
            listPanel.setBlockPanel(getSigBlockPanel());
        }
        return listPanel;
    }

    private IdsSignatureBlockPanel getSigBlockPanel() {
        if(sigBlockPanel == null) {
            // Receives the signature panel and the list panel, so the three signature widgets hold
            // references to one another.
            sigBlockPanel = new IdsSignatureBlockPanel(isSystemLibrary, getSignaturesPanel(), getListPanel());
            sigBlockPanel.setPreferredSize(new Dimension(400, 135));
            sigBlockPanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
        }
        return sigBlockPanel;
    }

    private IdsSignaturePanel getSignaturesPanel() {
        if(signaturesPanel == null) {
            signaturesPanel = new IdsSignaturePanel(isSystemLibrary);
            signaturesPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance()
                                                                       .getString("com.ralrora.scm.console.ui.policy.ids.ids",
                                                                                 "IdsEditor.title.Signatures"))); //$NON-NLS-1$
        }
        return signaturesPanel;
    }

    private IdsVariablePanel getVariablePanel() {
        if(variablePanel == null) {
            variablePanel = new IdsVariablePanel(idsLibraryObject, isSystemLibrary);
            variablePanel.setPreferredSize(new Dimension(200, 500));
        }
        return variablePanel;
    }

    /**
     * The document is built with 260 and given a validator listing the characters / \ * ? < > | "
     * : ; the field is not editable for system libraries.
     */
    private JTextField getNameTextField() {
        if (nameTextField == null) {
            nameTextField = new JTextField();
            RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
            doc.setValidator("/\\*?<>|\":", false); //$NON-NLS-1$
            nameTextField.setDocument(doc);
            nameTextField.setEditable(!isSystemLibrary);
        }
        return nameTextField;
    }

    private JTextArea getDescTextArea() {
        if (descArea == null) {
            // Same document type built with 1023 for the description, which wraps on word
            // boundaries across two visible rows.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            descArea = new JTextArea();
            descArea.setRows(2);
            descArea.setLineWrap(true);
            descArea.setWrapStyleWord(true);
            descArea.setDocument(doc);
            descArea.setEditable(!isSystemLibrary);
        }
        return descArea;
    }

    private JTextField getSerialNumberTextField() {
        if (serialNumberTextField == null) {
            serialNumberTextField = new JTextField();
            // The serial number field should be readonly.
            serialNumberTextField.setEditable(false);
        }
        return serialNumberTextField;
    }

    /**
     * Returns a fixed token for the signature tab. The only other tab is the variable panel, which
     * is cast to ContentSensitiveHelpPage and asked for its own token. tabbedPane must already
     * exist, so getCenterPanel has to have run.
     */
    public String getContentSensitiveHelpToken() {
        if (tabbedPane.getSelectedComponent() == sigMainPanel) {
            return "sesm_policies_dialog_ids_custom_signature";
        } else {
            return ((ContentSensitiveHelpPage) tabbedPane.getSelectedComponent()).getContentSensitiveHelpToken();
        }
    }

    /**
     * Checks run in order and the first failure returns false with isCancelled left true: the
     * block panel's updateName, then a non-blank name, then the uniqueness check and write-back in
     * updateValues. Only when all three pass is isCancelled cleared.
     */
    protected boolean isValidate() {
        if(getSigBlockPanel() != null) {
            boolean validName = getSigBlockPanel().updateName();
            if(!validName) {
                return false;
            }
        }

        if ((getNameTextField().getText() == null)
            || (getNameTextField().getText().trim().length() == 0)) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
                    "IdsEditor.error.EmptyName")); //$NON-NLS-1$

            // Focus is queued with invokeLater after the message dialog has returned, so it is
            // requested once the current event has finished.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    getNameTextField().requestFocus();
                }
            });
            return false;
        }

        if (!updateValues()) {
            return false;
        }

        isCancelled = false;
        return true;
    }

    /**
     * Checks the trimmed name against the pool. On a clash it shows the entered name in the error
     * and refocuses the field. Otherwise it copies name and description into the library object,
     * so a rejected name leaves the object untouched.
     */
    private boolean updateValues() {
        if (!validateName(getNameTextField().getText().trim())) {
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageFormat.format(
                        MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
                            "IdsEditor.error.LibNameExists"), //$NON-NLS-1$
                        getNameTextField().getText()));

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    getNameTextField().requestFocus();
                }
            });
            return false;
        }

        idsLibraryObject.setName(getNameTextField().getText());
        idsLibraryObject.setDesc(getDescTextArea().getText());
        return true;
    }

    /**
     * Fetches all library names from the pool, removes oldName, and rejects an exact,
     * case-sensitive match. For example, with pool names [Alpha, Beta] and oldName Alpha, "Alpha"
     * passes while "Beta" fails; with oldName null both fail. If the pool lookup throws
     * ConsoleException, the error is logged and shown and the login panel is opened.
     */
    private boolean validateName(String name) {
        try {
            IdsLibraryPoolObject idsPool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
            List<String> names = idsPool.getAllName();
            if (oldName != null) {
                names.remove(oldName);
            }
            for (int i = 0; i < names.size(); i++) {
                if (name.equals(names.get(i))) {
                    return false;
                }
            }
            return true;
        }
        catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
                            "IdsEditor.title.ConsoleError"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return true;
    }

    /**
     * Return whether the dialog was cancelled or not
     *
     * @return <code>true</code> if the dialog was cancelled.
     */
    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Disables the three text fields, has each sub panel apply its own read-only mode, disables
     * the OK button inherited as jBOk, and adds the explanatory banner.
     */
    private void setReadOnly() {
        getNameTextField().setEnabled(false);
        getDescTextArea().setEnabled(false);
        getSerialNumberTextField().setEnabled(false);
        getListPanel().setReadOnly();
        getSigBlockPanel().setReadOnly();
        getSignaturesPanel().setReadOnly();
        getVariablePanel().setReadOnly();
        jBOk.setEnabled(false);
        addReadOnlyPane(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsEditor.readOnlyTopBar"));
    }

    /**
     * Places the banner in the north slot of topPanel above the name grid; topPanel is read
     * directly, so it must already be built.
     */
    private void addReadOnlyPane(String desc) {
        DescriptionTextArea descArea = new DescriptionTextArea(true);
        descArea.setText(desc);
        descArea.setBorder(BorderFactory.createEmptyBorder(3, 4, 5, 4));
        topPanel.add(descArea, BorderLayout.NORTH);
    }

    /**
     * Chooses the read-only title only when enforcement checking is requested and the current
     * privilege context makes shared policy read-only; otherwise it uses the normal title.
     */
    private String createTitle(boolean isCheckPolicyEnforcement) {
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if(isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                "IdsEditor.readOnlyTitle"); //$NON-NLS-1$
        }

        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
            "IdsEditor.title"); //$NON-NLS-1$
    }
}
