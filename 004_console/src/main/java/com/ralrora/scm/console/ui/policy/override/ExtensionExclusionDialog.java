/*
 * A modal dialog for editing one extension exclusion: a comma-separated list of file extensions
 * plus a security risk scan category. Each constructor sets gehExtension and scanCatObj, then
 * initialize builds the controls, and updateData splits the string into the list model and selects
 * the category. That order matters because listModel only exists once initialize has reached
 * getExtensionList. The user adds entries through the text field and removes selected rows.
 * isValidate joins the list back into gehExtension and checks its length, and
 * getExtensionExclusionUIObject pairs that string with the category chosen in the combo box.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SecurityRiskScanCategoryUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to manage (add, remove) extensions to add to ignore list
 */
public class ExtensionExclusionDialog extends DialogBase {

	private static final long serialVersionUID = 3688389337742222405L;

	/**
	 * Upper bound on the joined extension string checked in isValidate; the text field's document
	 * is given one less, 3999.
	 */
	private static final int	MAX_LENGTH			= 4000;
    
    
    /**
     * Characters handed to the text field's validator: space, angle brackets, comma, colon, slash,
     * pipe, dot, double quote and backslash. The comma here is the same character as
     * EXTENSION_SEPERATOR.
     */
    private static final String	EXCLUDE				= " <>,:/|.\"\\";

    /**
     * Bundle name passed as the first argument to every MSGRES.getString call in this dialog.
     */
    private static final String	GEH					= "com.ralrora.scm.console.ui.policy.override.override";

    private static final String		EXTENSION_SEPERATOR	= ",";
    private static final MessageResources MSGRES		= MessageResources.getInstance();

    JTextField					gehExtensionTextBox;
    
    /**
     * Comma-joined extensions: loaded by the edit constructors, left null by the new-exclusion
     * constructor, and rebuilt from the list by isValidate.
     */
    String gehExtension;

    /**
     * Only read by isValid when an entry is added, so assigning it after this() in the platform
     * constructors still takes effect.
     */
    private String platformType = "Windows"; // default

    private JPanel					extPanel;

    private JButton					addExtButton;

    private JButton					removeExtButton;

    private DefaultListModel<String> listModel;
    private JList<String>				extList;

    private JTextField			extField			= new JTextField(8);

    JLabel riskScanCatLabel = new JLabel(
    							MSGRES.getString(GEH, "ExtensionExclusionDialog.label.ScanCat"));
    
    JComboBox<SecurityRiskScanCategoryUIObject> gehScanCatComboBox
    		= new JComboBox<>(SecurityRiskScanCategoryUIObject.values());

    /**
     * Initial combo selection: the default category for a new exclusion, or the one decoded from
     * the existing object.
     */
    private SecurityRiskScanCategoryUIObject scanCatObj 
    	= SecurityRiskScanCategoryUIObject.DEFAULT_CATEGORY_UI_OBJECT;

    /**
     * Constructor for a new, editable exclusion
     */
    public ExtensionExclusionDialog() {
        super(	Manager.getFrame(),
        		MSGRES.getString(GEH, "ExtensionExclusionDialog.title"),
                true);
        initialize(false);
        updateData();
        pack();
        UiUtilities.centerComponent(this);
    }

    /**
     * Constructor for a new, editable exclusion on the given platform
     */
    public ExtensionExclusionDialog(String platformType) {
        // initialize and updateData have already run with the default platform here, but neither
        // of them reads platformType.
        this();
        this.platformType = platformType;
    }

    /**
     * Constructor for an existing exclusion, optionally read-only
     */
    public ExtensionExclusionDialog(ExtensionExclusionUIObject extUO, boolean isReadonly) {
        super(	Manager.getFrame(),
        		MSGRES.getString(GEH, "ExtensionExclusionDialog.titleEdit"),
                true);
        gehExtension = extUO.getExtensionExclusion();
        // Converts the stored integer categories into the matching combo entry, which updateData
        // then selects.
        scanCatObj = SecurityRiskScanCategoryUIObject.fromInteger(extUO.getGehScanCategories());
        initialize(isReadonly);
        updateData();
        pack();
        UiUtilities.centerComponent(this);
    }

