/*
 * Edits a ServicePackInfoObject with a service pack number field above an OSPanel for choosing
 * operating systems. setObject stores the object and copies its number and OS object into the
 * controls. commit writes the trimmed number and the pane's OS object back. isValidate rejects an
 * empty number or an empty OS selection by throwing GUICheckException. setObject must be called
 * before commit or isValidate, because both use the stored object.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.OSPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.ServicePackInfoObject;
import com.ralrora.scm.util.IntegerSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServicePackSettingPanel extends JPanel
{
    private static final long serialVersionUID = 5764860555634135982L;
    private JTextField jTFPack;
    private OSPanel osPane;
    private ServicePackInfoObject serviceInfo;

    public ServicePackSettingPanel()
    {
        jTFPack = new JTextField(5);
        osPane = new OSPanel("", 1);
        this.initialize();
    }

    public void setObject(ServicePackInfoObject serviceInfo)
    {
        this.serviceInfo = serviceInfo;
        this.updatePanel();

    }

    public boolean isValidate() throws GUICheckException
    {
        // Input made only of whitespace counts as empty.
        if (jTFPack.getText().trim().length() == 0)
        {
            throw new GUICheckException(MessageResources.getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                            "ServicePackSettingPanel.error.SPNumber"),
                    jTFPack);
        }
        // The OS check reads the stored object's OS set rather than the pane. A null set, or a
        // null array from it, fails, and the error is attached to the number field.
        IntegerSet intSet = serviceInfo.getOSObject().getOSSet();
        if (intSet == null || intSet.toArray() == null)
        {
            throw new GUICheckException(MessageResources.getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                            "ServicePackSettingPanel.error.SelectOS"),
                    jTFPack);
        }
        return true;
    }

    public void commit()
    {
        // The number is stored as trimmed text, and the OS object taken from the pane replaces the
        // stored one.
        serviceInfo.setServiceNumber(jTFPack.getText().trim());
        serviceInfo.setOSObject(osPane.getOSObject());
    }

    public ServicePackInfoObject getServicePackInfo()
    {
        return serviceInfo;
    }

    private void initialize()
    {

        this.setLayout(new GridBagLayout());
        this.add(this.getTopPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));
        // Keeps the pane's preferred width but fixes its preferred height at 300 pixels; it is the
        // only child with vertical weight, so it absorbs any extra height.
        Dimension p = osPane.getPreferredSize();
        osPane.setPreferredSize(new Dimension(p.width, 300));
        this.add(osPane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));

    }

    private JComponent getTopPanel()
    {
        // The number field's document comes from HIUtility, built for this field with 2 as its
        // argument.
        jTFPack.setDocument(HIUtility.createServicePackNumberDocument(jTFPack,
                2));
        JPanel pane = new JPanel(new GridBagLayout());
        pane
                .add(
                        new JLabel(
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                                "ServicePackSettingPanel.label.SPNumber")),
                        new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 2),
                                0, 0));
        // The field takes the horizontal weight, so it stretches beside the label, which keeps its
        // natural size.
        pane.add(jTFPack, new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 2), 0, 0));
        return pane;
    }

    /**
     * Fills the controls from serviceInfo, which must be non-null.
     */
    private void updatePanel()
    {
        jTFPack.setText(serviceInfo.getServiceNumber());
        osPane.setObject(serviceInfo.getOSObject());
    }
}
