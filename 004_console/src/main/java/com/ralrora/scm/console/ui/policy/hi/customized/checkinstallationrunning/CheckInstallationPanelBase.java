/*
 * Abstract Swing panel that edits one check parameter of a HiCALLObject by letting the user pick a
 * predefined type from a combo box. setObject stores the call object and lets the subclass parse
 * the call's parameter content. It then fills the combo from the subclass model and preselects the
 * entry that matches the subclass's current type. validateInput later writes the chosen value back
 * through the subclass and stores the resulting schema object as the call's parameter, so
 * setObject must run before validateInput. Subclasses call one of the initialize methods to build
 * the layout around the shared combo box.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class CheckInstallationPanelBase extends JPanel implements HiParamPanelInt
{
    private     static final long           serialVersionUID = -4332485029674438047L;

    /**
     * One combo box is shared by both inner layouts, and its model is replaced on each setObject
     * call.
     */
    private     JComboBox<HiPredefinedType> jCmbType         = new JComboBox<HiPredefinedType>();
    private     HiCALLObject                callObj;
    /**
     * Set by the constructors, then overwritten from the call object in setObject; read through
     * getClientType, which falls back to Windows when it is empty.
     */
    private     String                      clientType;

    protected CheckInstallationPanelBase()
    {
        clientType = "Windows";
    }

    protected CheckInstallationPanelBase(String clientType)
    {
        this.clientType = clientType;
    }

    public void setObject(HiCALLObject call)
    {
        try
        {
            callObj   = call;
            clientType = call.getClientType();
            // The subclass must build its installation object from the parameter before
            // updatePanel runs, because both the model and the preselected type come from that
            // object.
            createInstallationObject(call.getParameter());
            updatePanel();
        }
        catch (ConsoleException e)
        {
            // Any ConsoleException is logged and shown in an error dialog whose title comes from
            // the resource bundle, and the frame then switches to its login panel.
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                          "CheckInstallationPanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);

            Manager.getFrame().showLoginPanel();
        }
    }

    public boolean validateInput() 
    {
        try
        {
            // Requires a selected item, since getValue is called on it; the cast narrows the
            // Object that getSelectedItem returns.
            HiPredefinedType type = (HiPredefinedType) jCmbType.getSelectedItem();
            setInstallationType(type.getValue());
            // Stores the subclass's updated schema object as the call's parameter; callObj is only
            // assigned in setObject.
            callObj.setParameter(getSchemaObject());
        }
        catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                          "CheckInstallationPanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);  

            Manager.getFrame().showLoginPanel();
        }
        
        // Returns true in every case, including after a ConsoleException has been reported.
        return true;
    }

    protected abstract ComboBoxModel<HiPredefinedType>  getInstallationModel();

    protected abstract void                             createInstallationObject(UnknownContent content) throws ConsoleException;

    protected abstract void                             setInstallationType(String type);

    protected abstract ConfigObject                     getSchemaObject();

    protected abstract String                           getInstallationType();

    protected void initialize(String typeLC, String typeUC, String text)
    {
        /**
         * Add to the north so that the content has same size as its DIV and it stays on top
         */  
        setLayout(new BorderLayout());
        add(getInnerPanel(typeLC, typeUC, text), BorderLayout.NORTH); 
    }
    
    /**
     * The flag only chooses the title text: true uses the AV-infected title key, and false
     * delegates to the three-argument initialize.
     */
    protected void initialize(String typeLC, String typeUC, String text,boolean isAvInfectedPanel)
    {
        if(isAvInfectedPanel){
            /**
             * Add to the north so that the content has same size as its DIV and it stays on top
             */  
            setLayout(new BorderLayout());
            add(getInnerPanelForAVInfected(typeLC, typeUC, text), BorderLayout.NORTH); 
        }else{
            initialize(typeLC,typeUC,text);
        }
    }

    private JPanel getInnerPanel(String typeLC, String typeUC, String text)
    {
        // The title pattern takes typeLC as argument 0 and text as argument 1; the type name label
        // takes typeUC as argument 0.
        String titleText = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckInstallationPanelBase.title.CheckNamedTypeSoftwareStatus"), typeLC, text);

        String typeNameText = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "CheckInstallationPanelBase.title.SoftwareTypeName"), typeUC);

        JPanel p = new JPanel( new GridBagLayout());
        
        // Row 0 holds the title across two columns. Row 1 pairs the label with the combo, whose
        // weightx of 1.0 and horizontal fill give it all the extra width.
        p.add(new JLabel(titleText),   new GridBagConstraints(0, 0, 2, 1,  0.0, 0.0, GridBagConstraints.WEST,        GridBagConstraints.NONE,        new Insets(5, 0, 0, 0),0,0));
        p.add(new JLabel(typeNameText),   new GridBagConstraints(0, 1, 1, 1,  0.0, 0.0, GridBagConstraints.WEST,        GridBagConstraints.NONE,        new Insets(5, 0, 0, 0),0,0));
        p.add(jCmbType,         new GridBagConstraints(1, 1, 1, 1,  1.0, 0.0, GridBagConstraints.WEST,        GridBagConstraints.HORIZONTAL,  new Insets(5, 0, 0, 0),0,0));

        return p;
    }
    
    /**
     * Same layout as getInnerPanel; only the title resource key differs.
     */
    private JPanel getInnerPanelForAVInfected(String typeLC, String typeUC, String text)
    {
        String titleText = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckInstallationPanelBase.title.CheckNamedTypeSoftwareAVInfectedStatus"), typeLC, text);

        String typeNameText = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                         "CheckInstallationPanelBase.title.SoftwareTypeName"), typeUC);

        JPanel p = new JPanel( new GridBagLayout());
        
        p.add(new JLabel(titleText),   new GridBagConstraints(0, 0, 2, 1,  0.0, 0.0, GridBagConstraints.WEST,        GridBagConstraints.NONE,        new Insets(5, 0, 0, 0),0,0));
        p.add(new JLabel(typeNameText),   new GridBagConstraints(0, 1, 1, 1,  0.0, 0.0, GridBagConstraints.WEST,        GridBagConstraints.NONE,        new Insets(5, 0, 0, 0),0,0));
        p.add(jCmbType,         new GridBagConstraints(1, 1, 1, 1,  1.0, 0.0, GridBagConstraints.WEST,        GridBagConstraints.HORIZONTAL,  new Insets(5, 0, 0, 0),0,0));

        return p;
    }


    /**
     * Puts a fresh model from the subclass into the combo, then selects the entry for the current
     * type. The model must not be empty, since index 0 can always be returned and JComboBox
     * rejects an index at or beyond its size.
     */
    private void updatePanel()
    {        
        ComboBoxModel<HiPredefinedType>  m = getInstallationModel();

        jCmbType.setModel(m);
        jCmbType.setSelectedIndex(getInstallationTypeIndex(m));
    }

    /**
     * Linear search for the first model entry whose value compares equal (result 0) to the
     * subclass's current type under PolicyHandler.compareTwoObject. A null or empty type, or a
     * type with no match, yields 0. Example: with values A, B and C and current type B, the loop
     * returns 1.
     */
    private int getInstallationTypeIndex(ComboBoxModel<HiPredefinedType> m)
    {
        String  type = getInstallationType();
        
        if (type                      == null ||
            type.length()             == 0 )
            return 0;

        for (int i = 0; i < m.getSize(); i++)
        {
            HiPredefinedType e = m.getElementAt(i);

            if (PolicyHandler.compareTwoObject(e.getValue(), type) == 0)                               
                return i;
        }

        return 0;
    }

    /**
     * Falls back to Windows when StringUtilities.isEmpty reports the stored value empty, for
     * example when the call object supplied none.
     */
    protected String getClientType(){
        if(StringUtilities.isEmpty(clientType)){
            return "Windows";
        }else{
            return clientType;
        }
    }

}
