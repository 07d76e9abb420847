package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.dialog.FindApplicationDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Manage user input for a file name.
 * GUI Features:
 * 1. User can input the name or full path that the process want to control,
 *    with special value such as wildcards, environment variables, or registry values.
 * 2. System will learn the application name and path if the process is already existing.
 * 3. Customized features that concrete classes can implement.   
 *
 */
public abstract class FilePanelUIBase extends JPanel implements LearnedAppTakerInt {
    private static final long serialVersionUID = -1L;
	private static final String WIN_NAME_PATH = MessageResources.getInstance().getString(
    	"com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
    	"FilePanelBase.label.windows.FileNameAndPath");
	private static final String MAC_NAME_PATH = MessageResources.getInstance().getString(
    	"com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
    	"FilePanelBase.label.mac.FileNameAndPath");
    
    private JTextField jTFName = new JTextField(10);
    private JButton jBLearn = new JButton(UIText.get(2816));
    private boolean allowWildChar = false;
    
    /**
     * Constructor
     * @param allowWildChar: true means allow wildcard, otherwise disallow it.
     */
    public FilePanelUIBase(boolean allowWildChar) {
		this.allowWildChar = allowWildChar;
    }
    
    /**
     * The abstract method to let the concrete class provide the description
     * shown at the top of the panel.
     * @return
     */
    protected abstract String getFilePanelDesc();
    
    /**
     * The abstract method to let the concrete class to implement which panel to expand.
     * @return the feature panel, or null for none
     */
    protected abstract JComponent getFeaturePanel();
    
    /**
     * Update GUI panels according to UI conditions.
     *
     */
    protected abstract void updatePanel();
    
    /** 
     * Validate Feature panel input 
     * @throws GUICheckException 
     */
    protected abstract void validateFeaturePanel() throws GUICheckException;
    
	/**
	 * Save the valid file name into the concrete class.
	 * @param fileName
	 */
    protected abstract void saveFileName(String fileName);
	     
    /**
     * Set file feature accoding to an application object. The items of 
     * the attributes are from App objects, not from GUI Feature panel. 
     * 
     * Reslt maybe nothing changed, just ignore it.
     * @param app
     */
    protected abstract void setFileFeature(LearnedApplicationObject app);
    
    /**
     * Subclasses must call this after their own fields are ready, because getInnerPanel calls the
     * abstract getFeaturePanel and getFilePanelDesc.
     */
    protected void initialize(String clientType) {
    	this.setLayout(new BorderLayout());
    	add(getInnerPanel(clientType), BorderLayout.NORTH);
    }
    
