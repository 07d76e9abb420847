package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * THis class encapsulates a series of six <code>JTextFields</code> into a
 * container for accepting <code>MAC</code> address input
 */
public class MacField extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField[] fields;

	private JLabel[] dots;

	private boolean acceptWildChar = false;

	private boolean onlyWildCharAllowed = false;

	private boolean[] isWildChar = new boolean[6];

	/**
	 * No argument Constructor creates a MacField with characters only from 0 -
	 * F. Equivalent to <code> MacField(false) </code>
	 * 
	 */
	public MacField() {
		this(false);
	}

	/**
	 * Constructor with a flag for accepting wildchars
	 * 
	 * @param acceptWildChar
	 *            if true the last three fields also accept the wildchar '*'
	 * 
	 */
	public MacField(boolean acceptWildChar) {
		this.acceptWildChar = acceptWildChar;
		initialize();
	}

	/**
	 * Internal initialization of the <code> MacField </code> Component. Setup
	 * Color and border for the Panel
	 */
	private void initialize() {
		setLayout(null);
		setBorder((new JTextField()).getBorder());
		setBackground(Color.white);

		initFields();

		// Make all of them mandatory and add to the view
		int i = 0;

		while (i < 6) {

			isWildChar[i] = false;

			add(getField(i));

			if (i != 5)
				add(getDot(i));

			i++;

		}

	}

	/**
	 * requestFocus for the MacField panel sets the focus to the first field
	 * 
	 * 
	 */
	public void requestFocus() {
		getField(0).requestFocus();
	}

	/**
	 * Called when Value of one of the <code>JTextFields</code> is changed
	 * 
	 * @param part
	 *            The postion of the field which is modified
	 * @param e
	 *            the <code>DocumentEvent </code>
	 */
	protected void IPValueChanged(int part, DocumentEvent e) {
		// Only fields 0 to 4 advance focus, because field 5 has no next field; a change in field 5
		// also leaves its isWildChar entry untouched here.
		if (part < 5) {

			Document doc = e.getDocument();

			int docLength = doc.getLength();

			// An emptied field clears its wildcard flag, so deleting a '*' never leaves a stale
			// flag behind.
			if (docLength < 1) {
				isWildChar[part] = false;
				return;
			}

			String text = null;
			try {
				text = doc.getText(0, 1);
			} catch (Exception ex) {
				text = null;
			}

			// A field counts as a wildcard only when wildcards are enabled, it is one of the last
			// three fields (index 3 or 4 here), and its whole text is the single character '*'.
			isWildChar[part] = (acceptWildChar && ((part > 2)
					&& (docLength == 1) && "*".equals(text)));

			// Two characters is the full hex width, and a lone '*' fills the field too, so either
			// moves the focus on.
			if ((docLength == 2) || isWildChar[part]) {
				tabToNextPart(part);
			}

		}
	}

	/**
	 * Called to move the focus back - invoked when backspace is pressed when
	 * the first character has been removed
	 * 
	 * 
	 * @param focussedPart
	 */
	protected void tabToPreviousPart(int focussedPart) {

		if (focussedPart != 0) {

			getField(focussedPart - 1).requestFocus(false);

		}

	}

	/**
	 * Creates the listener for Document events from a JTextField
	 * 
	 * @param i
	 *            the number of the field which changed
	 * @return the <code>DocumentListener </code> for the current field
	 */
	private DocumentListener getDocumentListener(final int i) {

		return new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				IPValueChanged(i, e);
			}

			public void removeUpdate(DocumentEvent e) {
				IPValueChanged(i, e);
			}

			public void changedUpdate(DocumentEvent e) {
				IPValueChanged(i, e);
			}
		};

	}

	/**
	 * Called to move the focus to next JTextField - typically invoked when the
	 * field modified is fill to its capacity i.e two characters reached
	 * 
	 * 
	 * @param focussedPart
	 */
	private void tabToNextPart(int focussedPart) {

		if (focussedPart < 5) {

			getField(focussedPart + 1).requestFocus(false);

		}

	}

	/**
	 * Helper to return JTextField from the array of 6 JTextFields
	 * 
	 * @param position
	 *            the index of the JTextField array
	 * @return A valid JTextFEild at that position or a new JTextField if one
	 *         does not exist
	 * @see initFields
	 */
	private JTextField getField(int position) {

		if (fields == null) {
			initFields();
		}

		return fields[position];
	}

	/**
	 * Create a new <code>JTextField</code> with Maximum length of 2 characters
	 * or <code>IPWildPartDocument</code> instance for the last three position
	 * of the array.
	 * 
	 */
	private void initFields() {
		fields = new JTextField[6];

		for (int i = 0; i < 6; i++) {
			final int fieldPosition = i;

			// With wildcards on, fields 3 to 5 use the wildcard document; the others only accept
			// up to two hex digits.
			fields[i] = new JTextField((acceptWildChar && (i > 2)) ? new IPWildPartDocument()
					: new IPPartDocument(), null, 3) {

				private static final long serialVersionUID = 1L;

				public boolean processKeyBinding(KeyStroke ks, KeyEvent e,
						int condition, boolean pressed) {

					char key = e.getKeyChar();

					// Backspace at the very start of any field but the first jumps back to the
					// previous field rather than doing nothing.
					if ((key == '\b') && (fieldPosition != 0)) {
						JTextField field = (JTextField) e.getSource();
						Caret caret = field.getCaret();

						// Both dot and mark at 0 means the caret sits at the start with no
						// selection; with a selection, backspace must still delete it normally.
						if ((caret.getDot() == 0) && (caret.getMark() == 0)) {
							// The binding is consumed without action on release and acts only on
							// the press, so one keystroke moves the focus back exactly once.
							if (!pressed) {
								return false;
							} else {
								tabToPreviousPart(fieldPosition);
								return false;
							}
						} else {
							return super.processKeyBinding(ks, e, condition,
									pressed);
						}

					} else {
						return super
								.processKeyBinding(ks, e, condition, pressed);
					}
				}

			};

			fields[i].setHorizontalAlignment(JTextField.CENTER);
			// Each listener captures its own index i, so IPValueChanged knows which field changed.
			fields[i].getDocument().addDocumentListener(getDocumentListener(i));
			fields[i].setOpaque(false);
			fields[i].setBorder(null);

		}
	}

	/**
	 * Return the <code>JLabel</code> with text = '-', creating the separators
	 * on first use
	 * 
	 * @param position
	 *            the index of the array
	 * @return Returns a valid JLabel or a newly created one
	 * @see createNewDot()
	 */
	private JLabel getDot(int position) {
		if (dots == null) {
			dots = new JLabel[5];

			for (int i = 0; i < 5; i++) {
				dots[i] = createNewDot();
			}
		}

		return dots[position];

	}

	/**
	 * Create a new <code>JLabel</code> with text = '-'
	 * 
	 * @return the newly created <code>JLabel</code> instance
	 */
	private JLabel createNewDot() {
		JLabel dot = new JLabel("-");
		dot.setVerticalAlignment(JLabel.BOTTOM);
		return dot;
	}

	/**
	 * checks if the <code>MacField </code> can accept the value from a
	 * particular string
	 * 
	 * @param valueAsString
	 * @return true or false depending on if the string can be a valid ip field
	 *         component
	 */
	private boolean isValidIPPart(String valueAsString) {
		// Null or empty is never a complete part, even though the document allows an empty field
		// while typing.
		if ((valueAsString == null) || (valueAsString.length() == 0)) {
			return false;
		}

		if (acceptWildChar && valueAsString.equals("*"))
			return true;

		// A complete part needs exactly two hex digits; "A" is rejected here although the field
		// accepts it while typing.
		if (valueAsString.length() != 2) {
			return false;
		}

		try {
			Integer.parseInt(valueAsString,16);
		} catch (Exception ex) {
			return false;
		}

		return true;
	} /* isValidIPPart */

	/**
	 * Set the text to a value. Will throw <code>IllegalArgumentException<code>
	 * if cannot determinte that the format of the MAC address is proper or not.
	 * 
	 * @param address
	 *            string from which text needs to be extracted
	 * @throws IllegalArgumentException
	 *             if the address string is not in the valid format
	 */
	public void setText(String address) throws IllegalArgumentException {
		if ((address == null) || (address.trim().length() == 0)) {
			for (int i = 0; i < 6; i++) {
				getField(i).setText("");
			}
			return;
		}

		// If the address holds colons, the last colon-separated token that contains '-' is used;
		// for "x:00-11-22-33-44-55" that token is "00-11-22-33-44-55".
		if (address.indexOf(":") != -1 ) {
			StringTokenizer addrTokens = new StringTokenizer(address,":");
			String addrToken = null;
			while (addrTokens.hasMoreTokens()) {
				addrToken = addrTokens.nextToken();
				if( addrToken.indexOf("-") != -1) {
					address = addrToken.trim(); 
				}
			}
		}
		StringTokenizer tokenizer = new StringTokenizer(address, "-");

		int tokens = tokenizer.countTokens();

		// StringTokenizer drops empty tokens, so "00--11-22-33-44-55" counts 5 tokens and is
		// rejected.
		if (tokens != 6) {
			throw new IllegalArgumentException(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.util.uiutil",
                            "MacField.msg.theMACAddressDoesNot"));
		}

		String[] parts = new String[6];
		for (int i = 0; i < parts.length; i++) {
			String token = tokenizer.nextToken();
			if (!isValidIPPart(token)) {
				Object[] obj = { token };
				String str = MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.util.uiutil",
                                "MacField.msg.isNotAValidPart");
				String fm = MessageFormat.format(str, obj);
				throw new IllegalArgumentException(fm);
			}

			parts[i] = token;
		}

		// The fields are set only after all six tokens pass, so a bad address leaves the previous
		// value in place.
		setIPParts(parts);

	} /* setText */

	/**
	 * Returns the MAC address with the parts joined by '-'
	 * 
	 * @return the address, or an empty string if any part is not valid
	 */
	public String getText() {

		String[] parts = new String[6];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = getField(i).getText();

			// An empty or partly filled field makes the whole result empty rather than a partial
			// address.
			if (!isValidIPPart(parts[i])) {
				return "";
			}
		}

		StringBuffer returnStr = new StringBuffer(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			returnStr.append("-");
			returnStr.append(parts[i]);
		}

		return returnStr.toString();

	} /* getText */

	/**
	 * Set the value of the <code> MacField </code> with discrete values for
	 * each array position
	 * 
	 * @param parts
	 *            an array of strings
	 */
	public void setIPParts(String[] parts) {

		for (int i = 0; i < 6; i++) {
			getField(i).setText(parts[i]);
		}
	} /* setIPParts */

	/**
	 * Overriding the setBounds for inset of 2 tpixels on all sides
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setBounds(int x, int y, int width, int height) {
		int horizontalInset = 2;
		int verticalInset = 2;

		int labelWidth = 8;

		// The width left after the five 8 px separators and the 2 px insets on each side is shared
		// equally; for a width of 200, (200 - 40 - 4) / 6 = 26 px per field.
		int textFieldWidth = (width - (5 * labelWidth) - (2 * horizontalInset)) / 6;

		int startX = horizontalInset;
		int fieldHeight = height - verticalInset * 2;

		for (int i = 0; i < 6; i++) {
			getField(i).setBounds(startX, verticalInset, textFieldWidth,
					fieldHeight);
			startX += textFieldWidth;

			if (i != 5) {
				getDot(i).setBounds(startX, verticalInset, labelWidth,
						fieldHeight);
				startX += labelWidth;
			}
		}

		super.setBounds(x, y, width, height);

	}

	/**
	 * Overrides setBounds for a <code> Rectangle </code> object as method
	 * parameter
	 * 
	 * @param r
	 *            The <code> Rectangle </code> object encapsulating position and
	 *            dimension of the panel
	 * @see public void setBounds(int x,int y, int width, int height)
	 */
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Direct the properties for enabling or disabling the <code> MacField
	 * </code> panel
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		for (int i = 0; i < 6; i++) {
			getField(i).setEnabled(enabled);
		}

		if (enabled) {
			setBackground(Color.white);
		} else {
			setBackground(SystemColor.control);
		}
	}

	/**
	 * Finds if the MacField can dseem to be in a valid state based on length of
	 * each component <code>JTextField</code>
	 * 
	 * @return true or false depending on status of the MacField
	 */
	public boolean isValid() {
		String[] parts = new String[6];
		for (int i = 0; i < 6; i++) {
			parts[i] = getField(i).getText();

			if (!isValidIPPart(parts[i]))
				return false;
		}

		// Wildcards must be trailing: a '*' in field 3 or 4 is valid only when every later field
		// is also '*', so "*" in 3 with 4 and 5 set is fine, while 3 alone is not.
		if (acceptWildChar) {
			
			isWildChar[5] = ("*".equals(parts[5]));
			isWildChar[4] = ("*".equals(parts[4]));
			isWildChar[3] = ("*".equals(parts[3]));

			if ((!isWildChar[5])) {
				if ((isWildChar[4]) || (isWildChar[3])) {
					return false;
				}
			} else if (!isWildChar[4]) {
				if (isWildChar[3]) {
					return false;
				}
			}
		}

		return true;
		
	}

	/**
	 * Combines the first four fields, each parsed as a hexadecimal number, into
	 * one value
	 * 
	 * @return the value as <code> long </code>
	 */
	public long getValue() {
		// Each field is parsed as a hexadecimal number, so hex letters such as "AB" are read as
		// their hex value.
		long value = 0;

		for (int i = 0; i < 4; i++) {
			// Each field shifts the total left by 8 bits; for "1","2","3","4" the value is
			// 0x01020304 = 16909060.
			value = (value << 8) + Integer.parseInt(getField(i).getText(), 16);
		}

		return value;
	}

	/**
	 * <code>IPPartDocument</code> provides a restricting Document for the
	 * <code>JTextFields</code> of the <code>MacField</code>.
	 * 
	 * 
	 * @see isAcceptableIPPart
	 */
	class IPPartDocument extends PlainDocument {

		private static final long serialVersionUID = 1L;

		/**
		 * The length of the String is limited to 2 characters.
		 */
		public void insertString(int offs, String str, AttributeSet attrs)
				throws BadLocationException {
			// The text is built as it would read after the insert and checked as a whole, so a
			// paste that would exceed two characters is refused entirely.
			String existingValue = super.getText(0, getLength());
			String possibleNewValue = "";
			if ((existingValue != null) && (existingValue.length() > 0)) {
				String firstPart = existingValue.substring(0, offs);
				String secondPart = existingValue.substring(offs);
				possibleNewValue = firstPart + str + secondPart;
			} else {
				possibleNewValue = str;
			}

			if (isAcceptableIPPart(possibleNewValue)) {
				super.insertString(offs, str, attrs);
			}
		}

		/**
		 * checks if the String is at most 2 characters long and a valid
		 * hexadecimal number, or its length is zero.
		 * 
		 * @param valueAsString
		 *            The String value of the text
		 * @return True or false depending on conditions described earlier
		 */
		protected boolean isAcceptableIPPart(String valueAsString) {
			if ((valueAsString == null) || (valueAsString.length() == 0)) {
				return true;
			}

			if (valueAsString.length() > 2) {
				return false;
			}

			try {
				Integer.parseInt(valueAsString,16);
			} catch (Exception ex) {
				return false;
			}

			return true;
		}
	}

	class IPWildPartDocument extends IPPartDocument {

		private static final long serialVersionUID = 1L;

		protected boolean isAcceptableIPPart(String valueAsString) {
			// A lone '*' is always accepted, but '*' mixed with other characters falls through to
			// the hex check and fails.
			if (valueAsString.length() == 1) {
				if (valueAsString.equals("*")) {
					return true;
				}
			}

			// When onlyWildCharAllowed is set, hex digits are refused, leaving '*' or empty as the
			// only values.
			if (onlyWildCharAllowed) {
				return false;
			}

			return super.isAcceptableIPPart(valueAsString);

		} /* isAcceptableIPPart (Wild) */

	}

} /* MacField */
