/*
 * Shows an HTML message in a read-only, scrollable pane with Yes and No buttons and records
 * whether the user confirmed. isCancel starts true, and only the Yes handler clears it before
 * disposing. Pressing No, closing the window or an exception during setup all leave it true. With
 * a modal dialog, isCancel can be read once the call that shows the dialog returns.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Confirmation dialog showing an HTML body.  Reports cancelled status
 * unless the user selected yes.
 */
public class IDSUpdateDialog extends JDialog
{
  private static final long serialVersionUID = 1L;

JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel bottomPanel = new JPanel();
    
    /** Cancel button */
    JButton noButton = new JButton();
    /** Continue button */
    JButton yesButton = new JButton();
    
    JPanel messagePanel = new JPanel();
    JLabel iconLabel = new JLabel();
    
    /**
     * Starts as true, so every way of closing the dialog except Yes counts as a cancel.
     */
    private boolean isCancel = true;
    JScrollPane jScrollPane1 = new JScrollPane();
    JEditorPane htmlEditorPane = new JEditorPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

  public IDSUpdateDialog(Frame owner, String title, String html, boolean modal)
  {
    super(owner, title, modal);
    try
    {
      jbInit();
      // Runs after jbInit and replaces the empty text that jbInit set with the caller's HTML.
      setupHtmlEditorPane(html);
      
      // The size is fixed here without pack, and jbInit makes the dialog non-resizable.
      setSize(new Dimension(400,350));

      // Pressing Enter chooses Yes.
      getRootPane().setDefaultButton(yesButton);
      UiUtilities.centerComponent(this);
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public IDSUpdateDialog()
  {
    this(null, "", "", false);
  }

  /**
   * Setup the HTML edit panel.
   * @param html
   */
  private void setupHtmlEditorPane(String html)
  {
    // The content type is set before setText so the string is rendered as HTML rather than shown
    // as plain text.
    htmlEditorPane.setContentType("text/html");
    htmlEditorPane.setEditable(false);
    htmlEditorPane.setText(html);
    htmlEditorPane.setBackground(Color.WHITE);
    // Putting the caret at 0 scrolls the view to the top of the message instead of the end of the
    // inserted text.
    htmlEditorPane.setCaretPosition(0);
  }

  /**
   * Setup the GUI for the dialog.
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    mainPanel.setLayout(borderLayout1);
    
    // Mnemonic and caption use the same UIText id, so the hot key matches the label.
    noButton.setMnemonic(UIText.getHotKey(3329));
    noButton.setText(UIText.get(3329));
    noButton.addActionListener(new IDSUpdateDialog_noButton_actionAdapter(this));
    
    yesButton.setMnemonic(UIText.getHotKey(6144));
    yesButton.setText(UIText.get(6144));
    yesButton.addActionListener(new IDSUpdateDialog_yesButton_actionAdapter(this));

    iconLabel.setBackground(Color.white);
    messagePanel.setLayout(gridBagLayout1);

    setResizable(false);
    htmlEditorPane.setText("");
    getContentPane().add(mainPanel);
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.add(yesButton, null);
    bottomPanel.add(noButton, null);
    
    mainPanel.add(messagePanel, BorderLayout.CENTER);
    // The scroll pane fills column 1 and takes all the extra space; an ipady of 111 adds height on
    // top of its preferred size.
    messagePanel.add(jScrollPane1,     new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(39, 8, 21, 52), 0, 111));
    jScrollPane1.getViewport().add(htmlEditorPane, null);
    messagePanel.add(iconLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(39, 14, 133, 0), 13, 8));
  }

  void yesButton_actionPerformed(ActionEvent e)
  {
    // isCancel is cleared before dispose, so any code reading it after the dialog closes sees
    // false.
    isCancel = false;
    dispose();
  }

  void noButton_actionPerformed(ActionEvent e)
  {
    // Leaves isCancel at true.
    dispose();
  }

  /**
   * Returns the current value of the isCancel flag associated with the dialog.
   * 
   * @return true unless the user selected yes
   */
  public boolean isCancel()
  {
    return isCancel;
  }
}
