/*
 * Tells the user that an export finished. It shows a heading, a message and a directory text, and
 * has one button that closes it. The constructor builds everything in jbInit; if anything there
 * throws, the exception is logged and the dialog keeps whatever parts were already set up.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**
 * The success message dialog shown after exporting a package,
 * which displays where the exported files are stored in the system.
 */
public class ExportCompleteDlg extends JDialog {
    private static final long serialVersionUID = 1L;
    JPanel jPanel1 = new JPanel();
    JTextPane txtTitle = new JTextPane();
    JLabel imageLabel = new JLabel();
    JPanel headPanel = new JPanel();
    JButton btnCancel = new JButton();
    /**
     * This text area is styled like a label: it is not opaque, and it wraps by word so that a long
     * path continues on further lines within its fixed bounds.
     */
    JTextArea lblDirectory = new JTextArea();
    JTextArea jTextArea2 = new DescriptionTextArea();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    public ExportCompleteDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        }
        catch(Exception ex) {
            LoggerUtilities.logException(ex);

        }
    }

    private void jbInit() throws Exception {
        txtTitle.setFont(UIFontUtilities.TITLE_FONT);
        txtTitle.setPreferredSize(new Dimension(173, 21));
        txtTitle.setEditable(false);
        txtTitle.setText(MessageResources.getInstance().
                         getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                   "ExportCompleteDlg.downloadCompletedTxt"));
        imageLabel.setBackground(SystemColor.activeCaptionText);
        imageLabel.setText(MessageResources.getInstance().
                           getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                     "ExportCompleteDlg.imageLabel"));
        headPanel.setLayout(gridBagLayout1);
        headPanel.setBackground(SystemColor.activeCaptionText);
        // jPanel1 has no layout manager, so each child needs the explicit bounds set below;
        // without them it stays at zero size and does not show.
        jPanel1.setLayout(null);
        // These absolute coordinates fit the fixed 400 by 300 dialog size set at the end of
        // jbInit.
        btnCancel.setBounds(new Rectangle(244, 173, 94, 26));
        btnCancel.setText(UIText.get(512));
        btnCancel.addActionListener(new
                                    ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancelActionPerformed(e);
            }
        });
        lblDirectory.setOpaque(false);
        lblDirectory.setRequestFocusEnabled(true);
        // Starts with a fixed path text; nothing in this class changes it later.
        lblDirectory.setText("C:\\SygateAgent\\");
        lblDirectory.setLineWrap(true);
        lblDirectory.setWrapStyleWord(true);
        lblDirectory.setBounds(new Rectangle(15, 98, 358, 43));
        jTextArea2.setBounds(new Rectangle(7, 16, 377, 55));
        jTextArea2.setText(MessageResources.getInstance().
                           getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                     "ExportCompleteDlg.exportedSuccessfullyTxt"));
        jTextArea2.setRequestFocusEnabled(true);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(headPanel, BorderLayout.NORTH);
        // In the heading row, the title at grid x 0 takes all the extra space, with both weights
        // at 1.0. The image label at x 1 keeps its preferred size plus 64 by 39 pixels of internal
        // padding.
        headPanel.add(imageLabel,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 6, 0), 64, 39));
        headPanel.add(txtTitle,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(6, 2, 0, 0), 162, 33));
        jPanel1.add(btnCancel, null);
        jPanel1.add(jTextArea2, null);
        jPanel1.add(lblDirectory, null);
        // The size is set before centering, because centerComponent positions the dialog from its
        // current size. Resizing is turned off so the absolute bounds stay valid.
        this.setSize(new Dimension(400, 300));
        this.setResizable(false);
        UiUtilities.centerComponent(this);
    }

    /**
     * Both closes the dialog and releases its resources.
     */
    void btnCancelActionPerformed(ActionEvent e) {
        dispose();
    }
}
