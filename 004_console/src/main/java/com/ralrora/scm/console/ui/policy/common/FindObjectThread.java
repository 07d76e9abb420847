/*
 * Loads one page of learned applications matching a search condition, 100 rows per page, and
 * appends them to a shared table model. The run method first asks PolicyHandler for the total
 * match count, fetches a page only if its offset lies below that count, then updates the page
 * buttons, page field and "page X of Y" label. It reports an empty page, or a ConsoleException, in
 * a dialog on Manager.frame.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class FindObjectThread implements Runnable {

	/**
	 * Rows are added to this model; run never clears it, so the caller clears it if it should hold
	 * only one page.
	 */
	SortableTableModel resultModel = null;
	String condition = "";
	int displayPage = 0;
	int totalRowCount = 0;
	JTextField pageNumber = null;
	JLabel pageLabel = null;
	JButton leftPage = null;
	JButton rightPage = null;
	/**
	 * Stays null until run fetches a page, and also when the requested page starts at or past the
	 * total count.
	 */
	ArrayList result = null;

	/** Constructor */
	public FindObjectThread(String condition, int displayPage, SortableTableModel resultModel, JTextField pageNumber, JLabel pageLabel, JButton leftPage, JButton rightPage)
	{
		this.condition = condition;
		this.resultModel = resultModel;
		this.displayPage = displayPage;
		this.pageNumber= pageNumber;
		this.pageLabel= pageLabel;
		this.leftPage= leftPage;
		this.rightPage=rightPage;
	}

	public ArrayList getResult()
	{
		return result;
	}

	public void run() {
		try{
			
			totalRowCount = PolicyHandler.getLearnedApplicationCount(condition);
			// Page offset is displayPage * 100, so page 2 starts at row 200.
			if(displayPage * 100 < totalRowCount)
			{
				result = PolicyHandler.getLearnedApplication(condition, displayPage * 100,100);
			} 

			int count = result == null ? 0 : result.size();

			for(int i=0;i<count;i++)
			{
				TableRow outputRow = (TableRow)result.get(i);
				resultModel.addRow(outputRow);
			}		
			if(displayPage == 0)
			{
				leftPage.setEnabled(false);
			} else
			{
				leftPage.setEnabled(true);
			}
			if((displayPage + 1) * 100 <= totalRowCount)
			{
				rightPage.setEnabled(true);
			}else
			{
				rightPage.setEnabled(false);
			}
			pageNumber.setText(String.valueOf(displayPage + 1));
			// Rounds the page count up: 250 rows give 2 full pages plus a remainder of 50, so 3
			// pages.
			int intTotalPage = totalRowCount/100;
			if(totalRowCount%100 > 0) intTotalPage = intTotalPage+1;
			Object[] oa = {Integer.toString(displayPage + 1), Integer.toString(intTotalPage)};
			String page0of1 = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common", "FindApplicationPanel.page0of1Msg"),oa);
			pageLabel.setText(page0of1);
			// Also covers a null result, since count is then 0.
			if(count == 0)
			{
				JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common","FindApplicationPanel.noRecordMatchingMsg"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common","FindApplicationPanel.informationMsg"), JOptionPane.PLAIN_MESSAGE);
			}
		} catch (ConsoleException consoleException)
		{
			JOptionPane.showMessageDialog(Manager.frame, consoleException.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common","FindApplicationPanel.errorMsg"), JOptionPane.ERROR_MESSAGE);	
		}
	}
}
