/*
 * Shows one serial-number row: a 250-pixel text field above a hidden HTML pane that displays a red
 * error message with clickable help links. When the field loses focus, its trimmed text is checked
 * by InputValidator and the resulting message is shown or cleared. The entry panel also sets
 * errors directly through setInputBoxErrorLabelInfo. Showing an error gives the field a red border
 * and sets hasError to 1, and clearing restores the border saved at initialization.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.lanretro.slic.ipl.InputValidator;
import com.lanretro.slic.ipl.SerialNumberError;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class SerialNumberInputPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Field initializers run before the constructor body, so this pane exists when initialize adds
	 * it to the layout.
	 */
	private JEditorPane inputBoxErrorEditorPane = new JEditorPane();
	protected JTextField inputJTextField = new JTextField();
	/**
	 * 1 while an error is shown and 0 after it is cleared.
	 */
	protected int hasError = 0;
	/**
	 * Holds the flag from the most recent setInputBoxErrorLabelInfo call; reset clears the error
	 * only when it is true.
	 */
	private boolean isClearable = false;
	
	private Border defaultBorder = null;
	
	public SerialNumberInputPanel() {
		initialize();
		// HTML content lets the red message and its links render; the pane is read-only and
		// transparent so it blends with the panel.
		getInputBoxErrorEditorPane().setContentType("text/html");
		getInputBoxErrorEditorPane().setEditable(false);
		getInputBoxErrorEditorPane().setOpaque(false);
		
		getInputBoxErrorEditorPane().addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only a click (ACTIVATED) opens the help URL; hover events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					HelpUtil.showURL(e);
				}
			}
		});
	}
	
	private final void initialize() {
		setLayout(new GridBagLayout());

		// The border is saved before any red border is applied, so clearing an error can restore
		// the original look.
		defaultBorder = getJTextField().getBorder();
		
		// Add the input text field
		add(inputJTextField, new GridBagConstraints(
				0, 0,					//grid x, grid y
				1, 1,					//grid width, grid height
				1.0, 0.0,				//weight x, weight y
				GridBagConstraints.WEST, 				//anchor
				GridBagConstraints.NONE, 				//fill
				new Insets(0, 0, 0, 0),		//insets
				0, 0));	    			//ipadx, ipady

		add(getInputBoxErrorEditorPane(), new GridBagConstraints(
				0, 1,					//grid x, grid y
				1, 1,					//grid width, grid height
				1.0, 0.0,				//weight x, weight y
				GridBagConstraints.WEST, 				//anchor
				GridBagConstraints.NONE, 				//fill
				new Insets(3, 0, 5, 0),		//insets
				0, 0));	    			//ipadx, ipady

		getInputBoxErrorEditorPane().setVisible(false);
		
		setPanelFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
		// Keeps the field's natural height and fixes its width at 250 pixels.
		inputJTextField.setPreferredSize(new Dimension(250, inputJTextField.getPreferredSize().height));
		inputJTextField.addFocusListener(new SerialNoInputBoxFocusListener());
	}
	
	protected JTextField getJTextField() {
		return inputJTextField;
	}
	
	protected String getInputText() {
		// Trimmed text, so a box holding only spaces counts as empty to callers.
		return inputJTextField.getText().trim();
	}
	
	protected void setInputText(String text) {
		inputJTextField.setText(text);
	}
	
	protected void setPanelFont(Font font) {
		getInputBoxErrorEditorPane().setFont(font);
		inputJTextField.setFont(font);
	}
	
	protected void reset() {
		if (isClearable) {
			// The two-argument form passes false, so clearing also resets isClearable.
			setInputBoxErrorLabelInfo(false, null);
		}
	}
	
	protected void setInputBoxErrorLabelInfo(boolean isVisible, String textStr) {
		setInputBoxErrorLabelInfo(isVisible, textStr, false);
	}
	
	protected void setInputBoxErrorLabelInfo(boolean isVisible, String textStr, boolean isClearable) {
		this.isClearable = isClearable;
		if (isVisible) {
			String hyperLinkText = IPLLicenseHandler.getHTMLTextInRed(textStr);
			getInputBoxErrorEditorPane().setText(hyperLinkText);
		    // The pane's height is measured for the message wrapped at 250 pixels, plus 3 pixels.
		    Dimension dim = IPLLicenseHandler.getPreferredSize(new JLabel(), hyperLinkText, true, 250);
		    getInputBoxErrorEditorPane().setPreferredSize(new Dimension(dim.width, dim.height + 3));
			getJTextField().setBorder(BorderFactory.createLineBorder(Color.RED, 1));
			getInputBoxErrorEditorPane().setVisible(isVisible);
			hasError = 1;
		} else {
			getInputBoxErrorEditorPane().setVisible(isVisible);
			getInputBoxErrorEditorPane().setText(null);
			getJTextField().setBorder(defaultBorder);
			hasError = 0;
		}
	}
	
	protected JEditorPane getInputBoxErrorEditorPane() {
		return inputBoxErrorEditorPane;
	}
	
	/**
	 * Only the reference changes; the pane already placed in the layout stays where it is.
	 */
	protected void setInputBoxErrorEditorPane(JEditorPane tempPane) {
		this.inputBoxErrorEditorPane = tempPane;
	}
	
	private class SerialNoInputBoxFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {}

		@Override
		public void focusLost(FocusEvent evt) {
			// Runs on every focus loss. A null message clears any shown error, including server
			// and duplicate marks, regardless of isClearable.
			String serialNumberStr = getInputText();
			SerialNumberError serialNumberError = InputValidator.validateSerialNumber(serialNumberStr);

			String msg = IPLLicenseHandler.processSerialNumberError(serialNumberError, true);
			if (msg == null) {
				setInputBoxErrorLabelInfo(false, null);
			} else {
				// Errors set here are not clearable, so the entry panel's isValidated blocks until
				// the text is corrected and focus leaves the field again.
				setInputBoxErrorLabelInfo(true, msg);
				ConsoleLogger.log(msg);
			}
		}
	}
}
