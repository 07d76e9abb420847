package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog for editing free text, limited by a RestrictedPlainDocument and blocked when any
 * word holds too long a run of single-byte characters.
 */
public class AdditionalTextDialog extends DialogBase {

	private static final long serialVersionUID = -2846565543669889647L;
	private JTextArea jTAText = new JTextArea(15, 60);
	private int MAX_WORDWRAP_LENGTH = 80;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String DIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";

	/**
	 * @param title
	 * @param value
	 */
	public AdditionalTextDialog(String title, String value) {
		// Defaults the document limit to 128 characters.
		this(title, value, 128);
	}
	/**
	 * @param title
	 * @param value
	 * @param length maximum text length
	 */
	public AdditionalTextDialog(String title, String value, int length) {
		this(title, value, new RestrictedPlainDocument(length));
	}

	/**
	 * Constructor
	 * 
	 * @param title
	 *            dialog title.
	 * @param value
	 *            value of the text area.
	 * @param document
	 *            restrict text document.
	 */
	public AdditionalTextDialog(String title, String value, RestrictedPlainDocument document) {
		super(Manager.getFrame(), title, true);

		initialize(value, document);

		// In read-only mode the text can still be seen but not changed, and the OK button is reset
		// so nothing is committed.
		if (isReadOnly()) {
			jTAText.setEditable(false);
			resetOKButton(false);
		}

		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		UiUtilities.centerComponent(this);
		// The dialog is modal, so this call blocks until it closes; read getAdditionalText() only
		// after construction returns.
		setVisible(true);
	}

    public String getAdditionalText()
    {
        // Leading and trailing whitespace is dropped, so a value of only spaces comes back empty.
        return jTAText.getText().trim();
    }
    
    
    /** ---------- override methods ----------------------*/
    /**
     * Return a boolean value to indicate the help button shown or not.
     * @return true: help button is shown; false: help button is not shown.
     */
    @Override
    protected boolean isHelpButtonShown()
	{
		return false;
	}

    
    /**
     * Check whether the input is valid.
     * 
     * @return true if perfect, otherwise false.
     */
    @Override
    protected boolean isValidate() {
		boolean isValid = true;
		String aText = getAdditionalText();

		
		try {
			
			boolean isOverSize = false;
			// Splits on single whitespace characters, so runs of spaces yield empty pieces, which
			// never fail the check.
			String[] piece = aText.split("\\s");
			for (int i = 0; i < piece.length; i++){
				isOverSize = checkCSBytesLength(piece[i]);
				if(isOverSize) break;
			}

			if (isOverSize)
				throw new GUICheckException(
						MSGRES.getString(DIALOG,
								"AdditionalTextDialog.error.OverMaxWordWrapLength"));

			// The only way to fail is through the GUICheckException below, which shows the error
			// and returns false.
			return isValid;

		} catch (GUICheckException ex) {
			
			String title = MSGRES.getString(DIALOG,
					"AdditionalTextDialog.title.error");
			
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					title, JOptionPane.ERROR_MESSAGE);
			isValid = false;
		}

		return isValid;
	}


    /** ------------------Private functions-------------- */


    private void initialize(String value, RestrictedPlainDocument document) {
        getContentPane().add(getTextPane(value, document), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

	
    private JScrollPane getTextPane(String value, RestrictedPlainDocument document) {
    	jTAText.setLineWrap(true);
    	jTAText.setWrapStyleWord(true);
        // The document must be set before setText so the length limit applies to the initial value
        // too.
        jTAText.setDocument(document);
        jTAText.setText(value);
        JScrollPane pane = new JScrollPane(jTAText);
        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder()));
        return pane;
    }

    
    // true if the word has a run of single-byte characters longer than MAX_WORDWRAP_LENGTH
    private boolean checkCSBytesLength(String word){
    	boolean isOverSize = false;
    	int count = 0;
    	for (int i =0; i < word.length(); i++){
    		if(!isDoubleByte(word.charAt(i))){
    			count++;
    			
    			if (count > MAX_WORDWRAP_LENGTH){
    				isOverSize = true;
    				break;
    			}
    		}else {
    			count = 0;
    		}
    	}
    	return isOverSize;
    }

    private boolean isDoubleByte(char c){
    	// Every char at 0x0100 or above counts as double-byte, including surrogate halves.
    	return (c >= 0x0100 && c <= 0xFFFF);
    	
    }
}
