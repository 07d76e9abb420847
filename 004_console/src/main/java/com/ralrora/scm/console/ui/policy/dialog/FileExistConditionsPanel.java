/*
 * Keeps a list of file-existence conditions and edits them through a modal dialog. Each condition
 * is a LocationCriteriaCondition whose condition string holds a file name. The list model and the
 * selected row come from the base panel, and showEditor opens the dialog for either a new entry or
 * the selected one. Once the file name passes validation, the dialog either appends a new
 * condition or rewrites the selected one in place.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.FileExistPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FileExistConditionsPanel extends ConditionsPanelBase {
	private static final long serialVersionUID = 1L;
	private static final MessageResources MRS = MessageResources.getInstance();
	
	/**
	 * A single editor instance is created with the panel and placed into each dialog that is
	 * opened.
	 */
	private FileExistPanel editor = new FileExistPanel("Windows");
	
	private String editorTitle;
	
	FileExistConditionsPanel(String conditionTitle, String equalMessage, String notEqualMessage, String editorTitle) {
		super(conditionTitle, equalMessage, notEqualMessage);
		this.editorTitle = editorTitle;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.ConditionsPanelBase#getCellText(java.lang.Object)
	 */
	@Override
	String getCellText(Object value){
		// Every list entry must be a LocationCriteriaCondition, or this cast fails.
		return ((LocationCriteriaCondition)value).getCondition();
	}
	
	@Override
	Object[] getConditions(){
		int count = listModel.size();
		Object[] conditions = null;
		// The array's runtime type is LocationCriteriaCondition[], so storing another type throws
		// ArrayStoreException. An empty list gives an empty array, not null.
		conditions = new LocationCriteriaCondition[count];
		for(int index=0; index<count; index++){
			conditions[index] = listModel.get(index);
		}
		return conditions;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.ConditionsPanelBase#showEditor(boolean)
	 */
	@Override
	void showEditor(boolean isNew){
		// The dialog shows itself from its constructor and, being modal, blocks here until it
		// closes.
		new EditorDialog(Manager.getFrame(), this, editorTitle, true, isNew);
	}
	
	private class EditorDialog extends DialogBase{
		private static final long serialVersionUID = 1L;
		boolean isNew;
		public EditorDialog(JFrame parent, JPanel relativePanel, String title, boolean modal,boolean isNew) {
			super(parent, title, modal);
			this.isNew = isNew;
			this.initialize(relativePanel);
		}
		
		private void initialize(JPanel relativePanel){
			Container container = getContentPane();
			GridBagConstraints constraints= new GridBagConstraints();
			JPanel centralpanel = new JPanel(new GridBagLayout());
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(3, 15, 3, 15);
			constraints.weightx=1;
			constraints.gridy=1;
			constraints.fill=GridBagConstraints.BOTH;
			centralpanel.add(editor,constraints);
			container.add(centralpanel);
			
			if (!isNew) {
				// Editing requires a selected row; the editor starts with that condition's file
				// name.
				LocationCriteriaCondition fileName = (LocationCriteriaCondition) conditionsList.getSelectedValue();
				editor.setFileName(fileName.getCondition());
			}
			
			container.add(getButtonPanel(), BorderLayout.SOUTH);
			
			this.setSize(480, 320);
			setLocationRelativeTo(relativePanel);
			// Shown last, after sizing and adding the buttons, because a modal dialog blocks on
			// this call.
			setVisible(true);
		}
		
		protected boolean isHelpButtonShown(){
			return false;
		}
		
		protected boolean isValidate(){
			try{
				// validateInput either returns its verdict or throws GUICheckException. In the
				// second case the exception's message appears in an error box and the input counts
				// as failing.
				return editor.validateInput();
			}catch(GUICheckException e){
				JOptionPane.showMessageDialog(this,
						e.getMessage(), 
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","AlSignatureConditionDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		protected void commit(){
			String fileName = editor.getFileName();
			if(isNew){
				LocationCriteriaCondition condition = new LocationCriteriaCondition();
				condition.setCondition(fileName);
				addCondition(condition);
			}else{
				LocationCriteriaCondition condition = (LocationCriteriaCondition) conditionsList.getSelectedValue();
				condition.setCondition(fileName);
			}
			dispose();
			
			// Changing a condition in place fires no list model event, so the list is refreshed
			// here to stop the row from showing its old text.
			conditionsList.updateUI();
		}
	}
}
