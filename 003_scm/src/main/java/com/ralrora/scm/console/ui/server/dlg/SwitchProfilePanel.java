/*
 * Shows the address entries of one switch group in a two-column table of name and address text,
 * and lets the user add, remove or bulk-edit them. setData must run first: it fills the table from
 * the group and builds sgRanges, the addresses of every other group. Both the add dialog and the
 * text validator use sgRanges to check new entries. The bulk edit turns the rows into text, parses
 * each edited line into an address object, and on success replaces the table rows. updateData then
 * writes the table rows back into the group's address list object.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchAddressListObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.ui.util.TextValidator;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that displays and manages the named IP addresses, ranges and subnets
 * of a switch group.
 */
public class SwitchProfilePanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 8554275729352235500L;
    /**
     * Holds the displayed rows; it is the one store read by updateData and rewritten by the add,
     * remove and bulk-edit actions.
     */
    private ProfileTableModel tableModel = new ProfileTableModel();
    private JTable jTProfileTable = new JTable(tableModel);
    private JButton jBAdd = new JButton(UIText.get(5));
    private JButton jBRemove = new JButton(UIText.get(4354));
    private JButton jBEdit = new JButton(UIText.get(1025));
    /**
     * Other groups' addresses keyed by group name, built by setData; it stays null until setData
     * runs and is passed as is to AddIPRangeDlg and to checkExcludedIpAddress.
     */
    private HashMap<String, ArrayList<IpAddressRangeSubNetObject>> sgRanges;

    /**
     * Constructor
     * 
     * @param vGap - vertical gap between two rows.
     */
    public SwitchProfilePanel(int vGap)
    {
        initialize(vGap);
    }

    /**
     * Update data
     * 
     * @param groupObj - Switch Group object
     */
    public void updateData(EnforcerSwitchGroupObject groupObj)
    {
        EnforcerSwitchAddressListObject saListObj = groupObj.getSwitchAddressListObject();
        // Hands the current table rows, copied into a typed list, to the group's address list
        // object through setAllAddress.
        saListObj.setAllAddress(convertCollectionType(tableModel.getModelData()));
    }

    @SuppressWarnings("unchecked")
    private Collection<IpAddressRangeSubNetObject> convertCollectionType(Collection objects)
    {
        // Copies into a new ArrayList in iteration order; an element that is not an
        // IpAddressRangeSubNetObject throws ClassCastException in the loop.
        Collection<IpAddressRangeSubNetObject> result = new ArrayList<IpAddressRangeSubNetObject>();
        Iterator it = objects.iterator();
        while (it.hasNext())
        {
            result.add((IpAddressRangeSubNetObject) it.next());
        }
        return result;
    }

    private void initialize(int vGap)
    {
        Dimension size = jTProfileTable.getPreferredScrollableViewportSize();
        // Makes the visible area two thirds of the default width and exactly five rows high; for
        // example a row height of 16 and a row margin of 1 give (16 + 1) * 5 = 85 pixels.
        jTProfileTable.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3,
            (jTProfileTable.getRowHeight() + jTProfileTable.getRowMargin()) * 5));
        jTProfileTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        // Only the Remove button follows the selection; Edit works on the whole list, so nothing
        // here disables it.
        jTProfileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                EnforcerTableModelBase.updateButton(jTProfileTable, jBRemove);
            }

        });

        jBRemove.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                jBRemove_actionPerformed(e);
            }

        });

        jBEdit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jBEdit_actionPerformed(e);
            }
        });

        jBAdd.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                jBAdd_actionPerformed(e);
            }

        });

        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]
                { jBAdd, jBEdit, jBRemove }, 1, 3, true);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, vGap, 10, vGap));
        // The table in column 0 takes all extra space in both directions, while the button column
        // beside it only stretches vertically.
        add(new JScrollPane(jTProfileTable), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // Gives the address column eight times the width share of the name column.
        UIUtilities.resizeColumns(jTProfileTable, new float[]
                { 0.1f, 0.8f }, 100, false);
        // Sets the Remove button state once for the initial empty selection, since the listener
        // only fires on later selection changes.
        EnforcerTableModelBase.updateButton(jTProfileTable, jBRemove);
    }

    private void jBAdd_actionPerformed(ActionEvent e)
    {
        // The dialog gets sgRanges so its entry can be checked against other groups; its result is
        // read right after construction, only an accepted dialog adds a row, and it is disposed
        // either way.
        AddIPRangeDlg dlg = new AddIPRangeDlg(true, sgRanges);
        if (dlg.isOk())
        {
            tableModel.add(dlg.getAddressObject());
        }
        dlg.dispose();
    }

    private void jBEdit_actionPerformed(ActionEvent e)
    {
        String instruction = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchProfilePanel.html.Instruction");
        // A new validator for each edit, so its collected entries start empty every time the
        // editor opens.
        ProfileValidator validator = new ProfileValidator();
        IpEditAllDlg dlg = new IpEditAllDlg(instruction, validator);
        if (dlg.isOk())
        {
            dlg.exportContent();
        }
        dlg.dispose();
    }

    private void jBRemove_actionPerformed(ActionEvent e)
    {
        // Removes the selected row; SINGLE_SELECTION allows at most one.
        tableModel.remove(jTProfileTable.getSelectedRow());
    }

    /**
     * Collects the addresses of all other switch groups, keyed by group name,
     * for later validation.
     * 
     * @param currentGroup - the group being edited, excluded from the result.
     * @param switchGroupsObj - all switch groups.
     */
    private HashMap<String, ArrayList<IpAddressRangeSubNetObject>> createSwitchGroupsRange(
            EnforcerSwitchGroupObject currentGroup, Collection<?> switchGroupsObj)
    {
        HashMap<String, ArrayList<IpAddressRangeSubNetObject>> map =
            new HashMap<String, ArrayList<IpAddressRangeSubNetObject>>();
        Iterator<?> swGroups = switchGroupsObj.iterator();

        while (swGroups.hasNext())
        {
            EnforcerSwitchGroupObject groupObj = (EnforcerSwitchGroupObject) swGroups.next();
            // Compares by identity, so a null currentGroup keeps every group, and only the very
            // same object is left out.
            if (groupObj != currentGroup)
            {
                // The cast requires getAllAddresses to return an ArrayList, or a
                // ClassCastException follows; if two groups share a name, the later one in
                // iteration order replaces the earlier entry.
                map.put(groupObj.getName(), (ArrayList<IpAddressRangeSubNetObject>) groupObj
                    .getSwitchAddressListObject().getAllAddresses());
            }
        }
        return map;
    }

    /**
     * Set data
     * 
     * @param groupObj - EnforcerSwitchGroupObject or null.
     * @param switchGroupsObj - all switch groups.
     */
    public void setData(EnforcerSwitchGroupObject groupObj, Collection<?> switchGroupsObj)
    {
        // A null group leaves the table rows as they were, yet sgRanges is still rebuilt, then
        // from every group.
        if (groupObj != null)
        {
            EnforcerSwitchAddressListObject saListObj = groupObj.getSwitchAddressListObject();
            // Replaces all rows with the group's addresses.
            tableModel.reset(saListObj.getAllAddresses());
        }
        sgRanges = createSwitchGroupsRange(groupObj, switchGroupsObj);
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_address";
    }

    /**
     * Presents the rows kept in the base class list as name and address text, adding no storage of
     * its own.
     */
    private static class ProfileTableModel extends EnforcerTableModelBase
    {
        private static final long serialVersionUID = 1L;

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchProfilePanel.column.Name");
                default:
                    // Any index other than 0 gets the address header.
                    return MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchProfilePanel.column.IPAddrRangeSubnet");

            }
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Column 0 reads getComment, which the bulk editor writes out as the name part of each
            // line; column 1 reads the address string.
            IpAddressRangeSubNetObject address =
                (IpAddressRangeSubNetObject) list.get(rowIndex);
            if (columnIndex == 0)
            {
                return address.getComment();
            }
            else
            // columnIndex = 1
            {
                return address.getAddressString();
            }
        }
    }

    /**
     * Supplies IpEditAllDlg with the table as text and checks the edited text line by line; valid
     * lines are collected in validateProfiles while checking, and exportContent moves them into
     * the table. As an inner class it reads the panel's tableModel and sgRanges.
     */
    private class ProfileValidator implements TextValidator
    {
        /**
         * Entries parsed by the last check, in line order; emptied when a line fails.
         */
        private ArrayList<IpAddressRangeSubNetObject> validateProfiles = new ArrayList<IpAddressRangeSubNetObject>();
        /**
         * Count of non-empty lines read so far, shown in the error message.
         */
        private int lineNumber;

        public ProfileValidator()
        {
        }

        public String importContent()
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < tableModel.getRowCount(); i++)
            {
                // Writes each row as "name:    address", the same format getLineError reads back, so
                // an unedited text validates again.
                buf.append(tableModel.getValueAt(i, 0) + ":    "
                        + tableModel.getValueAt(i, 1) + "\n");
            }

            return buf.toString();
        }

        public Collection<String> exportContent(String content)
        {
            // Uses only what the last isValidate call collected and does not parse content again,
            // so a successful isValidate must come first; otherwise the list is empty and the
            // table is cleared.
            tableModel.reset(validateProfiles);

            return null;
        }

        private String getLineError(String line)
        {
            // Blank lines and lines starting with '#' pass without adding an entry.
            if (line.length() == 0 || line.startsWith("#")) // ignore comment and
                // blank line.
                return null;

            StringTokenizer tokens = new StringTokenizer(line, ":");
            if (tokens.countTokens() > 2)
            {
                return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SwitchProfilePanel.error.OnlyNameandIPAddr");
            }

            if (tokens.countTokens() < 2)
            {
                return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SwitchProfilePanel.error.BothNameAndIPAddr");
            }

            // Check name
            String name = tokens.nextToken().trim();
            if (name.trim().length() <= 0)
            {
                return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SwitchProfilePanel.error.EmptyName");
            }

            // Check IP address
            String ipAddress = tokens.nextToken().trim();
            // A '-' or '/' at index 0 is not taken as a separator, so such text is checked whole
            // as a single address.
            int rangeIndex = ipAddress.indexOf('-');
            int subnetIndex = ipAddress.indexOf('/');
            String firstAddress = ipAddress;
            // For a single address both parts stay the full text, so the one value is checked
            // twice and passed as both start and end.
            String secondAddress = ipAddress;
            // 0: single address, 1: address range, 2: subnet
            int addressType = 0;
            if (rangeIndex > 0)
            {
                addressType = 1;
                firstAddress = ipAddress.substring(0, rangeIndex).trim();
                secondAddress = ipAddress.substring(rangeIndex + 1).trim();
            }
            else if (subnetIndex > 0)
            {
                addressType = 2;
                firstAddress = ipAddress.substring(0, subnetIndex).trim();
                // The part after '/' must pass the same isValidIPAddress test as an address.
                secondAddress = ipAddress.substring(subnetIndex + 1).trim();
            }

            if (Utility.isValidIPAddress(firstAddress) == false ||
                Utility.isValidIPAddress(secondAddress) == false)
            {
                return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SwitchProfilePanel.error.InvalidIPAddr");
            }
            else
            // valid IP range or single IP
            {
                if (addressType == 1)
                {
                    long start = Utility.getIpLong(firstAddress);
                    long end = Utility.getIpLong(secondAddress);
                    if (start > end)
                    {
                        return MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchProfilePanel.error.EndBiggerThanStart");
                    }
                }
            }

            IpAddressRangeSubNetObject newAddress =
                IpAddressRangeSubNetObject.newInstance(addressType, true, name,
                    firstAddress, secondAddress);
            // A non-null message from the check against the other groups' addresses in sgRanges
            // rejects the line; only a line that passes every check is appended to
            // validateProfiles.
            String errorMsg =
                IpAddressRangeSubNetObject.checkExcludedIpAddress(newAddress, sgRanges);
            if (errorMsg != null)
                return errorMsg;
            else
                validateProfiles.add(newAddress);
            return null;
        }

        public boolean isValidate(String content)
        {
            // Empty text counts as valid and leaves validateProfiles as it is.
            if (content == null || content.length() == 0)
                return true;

            // Empty lines between consecutive newlines are skipped by the tokenizer and not
            // counted, so lineNumber is the position among non-empty lines.
            StringTokenizer tokens = new StringTokenizer(content, "\n");
            lineNumber = 0;
            while (tokens.hasMoreTokens())
            {
                lineNumber++;

                String line = tokens.nextToken();
                String errorMsg = getLineError(line);
                if (errorMsg != null)
                {
                    // Reports only the first failing line, with its number and reason.
                    JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(
                        MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchProfilePanel.error.InvalidIP"), lineNumber,
                        errorMsg), UIText.get(8194),
                        JOptionPane.ERROR_MESSAGE);
                    // Drops entries collected from earlier lines of this text, so nothing partial
                    // is kept.
                    validateProfiles.clear();
                    return false;
                }
            }
            return true;
        }

    }
}
