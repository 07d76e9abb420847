/*
 * Lets the user choose how to add a Host Integrity requirement. The user picks an OS client type
 * from a combo box, then picks a predefined type, a custom requirement or a template from a list
 * whose contents depend on that client type. Each list selection shows a matching card of help
 * text and renames the edited requirement to the first free "<type> N" name, so setObject must
 * supply the requirement and its owner before the user touches either control. commit then opens
 * the custom, predefined or template dialog for the chosen entry and records the client type,
 * template flag, rule set and OK state, which the caller reads through the getters.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryObject;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryPool;
import com.ralrora.scm.console.ui.policy.hi.customized.CustomRequirementDlg;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedRequirementDlg;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedType;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddRequirementDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    private static final MessageResources MRS = MessageResources.getInstance();

    /**
     * Requirement being added, set by setObject. The list handlers rename it in place and commit
     * configures it.
     */
    private HiRequirementObject reqObj;

    /**
     * Host Integrity policy that owns the requirement. It decides whether a generated name is
     * accepted and is passed on to the sub-dialogs.
     */
    private HostIntegrityObject hiObj;

    private JPanel textPanel = null;

    private JComboBox<HiPredefinedType> clientTypeCmbBox = null;

    /**
     * One model reused for the whole dialog: updateReqListModel empties and refills it on every
     * client type change instead of creating a new one.
     */
    private DefaultListModel<PredefinedType> listModel;

    private JList<PredefinedType> reqTypeList;

    /**
     * Written by commit in every branch from the combo box's current value, so it reflects the
     * type selected when the user confirmed.
     */
    private String addRequiementClientType;

    /**
     * True only after commit took the template branch; the custom and predefined branches set it
     * back to false.
     */
    private boolean isAddFromTemplate;

    /**
     * Rule set from the template dialog. commit resets it to null for the custom and predefined
     * branches.
     */
    private Hashtable<String, ConfigObject> addRuleSet;

    public AddRequirementDlg(JFrame frame, String title, boolean modal) {
        super(frame,title,modal);
        initialize();               
    }
    
    /**
     * Parents the dialog to Manager.getFrame(), the same frame the no-argument constructor uses.
     */
    public AddRequirementDlg(JDialog owner, String title, boolean modal) {
        super(Manager.getFrame(),title,modal);
        initialize();               
    }


    public AddRequirementDlg() {
        super(Manager.getFrame(), "", true);
        initialize();
    }

    /**
     * Field initializers, including infoTexts, have already run before the constructor body calls
     * this, so the text cards can read them. pack then sizes the dialog to its content before
     * centring.
     */
    private void initialize() {
        this.setContentPane(getJContentPane());
        pack();
        UiUtilities.centerComponent(this);
    }

    /**
     * Get client type for new requirement
     */
    public String getAddRequiementClientType() {
        return addRequiementClientType;
    }

    /**
     * true if added from template
     */
    public boolean isAddFromTemplate() {
        return isAddFromTemplate;
    }

    /**
     * return the add requirement set
     * @return the add ruleSet, if not add template, return null
     */
    public Hashtable<String, ConfigObject> getAddRuleSet() {
        // Hashtable.clone is shallow: the caller gets its own table, but the ConfigObject values
        // are shared with this dialog.
        return (addRuleSet == null) ? null
                : (Hashtable<String, ConfigObject>)addRuleSet.clone();
    }

    /**
     * This method initializes jContentPane
     */
    private JPanel getJContentPane() {
        JPanel jContentPane = new JPanel();
        jContentPane.setLayout(new BorderLayout());
        jContentPane.add(getJPanel(), BorderLayout.CENTER);
        jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        return jContentPane;
    }

    private JPanel getTopDescriptionPane() {
        JPanel ret = new JPanel();
        ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));

        JLabel label = new JLabel(getString("AddRequirementDlg.Label.AddHIPolicy"));
        label.setFont(UIFontUtilities.BOLD_FONT);
        ret.add(label);

        DescriptionTextArea descArea = new DescriptionTextArea(getString("AddRequirementDlg.Label.AddHIPolicyDescription"), 50);

        ret.add(descArea);

        return ret;
    }

    /**
     * Grid rows: 0 is the description across four columns, 1 to 3 hold the OS label, the client
     * type combo and the name label. Rows 4 to 7 put the type list (columns 0-1) beside the
     * help-text cards (columns 2-3), and row 8 holds an empty filler panel.
     */
    private JPanel getJPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        //add description first
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 4;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(10, 10, 0, 10); //top left bottom right
        jPanel.add(getTopDescriptionPane(), cons);

        //begin to add ostype label
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 1;
        cons.gridwidth = 2;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(10, 10, 0, 10); //top left bottom right

        JLabel label = new JLabel();
        label.setText(getString("AddRequirementDlg.Label.OSType"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        jPanel.add(label, cons);

        //begin to add clienttypecombox
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridheight = 1;
        cons.gridwidth = 2;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(5, 10, 0, 10); //top left bottom right
        // The combo box must exist before getReqTypeList runs below, because filling the list
        // calls getClientTypeStr, which reads clientTypeCmbBox with no null check.
        jPanel.add(getClientTypeCmbBox(), cons);

        //begin to show name label

        cons.gridx = 0;
        cons.gridy = 3;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(10, 10, 0, 10); //top left bottom right

        label = new JLabel();
        label.setText(getString("AddRequirementDlg.label.ReqName"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        jPanel.add(label, cons);

        //begin to add type list

        cons.gridx = 0;
        cons.gridy = 4;
        cons.gridheight = 4;
        cons.gridwidth = 2;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        // The list and the help-text cards share extra width 0.6 to 0.4.
        cons.weightx = 0.6;
        cons.weighty = 0.0;
        cons.insets = new Insets(5, 10, 60, 10); //top left bottom right

        // The list is built before the text panel, so the selection made while it first fills its
        // model reaches typeListItemChanged while textPanel is still null. The handler then
        // returns early, before any reqObj exists to rename.
        JScrollPane ps = new JScrollPane(getReqTypeList());
        ps.setPreferredSize(new Dimension(200, 120));
        ps.setMinimumSize(new Dimension(200, 120));
        jPanel.add(ps, cons);

        //begin to add panel text
        cons.gridx = 2;
        cons.gridy = 4;
        cons.gridheight = 4;
        cons.gridwidth = 2;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.weightx = 0.4;
        cons.weighty = 0.0;
        cons.insets = new Insets(5, 10, 0, 10); //top left bottom right

        jPanel.add(getRequirementTextPanel(), cons);

        //begin to add the empty panel
        cons.gridx = 0;
        cons.gridy = 8;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.0;
        // This is the only cell with vertical weight, so the empty panel takes all spare height
        // and keeps the controls above it at the top.
        cons.weighty = 1.0;
        cons.insets = new Insets(10, 10, 20, 10);//top left bottom right

        JPanel nullPanel = new JPanel();
        jPanel.add(nullPanel, cons);

        return jPanel;
    }

    private JComboBox<HiPredefinedType> getClientTypeCmbBox() {
        if (clientTypeCmbBox == null) {
            clientTypeCmbBox = new JComboBox<HiPredefinedType>();

            clientTypeCmbBox.setModel(new DefaultComboBoxModel<HiPredefinedType>(PredefinedType.getHi14PlusOsTypes()));
            // The first entry is selected before the listener is attached, so updateReqListModel
            // is not called before the list and its model exist.
            clientTypeCmbBox.setSelectedIndex(0);
            clientTypeCmbBox.setEnabled(true);
            clientTypeCmbBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each action event rebuilds the list for the new client type and resets its
                    // selection to the first entry, which renames reqObj.
                    updateReqListModel(AddRequirementDlg.this.getClientTypeStr());
                }
            });

            Dimension d = clientTypeCmbBox.getPreferredSize();
            // Width is pinned to 200 pixels while the combo keeps its natural height.
            clientTypeCmbBox.setPreferredSize(new Dimension(200, d.height));
            clientTypeCmbBox.setMinimumSize(new Dimension(200, d.height));
        }

        return clientTypeCmbBox;
    }

    /**
     * The rebuilt model holds the predefined entries for the client type, then the custom entry
     * (type 0), then the template entry (type 7). Both commit and setNameField switch on those
     * type codes, and updatePanel's index arithmetic relies on this order.
     */
    private void updateReqListModel(String clientTypeStr) {
        PredefinedType[] contents = null;

        // Clearing the model drops the selection; the resulting event has no selected value, so
        // typeListItemChanged returns early.
        listModel.removeAllElements();

        // Case-insensitive match on the client type value. Any other value, including null, gets
        // the full predefined list.
        if ("Mac".equalsIgnoreCase(clientTypeStr))
        contents = PredefinedType.getLINUX_MAC_TYPES();
        else
            contents = PredefinedType.getTYPES();

        for (int i = 0; i < contents.length; i++)
            listModel.addElement(contents[i]);

        PredefinedType cusomType = new PredefinedType(
                getString("AddRequirementDlg.TypeCustomRequirement"),
                0);

        PredefinedType templateType = new PredefinedType(
                getString("AddRequirementDlg.TypeTemplate")
                , 7);

        listModel.addElement(cusomType);
        listModel.addElement(templateType);

        // JList.setModel clears the selection, and the model always holds at least the custom and
        // template entries. So selecting index 0 always fires a change that shows the card and
        // renames the requirement.
        reqTypeList.setModel(listModel);
        reqTypeList.setSelectedIndex(0);
    }

    /**
     * Created once with single selection; every selection change goes through typeListItemChanged.
     */
    private JList<PredefinedType> getReqTypeList() {
        if (reqTypeList == null) {

        listModel = new DefaultListModel<PredefinedType>();
        reqTypeList=new JList<PredefinedType>();
        reqTypeList.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        reqTypeList.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        typeListItemChanged();
                    }
                });
            reqTypeList.setSize(500, 100);
            updateReqListModel(getClientTypeStr());
        }

        return reqTypeList;
    }

    /**
     * @return string
     */
    private String getClientTypeStr() {
        // Depends on the combo box already existing and holding a selection; the combo box is
        // given index 0 when it is created.
        HiPredefinedType clientType = (HiPredefinedType) clientTypeCmbBox.getSelectedItem();

        return clientType.getValue();
    }

    /**
     * Builds seven cards keyed by entry name. The custom entry gets infoTexts[0], the predefined
     * types from getTYPESByIndex(0) to (4) get infoTexts[1] to [5], and the template entry gets
     * infoTexts[6].
     */
    private JPanel getRequirementTextPanel() {
        if (textPanel == null) {
            textPanel = new JPanel();
            textPanel.setLayout(new CardLayout());
            textPanel.add(new RequirementTextPanel(infoTexts[0])
            , getString("AddRequirementDlg.TypeCustomRequirement"));

            // i runs from 1 to 5 so that infoTexts[i] pairs with predefined index i - 1. The text
            // at index 0 belongs to the custom card.
            for (int i = 1; i < 6; i++)
                textPanel.add(new RequirementTextPanel(infoTexts[i])
                , PredefinedType.getTYPESByIndex(i - 1).getName());

            textPanel.add(new RequirementTextPanel(infoTexts[6])
                          , getString("AddRequirementDlg.TypeTemplate"));
        }

        return textPanel;
    }

    /**
     * The guards cover the call made during construction (textPanel still null) and the
     * empty-selection event that follows clearing the model.
     */
    private void typeListItemChanged() {
        if (reqTypeList == null || textPanel == null)
            return;

        PredefinedType type = reqTypeList.getSelectedValue();

        if (type == null)
            return;

        CardLayout card = (CardLayout)textPanel.getLayout();
        // CardLayout.show does nothing for a name that has no card, so such an entry leaves the
        // previous help text showing.
        card.show(textPanel, type.getName());

        setNameField();
    }

    /**
     * The template entry (type 7) keeps the current name; every other entry names the requirement
     * after its toString text.
     */
    private void setNameField() {
        PredefinedType selected = reqTypeList.getSelectedValue();
        if (7 == selected.getType()) {
            return;
        }
        String reqType = selected.toString();
        String reqName = getRequirementName(reqType);
        reqObj.setName(reqName);
    }

    /**
     * Get a name that is not used by the Host Integrity object.
     */
    private String getRequirementName(String reqType) {
        String name;

        // Counting starts at 1. For example, if hiObj rejects "T 1" and "T 2", the loop stops at
        // count 3 and returns "T 3". reqObj is passed with each candidate to checkRequirementName.
        int count = 1;
        name = reqType + " " + count;
        while (!hiObj.checkRequirementName(name, reqObj)) {
            count++;
            name = reqType + " " + count;
        }

        return name;
    }

    /**
     * Set the object and update the panel.
     */
    public void setObject(HiRequirementObject newReq, HostIntegrityObject hiObj) {
        this.reqObj = newReq;
        this.hiObj = hiObj;

        // Selects the initial list entry for this requirement, which also names it unless it is a
        // custom one.
        updatePanel();
    }

    private void updatePanel() {
        // A custom requirement selects the custom entry, which is second to last; the last row is
        // the template entry (type 7).
        if (reqObj.isCustomRequirement())
            reqTypeList.setSelectedIndex(listModel.getSize() - 2);
        else {
            reqTypeList.setSelectedIndex(0); //will update the text panel.
            // setSelectedIndex fires no change when index 0 is already selected, so the handler is
            // called directly to show the card and assign the name.
            typeListItemChanged();
        }
    }

    @Override
    protected void commit() {
        // The client type is written to reqObj before branching, so it is stored whichever
        // sub-dialog runs.
        try {
            PredefinedType selected = reqTypeList.getSelectedValue();
            int selectType = selected.getType();
            String clientTypeStr = getClientTypeStr();

            reqObj.setOsTypeString(clientTypeStr);

            switch (selectType) {
            // Custom entry: converts reqObj to a custom requirement if needed and opens the custom
            // editor. isOk is taken from that dialog once setVisible returns.
            case 0:

                CustomRequirementDlg dlg = new CustomRequirementDlg(Manager.getFrame());

                if (!reqObj.isCustomRequirement())
                    reqObj.setCustomRequirement();

                dlg.setObject(reqObj, hiObj);

                dlg.setVisible(true);

                isAddFromTemplate = false;
                addRequiementClientType = clientTypeStr;
                addRuleSet = null;
                isOk = dlg.isOk();
                break;
            // Template entry: addFromHiOnlineUpdating sets addRuleSet and isOk only when a
            // template library is found; otherwise both keep their previous values.
            case 7:
                isAddFromTemplate = true;
                addRequiementClientType = clientTypeStr;

                addFromHiOnlineUpdating();
                break;
            default:
                // Any other entry is a predefined type. It is attached to reqObj, and isOk is read
                // from PredefinedRequirementDlg right after that dialog is constructed.
                reqObj.setPredefinedCallObj(selected);

                PredefinedRequirementDlg diag = new PredefinedRequirementDlg(reqObj,hiObj,false);

                isAddFromTemplate = false;
                addRequiementClientType = clientTypeStr;
                addRuleSet = null;

                isOk = diag.isOk();
                break;
            }
        } catch (ConsoleException ex) {
            // The exception message is shown in an error box, then the main frame is switched to
            // its login panel.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    getString("PredefinedRequirementDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Shows an error message when no template library is found for the client type, including when
     * the lookup failed. Otherwise it takes the added rule set and OK state from
     * HIOnlineUpdatingDlg once its constructor returns.
     */
    private void addFromHiOnlineUpdating() {
        HostIntegrityTemplateLibraryObject templateLibObj = this.getExistingTemplate();
        if (null == templateLibObj) {
            MultiLineLabel multiL = new MultiLineLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.noExistingHiTemplateLib"));

            JOptionPane.showMessageDialog(Manager.getFrame(), multiL,
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
        } else {
            HIOnlineUpdatingDlg dlg = new HIOnlineUpdatingDlg(templateLibObj);

            this.addRuleSet = dlg.getAddedRuleSet();
            this.isOk = dlg.isOk();
        }
    }

    private HostIntegrityTemplateLibraryObject getExistingTemplate() {
        // The online handler's import data is removed before every lookup, even one that then
        // fails.
        HIOnlineHandler.getInstance().removeimportData();

        try {
            // Find the imported online hi template library for the selected client type.
            HostIntegrityTemplateLibraryPool templatePool =
                HostIntegrityTemplateLibraryPool.getHiReqTemplateLibraryPool();

            return templatePool.getHiTemplateLibraryObj(this.getClientTypeStr());
        } catch (ConsoleException ex) {
            // A failed lookup is logged and reported as null, which the caller handles the same
            // way as a missing library.
            LoggerUtilities.logException(ex);
            return null;
        }
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hi_requirements_add_new_requirement";
    }

    /**
     * Help texts used by getRequirementTextPanel: index 0 for the custom card, 1 to 5 for the
     * predefined cards, 6 for the template card.
     */
    String infoTexts[] = new String[]{
        getString("AddRequirementDlg.InfoCustomReq"),
        getString("AddRequirementDlg.InfoAVReq"),
        getString("AddRequirementDlg.InfoASReq"),
        getString("AddRequirementDlg.InfoFWReq"),
        getString("AddRequirementDlg.InfoPatchReq"),
        getString("AddRequirementDlg.InfoSPReq"),
        getString("AddRequirementDlg.InfoHITemplate")};

    /**
     * Read-only, word-wrapping text card. It has a fixed 240x180 preferred and minimum size, so
     * every card in the CardLayout asks for the same space.
     */
    private static class RequirementTextPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private JTextArea jTextArea = null;
        private String displayString;

        public RequirementTextPanel(String text) {
            super();
            initialize();
            setDisplayString(text);
        }

        public void setDisplayString(String text) {
            displayString = text;
            jTextArea.setText(displayString);
        }

        private void initialize() {
            setLayout(new BorderLayout());

            if (jTextArea == null) {
                jTextArea = new JTextArea();
                jTextArea.setEditable(false);
                jTextArea.setOpaque(false);
                jTextArea.setLineWrap(true);
                jTextArea.setWrapStyleWord(true);

                setAlignmentX(0.0f);
                add(jTextArea, BorderLayout.CENTER);
            }

            setPreferredSize(new Dimension(240, 180));
            setMinimumSize(new Dimension(240, 180));
        }
    }

    /**
     * Every text in this dialog comes from the com.ralrora.scm.console.ui.policy.hi.hi bundle
     * through this lookup.
     */
    private String getString(String key) {
        return MRS.getString("com.ralrora.scm.console.ui.policy.hi.hi", key);
    }
}