	protected void learnApplication() {
		FindApplicationDlg dlg = new FindApplicationDlg(Manager.getFrame(),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
						"FilePanelBase.title.Application.Filter"), true);
		dlg.setLearnedAppTaker(this);
		// Set before setVisible because a modal dialog blocks until it is closed.
		dlg.main.setButtonsEnabled(false);
		dlg.setVisible(true);
	}
	
    /**
     * There is a learned application, we need to fill it into the GUI.
     */
	public int addLearnedApplication(LearnedApplicationObject[] allApps) {
		// Only the last learned application is used, and earlier entries are ignored. Returning
		// the array length reports how many were offered, not how many were applied.
		int length = allApps.length;
		if (length > 0) {
			String fileName = allApps[length - 1].getAppName();
			// Column 1 of the learned application is read as its path and joined with the name by
			// getFileFullName.
			String filePath = (String) allApps[length - 1].getValueAt(1);
			jTFName.setText(getFileFullName(fileName, filePath));
			setFileFeature(allApps[length - 1]);
		}
		return length;
	}
	protected void updateFileName(String fileName) {
		jTFName.setText(fileName);
	}

	/**
	 * Check user input, validate the feature panel and save the file name.
	 * @return true when the input is valid
	 * @throws GUICheckException
	 */
	public boolean validateInput() throws GUICheckException	{
		String fileName = getSafeText(jTFName);
    	if (fileName.length() == 0) {
    		throw new GUICheckException(
    				MessageResources.getInstance().getString(
        	            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
        	            "FilePanelBase.error.EmptyFileName"),
    				jTFName);
    	}

    	// The canonical-path call only logs a failure and never rejects the input. Names
    	// containing environment variables or registry segments may not resolve yet.
    	try {
    		File f = new File(fileName);
    		f.getCanonicalPath();
    	} catch (IOException ioe) {
    		ConsoleLogger.log("The file path [" + fileName + "] in "
    				+ this.getClass().getName() + " cannot be validated. Make sure it's a valid file path.");
    	}
    	
    	// Both checks must pass. The shared utility handles environment-variable and registry
    	// syntax, and isValidRegistryValue additionally requires the empty segment before each
    	// registry value.
    	if (!Utility.isValidEnvVariableOrRegValueInput(fileName, false)
    		|| !this.isValidRegistryValue(fileName)) {
    		throw new GUICheckException(
    				MessageResources.getInstance().getString(
        	            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
        	            "FilePanelBase.error.InvalidEnvVarsOrRegVals"),
    				jTFName);
    	}

    	// Validation of the feature panel runs before the save, so a feature error leaves the
    	// subclass's stored file name unchanged.
    	validateFeaturePanel();
    	saveFileName(fileName);
    	return true;
	}
	
	/**
	 * Create a file panel, which includes a simple GUI, and a customize panel . 
	 * @return
	 */
    private JPanel getInnerPanel(String clientType) {
		// Caps the name at 256 characters. The second argument of false makes the listed
		// characters the rejected set, which differs from the digit-only whitelist in
		// FileLastModifiedPanel. Adding '*' and '?' to that set blocks wildcards when they are not
		// allowed.
		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(256);
        if (allowWildChar) {
        	nameDoc.setValidator("\"<>|", false);
        } else {
        	nameDoc.setValidator("\"<>*?|", false);
        }
		jTFName.setDocument(nameDoc);
		
		jBLearn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FilePanelUIBase.this.learnApplication();
			}
		});
		
		DescriptionTextArea desc = null;
		// for client type
		AttributedTextArea aTextArea1 = null;
		AttributedTextArea aTextArea2 = null;
		
		// container panel
		JPanel panel = new JPanel(new GridBagLayout());
		// Any client type other than "Mac" (case-insensitive) gets the Windows help examples and
		// the learn button. A null clientType throws here.
		if (!clientType.equalsIgnoreCase("Mac")) {
			desc = new DescriptionTextArea(WIN_NAME_PATH);
			aTextArea1 = new AttributedTextArea(
					"%WINDIR%\\cmd.exe ", MessageResources.getInstance().getString(
	            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
	            "FilePanelBase.ExplainPath"));
			aTextArea2 = new AttributedTextArea(
					"#HKEY_LOCAL_MACHINE\\Software\\Symantec\\\\AppPath#\\sem.exe ", MessageResources.getInstance().getString(
	            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
	            "FilePanelBase.ExplainValue"));
			// The learn button is shown only for firewall policies, so learnApplication is
			// unreachable from this panel otherwise.
			if (LicenseObject.getInstance().isFirewallPolicy()) {
				panel.add(jBLearn,
						new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST,
								GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
								0, 0));
			}
			panel.add(getLabel(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
							"FilePanelBase.Example1")), new GridBagConstraints(
					0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

			panel.add(aTextArea1, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			panel.add(getLabel(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
							"FilePanelBase.Example2")), new GridBagConstraints(
					0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			panel.add(aTextArea2, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		} else {
			desc = new DescriptionTextArea(MAC_NAME_PATH);
		}

		// Pinning the preferred size to the size computed now keeps the GridBag layout from
		// resizing the description text later.
		desc.setPreferredSize(desc.getPreferredSize());

		// get customized panel
		JComponent featurePanel = getFeaturePanel();
		
    	panel.add(new JLabel(getFilePanelDesc()),
    			  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                          			     GridBagConstraints.WEST,
                          			     GridBagConstraints.NONE,
                          			     new Insets(5, 0, 0, 0), 0, 0));
    	panel.add(desc,
    			  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
    					  				 GridBagConstraints.CENTER,
    					  				 GridBagConstraints.HORIZONTAL,
    					  				 new Insets(5, 0, 0, 0), 0, 0));
    	panel.add(jTFName,
    			  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
    			                         GridBagConstraints.WEST,
    			                         GridBagConstraints.HORIZONTAL,
    			                         new Insets(0, 0, 0, 0), 0, 0));
    	if (featurePanel != null) {
	    	// Row 8 comes after the Windows example rows 3–7. On Mac those rows are empty and
	    	// collapse, so the layout stays consistent.
	    	panel.add(featurePanel,
	    			  new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0,
	    			                         GridBagConstraints.WEST,
	    			                         GridBagConstraints.HORIZONTAL,
	    			                         new Insets(20, 0, 0, 0), 0, 0));
    	}
    	return panel;
    }
    
    private JLabel getLabel(String text) {
    	JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
    	return label;
    }
    
    /**
     * Use the path and the name to construct a full file name.
     */
    private String getFileFullName(String fileName, String filePath) {
    	String fullName = "";
    	if (filePath != null && filePath.length() != 0) {
    		// A backslash separator is always used, regardless of client type. If either part is
    		// missing, the other is returned alone, and if both are missing the result is "".
    		fullName = filePath + "\\";
    	}
    	if (fileName != null && fileName.length() != 0) {
    		fullName += fileName;
    	}
    	return fullName;
    }
    
    /**
     * Validate the file name string which has registry path and value.
     * Basically, a Reg Seg is like: #hklm\software\sygate ty\\EULA#
     * Every segment should be separated by '\\', and the last segment before last
     * hash '#' symbol should not be null.
     * @param fileName
     * @return true means valid, otherwise invalid
     */
    protected boolean isValidRegistryValue(String fileName) {
    	while (true) {
	    	// A limit of 3 splits off only the first #...# pair. The remainder after the closing
	    	// '#' goes into element 2 and is checked on the next loop pass. Fewer than two '#'
	    	// leaves no segment, which counts as valid.
	    	String[] regStrings = fileName.split("#", 3);
	    	if (regStrings.length != 3) {
	    		return true;
	    	}
	    	String[] regs = regStrings[1].split("\\\\");
    		// String.split drops trailing empty strings, so "##" or "#\\#" yields an empty array
    		// here.
    		if (regs.length == 0) {
    			return false;
    		}
	    	// Per the class description, the segment must end in an empty part before the value,
	    	// e.g. "#HKLM\Software\Key\\Value#". Splitting "HKLM\Software\Key\\Value" on '\' gives
	    	// [HKLM, Software, Key, "", Value], so element length-2 is "". For "#a#", regs has one
	    	// element and no length-2 element, so the segment is rejected.
	    	if ((regs.length >= 2 && regs[regs.length - 2].equals(""))
	    			|| regStrings[1].endsWith("\\\\")) {
	    		fileName = regStrings[2];
	    		continue;
	    	}
	    	return false;
    	}
    }
    
    private class AttributedTextArea extends JTextPane {

		private static final long serialVersionUID = 6900598111368647767L;

		private DefaultStyledDocument document = new DefaultStyledDocument();

		private DescriptionTextArea textArea;

		public AttributedTextArea(String blueText, String blackText) {
			// This hidden plain-text area is never displayed. It exists only so getPreferredSize
			// can report the wrapped size of the combined text.
			textArea = new DescriptionTextArea(blueText + blackText);

			this.setDocument(document);
			this.setEditable(false);
			// Copies the outer panel's background so the example text reads as a label rather than
			// an input box.
			setBackground(FilePanelUIBase.this.getBackground());

			this.append(blueText, Color.BLUE);
			this.append(blackText, Color.BLACK);
		}

		private void append(String string, Color color) {
			try {
				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setForeground(attr, color);
				document.insertString(document.getLength(), string, attr);
			} catch (Exception e) {
				LoggerUtilities.logException(e);
			}
		}
		
		public Dimension getPreferredSize() {
			return textArea.getPreferredSize();
		}
	}
	
    private String getSafeText(final JTextField field) {
        String txt = field.getText();
        return (txt == null ? "" : txt.trim());
    }
}
