/*
 * Builds a dialog with an optional read-only HTML instruction above a scrollable JTextPane, then
 * centers and shows it from the constructor. isValidate reads the pane's plain text and passes it
 * to the optional TextValidator; without a validator any text is accepted.
 */
package com.ralrora.scm.console.ui.util;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class StyledTextEditorDlg extends DialogBase{
	private static final long serialVersionUID = 1L;
	protected JTextPane jTPEditor = new JTextPane(); 
	protected TextValidator validator;
	
	public StyledTextEditorDlg(String title, String instruction, TextValidator validator)
	{
		// Construction runs the layout, then the initializeData hook for subclasses, then
		// centering, and finally setVisible, so callers do not show the dialog themselves.
		super(Manager.getFrame(), title, true);
		this.validator = validator;
		initialize(instruction);
		initializeData();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}
	
	public String getDocumentText(){
		try {
			Document doc = jTPEditor.getDocument();
			// Reading from offset 0 for the document's full length returns the whole plain text; a
			// BadLocationException is logged and yields null.
			return doc.getText(0, doc.getLength());
		} catch (BadLocationException ex) {
			LoggerUtilities.logException(ex);
			return null;
		}  
	}
	
	@Override
	protected boolean isValidate() {
		if(validator == null)
			return true;
		return validator.isValidate(getDocumentText());
	}
	
	protected void initializeData() {
	}
	
	private void initialize(String instruction)
	{
		// getInnerPanel reads this size, so it must be set before the panel is built.
		jTPEditor.setPreferredSize(new Dimension(400, 300));
		getContentPane().add(getInnerPanel(instruction), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
	}
	
	private JPanel getInnerPanel(String instruction)
	{
		JPanel panel = new JPanel(new BorderLayout());
       	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
       	if (instruction != null && instruction.length() > 0)
       	{
       		JEditorPane instructionPanel = new JEditorPane();
       		instructionPanel.setContentType("text/html");
       		instructionPanel.setEditable(false);
       		// The instruction is wrapped between the shared HTML document prefix and closing tags
       		// so the pane renders it as HTML; a null or empty instruction adds no pane.
       		instructionPanel.setText(HTMLUtilities.HTML_DOCUMENT_BEGIN + instruction + "</BODY></HTML>");
       		panel.add(instructionPanel, BorderLayout.NORTH);
       	}
       	
       	JScrollPane scrollPane = new JScrollPane(jTPEditor);
       	scrollPane.setPreferredSize(jTPEditor.getPreferredSize());
       	// The 400x300 hint moves to the scroll pane and is cleared on the editor, so the text pane
       	// can size to its content inside the viewport while pack still uses 400x300 for the editor
       	// area.
       	jTPEditor.setPreferredSize(null);
       	panel.add(scrollPane, BorderLayout.CENTER);
       	
       	return panel;
	}

}
