package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;

import javax.swing.JTextPane;

/**
 * <p>
 * 
 * Base JTextPane class for displaying HtmlInformation.
 * 
 * </p>
 * 
 */

public class HtmlPanel extends JTextPane {

    
    private static final long serialVersionUID = 1L;

    /**
     * Simple Html template parser for initializing variables.
     */
    protected SimpleTemplateParser templateParser = null;

    /**
    * The template file name.
    */
    protected String templateFileName = "";

    /**
     * <p>
     * constructs the HtmlPanel.
     * </p>
     */
    public HtmlPanel() {
        super();
        // This constructor has no template, so templateParser stays null until initParser() runs;
        // calling updateText() before then throws.
        setContentType("text/html");
        setEditable(false);
    }

    /**
     * <p>
     * constructs the HtmlPanel.
     * </p>
     * 
     * @param templateFileName
     *            the template file name for the html panel.
     */
    public HtmlPanel(String templateFileName) {
        super();
        this.templateFileName = templateFileName;
        try {
            // An exception here is only logged, and the panel may be left without a parser or a
            // loaded template.
            jbInit();
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    /**
     * <p>
     * Initializes the UI for the panel.
     * </p>
     */
    protected void jbInit() throws Exception {
        initParser();

        // The null check guards against a subclass overriding initParser() without creating a
        // parser.
        if (templateParser != null) {
            templateParser.setProperty("%CSSSTYLE%", HTMLUtilities
                    .getStyleSheet());
        }

        setContentType("text/html");
        setEditable(false);
    }

    
    
    /**
     * <p>
     * Initializes the template parser for the html panel.
     * </p>
     * @throws ConsoleException if the template cannot be loaded
     * 
     */
    protected void initParser() throws ConsoleException {
        // init parser
        if (templateParser == null) {

            // A parser is created only once; later calls keep the existing parser. An empty or
            // null file name gives a parser with no template loaded.
            templateParser = new SimpleTemplateParser();
            if (templateFileName != null && templateFileName.length() > 0) {
                templateParser.loadTemplateFromResource(templateFileName,
                        ConsoleMain.class);
            }
        }
    }

    /**
     * <p>
     * Updates the template parser
     * </p>
     */
    public void updateText() {
        String text = templateParser.parse();
        setText(text);
        // Setting the caret to 0 makes new text show from the top instead of keeping the old
        // scroll position.
        setCaretPosition(0); // scroll on top of the page.
    }

    /**
     * <p>
     * Retrieves the template parser
     * </p>
     * 
     * @return the template parser.
     */
    public SimpleTemplateParser getTemplateParser() {
        return templateParser;
    }
}
