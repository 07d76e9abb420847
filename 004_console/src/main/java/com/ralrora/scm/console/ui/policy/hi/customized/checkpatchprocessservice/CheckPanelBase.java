/*
 * Abstract Swing panel that edits one named check of a HiCALLObject through a single text field.
 * Subclasses supply the document, title, description and a check object. initialize builds the
 * layout from those parts, and setObject parses the call's parameter into the check object and
 * shows its name. validateInput checks the typed name and writes it back into the call as a schema
 * object. setObject must come before validateInput, because callObj and the subclass check object
 * are only set there.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public abstract class CheckPanelBase extends JPanel implements HiParamPanelInt
{
    
    private static final long   serialVersionUID    = 2838364909318527761L;

    /**
     * Ten columns only sets the preferred width; the field's document is replaced in initialize.
     */
    private JTextField          jTFName             = new JTextField(10);
    private HiCALLObject        callObj;

    public boolean validateInput() throws GUICheckException
    {
        // Leading and trailing spaces are dropped, so an entry made only of blanks counts as
        // empty.
        String name  = jTFName.getText().trim();

        if (name.length() <= 0)
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                        "CheckPanelBase.error.NameEmpty"), jTFName);

        try
        {        
            // The name is treated as a file path. If getCanonicalPath throws IOException the name
            // is rejected as invalid, and the returned path is discarded. The GUICheckException
            // carries the field so the caller can point at it.
            File f = new File(name);
            f.getCanonicalPath();
        }
        catch (IOException ioe)
        {
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                        "CheckPanelBase.error.NameInvalid"), jTFName);
        }

        try
        {
            // The text is trimmed again here, so the stored name matches the one just checked.
            setCheckObject(jTFName.getText().trim());
            
            callObj.setParameter(getCheckSchemaObject());          
        }
        catch (ConsoleException e)
        {
            // A ConsoleException is logged and shown, the frame returns to the login panel, and
            // true is still returned.
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                          "CheckPanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);    
            
            Manager.getFrame().showLoginPanel();    
        }
        
        return true;
    }

    protected abstract void             createCheckObject(UnknownContent content) throws ConsoleException;

    protected abstract String           getCheckName();

    protected abstract ConfigObject     getCheckSchemaObject();

    protected abstract void             setCheckObject(String installation);
    
    protected abstract Document         getDocument();

    protected abstract String           getTitle();

    protected abstract String           getDescription();

    /**
     * Calls the abstract getters, so subclasses invoke it from their constructors after setting
     * any fields those getters read.
     */
    protected void initialize()
    {
        // The cast requires every subclass's getDocument to return a RestrictedPlainDocument; any
        // other Document type throws ClassCastException.
        RestrictedPlainDocument nameDoc = (RestrictedPlainDocument) getDocument();
        jTFName.setDocument(nameDoc);

        JPanel  panel = new JPanel( new GridBagLayout());
        
        panel.add(new JLabel(getTitle()),       new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 0, 0, 0),  0, 0));
        panel.add(new JLabel(getDescription()), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(10, 0, 0, 0),  0, 0));
        // Title, description and field stack in one column; the field's weightx of 1.0 with
        // horizontal fill lets it take the full width.
        panel.add(jTFName,                      new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),  0, 0));

        /**
         * Add to the north so that the content has same size as its DIV and it stays on top
         */        
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }
    
    public void setObject(HiCALLObject callObj)
    {
        try
        {
            this.callObj = callObj;
            // The check object must exist before getCheckName is read for the field text.
            createCheckObject(callObj.getParameter());
            jTFName.setText(getCheckName());
        }
        catch (ConsoleException e)
        {        
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                          "CheckPanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
    
            Manager.getFrame().showLoginPanel();
        }
    }
}
