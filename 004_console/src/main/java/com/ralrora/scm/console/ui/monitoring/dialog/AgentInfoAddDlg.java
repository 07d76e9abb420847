/*
 * Shows a dialog for composing computer-information search conditions: a row of labels over a row
 * of inputs (logical operator, search field, comparison operator, value), Add and Remove buttons,
 * a four-column table, and OK and Cancel buttons. Every component is created as a field. The
 * constructor then calls initGUI once, which fills the combos, nests the panels in a vertical
 * stack, and sizes and centres the dialog. Cancel disposes the dialog. An exception during layout
 * is printed rather than thrown, so the caller still gets a dialog object.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AgentInfoAddDlg extends JDialog {

	public JPanel mainPanel = new JPanel(); 
	public JPanel contentPanel = new JPanel(); 
	public JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	public JPanel innerBtnPanel = new JPanel();
	public JPanel condPanel = new JPanel();
	private JButton okBtn = new JButton(UIText.get(3584));
	private JButton cancelBtn = new JButton(UIText.get(512));
	private JButton addBtn = new JButton(UIText.get(0));
	private JButton remBtn = new JButton(UIText.get(4354));
		
	public JLabel compInfoLabel= 
	    new JLabel(MonitorDialogMessages.getString("AgentInfoAddDlg.ComputerInformation"));
	public JLabel logopLabel = 
	    new JLabel(MonitorDialogMessages.getString("AgentInfoAddDlg.LogicalOperator"));
	public JLabel searchLabel= 
	    new JLabel(MonitorDialogMessages.getString("AgentInfoAddDlg.SearchField"));
	public JLabel compopLabel= 
	    new JLabel(MonitorDialogMessages.getString("AgentInfoAddDlg.ComparisonOperator"));
	public JLabel valueLabel = 
	    new JLabel(MonitorDialogMessages.getString("AgentInfoAddDlg.Value"));
	
	/**
	 * Two rows of four cells: condPanel adds its four labels first and its four inputs second, so
	 * each label sits directly above its matching input.
	 */
	GridLayout gl = new GridLayout(2,4);
	public JComboBox logopCombo = new JComboBox();
	public JComboBox searchCombo = new JComboBox();
	public JComboBox comopCombo = new JComboBox();
	public JTextField valueField = new JTextField();
	
	/**
	 * Table headers, one per input in condPanel and in the same left-to-right order.
	 */
	private static final String[] COL_NAMES = 
	    new String[] { 
	    MonitorDialogMessages
        .getString("AgentInfoAddDlg.LogicalOperator"), 
	    MonitorDialogMessages.getString("AgentInfoAddDlg.Field"), 
	    MonitorDialogMessages
	    .getString("AgentInfoAddDlg.Comparison"), 
	    MonitorDialogMessages.getString("AgentInfoAddDlg.Value")
	    };
   
	
	private JTable compAddInfoTable = new JTable();
	private JScrollPane compAddInfoSPane = new JScrollPane();
	private SortableTableModel compAddInfoModel = new SortableTableModel();
	
	private VerticalFlowLayout vfl = new VerticalFlowLayout();
	
	/**
	 * The frame, title and modal flag go straight to JDialog, and initGUI runs here so the
	 * components are laid out before the caller shows the dialog.
	 */
	public AgentInfoAddDlg(Frame frame, String title, boolean modal) {
		super(frame,title,modal);	
		try	{
			initGUI();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initGUI(){		
		mainPanel.setLayout(vfl);
		
		mainPanel.add(new JLabel(MonitorDialogMessages.getString("AgentInfoAddDlg.ComputerInformation")));
		condPanel.add(logopLabel);
		condPanel.add(searchLabel);
		condPanel.add(compopLabel);
		condPanel.add(valueLabel);
		// The first item added becomes the combo's initial selection, so a new condition starts as
		// AND.
		logopCombo.addItem("AND");
		logopCombo.addItem("OR");		

		// As with the logical operator, "=" is selected until the user picks another comparison.
		comopCombo.addItem("=");
		comopCombo.addItem("!=");
		comopCombo.addItem(">");
		comopCombo.addItem("<");
	
		condPanel.add(logopCombo);
		condPanel.add(searchCombo);
		condPanel.add(comopCombo);
		condPanel.add(valueField);
		// Setting the GridLayout after the adds still works, because the grid places children in
		// add order when layout runs, filling row by row.
		condPanel.setLayout(gl);
		
		contentPanel.setMinimumSize(new Dimension(600,125));
		contentPanel.setPreferredSize(new Dimension(600,125));
		contentPanel.setLayout(new BorderLayout());
		
		compAddInfoModel.setColumnNames(COL_NAMES);
		compAddInfoTable.setModel(compAddInfoModel);
		// Adding the table to the viewport makes it the scroll pane's view, so the column headers
		// show above the rows and a long list scrolls.
		compAddInfoSPane.getViewport().add(compAddInfoTable);
		compAddInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		compAddInfoTable.setPreferredSize(new Dimension(600,100));
		
		compAddInfoSPane.setMinimumSize(new Dimension(600,100));
		compAddInfoSPane.setPreferredSize(new Dimension(600,100));
		// Remove starts disabled, so only Add is usable when the dialog opens.
		remBtn.setEnabled(false);
		
		innerBtnPanel.add(addBtn);
		innerBtnPanel.add(remBtn);

		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		okBtn.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
			}
		});
		
		cancelBtn.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		// VerticalFlowLayout stacks the panels top to bottom in add order: heading, conditions,
		// Add/Remove, table, then OK/Cancel.
		mainPanel.add(condPanel);
		mainPanel.add(innerBtnPanel);
		mainPanel.add(compAddInfoSPane);
		
		vfl.setHgap(50);	//horizontal spacing
		mainPanel.add(btnPanel);
		getContentPane().add(mainPanel);
		setBackground(Color.white);
	    mainPanel.setPreferredSize(new Dimension(500,300));
		// The size is set before centerDlg so the dialog has its final dimensions when it is
		// positioned.
		setSize(new Dimension(600,300));
		UIUtilities.centerDlg(this);
	}
	
}
