/*
 * Shows a dialog where the user defines one registry match rule: a key, an optional value name and
 * value data, and a choice between a plain string and a regular expression for matching. The
 * constructor builds the layout, fills the fields from any given OpRegistryMatchEntity, centres
 * the dialog and makes it visible. isValidate checks the fields in a fixed order and stops at the
 * first failure. commit then writes the fields into regEntity, creating that entity when none was
 * given, and callers read the result through getRegistryMatchEntity.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpRegistryMatchEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RegistryPathEditorDlg extends DialogBase
{

    private static final long serialVersionUID = -5571781150974030393L;

    /**
     * The labels for the value name and the value data both show the same explanatory note text,
     * taken from one resource key.
     */
    private JLabel jLValue = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RegistryPathEditorDlg.label.RegValName"));

    private JLabel jLData = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RegistryPathEditorDlg.label.RegValData"));

    private JLabel jLValueNote = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RegistryPathEditorDlg.label.ValsAffectRegWrites"));

    private JLabel jLDataNote = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RegistryPathEditorDlg.label.ValsAffectRegWrites"));

    /**
     * Wide column count for the key field; the other two fields get their width from the GridBag
     * layout.
     */
    private JTextField jTFKey = new JTextField(50);

    private JTextField jTFValueName = new JTextField();

    private JTextField jTFValueData = new JTextField();

    /**
     * Plain-string matching is selected by default, so a new definition starts as a normal match.
     */
    private JRadioButton jRBNormal = new JRadioButton(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                    "RegistryPathEditorDlg.radio.UseNormalStr"), true);

    private JRadioButton jRBRegEx = new JRadioButton(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                    "RegistryPathEditorDlg.radio.UseRegex"));

    /**
     * Rule being edited; null when adding until commit creates it, and initData leaves the fields
     * empty in that case.
     */
    private OpRegistryMatchEntity regEntity;

    public RegistryPathEditorDlg()
    {
        this(null, false);
    }

    /**
     * A non-null entity switches the title to its edit variant. The fields are set up and filled,
     * and the dialog is centred, before setVisible is called at the end.
     */
    public RegistryPathEditorDlg(OpRegistryMatchEntity regEntity, boolean isReadonly)
    {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RegistryPathEditorDlg.title.TargetregKeyDefn"), true);
        if (regEntity != null)
        {
            setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                    "RegistryPathEditorDlg.title.TargetregKeyDefnEdit"));
        }

        this.regEntity = regEntity;

        // initialize installs each field's document before initData sets any text, so the loaded
        // values go into the restricted documents.
        initialize(isReadonly);
        initData();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * @return OpRegistryMatchEntity
     */
    public OpRegistryMatchEntity getRegistryMatchEntity()
    {
        // Returns the entity passed in, the one commit created, or null if nothing was committed
        // for a new definition.
        return regEntity;
    }

    @Override
    public boolean isResizable()
    {
        return true;
    }

    @Override
    protected boolean isValidate()
    {
        // Checks run in this order: key not empty, key valid, regex compiles, then value data
        // needs a value name. Each failure shows a message, focuses the field involved and returns
        // false.
        String regKey = jTFKey.getText().trim();

        if (regKey.length() == 0)
        {
            JOptionPane.showMessageDialog(RegistryPathEditorDlg.this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.EnterRegKeyToMatch"));
            jTFKey.requestFocusInWindow();
            return false;
        }
        else if (! isValidKey(regKey))
        {
            JOptionPane.showMessageDialog(RegistryPathEditorDlg.this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.error.InvalidRegKey"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.title.InvalidRegKey"),
                    JOptionPane.ERROR_MESSAGE);
            jTFKey.requestFocusInWindow();
            return false;
        }
        else if (jRBRegEx.isSelected() && !isValidRegEx(regKey))
        {
            JOptionPane.showMessageDialog(RegistryPathEditorDlg.this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.error.InvalidRegex"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.title.InvalidRegex"),
                    JOptionPane.ERROR_MESSAGE);
            jTFKey.requestFocusInWindow();
            return false;
        }

        String name = jTFValueName.getText().trim();
        String data = jTFValueData.getText().trim();
        // Value data without a value name is rejected, so data "1" with an empty name fails, while
        // a name without data is accepted.
        if (data.length() > 0 && name.length() == 0)
        {
            JOptionPane.showMessageDialog(RegistryPathEditorDlg.this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.error.ValNameForValData"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "RegistryPathEditorDlg.title.InvalidRegex"),
                    JOptionPane.ERROR_MESSAGE);
            jTFValueName.requestFocusInWindow();
            return false;
        }

        return true;
    }

    @Override
    protected void commit()
    {
        // Creates the entity when adding, so from then on getRegistryMatchEntity returns the new
        // rule.
        if (regEntity == null)
        {
            regEntity = new OpRegistryMatchEntity();
        }
        regEntity.setRegKey(jTFKey.getText().trim());
        regEntity.setOptRegValueName(jTFValueName.getText().trim());
        regEntity.setOptRegValueData(jTFValueData.getText().trim());
        // The method is written only when the selected option differs from the effective method,
        // so an entity that relies on its default method keeps optMethod unset.
        if (jRBNormal.isSelected() &&
            ! getRegistryMethod().equals(OpFileNameMatchEntity.NORMAL))
        {
            regEntity.setOptMethod(OpFileNameMatchEntity.NORMAL);
        }
        else if (jRBRegEx.isSelected() &&
                ! getRegistryMethod().equals(OpFileNameMatchEntity.REG_EX))
        {
            regEntity.setOptMethod(OpFileNameMatchEntity.REG_EX);
        }
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_hdp_hardware_device_protection_add_registry_definition_add";
    }

    private void initialize(boolean isReadonly)
    {
        // Each text field gets a RestrictedPlainDocument with its own numeric bound; the value
        // data document also gets a validator for the newline character.
        jTFKey.setDocument(new RestrictedPlainDocument(256));
        jTFValueName.setDocument(new RestrictedPlainDocument(32768));
        
        // Grouping the two radio buttons makes them mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBRegEx);
        group.add(jRBNormal);
        
        RestrictedPlainDocument doc  = new RestrictedPlainDocument(16300);
        doc.setValidator("\n", false);
        jTFValueData.setDocument(doc);

        JPanel regPanel = getRegistryPanel();



        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(regPanel, BorderLayout.NORTH);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // pack runs after both panels are added, so the dialog size fits the full layout before it
        // is centred.
        pack();

        // In read-only mode every field in the registry panel is disabled and the OK button is
        // turned off, but the button panel stays usable.
        if (isReadonly)
        {
            UIUtilities.setContainerStatus(regPanel, false);
            resetOKButton(false);
        }
        jTFKey.requestFocusInWindow();
    }

    private JPanel getRegistryPanel()
    {
        // Single-column GridBag layout: rows 0 to 9 stack label, field and note for each item. The
        // text fields take all the horizontal weight, and 25-pixel top insets separate the groups.
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RegistryPathEditorDlg.label.RegKey")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        panel.add(jTFKey, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));

        panel.add(jLValue, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        25, 5, 0, 5), 0, 0));
        panel.add(jTFValueName, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));
        panel.add(jLValueNote, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 0, 5), 0, 0));

        panel.add(jLData, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        25, 5, 0, 5), 0, 0));
        panel.add(jTFValueData, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));
        panel.add(jLDataNote, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 0, 5), 0, 0));

        panel.add(jRBNormal, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        25, 10, 0, 5), 0, 0));
        panel.add(jRBRegEx, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 5), 0, 0));
        return panel;
    }

    private void initData()
    {
        // Nothing is loaded for a new definition, so the defaults from the field setup remain.
        if (regEntity == null)
        {
            return;
        }

        jTFKey.setText(regEntity.getRegKey());
        jTFValueName.setText(regEntity.getOptRegValueName());
        jTFValueData.setText(regEntity.getOptRegValueData());
        // Any method other than NORMAL selects the regex option, so exactly one of the two buttons
        // ends up selected.
        jRBNormal
                .setSelected(this.getRegistryMethod().equals(
                        OpRegistryMatchEntity.NORMAL));
        jRBRegEx.setSelected(!getRegistryMethod().equals(
                OpRegistryMatchEntity.NORMAL));
    }

    /**
     * @return Integer
     */
    private Integer getRegistryMethod()
    {
        // Uses the explicit method if one is set, and otherwise the entity's default method. For
        // example, a null optMethod with a default of NORMAL reads as NORMAL.
        Integer method = regEntity.getOptMethod();
        if (method == null)
        {
            method = regEntity.getDefMethod();
        }
        return method;
    }

    private boolean isValidKey(String key)
    {
        // "*\" matches all keys
        if (key.equals("*\\"))
        {
            return true;
        }
        // Any other key must pass Utility.isValidRegistryKey.
        return Utility.isValidRegistryKey(key) ? true : false;
    }

    private boolean isValidRegEx(String str)
    {
        try
        {
            // Compiling the pattern is the only check; the error is logged and reported to
            // isValidate as false.
            Pattern.compile(str);
            return true;
        }
        catch (PatternSyntaxException pse)
        {
            LoggerUtilities.logException(pse);
            return false;
        }
    }
}
