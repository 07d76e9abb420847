/*
 * Shows a white, vertically stacked column of Add, Edit and Remove buttons whose labels come from
 * UIText. The panel acts as the listener for its own Add and Edit buttons, opening the matching
 * search-criteria dialog over Manager.frame.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.dialog.AgentInfoAddDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.AgentInfoEditDlg;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class RightButtonPanel extends JPanel implements ActionListener {

	private JButton addBtn = new JButton(UIText.get(0));
	private JButton editBtn = new JButton(UIText.get(1024));
	private JButton removeBtn = new JButton(UIText.get(4354));
	VerticalFlowLayout verticalLayout = new VerticalFlowLayout();
	
	public RightButtonPanel() {
		
		setLayout(verticalLayout);		
		this.add(addBtn);
		addBtn.addActionListener(this);
		editBtn.addActionListener(this);
		this.add(editBtn);
		this.add(removeBtn);
		setBackground(Color.white);		
	}

	/**
	 * Dispatches by comparing the event source with each button. Add opens an AgentInfoAddDlg and
	 * Edit an AgentInfoEditDlg, each titled from MonitoringMessages. Any other source falls
	 * through with no action.
	 */
	public void actionPerformed( ActionEvent event ) {
		Object source = event.getSource();
		if(event.getSource() == addBtn)		
		{			
			new AgentInfoAddDlg(
						Manager.frame,
						MonitoringMessages.getString("RightButtonPanel.AddSearchCriteria"), //$NON-NLS-1$
						true).setVisible(true);	
						
		}
		else if (event.getSource() == editBtn)
		{
			new AgentInfoEditDlg(
						Manager.frame,
						MonitoringMessages.getString("RightButtonPanel.EditSearchCriteria"), //$NON-NLS-1$
						true).setVisible(true);	
		
			System.out.println("Edit Clicked"); //$NON-NLS-1$
		}
	}
	
}
