/*
 * Checked exception for a failed input check that can carry the Swing component at fault, so the
 * catcher can point the user at it; the constructors without a component leave it null.
 */
package com.ralrora.scm.console.ui.policy.common;

import javax.swing.JComponent;

public class GUICheckException extends Exception
{
    private static final long serialVersionUID = 6335956249581528089L;

    public GUICheckException()
    {
        super();
    }
    public GUICheckException(String strMsg)
    {
        super(strMsg);
        errorComponent = null;
    }
    public GUICheckException(String strMsg, JComponent errorComponent)
    {
        super(strMsg);
        this.errorComponent= errorComponent;
    }
    public JComponent getErrorComponent()
    {
        return errorComponent;
    }
    private JComponent    errorComponent;
}
