/*
 * Presents a dialog that edits one AddressObject as either an IP address or a host name, chosen
 * from a combo box. The combo box entries are localized labels that also serve as CardLayout card
 * names, so typeChanged shows the matching pane when an entry is selected. Two small maps
 * translate between the address type codes 0 and 4 stored on the object and the combo box indexes
 * 0 and 1. setObject must be called before commit: updatePanel loads the object's values into the
 * panes, and commit writes the selected type and matching text back into that same object.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.ui.policy.common.HostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IpRangePane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GUPRuleAddressDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Combo box labels, looked up once when the class loads; index 0 is the IP label and index 1
     * the host name label, an order that the maps and typeTable keys set up in jbInit rely on.
     */
    private static final String[] addressTypes = {
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "AddressDlg.IPAddress"),
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "AddressDlg.hostNmae")
        };

    /**
     * Maps each label from addressTypes to the pane shown for it; the label is also the card name
     * under which jbInit adds the pane to mainPane.
     */
    private Map<String, JPanel> typeTable = new HashMap<String, JPanel>();
    private AddressObject myObj;
    // address type (0 = IP, 4 = host name) <-> combo box index
    private Map<Integer, Integer> typeIndexMap = new HashMap<Integer, Integer>();
    /**
     * Inverse of typeIndexMap, from combo box index to address type code, e.g. index 1 gives 4;
     * only indexes 0 and 1 have entries, so a lookup with no selection (index -1) returns null.
     */
    private Map<Integer, Integer> indexTypeMap = new HashMap<Integer, Integer>();

    JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
    JPanel centerPanel = new JPanel();
    JPanel comboPane = new JPanel();
    JPanel mainPane = new JPanel();
    JLabel AddressLabel = new JLabel();
    JComboBox<String> typeCmbBox = new JComboBox<String>(addressTypes);
    IPPane ipPane = new IPPane();
    HostNamePane hostPane = new HostNamePane();
    IpRangePane ipRange = new IpRangePane();
    BorderLayout borderLayout1 = new BorderLayout();

    public GUPRuleAddressDlg(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        // If building the UI throws, the trace is printed and the dialog keeps whatever state
        // jbInit reached, without pack, the resizable setting or centering.
        try {
            jbInit();
            pack();
            setResizable(false);
            //    Center the frame
            UiUtilities.centerComponent(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void typeChanged() {
        String type =
            (String) typeCmbBox.getSelectedItem();
        // The selected label is used as the card name, so this works only while the combo labels
        // and the keys of typeTable are the same strings.
        CardLayout cd = (CardLayout) mainPane.getLayout();
        cd.show(mainPane, type);
        pack();
    }

    protected boolean isValidate() {
        int index = typeCmbBox.getSelectedIndex();
        // Translates the selection to the type code, e.g. index 0 gives 0 and index 1 gives 4;
        // only the pane for that type is checked, and the hidden pane is ignored.
        int addrType =  indexTypeMap.get(index).intValue();
        switch (addrType) {
            case 0:
                if (!ipPane.isValidValue()) {
                    //there is some wrong with ip pane, so return false
                    javax.swing.JOptionPane.showMessageDialog(this,
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "AddressDlg.wrongIPAddress"),
                                MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddressDlg.error"),
                                JOptionPane.OK_OPTION);
                    // Focus goes back to the pane that failed once the modal message is closed, so
                    // the user can correct it.
                    ipPane.requestFocus();
                    return false;
                }
                break;
            case 4:
                if (!hostPane.isValidValue()) {
                    //there is some wrong with host name pane, so return false
                    javax.swing.JOptionPane.showMessageDialog(this,
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "AddressDlg.wrongHostName"),
                                MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddressDlg.error"),
                                JOptionPane.OK_OPTION);
                    hostPane.requestFocus();
                    return false;
                }
                break;
        }
        return true;
    }

    protected void commit() {
    	int index = typeCmbBox.getSelectedIndex();
        // The type is written before the value, and only the field for that type is set; the other
        // address field on myObj is left as it was.
        int addrType =  indexTypeMap.get(index).intValue();
        myObj.setType(addrType);
        switch (addrType) {
            case 0:
                myObj.setIPAddress(ipPane.getText());
                break;
            case 4:
                myObj.setHostName(hostPane.getText());
                break;
        }
    }

    protected String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_gup_rule_set_edit_add_address";
    }

    private void jbInit() throws Exception {
        typeTable.put(addressTypes[0], ipPane);
        typeTable.put(addressTypes[1], hostPane);
        centerPanel.setLayout(borderLayout1);
        comboPane.setLayout(new GridBagLayout());
        AddressLabel.setText(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "AddressDlg.type"));
        typeCmbBox.setPreferredSize(new Dimension(120, 22));
        typeCmbBox.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                typeChanged();
            }
        });
        comboPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        comboPane.add(
            AddressLabel,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 30),
                0,
                0));
        comboPane.add(
            typeCmbBox,
            new GridBagConstraints(
                1,
                1,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 50, 0, 0),
                0,
                0));
        centerPanel.add(comboPane, java.awt.BorderLayout.NORTH);
        mainPane.setLayout(new CardLayout());
        // Cards are added in HashMap key order, which is unspecified; the setSelectedIndex(0) call
        // below fires the combo's action listener, so typeChanged shows the IP card whatever that
        // order was.
        Set<String> keySet = typeTable.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Component value = typeTable.get(key);
            mainPane.add(value, key);
        }
        centerPanel.add(mainPane, java.awt.BorderLayout.CENTER);
        typeCmbBox.setSelectedIndex(0);
        // Both maps are filled here and must stay inverse to each other: type 0 is index 0 (IP)
        // and type 4 is index 1 (host name).
        typeIndexMap.put(0, 0);
        typeIndexMap.put(4, 1);
        indexTypeMap.put(0, 0);
        indexTypeMap.put(1, 4);

        contentPanel.setBorder(
            BorderFactory.createEmptyBorder(10, 30, 10, 30));
        contentPanel.add(centerPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }


    private void updatePanel() {
        if (myObj != null) {
            int type = myObj.getType();
            // Only types 0 and 4 are mapped, so any other type from the object gives a null index
            // here; selecting the index also fires typeChanged, which shows the matching card
            // before the text is filled in.
            int index = typeIndexMap.get(type).intValue();
            typeCmbBox.setSelectedIndex(index);
            switch (type) {
                case 0:
                // The IP text is trimmed before display; the host name below is not.
                ipPane.setText(myObj.getIP().trim());
                    break;
                case 4:
                hostPane.setText(myObj.getHostName());
                    break;
            }
        }
    }

    public void setTypeModel(int type) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes);
        typeCmbBox.setModel(model);
    }

    public void setObject(AddressObject newObj) {
        myObj = newObj;
        updatePanel();
    }

}
