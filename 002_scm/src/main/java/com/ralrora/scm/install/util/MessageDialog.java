package com.ralrora.scm.install.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Static helpers for installer message boxes. Every "show" method blocks until the user closes the
 * dialog.
 */
public class MessageDialog extends JOptionPane {

	private static final long serialVersionUID = 6072368044382390909L;

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	/**
	 * Passing this as the error number suppresses the " [n]" suffix added to messages.
	 */
	public  static final int kNoErrorToReport = -1;
	public static  final int kUnknownError = -999;
	private static final String EXEPTION_MSG_TTITLE = MSG_RES.getString("SMBWizard.titleException");

	/**
	 * This method will display a dialog with passed title.
	 * @param parentComponent
	 * @param title
	 * @param newOptions
	 */
	public static void showOptionsDialog(Component parentComponent,String title,Object [] newOptions){
		// This is a plain pane with options but no message. The dialog is modal, so the call
		// returns after the user dismisses it.
		JOptionPane d=new JOptionPane();
		d.setOptions(newOptions);
		JDialog dialog=d.createDialog(parentComponent, title);
		dialog.setVisible(true);
	}

	/**
	 * This method will display a dialog with passed message, title and option.
	 * @param parentComponent
	 * @param message
	 * @param title
	 * @param newOptions
	 */
	public static void showInfoMessageOptionsDialog(Component parentComponent,Object message,String title,Object [] newOptions){
		// The options set on d are never used, because the dialog shown is the static one with
		// only its default OK button.
		JOptionPane d=new JOptionPane();
		d.setOptions(newOptions);
		JOptionPane.showMessageDialog(parentComponent, message, title,
				JOptionPane.INFORMATION_MESSAGE,null);
	}

	/**
	 * This method will display a error dialog with passed message, title and option.
	 * @param parentComponent
	 * @param message
	 * @param title
	 * @param newOptions
	 */
	public static void showErrorMessageOptionsDialog(Component parentComponent,Object message,String title,Object [] newOptions){
		JOptionPane d=new JOptionPane();
		d.setOptions(newOptions);
		JOptionPane.showMessageDialog(parentComponent, message, title,
				JOptionPane.ERROR_MESSAGE,null);
	}


	/**
	 * Exception Message dialog
	 * @param inParent JFrame  parent component
	 * @param inTitle String   message shown in the dialog
	 * @param inMessage1 String unused
	 * @param inException Exception unused
	 */
	public static void showException(JFrame inParent,String inTitle,String inMessage1, Exception inException) {
		// The title argument is shown as the message text, and the dialog title is always
		// "Exception".
		MessageDialog.showOptionPaneErrorMessage(inParent,"Exception", inTitle,kNoErrorToReport);
	}

