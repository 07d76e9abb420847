/*
 * Shows a modal, fixed-size dialog over the main frame that asks where to save a local policy. It
 * takes a group path, a location name and a choice between applied and quarantine use. Everything
 * is built in init with absolute positions. Because init ends by showing the modal dialog, the
 * constructor returns only after the dialog is closed.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LocalPolicyDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    public LocalPolicyDialog()
    {
        // The title comes from resources, and the true argument makes the dialog modal over
        // Manager.getFrame().
        super(Manager.getFrame(),
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.title.LocalPolicyLocation"), true);
        init();
    }


    private void init()
    {
        // Closing the window disposes the dialog, the same as the Cancel button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel saveLocationLabel = new JLabel(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.label.SetPolicySaveLocation"));
        saveLocationLabel.setBounds(20, 10, 300, 20);
        JLabel groupLabel = new JLabel(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.label.SetPolicyGroupPath"));
        groupLabel.setBounds(5, 33, 440, 20);
        // Both text fields start with the same resource placeholder text.
        JTextField groupPath = new JTextField(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.EnterText"));
        groupPath.setBounds(5, 56, 385, 20);
        JLabel locationNameLabel = new JLabel(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.label.LocationName"));
        locationNameLabel.setBounds(5, 79, 100, 20);
        JTextField locationName = new JTextField(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.EnterText"));
        locationName.setBounds(90, 79, 300, 20);
        JRadioButton inUseRadio = new JRadioButton(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.radio.UseAsAppliedPolicy"));
        JRadioButton quarantineRadio = new JRadioButton(
                MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "LocalPolicyDialog.radio.UseAsQuarantinePolicy"));
        // Putting both radio buttons in one ButtonGroup allows at most one to be selected; neither
        // is selected at the start.
        ButtonGroup radioGrp = new ButtonGroup();
        radioGrp.add(inUseRadio);
        radioGrp.add(quarantineRadio);
        inUseRadio.setBounds(20, 120, 200, 20);
        quarantineRadio.setBounds(20, 143, 200, 20);
        JButton ok = new JButton(UIText.get(3584));
        ok.addActionListener( new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {

            }
        });
        ok.setBounds(220, 180, 80, 23);
        JButton cancel = new JButton(UIText.get(512));
        cancel.addActionListener( new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Disposing the dialog also ends the blocking setVisible call in init.
                dispose();
            }

        });
        cancel.setBounds(305, 180, 80, 23);
        // With a null layout, each setBounds call above fixes the final position and size of its
        // component.
        getContentPane().setLayout(null);
        getContentPane().add(saveLocationLabel);
        getContentPane().add(groupLabel);
        getContentPane().add(groupPath);
        getContentPane().add(locationNameLabel);
        getContentPane().add(locationName);
        getContentPane().add(inUseRadio);
        getContentPane().add(quarantineRadio);
        getContentPane().add(ok);
        getContentPane().add(cancel);
        // The size fits the farthest components: Cancel ends at x 305+80=385 and y 180+23=203,
        // inside 405 by 235. Resizing is off because no component moves with the window.
        setSize(405, 235);
        setResizable(false);
        // The dialog is centered after its final size is set. setVisible must stay last, because
        // the modal call blocks until the dialog closes.
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
}
