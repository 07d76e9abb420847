/*
 * Shows a check box that turns on running a command, with a bordered text field for the command
 * line beneath it. setObject loads a HiExeObject into the widgets, isValidate rejects a checked
 * box with a blank command, and commit writes the trimmed text and check state back into that same
 * object. The field and its label are enabled only when the check box is both enabled and
 * selected.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiExeObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutePanel extends JPanel{

	private static final long serialVersionUID = -3017016555160586638L;
	private final JCheckBox jCbxExe = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
					                   "ExecutePanel.checkbox.StartIfNotRunning"));
	private final JLabel jLExe = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
					                   "ExecutePanel.label.ExecCmd"));
	private final JTextField jTFExe = new JTextField(20);
	/**
	 * The caller's object is kept rather than copied. commit mutates it in place, and getObject
	 * returns the same instance.
	 */
	private HiExeObject runObj;

	public ExecutePanel(){
		initialize();
	}
	
	private void initialize(){
		// Each click re-evaluates whether the label and text field are enabled.
		jCbxExe.addActionListener(new AbstractAction()
		{
				private static final long serialVersionUID = -4032822769066489180L;

			public void actionPerformed(ActionEvent e) {
					setEnableStatus();
				}
			});
			
			this.setLayout(new GridBagLayout());
			// The check box and the inner panel share grid cell 0,0. The check box was added
			// first, so it paints over the panel's top border, and the panel's 10-pixel top inset
			// pushes the border below it.
			this.add(jCbxExe, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			this.add(getInnerPanel(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL,new Insets(10,0,0,0),0,0));
	}
	
	private JPanel getInnerPanel(){
		jTFExe.setDocument(new RestrictedPlainDocument(512));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(15,22,5,5)));
		
		panel.add(jLExe, new GridBagConstraints(0,0,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));		
	    panel.add(jTFExe, new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));		

		return panel;
		
	}
	
	/**
	 * Only labels[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void setTitles(String[] labels){
		jCbxExe.setText(labels[0]);
	}

	/**
	 * Requires a non-null runObj, which setObject supplies.
	 */
	private void updatePanel(){
		jCbxExe.setSelected(runObj.getEnableExe());
		jTFExe.setText(runObj.getCmd());
		setEnableStatus();
	}
	
	private void setEnableStatus(){
		boolean isEnabled = jCbxExe.isEnabled() && jCbxExe.isSelected();
		jLExe.setEnabled(isEnabled);
		jTFExe.setEnabled(isEnabled);
	}
	
	/**
	 * Disabling the check box also disables the field and label, but keeps the check box's
	 * selection.
	 */
	public void setEnableStatus(boolean isEnabled){
		jCbxExe.setEnabled(isEnabled);
		setEnableStatus();
	}
	
	public void setObject(HiExeObject runObj){
		this.runObj = runObj;
		updatePanel();
	}

	public boolean isValidate() throws GUICheckException
	{
		// Only a checked box is validated. A whitespace-only command counts as empty, and the
		// exception carries the text field.
		if(jCbxExe.isSelected()){
			if(jTFExe.getText().trim().length() == 0)
				throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
						"ExecutePanel.error.EmptyCmdLine"), jTFExe);
		}
		return true;
	}
	
	public void commit(){
	    // Stores the trimmed command, and records the selection even when the check box is
	    // disabled.
	    runObj.setCmd(jTFExe.getText().trim());
	    runObj.setEnableExe(jCbxExe.isSelected());
	}

	public HiExeObject getObject(){
		return runObj;
	}
	
}
