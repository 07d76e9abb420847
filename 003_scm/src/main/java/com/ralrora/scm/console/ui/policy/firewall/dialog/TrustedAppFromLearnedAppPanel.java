/*
 * Collects filter values for learned applications as a wizard page: a file name, a description and
 * a version, each shown under a sample hint label. getsearchResults turns the trimmed fields into
 * an RpcData request with the login domain ID and passes it to
 * PolicyHandler.getLearnedApplication. validateFileName is a separate check that getsearchResults
 * does not call itself. The constructor creates a LearnedAppSearchResultsPanel as the next page
 * and links it back to this one; clearData and getWizardPreferredSize both rely on that page.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TrustedAppFromLearnedAppPanel extends JPanel implements WizardPanel {
	private static final long serialVersionUID = 1L;
    private WizardPanel previousPanel = null;
    private WizardPanel nextPanel = null;
       
    private JLabel filterConditionsLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.SpecifyFilterConditions"));
    private JLabel sampleAppFilterLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.SampleAppFilter"));
    private JLabel fileName = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.FileName"));
    private JTextField fileNameField = new JTextField();

    private JLabel sampleDescLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.SampleDesc"));
    private JLabel fileDesc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.FileDescription"));
    private JTextField fileDescField = new JTextField();

    private JLabel sampleVersionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.SampleVersion"));
    private JLabel fileVersion = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.label.Version"));
    private JTextField fileVersionField = new JTextField();
    
    /**
     * Holds the result of the latest getsearchResults call and is replaced on every call.
     */
    private ArrayList<LearnedApplicationObject> resultsList = null;
    
    public TrustedAppFromLearnedAppPanel() {
        initialize();
    }
    
    private void initialize() {
    	//Add the logo panel    	
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.title.FilterLearnedApplications");
		String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.description.FilterLearnedApplications");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
		
		setLayout(new VerticalFlowLayout(0 ,0));
		add(headPanel);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 50));
		panel.setLayout(new GridBagLayout());
		
		panel.add(filterConditionsLabel, getGridBagConstaint(0, 0));
		panel.add(sampleAppFilterLabel, getGridBagConstaint(1, 1));
		panel.add(fileName, getGridBagConstaint(0, 2));
		panel.add(fileNameField, getGridBagConstaint(1, 2));

		panel.add(sampleDescLabel, getGridBagConstaint(1, 3));
		panel.add(fileDesc, getGridBagConstaint(0, 4));
		panel.add(fileDescField, getGridBagConstaint(1, 4));

		panel.add(sampleVersionLabel, getGridBagConstaint(1, 5));
		panel.add(fileVersion, getGridBagConstaint(0, 6));
		panel.add(fileVersionField, getGridBagConstaint(1, 6));
		
		add(panel);
		
		// The results page is made once for each instance, and its back link points here so the
		// wizard can go back to this page.
		nextPanel = new LearnedAppSearchResultsPanel();		
		nextPanel.setPreviousPanel(this);
	}
    
    /**
     * Column 0 holds the labels and gets no extra width, while column 1 gets weight 0.7 so that
     * the fields stretch. Row 0 spans all columns. Input rows 2, 4 and 6 have a 5 px top inset to
     * sit close to their hint. Row 1 has 25 px to set the first hint apart from the heading, and
     * rows 3 and 5 keep 10 px.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y){
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;

		int left = 2;
		int right = 2;
		int top = 10;
		int bottom = 2;
		if(x == 0 && y == 0){
			cons.gridwidth = GridBagConstraints.REMAINDER;
		}
		if(x > 0){
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.weightx = 0.7;
		}else{
			cons.weightx = 0;
		}
		if(y == 2 || y == 4 || y == 6){
			top = 5;
		}else if(y == 1){
			top = 25;
		}
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
    }

	/**
	 * Returns false after showing a message and focusing the field. The name must not be blank and
	 * must contain a dot that is not its last character. For example, "app.exe" and ".exe" pass,
	 * while "app", "app." and "   " fail.
	 */
	public boolean validateFileName(){
		String FileName = fileNameField.getText();
		if(FileName.trim().length() == 0) {
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.message.FileNameFieldEmpty"));
			fileNameField.requestFocus();
			return false;
		}
		if(FileName.indexOf(".") == -1 ||  FileName.endsWith(".")){
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.message.InvalidFileName"));
			fileNameField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * There are three outcomes: null when the login has no domain ID, the empty list made at the
	 * start when the query throws a ConsoleException, or the query's result.
	 */
	public ArrayList<LearnedApplicationObject> getsearchResults(){
		resultsList = new ArrayList<LearnedApplicationObject>(2);
		try {
			DataobjectManager dataManager = DataobjectManager.getInstance();
			SemLoginInfo loginInfo = dataManager.getLoginInformation();
			String domainId = loginInfo.getOptDomainGUID();
			if(domainId == null){
				JOptionPane.showMessageDialog(
					Manager.getFrame(),
					"No domain Id, I cannot go on!",
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
				return null;
			}
			RpcData rpc = new RpcData();
			Utility.addSqlParameterToRpcData(rpc,"ID",domainId);
			
			String  name = fileNameField.getText().trim();
			String  desc = fileDescField.getText().trim();
			String version = fileVersionField.getText().trim();

			// Each filter sends a flag telling whether it was filled, and sends its value only
			// when it is not empty. For example, name "a.exe", no description and version "1.0"
			// give BOOLEAN=true, NAME=a.exe, BOOLEAN_1=false, BOOLEAN_2=true and VERSION=1.0.
			Utility.addSqlParameterToRpcData(rpc,"BOOLEAN",Boolean.toString(name.length() > 0));
			if(name.length() > 0){
				Utility.addSqlParameterToRpcData(rpc,"NAME",name);
			}
			Utility.addSqlParameterToRpcData(rpc,"BOOLEAN_1",Boolean.toString(desc.length() > 0));
			if(desc.length() > 0){
				Utility.addSqlParameterToRpcData(rpc,"DESCRIPTION",desc);
			}
			Utility.addSqlParameterToRpcData(rpc,"BOOLEAN_2",Boolean.toString(version.length() > 0));
			if(version.length() > 0){
				Utility.addSqlParameterToRpcData(rpc,"VERSION",version);
			}
			// The query's list replaces the empty list created at the start.
			resultsList = PolicyHandler.getLearnedApplication(700,rpc,0,Integer.MAX_VALUE);
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				ex.getMessage(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppFromLearnedAppPanel.title.Error"),
				JOptionPane.ERROR_MESSAGE);
		}
		return resultsList;
	}

	/**
	 * Delegates to the results page; the cast depends on the constructor having set nextPanel to a
	 * LearnedAppSearchResultsPanel.
	 */
	public void clearData(){
		((LearnedAppSearchResultsPanel)nextPanel).clearData();
	}
		
    public WizardPanel getNextPanel() {
        return nextPanel;
    }


	public WizardPanel getPreviousPanel() {
        return previousPanel;
    }


	public void setPreviousPanel(WizardPanel panel) {
        this.previousPanel = panel;
    }
	
	public void addListener(WizardListener listener){}
	
	public void removeListener(WizardListener listener){}

	/**
	 * Combines this page's preferred size with the results page's, so one wizard size can serve
	 * both pages.
	 */
	public Dimension getWizardPreferredSize() {
		return UIUtilities.getMaxDimension(getPreferredSize(), nextPanel.getWizardPreferredSize());
	}
	
}
