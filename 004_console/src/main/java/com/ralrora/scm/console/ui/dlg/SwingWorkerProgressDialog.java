/*
 * Runs a subclass's run method inside a SwingWorker while a modal ProgressDlg is shown, and closes
 * that dialog when the work ends. start and actionPerformed both lead to start(e), which starts
 * the worker before building and showing the dialog. The worker's finished closes the dialog and
 * then calls doFinished. Pressing the dialog's stop button reaches cancel through setCancelSearch
 * and through the extra stop listener, and cancel calls doCancelled before closing the dialog.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.SwingWorker;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class runs a task in a SwingWorker in the background.
 * When it starts, it also shows a ProgressDlg. When the user 
 * cancels the progress dialog, the worker is interrupted and
 * doCancelled() is called.
 */

public abstract class SwingWorkerProgressDialog implements ActionListener, ICancel
{

    /**
     * Stays null until start(e) builds the dialog after the worker starts, which is why finished
     * and cancel check it.
     */
    ProgressDlg progressDlg = null; 

    String m_Title = null;
    String m_Message = null;
    int m_ButtonOptions = ProgressDlg.CANCEL_BUTTON;

    public SwingWorkerProgressDialog(String title, String message)
    {
    	this(title,message, ProgressDlg.CANCEL_BUTTON);
    }
    
    public SwingWorkerProgressDialog(String title, String message, int buttonOptions)
    {
        m_Title = title;
        m_Message = message;
        m_ButtonOptions = buttonOptions;
    }

    public void start()
    {
        // With no event, run receives null.
        actionPerformed(null);
    }

    public void actionPerformed(ActionEvent e)
    {
        start(e);
    }

    void start(final ActionEvent e)
    {
        SwingWorker worker = new SwingWorker()
            {
                public Object construct()
                {
                    SwingWorkerProgressDialog.this.run(e);
                    return null;
                }
                public void finished()
                {
                    if (progressDlg != null)
                    {
                        progressDlg.setCursor(Cursor.getDefaultCursor());
                        progressDlg.cancel();
                    }
                    doFinished();
                }
            };
        worker.start();

        progressDlg =
            new ProgressDlg( Manager.getFrame(),
            		 this,
                             worker,
                             m_Title,
                             m_Message,
                             true,
                             m_ButtonOptions);

        // The wait cursor set here is reset in finished and in cancel before the dialog is
        // disposed.
        progressDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        progressDlg.addStopActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancel(e);
                }
            });
        // The dialog was created modal, so this call blocks until the dialog is hidden or
        // disposed.
        progressDlg.setVisible(true);
    }

    void cancel(ActionEvent e)
    {
        doCancelled();
        if (progressDlg != null)
        {
            progressDlg.setCursor(Cursor.getDefaultCursor());
            progressDlg.cancel();
        }
    }
    
    public void setCancelSearch(boolean bCancelSearch)
    {
        // ProgressDlg's stop handler passes true; false is ignored.
        if (bCancelSearch) {
        	cancel(null);
        }
    }

    public abstract void run(ActionEvent e);
    public abstract void doCancelled();
    public void doFinished()
    {
    }
}
