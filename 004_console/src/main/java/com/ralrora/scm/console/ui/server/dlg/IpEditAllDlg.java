/*
 * A dialog that lets the user edit a list of IP addresses as free text. The text is loaded from a
 * TextValidator when the dialog starts and passed back to it through exportContent. The dialog
 * installs IpEditDocument, which restyles every paragraph touched by an insert or a removal. Lines
 * that begin with '#' are colored differently from all other lines.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.ui.util.StyledTextEditorDlg;
import com.ralrora.scm.console.ui.util.TextValidator;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

public class IpEditAllDlg extends StyledTextEditorDlg
{
	private static final long serialVersionUID = 1L;

    public IpEditAllDlg(String instruction, TextValidator validator)
    {
        super(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "IpEditAllDlg.title.IPAddrEditor"), instruction, validator);
    }

    /**
     * Hands the whole editor text to the validator. When no validator is set, nothing happens.
     */
    public void exportContent()
    {
        if (validator != null)
        {
            validator.exportContent(getDocumentText());
        }
    }

    @Override
    protected void initializeData()
    {
        // The document is installed before setText, so the imported text passes through
        // IpEditDocument.insertString and gets colored.
        jTPEditor.setStyledDocument(new IpEditDocument());
        jTPEditor.setBorder(CustomLookAndFeel.DEFAULT_BORDER);

        if (validator != null)
        {
            String content = validator.importContent();
            
            // Null or empty content leaves the editor empty.
            if ((content != null) && (content.length() > 0))
            {
                jTPEditor.setText(content);               
            }
        }
    }
    
    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_server_properties_general_edit_ip_all";
    }
    
    private static class IpEditDocument extends DefaultStyledDocument
    {
		private static final long serialVersionUID = 1L;

        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
        {
            // The text is inserted first, so the paragraph elements below already reflect the new
            // lines.
            super.insertString(offset, text, attributes);

            Element startElement = getParagraphElement(offset);
            // The position just after the inserted text decides the end paragraph; for example,
            // inserting "a\nb" at 0 spans the paragraphs at offsets 0 and 2.
            Element endElement = getParagraphElement(offset + text.length());

            // Swing lets element attributes be changed only while the current thread holds the
            // document's write lock. Without the lock, setForeground would fail.
            writeLock();

            try
            {
                int endOffset = offset;

                // Each pass styles one paragraph. The returned end offset, which is the start of
                // the next paragraph, is then used to step forward until the end paragraph is
                // reached.
                while (startElement != endElement)
                {
                    endOffset = updateDocumentElement(startElement);
                    startElement = getParagraphElement(endOffset);
                }

                updateDocumentElement(endElement);
            }
            finally
            {
                writeUnlock();
            }
        }

        @Override
        public void remove(int offset, int length) throws BadLocationException
        {
            // A removal can join two lines into one. So the paragraph at the offset and the
            // paragraph after it are both restyled.
            super.remove(offset, length);
            writeLock();

            try
            {
                int endOffset = updateDocumentElement(getParagraphElement(offset));
                updateDocumentElement(getParagraphElement(endOffset));
            }
            finally
            {
                writeUnlock();
            }
        }

        // Lines starting with '#' are comments shown in blue, other text is black
        private int updateDocumentElement(Element element)
        {
            int startOffset = element.getStartOffset();
            int endOffset = element.getEndOffset();
            int length = getLength();

            // The last paragraph ends one position past getLength because of the document's
            // implied trailing newline. Without clamping, getText would throw.
            endOffset = (endOffset > length) ? length : endOffset; // fix for the last element
            boolean isComment = false;

            try
            {
                // Only a '#' in the first column counts. For example, the line "  #x" stays black.
                isComment = getText(startOffset, endOffset - startOffset).startsWith("#");
            }
            catch (BadLocationException ex)
            {
                // If the text cannot be read, the error is logged and the line is styled as a
                // non-comment.
                LoggerUtilities.logException(ex);
            }

            AttributeSet attr = element.getAttributes();

            // Elements whose attributes cannot be changed are skipped but still return their end
            // offset, so the loop in insertString keeps moving forward.
            if (!(attr instanceof MutableAttributeSet))
            {
                return endOffset;
            }

            Color color = isComment ? Color.blue : Color.black;
            StyleConstants.setForeground((MutableAttributeSet) element.getAttributes(), color);

            return endOffset;
        }
    }
}
