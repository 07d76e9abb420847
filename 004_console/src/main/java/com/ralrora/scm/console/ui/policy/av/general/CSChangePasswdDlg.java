/*
 * Limits what can be typed into the inherited change-password fields with a regex document filter,
 * and points to its own help topic; otherwise it behaves as the base dialog.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.console.ui.util.RegexDocumentFilter;

import javax.swing.JPanel;

public class CSChangePasswdDlg extends ChangePasswdDlg{
    private static final long serialVersionUID = 1L;
    
    public CSChangePasswdDlg(String title){
        super(title);
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_general_shared_insight_cache_change_password";
    }
    
    protected JPanel getContentPanel(){
  	  // The parent call must come first because it builds the password fields that restrictPasswd
  	  // reaches into.
  	  JPanel CSContentPane = super.getContentPanel();
	  // Accepts up to 256 characters from the range \x00 to \xFF.
	  String regexAllAscii = "^[\\x00-\\xFF]{0,256}";
	  RegexDocumentFilter regexFilter = new RegexDocumentFilter(regexAllAscii);
	  super.restrictPasswd(regexFilter);
	  return CSContentPane;
    }
}
