/*
 * Modal dialog for viewing or editing one block of free text. The constructor packs it, centers it
 * and shows it, and setVisible blocks until the dialog closes, so callers read getAdditionalText
 * after the constructor returns. The RestrictedPlainDocument caps the total length, with 128 as
 * the default. isValidate also rejects any whitespace-separated word with more than 80 consecutive
 * characters at or below 0xFF, and reports it in an error box.
 */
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
import javax.swing.WindowConstants;

public class AdditionalTextDialog extends DialogBase {

    private static final long serialVersionUID = -2846565543669889647L;

    /**
     * 15 rows by 60 columns sets the text area's preferred size, which pack uses.
     */
    private JTextArea jTAText = new JTextArea(15, 60);

    /**
     * Longest allowed run of single-byte characters inside one word, counted by
     * checkCSBytesLength.
     */
    private int MAX_WORDWRAP_LENGTH = 80;

    private static final MessageResources MSGRES = MessageResources
            .getInstance();

    private static final String DIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog"; //$NON-NLS-1$

    /**
     * With no limit given, the document accepts at most 128 characters.
     */
    public AdditionalTextDialog(String title, String value) {
        this(title, value, 128);
    }

    /**
     * Constructor.
     */
    public AdditionalTextDialog(String title, String value, int length) {
        this(title, value, new RestrictedPlainDocument(length));
    }

    /**
     * In read-only mode the text cannot be edited and the OK button is reset to false.
     */
    public AdditionalTextDialog(String title, String value,
            RestrictedPlainDocument document) {
        super(Manager.getFrame(), title, true);
        initialize(value, document);
        if (isReadOnly()) {
            jTAText.setEditable(false);
            resetOKButton(false);
        }
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Leading and trailing whitespace is removed.
     */
    public String getAdditionalText() {
        return jTAText.getText().trim();
    }

    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    /**
     * Splits on single whitespace characters, so runs of spaces give empty pieces that count as
     * zero. The check stops at the first oversize word, shows the localized error box and returns
     * false; otherwise it returns true.
     */
    protected boolean isValidate() {
        boolean isValid = true;
        String aText = getAdditionalText();
        try {

            boolean isOverSize = false;
            String[] piece = aText.split("\\s");
            for (int i = 0; i < piece.length; i++) {
                isOverSize = checkCSBytesLength(piece[i]);
                if (isOverSize)
                    break;
            }
            if (isOverSize) {
                throw new GUICheckException(
                        MSGRES
                                .getString(
                                        DIALOG,
                                        "AdditionalTextDialog.error.OverMaxWordWrapLength"));
            }

        } catch (GUICheckException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    ex.getMessage(), MSGRES.getString(DIALOG,
                            "AdditionalTextDialog.title.error"),
                    JOptionPane.ERROR_MESSAGE);

            isValid = false;
        }

        return isValid;

    }

    private void initialize(String value, RestrictedPlainDocument document) {

        getContentPane().add(getTextPane(value, document),
                BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();

    }

    private JScrollPane getTextPane(String value,
            RestrictedPlainDocument document) {

        jTAText.setLineWrap(true);
        jTAText.setWrapStyleWord(true);
        jTAText.setDocument(document);
        jTAText.setText(value);
        JScrollPane pane = new JScrollPane(jTAText);
        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(2, 2, 2, 2), BorderFactory
                .createEtchedBorder()));

        return pane;
    }

    /**
     * Counts consecutive characters at or below 0xFF, and any character above 0xFF resets the
     * count to zero. For example, 81 "a" characters give true. 50 "a", then U+3042, then 50 "a"
     * give false, since neither run exceeds 80.
     */
    private boolean checkCSBytesLength(String word) {
        boolean isOverSize = false;
        int count = 0;
        for (int i = 0; i < word.length(); i++) {
            if (!isDoubleByte(word.charAt(i))) {
                count++;
                if (count > MAX_WORDWRAP_LENGTH) {
                    isOverSize = true;
                    break;
                }
            } else {
                count = 0;
            }
        }

        return isOverSize;
    }

    /**
     * Every character above 0xFF counts as double-byte here; Latin-1 and ASCII characters do not.
     */
    private boolean isDoubleByte(char c) {
        if (c <= 0xFF || c > 0xFFFF) {
            return false;
        } else {
            return true;
        }

    }
}