	/**
	 * Exception Message dialog
	 * @param inTitle String first message line
	 * @param inMessage String message
	 * @param inException Exception exception
	 */
	public static void showException(String inTitle, String inMessage, Exception inException) {
		// The exception's toString follows the message directly, with no separator between them.
		String  msg = inTitle + "\n\n" + inMessage + inException;
		showMessageDialog(null, msg, EXEPTION_MSG_TTITLE, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Exception Error dialog
	 * @param inParent JFrame  parent component
	 * @param inMessage String message
	 * @param inException Exception exception
	 */
	public static void showExceptionDialog(JFrame inParent, String inMessage, Exception inException) {
		// A null exception throws NullPointerException here before any dialog is shown.
		MessageDialog.showOptionPaneErrorMessage(inParent, "",  inMessage + ": " + inException.toString(), kNoErrorToReport );
	}

	public static void showExceptionDialog(JFrame inParent, String inTitle, String inMessage, Exception inException,
			boolean inPrintException) {
		if( inPrintException ) {
			MessageDialog.showOptionPaneErrorMessage(inParent, inTitle, inMessage + " \n" + inException,
					MessageDialog.kNoErrorToReport );
		} else {
			MessageDialog.showOptionPaneErrorMessage(inParent, inTitle, inMessage, kNoErrorToReport );
		}
	}

	/**
	 * Error Message dialog
	 * @param inParent JFrame  parent component
	 * @param inTitle String   dialog title
	 * @param inMessage String message
	 * @param inErrorNumber int  error nr
	 */
	public static void showOptionPaneErrorMessage(JFrame inParent,String inTitle,String inMessage,int inErrorNumber){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		MessageDialog.showMessageDialog(inParent,theTempMessageString,inTitle,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Error Message dialog
	 * @param inParent JDialog  parent component
	 * @param inTitle String   dialog title
	 * @param inMessage String message
	 * @param inErrorNumber int  error nr
	 */
	public static void showOptionPaneErrorMessage(JDialog inParent,String inTitle,String inMessage,int inErrorNumber){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		MessageDialog.showMessageDialog(inParent,theTempMessageString,inTitle,JOptionPane.ERROR_MESSAGE);
	}




	/**
	 * Information Message dialog
	 * @param inParent JFrame  parent component
	 * @param inTitle String   dialog title
	 * @param inMessage String message
	 * @param inErrorNumber int  error nr
	 */
	public static void showOptionPaneInfoMessage(JFrame inParent,String inTitle,String inMessage,int inErrorNumber){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		MessageDialog.showMessageDialog(inParent,theTempMessageString,inTitle,JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Information Message dialog
	 * @param inParent JDialog  parent component
	 * @param inTitle String   dialog title
	 * @param inMessage String message
	 * @param inErrorNumber int  error nr
	 */
	public static void showOptionPaneInfoMessage(JDialog inParent,String inTitle,String inMessage,int inErrorNumber){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		MessageDialog.showMessageDialog(inParent,theTempMessageString,inTitle,JOptionPane.INFORMATION_MESSAGE);
	}


	/**
	 * Warning Message dialog
	 * @param inParent JFrame  parent component
	 * @param inTitle String   dialog title
	 * @param inMessage String message
	 * @param inErrorNumber int  error nr
	 */
	public static void showOptionPaneWarningMessage(JFrame inParent,String inTitle,String inMessage,int inErrorNumber){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		MessageDialog.showMessageDialog(inParent,theTempMessageString,inTitle,JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Warning Message dialog
	 * @param inParent JDialog  parent component
	 * @param inTitle String   dialog title
	 * @param inMessage String message
	 * @param inErrorNumber int  error nr
	 */
	public static void showOptionPaneWarningMessage(JDialog inParent,String inTitle,String inMessage,int inErrorNumber){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		MessageDialog.showMessageDialog(inParent,theTempMessageString,inTitle,JOptionPane.WARNING_MESSAGE);
	}





	/**
	 * Yes/No confirmation dialog
	 * @param inParent
	 * @param inTitle
	 * @param inMessage
	 * @param inErrorNumber
	 * @return int
	 */
	public static int showOptionPaneYesNoDialog(JFrame inParent,String inTitle,String inMessage,int inErrorNumber ){
		String  theTempMessageString;
		// append the error number after the message
		if( inErrorNumber != kNoErrorToReport ) {
			theTempMessageString =inMessage + " [" + inErrorNumber + "]";
		}
		else {
			theTempMessageString = inMessage;
		}
		// Returns a JOptionPane constant such as YES_OPTION, NO_OPTION, or CLOSED_OPTION if the
		// dialog is closed.
		return MessageDialog.showConfirmDialog(inParent,theTempMessageString,inTitle,JOptionPane.YES_NO_OPTION);

	}



	//Installer 	specific
	public static void showFormattedErrorMessageDialog(
			JFrame parent,
			String msg1,
			String msgf,
			String title,
			Object [] params) {

		// msg1 is prepended unformatted, so only msgf is parsed for {n} placeholders and quotes.
		String fm = MessageFormat.format(msgf, params);
		MessageDialog.showMessageDialog(parent,
				msg1 + fm,
				title,
				JOptionPane.ERROR_MESSAGE);
	}

	public static int showFormattedErrorMessageYesNoDialog(
			JFrame parent,
			String msg1,
			String msgf,
			String title,
			Object [] params){
		String fm = MessageFormat.format(msgf, params);
		return MessageDialog.showConfirmDialog(parent,
				msg1 + fm,
				title,JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 *  Formatted message
	 *    Support 1 Object type
	 * @param parent
	 * @param msg1
	 * @param msgf
	 * @param title
	 * @param params
	 * @return int
	 */
	public static int showFormattedWarningMessageYesNoDialog(
			JFrame parent,
			String msg1,
			String msgf,
			String title,
			Object [] params) {
		// Arguments are turned into strings before formatting, so numbers and dates appear through
		// toString without locale formatting. A null element throws NullPointerException.
		Object [] vars = new Object[params.length];
		for(int i=0; i < params.length; i++){
			vars[i] = params[i].toString();
		}
		String fm = MessageFormat.format(msgf, vars );
		return MessageDialog.showConfirmDialog(parent,
				msg1 + fm,
				title,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
	}


	/**
	 *  Formatted message
	 *    Support multi Object type
	 * @param parent
	 * @param msg1
	 * @param objects
	 * @param title
	 * @param params
	 */
	public static void showFormattedMultiErrorMessageDialog(
			JFrame parent,
			String msg1,
			Object[] objects,
			String title,
			Object [] params) {
		// params is a flat array split evenly among the patterns. With 2 patterns and 6 params,
		// pattern i uses params[i*3] to params[i*3+2]. Leftover params from uneven division are
		// ignored.
		String fm = "";
		int varNum = 1;
		if(objects.length > 0){
			varNum = params.length / objects.length;
		}
		Object [] vars = new Object[varNum];
		for(int i=0; i < objects.length;i++){
			// A null pattern ends the list and appends a newline, and any patterns after it are
			// skipped.
			if(objects[i] == null){
				fm =fm + "\n";
				break;
			}
			for(int j=0; j < varNum;j++){
				// Values are converted to strings, so a null param prints as "null".
				vars[j] = ""+ params[i * varNum + j];
			}
			fm =fm.concat(MessageFormat.format(objects[i].toString(), vars));
		}
		JOptionPane.showMessageDialog(parent,
				msg1 + fm,
				title,
				JOptionPane.ERROR_MESSAGE);
	}
	/**
	 *  Formatted message
	 *    Support multi Object type
	 * @param parent
	 * @param msg1
	 * @param objects
	 * @param title
	 * @param params
	 * @param icon Icon
	 */
	public static void showFormattedMultiWarningMessageDialog(
			JFrame parent,
			String msg1,
			Object[] objects,
			String title,
			Object [] params,
			Icon icon){
		// Same layout as the error variant, but the given icon is shown, or the default warning
		// icon if it is null.
		String fm = "";
		int varNum = 1;
		if(objects.length > 0){
			varNum = params.length / objects.length;
		}
		Object [] vars = new Object[varNum];
		for(int i=0; i < objects.length;i++){
			if(objects[i] == null){
				fm =fm + "\n";
				break;
			}
			for(int j=0; j < varNum;j++){
				vars[j] = ""+ params[i * varNum + j];
			}
			fm =fm.concat(MessageFormat.format(objects[i].toString(), vars));
		}
		JOptionPane.showMessageDialog(parent,
				msg1 + fm,
				title,
				JOptionPane.WARNING_MESSAGE,icon);
	}


}
