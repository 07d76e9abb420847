/*
 * Edits the run-script parameter of a call object: script file name, script content, command line,
 * wait settings, temp-file deletion and, except on Mac clients, whether a new process window is
 * shown. setObject wraps the call's parameter in a HiParam_RunScriptObject and fills the widgets
 * from it. validateInput checks the input and writes name and content into the wrapper's embedded
 * temp script file, creating one if absent. It then copies the other options and stores the
 * wrapper's schema object as the call's parameter. ConsoleExceptions are logged, shown in a
 * dialog, and send the frame back to the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RunScriptObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.EmbeddedTempScriptFile;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RunScriptPanel extends JPanel implements HiParamPanelInt
{
    private static final long serialVersionUID = -5162730306629403997L;
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized");

    private JTextField jTFFile = new JTextField ();
    private JTextArea jTAFileText = new JTextArea ();
    private JTextField jTFCmd = new JTextField ();

    private JCheckBox jCbxDelete = new JCheckBox (MSG_RES.getString("RunScriptPanel.checkbox.DeleteTempFile"));
    private JCheckBox jCbxShow = new JCheckBox (MSG_RES.getString("RunScriptPanel.checkbox.ShowNewProcWnd"));
    private ProgramWaitPanel waitPanel;

    private HiCALLObject callObj;
    private HiParam_RunScriptObject scriptObj;

    /**
     * Kept because validFileName reads it on every validateInput, not only while building the
     * layout.
     */
    private String clientType;

    public RunScriptPanel(String clientType)
    {
        super ();
        // Created here rather than at the field declaration because it takes jCbxDelete; field
        // initializers have already run at this point, so the checkbox exists.
        waitPanel = new ProgramWaitPanel(jCbxDelete);
        this.clientType = clientType;
        initialize (clientType);
    }

    /**
     * Checks run in order: file name format, non-blank name, non-blank content, then non-blank
     * command line. On non-Mac clients a blank name already fails the format check, so the
     * blank-name message is reached only on Mac. Name and content are stored before the command
     * line is checked, so a missing command line leaves the script file updated while callObj
     * keeps its old parameter.
     */
    public boolean validateInput() throws GUICheckException
    {

        if(!validFileName()) {
			throw new GUICheckException(MSG_RES.getString("RunScriptPanel.error.ScriptFileName"),jTFFile);
        }

        if (jTFFile.getText () == null || jTFFile.getText ().trim ().length () == 0)
            throw new GUICheckException(MSG_RES.getString("RunScriptPanel.error.EnterScriptFileName"),jTFFile);
        if (jTAFileText.getText () == null || jTAFileText.getText ().trim ().length () == 0)
            throw new GUICheckException(MSG_RES.getString("RunScriptPanel.error.ScriptContent"),jTAFileText);

        EmbeddedTempScriptFile scriptFile = scriptObj.getOptEmbeddedTempScriptFile ();
        if (scriptFile == null)
        {
            scriptFile = new EmbeddedTempScriptFile ();
            scriptObj.setOptEmbeddedTempScriptFile (scriptFile);
        }
        scriptFile.setName (jTFFile.getText ().trim ());
        // Content is trimmed as well, so leading and trailing blank lines or spaces of the script
        // are not stored.
        scriptFile.setContent (jTAFileText.getText ().trim ());
        if (jTFCmd.getText ().trim ().length () == 0)
            throw new GUICheckException(MSG_RES.getString("RunScriptPanel.error.EnterCndLine"),jTFCmd);
        scriptObj.setCmdLine (jTFCmd.getText ().trim ());

        waitPanel.validateInput();
        scriptObj.setOptMaxTimeToWaitForComplete(waitPanel.getMaxWaitTime());
        // The delete option is read from this panel's checkbox, the same one handed to the wait
        // panel.
        scriptObj.setOptDeleteTmpFileAfterExec(jCbxDelete.isSelected());

        scriptObj.setOptWindowStyle (jCbxShow.isSelected ()
                ? 1  //show new process window
                : 0); //no new process window
        try {
            callObj.setParameter(scriptObj.getSchemaObject());
        }
        catch(ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),
                                          MSG_RES.getString("RunScriptPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();  //logout from console
        }
        return true;
    }

    private void initialize(String clientType)
	{
		// Wraps long script lines at word boundaries instead of extending them sideways.
		jTAFileText.setWrapStyleWord(true);
		jTAFileText.setLineWrap(true);

		setLayout (new GridBagLayout ());
		add (new JLabel(MSG_RES.getString("RunScriptPanel.label.FileName")),
			 new GridBagConstraints(0, 0, 1, 1, 0, 0,
									GridBagConstraints.WEST, GridBagConstraints.NONE,
									new Insets (5, 0, 0, 0), 0, 0));
		add (jTFFile, new GridBagConstraints(1, 0, 1, 1, 1, 0,
											 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
											 new Insets (5, 5, 0, 0), 0, 0));
		add (new JLabel(MSG_RES.getString("RunScriptPanel.label.ScriptContent")),
			 new GridBagConstraints(0, 1, 2, 1, 0, 0,
									GridBagConstraints.WEST, GridBagConstraints.NONE,
									new Insets (5, 0, 0, 0), 0, 0));
		JScrollPane scrollPanel = new JScrollPane();
		UiUtilities.setupScrollPane(scrollPanel, jTAFileText);
		// The script area is the only cell with vertical weight, so it takes all extra height
		// while the other rows keep their preferred size.
		add(scrollPanel,
			new GridBagConstraints (0, 2, 2, 1, 1, 1,
									GridBagConstraints.CENTER, GridBagConstraints.BOTH,
									new Insets (0, 0, 0, 0), 0, 0));
		add(new JLabel(MSG_RES.getString("RunScriptPanel.label.ExecuteCmd")),
			new GridBagConstraints(0, 3, 2, 1, 0, 0,
								   GridBagConstraints.WEST, GridBagConstraints.NONE,
								   new Insets (5, 2, 0, 0), 0, 0));
		add(jTFCmd, new GridBagConstraints(0, 4, 2, 1, 1, 0,
										   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
										   new Insets (0, 0, 0, 0), 0, 0));
		add(waitPanel, new GridBagConstraints (0, //gridx
										5, //gridy
										2, //gridwidth
										1, //gridheight
										1, //weightx
										0, //weighty
										GridBagConstraints.CENTER,
										GridBagConstraints.HORIZONTAL,
										new Insets (5, //top
													0, //left
													0, //bottom
													0), //right
										0, //ipadx
										0));
		add(jCbxDelete, new GridBagConstraints(0, 6, 2, 1, 0, 0,
												GridBagConstraints.WEST, GridBagConstraints.NONE,
												new Insets (0, 0, 0, 0), 0, 0));
		if(!clientType.equalsIgnoreCase("Mac")) {
			add(jCbxShow, new GridBagConstraints(0, 7, 2, 1, 0, 0,
												 GridBagConstraints.WEST, GridBagConstraints.NONE,
												 new Insets (0, 0, 5, 0), 0, 0));
		}
	}

    /**
     * Mac names are accepted as typed. Otherwise the trimmed name must split on dots into exactly
     * two tokens: "setup.bat" gives 2 and passes; "setup" gives 1, ".bat" gives 1 since empty
     * tokens are skipped, and "a.b.c" gives 3, all failing; "a..b" gives 2 and passes.
     */
    private boolean validFileName() {
		if(clientType.equalsIgnoreCase("Mac")) {
			return true;
		}
		else {
			StringTokenizer st = new StringTokenizer(jTFFile.getText().trim(),".");
			return st.countTokens() == 2;
		}
	}

    private void updatePanel ()
    {
        EmbeddedTempScriptFile scriptFile = scriptObj.getOptEmbeddedTempScriptFile ();
        // A missing embedded script file shows as an empty name and empty content.
        jTFFile.setText (scriptFile == null ? "" : scriptFile.getName ());
        jTAFileText.setText (scriptFile == null ? "" : scriptFile.getContent ());
		// Moving the caret to 0 makes the view show the start of the loaded script.
		jTAFileText.setCaretPosition(0);
        jTFCmd.setText (scriptObj.getCmdLine ());

        jCbxDelete.setSelected (scriptObj.getOptDeleteTmpFileAfterExec());
        // Window style 1 checks the box; any other value clears it.
        jCbxShow.setSelected (scriptObj.getOptWindowStyle() == 1);
    }

    /**
     * Must run before validateInput. The wait panel is filled before the other widgets, and edits
     * stay in the new wrapper until validateInput stores its schema.
     */
    public void setObject(HiCALLObject call)
    {
        try
        {
            callObj = call;
            scriptObj = new HiParam_RunScriptObject (call.getParameter());
            waitPanel.updatePanel(scriptObj.getOptMaxTimeToWaitForComplete());
            updatePanel ();
        }
        catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
										  e.getMessage(),
										  MSG_RES.getString("RunScriptPanel.title.ConsoleError"),
										  JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();  //logout from console
        }
    }
}
