/*
 * Edits a service-pack check parameter: a comparison operator chosen from a combo box and a
 * service pack number typed into a text field. setObject wraps the call object's parameter in a
 * HiParam_CheckServicePackObject and copies its operator and number into the controls.
 * validateInput checks the field, writes the controls back into that object and stores its schema
 * object on the call. setObject must run before validateInput, because both the parameter object
 * and the call object are assigned only there. A ConsoleException in either step is logged, shown
 * in an error dialog and followed by the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckServicePackObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckServicePack;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Display the Check Service Pack parameter
 * 
 */

public class CheckServicePackPanel extends JPanel 
implements HiParamPanelInt {

	private static final long serialVersionUID = -2943897555782416004L;

	/**
	 * Combo labels in display order; each index lines up with the same index in OP_VALUES.
	 */
	private static final String[] OP_TYPES ={
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.combo.EqualTo"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.combo.NotEqualTo"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.combo.LessThan"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.combo.GreaterThan")};
	/**
	 * Operator codes that match OP_TYPES by position, so the selected combo index picks the code
	 * saved in validateInput.
	 */
	private static final Integer[] OP_VALUES ={
		HiParm_CheckServicePack.EQUAL,
		HiParm_CheckServicePack.NOT_EQUAL,
		HiParm_CheckServicePack.LESS_THAN,
		HiParm_CheckServicePack.GREATER_THAN}; 

	private JTextField jTFPack = new JTextField();
	private JComboBox<String> jCmbPack = new JComboBox<String>(OP_TYPES);

	private HiParam_CheckServicePackObject packObj;
	
	private HiCALLObject callObj;
	
	public CheckServicePackPanel() {
		initialize();
	}
	
	/**
	 * Display a Check Service Pack parameter
	 * 
	 * @param call - HiCALLObject parameter used by this panel
	 */
	public void setObject(HiCALLObject call) {
		try {
			callObj = call;
			packObj = new HiParam_CheckServicePackObject(call.getParameter());
			updatePanel();
		} catch( ConsoleException e ) {
		    LoggerUtilities.logException(e);
		    JOptionPane.showMessageDialog( Manager.getFrame(),  
		                                   e.getMessage(),
		                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.title.ConsoleError"),
		                                   JOptionPane.ERROR_MESSAGE); 
		    Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Validate the Check Service Pack parameter
	 * 
	 * @return true means parameter is valid
	 */
	public boolean validateInput() throws GUICheckException {
		// A blank or whitespace-only entry is rejected, with the field attached to the exception,
		// before anything is written back to the parameter.
		if(  jTFPack == null || jTFPack.getText().trim().length() == 0 )  {
			throw new GUICheckException( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.error.EnterSPNo"), jTFPack );
		}

		try {
			// The combo index is translated through OP_VALUES, e.g. index 1 stores NOT_EQUAL; the
			// text is trimmed again so surrounding spaces never reach Long.parseLong.
			packObj.setOperator((OP_VALUES[jCmbPack.getSelectedIndex()]).intValue());
			packObj.setServicePackNum(Long.parseLong(jTFPack.getText().trim()));
			// The edited values reach the call object only here, after both of them have been set
			// on packObj.
			callObj.setParameter(packObj.getSchemaObject());
		} catch( ConsoleException e ) {
		    LoggerUtilities.logException(e);
		    JOptionPane.showMessageDialog( Manager.getFrame(),  
		                                   e.getMessage(),
		                                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.title.ConsoleError"),
		                                   JOptionPane.ERROR_MESSAGE); 
		    Manager.getFrame().showLoginPanel();
		}
		return true;
	}
	
	private void initialize() {
		// Placing the body at NORTH keeps it at its preferred height at the top of the panel
		// rather than stretched over the whole area.
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.NORTH	);
	}
	
	/**
	 * Stacks a heading label above a row that holds a label, the operator combo and the number
	 * field; only that row stretches horizontally.
	 */
	private JPanel getInnerPanel() {
		jTFPack.setDocument( HIUtility.createServicePackNumberDocument(jTFPack, 2));
		JPanel bodyPanel = new JPanel(new GridBagLayout());
		bodyPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.label.CompareSPNo" ) ), 
		           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
		                                  GridBagConstraints.WEST,
		                                  GridBagConstraints.NONE,
		                                  new Insets( 5, 0, 0, 0),
		                                  0, 0));
		bodyPanel.add(getServicePackPanel(), 
		           new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
		                                  GridBagConstraints.CENTER,
		                                  GridBagConstraints.HORIZONTAL,
		                                  new Insets( 10, 0, 0, 0),
		                                  0, 0));
		return bodyPanel;
	}
	
	private Box getServicePackPanel() {
		Box box = new Box(BoxLayout.X_AXIS);
		box.add( new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckServicePackPanel.label.SPNoIs") ) );
		box.add(jCmbPack);
		box.add( jTFPack );
		return box;
	}
	
	private void updatePanel() {
			// The stored operator is used directly as the combo index, the reverse of
			// validateInput's lookup through OP_VALUES, so the two agree only while each operator
			// code equals its position in OP_VALUES.
			jCmbPack.setSelectedIndex(packObj.getOperator());
			long sp = packObj.getServicePackNum();
			// Zero is shown as an empty field, e.g. 3 becomes "3" but 0 becomes "", so a zero
			// number has to be entered again before validateInput accepts it.
			jTFPack.setText((sp != 0 ? sp + "" : ""));
	}

}
