/*
 * Edits an OS-language parameter of a HI call from two inputs: selections in an OSPanel and extra
 * IDs typed into a text field below it. setObject wraps the call's parameter in
 * HiParam_CheckOSLanguage, loads its OSObject into the selector, and fills the text field from the
 * selector's getNonStandardOSType. validateInput merges the typed IDs into the selector's
 * OSObject, requires the result to be non-empty, and writes it through the wrapper into the call
 * object. callObj and langObj are assigned only in setObject, so it must run first. A
 * ConsoleException leads to an error dialog and the login panel, while typed IDs that fail to
 * parse become a GUICheckException.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.OSPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckOSLanguage;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for "Check Windows Language" HI component.
 */
public class OSLanguagePanel
    extends JPanel
    implements HiParamPanelInt
{
    private static final long           serialVersionUID = 7993183201422951649L;

    /**
     * The selector is built with 2 as its second argument, unlike the 0 or 3 used by OSExistPanel.
     */
    private OSPanel                     osPanel          =
                                                             new OSPanel(
                                                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                                                  "OSLanguagePanel.title.LangVer"),
                                                                         2);
    /**
     * Holds the text produced by the selector's getNonStandardOSType, and any IDs the user adds,
     * as one string.
     */
    private JTextField                  jTFId            = new JTextField();

    // The call object:
    private HiCALLObject                callObj;
    private HiParam_CheckOSLanguage     langObj;

    public OSLanguagePanel()
    {
        initialize();
    }

    /**
     * Validates user input.
     */
    @Override
    public boolean validateInput() throws GUICheckException
    {
        try
        {
            OSObject osObj = osPanel.getOSObject();

            // This panel needs at least 1 OS item selected
            String id = jTFId.getText().trim();
            // An empty field is skipped, so typed IDs are optional as long as the selector has
            // entries.
            if (id.length() > 0)
            {
                // The typed text goes to IntegerSet with 16 as its second argument; if it rejects
                // the text with a BadFormatException, the catch below turns that into a format
                // error.
                osObj.addOS(new IntegerSet(id, 16));
            }
            int[] arr = osObj.getOSSet().toArray();
            // Fails only when neither the selector nor the typed IDs contribute any value.
            if ((arr == null) || (arr.length < 1))
            {
                throw new GUICheckException(
                                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                     "OSLanguagePanel.error.SelectLang"));
            }

            // The merged OSObject goes into the wrapper first, and the wrapper's schema object
            // then replaces the call's parameter.
            langObj.setOSObject(osObj);
            callObj.setParameter(langObj.getSchemaObject());
        }
        catch (ConsoleException e)
        {
            // record log
            LoggerUtilities.logException(e);

            // show message dialog
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                   "OSLanguagePanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);

            // open login screen
            Manager.getFrame().showLoginPanel();
        }
        catch (HeadlessException ex)
        {
            // A HeadlessException is only logged, with no dialog, and the method goes on to return
            // true.
            LoggerUtilities.logException(ex);
        }
        catch (BadFormatException ex)
        {
            // Replaces the parse error with a user-facing message about the ID format, so the user
            // can correct the text field.
            throw new GUICheckException(
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                 "OSLanguagePanel.error.LangFormat"));
        }

        return true;
    }

    /**
     * Transfers call object to panel.
     */
    @Override
    public void setObject(HiCALLObject callObj)
    {
        try
        {
            this.callObj = callObj;

            langObj = new HiParam_CheckOSLanguage(callObj.getParameter());

            // The same OSObject feeds both controls: the selector shows its entries, and the text
            // field gets whatever getNonStandardOSType returns for its OS string. validateInput
            // later adds that text back into the OSObject.
            osPanel.setObject(langObj.getOSObject(), null);
            jTFId.setText(osPanel.getNonStandardOSType(langObj.getOSObject()
                                                              .getOSString()));
        }
        catch (ConsoleException e)
        {
            // record log
            LoggerUtilities.logException(e);

            // show message dialog
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                   "OSLanguagePanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);

            // open login screen
            Manager.getFrame().showLoginPanel();
        }
    }

    private void initialize()
    {
        // The ID row sits at SOUTH, and the selector in CENTER takes the remaining space; the
        // 5-pixel horizontal gap separates the layout's regions.
        setLayout(new BorderLayout(5, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        add(getLanguageIdPanel(), BorderLayout.SOUTH);

        // Keeps the selector's preferred width but fixes its preferred height at 300 pixels, as
        // OSExistPanel does.
        Dimension p = osPanel.getPreferredSize();
        osPanel.setPreferredSize(new Dimension(p.width, 300));
        add(osPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the ID row: a heading label across both columns in row 0, then a label and the text
     * field in row 1. Only the field has horizontal weight, so it alone stretches with the panel.
     */
    private JPanel getLanguageIdPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(
                             MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                      "OSLanguagePanel.label.AdditionalLangs")),
                  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));

        panel.add(new JLabel(
                             MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                      "OSLanguagePanel.label.LangIDs")),
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jTFId, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }
}
