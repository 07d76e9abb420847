package com.ralrora.scm.console.help;

import javax.swing.JPanel;

/**
 * A panel that implements ContentSensitiveHelpPage by carrying the help token
 * it was created with, so it can be used as a page in the help set of this
 * application.
 */
public class HelpPane
        extends    JPanel
        implements ContentSensitiveHelpPage
{
    /**
     * Fixed serial version so the serialized form of this panel stays stable.
     */
    private static final long serialVersionUID = 1L;

    private String helpContent = null;

    public HelpPane(String s) {
        // The token is kept as given, null included, and returned unchanged by the getter.
        helpContent = s;
    }

    //====== METHODS =====================

    public String getContentSensitiveHelpToken() {
        return helpContent;
    }
}
