/*
 * Lets the user pick which operating systems a rule applies to and writes the choice into an
 * OpAppliedOS as a comma-separated mask string, where null means all systems. The constructor
 * builds one checkbox per defaultOSTypes row, in the same order, so model index i always matches
 * row i. Callers then call initData to load the stored mask into the controls and commitData to
 * write it back. Both methods use the os object passed to initData. osTypeChanged keeps the list
 * enabled only while the custom radio button is selected.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class OSPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final MessageResources MSG_RES = MessageResources.getInstance();

    private static final String OSPROTECT = "com.ralrora.scm.console.ui.policy.osprotect.osprotect";

    /*
     * String[i][0] is for the OSMask, String[i][1] is for the description used
     * in the view.
     */
    public static final String[][] defaultOSTypes = {
            { "0x02050010-0x0205003f", MSG_RES.getString(OSPROTECT, "OSPanel.Win2000") },
            { "0x02050100-0x020501ff", MSG_RES.getString(OSPROTECT, "OSPanel.WinXP") },
            { "0x02050200-0x020502ff", MSG_RES.getString(OSPROTECT, "OSPanel.Win2003Svr") },
            { "0x02060010-0x020600ff", MSG_RES.getString(OSPROTECT, "OSPanel.WinVista") } };

    private static final String DESCRIPTION = MSG_RES.getString(OSPROTECT, "OSPanel.SelectOSForRule");

    private JRadioButton jRBAll = new JRadioButton(MSG_RES.getString(OSPROTECT, "OSPanel.radio.AllWinNT2k2003XPOS"),
            true);

    private JRadioButton jRBCustom = new JRadioButton(MSG_RES.getString(OSPROTECT, "OSPanel.SelectedOS"));

    /**
     * The list shows JCheckBox elements through ChkListCellRenderer, so the boxes are only painted
     * and get no clicks of their own; the mouse listener in initialize toggles them.
     */
    private JList jLOS = new JList();

    private DefaultListModel model = new DefaultListModel();

    /**
     * Set by initData; commitData must not be called before it, or it writes to a null reference.
     */
    private OpAppliedOS os;

    public OSPanel() {
        initialize();
    }

    public void initData(OpAppliedOS os) {
        this.os = os;

        // A null mask selects the all-systems mode.
        if (os.getOptOsMask() == null) {
            jRBAll.setSelected(true);
            jLOS.setEnabled(false);
            for (int i = 0; i < model.getSize(); i++) {
                ((JCheckBox) model.getElementAt(i)).setEnabled(false);
            }
        } else {
            jRBCustom.setSelected(true);
            for (int i = 0; i < model.getSize(); i++) {
                // A row is ticked when its mask string appears anywhere in the stored mask, so
                // both "X" and "X,Y" tick the box for X.
                if (os.getOptOsMask().indexOf(defaultOSTypes[i][0]) != -1) {
                    ((JCheckBox) model.getElementAt(i)).setSelected(true);
                }
            }
        }
        // Brings the enabled state of the list and its boxes in line with the radio button just
        // selected.
        osTypeChanged();
    }

    public void commitData() {
        // Stays an empty string, not null, when the custom button is selected with no box ticked,
        // so that case stays distinct from all systems.
        String osMask = "";
        if (jRBAll.isSelected()) {
            osMask = null;
        } else {
            for (int i = 0; i < model.getSize(); i++) {
                if (((JCheckBox) model.getElementAt(i)).isSelected()) {
                    osMask += defaultOSTypes[i][0] + ",";
                }
            }
            // Removes the trailing comma; with rows 0 and 2 ticked, "A,C," becomes "A,C".
            if (osMask.length() != 0) {
                osMask = osMask.substring(0, osMask.length() - 1);
            }
        }
        os.setOptOsMask(osMask);
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hdp_hardware_device_protection_add_registry_os";
    }

    // --------------------------------------------------
    // Private functions
    // --------------------------------------------------
    private void initialize() {
        DescriptionTextArea jTADescription = new DescriptionTextArea(DESCRIPTION);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jRBAll);
        buttonGroup.add(jRBCustom);

        jRBAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                osTypeChanged();
            }
        });
        jRBCustom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                osTypeChanged();
            }
        });

        jLOS.setCellRenderer(new ChkListCellRenderer());

        // Row order here fixes the model index used by initData and commitData.
        for (int i = 0; i < defaultOSTypes.length; i++) {
            JCheckBox chk = new JCheckBox(defaultOSTypes[i][1]);
            chk.setBackground(jLOS.getBackground());
            model.addElement(chk);
        }
        jLOS.setModel(model);
        jLOS.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = jLOS.locationToIndex(e.getPoint());
                // locationToIndex returns the nearest cell even for a click below the last row, so
                // the bounds check limits toggling to clicks inside a cell.
                if (index != -1 && jLOS.getCellBounds(index, index).contains(e.getPoint())) {
                    ((JCheckBox) jLOS.getModel().getElementAt(index)).doClick();
                    // Repaints the list, since the painted checkboxes do not repaint themselves
                    // when toggled.
                    jLOS.updateUI();
                }
            }
        });

        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 50, 5, 50));
        this.add(jTADescription, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jRBAll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        this.add(jRBCustom, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // Only this row has vertical weight, so the list takes all extra height; its 20-pixel left
        // inset indents it under the radio buttons.
        this.add(new JScrollPane(jLOS), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    }

    /**
     * Called from both radio buttons and from initData; while disabled, a box ignores doClick
     * because the button model drops presses.
     */
    private void osTypeChanged() {
        boolean selected = jRBCustom.isSelected();
        jLOS.setEnabled(selected);
        for (int i = 0; i < model.getSize(); i++) {
            ((JCheckBox) model.getElementAt(i)).setEnabled(selected);
        }
    }
}
