/*
 * Shows a modal Yes/No warning that lists the given group paths and records which button the user
 * pressed. The constructor sets up a NarrowOptionPane whose selection values make it use a list
 * component. It finds that list inside the created dialog with retrieveList, replaces the list's
 * model with the caller's entries through initData, and then shows the dialog. isYes reads the
 * pane's value after the dialog has closed.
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

public class UpdatePackageForceDeploymentReportDlg {

    NarrowOptionPane optionPane = null;

    public UpdatePackageForceDeploymentReportDlg(String title, ArrayList<Object> listGroupObjs) {
    	int countGroups = listGroupObjs.size();
        // Twenty-one placeholders are used because Swing's basic option pane UI shows fewer than
        // 20 selection values in a combo box and shows a JList otherwise. retrieveList needs that
        // JList to exist.
        String[] listTemp = new String[21];
        for(int i=0; i<21; i++)
            listTemp[i] = "";
		
        // Limit the line length so the dialog stays narrow.
        optionPane = new NarrowOptionPane();
        optionPane.setMaxCharactersPerLineCount(50);
        				
        // Exactly one group selects msg1; zero groups or several groups select msg2.
        if(countGroups == 1) {
        	optionPane.setMessage(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "UpdatePackageForceDeploymentReportDlg.msg1"));
        } else {
            optionPane.setMessage(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "UpdatePackageForceDeploymentReportDlg.msg2"));
        }
        optionPane.setSelectionValues(listTemp);
        optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
        optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
        Object[] options = new Object[] {
                UIManager.getString("OptionPane.yesButtonText", optionPane.getLocale()),
                UIManager.getString("OptionPane.noButtonText", optionPane.getLocale()) };
        optionPane.setOptions(options);
        // No is preselected, so pressing Enter without choosing declines.
        optionPane.setInitialValue(options[1]);
        JDialog dialog = optionPane.createDialog(Manager.getFrame(), title);
        JList<String> list = retrieveList(dialog.getRootPane());
        if (list != null) {
            initData(list, listGroupObjs);
        }
        dialog.pack();
        UiUtilities.centerComponent(dialog);
        // The dialog from createDialog is modal, so this call returns only after the dialog
        // closes, and isYes is meaningful once the constructor has returned.
        dialog.setVisible(true);
    }

    /**
     * Searches the component tree depth-first and returns the first JList found, or null if there
     * is none.
     */
    private JList<String> retrieveList(JComponent c) {
        for (int i = 0, count = c.getComponentCount(); i < count; i++) {
            Component child = c.getComponent(i);
            if (child instanceof JList)
                return (JList<String>) child;
            if (child instanceof JComponent) {
                child = retrieveList((JComponent) child);
                if (child != null)
                    return (JList<String>) child;
            }
        }
        return null;
    }
    
    /**
     * The placeholder model is discarded. Every entry must be a String, or the cast throws
     * ClassCastException.
     */
    private void initData(JList<String> list, ArrayList<Object> listGroupObjs)	{
    	DefaultListModel<String> listModel = new DefaultListModel<String>();

		for(int i=0; i<listGroupObjs.size(); i++)	{
			String path = (String)listGroupObjs.get(i);
			listModel.addElement(path);
		}
		list.setModel(listModel);
    }

	public boolean isYes()	{
		Object value = optionPane.getValue();
		// Closing the dialog without pressing a button leaves a value other than the Yes option,
		// which counts as No.
		if (value != null && value instanceof Integer)	{
    		int i = (Integer) value;
    		return (i == JOptionPane.YES_OPTION);
    	} else {
    		// A button press stores the chosen option object itself, so the comparison is by
    		// identity with the Yes text in slot 0.
    		return value != null && value == optionPane.getOptions()[0];
    	}
	}
}
