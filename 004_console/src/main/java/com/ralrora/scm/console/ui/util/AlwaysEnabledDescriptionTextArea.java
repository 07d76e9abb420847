/*
 * Description text area that passes the read-only flag straight to DescriptionTextArea.
 */
package com.ralrora.scm.console.ui.util;

public class AlwaysEnabledDescriptionTextArea extends DescriptionTextArea {

    private static final long serialVersionUID = -631608847826095386L;

    public AlwaysEnabledDescriptionTextArea(boolean isReadOnly) {
        super(isReadOnly);
    }

}
