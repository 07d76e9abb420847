package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.console.ui.util.RegexDocumentFilter;

import javax.swing.JPanel;

/**
 * This class adaption the ChangePasswdDlg for Content Security
 */
public class CSChangePasswdDlg extends ChangePasswdDlg {
	private static final long serialVersionUID = 1L;
	
	public CSChangePasswdDlg(String title) {
		super(title);
	}
	/**
	 * Overwrite the help token.
	 * Different help usage for shared insight cache.
	 */
	protected String getContentSensitiveHelpToken() {
        // Points help at the shared insight cache topic instead of the client permissions one.
        return "sesm_policies_dialog_av_general_shared_insight_cache_change_password";
    }
    /**
     * Add restrict, this is special for the Content Security Password.
     */
    protected JPanel getContentPanel() {
    	// The base panel is built first so both password fields exist before the filter is
    	// attached to them.
    	JPanel CSContentPane = super.getContentPanel();
    	
    	// Allow characters in the range 0x00-0xFF.
    	// Maximum password length is 256.
    	String regexAllAscii = "^[\\x00-\\xFF]{0,256}";
    	
    	// Add filter to reject characters outside that range
    	RegexDocumentFilter regexFilter = new RegexDocumentFilter(regexAllAscii);
    	// The same filter object serves both the new and confirm fields.
    	super.restrictPasswd(regexFilter);
    	return CSContentPane;
    }
}
