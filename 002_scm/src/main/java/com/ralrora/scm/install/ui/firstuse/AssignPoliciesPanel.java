/*
 * Builds the wizard page that shows which named policies a group gets and which client install
 * features it uses. Policy names are copied from the wizard's policy settings into one Vector per
 * policy type, and each Vector backs one combo box. The set...Name methods add or select names,
 * and the getters read the current selections back as a list or as a map keyed by type. The layout
 * is chosen once, at construction, from the inherit flag, the installation type and the wizard
 * type, so later changes to inheritance only enable or disable controls. Features start from
 * defaults and can be replaced through a dialog.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AssignPoliciesPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JComboBox<String> avBox = null;
    private JComboBox<String> fwBox = null;
    private JComboBox<String> hiBox = null;
    private JComboBox<String> hddBox = null;
    private JComboBox<String> luBox = null;
    private JComboBox<String> poBox = null;
    private JComboBox<String> idsBox = null;
    private JCheckBox inheritBox = null;
    private JButton featuresButton = null;
    /**
     * Created with the field because setAVName and enableAppropriate write its text and setupPanel
     * places it. It is the only on-screen AV name that follows later selections.
     */
    private JLabel avLabel = new JLabel();
    /**
     * Holds the client feature set returned by getInstallFeatures. setDefaultFeatures fills it
     * during construction, and each features dialog replaces it.
     */
    private ClientInstallationFeatures features = null;
    private String groupName;

    /**
     * initPolicyList replaces these initial Vectors before any box is built. The replacements
     * become the data of the matching combo boxes, so names that the set...Name methods add become
     * selectable there.
     */
    private Vector<String> avList = new Vector<>();
    private Vector<String> fwList = new Vector<>();
    private Vector<String> idsList = new Vector<>();
    private Vector<String> hddList = new Vector<>();
    private Vector<String> hiList = new Vector<>();
    private Vector<String> luList = new Vector<>();
    private Vector<String> poList = new Vector<>();

    public AssignPoliciesPanel(String _groupName, boolean inherit) {
        groupName = _groupName;
        // Must run before the boxes are created, since each box is built on a Vector this fills.
        initPolicyList();

        avBox = new JComboBox<>(avList);
        // With two or more names the second entry is preselected, so for ["A","B","C"] the box
        // shows "B". With one name the box stays on index 0, and with none nothing is selected.
        if (avList.size() > 1) {
            avBox.setSelectedIndex(1);
        }

        fwBox = new JComboBox<>(fwList);
        // For wizard type 1 the firewall box keeps its first entry. The same type also turns off
        // the firewall feature in setDefaultFeatures and hides the firewall rows in setupPanel.
        if (DMWizard.getWizardReference().getWizardType() != 1 && fwList.size() > 1) {
            fwBox.setSelectedIndex(1);
        }

        hiBox = new JComboBox<>(hiList);
        if (hiList.size() > 1) {
            hiBox.setSelectedIndex(1);
        }

        hddBox = new JComboBox<>(hddList);
        if (hddList.size() > 1) {
            hddBox.setSelectedIndex(1);
        }

        luBox = new JComboBox<>(luList);
        if (luList.size() > 1) {
            luBox.setSelectedIndex(1);
        }

        idsBox = new JComboBox<>(idsList);
        if (idsList.size() > 1) {
            idsBox.setSelectedIndex(1);
        }

        poBox = new JComboBox<>(poList);
        if (poList.size() > 1) {
            poBox.setSelectedIndex(1);
        }

        inheritBox = new JCheckBox(ConfigUtil.getRes("policyInherit"));
        inheritBox.setSelected(inherit);
        // Toggling inheritance only enables or disables controls through enableAppropriate; the
        // layout built by setupPanel is not rebuilt.
        inheritBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                enableAppropriate();

            }
        });
        featuresButton = new JButton(ConfigUtil.getRes("editFeatures"));
        featuresButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install",
                "FirstUseWizard.editFeatures", KeyEvent.VK_E));
        featuresButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog starts from the current feature set, and whatever getFeatures returns
                // after setVisible replaces it.
                FeaturesDialog fd = new FeaturesDialog(DMWizard.getWizardReference(), ConfigUtil.getRes("features"),
                        true);
                fd.setObject(features);
                fd.setVisible(true);
                features = fd.getFeatures();
            }
        });
        setDefaultFeatures();
        // The layout reads inheritBox and the box selections, so it must come after all the
        // controls above are set up.
        setupPanel();
    }

    /**
     * Copies each list from the wizard's policy settings into a new Vector. Names added later by
     * the set...Name methods therefore go into these Vectors and do not change the lists in the
     * settings.
     */
    public void initPolicyList() {
        avList = new Vector<>();
        fwList = new Vector<>();
        idsList = new Vector<>();
        hddList = new Vector<>();
        hiList = new Vector<>();
        luList = new Vector<>();
        poList = new Vector<>();

        avList.addAll(DMWizard.getWizardReference().getPolicySettings().getAVList());
        fwList.addAll(DMWizard.getWizardReference().getPolicySettings().getFWList());
        idsList.addAll(DMWizard.getWizardReference().getPolicySettings().getIDSList());
        hddList.addAll(DMWizard.getWizardReference().getPolicySettings().getHDDList());
        hiList.addAll(DMWizard.getWizardReference().getPolicySettings().getHIList());
        luList.addAll(DMWizard.getWizardReference().getPolicySettings().getLUList());
        poList.addAll(DMWizard.getWizardReference().getPolicySettings().getPOList());
    }

    /**
     * Builds a features panel only to produce a default feature object. All features are selected,
     * the firewall feature is enabled unless the wizard type is 1, and the two snap-in features
     * are turned off. The panel is then saved and its object read back through getObject.
     */
    public void setDefaultFeatures() {
        ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
        p.setAllSelected();
        p.setEnableFW(DMWizard.getWizardReference().getWizardType() != 1);
        p.setClientFeatureEnabled("OutlookSnapin", false);
        p.setClientFeatureEnabled("NotesSnapin", false);
        p.save();
        features = p.getObject();
    }

    public ClientInstallationFeatures getInstallFeatures() {
        return features;
    }

    public void enableAppropriate() {
        // Only the AV, firewall and HI boxes and the features button follow the inherit flag; the
        // HDD, LU, IDS and PO boxes keep their enabled state.
        boolean enable = !inheritBox.isSelected();

        avBox.setEnabled(enable);
        fwBox.setEnabled(enable);
        hiBox.setEnabled(enable);
        featuresButton.setEnabled(enable);

        // The installation type then overrides the flag. Type 0 locks AV and firewall to their
        // first entries, and type 1 locks HI to its first entry when the list has any names. So
        // with inheritance off and type 0, AV and firewall still end up disabled.
        if (DMWizard.getWizardReference().getInstallationType() == 0) {
            avBox.setEnabled(false);
            avBox.setSelectedIndex(0);
            fwBox.setEnabled(false);
            fwBox.setSelectedIndex(0);
        } else if (DMWizard.getWizardReference().getInstallationType() == 1) {
            hiBox.setEnabled(false);
            if (hiList.size() > 0) {
                hiBox.setSelectedIndex(0);
            }
        }

        // Keeps the displayed AV name in step with the box, including after the reset to index 0
        // above.
        avLabel.setText((String) avBox.getSelectedItem());

    }

    public void setInheritEnabled(boolean enabled) {
        inheritBox.setEnabled(enabled);
    }

    public boolean getInherit() {
        return inheritBox.isSelected();
    }

    public void setInherit(boolean selected) {
        inheritBox.setSelected(selected);
    }

    public void setPOName(String name) {
        // The missing name is added before selecting it because a non-editable JComboBox ignores
        // setSelectedItem for items not in its model. A name already present is not added again.
        if (!poList.contains(name)) {
            poList.add(name);
        }
        poBox.setSelectedItem(name);
    }

    public void setLUName(String name) {
        // Same add-then-select order as setPOName.
        if (!luList.contains(name)) {
            luList.add(name);
        }
        luBox.setSelectedItem(name);
    }

    public void setIDSName(String name) {
        if (!idsList.contains(name)) {
            idsList.add(name);
        }
        idsBox.setSelectedItem(name);
    }

    /**
     * Unlike the other setters, this one also updates avLabel, the AV name that setupPanel shows.
     */
    public void setAVName(String name) {
        if (!avList.contains(name)) {
            avList.add(name);
        }
        avBox.setSelectedItem(name);
        avLabel.setText(name);
    }

    public void setFWName(String name) {
        if (!fwList.contains(name)) {
            fwList.add(name);
        }
        fwBox.setSelectedItem(name);
    }

    public void setHIName(String name) {
        if (!hiList.contains(name)) {
            hiList.add(name);
        }
        hiBox.setSelectedItem(name);
    }

    /**
     * Returns names in a fixed order: AV, firewall, HI, HDD, LU, then PO only for wizard type 1,
     * then IDS. IDS is therefore at index 6 for type 1 and index 5 otherwise, so callers cannot
     * assume a fixed length. An entry is null for a box with no selection.
     */
    public List<String> getPolicyNames() {
        List<String> result = new ArrayList<>();
        result.add((String) avBox.getSelectedItem());
        result.add((String) fwBox.getSelectedItem());
        result.add((String) hiBox.getSelectedItem());
        result.add((String) hddBox.getSelectedItem());
        result.add((String) luBox.getSelectedItem());
        if (DMWizard.getWizardReference().getWizardType() == 1) {
            result.add((String) poBox.getSelectedItem());
        }
        result.add((String) idsBox.getSelectedItem());

        // Prints the group and its policies to standard output on every call.
        System.out.println("This assign Panel for group " + groupName + " has policies "
                + result.toString());
        return result;
    }

    /**
     * Same selections as getPolicyNames, but keyed so positions do not shift: AV 0, firewall 1,
     * IDS 2, HI 3, HDD 4, LU 5, and PO 6 only for wizard type 1. The keys are autoboxed Integers,
     * so lookups must use Integer values.
     */
    public Map<Object, String> getPolicyNamesMap() {
        Map<Object, String> result = new HashMap<>();

        // keys are the policy type codes
        result.put(0, (String) avBox.getSelectedItem());
        result.put(1, (String) fwBox.getSelectedItem());
        result.put(3, (String) hiBox.getSelectedItem());
        result.put(4, (String) hddBox.getSelectedItem());
        result.put(5, (String) luBox.getSelectedItem());
        if (DMWizard.getWizardReference().getWizardType() == 1) {
            result.put(6, (String) poBox.getSelectedItem());
        }
        result.put(2, (String) idsBox.getSelectedItem());

        return result;
    }

    /**
     * Runs once from the constructor and picks one of three layouts from the inherit flag at that
     * moment. Neither setInherit nor the checkbox rebuilds it.
     */
    private void setupPanel() {
        setLayout(new BorderLayout());
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        // This replaces the LINE_START anchor set two lines above, so the description is anchored
        // NORTH.
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(0, 5, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        JTextArea detailDesc = ConfigUtil.getDisplayArea();
        String msg = MessageFormat.format(ConfigUtil.getRes("groupDetails"), groupName);
        detailDesc.setText(msg);
        p.add(detailDesc, c);

        // Inherited with a true license check adds the inherited notice, a note heading and a note
        // statement in rows 1 to 3. Inherited otherwise shows only the notice, and not inherited
        // shows the policy names instead.
        if (inheritBox.isSelected() && Main.retrieveLicenseType(false)) {
            c.insets = new Insets(5, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel(ConfigUtil.getRes("settingsInherited")), c);
            c.insets = new Insets(10, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 2;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel(ConfigUtil.getRes("Note")), c);

            c.insets = new Insets(11, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 3;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel(ConfigUtil.getRes("NoteStatement")), c);

        } else if (inheritBox.isSelected()) {
            c.insets = new Insets(5, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel(ConfigUtil.getRes("settingsInherited")), c);
        } else {
            // AV and firewall rows appear for every installation type except 0, which matches
            // enableAppropriate locking those boxes for type 0.
            if (DMWizard.getWizardReference().getInstallationType() != 0) {
                c.insets = new Insets(15, 5, 0, 0);
                c.gridx = 0;
                c.gridy = 3;
                p.add(ConfigUtil.getBigLabel(ConfigUtil.getRes("policyAV")), c);
                c.insets = new Insets(5, 15, 0, 0);
                c.gridx = 0;
                c.gridy = 4;
                p.add(avLabel, c);
                if (DMWizard.getWizardReference().getWizardType() != 1) {
                    c.insets = new Insets(15, 5, 0, 0);
                    c.gridx = 0;
                    c.gridy = 5;
                    p.add(ConfigUtil.getBigLabel(ConfigUtil.getRes("policyFW")), c);
                    c.insets = new Insets(5, 15, 0, 0);
                    c.gridx = 0;
                    c.gridy = 6;
                    // This label holds the firewall selection as it was at construction; unlike
                    // avLabel, it does not follow later setFWName calls.
                    p.add(ConfigUtil.getBigLabel((String) fwBox.getSelectedItem()), c);
                }
            }
            // HI rows are skipped for installation type 1, where enableAppropriate locks the HI
            // box, and when there are no HI names.
            if (DMWizard.getWizardReference().getInstallationType() != 1 && hiList.size() > 0) {
                c.insets = new Insets(15, 5, 0, 0);
                c.gridx = 0;
                c.gridy = 7;
                p.add(ConfigUtil.getBigLabel(ConfigUtil.getRes("policyHI")), c);
                c.insets = new Insets(5, 15, 0, 0);
                c.gridx = 0;
                c.gridy = 8;
                p.add(ConfigUtil.getBigLabel((String) hiBox.getSelectedItem()), c);
            }
        }
        // Nesting at NORTH inside WEST keeps the grid at its preferred size in the top-left corner
        // instead of stretching it.
        JPanel result = new JPanel(new BorderLayout());
        result.add(p, BorderLayout.NORTH);

        add(result, BorderLayout.WEST);
    }

}
