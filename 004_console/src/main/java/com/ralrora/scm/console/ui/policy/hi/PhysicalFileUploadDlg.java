/*
 * Builds a modal dialog that shows a message naming an existing file and offers two exclusive
 * options: overwrite it or create a new one. Listeners on the radio buttons keep the choice field
 * in step with the selection. The OK and Cancel buttons only set the cancel flag and dispose the
 * window. A caller shows the dialog, which blocks while it is modal, then reads isCanceled() and
 * getChoice(). The choice only counts when isCanceled() is false.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Whenever user selects a local file for uploading, if user doesn't want
 * to rename the file and try to upload the local file to repository but
 * server already has a file with the same name in upload directory, this
 * dialog is to give user an option to choose what to do.
 *
 */
public class PhysicalFileUploadDlg extends JDialog {

	private static final long serialVersionUID = -2428508494834893559L;
	private JRadioButton overwriteRdBtn = new JRadioButton();
    private JRadioButton createNewRdBtn = new JRadioButton();
    private JButton okBtn = new JButton();
    private JButton cancelBtn = new JButton();
    private JTextArea infoLabel = new DescriptionTextArea();
    private JTextArea newFileLabel = new DescriptionTextArea();
    private String existingName;
    /**
     * Starts true, so closing the window any way other than OK, including the title-bar close,
     * reads as cancelled; only okBtn_actionPerformed sets it to false.
     */
    private boolean isCanceled = true;
    
    /**
     * Holds OVERWRITE or CREATENEW once jbInit has reached its default selection; -1 remains only
     * if building the controls failed before that point.
     */
    private int choice = -1;

    /** 
     * Overwrite the existing file on server
     *
     */
    public static final int OVERWRITE = 0;
    
    /**
     * Do not overwrite the existing file. Create a new one
     *
     */
    public static final int CREATENEW = 1;
    
    /**
     * Passing true makes the dialog modal on the console frame. Any exception from building the
     * controls is logged and not rethrown, so the constructor still returns a dialog.
     */
    public PhysicalFileUploadDlg(String title, String existingName) {
        super(Manager.getFrame(), title, true);
        this.existingName = existingName;
        try {
            jbInit();
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }
    
    public boolean isCanceled() {
    	return isCanceled;
    }
    
    public int getChoice() {
    	return choice;
    }
    
    /**
     * Lays out five grid rows: the message at row 0, the overwrite and create-new buttons at rows
     * 1 and 2, the rename hint at row 3, and OK and Cancel side by side at row 4. The order of the
     * add calls does not affect placement, because each call carries its own grid coordinates.
     */
    private void jbInit() throws Exception {
        this.setSize( new Dimension( 380, 240 ) );
        JPanel jpane = new JPanel();
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        jpane.setLayout( gridBagLayout1 );

        overwriteRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.radio.OverwriteExistingFile"));
        // Action events come from user clicks; the listener records the choice only while this
        // button is the selected one.
        overwriteRdBtn.addActionListener(  new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	if (overwriteRdBtn.isSelected()) {
            		choice = OVERWRITE;
            	}
            }
        } );
        createNewRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.radio.AddNewFile"));
        createNewRdBtn.addActionListener(  new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	if (createNewRdBtn.isSelected()) {
            		choice = CREATENEW;
            	}
            }
        } );
        
        okBtn.setText( UIText.get( 3584 ) );
        okBtn.addActionListener(  new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okBtn_actionPerformed();
            }
        } );

        cancelBtn.setText( UIText.get( 512 ) );
        cancelBtn.addActionListener(  new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                isCanceled = true;
                dispose();
            }
        } );
        // Grouping makes the two buttons mutually exclusive, so once the default is set exactly
        // one of them is selected at any time.
        ButtonGroup group = new ButtonGroup();
        group.add(overwriteRdBtn);
        group.add(createNewRdBtn);
        // setSelected does not fire the action listeners above, so choice is assigned by hand to
        // match the default selection.
        overwriteRdBtn.setSelected(true);
        choice = PhysicalFileUploadDlg.OVERWRITE;
        // MessageFormat substitutes the existing name into the localized pattern, so the pattern's
        // placeholder decides where the name appears in the message.
        infoLabel.setText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.error.FileAlreadyExists"), existingName));
        newFileLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.RenameThenUpload"));
        jpane.add( newFileLabel,         new GridBagConstraints( 0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.BOTH,       new Insets( 0, 50, 0, 40 ), 0, 0 ) );
        jpane.add( infoLabel,         new GridBagConstraints( 0, 0, 6, 1, 1.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.BOTH,       new Insets( 20, 30, 0, 40 ), 0, 0 ) );
        jpane.add( cancelBtn,         new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,      GridBagConstraints.NONE,       new Insets( 30, 15, 23, 0 ),  8, 2 ) );
        jpane.add( okBtn,             new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,      GridBagConstraints.NONE,       new Insets( 30, 85, 23, 0 ),  26, 2 ) );
        jpane.add( createNewRdBtn,     new GridBagConstraints( 0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE,       new Insets( 0, 30, 0, 0 ),  33, 2 ) );
        jpane.add( overwriteRdBtn,    new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE,       new Insets( 0, 30, 0, 0 ),  14, 2 ) );
        this.getContentPane().add( jpane );
        UiUtilities.setDefaultButton( this, okBtn );
        UiUtilities.centerComponent( this );
    }
    
    /** Set isCanceled false then destroy this dialog */
    private void okBtn_actionPerformed() {
        // The flag is cleared before dispose, so a caller that resumes when the modal dialog
        // closes already sees the confirmed state.
        isCanceled = false;
        dispose();
    }
    
}
