/*
 * Lets the user pick one of three control modes with radio buttons, and open one of two
 * sub-dialogs for extra settings tied to the chosen mode. The constructor builds every control up
 * front. setObject then loads a UserInterfaceObject, selects the matching radio and refreshes
 * which sub-dialog button is enabled. The sub-dialogs edit a clone of that object and copy it back
 * only when confirmed, while the selected mode itself is written only by commit. setReadOnly,
 * called afterwards, locks every control and shows a warning banner.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class ControlModeDlg extends PolicyDialog {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Builds the whole layout at once, so the radios and sub-dialog buttons already exist when
	 * setObject or setReadOnly use them.
	 */
	public ControlModeDlg(JFrame f, String s, boolean b)
    {
        super(f, s, b);
        initialize();
    }
    private boolean isCancel = true;
    private boolean isReadOnly = false;
    /**
     * Stored only so it can be handed to the arbitration and agent GUI sub-dialogs when they are
     * opened while this dialog is read-only.
     */
    private boolean isInheritReadOnly;
    /**
     * Set by setObject; the sub-dialog handlers and commit dereference it, so setObject must run
     * before either is used.
     */
    private UserInterfaceObject uiObj = null;
    private JPanel readOnlyContentPane = null;
    private JPanel dlgPanel = null;
    private JRadioButton clientRdBtn = null;
    private JTextArea clientDescTextArea = null;
    private JRadioButton powerRdBtn = null;
    private JTextArea powerDescTextArea = null;
    private JRadioButton serverRdBtn = null;
    private JTextArea serverDescTextArea = null;
    private JButton arbiBtn = null;
    private JButton agentGUIBtn = null;
    private JTextArea dlgDescTextArea = null;


	/**
	 * Both panels are added before pack() so the packed size fits them, and centering comes after
	 * pack because it needs the final size.
	 */
	private void initialize() {
		getContentPane().add(getDlgPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
        UiUtilities.centerComponent(this);
        setResizable(true);
	}
	
	/**
	 * Seven grid rows: row 0 holds the dialog description across three columns, then each mode
	 * gets a radio row followed by its description row. The server and power rows put a settings
	 * button in column 2, while the client radio spans all three columns because it has none.
	 * Description rows use a left inset of 33 against the radio's 10, which indents them under
	 * their radio.
	 */
	private JPanel getDlgPanel(){
		if(dlgPanel == null){
			dlgPanel = new JPanel();
			dlgPanel.setLayout(new GridBagLayout());
			dlgPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

			dlgDescTextArea = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.desc")); 
			dlgPanel.add(dlgDescTextArea,new GridBagConstraints(0, 0, 3, 1, 1.0,
                    0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 30, 0));
			
			dlgPanel.add(getServerRdBtn(),new GridBagConstraints(0, 1, 2, 1, 1.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));

			dlgPanel.add(getAgentGUIBtn(), new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
			
			dlgPanel.add(getServerDescTextArea(),new GridBagConstraints(0, 2, 3, 1,
                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 33, 0, 20), 0, 10));
			
			dlgPanel.add(getClientRdBtn(),new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 20), 0, 0));
			
			dlgPanel.add(getClientDescTextArea(),new GridBagConstraints(0, 4, 3, 1, 1.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 33, 0, 20), 0, 10));
			
			dlgPanel.add(getPowerRdBtn(),new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));

			dlgPanel.add(getArbiBtn(),new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new java.awt.Insets(20,0,0,20), 0, 0));
			
			dlgPanel.add(getPowerDescTextArea(),new GridBagConstraints(0, 6, 3, 1, 1.0
                    , 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 33, 0, 20), 0, 10));
			// Grouping makes the three radios mutually exclusive; it must come after the getters
			// above, because the fields are null until those calls create them.
			ButtonGroup group = new ButtonGroup();
			group.add(clientRdBtn);
			group.add(serverRdBtn);
			group.add(powerRdBtn);
		}
		
		return dlgPanel;
	}
	
	private JRadioButton getClientRdBtn(){
		if(clientRdBtn == null){
			clientRdBtn = new JRadioButton();
			clientRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.clientControl")); 
			// Each radio reruns setButtonStatus, so the enabled sub-dialog button follows the
			// selection immediately.
			clientRdBtn.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {setButtonStatus();}
	        });
		}
		
		return clientRdBtn;
	}
	
	private JTextArea getClientDescTextArea(){
		if(clientDescTextArea == null){
			clientDescTextArea = new DescriptionTextArea();
			clientDescTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.underClientControlEndUsersHave")); 
		}
		return clientDescTextArea;
	}
	
	private JRadioButton getPowerRdBtn(){
		if(powerRdBtn == null){
			powerRdBtn = new JRadioButton();
			powerRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.powerUser")); 
			powerRdBtn.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {setButtonStatus();}
	        });
		}
		
		return powerRdBtn;
	}
	
	private JTextArea getPowerDescTextArea(){
		if(powerDescTextArea == null){
			powerDescTextArea = new DescriptionTextArea();
			powerDescTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.powerUsersHaveSomeControlOverTheSecuritySettings")); 
		}
		return powerDescTextArea;
	}
	
	private JRadioButton getServerRdBtn(){
		if(serverRdBtn == null){
			serverRdBtn = new JRadioButton();
			serverRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.serverControl")); 
			serverRdBtn.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {setButtonStatus();}
	        });
		}
		
		return serverRdBtn;
	}
	
	private JTextArea getServerDescTextArea(){
		if(serverDescTextArea == null){
			serverDescTextArea = new DescriptionTextArea();
			serverDescTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.underSeverControlEndUsersHaveLimitedControl")); 
		}
		return serverDescTextArea;
	}
	
	private JButton getArbiBtn() {  
		if (arbiBtn == null) { 
			arbiBtn = new JButton();
			arbiBtn.setText(UIText.get(523));
			// setButtonStatus enables this button only when neither the client nor the server
			// radio is selected.
			arbiBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
                    arbutrationBtnIsClicked();
				}
			});
		}
		return arbiBtn;
	}
	
	private JButton getAgentGUIBtn() {  
		if (agentGUIBtn == null) { 
			agentGUIBtn = new JButton();
			agentGUIBtn.setText(UIText.get(523));
			agentGUIBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					agentGUIBtnIsClicked();
				}
			});
		}
		return agentGUIBtn;
	}

	

	/**
	 * Edits a clone, so cancelling the sub-dialog leaves uiObj untouched; the clone is copied back
	 * with setUserInterface only when isOk() is true. This takes effect at once and does not wait
	 * for commit.
	 */
	private void arbutrationBtnIsClicked(){
		try {
			ArbitrationSettingDlg dlg = new ArbitrationSettingDlg(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.arbitrationRuleSetting"), true);
			UserInterfaceObject newObj = uiObj.getClone();
			dlg.setObject(newObj);
			// A read-only parent makes the sub-dialog read-only too, passing on the same
			// inherited-or-group choice of banner.
			if(isReadOnly) dlg.setReadOnly(isInheritReadOnly);
			dlg.setVisible(true);
			if (dlg.isOk()) {
				uiObj.setUserInterface(newObj);
			}
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Uses the same clone-then-copy-back pattern as the arbitration handler. It also passes the
	 * current radio selection from getMode(), which can differ from the mode stored in uiObj until
	 * commit runs.
	 */
	private void agentGUIBtnIsClicked(){
		try{
			AgentGUIDlg dlg = new AgentGUIDlg(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.agentGUISetting"), true, getMode());
			UserInterfaceObject newObj = uiObj.getClone();
			dlg.setObject(newObj);
			if(isReadOnly)
				dlg.setReadOnly(isInheritReadOnly);
			dlg.setVisible(true);
			if(dlg.isOk())  uiObj.setUserInterface(newObj);
		}catch(ConsoleException e){
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Writes only the mode, because confirmed sub-dialog edits were already copied into uiObj.
	 */
	protected void commit(){
		uiObj.setMode(getMode());
	}
	

	
	public String getContentSensitiveHelpToken() {
		return "sesm_computersnusers_policies_advsettings_sc_edit";
	}

	
	/**
	 * Must follow construction, since it disables controls built there. setButtonStatus runs
	 * before the explicit disables, so it cannot re-enable either sub-dialog button. The dialog
	 * grows by 50 pixels instead of being repacked, which makes room for the banner added in the
	 * NORTH slot.
	 */
	public void setReadOnly(boolean isInherit) {
		JPanel readOnlyTitle = getReadOnlyTitlePane(isInherit);
		readOnlyContentPane = new JPanel(new BorderLayout());
		readOnlyContentPane.add(readOnlyTitle, BorderLayout.NORTH);
		
		isReadOnly = true;
		isInheritReadOnly = isInherit;
		getContentPane().add(readOnlyContentPane, BorderLayout.NORTH);
		
		// Disables every control in dlgPanel, including the radios, so the mode can no longer
		// change.
		UIUtilities.setContainerStatus(dlgPanel, false);
		setButtonStatus();
		arbiBtn.setEnabled(false);
		agentGUIBtn.setEnabled(false);
		jBOk.setEnabled(false);
		jBOk.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.theControlModeSettingsAreInheritedYouCannotChange")); 
		int dlgWidth = this.getSize().width;
		int dlgHeight = this.getSize().height;
		this.setSize(dlgWidth, dlgHeight+50);
	}
	
	/**
	 * Uses the inherited-settings message when isInherit is true and the read-only-group message
	 * otherwise, shown on the warning background colour.
	 */
	private JPanel getReadOnlyTitlePane(boolean isInherit){
		
        String desc = isInherit ?  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.theControlModeSettingsAreInheritedNoModificationAllowed") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","ControlModeDlg.readOnlyGroupNoModificationAllowed");

		JPanel pane = new JPanel(new BorderLayout()); 
        DescriptionTextArea descArea = new DescriptionTextArea(true);
        descArea.setText(desc); 
        pane.setBackground(UIColorUtilities.WARNING_BACKGROUND);
        pane.add(descArea);
        descArea.setBorder(BorderFactory.createEmptyBorder(3,4,5,4));
        return pane;
	}
	
	/**
	 * The argument must be a UserInterfaceObject, or the cast throws ClassCastException.
	 */
	public void setObject(AbstractUIObject uiObj) {
		this.uiObj = (UserInterfaceObject)uiObj;
		updatePanel();
	}
	
	/**
	 * A mode outside 0 to 2 matches no case and leaves the radio selection unchanged.
	 * setButtonStatus still runs, so the buttons match whatever is selected.
	 */
	private void updatePanel(){
		int mode = uiObj.getMode();
		// 0 = client control, 1 = server control, 2 = power user
		switch(mode){
		case 0: clientRdBtn.setSelected(true); break;
		case 1: serverRdBtn.setSelected(true); break;
		case 2: powerRdBtn.setSelected(true); break;
		
		}
		

		setButtonStatus();
	}
	
	public boolean isCancel() { return isCancel; }
	
	/**
	 * Exactly one branch runs: client control enables neither button, server control enables only
	 * agentGUIBtn, and any other state enables only arbiBtn.
	 */
	private void setButtonStatus(){
		if(clientRdBtn.isSelected()){
			arbiBtn.setEnabled(false);
			agentGUIBtn.setEnabled(false);

		}else if(serverRdBtn.isSelected()){
			agentGUIBtn.setEnabled(true);
			arbiBtn.setEnabled(false);
		}else{
			
			arbiBtn.setEnabled(true);
			agentGUIBtn.setEnabled(false);
		}
	}

	/**
	 * Reverses the mapping in updatePanel, with server control as the fallback: client gives 0,
	 * power user gives 2, and anything else, including no selection, gives 1.
	 */
	public int getMode() {
		int mode = 1;
		if (clientRdBtn.isSelected())
            mode = 0;
        else if (powerRdBtn.isSelected())
            mode = 2;
		return mode;
	}
}
