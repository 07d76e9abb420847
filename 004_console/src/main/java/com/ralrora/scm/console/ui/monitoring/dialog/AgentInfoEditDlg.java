/*
 * Shows a single search condition for editing, without a table: labels above a logical-operator
 * combo, a search-field combo, a comparison combo and a value field, plus OK and Cancel buttons.
 * The constructor calls initGUI once, which fills the combos, stacks the heading, the condition
 * grid and the buttons vertically, paints every panel white, and sizes and centres the dialog.
 * Layout exceptions are printed, not thrown.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AgentInfoEditDlg extends JDialog {
	
	JPanel mainPanel = new JPanel(); 
	JPanel condPanel = new JPanel();
	JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	JLabel compLabel = new JLabel(MonitorDialogMessages
	        .getString("AgentInfoEditDlg.ComputerInformation"));		

	private JButton okBtn = new JButton(UIText.get(3584));
	private JButton cancelBtn = new JButton(UIText.get(512));

	public JLabel logopLabel = new JLabel(MonitorDialogMessages
            .getString("AgentInfoEditDlg.LogicalOperator"));
	public JLabel searchLabel = new JLabel(MonitorDialogMessages
            .getString("AgentInfoEditDlg.SearchField"));
	public JLabel compopLabel = new JLabel(MonitorDialogMessages
            .getString("AgentInfoEditDlg.ComparisonOperator"));
	public JLabel valueLabel = new JLabel(MonitorDialogMessages
            .getString("AgentInfoEditDlg.Value"));
	
	GridLayout gl = new GridLayout(2,4);
	VerticalFlowLayout vfl = new VerticalFlowLayout();
	public JComboBox logopCombo = new JComboBox();
	public JComboBox searchCombo = new JComboBox();
	public JComboBox comopCombo = new JComboBox();
	public JTextField valueField = new JTextField();
	
	public AgentInfoEditDlg(Frame frame, String title, boolean modal) {
		super(frame,title,modal);	
		try	{
			initGUI();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initGUI(){	
		mainPanel.setLayout(vfl);

		// deriveFont keeps the label's current font family but forces bold at 10 points, which
		// sets the heading apart from the condition labels.
		Font font = compLabel.getFont();
		font = font.deriveFont(Font.BOLD,10.0f);
		compLabel.setFont(font);
        
        mainPanel.add(compLabel);
		condPanel.add(logopLabel);
		condPanel.add(searchLabel);
		condPanel.add(compopLabel);
		condPanel.add(valueLabel);
		// The first item added is selected initially, so the condition shows AND until changed.
		logopCombo.addItem("AND");
		logopCombo.addItem("OR");		

		comopCombo.addItem("=");
		comopCombo.addItem("!=");
		comopCombo.addItem(">");
		comopCombo.addItem("<");
	
		condPanel.add(logopCombo);
		condPanel.add(searchCombo);
		condPanel.add(comopCombo);
		condPanel.add(valueField);
		// The 2x4 grid fills row by row in add order, which puts each label above its matching
		// input.
		condPanel.setLayout(gl);
		mainPanel.add(condPanel);

		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		okBtn.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
			}
		});
		
		cancelBtn.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				// Closes the dialog without reading any of the inputs.
				dispose();
			}
		});
		
		mainPanel.add(btnPanel);
		getContentPane().add(mainPanel);
		setBackground(Color.white);
        // A JPanel is opaque by default and paints its own background, so whitening the dialog
        // alone leaves the panels grey and each one is set white as well.
        mainPanel.setBackground(Color.white);
        condPanel.setBackground(Color.white);
        btnPanel.setBackground(Color.white);
		
		// The 500-wide preferred size sits inside a 600-wide dialog.
		mainPanel.setPreferredSize(new Dimension(500,200));
		setSize(new Dimension(600,200));
		UIUtilities.centerDlg(this);
	}	
}
