package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.monitoring.dataquery.UserDefinedQueryPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Displays a dialog that allows administrators to run SQL queries against a database.
 */
public class DatabaseQueryDialog extends DialogBase
{
// Constructors

	/**
	 * Construct DatabaseQueryDialog.
	 * @param site site to query
	 */
	public DatabaseQueryDialog(SiteObject site)
	{
		// The title is set after super so the site can be formatted into the localized text.
		super(Manager.frame, "", true);
		Object[] messageArgs = {site};
		super.setTitle(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "DatabaseQueryDialog.title.databaseQueryFor"), messageArgs));

		initialize();

		UIUtilities.centerDlg(this);
		setVisible(true);
	}

// Overridden methods

	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_run_sql_query";
	}

	/**
	 * Dialog doesn't allow cancel, so the button is hidden.
	 * @return false
	 */
	protected boolean isCancelButtonShown()
	{
		return false;
	}

	/**
	 * @return <code>OK</code> button text.
	 */
	protected String getOkButtonText()
	{
		// The only button uses the close text from UIText, because nothing is committed.
		return UIText.get(518);
	}

// Private methods

	/**
	 * Sets up GUI.
	 */
	private void initialize()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UserDefinedQueryPanel queryPanel = new UserDefinedQueryPanel();
		mainPanel.add(queryPanel);

		// Layout component
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();
	}
}
