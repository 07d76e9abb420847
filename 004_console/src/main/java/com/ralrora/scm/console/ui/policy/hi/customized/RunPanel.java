/*
 * Edits the run-program parameter of a call object. setObject wraps the call's parameter in a
 * HiParam_RunObject and copies its command line, user context, window style and wait time into the
 * widgets. validateInput checks the command line, copies the widget values back into that wrapper,
 * lets the wait panel check itself, and stores the wrapper's schema object as the call's
 * parameter. The constructor's client type sets the layout: for "Mac", in any letter case, the
 * show-window checkbox is left out and a different description is used. A ConsoleException in
 * either direction is logged, shown in an error dialog, and sends the frame back to the login
 * panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RunObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_Run;
import com.ralrora.scm.hi.library.HiParm_RunScript;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class RunPanel extends JPanel implements HiParamPanelInt {
	private static final long serialVersionUID = 7575351734455349409L;
	private JTextField jTFCommand = new JTextField(10);

 	/**
 	 * Passing true makes System the initial choice until setObject loads a stored context.
 	 */
 	private JRadioButton jRBSystem = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "RunPanel.radio.InSystemContext"),
			true);

 	private JRadioButton jRBUser = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "RunPanel.radio.InUserContext"));

	/**
	 * Built with null here, while the script panel passes its delete checkbox; the
	 * delete-temp-file option stored by validateInput is read from this panel.
	 */
	private ProgramWaitPanel waitPanel = new ProgramWaitPanel(null);
	private JCheckBox jCbxShow = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "RunPanel.checkbox.ShowNewProcWnd"));

	private HiCALLObject callObj;
	private HiParam_RunObject runObj;

	public RunPanel(String clientType) {
		super();
		initialize(clientType);
	}

	/**
	 * Blank or whitespace-only text is rejected first, then the trimmed text must pass
	 * Utility.isValidEnvVariableOrRegValueInput; each failure throws a GUICheckException carrying
	 * jTFCommand. Values go into runObj step by step, so a later failure can leave runObj partly
	 * updated while callObj keeps its old parameter until the final setParameter.
	 */
	public boolean validateInput() throws GUICheckException {
		if (jTFCommand.getText().trim().length() == 0) {
			throw new GUICheckException(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "RunPanel.error.EmptyCmdLine"),
					jTFCommand);
		}
		if (Utility.isValidEnvVariableOrRegValueInput(jTFCommand.getText().trim(), true) == false)
			throw new GUICheckException(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy" +
                               ".hi.customized.hicustomized",
                               "RunPanel.error.InvalidEnvVars"),
										   jTFCommand);
		runObj.setCmdLine(jTFCommand.getText().trim());
		// The System radio maps to HiParm_RunScript.SYSTEM and the User radio to
		// HiParm_RunScript.CURRENT_USER.
		runObj.setOptUserContext(jRBSystem.isSelected ()? HiParm_RunScript.SYSTEM : HiParm_RunScript.CURRENT_USER);
		runObj.setOptWindowStyle(jCbxShow.isSelected()
							     ? 1  //show new process window
							 	 : 0); //no new process window

		// The wait panel runs its own check before its wait time and delete flag are copied into
		// runObj.
		waitPanel.validateInput();
		runObj.setOptMaxTimeToWaitForComplete(waitPanel.getMaxWaitTime());
		runObj.setOptDeleteTmpFileAfterExec(waitPanel.isDeleteTmpFileAfterExec());

		try {
			// Only this call changes callObj. On ConsoleException the error is reported, the frame
			// shows the login panel, and the method then returns true.
			callObj.setParameter(runObj.getSchemaObject());
		}
		catch(ConsoleException e) {
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(),
										  e.getMessage(),
										  MessageResources.getInstance().
										  getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
												    "RunPanel.title.ConsoleError"),
										  JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();  //logout from console
		}
		return true;
	}

	private void initialize(String clientType)
	{
		setLayout (new BorderLayout ());
		add (getInnerPanel(clientType), BorderLayout.NORTH);
	}

	/**
	 * Builds one column: description in row 0, command field in row 1, run-context box in row 2,
	 * wait panel in row 3, and, except on Mac, the show-window checkbox in row 4. Rows 1 to 3 take
	 * the extra width.
	 */
	private JPanel getInnerPanel(String clientType)
	{
		JPanel panel = new JPanel (new GridBagLayout ());
		panel.add (jTFCommand,
				   new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
										  GridBagConstraints.HORIZONTAL,
										  new Insets (0, 0, 0, 0), 0, 0));
		panel.add (getRunPanel (), new GridBagConstraints(0, 2, 1, 1, 1, 0,
														  GridBagConstraints.CENTER,
														  GridBagConstraints.HORIZONTAL,
														  new Insets (5, 0, 0, 0), 0, 0));
		panel.add(waitPanel, new GridBagConstraints(0, //gridx
											 3, //gridy
											 1, //gridwidth
											 1, //gridheight
											 1, //weightx
											 0, //weighty
											 GridBagConstraints.CENTER,
											 GridBagConstraints.HORIZONTAL,
											 new Insets(5, //top
														0, //left
														0, //bottom
														0), //right
											 0, //ipadx
											 0)); //ipady

		// clientType must not be null here. Any value other than "Mac" in some letter case, for
		// example "Windows", gets the checkbox and the general description.
		if(!clientType.equalsIgnoreCase("Mac")) {
			panel.add(jCbxShow, new GridBagConstraints(0, 4, 1, 1, 0, 0,
													   GridBagConstraints.WEST,
													   GridBagConstraints.NONE,
													   new Insets(0, 0, 0, 0), 0, 0));
			panel.add(new DescriptionTextArea (MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "RunPanel.label.ExecuteCmd")),
											   new GridBagConstraints(0, 0, 1, 1,
																	  0, 0, GridBagConstraints.WEST,
																	  GridBagConstraints.HORIZONTAL,
																	  new Insets(0, 2, 0, 0),
																	  0, 0));
		}
		else {
			panel.add(new DescriptionTextArea (MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "RunPanel.label.Mac.ExecuteCmd")),
											   new GridBagConstraints(0, 0, 1, 1,
																	  0, 0, GridBagConstraints.WEST,
																	  GridBagConstraints.HORIZONTAL,
																	  new Insets(0, 2, 0, 0),
																	  0, 0));
		}
		return panel;
	}

	/**
	 * Meant to be built once: it puts the shared radio buttons into a new ButtonGroup and a new
	 * container.
	 */
	private JPanel getRunPanel ()
	{
		ButtonGroup group = new ButtonGroup ();
		group.add (jRBSystem); group.add (jRBUser);

		JPanel run = new JPanel ();
		run.setLayout (new GridBagLayout ());

		TitledBorder border = BorderFactory.createTitledBorder(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "RunPanel.title.RunProgram"));
		// Makes the title font plain instead of the look and feel's default; when no title font is
		// set, the panel's own font is used.
		if(border.getTitleFont()!=null) {
			border.setTitleFont(border.getTitleFont().deriveFont(Font.PLAIN));
		}
		else {
			border.setTitleFont(getFont());
		}
		run.setBorder(border);

		run.add (new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "RunPanel.label.UserContextDesc")),
				 new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
										new Insets (0, 10, 0, 0), 0, 0));
		run.add (jRBSystem, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
											   new Insets (0, 10, 0, 0), 0, 0));
		run.add (jRBUser, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
											 new Insets (0, 10, 0, 0), 0, 0));
		// The glue in column 2 has the row's only horizontal weight, so it takes the spare width
		// and keeps both radio buttons packed left under the label, which spans all three columns.
		run.add (Box.createHorizontalGlue (),
				 new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
										new Insets (0, 0, 0, 0), 0, 0));
		return run;
	}

	/**
	 * Window style 1 checks the box and every other value clears it. Only a context equal to
	 * HiParm_Run.SYSTEM selects System; null or any other value selects User.
	 */
	private void updatePanel()
	{
		jTFCommand.setText(runObj.getCmdLine());
		jCbxShow.setSelected(runObj.getOptWindowStyle() == 1);
		if (runObj.getOptUserContext() != null &&
			runObj.getOptUserContext().equals(HiParm_Run.SYSTEM))
		{
			jRBSystem.setSelected(true);
		}
		else
		{
			jRBUser.setSelected(true);
		}
	}

	/**
	 * Must run before validateInput, which uses both callObj and runObj. Edits stay in the new
	 * HiParam_RunObject until validateInput stores its schema object back into the call.
	 */
	public void setObject(HiCALLObject call)
	{
		try
		{
			callObj = call;
			runObj = new HiParam_RunObject (call.getParameter());
			updatePanel();
			waitPanel.updatePanel(runObj.getOptMaxTimeToWaitForComplete());
		}
		catch(ConsoleException e) {
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(),
										  e.getMessage(),
										  MessageResources.getInstance().
										  getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
												    "RunPanel.title.ConsoleError"),
										  JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();  //logout from console
		}
	}

}
