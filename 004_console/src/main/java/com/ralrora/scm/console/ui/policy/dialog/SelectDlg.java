/*
 * Abstract modal dialog that shows objects in a single-selection list and, on confirm, asks the
 * subclass to turn the choice into a result object. Both frame-taking constructors build the
 * content pane first (a description area and the scrolling list under a titled border, above the
 * button panel) and then call setData, so subclasses can fill serverModel once the components
 * exist. isValidate and commit override DialogBase hooks: isValidate demands a selection, and
 * commit stores getUIObject's result for getSelectedObject. Failures in either hook are logged,
 * shown in an error box, and return the main frame to its login panel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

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

public abstract class SelectDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    /**
     * Bundle key for the title of every error box this class shows.
     */
    private static final String MSG_KEY_ERROR = "SelectDlg.error";

    /**
     * Resolved once when the class loads; setTitleName writes this text into the description area.
     */
    private static final String SELECT_DESC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "SelectDlg.selectOneOfName");

    private JPanel jContentPane = null;
    protected JPanel jPanel = null;
    private DescriptionTextArea jTextArea = null;
    private JScrollPane jScrollPane = null;
    /**
     * Displays serverModel; subclasses fill the model and the list shows it.
     */
    protected JList<AbstractUIObject> serverList = null;
    protected DefaultListModel<AbstractUIObject> serverModel = new DefaultListModel<AbstractUIObject>();
    protected DefaultComboBoxModel<ObjInfoObject> policyModel = new DefaultComboBoxModel<ObjInfoObject>();
    protected JComboBox<ObjInfoObject> policyList = null;

    /**
     * Result of the last successful commit; it stays null until then and is left unchanged when
     * getUIObject throws.
     */
    protected AbstractUIObject selectedServerList;

    /**
     * Components are built before setData, so setData may fill serverModel or call setTitleName,
     * which needs jPanel and jTextArea. setData runs while this constructor is still executing,
     * before the subclass's field initializers, so overrides see default values in their own
     * fields.
     */
    protected SelectDlg(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        initialize();
        setData();
    }

    protected SelectDlg() {
        super(Manager.getFrame(), "", true);
        initialize();
        setData();
    }

    /**
     * Unlike the other constructors, this one calls neither initialize nor setData, so no content
     * pane, list or text area is created here.
     */
    protected SelectDlg(String title) {
        super(Manager.getFrame(), title,true);
    }
    /**
     * pack comes before centring so the dialog's final size is known when its position is
     * computed.
     */
    private void initialize() {
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        this.pack();
        UiUtilities.centerComponent(this);
    }

    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJPanel(), BorderLayout.CENTER);

            jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // The description sits in row 0 and only stretches sideways (weighty 0). The list in
            // row 1 takes all extra space (weighty 1.0, fill BOTH).
            jPanel.add(getJTextArea(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
            jPanel.add(getJScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(5, 10, 2, 10), 0, 0));

            // setTitleName casts this border to TitledBorder, so it must remain a titled border.
            jPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.policyManagerLists")));
        }
        return jPanel;
    }

    /**
     * This method initializes jTextArea
     * 
     * @return DescriptionTextArea
     */
    protected DescriptionTextArea getJTextArea() {
        if (jTextArea == null) {
            jTextArea = new DescriptionTextArea(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.selectOneOfThePolicyManagerList"));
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
    private JList<AbstractUIObject> getServerList() {
        if (serverList == null) {
            serverList = new JList<AbstractUIObject>();
            serverList.setModel(serverModel);
            // Single selection means getSelectedIndex identifies the only chosen entry.
            serverList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return serverList;
    }

    /**
     * Called from commit to build the result from the current selection; a ConsoleException makes
     * commit show the error and the login panel.
     */
    protected abstract AbstractUIObject getUIObject() throws ConsoleException;

    @Override
    protected boolean isValidate() {
        try {
            // -1 means nothing is selected, so an empty list always fails validation with the
            // error box.
            int index = serverList.getSelectedIndex();
            if (index != -1)
                return true;
            else {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.youMustSelectOneElement"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (HeadlessException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();

        }
        return true;
    }

    @Override
    protected void commit() {
        try {
            // On either exception below, selectedServerList keeps its previous value, which is
            // null if no commit has succeeded.
            selectedServerList = getUIObject();
        } catch (HeadlessException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Called from the frame-taking constructors once the components exist; subclasses fill the
     * list model here.
     */
    protected abstract void setData();

    /**
     * Returns null until a commit has succeeded.
     */
    public AbstractUIObject getSelectedObject() {
        return selectedServerList;
    }

    protected void setTitleName(String name) {
        // Needs jPanel and jTextArea, which only the initializing constructors create. It also
        // resets the description to SELECT_DESC, so custom text must be set afterwards with
        // setDescription.
        TitledBorder tBorder = (TitledBorder) jPanel.getBorder();
        tBorder.setTitle(name);
        jTextArea.setText(SELECT_DESC);
    }

    public void setDescription(String name) {
        jTextArea.setText(name);
    }

    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }
}
