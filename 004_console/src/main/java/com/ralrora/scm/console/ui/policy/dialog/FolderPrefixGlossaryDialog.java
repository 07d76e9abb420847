/*
 * Shows a modal dialog that holds a FolderPrefixPanel filled from a list of directory keys, with
 * the OK and Help buttons turned off. The static factories build a small icon button, and every
 * click on that button creates, shows and waits on a fresh dialog. The no-argument factory takes
 * its keys from ConstantValue.getDirKeys(), so callers with no list of their own get the default
 * set.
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
 *  Modal dialog that lists the available folder prefixes.
 * */
public class FolderPrefixGlossaryDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;
	private static MessageResourcesFile myRes = new MessageResourcesFile( "com.ralrora.scm.console.ui.policy.dialog.policydialog" );

	private  FolderPrefixPanel folderPanel = null;

	/**
	 * @param dirKeyConstants This is probably the list from ConstantValue.getDirKeys(). 
	 */
	public FolderPrefixGlossaryDialog( String[] dirKeyConstants )
	{
		// The parent is the frame from Manager, and the last argument makes the dialog modal.
		super( Manager.getFrame(), myRes.getString( "FolderPrefixGlossaryDialog.title" ), true );
		
	    folderPanel = new FolderPrefixPanel( true, dirKeyConstants );
		
		this.getContentPane().add( folderPanel, BorderLayout.CENTER );
		this.getContentPane().add( this.getButtonPanel(), BorderLayout.SOUTH );
		
		// The cancel button is the only action button shown, so it becomes the default button and
		// Enter closes the dialog.
		UiUtilities.setDefaultButton( this, this.jBCancel );
	    // Packing has to come before centering, because centering uses the dialog's final size.
	    pack();
	    UiUtilities.centerComponent( this );
	    
	}
	
	/**
	 *  Generate a button that may be added to any FolderPanel.
	 *  When this button is clicked, the dialog is displayed. 
	 *  
	  * @param dirKeyConstants This is probably the list from ConstantValue.getDirKeys(). 
	 * @return the glossary button
	 */
	public static JButton createFolderGlossaryButton( final String[] dirKeyConstants )
	{
		JButton glossaryButton = new JButton( ConsoleMain.whatsThisIcon );
		glossaryButton.setToolTipText( myRes.getString( "FolderPrefixGlossaryDialog.toolTip" ) );
		// With no border and a 16x16 preferred size, the button takes up only the space of its
		// icon next to a folder panel.
		glossaryButton.setBorder( null );
		glossaryButton.setPreferredSize( new Dimension( 16, 16 ) );
		
		glossaryButton.addActionListener( new ActionListener( ) {

			public void actionPerformed( ActionEvent event )
			{
				// Each click builds a new dialog from the captured keys. Because the dialog is
				// modal, setVisible blocks until it is closed.
				FolderPrefixGlossaryDialog dialog = new FolderPrefixGlossaryDialog( dirKeyConstants );
				dialog.setVisible( true );
			} } );

		glossaryButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		return glossaryButton;
	}
	
	public static JButton createFolderGlossaryButton( )
	{
		return createFolderGlossaryButton( ConstantValue.getDirKeys() );
	}	
	
	@Override
	protected boolean isOkButtonShown()
	{	
		// Returning false, like the help override below, leaves the cancel button as the only one
		// in the button panel.
		return false;
	}

	@Override
	protected boolean isHelpButtonShown()
	{	
		return false;
	}

	@Override
	protected String getCancelButtonText()
	{
		return UIText.get( 519 );
	}

}
