/*
 * Builds one wizard step as a panel: a heading, a yes/no radio pair, and a single-selection list
 * of OS protection templates placed between them. The list is built on first access, during
 * initPanel(), from the operation domain's template library pool. If the pool, its reference or
 * the data lookup fails, the list falls back to the localized built-in names in TEMPLATES. The
 * entry type then chooses the path in isValidData(): an ObjInfoObject entry builds a policy from
 * its template id, while a String entry imports the built-in XML file at the same index. The
 * constructor must run initPanel() first, because isValidData() reads policyTemplateList directly.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibraryPool;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Wizard step that asks whether to protect computers' OS at the current location and which
 * protection template to use; isValidData() records the answer with LocationHandler.
 */
public class OSSecurityPanel extends JPanel {
    /**
     * Heading text; initPanel() sets it from the location name alone, and updateTitle() replaces
     * it with a version that also shows step numbers.
     */
    private String title;
    private JLabel headingLbl = new JLabel();
    private JPanel headrPanel = new JPanel();
    private JLabel label1 =
        new JLabel(
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "OSSecurityPanel.protectComputersOSInThisLocation"));
    private JRadioButton yesRdBtn =
        new JRadioButton(
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "OSSecurityPanel.yes"));
    private JRadioButton noRdBtn =
        new JRadioButton(
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "OSSecurityPanel.no"));
    private JLabel label2 =
        new JLabel(
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "OSSecurityPanel.OSProtectionTemplates"));
    /**
     * Both this field and policyTemplateList are created lazily by their getters, and the
     * constructor triggers that through initPanel().
     */
    private JScrollPane jScrollPane = null;
    private JList policyTemplateList = null;
    /**
     * Localized display names used as list entries whenever the library lookup gives nothing;
     * entry i pairs with TEMPLATES_FILE[i].
     */
    private final String[] TEMPLATES = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                          "OSSecurityPanel.hardenDesktop") }; //$NON-NLS-1$
	
    /**
     * Resource base names for the built-in templates. isValidData() adds ".xml" and imports the file
     * at the same index as the selected TEMPLATES entry.
     */
    private final String[] TEMPLATES_FILE = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
    										"OSSecurityPanel.osDesktop")}; //$NON-NLS-1$
    /**
     * Holds the policy made by the most recent createNewPolicy call.
     */
    private AppProtectionPolicyObject opObj;

    public OSSecurityPanel() {
        super();
        initPanel();
    }

    /**
     * Adds the components top to bottom in grid rows 0 to 5, then selects yes and wires the
     * enable/disable listeners.
     */
    private void initPanel() {
        setLayout(new GridBagLayout());

        headingLbl.setFont(new Font("Dialog", 1, 14));
        headingLbl.setForeground(Color.white);
        headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
        headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);
        // Reads the location name only once, at construction; updateTitle() must be called to show
        // a later name.
        Object arguments[] = { LocationHandler.getInstance().getLocName()};
        title =
            MessageFormat.format(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "OSSecurityPanel.OSProtectionFor0Step53"),
                arguments);
        headingLbl.setText(title);
        headrPanel.setLayout(new BorderLayout());
        headrPanel.setBackground(new Color(55, 65, 165));
        headrPanel.add(headingLbl, BorderLayout.WEST);
        // Rows: heading 0, question 1, yes 2, template label 3, list 4, no 5. The list sits under
        // "yes" because it only applies to that answer.
        add(headrPanel, getGridBagConstaint(0, 0));
        add(label1, getGridBagConstaint(0, 1));
        add(yesRdBtn, getGridBagConstaint(0, 2));
        add(label2, getGridBagConstaint(0, 3));
        add(getJScrollPane(), getGridBagConstaint(0, 4));
        add(noRdBtn, getGridBagConstaint(0, 5));
        // Yes starts selected, so the list starts enabled, and isValidData() demands a selection
        // unless the user switches to no.
        yesRdBtn.setSelected(true);
        //Group the radio button.
        ButtonGroup group = new ButtonGroup();
        group.add(yesRdBtn);
        group.add(noRdBtn);
        // Each listener only acts when its own button is the selected one. Together they keep the
        // label, scroll pane and list enabled only while yes is chosen.
        noRdBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (noRdBtn.isSelected()) {
                    label2.setEnabled(false);
                    jScrollPane.setEnabled(false);
                    getPolicyTemplatesList().setEnabled(false);
                }
            }
        });

       
        yesRdBtn.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 if (yesRdBtn.isSelected()) {
                     label2.setEnabled(true);
                    jScrollPane.setEnabled(true);
                    getPolicyTemplatesList().setEnabled(true);
                }
            }
        });
    }

    private JScrollPane getJScrollPane() {
        // The first call also creates the list through getPolicyTemplatesList(), which runs the
        // template lookup.
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setPreferredSize(new Dimension(100, 100));
            jScrollPane.setViewportView(getPolicyTemplatesList());
        }
        return jScrollPane;
    }

    /**
     * This method initializes policyTemplateList
     * 
     * @return javax.swing.JList
     */
    private JList getPolicyTemplatesList() {
        // The null check means the template lookup runs only once per panel; templates added later
        // are not picked up.
        if (policyTemplateList == null) {
            Vector templates = getTemplatesInfo();
            policyTemplateList = new JList(templates);
            policyTemplateList
                .getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return policyTemplateList;
    }

    /**
     * Returns either ObjInfoObject entries for the domain's template library, or the TEMPLATES
     * strings when no pool, no pool reference, or a ConsoleException stops the lookup.
     */
    private Vector getTemplatesInfo() {
        try {
            DataobjectManager dataManager = DataobjectManager.getInstance();
            OpAppProtTemplateLibraryPool pool =
                dataManager.getSemDomain(
                    dataManager.getLoginInformation().getOptDomainGUID())
                    .getObjectPool().getOptOpAppProtTemplateLibraryPool();
            if (pool == null) {
                // A String entry here makes isValidData() take the built-in file-import path instead
                // of the template-id path.
                return new Vector(Arrays.asList(TEMPLATES));
            }
            // The pool only points at the library; the library itself is fetched by this
            // reference's target id.
            ObjReference objRef = pool.getOptObjReference();
            if (objRef == null) {
                return new Vector(Arrays.asList(TEMPLATES));
            }
            OpAppProtTemplateLibrary library = dataManager.getOpAppProtTemplateLibrary(objRef.getTargetId());
            ArrayList ids = new ArrayList();
            // Gathers the target ids of every template reference so that their info can be fetched
            // in one batch call.
            Vector temps = library.getObjReference();
            for (int i = 0; i < temps.size(); i++) {
                objRef = (ObjReference) temps.get(i);
                ids.add(objRef.getTargetId());
            }
            Map infoMap = dataManager.getMutipleObjectInfo(ids);
            // Entries follow the map's value iteration order, not the order of the library's
            // references.
            temps = new Vector();
            for (Iterator iterator = infoMap.values().iterator(); iterator.hasNext();) {
                ObjInfo object = (ObjInfo) iterator.next();
                // 63 is the object type of an OS protection template
                temps.add(new ObjInfoObject(63, object));
            }
            return temps;
        } catch (ConsoleException e) {
            // A lookup failure is only printed; control falls through to the built-in list below.
            e.printStackTrace();
        }
        return new Vector(Arrays.asList(TEMPLATES));
    }

    /**
     * @param noOfLocations current step number shown in the title
     * @param noOfUnprotectedComps total step count shown in the title
     */
    public void updateTitle(int noOfLocations, int noOfUnprotectedComps) {
        String name = LocationHandler.getInstance().getLocName();
        // Names longer than 13 characters keep 10 and gain "...", so "Headquarters-East" (17)
        // becomes "Headquarte..." (13).
        if(name.length() > 13) {
        	name = name.substring(0, 10) + "..."; //$NON-NLS-1$
        }
        Object args[] = {name,
                            Integer.toString(noOfLocations),
                            Integer.toString(noOfUnprotectedComps)};
        title =
            MessageFormat.format(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "OSSecurityPanel.OSProtectionPolicyFor0Step12"),
                args);
        headingLbl.setText(title);
        // Refreshes the label's UI delegate after its text changes.
        headingLbl.updateUI();
    }

    /**
     * Returns false only when yes is chosen with no template selected. Every other path, including
     * an import that throws, records the answer with LocationHandler and returns true.
     */
    public boolean isValidData() {
        AppProtectionPolicyObject appPolicy = null;
        if (yesRdBtn.isSelected()) {
            if (policyTemplateList.getSelectedIndex() == -1) {
                JOptionPane.showMessageDialog(Manager.frame, 
                							  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                								      								   "OSSecurityPanel.pleaseSelectOSProtectionTemplate"), //$NON-NLS-1$
                								      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                								      								   "OSSecurityPanel.error"), //$NON-NLS-1$
                								      JOptionPane.ERROR_MESSAGE);
                return false;
            }
			
			// Used only on the String path, to pick the TEMPLATES_FILE entry at the same position
			// as the chosen name.
			int index = policyTemplateList.getSelectedIndex();
			Object obj = policyTemplateList.getSelectedValue();
			// A library template: build a fresh policy with no applied policy array, add the
			// template id at the NORMAL block level, and name the policy after the template.
			if(obj instanceof ObjInfoObject) {
                ObjInfoObject objInfo = (ObjInfoObject)obj;
				appPolicy = new AppProtectionPolicyObject();
				appPolicy.createNewAppProtectionPolicy(null);
				appPolicy.addTemplate(objInfo.getId(), OpAppProtBlockEntity.NORMAL);
                appPolicy.setName(objInfo.getName());
            }
            else {
                // A built-in entry: the selected display name and TEMPLATES_FILE share an index,
                // so index 0 maps to TEMPLATES_FILE[0] plus ".xml".
                String policyName = TEMPLATES_FILE[index];
				System.out.println(policyName);
                try {
                    // The imported policy is renamed to the selected display name. It is not
                    // assigned to appPolicy, so appPolicy stays null on this path.
                    OpAppProtectionPolicyHandler.getInstance().importFile(policyName + ".xml").setName((String)obj);
                } catch (ClassCastException e) {
                    JOptionPane.showMessageDialog(Manager.frame, 
                                                                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                                                           "OSSecurityPanel.failedToImportThePolicy")); //$NON-NLS-1$
                } catch (ConsoleException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(Manager.frame,
                                                  e.getMessage() ,
                                                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                								                           "OSSecurityPanel.error"), //$NON-NLS-1$
                		                          JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // Stores the yes/no answer with the policy built above; the policy is null when no is
        // selected or the built-in import path was taken.
        LocationHandler.getInstance().setOSSecurity(yesRdBtn.isSelected(), appPolicy);
        return true;
    }
    
    public PolicyInt createNewPolicy() {
        // Same as passing no applied policy array.
        return createNewPolicy(null);
    }

    public PolicyInt createNewPolicy(AppliedPolicyArray appliedPolicyArray) {
        // Each call replaces opObj with a new object and returns that same object.
        opObj = new AppProtectionPolicyObject();
        opObj.createNewAppProtectionPolicy(appliedPolicyArray);
        return opObj;
    }

    /**
     * Gives each row a constraint anchored west and filling both ways. Defaults are insets top 10,
     * left 8, bottom 2, right 2, with RELATIVE width. For example, (0,0) gives the heading insets
     * 0/2/2/2, REMAINDER width and weightx 0.5, while (0,3) and (0,4) indent the template label
     * and list with left 25.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        int top = 10, left = 8, right = 2, bottom = 2;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        if (x == 0 && y == 0) {
            top = 0;
            left = 2;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.5;
        }
        if (y == 3 || y == 4) {
            left = 25;
        }
        gbc.insets = new Insets(top, left, bottom, right);
        return gbc;
    }
}
