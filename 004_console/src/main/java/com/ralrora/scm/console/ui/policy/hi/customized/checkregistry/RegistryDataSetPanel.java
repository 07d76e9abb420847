/*
 * Lets the user pick one of three registry value types with radio buttons and type the matching
 * data in the field beside it, then writes the choice back into a shared
 * HiParam_RegistrySetValueObject. updatePanel must run first: it stores the object, clears all
 * fields, selects the button for the object's value type and fills that field. Clicking a button
 * calls typeChanged, which enables only the selected type's field. validateData rejects a blank
 * field for the selected type, then copies the trimmed text and the matching type constant into
 * the stored object.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistrySetValueObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.hi.library.HiParm_RegistrySetValue;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for editing a registry value (dword, string or binary).
 *
 */
public class RegistryDataSetPanel extends JPanel
{

    private static final long serialVersionUID = 6812540604364293134L;

    /**
     * The three buttons are joined in one ButtonGroup in initialize, so at most one is selected at
     * a time; until updatePanel runs none is, and all three fields stay enabled because
     * typeChanged has not yet been called.
     */
    private JRadioButton jRBDword = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                    "RegistryDataSetPanel.radio.DWORDValue")); //$NON-NLS-1$

    private JRadioButton jRBString = new JRadioButton(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                    "RegistryDataSetPanel.radio.StringValue")); //$NON-NLS-1$

    private JRadioButton jRBBin = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                    "RegistryDataSetPanel.radio.BinaryValue")); //$NON-NLS-1$


    private JTextField jTFDword = new JTextField();
    private JTextField jTFString = new JTextField();
    private JTextField jTFBin = new JTextField();

    /**
     * Shown to the right of the DWORD field and enabled or disabled together with it in
     * typeChanged.
     */
    private JLabel jLDword = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                    "RegistryDataSetPanel.label.FormatDecimal")); //$NON-NLS-1$

    /**
     * Held by reference from updatePanel; validateData writes into this same object, so the caller
     * sees the edits without a separate copy step. Null until updatePanel is first called.
     */
    private HiParam_RegistrySetValueObject regObj;

    public RegistryDataSetPanel()
    {
        initialize();
    }

    /**
     * Only the field of the selected type is checked; text in the other two fields is ignored.
     * Returns true or throws a GUICheckException that carries the blank field. Requires
     * updatePanel to have been called, since it writes into regObj.
     */
    public boolean validateData() throws GUICheckException
    {
        // Check:
        // All text field should not be empty
        if (jRBDword.isSelected()
                && 0 == jTFDword.getText().trim().length())
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                            "RegistryDataSetPanel.error.DWORDValue"), //$NON-NLS-1$
                    jTFDword);

        if (jRBString.isSelected()
                && 0 == jTFString.getText().trim().length())
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                            "RegistryDataSetPanel.error.StringValue"), //$NON-NLS-1$
                    jTFString);

        if (jRBBin.isSelected()
                && 0 == jTFBin.getText().trim().length())
            throw new GUICheckException(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                            "RegistryDataSetPanel.error.BinaryValue"), jTFBin); //$NON-NLS-1$

        // If no button is selected, nothing is written and the object keeps its previous data and
        // type. Example: with String selected and "  abc " typed, data becomes "abc" and the type
        // STRING.
        if (jRBString.isSelected())
        {
            regObj.setData(jTFString.getText().trim());
            regObj.setValueType(HiParm_RegistrySetValue.STRING);
        } else if (jRBDword.isSelected())
        {
            regObj.setData(jTFDword.getText().trim());
            regObj.setValueType(HiParm_RegistrySetValue.DWORD);
        } else if (jRBBin.isSelected())
        {
            regObj.setData(jTFBin.getText().trim());
            regObj.setValueType(HiParm_RegistrySetValue.BINARY);
        }

        return true;
    }

    public void updatePanel(HiParam_RegistrySetValueObject regObj)
    {
        this.regObj = regObj;

        // clear values
        jTFDword.setText(""); //$NON-NLS-1$
        jTFString.setText(""); //$NON-NLS-1$
        jTFBin.setText(""); //$NON-NLS-1$

        // Types are compared by int value, so equal constants match even when they are distinct
        // wrapper objects. A type matching none of the three selects no new button, leaving
        // whatever the group had selected before.
        if (regObj.getValueType().intValue() == HiParm_RegistrySetValue.DWORD
                .intValue())
        {
            jRBDword.setSelected(true);
            jTFDword.setText(regObj.getData());
        }

        if (regObj.getValueType().intValue() == HiParm_RegistrySetValue.STRING
                .intValue())
        {
            jRBString.setSelected(true);
            jTFString.setText(regObj.getData());
        }

        if (regObj.getValueType().intValue() == HiParm_RegistrySetValue.BINARY
                .intValue())
        {
            jRBBin.setSelected(true);
            jTFBin.setText(regObj.getData());
        }

        // setSelected does not fire ActionEvents, so the field enablement must be synced here
        // explicitly.
        typeChanged();
    }

    private void initialize()
    {
        // Each button reacts to user clicks by re-running typeChanged, so the newly chosen field
        // becomes the only one enabled.
        jRBDword.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                typeChanged();
            }
        });

        jRBString.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                typeChanged();
            }
        });

        jRBBin.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                typeChanged();
            }
        });

        ButtonGroup group = new ButtonGroup();
        group.add(jRBDword);
        group.add(jRBString);
        group.add(jRBBin);

        // The DWORD field takes a NumberPlainDocument capped at 4294967295 and is right-aligned
        // like a number.
        jTFDword.setDocument(new NumberPlainDocument(4294967295L, true));
        jTFDword.setHorizontalAlignment(JTextField.RIGHT);

        jTFString.setDocument(new RestrictedPlainDocument(256));

        // The binary field gets its own restricted document whose validator is given the
        // hexadecimal digits in both cases.
        RestrictedPlainDocument rpd = new RestrictedPlainDocument(256);
        rpd.setValidator("1234567890ABCDEFabcdef", true); //$NON-NLS-1$
        jTFBin.setDocument(rpd);

        setLayout(new GridBagLayout());

        // create the double border pattern
        TitledBorder titleBorder = BorderFactory.createTitledBorder(MessageResources
                .getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                        "RegistryDataSetPanel.title.SpecifyTypeData")); //$NON-NLS-1$

        // Use a plain version of the border's title font, falling back to the panel font when the
        // look and feel supplies none.
        Font font = null;

        if (null != titleBorder.getTitleFont())
            font = titleBorder.getTitleFont().deriveFont(Font.PLAIN);
        else
            font = getFont();

        titleBorder.setTitleFont(font);

        // The titled border sits outside a 5 pixel empty border that pads the controls from the
        // frame.
        setBorder(BorderFactory.createCompoundBorder(titleBorder, BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));

        // Layout all the GUI objects
        add(
                jRBDword,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        // Only the text fields have a horizontal weight of 1.0, so extra width goes to them; the
        // DWORD field takes one column because its format label occupies column 2.
        add(
                jTFDword,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        0, 0));
        add(
                jLDword,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 2, 0, 0), 0, 0));
        add(
                jRBString,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
        // The string and binary fields span two columns to fill the space used by the format label
        // in row 0.
        add(
                jTFString,
                new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
                        0, 0));
        add(
                jRBBin,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
        add(
                jTFBin,
                new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
                        0, 0));
    }

    /**
     * Enables each field only when its own button is selected; with no selection all three are
     * disabled.
     */
    private void typeChanged()
    {
        boolean enabled = jRBDword.isSelected();
        jTFDword.setEnabled(enabled);
        jLDword.setEnabled(enabled);

        enabled = jRBString.isSelected();
        jTFString.setEnabled(enabled);

        enabled = jRBBin.isSelected();
        jTFBin.setEnabled(enabled);
    }
}
