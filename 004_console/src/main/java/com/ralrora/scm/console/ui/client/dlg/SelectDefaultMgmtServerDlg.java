/*
 * Shows a modal dialog in which the user picks one management server list to apply to a group,
 * then reports how the dialog was closed. The constructor builds the combo box from the server
 * list pool, lays out the panel and buttons, and calls setVisible(true). Because the dialog is
 * modal, that call returns only after a button disposes it. The caller then reads isCancel and
 * isYesToAll and calls getSemServerList to resolve the chosen entry into a server list.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Show a list of management server, user can select one mangement server to
 * apply to the group
 */
public class SelectDefaultMgmtServerDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDLG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Used only to put the group name into the title and into the lookup error message.
     */
    private GroupObject groupObj;
    /**
     * Filled by initialServerList from the pool's info objects. It stays null if the pool lookup
     * throws ConsoleException.
     */
    private JComboBox<ObjInfoObject> serverCB; // list of servers
    private JButton jBYes = new JButton(UIText.get(6144));
    private JButton jBYesToAll = new JButton(MSGRES.getString(CLIENTDLG, "SelectDefaultMgmtServerDlg.button.YesToAll"));
    private JButton jBCancel = new JButton(MSGRES.getString(CLIENTDLG, "SelectDefaultMgmtServerDlg.button.Cancel"));

    private ServerListPool pool;
    /**
     * The button handlers set these two flags before dispose. Yes leaves both false, which is how
     * a caller tells Yes apart from Yes To All and Cancel.
     */
    private boolean isCancel = false;
    private boolean isYesToAll = false;

    /**
     * Constructor. Create a dialog to select mangement server
     *
     * @param groupObj
     *            the current group
     */

    public SelectDefaultMgmtServerDlg(GroupObject groupObj) {
        // The title is passed empty here and set on the next line, because createTitle needs the
        // group.
        super(Manager.getFrame(), "", true);
        this.groupObj = groupObj;
        setTitle(createTitle(groupObj));

        // init dialog
        try {
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        pack();
        UiUtilities.centerComponent(this);
        // Modal, so the constructor blocks here until one of the buttons calls dispose.
        setVisible(true);
    }

    @Override
    protected JPanel getButtonPanel() {
        final JPanel buttonPanel = new JPanel();
        List<JButton> buttonList = new ArrayList<>();
        // Each init*Button call adds another listener to its button, so this panel is built once,
        // from jbInit.
        buttonList.add(initYesButton());
        buttonList.add(initYesToAllButton());
        buttonList.add(initCancelButton());
        UIUtilities.layoutButtonPanel(buttonPanel, buttonList.toArray(new JButton[0]), 0, 4, true);
        // set default button
        UiUtilities.setDefaultButton(this, jBYes);
        return buttonPanel;
    }

    /**
     * create Title message
     */
    private String createTitle(GroupObject groupObj) {
        // The group name becomes argument {0} of the localized title pattern.
        final Object[] arg = { groupObj.getName() };
        return MessageFormat.format(MSGRES.getString(CLIENTDLG, "SelectDefaultMgmtServerDlg.title"), arg);
    }

    /**
     * Init and load all available management servers in the list.
     */
    private void initialServerList() {
        try {
            pool = ServerListPool.getServerListPool();
            ObjInfoObject[] infoObj = pool.getInfoObjectList();
            serverCB = new JComboBox<>(infoObj);
        } catch (ConsoleException ex) {
            // On failure only an error box is shown. serverCB keeps its null value.
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                    MSGRES.getString(CLIENTDLG, "SelectDefaultMgmtServerDlg.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Init dialog with all UI element.
     *
     * @throws Exception
     *             to throw all underlying exception
     */
    private void jbInit() throws Exception {
        // after this call, serverCB is initialed
        initialServerList();
        setBounds(new Rectangle(0, 0, 0, 0));
        setResizable(true);
        DescriptionTextArea descText = new DescriptionTextArea(
                MSGRES.getString(CLIENTDLG, "SelectDefaultMgmtServerDlg.selection"), 46);
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(descText, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        panel.add(serverCB, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 20, 10), 0, 0));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private JButton initYesButton() {
        jBYes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionYesButton();
            }
        });
        return jBYes;
    }

    private JButton initYesToAllButton() {
        jBYesToAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionYesToAllButton();
            }
        });
        return jBYesToAll;
    }

    private JButton initCancelButton() {
        jBCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionCancelButton();
            }
        });

        return jBCancel;
    }

    /**
     * Disposes without setting any flag. After the modal wait ends, the caller sees isCancel and
     * isYesToAll both false.
     */
    private boolean actionYesButton() {
        dispose();
        return true;
    }

    /**
     * If user select this button, server list will be applied to all groups.
     */
    private boolean actionYesToAllButton() {
        isYesToAll = true;
        dispose();
        return true;
    }

    private void actionCancelButton() {
        isCancel = true;
        dispose();
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isYesToAll() {
        return isYesToAll;
    }

    /**
     * Maps the combo box selection to its server list through PolicyHelper. It can still be called
     * after dispose, since it reads only the combo box state. It returns null when PolicyHelper
     * finds no server list object, and also when any exception is thrown.
     */
    public SemServerList getSemServerList() {
        SemServerList commonServerList = null;
        try {
            final ObjInfoObject objInfo = (ObjInfoObject) serverCB.getSelectedItem();

            final ServerListObject serverListObj = PolicyHelper.getServerListObject(objInfo);
            if (serverListObj != null) {
                commonServerList = serverListObj.getSemServerList();
            }
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            // The group name and the exception text fill {0} and {1} of a pattern taken from the
            // client bundle, not from the dialog bundle.
            final Object[] obj = { groupObj.getName(), ex.getMessage() };
            final String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "SelectDefaultMgmtServerDlg.error.failedRetServerListForGroup0");
            final String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(this, fm, MSGRES.getString(CLIENTDLG, "SelectDefaultMgmtServerDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return commonServerList;
    }

}
