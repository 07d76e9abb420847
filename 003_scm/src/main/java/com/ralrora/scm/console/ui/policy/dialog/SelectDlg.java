/*
 * Builds a selection dialog: a titled panel with a description text area above a single-selection
 * list, and DialogBase's button panel below. Subclasses fill serverModel in setData, which the two
 * building constructors call after the components exist. isValidate rejects an empty selection.
 * commit copies the chosen element into selectedServerList, and callers read it back through
 * getSelectedObject. Both isValidate and commit override DialogBase hooks.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.LockdownFileListObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Provided a dialog to call out to show the policy manager server
 * that can apply this policy.
 */
public abstract class SelectDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Message to prompt the user select one from list.
     * Read only.
     */
    private static final String SELECT_DESC = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "SelectDlg.selectOneOfName");

    /**
     * Element stored by the last commit that completed. It is null until then, and commit leaves
     * it unchanged when it catches an exception.
     */
    protected AbstractUIObject selectedServerList;

    private JPanel jContentPane = null;

    /**
     * Holds the text area and the list. setTitleName casts its border to TitledBorder, so the
     * border set in getJPanel must stay a titled one.
     */
    protected JPanel jPanel = null;

    /**
     * Starts with the prompt from getJTextArea. setTitleName and setDescription later replace that
     * prompt.
     */
    private DescriptionTextArea jTextArea = null;

    private JScrollPane jScrollPane = null;

    /**
     * Single-selection view over serverModel. isValidate checks its selected index, and
     * getUIObject reads it.
     */
    protected  JList<LockdownFileListObject> serverList = null;

    /**
     * Field initializers run after the DialogBase constructor and before initialize. This model
     * therefore already exists when initialize attaches it to the list and setData fills it.
     */
    protected DefaultListModel<LockdownFileListObject> serverModel = new DefaultListModel<>();
    
    protected DefaultComboBoxModel  policyModel =  new DefaultComboBoxModel();

    protected JComboBox policyList = null;

    /**
     * @param parent
     * @param title
     * @param modal
     */
    public SelectDlg(JFrame parent, String title, boolean modal) {
        // Components are built before setData so the subclass fills a model that is already shown
        // by the list. setData also runs before the subclass constructor body and its field
        // initializers, so it can only rely on state set up by this class.
        super(parent, title, modal);
        initialize();
        setData();
    }

    /**
     * Creates a modal dialog with an empty title on the main frame.
     */
    protected SelectDlg() {
        // Same build order as the public constructor, with the main frame as owner, an empty title
        // and modal fixed to true.
        super(Manager.getFrame(), "", true);
        initialize();
        setData();
    }
    
    /**
     * Creates a modal dialog on the main frame without building its components.
     */
    protected SelectDlg(String title) {
        // Skips initialize and setData, so jPanel, jTextArea and serverList stay null until
        // something builds them. setTitleName, setDescription, isValidate and getUIObject
        // dereference those fields and cannot be used before then.
        super(Manager.getFrame(), title, true);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // pack sizes the dialog from the preferred sizes while the list is still empty, because
        // setData runs after this method. Centering then uses that packed size.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        this.pack();
        UiUtilities.centerComponent(this);

    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Built once and reused. The DialogBase button panel goes at the bottom, and the list
        // panel takes the remaining centre space.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJPanel(), BorderLayout.CENTER);
            jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // Row 0 has weighty 0 and fills only horizontally, so the text area keeps its
            // preferred height.
            jPanel.add(
                getJTextArea(), 
                new GridBagConstraints(
                    0, 
                    0, 
                    1, 
                    1, 
                    1.0, 
                    0.0, 
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, 
                    new Insets(0, 10, 5, 10), 
                    0, 
                    0));
            // Row 1 has weights of 1.0 in both directions and BOTH fill, so the list receives all
            // extra space when the dialog grows.
            jPanel.add(
                getJScrollPane(),
                new GridBagConstraints(
                    0, 
                    1, 
                    1, 
                    1, 
                    1.0, 
                    1.0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.BOTH, 
                    new Insets(5, 10, 2, 10), 
                    0, 
                    0));
            
            jPanel.setBorder(
                BorderFactory.createTitledBorder(
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                        "SelectDlg.policyManagerLists")));
        }
        return jPanel;
    }

    /**
     * This method initializes jTextArea	
     * 	
     * @return DescriptionTextArea	
     */
    protected DescriptionTextArea getJTextArea() {
        // Created lazily with the initial prompt. It is protected so subclasses reach the same
        // instance that setTitleName and setDescription update.
        if (jTextArea == null) {
            jTextArea = new DescriptionTextArea(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                    "SelectDlg.selectOneOfThePolicyManagerList"));
        }
        return jTextArea;
    }

    /**
     * This method initializes jScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getServerList());
            jScrollPane.setBounds(18, 65, 324, 207);
        }
        return jScrollPane;
    }

    /**
     * This method initializes serverList	
     * 	
     * @return javax.swing.JList	
     */
    private JList<LockdownFileListObject> getServerList() {
        if (serverList == null) {
            serverList = new JList<>();
            // Single selection means getSelectedIndex identifies the one chosen element.
            serverList.setModel(serverModel);
            serverList.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        }
        return serverList;
    }

    /**
     * This method will return a data from the ui.
     * @return bean object
     * @throws ConsoleException
     */
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // Uses the selected index directly as the model index. With no selection the index is -1,
        // and DefaultListModel.getElementAt throws ArrayIndexOutOfBoundsException, so this depends
        // on isValidate having passed first.
        return serverModel.getElementAt(serverList
            .getSelectedIndex());
    }

    /**
     * Test if an element of the list is selected or not.
     */
    @Override
    protected boolean isValidate() {
        int index;
        try {
            // Any index other than -1 passes. For example, row 0 of a one-row list returns true at
            // once, while no selection shows the error message and returns false.
            index = serverList.getSelectedIndex(); 
            if (index != -1)
                return true;
            else {
                JOptionPane.showMessageDialog(
                    Manager.getFrame(), 
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                        "SelectDlg.youMustSelectOneElement"), 
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                        "SelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (HeadlessException e1) {
            // After a HeadlessException the method shows the message, switches the main frame to
            // its login panel, then falls through to return true.
            e1.printStackTrace();
            JOptionPane.showMessageDialog(
                Manager.getFrame(), 
                e1.getMessage(), 
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                    "SelectDlg.error"),
                JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return true;
    }

    /**
     * Selected the server.
     */
    @Override
    protected void commit() {
        try {
            // On success this replaces any earlier choice. Both catch branches report the error
            // and show the login panel without assigning selectedServerList.
            selectedServerList = getUIObject();
        } catch (HeadlessException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(
                Manager.getFrame(), 
                e1.getMessage(), 
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "SelectDlg.error"), 
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        } catch (ConsoleException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(
                Manager.getFrame(), 
                e1.getMessage(), 
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "SelectDlg.error"), 
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * This method will retrieve all of the server that we have
     */
    abstract protected void setData();

    /**
     * @return the selectServerObject
     */
    public AbstractUIObject getSelectedObject() {
        // Null if commit has never completed.
        return selectedServerList;
    }

    /**
     * @param name
     *            set the title for the dialog
     */
    protected void setTitleName(String name) {
        // The cast holds because getJPanel gave jPanel a titled border. Changing the title also
        // resets the text to the generic SELECT_DESC prompt, so call setDescription afterwards to
        // show custom text.
        TitledBorder tBorder = (TitledBorder) jPanel.getBorder();
        tBorder.setTitle(name);
        jTextArea.setText(SELECT_DESC);
    }

    /**
     * @param name
     *            set description for each type
     */
    public void setDescription(String name) {
        // Overwrites whatever prompt getJTextArea or setTitleName put there.
        jTextArea.setText(name);
    }

    /**
     * This dialog reports that it shows no help button.
     */
    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }
}
