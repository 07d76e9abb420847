/*
 * Shows an undecorated, fixed-size panel with a bold banner, a description, an indeterminate
 * progress bar and a stop button, centered over the parent frame and shown from the constructor.
 * Pressing stop disables the button, replaces the description with a cancel message and calls
 * cancel on the owning NetworkAuditFrame on a separate thread. updateProgress passes values to the
 * bar.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.UIText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;

public class ProgressDialog extends JDialog
{
    private JProgressBar jPBBar;

    private JTextArea description;

    public ProgressDialog(JFrame parent, String title, String content)
    {
        this(parent, title, content, false);
    }

    public ProgressDialog(JFrame parent, String title, String content, boolean modal)
    {
        super(parent, false);

        setUndecorated(true);
        initialize(title, content);
        setResizable(false);
        // Close requests from the window system are ignored, so the dialog goes away only when
        // code disposes it or its owner.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Centering uses the packed size: a parent at (0,0) sized 600x400 and a dialog sized
        // 300x100 give (150,150).
        Point pt = parent.getLocation();
        Dimension size = parent.getSize();
        Dimension mySize = getSize();
        setLocation(pt.x + (size.width - mySize.width) / 2, pt.y
                + (size.height - mySize.height) / 2);
        setVisible(true);
    }

    public void updateProgress(int value)
    {
        // The bar is created in initialize during construction. While it is indeterminate, a value
        // set here is stored but the bar keeps its animation.
        if (jPBBar != null)
            jPBBar.setValue(value);
    }

    private void initialize(String bannerTitle, String desc)
    {
        JLabel banner = new JLabel(bannerTitle);
        banner.setFont(banner.getFont().deriveFont(Font.BOLD, 14f));
        banner.setBackground(Color.CYAN);

        description = new DescriptionTextArea(desc);

        jPBBar = new JProgressBar();
        jPBBar.setIndeterminate(true);

        final JButton stop = new JButton(UIText.get(512));
        stop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // cancel runs on its own thread so the action handler returns at once. The owner
                // must be a NetworkAuditFrame, or the cast throws ClassCastException.
                new Thread()
                {
                    public void run()
                    {
                        // Disabling first stops a second press from starting another cancel
                        // thread.
                        stop.setEnabled(false);
                        description.setText(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client", "ProgressDialog.cancel"));
                        ((NetworkAuditFrame) ProgressDialog.this.getOwner()).cancel();
                    }
                }.start();
            }
        });

        CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory
                .createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder());

        JPanel panel = new JPanel(new GridBagLayout());
        // A raised bevel outside a lowered one gives a framed edge, and the empty border adds 10
        // pixels top and bottom and 30 pixels left and right.
        panel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory
                .createEmptyBorder(10, 30, 10, 30)));
        // One column with four rows: banner, description, bar and stop button.
        panel.add(banner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Its weights of 1.0 make the description take all spare width and height, with 20 pixels
        // above it.
        panel.add(description, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));
        // The bar stretches horizontally but keeps its own height.
        panel.add(jPBBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(stop, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

        getContentPane().add(panel);

        // pack() sets the size that the constructor's centering reads, so it must run before
        // setLocation.
        pack();
    }
}
