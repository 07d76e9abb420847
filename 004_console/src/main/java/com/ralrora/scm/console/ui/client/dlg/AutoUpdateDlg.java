/*
 * A dialog that collects a build number, a path and a maximum client count in a three-row label
 * and field grid, with OK and Cancel buttons below. The constructor builds everything through
 * jbInit. OK closes the dialog only when the build-number field is non-empty after trimming, and
 * only then clears the cancelled flag. Callers read isCancelled and the trimmed field getters
 * after the dialog closes.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AutoUpdateDlg extends JDialog
{
	private BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Three rows by two columns with 5-pixel gaps. Components fill the grid row by row in add
	 * order, so each label must be added just before its field.
	 */
	private GridLayout gridLayout1 = new GridLayout(3, 2, 5, 5);
	private JPanel upPanel = new JPanel();
	private JPanel downPanel = new JPanel();
	private JLabel buildNumberLabel = new JLabel();
	private JLabel pathLabel = new JLabel();
	private JLabel maxClientLabel = new JLabel();
	private JTextField buildNumberField = new JTextField();
	private JTextField pathField = new JTextField();
	private JTextField maxClientField = new JTextField();

	private JButton okBtn = new JButton(UIText.get(3584));
	private JButton cancelBtn = new JButton(UIText.get(512));
	/**
	 * Starts true and is cleared only by a successful OK, so Cancel or any other way of closing
	 * the dialog reports cancelled.
	 */
	private boolean isCancelled = true;

	/**
	 * Construct the dialog
	 */
	public AutoUpdateDlg(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);

		// A failure in jbInit is printed and swallowed, which can leave a partly built dialog.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		buildNumberLabel.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AutoUpdateDlg.buildNumberTxt"));
		// Trailing alignment right-aligns each label against the field beside it.
		buildNumberLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		pathLabel.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AutoUpdateDlg.pathTxt"));
		pathLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		maxClientLabel.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AutoUpdateDlg.maxClientsMsg"));
		maxClientLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		// The build-number and path fields get restricted documents sized 20 and 50.
		RestrictedPlainDocument buildNumberDoc = new RestrictedPlainDocument(20);
		buildNumberField.setDocument(buildNumberDoc);

		RestrictedPlainDocument pathDoc = new RestrictedPlainDocument(50);
		pathField.setDocument(pathDoc);

		okBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okBtnActionPerformed(e);
			}
		});

		cancelBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelBtnActionPerformed(e);
			}
		});

		upPanel.setLayout(gridLayout1);

		upPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 10, 30));

		upPanel.add(buildNumberLabel);
		upPanel.add(buildNumberField);
		upPanel.add(pathLabel);
		upPanel.add(pathField);
		upPanel.add(maxClientLabel);
		upPanel.add(maxClientField);

		downPanel.add(okBtn);
		downPanel.add(cancelBtn);

		getContentPane().setLayout(borderLayout1);
		getContentPane().add(upPanel, BorderLayout.NORTH);
		getContentPane().add(downPanel, BorderLayout.CENTER);

		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okBtn);

		// The size is fixed before centering, so centerDlg places the final, non-resizable bounds.
		this.setSize(new Dimension(365, 167));
		setResizable(false);
		UIUtilities.fitJComponent(new JButton[]
		{ okBtn, cancelBtn });
		UIUtilities.centerDlg(this);
	}

	public String getDescription()
	{
		// Returns the trimmed text of the path field.
		return pathField.getText().trim();
	}

	public String getGroupName()
	{
		// Returns the trimmed text of the build-number field; okBtnActionPerformed uses it to
		// require a value.
		return buildNumberField.getText().trim();
	}

	public boolean isCancelled()
	{
		return isCancelled;
	}

	private void okBtnActionPerformed(ActionEvent e)
	{
		// An empty or blank build number keeps the dialog open and moves focus back to that field,
		// with no message shown.
		if (getGroupName().length() == 0)
		{
			buildNumberField.requestFocus();
			return;
		}

		isCancelled = false;
		dispose();
	}

	private void cancelBtnActionPerformed(ActionEvent e)
	{
		dispose();
	}

}
