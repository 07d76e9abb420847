/*
 * Editor dialog for a list of IP address entries whose text is loaded from and saved back through
 * a TextValidator, with lines that begin with '#' shown in blue. initializeData installs the
 * colouring document before it sets the imported text, so imported lines are coloured by the same
 * insert path as typed ones; exportContent hands the edited text back to the validator.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.StyledTextEditorDlg;
import com.ralrora.scm.console.ui.util.TextValidator;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

public class IpEditAllDlg extends StyledTextEditorDlg {
    private static final long serialVersionUID = 1L;

    public IpEditAllDlg(String instruction, TextValidator validator) {
        super(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "IpEditAllDlg.title.IPAddrEditor"), instruction, validator);
    }

    public void exportContent() {
        // With no validator, the edited text is not passed anywhere.
        if (validator != null)
            validator.exportContent(getDocumentText());
    }

    @Override
    protected void initializeData() {
        // The document must be in place before setText; otherwise the imported text would land in
        // a plain document and stay uncoloured.
        jTPEditor.setStyledDocument(new IpEditDocument());
        if (validator != null) {
            String content = validator.importContent();
            // Null or empty imported content leaves the editor empty.
            if (content != null && content.length() > 0) {
                jTPEditor.setText(content);
            }
        }
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_server_properties_general_edit_ip_all";
    }

    /**
     * Document that shows lines starting with '#' in blue and all other lines in black.
     */
    private static class IpEditDocument extends DefaultStyledDocument {
        private static final long serialVersionUID = 1L;

        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            super.insertString(offset, text, attributes);

            Element startElement = getParagraphElement(offset);
            // With multi-line text this is the paragraph just after the inserted text, so a line
            // split by a break is recoloured too.
            Element endElement = getParagraphElement(offset + text.length());

            // The foreground is changed directly on the paragraph attribute sets, after
            // super.insertString has released its lock, so the write lock is taken again for these
            // changes.
            writeLock();
            try {
                // Walks paragraph by paragraph: each call returns the end offset of the paragraph
                // it coloured, and the paragraph at that offset is the next one. Inserting "a\n#b"
                // into an empty document colours "a" black, then reaches "#b", the end element,
                // which is coloured blue after the loop.
                while (startElement != endElement) {
                    offset = updateDocumentElement(startElement);
                    startElement = getParagraphElement(offset);
                }
                updateDocumentElement(endElement);
            } finally {
                writeUnlock();
            }
        }

        @Override
        public void remove(int offset, int length) throws BadLocationException {
            super.remove(offset, length);
            writeLock();
            try {
                // A removal can merge two lines, so the paragraph holding offset and the one
                // starting at its end are both recoloured.
                offset = updateDocumentElement(getParagraphElement(offset));
                updateDocumentElement(getParagraphElement(offset));
            } finally {
                writeUnlock();
            }

        }

        private int updateDocumentElement(Element element) {
            int start = element.getStartOffset();
            int end = element.getEndOffset();
            int length = getLength();
            // The last paragraph's end offset runs one past getLength because of the document's
            // implicit final newline, so it is clamped to keep getText in range.
            end = (end > length) ? length : end;
            boolean isComment = false;
            try {
                String string = getText(start, end - start);
                // Only the first character of the paragraph is checked, so a line with spaces
                // before '#' stays black.
                isComment = string.startsWith("#");
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
            AttributeSet attr = element.getAttributes();
            // Paragraphs whose attributes cannot be changed keep their colour, but the end offset
            // is still returned so the insert loop moves on.
            if (!(attr instanceof MutableAttributeSet))
                return end;

            Color color = isComment ? Color.blue : Color.black;
            StyleConstants.setForeground((MutableAttributeSet) element.getAttributes(), color);
            return end;
        }

    }
}
