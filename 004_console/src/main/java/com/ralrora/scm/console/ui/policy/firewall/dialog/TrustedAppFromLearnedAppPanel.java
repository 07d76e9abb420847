/*
 * Provides a wizard step where the user enters file name, description and version filters for
 * learned applications. It turns those filters into a query fragment, fetches matching records
 * through PolicyHandler, and passes them to the search results panel that follows it.
 * getsearchResults stores its result in a field, and addsearchresults later hands that same field
 * to FirewallRuleHandler. So the search must run before the results are added. validateFileName is
 * a separate check that the caller can run on the name field.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as the first of two linked wizard steps; it creates its successor itself and never changes
 * it afterwards.
 */
public class TrustedAppFromLearnedAppPanel extends JPanel implements WizardPanel {
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;
	private JLabel label1 = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.SpecifyFilterConditions"));
	private JLabel label2 = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.SampleAppFilter"));
	private JLabel fileName = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.FileName"));
	private JTextField fileNameField = new JTextField();
	private JLabel label3 = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.SampleDesc"));
	private JLabel fileDesc = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.FileDescription"));
	private JTextField fileDescField = new JTextField();
	private JLabel label4 = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.SampleVersion"));
	private JLabel fileVersion = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"TrustedAppFromLearnedAppPanel.label.Version"));
	private JTextField fileVersionField = new JTextField();
	/**
	 * Holds the last search result, shared between getsearchResults and addsearchresults; it stays
	 * null until a search has run.
	 */
	private ArrayList resultsList = null;
	
	public TrustedAppFromLearnedAppPanel() {
		initialize();
	}

	/**
	 * The successor panel is built here and pointed back at this one, so getNextPanel, clearData
	 * and getWizardPreferredSize can rely on nextPanel being a LearnedAppSearchResultsPanel.
	 */
	private void initialize() {
		// Ralrora logo
		JPanel logoPanel = UIUtilities.getPanelWithRalroraLogo(
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"TrustedAppFromLearnedAppPanel.title.FilterLearnedApplications"), 
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"TrustedAppFromLearnedAppPanel.description.FilterLearnedApplications"));

		setLayout(new VerticalFlowLayout(0, 0));
		add(logoPanel);

		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 50));
		filterPanel.setLayout(new GridBagLayout());
		// The grid has two columns: field labels sit in column 0 with their text fields in column
		// 1 of the same row, and the sample hints sit in column 1 of the row above each field.
		filterPanel.add(label1, getGridBagConstaint(0, 0));
		filterPanel.add(label2, getGridBagConstaint(1, 1));
		filterPanel.add(fileName, getGridBagConstaint(0, 2));
		filterPanel.add(fileNameField, getGridBagConstaint(1, 2));
		filterPanel.add(label3, getGridBagConstaint(1, 3));
		filterPanel.add(fileDesc, getGridBagConstaint(0, 4));
		filterPanel.add(fileDescField, getGridBagConstaint(1, 4));
		filterPanel.add(label4, getGridBagConstaint(1, 5));
		filterPanel.add(fileVersion, getGridBagConstaint(0, 6));
		filterPanel.add(fileVersionField, getGridBagConstaint(1, 6));
		
		
		add(filterPanel);
		// next panel
		nextPanel = new LearnedAppSearchResultsPanel();
		nextPanel.setPreviousPanel(this);
	}

	/**
	 * Each cell fills horizontally. Column 1 takes weightx 0.7 so the text fields absorb extra
	 * width while labels keep theirs. Rows 2, 4 and 6 (the field rows) get a top inset of 5, which
	 * keeps them close to their hint above. Row 1 gets 25 to separate the hints from the heading,
	 * and rows 0, 3 and 5 get 10.
	 */
	private GridBagConstraints getGridBagConstaint(int x, int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		int topInset = 2;
		int bottomInset = 2;
		int leftInset = 2;
		int rightInset = 2;
		// Only the heading at (0,0) spans the rest of its row.
		if (x == 0 && y == 0) {
			gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
		}
		if (x > 0) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0.7;
		} else {
			gbc.weightx = 0;
		}
		if (y == 2 || y == 4 || y == 6) {
			topInset = 5;
		} else if (y == 1) {
			topInset = 25;
		} else {
			topInset = 10;
		}
		Insets ins = new Insets(topInset, leftInset, bottomInset, rightInset);
		gbc.insets = ins;
		return gbc;
	}

	/**
	 * Shows a message and returns focus to the name field on failure. Blank or whitespace-only
	 * text is rejected first. After that the name must contain a dot that is not its last
	 * character. For example "app.exe" and ".exe" pass, while "app" and "app." fail.
	 */
	public boolean validateFileName() {
		String path = fileNameField.getText();
		if (path.trim().length() == 0) {
			JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"TrustedAppManualPanel.message.FileNameFieldEmpty"));
			fileNameField.requestFocus();
			return false;
		}
		if (path.indexOf(".") != -1 && !path.endsWith(".")) {
			//filename valid.
		} else {
			JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"TrustedAppFromLearnedAppPanel.message.InvalidFileName"));
			fileNameField.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null, after an error dialog, when the login has no domain id. On a ConsoleException
	 * it shows the message and returns the empty list created at the start. Otherwise it returns
	 * whatever PolicyHandler.getLearnedApplication produced, and that value is also kept in
	 * resultsList.
	 */
	public ArrayList getsearchResults() {
		resultsList = new ArrayList(2);
		try {
			String optDomainId = DataobjectManager.getInstance()
					.getLoginInformation().getOptDomainGUID();
			if (optDomainId == null) {
				JOptionPane.showMessageDialog(Manager.frame,
						"No domain Id, I cannot go on!", MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
										"TrustedAppFromLearnedAppPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Sets are used, so conditions can come out in any order. That is harmless because
			// every condition is joined with " and ".
			Set tables = new HashSet();
			Set conditions = new HashSet();
			tables.add("Sem_Application app");
			// Non-deleted rows of the logged-in domain are always required, so the where clause is
			// never empty even when every field is blank.
			conditions.add(" app.deleted = 0 ");
			conditions.add(" app.domain_id = '" + optDomainId + "' ");
			// An empty field adds no condition. A field containing a wildcard becomes a like match
			// and any other text becomes an exact match. Both forms are passed through
			// Utility.escapeSqlString first.
			if (fileNameField.getText().length() > 0 ) {
				if (fileNameField.getText().indexOf('*')>=0 || fileNameField.getText().indexOf('?')>=0) {
					String searchName = null;
					if (fileNameField.getText().indexOf('*')>=0) {
						// When the text contains '*', each '*' is replaced by the SQL '%'
						// wildcard. For example "note*.exe" yields Application_Name like
						// 'note%.exe', assuming the escaping leaves that text unchanged.
						searchName = Utility.escapeSqlString(fileNameField.getText().replace('*', '%'));
					} else if (fileNameField.getText().indexOf('?')>=0) {
						searchName = Utility.escapeSqlString(fileNameField.getText().replace('?', '%'));
					}
					conditions.add("Application_Name like '" + searchName + "'");
				} else {
					conditions.add("Application_Name = '" + Utility.escapeSqlString(fileNameField.getText()) + "'");
				}
			}
			// Follows the same wildcard and exact-match rules as the name field, applied to
			// App_Description.
			if (fileDescField.getText().length() > 0 ) {
				if (fileDescField.getText().indexOf('*')>=0 || fileDescField.getText().indexOf('?')>=0) {
					String searchName = null;
					if (fileDescField.getText().indexOf('*')>=0) {
						searchName = Utility.escapeSqlString(fileDescField.getText().replace('*', '%'));
					} else if (fileDescField.getText().indexOf('?')>=0) {
						searchName = Utility.escapeSqlString(fileDescField.getText().replace('?', '%'));
					}
					conditions.add("App_Description like '" + searchName + "'");
				} else {
					conditions.add("App_Description = '" + Utility.escapeSqlString(fileDescField.getText()) + "'");
				}
			}
			// Follows the same wildcard and exact-match rules again, applied to Version.
			if (fileVersionField.getText().length() > 0 ) {
				if (fileVersionField.getText().indexOf('*')>=0 || fileVersionField.getText().indexOf('?')>=0) {
					String searchName = null;
					if (fileVersionField.getText().indexOf('*')>=0) {
						searchName = Utility.escapeSqlString(fileVersionField.getText().replace('*', '%'));
					} else if (fileVersionField.getText().indexOf('?')>=0) {
						searchName = Utility.escapeSqlString(fileVersionField.getText().replace('?', '%'));
					}
					conditions.add("Version like '" + searchName + "'");
				} else {
					conditions.add("Version = '" + Utility.escapeSqlString(fileVersionField.getText()) + "'");
				}
			}
			// Builds a fragment such as " from Sem_Application app where  app.deleted = 0  and
			// app.domain_id = '...' ". A comma goes only between tables and " and " only between
			// conditions.
			StringBuffer from = new StringBuffer(" from ");
			Iterator iter = tables.iterator();
			int cnt = 0;
			while (iter.hasNext()) {
				String table = (String) iter.next();
				if (cnt > 0) {
					from.append(",");
				}
				from.append(table);
				cnt++;
			}
			if (conditions.size() > 0 ) {
				from.append(" where ");
			}
			iter = conditions.iterator();
			cnt = 0;
			while (iter.hasNext()) {
				String cond = (String) iter.next();
				if (cnt > 0) {
					from.append(" and ");
				}
				from.append(cond);
				cnt++;
			}
			// The fragment is passed along with 0 and Integer.MAX_VALUE as the remaining
			// arguments.
			resultsList = PolicyHandler.getLearnedApplication(from.toString(), 0, Integer.MAX_VALUE);
		} catch (ConsoleException ce) {
			JOptionPane.showMessageDialog(Manager.frame, ce.getMessage(),
					MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
									"TrustedAppFromLearnedAppPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
		}
		return resultsList;
	}
	
	/**
	 * Uses resultsList from the most recent getsearchResults call, so that call must come first.
	 * It then asks the next panel to refresh via setData.
	 */
	public void addsearchresults(){
		FirewallRuleHandler.getInstance().addLearnedAppObjectArray(resultsList);
		((LearnedAppSearchResultsPanel) nextPanel).setData();
	}
	
	/**
	 * Delegates entirely to the results panel; this panel's own text fields are left as they are.
	 */
	public void clearData ()  {
		((LearnedAppSearchResultsPanel) nextPanel).clearData();
	}
		
	public WizardPanel getNextPanel() {
		return nextPanel;
	}

	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	public void setPreviousPanel(WizardPanel previousPanel) {
		this.previousPanel = previousPanel;
	}

	/**
	 * Listener registration is ignored, so this panel never notifies a WizardListener.
	 */
	public void addListener(WizardListener listener) {
		//do nothing		
	}

	public void removeListener(WizardListener listener) {
		//do nothing		
	}

	/**
	 * Passes this panel's preferred size and the results panel's wizard size to
	 * UIUtilities.getMaxDimension, so the reported size accounts for both steps.
	 */
	public Dimension getWizardPreferredSize() {
		Dimension dim = UIUtilities.getMaxDimension(
				getPreferredSize(), nextPanel.getWizardPreferredSize());
		return dim;
	}	
}
