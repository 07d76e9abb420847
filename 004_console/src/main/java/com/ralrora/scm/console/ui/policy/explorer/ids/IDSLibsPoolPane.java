/*
 * Pool pane for intrusion-prevention content with two tables, one of IDS policies and one of IDS
 * libraries, both using the same three column headers. Unless the license reports the SB product,
 * the tables sit in two tabs. The selected tab then decides which table, pool and item-type codes
 * the inherited pane logic uses. For the SB product only the policy table is shown, and with no
 * tab pane the policy view always counts as selected. Switching tabs reloads the pane and notifies
 * the attached PolicyPanel.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.PolicyPanel;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IDSLibsPoolPane extends PolicyPoolPane
{
    private static final long serialVersionUID = 1L;

    private JTabbedPane jTBPolicy;

    private JTable jTIDSPolicy;

    private JTable jTIDSLibrary;

    private PolicyPanel policyPanel;

    /**
     * Resolved once, when the class loads, including the license check that picks the third
     * column's key. A later change to the license does not alter these headers.
     */
    private static final String[] TABLE_COLUMN_NAME = new String[]
    {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "PolicyPoolPane.column.name"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "PolicyPoolPane.column.description"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            (LicenseObject.getInstance().isSBProduct()) ? "IDSLibsPoolPane.column.usingPolicyForSB"
                                    : "IDSLibsPoolPane.column.usingPolicy") };

    /**
     * Width fractions for the name, description and using-policy columns, in that order. They add
     * up to 0.9.
     */
    private static final float[] TABLE_WIDTHS = new float[]
    { 0.3f, 0.4f, 0.2f };

    public IDSLibsPoolPane()
    {
        title = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "IDSLibsPoolPane.title.intrusionPreventionLibraries");

        initialize();
    }

    @Override
    protected float[] getTableColumnWidths()
    {
        return TABLE_WIDTHS;
    }

    @Override
    protected String[] getTableColumnNames()
    {
        return TABLE_COLUMN_NAME;
    }

    /**
     * Adds the same listener to both tables. The private overload skips a table that already holds
     * it, so repeated calls do not duplicate notifications.
     */
    public void addTableSelectionListener(ListSelectionListener listener)
    {
        addTableSelectionListener(jTIDSPolicy, listener);
        addTableSelectionListener(jTIDSLibrary, listener);
    }

    protected JTable getPolicyTable()
    {
        return isIDSPolicySelected() ? jTIDSPolicy : jTIDSLibrary;
    }

    /**
     * With no tab pane (the SB product, or before getTablePanel runs), the policy table counts as
     * selected. Otherwise tab 0, the policy tab, decides.
     */
    public boolean isIDSPolicySelected()
    {
        if (null == jTBPolicy)
        {
            return true;
        }

        return (jTBPolicy.getSelectedIndex() == 0);
    }

    private void addTableSelectionListener(JTable table,
            ListSelectionListener listener)
    {
        // The cast assumes the table still uses a DefaultListSelectionModel.
        DefaultListSelectionModel selModel = (DefaultListSelectionModel) table
                .getSelectionModel();

        ListSelectionListener[] listeners = selModel
                .getListSelectionListeners();
        // The comparison is by identity, so a distinct listener that is equal by equals is still
        // added.
        for (int i = 0; i < listeners.length; i++)
        {
            if (listener == listeners[i])
            {
                return;
            }
        }

        selModel.addListSelectionListener(listener);
    }

    /**
     * Ids always come from the library pool, whichever tab is selected.
     */
    protected List<String> getAllIdFromPool() throws ConsoleException
    {
        return IdsLibraryPoolObject.getIdsLibraryPoolObject().getAllId();
    }

    @Override
    public int getTableSelectedItem()
    {
        // Any result other than -1 from the base pane wins. For -1, a fixed code per tab is
        // returned: 305 for policies and 66 for libraries.
        int type = super.getTableSelectedItem();
        if (type != -1)
        {
            return type;
        }

        return (isIDSPolicySelected()) ? 305
                : 66;
    }

    protected ObjInfoObject[] getInfoObjListFromPool() throws ConsoleException
    {
        if (isIDSPolicySelected())
        {
            return IdsPolicyPoolObject.getIdsPolicyPool().getInfoObjectList();
        } else
        {
            return IdsLibraryPoolObject.getIdsLibraryPoolObject()
                    .getInfoObjectList();
        }
    }

    /**
     * Messages for both libraries and policies are handled, since the pane shows both kinds.
     */
    protected boolean needHandleMessage(AppliablePolicy msgObj)
    {
        return (msgObj instanceof IdsLibraryObject || msgObj instanceof IdsPolicyObject);
    }

    public void setPolicyPanel(PolicyPanel policyPanel)
    {
        // The tab change listener reads this field and skips its notification while it is null.
        this.policyPanel = policyPanel;
    }

    private JTable createIDSPolicyTable()
    {
        try
        {
            // Both tables use the same column headers. If loading the pool fails, the error is
            // logged and an empty table is returned.
            return createPolicyTable(TABLE_COLUMN_NAME, IdsPolicyPoolObject
                    .getIdsPolicyPool().getInfoObjectList());
        } catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);
            return createPolicyTable(TABLE_COLUMN_NAME, new ObjInfoObject[0]);
        }
    }

    /**
     * Same fallback as the policy table: a failed pool load is logged and leaves an empty library
     * table.
     */
    private JTable createIDSLibraryTable()
    {
        try
        {
            return createPolicyTable(TABLE_COLUMN_NAME, IdsLibraryPoolObject
                    .getIdsLibraryPoolObject().getInfoObjectList());
        } catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);
            return createPolicyTable(TABLE_COLUMN_NAME, new ObjInfoObject[0]);
        }
    }

    @Override
    protected JComponent getTablePanel()
    {
        // Both tables are rebuilt on every call, even for the SB product, which shows only the
        // policy table. The fields are replaced, so references to earlier tables no longer match.
        jTIDSPolicy = createIDSPolicyTable();
        jTIDSLibrary = createIDSLibraryTable();

        LicenseObject licenseObj = LicenseObject.getInstance();
        if (!licenseObj.isSBProduct())
        {
            jTBPolicy = new JTabbedPane();
            jTBPolicy.addTab(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                    "IDSLibsPoolPane.tab.idspolicy"),
                    getTablePanel(jTIDSPolicy));
            jTBPolicy.addTab(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "IDSLibsPoolPane.tab.idslibrary"),
                    getTablePanel(jTIDSLibrary));
            jTBPolicy.setOpaque(false);
            jTBPolicy.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // On a tab change, the pane reloads from the new tab's pool. It then sends the panel a
            // synthetic adjusting selection event for rows 0 to 0, as if the selection had
            // changed.
            jTBPolicy.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    updateObject();
                    if(policyPanel != null)
                    {
                        policyPanel.valueChanged(new ListSelectionEvent(new Object(),0,0,true));
                    }
                }
            });

            return jTBPolicy;
        } else
        {
            // SB product layout: the policy table alone with no tabs, so jTBPolicy stays null and
            // isIDSPolicySelected returns true.
            JPanel luPolicyPane = new JPanel();
            luPolicyPane.setLayout(new BorderLayout());
            luPolicyPane.add(getTablePanel(jTIDSPolicy), BorderLayout.CENTER);
            luPolicyPane.setOpaque(false);
            return luPolicyPane;
        }
    }

    /**
     * Assumes each row object is a PolicyObjectBase; any other type throws ClassCastException.
     */
    protected String getPolicyId(Object policyObj)
    {
        return ((PolicyObjectBase) policyObj).getId();
    }

    protected int getPolicyItemType()
    {
        return getPolicyItemType(false);
    }

    protected int getQuarantinePolicyItemType()
    {
        return getPolicyItemType(true);
    }

    /**
     * On the policy tab, the reference type comes from the selected row's info object, cast to
     * IDSObjInfoObject, or is 143 when no row is selected. On the library tab the result is always
     * 65, with or without quarantine.
     */
    private int getPolicyItemType(boolean isQuarantine)
    {
        int row = getPolicyTable().getSelectedRow();// the row was selected
        CustomTableModel ctm = (CustomTableModel) getPolicyTable().getModel();

        if (isIDSPolicySelected())
        {
            if (row > -1)
            {
                IdsLibraryPoolObject.IDSObjInfoObject obj = (IdsLibraryPoolObject.IDSObjInfoObject) ctm.getRow(row);
                int type = obj.getIdsPoolObjectReferenceType(isQuarantine);

                return type;
            } else// no policy obj was selected
            {
                return 143;
            }

        } else
        {
            return 65;
        }
    }

    /**
     * The menu label is UIText entry 0, and choosing the item runs task 0 with a null argument.
     */
    protected JMenuItem createAddMenuItem()
    {
        JMenuItem add = new JMenuItem(UIText.get(0));

        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                executeTask(0, null);
            }
        });

        return add;
    }
}
