/*
 * A modal dialog that shows a glossary of folder prefixes in a FolderPrefixPanel built from the
 * directory keys it is given, with only a close button. The static factories return a small icon
 * button; each click on it builds and shows a new dialog. The no-argument factory falls back to
 * the keys from ConstantValue.getDirKeys.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.FolderPrefixPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A dialog use to display glossary of folder names and define the abbreviations available for
 * folders
 */
public class FolderPrefixGlossaryDialog extends DialogBase {
    private static final long serialVersionUID = 1L;

    // window title, button
    private static MessageResourcesFile myRes =
        new MessageResourcesFile(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog");

    private FolderPrefixPanel folderPanel = null;

    public FolderPrefixGlossaryDialog(String[] dirKeys)
    {
        super(Manager.getFrame(), myRes.getString("FolderPrefixGlossaryDialog.title"), true);

        folderPanel = new FolderPrefixPanel(true, dirKeys);

        getContentPane().add(folderPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // The OK button is hidden, so Cancel is made the default button and Enter closes the
        // dialog.
        getRootPane().setDefaultButton(jBCancel);
        pack();
        UiUtilities.centerComponent(this);
    }

    /**
     * The keys array is captured by the listener, and each click builds a new dialog from it, so
     * the dialog shows whatever the array holds at click time.
     */
    public static JButton createFolderGlossaryButton(final String dirKeyConstants[])
    {
        final JButton glossaryButton = new JButton(ConsoleMain.whatsThisIcon);
        glossaryButton.setToolTipText(myRes.getString("FolderPrefixGlossaryDialog.toolTip"));
        // No border and a 16 by 16 size make the button just the size of the icon.
        glossaryButton.setBorder(null);
        glossaryButton.setPreferredSize(new Dimension(16, 16));
        glossaryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                FolderPrefixGlossaryDialog dlg = new FolderPrefixGlossaryDialog(dirKeyConstants);
                dlg.setVisible(true);
            }
        });
        glossaryButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return glossaryButton;
    }

    public static JButton createFolderGlossaryButton()
    {
      return createFolderGlossaryButton(ConstantValue.getDirKeys());
    }

    protected boolean isOkButtonShown()
    {
        return false;
    }

    protected boolean isHelpButtonShown()
    {
        return false;
    }

    /**
     * The only visible button uses UIText entry 519 as its label instead of the standard Cancel
     * text.
     */
    protected String getCancelButtonText()
    {
        return UIText.get(519);
    }
}
