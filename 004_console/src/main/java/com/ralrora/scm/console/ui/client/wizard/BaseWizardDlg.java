/*
 * Holds the state shared by wizard dialogs: which button the user left by (direction) and an
 * optional AbstractUIObject passed between steps. Subclass button handlers call the protected
 * setters, and the caller reads getDirection after the dialog closes and compares it with NEXT,
 * PREVIOUS, FINISH or CANCEL.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.console.logicobject.AbstractUIObject;

import java.awt.Frame;

import javax.swing.JDialog;

public abstract class BaseWizardDlg extends JDialog
{
    public static final int NEXT = 1;
    public static final int PREVIOUS = -1;
    public static final int FINISH = Integer.MAX_VALUE;
    public static final int CANCEL = 0;


    public BaseWizardDlg(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
    }


    /**
     * Starts at CANCEL and keeps its last value until a setter runs.
     */
    protected int direction = CANCEL;


    public int getDirection()
    {
        return direction;
    }

    protected void setNext()
    {
        direction = NEXT;
    }

    protected void setPrevious()
    {
        direction = PREVIOUS;
    }

    protected void setCancel()
    {
        direction = CANCEL;
    }

    protected void setFinish()
    {
        direction = FINISH;
    }

    // all wizard dialog may get data
    AbstractUIObject data = null;


    public void setData(AbstractUIObject data)
    {
        this.data = data;
    }


    public AbstractUIObject getData()
    {
        return data;
    }

}