    /**
     * Constructor for an existing exclusion on the given platform, optionally read-only
     */
    public ExtensionExclusionDialog(ExtensionExclusionUIObject extUO, boolean isReadonly, String platformType) {
        this(extUO, isReadonly);
        this.platformType = platformType;
    }

    public void updateControls() {
        // Enables removal only while at least one row is selected. The list's selection listener
        // calls this after every selection change.
        removeExtButton.setEnabled(extList.getSelectedValuesList().toArray().length > 0);
    }

    /**
     * Joins the entries with commas, then drops the trailing one. For example, [exe, dll] builds
     * "exe,dll," and returns "exe,dll". An empty list returns "" because the trimming step is
     * skipped.
     */
    public String generateExtensionString(List<String> list) {
        StringBuffer extString = new StringBuffer();
        int count = list.size();

        for (int i = 0; i < count; i++) {
            extString.append(list.get(i).toString()).append(EXTENSION_SEPERATOR);
        }
        String appendedString = extString.toString();

        if (count > 0) {
            /* remove the last , */
            appendedString = extString.substring(0, extString.length() - 1);
        }

        return appendedString;

    }

    /**
     * Fixed help key for this dialog.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_geh_override_add_sro_ext";
    }

    /**
     * Rebuilds gehExtension from every list entry before checking it, so getExtension and
     * getExtensionExclusionUIObject reflect the list only after this has run. It shows an error
     * and returns false for an empty list or a joined string over 4000 characters.
     */
    protected boolean isValidate() {
        gehExtension = generateExtensionString(getSelectedExtensionList());

        if (gehExtension.length() == 0) {
            JOptionPane.showMessageDialog(	this,
            								MSGRES.getString(	GEH,
                        									"ExtensionExclusionDialog.error.noActiveSelection"),
                        					MSGRES.getString(	GEH,
                        									"OverridePolicySelectDlg.error"),
                        					JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else if (gehExtension.length() > MAX_LENGTH) {
            JOptionPane
                    .showMessageDialog(	this,
                    					MSGRES.getString(GEH, "ExtensionExclusionDialog.error.maxLength"),
                    					MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    					JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void initialize(boolean isReadonly) {

        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        // Each entry is limited to MAX_LENGTH - 1 characters, but several entries joined with
        // commas can still exceed MAX_LENGTH, which isValidate catches.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_LENGTH - 1);
        doc.setValidator(EXCLUDE, false);
        extField.setDocument(doc);
        extField.addKeyListener(new extensionTextKeyListener());


        JPanel newPanel = new JPanel(new GridBagLayout());

        newPanel.add(new AvTemplatePane(MSGRES.getString(GEH, "ExtensionExclusionDialog.heading."
                + "label"),
                MSGRES.getString(GEH, "ExtensionExclusionDialog.heading.desc")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // getExtensionPanel creates listModel and extList as a side effect, so updateData must not
        // run before this line.
        newPanel.add(getExtensionPanel(),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        newPanel.add(riskScanCatLabel,
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        
        newPanel.add(gehScanCatComboBox,
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        cont.add(newPanel,
                BorderLayout.CENTER);
        cont.add(getButtonPanel(),
                BorderLayout.SOUTH);

        // In read-only mode the panel's controls get false passed to
        // UIUtilities.setContainerStatus, and false is passed to resetOKButton.
        if (isReadonly) {
            UIUtilities.setContainerStatus(newPanel, false);
            resetOKButton(false);
        }
    }

    private void updateData() {

    	// Clears the model first so the list shows only the entries parsed from gehExtension.
    	listModel.removeAllElements();

        List<String> activeList = convertExtStringToList(gehExtension);

        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i) != null) {
            	listModel.addElement(activeList.get(i));
            }
        }
        
        // Selects the category object itself, so the combo shows whatever fromInteger or the
        // default returned.
        this.gehScanCatComboBox.setSelectedItem(scanCatObj);
    }

    /**
     * Splits on commas and trims each token. StringTokenizer skips empty tokens, so "exe,,dll"
     * yields [exe, dll]. A token made only of spaces is still kept as "". Empty input gives an
     * empty list.
     */
    private static List<String> convertExtStringToList(String extString) {
        List<String> extList = new ArrayList<>();

        if (! StringUtilities.isEmpty(extString)) {
            StringTokenizer st = new StringTokenizer(extString, EXTENSION_SEPERATOR);
            while (st.hasMoreTokens()) {
                String ext = st.nextToken();
                extList.add(ext.trim());
            }
        }
        return extList;
    }

    /**
     * Built lazily along with listModel, so the first caller fixes the model used by updateData,
     * add, remove and validation.
     */
    private JList<String> getExtensionList() {
        if (extList == null) {
        	listModel = new DefaultListModel<>();
            extList = new JList<>(listModel);
            extList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateControls();
                }
            });
        }
        return extList;
    }

    /**
     * An entry must be non-blank after trimming, absent from the list and accepted by isValid.
     * Each failed check shows an error and leaves the list unchanged.
     */
    private void handleAddAction() {
        String newExt = extField.getText().trim();
        if (newExt.length() <= 0) {
            return;
        }
        // contains and isFound both compare with equals, so matching is case-sensitive: "EXE" is
        // accepted beside "exe".
        if (listModel.contains(newExt)) {
            JOptionPane.showMessageDialog(null, MSGRES.getString(GEH,
                    "ExtensionExclusionDialog.error.nodupext"), MSGRES.getString(GEH,
                    "ExtensionExclusionDialog.error.dupext"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (isFound(newExt)) {
            JOptionPane.showMessageDialog(null, MSGRES.getString(GEH,"ExtensionExclusionDialog.error.nodupext"),
								            MSGRES.getString(GEH,"ExtensionExclusionDialog.error.dupext"),
								            JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!isValid(newExt)) {
            JOptionPane.showMessageDialog(null, MSGRES.getString(GEH, "ExtensionExclusionDialog.error.noInvalidExt"),
            								MSGRES.getString(GEH, "ExtensionExclusionDialog.error.invalidExt"),
            								JOptionPane.ERROR_MESSAGE);
            return;
        }
        // New entries go to the top, so getSelectedExtensionList and the saved string list the
        // newest entries first.
        listModel.add(0, newExt);
        extField.setText("");

        // The field is now empty, so plain Swing disables Add until the key listener sees new
        // text. Under AjaxSwing the field is marked dirty on the client page instead.
        if ( ! AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            addExtButton.setEnabled(false);
        }
        else {
            ClientAgent caInstance = ClientAgent.getCurrentInstance();
            caInstance.getHTMLPage().setComponentDirty(extField, true);
        }
    }

    /**
     * Check if the ext is already exists the list.
     */
    private boolean isFound(String newExt) {
        // Copies the model into an array and scans it linearly with equals.
        String[] arExt = new String[listModel.size()];
        listModel.copyInto(arExt);

        for (int index = 0; index < arExt.length; index++) {
            if (newExt.equals(arExt[index])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a given ext is valid or not.
     */
	private boolean isValid(String newExt) {
		// On Windows a '*' is accepted only when its first occurrence is the last character. "ex*"
		// passes. "*x" fails because indexOf gives 0, not 1. "e*x*" fails because indexOf gives 1,
		// not 3. Other platforms accept any entry.
		if ("Windows".equals(platformType) && newExt.contains("*")
				&& (newExt.indexOf("*")!= newExt.length()-1)) {
			return false;
		}
        
		return true;
	}

    private JButton getAddButton() {
        if (addExtButton == null) {
            addExtButton = new JButton(MSGRES.getString(GEH, "ExtensionExclusionDialog.addButton"));
            addExtButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleAddAction();
                }
            });
        }
        return addExtButton;
    }

    private JButton getRemoveExtButton() {
        if (removeExtButton == null) {
            removeExtButton = new JButton(MSGRES.getString(GEH,
                    "ExtensionExclusionDialog.removeButton"));
            removeExtButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object[] selected = null;
                    // Removes every selected value. removeElement drops only the first matching
                    // entry in the model, and the resulting selection change re-runs
                    // updateControls.
                    selected = extList.getSelectedValuesList().toArray();
                    if (selected.length < 1) {
                        return;
                    }
                    for (int i = 0; i < selected.length; i++) {
                    	listModel.removeElement(selected[i]);
                    }
                }
            });
        }
        return removeExtButton;
    }

    private JPanel getExtensionPanel() {
        if (extPanel == null) {
            extPanel = new JPanel(new GridBagLayout());
            extPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,
                    5, 5, 5), BorderFactory.createTitledBorder(MSGRES.getString(GEH,
                                                                                "ExtensionExclusionDialog."
                                                                                        + "extPanel"
                                                                                        + ".title"))));

            JPanel contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));

            // JList with scroll bar
            JScrollPane jsp = new JScrollPane();
            UiUtilities.setupScrollPane(jsp, getExtensionList());
            jsp.setMinimumSize(new Dimension(250, 150));
            jsp.setPreferredSize(new Dimension(250, 150));
            contentPanel.add(jsp,
                    new GridBagConstraints(0, 0, 1, 2, 0.5, 1, GridBagConstraints.WEST,
                            GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

            contentPanel.add(getRemoveExtButton(),
                    new GridBagConstraints(1, 0, 1, 1, 0.25, 0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            // Matches the text field's width to the list's 250-pixel preferred width, keeping the
            // field's own preferred height.
            extField.setPreferredSize(new Dimension((int) jsp.getPreferredSize().getWidth(),
                    (int) extField.getPreferredSize().getHeight()));
            contentPanel.add(extField,
                    new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            contentPanel.add(getAddButton(),
                    new GridBagConstraints(1, 2, 1, 1, 0.25, 1, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            extPanel.add(contentPanel,
                    new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                            GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            UIUtilities.fitJComponent(new JButton[] { getRemoveExtButton(), getAddButton() });
        }

        // Runs on every call, not just the first build: Remove starts disabled until a row is
        // selected, and Add starts disabled outside AjaxSwing until text is typed.
        getRemoveExtButton().setEnabled(false);
        if ( ! AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            getAddButton().setEnabled(false);
        }

        return extPanel;
    }

	/**
	 * Returns every entry in the model, not only the selected rows, in list order and skipping
	 * repeats. For example, [exe, dll, exe] gives [exe, dll].
	 */
	private List<String> getSelectedExtensionList() {
        List<String> extList = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            Object o = listModel.getElementAt(i);
            if (!extList.contains(o)) {
                extList.add(listModel.getElementAt(i));
            }
        }

        return extList;

    }

    /**
     * Returns the value last set by an edit constructor or by isValidate, which is null for a new
     * exclusion before validation.
     */
    public String getExtension() {
        return gehExtension;
    }

    /**
     * The extension string is the one cached by isValidate, while the category is read live from
     * the combo box.
     */
    public ExtensionExclusionUIObject getExtensionExclusionUIObject() {
        return new ExtensionExclusionUIObject(gehExtension, 
        		((SecurityRiskScanCategoryUIObject)gehScanCatComboBox.getSelectedItem())
        			.getGehScanCategories());

    }

    /**
     * Plain-Swing counterpart to the disable in handleAddAction: Add is enabled whenever the field
     * holds any text, even spaces, which handleAddAction later ignores.
     */
    private class extensionTextKeyListener extends KeyAdapter {

        @Override
		public void keyReleased(KeyEvent e) {
            if (e.getSource() == extField) {
                if (extField.getText().length() > 0) {
                    addExtButton.setEnabled(true);
                } else {
                    addExtButton.setEnabled(false);
                }
            }
        }
    }
}
