/*
 * Modal dialog for picking the directories a scan covers, either every drive or a
 * semicolon-separated folder list edited in a FolderPrefixPanel. Every drive is encoded as the
 * token "[AllDrives]". The components are created inside getContentPanel, so setObject, getObject
 * and isValidate all depend on that call having run first. setObject loads the string and picks
 * the matching radio button; the shared item listener then keeps the folder panel enabled only for
 * the folder choice and only outside read-only mode. getObject returns either the token or the
 * panel's text.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.FolderPrefixPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DirectoryEditDialog extends AvDialogBase {
    private static final long serialVersionUID = 1L;
  private JRadioButton allRadioButton;
	private JRadioButton selectedRadioButton;
	private FolderPrefixPanel folderPanel;
  
	public DirectoryEditDialog(String title){
		super(title,true,true);
	}
	
	/**
	 * dirs must not be null. Only the first entry decides the mode: "[AllDrives];C:\" selects
	 * every drive, while "C:\;[AllDrives]" selects the folder list. The length check matters for
	 * input such as ";", which split turns into an empty array.
	 */
	public void setObject(String dirs){
		folderPanel.setObject(dirs);
		
		String[] dirArray = dirs.split(";");
		
		final boolean selectAllRadioButton = ( ( dirArray.length > 0 ) && ( dirArray[0].equals("[AllDrives]") ) );

		allRadioButton.setSelected(selectAllRadioButton);
		selectedRadioButton.setSelected(!selectAllRadioButton);

		if (selectAllRadioButton) {
			allRadioButton.requestFocusInWindow();
		} else {
			selectedRadioButton.requestFocusInWindow();
		}

		// In read-only mode the folder panel stays disabled whichever button is selected.
		if ( isReadOnly() )
			folderPanel.enableFolderSelection(false);
		else
			folderPanel.enableFolderSelection(!selectAllRadioButton);
	}

	protected String getContentSensitiveToken() {
		return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details_edit_dir";
	}

	private String getRes(String key){
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.adminscan.avscan",
				"DirectoryEditDialog."+key);
	}
   /**
    * Returns the token only while the all-drives button is selected; any folder text still in the
    * panel is then ignored.
    */
   public String getObject(){
      return allRadioButton.isSelected() ? "[AllDrives]" : folderPanel.getObject();
   }
   
   private void setupComponents(){
	   allRadioButton = new JRadioButton(getRes("radio.allDir"));
	   selectedRadioButton = new JRadioButton(getRes("radio.selectedDir"));

		UIUtilities.groupButtons(allRadioButton, selectedRadioButton);
	   
	   folderPanel = new FolderPrefixPanel(false);
	   

		// DESELECTED events are ignored. The state is recomputed from allRadioButton, so it does
		// not matter which button fired.
		ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					if (isReadOnly())
						folderPanel.enableFolderSelection(false);
					else
						folderPanel.enableFolderSelection(!allRadioButton.isSelected());
				}
			}
		};
		allRadioButton.addItemListener(itemListener);
		selectedRadioButton.addItemListener(itemListener);
   }
	
	/**
	 * setupComponents must run before the layout code below, because the fields it fills are added
	 * to the grid here.
	 */
	protected JPanel getContentPanel(){
		AvTemplatePane result = new AvTemplatePane(getRes("label.editDirTitle"), getRes("label.editDirDesc"));

		setupComponents();
		
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// Every row spans two columns and stretches horizontally. The folder panel in the third
		// row also takes all spare height (weighty 1) and is indented 10 pixels.
		c.gridwidth=2;
		c.anchor=GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(5,0,0,0);
		c.gridx = 0;
		c.gridy = 0;
		p.add(allRadioButton, c);
      
		c.gridx = 0;
		c.gridy = 1;
		p.add(selectedRadioButton, c);
      
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5,10,0,0);
		c.gridx = 0;
		c.gridy = 2;
		c.weighty=1;
		p.add(folderPanel, c);
		p.setPreferredSize(new Dimension(800,500));
		result.add(p);
		return result;  
	}
	
	protected boolean isValidate(){
		boolean isValid = true;
		// The text is trimmed, so a folder list of only spaces counts as empty. With the
		// all-drives button selected, the dialog always validates.
		if (selectedRadioButton.isSelected() && (folderPanel.getObject().trim()).length() == 0) {
			javax.swing.JOptionPane.showMessageDialog(this,
					getRes("noSelectionError.message"),
					getRes("noSelectionError.title"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			
			isValid = false;	
		}
		return isValid;
	}

		public String getContentSensitiveHelpToken() {
		    return "sesm_policies_dialog_av_scan_scan_details_edit_directories";
		}
}
