/*
 * Edits a single name held in a HiParam_SaveTimeObject that wraps a call object's parameter.
 * setObject binds the call, builds the wrapper from its parameter and shows the name.
 * validateInput rejects blank input, stores the trimmed name in the wrapper and sets the wrapper's
 * schema object as the call's parameter. A ConsoleException in either method is logged, shown in
 * an error dialog, and returns the frame to the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_SaveTimeObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTimerPanel extends JPanel implements HiParamPanelInt {

	private static final long serialVersionUID = 5172640716118983249L;
	private JTextField jTFTime = new JTextField();

	private HiCALLObject callObj;
	private HiParam_SaveTimeObject proObj;

	public SetTimerPanel() {
		super();
		initialize();
	}

	/**
	 * Must run before validateInput, which dereferences both callObj and proObj set here.
	 */
	public void setObject(HiCALLObject callObj) {
		try {
			this.callObj = callObj;
			this.proObj = new HiParam_SaveTimeObject(callObj.getParameter());
			updatePanel();
		}
		catch(ConsoleException e) {
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(),
										  e.getMessage(),
										  MessageResources.getInstance().
										  getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
													"setTimePanel.title.ConsoleError"),
										  JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel(); //logout from console
		}
	}

	/**
	 * Whitespace-only input counts as empty, so "  " fails while " a " is stored as "a". After a
	 * ConsoleException the method returns true once the login panel is shown.
	 */
	public boolean validateInput() throws GUICheckException {
		String time = jTFTime.getText().trim();
		if(time.length()==0) {
			throw new GUICheckException(MessageResources.getInstance().
										getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
												  "setTimePanel.error.EmptyName"),
										jTFTime);
		}
		try {
			// The name is set before the schema is built, so getSchemaObject carries the new
			// value.
			proObj.setName(time);
			callObj.setParameter(proObj.getSchemaObject());
		}
		catch(ConsoleException e) {
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(),
										  e.getMessage(),
										  MessageResources.getInstance().
										  getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
													"setTimePanel.title.ConsoleError"),
										  JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel(); //logout from console
		}
		return true;
	}

	private void initialize() {
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.NORTH);
	}

	private JPanel getInnerPanel() {
		JLabel label =
			new JLabel(MessageResources.getInstance().
					   getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
								 "setTimePanel.label.SetTimestampName"));
		DescriptionTextArea explainArea = new DescriptionTextArea(MessageResources.getInstance().
					   getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
								 "setTimePanel.FunctionDescCheckTimestamp"));

		// The field gets this RestrictedPlainDocument, built with 255, the string "^=\t" and
		// false. It is installed in the constructor, before updatePanel can call setText, so
		// loaded names also go into this document rather than the default one.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(255,"^=\t",false);
		jTFTime.setDocument(doc);
		JPanel panel = new JPanel(new GridBagLayout());
		// The heading label and description span both columns of rows 0 and 1; row 2 pairs the
		// name label with the field, which alone takes extra width.
		panel.add(label, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
		panel.add(explainArea,
				  new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
										 GridBagConstraints.HORIZONTAL,
										 new Insets(10, 0, 0, 0), 0, 0));
		panel.add(new JLabel(MessageResources.getInstance().
							 getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
									   "setTimePanel.label.Name")),
				  new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
										 GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jTFTime,
				  new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
										 GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		return panel;
	}

	private void updatePanel() {
		// The stored name is shown as returned, with no trimming; trimming happens only when
		// validateInput writes it back.
		jTFTime.setText(proObj.getName());
	}
}
