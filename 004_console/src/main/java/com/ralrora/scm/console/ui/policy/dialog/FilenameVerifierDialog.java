/*
 * Asks for a single file name in a modal dialog and rejects names that are blank, longer than 255
 * characters, or contain any of nine listed characters. An InputVerifier on the text field does
 * the checking and writes its result into bVerified and a red message label. isValidate only
 * returns that stored result. Because bVerified starts false, OK is refused until the verifier has
 * run at least once, either when focus leaves the field or when Enter is pressed.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class FilenameVerifierDialog extends DialogBase {
	private JPanel jPanel = null;
	private JPanel textPanel;
	private JTextField textField = null;
	private JLabel validationMessage;
	private JLabel description;
	private boolean bVerified = false;

	private static final long serialVersionUID = 1L;

	private class FilenameInputVerifier extends InputVerifier {
		/**
		 * Each of these characters is escaped in the pattern, so metacharacters such as '*', '?'
		 * and '|' match themselves.
		 */
		private final char[] badChars = { '\\', '/', ':','*','?','\"','<','>','|' };
		private static final int MAX_PATH = 255;
		private String badCharsRegex;
		
		FilenameInputVerifier() {
			StringBuilder sb = new StringBuilder();
			// Builds an alternation group. The length check adds '|' before every character except
			// the first, so the first two characters give (\\|\/ and the pattern closes with \|).
			sb.append('(');
			for (char token : badChars) {
				if (sb.length() != 1)
					sb.append('|');
				sb.append('\\');
				sb.append(token);
			}
			sb.append(')');
			badCharsRegex = sb.toString();
		}
		
		public boolean verify(JComponent input) {
			JTextField textField = (JTextField) input;
			String text = textField.getText();
			
			if(text == null || text.trim().length() == 0) {
				validationMessage.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","FilenameVerifierDialog.validation.errBlank"));
				bVerified = false;
			} else {
				// With a limit of 2, the array is longer than one exactly when a bad character
				// occurs. For example, "a:b" gives ["a", "b"], and "ab:" gives ["ab", ""] because
				// a positive limit keeps trailing empty strings.
				String[] arr = text.split(badCharsRegex, 2);
								
				// Checks run in the order blank, too long, bad characters, and only the first
				// failing rule's message is shown. The length is measured on the untrimmed text,
				// so spaces count toward the 255.
				if (text.length() > MAX_PATH) {
					bVerified = false;
					validationMessage.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","FilenameVerifierDialog.validation.errTooLong"));
				} else if (arr.length > 1) {
					bVerified = false;
					validationMessage.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","FilenameVerifierDialog.validation.errBadChars"));
				} else {
					validationMessage.setText("");
					bVerified = true;
				}
			}
			
			return bVerified;
		}
	}

	public FilenameVerifierDialog(String current) {
		// The title says add when current is null or empty, and edit otherwise.
		super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", StringUtilities.isEmpty(current) ? "FilenameVerifierDialog.add.title" : "FilenameVerifierDialog.edit.title"), true, false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setContentPane(getJPanel());
		
		// Setting the text does not run the verifier, so a pre-filled name still has to be checked
		// before OK is accepted.
		if (current != null)
			getTextField().setText(current);
		
		this.pack();
		UiUtilities.centerComponent(this);
	}
	
	public String getContents() {
		// The verifier checked the untrimmed text, but the caller receives it with surrounding
		// spaces removed.
		return getTextField().getText().trim();
	}
	
	@Override
	protected boolean isValidate() {
		return bVerified;
	}
	
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout ());
			jPanel.add(getDescription(), BorderLayout.NORTH);
			jPanel.add(getTextPanel(), BorderLayout.CENTER);
			jPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			jPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}
		
		return jPanel;
	}
	
	private JLabel getDescription() {
		if (description == null) {
			description = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
			        "FilenameVerifierDialog.description"), SwingConstants.LEFT);
			description.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		}
		
		return description;
	}
	
	private JPanel getTextPanel() {
		if (textPanel == null) {
			textPanel = new JPanel ();
			textPanel.setLayout(new VerticalFlowLayout());

			// The placeholder lets the label measure the height of one line. Doubling that height
			// reserves two lines, so the layout does not jump when a message appears, and the text
			// is cleared right after.
			validationMessage = new JLabel("xxx");
			Dimension dim = new Dimension(50, validationMessage.getPreferredSize().height * 2);
			validationMessage.setPreferredSize(dim);
			validationMessage.setMinimumSize(dim);
			validationMessage.setText("");
			validationMessage.setForeground (Color.RED);
			validationMessage.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			textPanel.add(validationMessage);
			
			textPanel.add(getTextField());
			textPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		}
		
		return textPanel;
	}
	
	private JTextField getTextField() {
		if (textField == null) {
			textField = new JTextField(50);
			textField.setInputVerifier (new FilenameInputVerifier());
			// Enter does not move focus, so the verifier would not run on its own; it is called
			// directly to refresh bVerified before ok() is invoked.
			textField.addActionListener(new ActionListener() { // verify and confirm on Enter
					public void actionPerformed(ActionEvent e) {
						((JComponent) e.getSource()).getInputVerifier().verify((JComponent) e.getSource());
						ok();
					};
			});
		}
		return textField;
	}

}
