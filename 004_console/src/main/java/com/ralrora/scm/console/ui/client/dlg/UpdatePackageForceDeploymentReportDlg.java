/*
 * Shows a warning dialog with Yes and No buttons above a list of the given strings, and records
 * the user's answer. The constructor sets up a NarrowOptionPane with blank selection values so
 * that the pane builds a JList. It then creates the dialog, finds that list by searching the
 * dialog's component tree, replaces the list's model with the caller's strings, and shows the
 * dialog. After the dialog closes, isYes reads the chosen option from the stored option pane.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.NarrowOptionPane;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class UpdatePackageForceDeploymentReportDlg
{

	NarrowOptionPane optionPane = null;


    public UpdatePackageForceDeploymentReportDlg(String title, ArrayList<String> listGroupObjs) {

        // The count only picks the message: exactly one entry uses msg1, and any other count,
        // including zero, uses msg2.
        int countGroups = listGroupObjs.size();


		// placeholder values so the option pane creates a list; replaced by initData
		String[] listTemp = new String[21];
		for (int i = 0; i < 21; i++)
		{
			listTemp[i] = "";
		}

		optionPane = new NarrowOptionPane();
		optionPane.setMaxCharactersPerLineCount(50);

		if (countGroups == 1)
		{
			optionPane.setMessage(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"UpdatePackageForceDeploymentReportDlg.msg1"));
		}
		else
		{
			optionPane.setMessage(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"UpdatePackageForceDeploymentReportDlg.msg2"));
		}

		optionPane.setSelectionValues(listTemp);
		
		optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
		optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
		// The second option ("No") is the default, so pressing Enter does not force the deployment.
		Object[] options = new Object[] {
				UIManager.getString("OptionPane.yesButtonText", optionPane.getLocale()),
				UIManager.getString("OptionPane.noButtonText", optionPane.getLocale()) };
		optionPane.setOptions(options);
		optionPane.setInitialValue(options[1]);

        // The dialog is parented to the console's main frame and centered before it is shown.
        final JDialog dialog = optionPane.createDialog(Manager.getFrame(), title);
		JList<?> list = retrieveList(dialog.getRootPane());
		// If no JList is found, the dialog shows only the blank placeholder entries.
		if (list != null)
		{
			initData(list, listGroupObjs);
		}

		dialog.pack();
		UiUtilities.centerComponent(dialog);
		dialog.setVisible(true);
    }


	/**
	 * Depth-first search that returns the first JList in child order. It descends only into
	 * JComponent children, so lists inside plain AWT containers are not found.
	 */
	private static JList<?> retrieveList(JComponent c)
	{
		int count = c.getComponentCount();
		for (int i = 0; i < count; i++)
		{
			Component child = c.getComponent(i);
			if (child instanceof JList)
			{
				return (JList) child;
			}
			else if (child instanceof JComponent)
			{
				JList<?> list = retrieveList((JComponent) child);
				if (list != null)
				{
					return list;
				}
			}
		}
		return null;
	}


	private static void setModel(JList<?> list, DefaultListModel<String> listModel) {
		// The raw cast lets a String model be set on a list typed JList<?>, which cannot accept
		// the model through its wildcard type.
		list.setModel((DefaultListModel) listModel);
	}


	/**
	 * Entries are added in the order of the given list, and the new model replaces the placeholder
	 * entries in the pane's list.
	 */
	private static void initData(JList<?> list, ArrayList<String> listGroupObjs) {
		DefaultListModel<String> listModel = new DefaultListModel<>();
		for (int i = 0; i < listGroupObjs.size(); i++) {
			String path = listGroupObjs.get(i);
			listModel.addElement(path);
		}
	  
		setModel(list, listModel);
	}


    /**
     * True only when the user picked the first option ("Yes"). Closing the dialog leaves a
     * value other than that option, which reads as false.
     */
    public boolean isYes() {
	    Object value = optionPane.getValue();
	    if (value != null && (value instanceof Integer))
	    {
		    int i = ((Integer) value).intValue();
		    return i == 0;
	    }
	    // This identity comparison against the first option object applies when the pane reports
	    // the chosen option object rather than an Integer index.
	    return value != null && value == optionPane.getOptions()[0];
    }

}
