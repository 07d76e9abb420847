package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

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
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Basis class for Registry params panel.
 *
 */
public abstract class RegistryPanelBase extends JPanel implements
        HiParamPanelInt
{

    private static final long serialVersionUID = 5446533237769720636L;

    private JTextField jTFKey = new JTextField(10);
    private JTextField jTFValue = new JTextField(10);

    private HiCALLObject callObj;

    /**
     * Any ConsoleException shows an error dialog and then returns the frame to the login panel.
     */
    public void setObject(HiCALLObject call)
    {
        try
        {
            callObj = call;
            createRegistryObject(call.getParameter());
            updatePanel();
        } catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);

            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$

            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * The checks run in order, and the first failure throws with the field to focus. The call
     * parameter is replaced only after every check, including the subclass's own, has passed.
     */
    public boolean validateInput() throws GUICheckException
    {
        String key = jTFKey.getText().trim();
        final String value = jTFValue.getText().trim();

        if (key.length() == 0)
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.error.EmptyKey"), jTFKey); //$NON-NLS-1$ //$NON-NLS-2$

        // Rejects keys that end in a backslash. Such a key would be cut at that backslash when the
        // panel is reloaded.
        if ('\\' == key.charAt(key.length() - 1))
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.error.TrailingSlash"), jTFKey); //$NON-NLS-1$ //$NON-NLS-2$

        if (!isValidKey(key))
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.error.InvalidKey"), jTFKey); //$NON-NLS-1$ //$NON-NLS-2$

        if (hasValuePanel() && value.length() == 0)
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.error.EmptyValue"), jTFValue); //$NON-NLS-1$ //$NON-NLS-2$

        // do validation on the registry set panel
        validateRegistrySetPanel();

        try
        {
            setRegistryObject(key, value);
            // The subclass's registry object is updated first; its schema object then replaces the
            // call's parameter.
            callObj.setParameter(getRegistrySchemaObject());
        } catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);

            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.title.ConsoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$

            Manager.getFrame().showLoginPanel();
        }
        return true;
    }

    /** Return a description of the registry panel. Called within construction method */
    protected abstract String getRegistryPanelDesc();
    
    /** Create a Registry object from the UnknownContent */
    protected abstract void createRegistryObject(UnknownContent content)
            throws ConsoleException;

    /** Update the registry object from the key and value panes */
    protected abstract void setRegistryObject(String key, String value);

    /** Return the schema object of the registry object, used as the call parameter */
    protected abstract ConfigObject getRegistrySchemaObject();

    /** Update the visual components based on the registry object */
    protected abstract void updatePanel();

    /**
     * Subclasses call this from their constructor, after their own field initializers have run.
     * This is needed because getInnerPanel calls the overridable getRegistrySetPanel and
     * getRegistryPanelDesc.
     */
    protected void initialize()
    {
        setLayout(new BorderLayout());

        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Build the inner panel of the registry panel. This is where custom interface
     * can be added.
     */
    private JPanel getInnerPanel()
    {
        // Key and value-name fields accept at most 255 characters each.
        jTFKey.setDocument(new RestrictedPlainDocument(255));
        jTFValue.setDocument(new RestrictedPlainDocument(255));

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(getRegistryPanelDesc()), new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

        panel
                .add(new JLabel(
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.label.DescRegKey")), new GridBagConstraints(0, 1, 1, 1, 0.0, //$NON-NLS-1$ //$NON-NLS-2$
                        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));

        panel.add(jTFKey,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        0, 0));

        if (hasValuePanel())
        {
            panel
                    .add(new JLabel(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryPanelBase.label.ValueName")), new GridBagConstraints( //$NON-NLS-1$ //$NON-NLS-2$
                            0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0,
                                    0), 0, 0));

            panel.add(jTFValue,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                                    0), 0, 0));
        }

        // registry set panel exist only on setregistry panel
        JPanel rsPanel = getRegistrySetPanel();
        // The set panel takes row 5 whether or not a value field occupies rows 3 and 4.
        if (rsPanel != null)
        {
            panel.add(rsPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));
        }

        return panel;
    }

    /**
     * Update the key and value panel. Value by which server returned.
     */
    protected void updateKeyValue(String keyvalue)
    {
        if (keyvalue != null
                && keyvalue.trim().length() > 0)
        {
            String value = ""; //$NON-NLS-1$
            String key = ""; //$NON-NLS-1$

            // Key and value are split at this separator first, matching the way setRegistryObject
            // joins them. Only if the separator is absent is the text split at the last backslash.
            int pos = keyvalue
                    .indexOf("@@##``$$&&!!~~**%%##"); //$NON-NLS-1$
            if (pos != -1)
            {
                key = keyvalue.substring(0, pos);
                value = keyvalue.substring(pos
                        + "@@##``$$&&!!~~**%%##".length()); //$NON-NLS-1$
            } else
            {
                key = keyvalue;
                // With no backslash at all, the whole text becomes the key and the value stays
                // empty.
                pos = keyvalue.lastIndexOf("\\"); //$NON-NLS-1$
                if (pos != -1)
                {
                    key = keyvalue.substring(0, pos);
                    value = keyvalue.substring(pos + 1);
                }
            }

            // StringTokenizer skips empty tokens, so repeated, leading or trailing backslashes
            // collapse. For example "\\A\\\B\" is rebuilt as "A\B".
            StringTokenizer tokens = new StringTokenizer(key, "\\"); //$NON-NLS-1$

            // rebuild the key, dropping empty path segments
            StringBuilder sb = new StringBuilder();
            while (tokens.hasMoreTokens())
            {
                sb.append(tokens.nextToken());
                sb.append("\\"); //$NON-NLS-1$
            }

            String sTmpKey = sb.toString();
            if (sTmpKey.endsWith("\\")) { //$NON-NLS-1$
                sTmpKey = sTmpKey.substring(0, sTmpKey.length() - 1);
            }

            key = sTmpKey;

            jTFKey.setText(key);
            if (hasValuePanel())
                jTFValue.setText(value);
        } else
        {
            jTFKey.setText(""); //$NON-NLS-1$
            if (hasValuePanel())
                jTFValue.setText(""); //$NON-NLS-1$
        }
    }

    /**
     * Return true if value field should be displayed. Derived class (example:
     * RegistryKeyExistsPanel) can override to return false.
     */
    protected boolean hasValuePanel()
    {
        return true;
    }

    /**
     * Return the JPanel for setting the registry type/data if the derive panel has one.
     * By default we return null, derive class can override to supply their own UI.
     */
    protected JPanel getRegistrySetPanel()
    {
        return null;
    }

    /**
     * Validate the registry set pane, if the derive class has one. Null op by default;
     * should get overriden by the derive class if needed.
     */
    protected void validateRegistrySetPanel() throws GUICheckException
    {
        // NULL OP.
    }

    /**
     * A lone "*" is accepted as a key even though Utility.isValidRegistryKey is not consulted for
     * it.
     */
    private boolean isValidKey(String key)
    {
        if (!key.equals("*") //$NON-NLS-1$
                && !Utility.isValidRegistryKey(key)) {
            return false;
        }

        return true;
    }
}
