/*
 * Modal dialog for editing a list of file-extension patterns made of letters, digits and '?'.
 * Callers exchange the list as Extension objects. getContentPanel builds the list, a text field
 * with add and remove buttons, and three preset buttons, and must run before setObject. setObject
 * fills the list from the given extensions, or from DEFAULT_EXTS when that list is null or empty.
 * Every edit changes only the DefaultListModel. getObject builds a new Extension list from the
 * model, so the shown code only reads the list passed to setObject. isValidate refuses an empty
 * list.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

// A file type selection dialog, used for adding/removing extensions on the selected list.
public class ExtSelectDialog extends AvDialogBase {
    private static final long serialVersionUID = 1L;
	/**
	 * The starting content of the list: loaded when the list is built, when setObject gets null or
	 * an empty list, and by the defaults button.
	 */
	private static final String[] DEFAULT_EXTS = new String[]{"386",
													 "ACCD?",
													 "ACM",
													 "ACV",
													 "ADT",
													 "AX",
													 "BAT",
													 "BIN",
													 "BTM",
													 "CLA",
													 "CMD",
													 "COM",
													 "CPL",
													 "CSC",
													 "CSH",
													 "DLL",
													 "DOC",
													 "DOC?",
													 "DOT",
													 "DOT?",
													 "DRV",
													 "EXE",
													 "HLP",
													 "HTA",
													 "HTM",
													 "HTML",
													 "HTT",
													 "INF",
													 "INI",
													 "JPEG",
													 "JPG",
													 "JS",
													 "JSE",
													 "JTD",
													 "MDB",
													 "MP?",
													 "MSO",
													 "OBD",
													 "OBT",
													 "OCX",
													 "OV?",
													 "PART",
													 "PDF",
													 "PIF",
													 "PL",
													 "PM",
													 "POT",
													 "POT?",
													 "PP?",
													 "PP??",
													 "RTF",
													 "SCR",
													 "SH",
													 "SHB",
													 "SHS",
													 "SMM",
													 "SYS",
													 "TMP",
													 "VBE",
													 "VBS",
													 "VSD",
													 "VSS",
													 "VST",
													 "VXD",
													 "WSF",
													 "WSH",
													 "XL?",
													 "XL??",
													 "XPS"};
												 
	/**
	 * Appended by the common-programs button. Every entry already appears in DEFAULT_EXTS, so
	 * pressing that button right after loading the defaults adds nothing.
	 */
	private static final String[] PROGRAM_EXTS = new String[] {
													 "386",
													 "BAT",
													 "BIN",
													 "BTM",
													 "CLA",
													 "CMD",
													 "COM",
													 "CSC",
													 "DLL",
													 "DRV",
													 "EXE",
													 "OCX",
													 "OV?",
													 "PIF",
													 "SYS",
													 "VXD"};

	/**
	 * Appended by the common-documents button. Of these, only "PPT" is missing from DEFAULT_EXTS,
	 * so after loading the defaults that button adds that one entry at the end.
	 */
	private static final String[] DOC_EXTS = new String[] {
														"ACCD?",
														"CSH",
														"DOC",
														"DOC?",
														"DOT",
														"DOT?",
														"HLP",
														"HTA",
														"HTM",
														"HTML",
														"HTT",
														"INF",
														"INI",
														"JPEG",
														"JPG",
														"JS",
														"JSE",
														"JTD",
														"MDB",
														"MP?",
														"MSO",
														"OBD",
														"OBT",
														"PDF",
														"PL",
														"PM",
														"POT",
														"POT?",
														"PP?",
														"PP??",
														"PPT",
														"RTF",
														"SH",
														"SHB",
														"SHS",
														"SMM",
														"VBE",
														"VBS",
														"VSD",
														"VSS",
														"VST",
														"WSF",
														"WSH",
														"XL?",
														"XL??",
														"XPS"};


	/**
	 * The list given to setObject; it is read only to seed the list model.
	 */
	private List<Extension> selectedExts;
	
	private JButton addExtButton;
    private JButton removeExtButton;
    private JButton defaultExtButton;
   
    private JButton addProgButton;
    private JButton addDocButton;
    
    /**
     * The working list shown in extList. Every button edits this model, and getObject reads only
     * from it.
     */
    private DefaultListModel<String> listModel;
    private JList<String> extList;
    private JTextField extField;

    
	
	public ExtSelectDialog(String title){
		super(title,true,true);
		
	}
	
		
	public void setObject(List<Extension> selectedExts){
		this.selectedExts = selectedExts;
		updateListModel();
	}
	
	private String getRes(String key){
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.adminscan.avscan",
				"ExtSelectDialog."+key);
	}
	
	/**
	 * Requires listModel to exist, so setupComponents must already have run. Extension contents
	 * are copied in order; an empty input falls back to DEFAULT_EXTS.
	 */
	private void updateListModel(){
		String[] exts;
		if (selectedExts == null || selectedExts.size()==0){
			exts = DEFAULT_EXTS;
		}
		else{
			exts = new String[selectedExts.size()];
			for (int i=0;i<exts.length;i++){
				exts[i] = selectedExts.get(i).getContent();			}
		}
		
		listModel.removeAllElements();
		for (int i=0;i<exts.length;i++){
			listModel.addElement(exts[i]);
		}		
	}
	
	/**
	 * Builds a new Extension for each model entry, in display order, each holding only its content
	 * string.
	 */
	public List<Extension> getObject(){
		return getExtensionList(listModel.toArray());
	}
	
	private List<Extension> getExtensionList(Object[] arr) {
		List<Extension> result = new ArrayList<Extension>();
		for (int i=0;i<arr.length;i++){
			Extension e= new Extension();
			e.setContent((String)arr[i]);
			result.add(e);
		}
		return result;
	}

    private void setupComponents(){
      extField = new JTextField(8);
      // Caps the field at 12 characters through the RestrictedPlainDocument limit and filters
      // characters through the nested document class.
      extField.setDocument(new ExtAlphaNumbericWildCardDocument(extField,
        12));
      addExtButton = new JButton(getRes("button.add"));
      
      addExtButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){                  
            //add extension if it is suported.
            String newExt = extField.getText().trim();
            if (newExt.length() >0) {
               // contains is an exact, case-sensitive match. The loop below catches matches that
               // differ only in case, such as typing "exe" while "EXE" is listed. Both paths show
               // the same duplicate-extension error.
               if(!listModel.contains(newExt)) {
                  boolean found = false;
                  String[] arExt = new String[listModel.size()];
                  listModel.copyInto(arExt); 
                  for (int index = 0; index < arExt.length; index++){
                     //compare the strings ignoring the case
                     if (newExt.equalsIgnoreCase(arExt[index])) {
                     	JOptionPane.showMessageDialog(null, getRes("error.nodupext"), 
                           getRes("error.dupext"),    
                           JOptionPane.ERROR_MESSAGE);
                        found = true;
                        break;  
                     }
                  }
                  if (!found) {
                		// New entries go to the top of the list and are upper-cased, so "doc?" is
                		// stored as "DOC?".
                		listModel.add(0, newExt.toUpperCase());
                        extField.setText("");
                        
    					// This runs only while the web console is running. It flags the text field
    					// as changed on the current client page, after its text was cleared in
    					// code.
    					AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(new Runnable() {
    						public void run() {
    							ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(extField, true);
    						}
    					});

                  }
               }
               else {
               	JOptionPane.showMessageDialog(null, getRes("error.nodupext"), 
                     getRes("error.dupext"),    
                     JOptionPane.ERROR_MESSAGE);
              }
            }
         }
      });
      removeExtButton = new JButton(getRes("button.remove"));
      
      removeExtButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            // get all the selection Objects
            Object[] selected = extList.getSelectedValuesList().toArray();
            // and remove them from the list
            for(int i = 0; i < selected.length; i++) {
               listModel.removeElement(selected[i]);
            }
         }
      });
      
      defaultExtButton = new JButton(getRes("button.useDefaults"));
      defaultExtButton.addActionListener(new ActionListener(){
         
         public void actionPerformed(ActionEvent e){
         	// After the reset the whole list is selected, and through the selection listener this
         	// enables the remove button.
         	setDefaultExts();
            extList.setSelectionInterval(0, 
            listModel.size()-1);         
         }
      });
      
      addProgButton = new JButton(getRes("button.commonProgs"));
      addProgButton.addActionListener(new ActionListener(){
         
         public void actionPerformed(ActionEvent e){
            // New entries are appended at the end. Unlike the add button, this check is
            // case-sensitive, so a listed "exe" would not stop "EXE" being added.
            for(int i = 0; i < PROGRAM_EXTS.length; i++) {
               if (!listModel.contains(PROGRAM_EXTS[i])) {
                  listModel.addElement(PROGRAM_EXTS[i]);
               }   
            }
            extList.setSelectionInterval(0, 
            listModel.size()-1);                 
         }
      });

      addDocButton = new JButton(getRes("button.commonDocs"));
      addDocButton.addActionListener(new ActionListener(){
         
         public void actionPerformed(ActionEvent e){
            for(int i = 0; i < DOC_EXTS.length; i++) {
               if (!listModel.contains(DOC_EXTS[i])) {
                  listModel.addElement(DOC_EXTS[i]);
               }   
            }
            extList.setSelectionInterval(0, 
            listModel.size()-1);                 
         }
      });
      
      // The model is created after the listeners are registered, but before any of them can fire.
      // It is filled with the defaults so the list has content even if setObject is never called.
      listModel = new DefaultListModel<String>();
      setDefaultExts();
      extList = new JList<String>(listModel);
      extList.addListSelectionListener(new ListSelectionListener() {
	    	public void valueChanged(ListSelectionEvent e){
	    		enableAppropriate();
	    	}
	      });
      // Nothing is selected yet, so this first call disables the remove button unless the policy
      // is read-only.
      enableAppropriate();
   }
   
   private void setDefaultExts() {
   	listModel.removeAllElements();
      for (int i=0;i<DEFAULT_EXTS.length;i++){
		listModel.addElement(DEFAULT_EXTS[i]);
      }
   }
   
    /**
     * For a read-only shared policy the method returns early, leaving the remove button in
     * whatever state it already has.
     */
    private void enableAppropriate() {
	  PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
	  if ( AdminACLUtils.isSharedPolicyReadOnly( context ) )
		  return;
	  // If nothing is selected then we can't remove anything.
	   removeExtButton.setEnabled (extList.getSelectedIndices().length > 0);
    }  
	
	/**
	 * The left panel holds the list with the remove button beside it, and the field with the add
	 * button below. The right panel stacks the three preset buttons. GridLayout(1,2) gives both
	 * halves equal width. One constraints object is reused for every cell, so each change carries
	 * over to later adds until it is reset.
	 */
	protected JPanel getContentPanel(){
		

		setupComponents();
		
		GridBagLayout layout = new GridBagLayout();
		
		JPanel leftPanel = new JPanel(layout);
		leftPanel.setBorder(BorderFactory.createTitledBorder(
		        getRes("label.title")));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5,5,0,5);
		JScrollPane scrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(scrollPane, extList);
		leftPanel.add(scrollPane, constraints);
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		leftPanel.add(removeExtButton, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		// The insets object is changed in place, so the bottom gap of 5 applies to this row's
		// field and button. It is set back to 0 before the right panel is filled.
		constraints.insets.bottom = 5;
		constraints.anchor= GridBagConstraints.CENTER;
		leftPanel.add(extField, constraints);
		constraints.gridx = 1;
		constraints.weightx = 0.0;
		leftPanel.add(addExtButton, constraints);
        
        JPanel rightPanel = new JPanel(layout);
        constraints.gridx = 0;
        constraints.gridy = 0;
		constraints.insets.bottom = 0;
        constraints.anchor= GridBagConstraints.NORTH;
        rightPanel.add(defaultExtButton, constraints);
        constraints.gridy = 1;
        rightPanel.add(addProgButton, constraints);
        constraints.gridy = 2;
		// Only the last button takes the spare height, so with the NORTH anchor all three buttons
		// stay packed at the top.
		constraints.weighty = 1.0;
        rightPanel.add(addDocButton, constraints);
		
		JPanel mainPanel = new JPanel(new GridLayout(1,2));
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);
        
        return mainPanel;
	}

	public String getContentSensitiveHelpToken(){
      if(3 == super.getPlatFormType()){
			return "sesm_policies_dialog_av_auto_protect_file_extensions";
      }
      else{
    return "sesm_policies_dialog_av_auto_protect_file_extensions";
      }
	}
    
   /**
    * Text-field document that enforces the base class's character limit and also filters which
    * characters may be inserted.
    */
   private static class ExtAlphaNumbericWildCardDocument extends RestrictedPlainDocument {

	private static final long serialVersionUID = 1L;


	public ExtAlphaNumbericWildCardDocument(JTextField owner,int maxChars) {
        super(maxChars);
    }

	// Accepts only letters, digits and the '?' wildcard.
	public void insertString(int offs, String str, AttributeSet attributes)
	        throws BadLocationException {
	    // Null or empty insertions go straight to the base class, so only real text is checked.
	    if(str == null || str.length() == 0) {
	        super.insertString(offs, str, attributes);
	        return;
	    }
	    //char array of the string
	    char[] chars = str.toCharArray();
	    // A single bad character rejects the whole insertion with a beep; pasting "EX*" inserts
	    // nothing. isLetterOrDigit also accepts non-ASCII letters such as 'é'.
	    for(int i = 0; i < chars.length; i++) {
	        if (!java.lang.Character.isLetterOrDigit(chars[i]) 
	        													&& (chars[i] != '?')) {
	            Toolkit.getDefaultToolkit().beep();
	            return;
	        }
	    }
	    super.insertString(offs, str, attributes);
     }
  }

/**
 * Validation fails only on an empty list, for example after every entry was removed. The error
 * dialog is parented on the console's main frame.
 */
protected boolean isValidate(){
	List<Extension> el=this.getObject();
	if(el.size()<=0)
	{
		JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.av",
						"AvPolicyDialog.extensionListNotNull"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.av",
						"AvPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	return true;
}
}
