/*
 * Implements a modal dialog that builds a list of file paths, each made from an optional
 * folder-prefix key and a typed file name. Pressing Add joins "%key%" with the trimmed text (no
 * prefix when the first combo entry is chosen), checks the result with isValidPath and
 * isDuplicatePath, and appends it to the list; Remove deletes the selected rows.
 * setIncludeFileList seeds the list, commit copies the list into includeFileList, and
 * getIncludeFileList returns that copy. The platform number set in the constructor controls case
 * sensitivity for duplicates, the text-field validator string, the error title key and the
 * handling of backslash-n sequences. A read-only shared policy disables the form and the OK
 * button.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Mac Auto-Protect File list.
 */
public class FileInclusionDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String AV_AP_PROP = "com.ralrora.scm.console.ui.policy.av.ap.avap";
    private JPanel customPathPanel;

    private JButton addButton;

    private JButton removeButton;

    private JComboBox<String> prefixComboBox;

    private JTextField fileNameTextBox;

    private JList<String> fileNameLstBox;

    JPanel newPanel;

    private List<String> includeFileList;
    
    /**
     * Passed to the file-name document's validator; it is "?*" for platforms other than 2 and
     * empty for platform 2.
     */
    private String excludeStringForPath = "?*";
    
    /**
     * False makes duplicate detection ignore case; platform 2 switches it to true.
     */
    private boolean isPathCaseSensitive = false;

    private String errorMsgTitle = "MacApFilePane.errorDlg.title";

	/**
	 * matches() must cover the whole text, so this matches any entry that contains "//" anywhere,
	 * e.g. "/a//b".
	 */
	private Pattern macFilePathPattern = Pattern.compile("(.*)(//)(.*)");
	
	private int platform = 2;

    /**
     * AP File List dialog constructor
     */
    public FileInclusionDialog(int platform) {
        super(Manager.getFrame(), MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.title.file"), true);
        this.platform = platform;
        // Must run before initialize, because getCustomPathPanel reads excludeStringForPath when
        // it creates the text field's document.
        setOSSpecificProperties(this.platform);
        initialize();
        UiUtilities.centerComponent(this);
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // All controls in newPanel are disabled and OK is turned off, so a read-only user can view
        // the list but cannot change or submit it.
        if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
            UIUtilities.setContainerStatus(newPanel, false);
            resetOKButton(false);
        }
    }
    
    /**
     * Only platform 2 changes anything; every other value keeps the field initializers (the "?*"
     * validator string, case-insensitive matching and the generic error title).
     */
    public void setOSSpecificProperties(int platform){
    	if(platform == 2){
    		excludeStringForPath = "";
    		isPathCaseSensitive = true;
    		errorMsgTitle = "MacApFilePane.errorDlg.title.mac";
    	}
    }

    private void initialize() {
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));

        JPanel headerPane = new AvTemplatePane(MSGRES.getString(AV_AP_PROP,
                "FileInclusionDialog.heading.label"), MSGRES.getString(AV_AP_PROP,
                "FileInclusionDialog.heading.desc"));

        newPanel.add(headerPane);
        newPanel.add(Box.createVerticalStrut(10));

        // The prefix combo, file field, list and Add/Remove buttons all come from this panel, and
        // the later methods depend on those fields being set here.
        newPanel.add(getCustomPathPanel());

        newPanel.add(Box.createVerticalStrut(10));

        cont.add(newPanel, BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);

        pack();

    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
	public String getContentSensitiveHelpToken() {
        return "mac_sesm_policies_dialog_av_auto_protect_files_include_exclude_file_list";
    }

    /**
     * Get the panel to select the custom file path to include/exclude file
     */
    protected JPanel getCustomPathPanel() {
        // One listener instance serves the Add button, the Remove button, the combo box and the
        // text document, and tells them apart by event source.
        CustomPathPanelEventListener evl = new CustomPathPanelEventListener();
        String[] values = ConstantValue.getMacDirKeys();
        prefixComboBox = new JComboBox<String>(values);
        prefixComboBox.addActionListener(evl);

        customPathPanel = new JPanel(new GridBagLayout());
        JLabel pLabel = new JLabel(MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.label.prefixVariable"));
        JLabel fLabel = new JLabel(MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.label.file"));

        if (fileNameTextBox == null)
            fileNameTextBox = new JTextField("", 20);
        // Each call gives the field a new restricted document with this validator, and the
        // listener is attached after setDocument so it watches the document that is actually in
        // use.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        doc.setValidator(excludeStringForPath, false);
        fileNameTextBox.setDocument(doc);
        fileNameTextBox.getDocument().addDocumentListener(evl);
        fileNameTextBox.putClientProperty("ajaxswing.textfield.documentListener", Boolean.TRUE);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 2;
        constraints.insets.left = 10;

        //	Row 1
        constraints.gridwidth = 1;
        constraints.gridy = 1;
        customPathPanel.add(pLabel, constraints);

        //	Row 2
        constraints.gridy = 2;
        customPathPanel.add(prefixComboBox, constraints);
        constraints.gridx = 1;
        constraints.insets.left = 5;
        customPathPanel.add(FolderPrefixGlossaryDialog
                .createFolderGlossaryButton(ConstantValue.getMacDirKeys()), constraints);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets.left = 10;
        customPathPanel.add(fLabel, constraints);
        constraints.gridy = 2;
        constraints.ipadx = 200;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        customPathPanel.add(fileNameTextBox, constraints);

        // gridx is still 2 here, so the two hint labels on rows 3 and 4 sit directly under the
        // file field.
        JLabel fLabel1 = new JLabel(MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.label.file1"));
        constraints.gridy = 3;
        customPathPanel.add(fLabel1, constraints);

        JLabel fLabel2 = new JLabel(MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.label.file2"));
        constraints.gridy = 4;
        customPathPanel.add(fLabel2, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 2;
        constraints.insets.left = 10;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        addButton = new JButton(MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.button.add"));
        addButton.addActionListener(evl);
        customPathPanel.add(addButton, constraints);

        // The casts to DefaultListModel elsewhere in this class rely on the list being created
        // with this model.
        fileNameLstBox = new JList<String>(new DefaultListModel<String>());
        fileNameLstBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scrollPane = new JScrollPane(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        UiUtilities.setupScrollPane(scrollPane, fileNameLstBox);
        scrollPane.setPreferredSize(new Dimension(600, 100));

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 3;
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 10;
        constraints.insets.left = 10;
        customPathPanel.add(scrollPane, constraints);

        // The Remove button reuses the list's constraints apart from these values, so it sits in
        // column 3 on the list's first row.
        constraints.gridx = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets.left = 10;
        constraints.insets.right = 5;
        removeButton = new JButton(MSGRES.getString(AV_AP_PROP, "FileInclusionDialog.button.remove"));
        removeButton.addActionListener(evl);
        customPathPanel.add(removeButton, constraints);

        return customPathPanel;

    }

    /**
     * Check whether the given string is one of the directory prefix keys.
     * @param str
     * @return true if the string is a directory prefix key
     */
    boolean inPrefixList(String str) {
        // Compares exactly and case-sensitively against getDirKeys.
        String[] values = ConstantValue.getDirKeys();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(str))
                return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    @Override
	protected boolean isValidate() {
        boolean isAtLeastOnePathSelected = false;
        // OK is accepted only when the list holds at least one entry; otherwise an error dialog is
        // shown and false is returned.
        if(fileNameLstBox.getModel().getSize() > 0) isAtLeastOnePathSelected = true;
        if (!isAtLeastOnePathSelected)
            showValidationError("FileInclusionDialog.errMsg.emptySelection");

        return isAtLeastOnePathSelected;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#commit()
     */
    @Override
	protected void commit() {

        // A new list is built on each commit, holding the entries in display order.
        includeFileList = new ArrayList<String>();
        DefaultListModel<String> dlm = (DefaultListModel<String>) fileNameLstBox.getModel();
        Enumeration<String> ele = dlm.elements();
        String obj = null;
        while (ele.hasMoreElements()) {
            obj = ele.nextElement();
            includeFileList.add(obj);
        }
    }
    
    /**
     * Get File name
     * @return trimmed file name text
     */
    private String getFileNameText(){
    	String fileName = fileNameTextBox.getText().trim();
    	// On non-Mac platforms, "\n" sequences are turned into "\N"
    	if ((platform != 2) && (fileName.contains("\\n"))) {
    		fileName = fileName.replace("\\n", "\\N");
        }
    	return fileName;    		
    } 
    
    /**
     * Enable/disable add button when file name/prefix are null
     */
    private void enableAddButtonInCustomPanel() {
        // Add is disabled only when the first combo entry is selected and the trimmed text is
        // blank; with any other prefix an empty field is allowed and adds just "%key%".
        if (prefixComboBox.getSelectedIndex() == 0 && getFileNameText().length()==0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }
    
    /**
     * Enable/disable remove button when list is empty/not empty
     */
    private void enableRemoveButtonInCustomPanel(){
    	if(fileNameLstBox.getModel().getSize() == 0)
    		removeButton.setEnabled(false);
    	else
    		removeButton.setEnabled(true);		
    }

    /**
     * Check for duplicate before adding file paths in the list
     * @param customPath
     * @return true if the path is already in the list
     */
    private boolean isDuplicatePath(String customPath) {
    	boolean result = false;
    	String path = null;
    	// Null or empty input is never reported as a duplicate and skips the scan.
    	if(customPath != null && customPath.length() > 0){
    		DefaultListModel<String> dlm = (DefaultListModel<String>) fileNameLstBox.getModel();
    		for(int cnt=0;cnt<dlm.getSize();cnt++) {
    			path = dlm.getElementAt(cnt);
    			// On platform 2 "%K%Foo" and "%K%foo" are distinct, while other platforms treat
    			// them as duplicates.
    			if(isPathCaseSensitive){
    				if(customPath.equals(path)) {
    					result = true;
        				break;
        			}    				
    			} else {
    				if(customPath.equalsIgnoreCase(path)){
    					result = true;
        				break;
        			}
    			}    		
    		}
		    // Reports the error itself, so callers only need to skip the add when this returns
		    // true.
		    if(result)
		    	showValidationError("FileInclusionDialog.errMsg.duplicatePath");    			 		
		 }
    	return result;
    }
    
    /**
     * Is valid selected path
     * @return true if the entered path is valid for the selected prefix
     */
    protected boolean isValidPath(){ 
    	// The "//" rule is checked first and applies whatever prefix is selected.
    	Matcher m = macFilePathPattern.matcher(getFileNameText());
    	if (m.matches()) {
    		showValidationError("FileInclusionDialog.errMsg.inValidPath");
    		return false;
    	} else if (ConstantValue.getMacDirKeysByIndex(0).equals(prefixComboBox.getSelectedItem())) {
    		if ((getFileNameText().trim()).charAt(0) != '/') {
    			showValidationError("FileInclusionDialog.errMsg.inValidPath");
        		return false;
    		}
        } else {// some prefix other than the first one
    		// With any other prefix the text may be empty but must not start with '/', e.g. "/a"
    		// is rejected while "a/b" becomes "%K%a/b".
    		if(!StringUtilities.isEmpty(getFileNameText()) && (getFileNameText().trim().charAt(0) == '/')) {
    			showValidationError("FileInclusionDialog.errMsg.inValidPath");
        		return false;
    		} 
    	}    	 
    	return true;
    }

    private void showValidationError(String errMsg) {
        // The title key comes from errorMsgTitle, so platform 2 uses its own title while the
        // message key is shared.
        JOptionPane.showMessageDialog(this, MSGRES.getString(AV_AP_PROP, errMsg),
                MSGRES.getString(AV_AP_PROP, errorMsgTitle), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Get list of include file paths
     * @return list of include file paths
     */
    public List<String> getIncludeFileList() {
        // Null until commit has run.
        return includeFileList;
    }

    /**
     * Set list of include file paths
     * @param includeFileList
     */
    public void setIncludeFileList(List<String> includeFileList) {
        // Entries are appended after anything already in the list, and a null or empty list adds
        // nothing.
        if(null != includeFileList && includeFileList.size() > 0){
        	DefaultListModel<String> dlm = (DefaultListModel<String>) fileNameLstBox.getModel();
        	for(String str:includeFileList){
        		dlm.addElement(str);
        	}
        }
        
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // In read-only mode it returns before the button refresh, leaving the buttons as they are.
        if (AdminACLUtils.isSharedPolicyReadOnly(context))
            return;

        enableAddButtonInCustomPanel();
        enableRemoveButtonInCustomPanel();
    }

    //----------------------------------------------------------------
    // CustomPathPanel listener
    //----------------------------------------------------------------

    private class CustomPathPanelEventListener implements ActionListener, DocumentListener {

        public void actionPerformed(ActionEvent e) {
            DefaultListModel<String> dlm = (DefaultListModel<String>) fileNameLstBox.getModel();
            if (e.getSource().equals(addButton)) {
                // The first combo entry adds no prefix; any other entry wraps its key in percent
                // signs ahead of the file text.
                String prefix = "";
            	if(prefixComboBox.getSelectedIndex() != 0)
            		prefix = "%" + prefixComboBox.getSelectedItem() + "%";             	            	
            	String finalStr = prefix + getFileNameText();
            	
            	// add only when path is valid and not duplicate
                if(isValidPath() && !isDuplicatePath(finalStr)) {
                	dlm.addElement(finalStr);
                	enableRemoveButtonInCustomPanel();
                }
            } else if (e.getSource().equals(removeButton)) {
            	// Selected values are copied to an array before removal, so removing from the
            	// model cannot change the items being looped over; removeElement drops the first
            	// equal entry.
            	List<String> selectedValues = fileNameLstBox.getSelectedValuesList();
            	Object[] selectedObjs = selectedValues.toArray(new String[selectedValues.size()]);
            	if(selectedObjs != null && selectedObjs.length > 0){
            		for(Object obj:selectedObjs)
            			dlm.removeElement(obj);
            	}
            	enableRemoveButtonInCustomPanel();
            } else if (e.getSource().equals(prefixComboBox)) {

                enableAddButtonInCustomPanel();
            }
        }

        /**
         * Plain-document attribute changes do not alter the text, so only inserts and removals
         * refresh the Add button.
         */
        public void changedUpdate(DocumentEvent e) {

        }

        public void insertUpdate(DocumentEvent e) {

            enableAddButtonInCustomPanel();
        }

        public void removeUpdate(DocumentEvent e) {

            enableAddButtonInCustomPanel();
        }
    }

}
