/*
 * Drives a small wizard for adding a policy to an AppliedPolicyObject, swapping WizardPanel steps
 * inside mainPane with Back, Next and Cancel buttons. setObject must be called after construction:
 * it installs AddMorePolicyFirstPanel as the current step and links its listener to the Next
 * button. nextAction and backAction ask the current step for its neighbour and, depending on its
 * type, either swap the panel in place or dispose this dialog and show another dialog. When a
 * policy is created, imported or selected, it is added to apObj and isCancel becomes false, which
 * callers read through isCancel().
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.DialogBoxBottomPane;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AddMorePolicyDlg extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by setObject; the Next paths that add policies dereference it, so it must be set
	 * before the user can reach them.
	 */
	private AppliedPolicyObject apObj;
	
	public AddMorePolicyDlg(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		initialize();
	}

	/**
	 * Defaults to true and is cleared only when a policy is actually added to apObj, so every
	 * abort or failure path reports a cancel.
	 */
	private boolean isCancel = true;

	/**
	 * Null until setObject runs, and nextAction and backAction dereference it without a check, so
	 * setObject must come before the buttons can be used.
	 */
	private WizardPanel currentOne;

	private JPanel jContentPane = null;

	private JPanel mainPane = null;

	private JButton okBtn;

	private JButton backBtn;
    
    /**
     * Stays true until setObject copies the first panel's answer, so reading it earlier gives true
     * regardless of the data.
     */
    private boolean hasMorePolicyType = true;

	public AddMorePolicyDlg() {
		super();
		initialize();
	}

	private void initialize() {
		// getJContentPane must run here because it builds mainPane and the buttons that setObject
		// and the actions use later.
		this.setSize(444, 418);
		this.setContentPane(getJContentPane());
		UiUtilities.centerComponent(this);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getMainPane(), java.awt.BorderLayout.CENTER);
			jContentPane.add(getBottomPane(), java.awt.BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes mainPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPane() {
		if (mainPane == null) {
			mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout());
		}
		return mainPane;
	}

	private JComponent getBottomPane() {
		JButton okButton = new JButton(UIText.get(3328));
		// The Action is used only as a listener, so the button's label comes from UIText rather
		// than from an Action name.
		okButton.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				nextAction();
			}
		});
		Action cancel = new AbstractAction(UIText.get(512)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				this_cancelAction();
			}
		};
		Action back = new AbstractAction(UIText.get(256)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				backAction();
			}
		};

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(back);
		buttons[1] = okButton;
		buttons[2] = new JButton(cancel);

		ButtonPane panel = new DialogBoxBottomPane(buttons, SwingConstants.RIGHT);

		// The buttons are kept in fields so that setObject, the navigation methods and the wizard
		// listener can enable or disable them later.
		backBtn = buttons[0];
		okBtn = buttons[1];

		// Enter activates Next, the same as clicking it.
		this.getRootPane().setDefaultButton(buttons[1]);
		return panel;
	}

	protected void backAction() {
		WizardPanel prePane = currentOne.getPreviousPanel();
		// A null previous step means this is the first step, so Back does nothing.
		if (prePane != null) {
			if (prePane instanceof JPanel) {
				JPanel panel = (JPanel) prePane;
				mainPane.removeAll();
				mainPane.add(panel);

				// Back stays enabled only if the step being shown has a step before it as well.
				boolean backEnable = prePane.getPreviousPanel() != null;
				backBtn.setEnabled(backEnable);

				currentOne = prePane;
				// Called so that mainPane is redrawn after its only child has been replaced.
				mainPane.updateUI();
			} else if (prePane instanceof JDialog) {
				// When the previous step is a dialog, this wizard is disposed first and that
				// dialog is shown in its place.
				this.dispose();

				JDialog dlg = (JDialog) prePane;
				dlg.setVisible(true);
			}
		}
	}

	void nextAction() {
		WizardPanel nextPane = currentOne.getNextPanel();
		if (nextPane != null) {
			if (nextPane instanceof JPanel) {
				JPanel panel = (JPanel) nextPane;
				mainPane.removeAll();
				mainPane.add(panel);

				boolean backEnable = nextPane.getPreviousPanel() != null;
				backBtn.setEnabled(backEnable);

				currentOne = nextPane;
				mainPane.updateUI();
			} else if (nextPane instanceof AbsPolicyEditorDlg) {
				this.dispose();

				AbsPolicyEditorDlg dlg = (AbsPolicyEditorDlg) nextPane;
				PolicyInt newPolicy = null;
                //if it is not Import from file, then it is a create new
				if( ((AddMorePolicy_LocationPanel)currentOne).getSourceType() != 3){
                    // The tree-item value of the chosen policy type selects the
                    // AppliablePolicyPool used to create the new policy.
                    int policyType = ((AddMorePolicy_LocationPanel) currentOne)
                    .getPolicyType().getPolicyTreeItem();
                    
                    try {
                        AppliablePolicyPool pool = AppliablePolicyPool.getPolicyPoolObject(policyType);
                        newPolicy = dlg.createNewPolicy(pool);
                        
                        dlg.setVisible(true);
                        // The policy is added only when dlg.isOk() is true once setVisible
                        // returns; otherwise isCancel stays true.
                        if(dlg.isOk()){
                            //add the default quarantine policies to the policy
                            apObj.addDefaultQuarantinePolicies(newPolicy);
                            apObj.addNewLocalPolicy(newPolicy);
                            // Unlike a policy chosen in SelectDlg, created and imported policies
                            // are added as local policies and also update apObj's physical file
                            // object.
                            apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
                            isCancel = false;
                        } 
                    } catch (ConsoleException ex) {
                        // A ConsoleException is printed and leaves isCancel at true, so the caller
                        // sees the wizard as cancelled.
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        newPolicy = ((AddMorePolicy_LocationPanel)currentOne).getImportedObject();
                        // An imported result without a schema object is ignored, so an import that
                        // yields no usable content also ends as a cancel.
                        if(newPolicy != null && newPolicy.getSchemaObj()!=null){
                            //add the default quarantine policies to the policy
                            apObj.addDefaultQuarantinePolicies(newPolicy);
                            apObj.addNewLocalPolicy(newPolicy);
                            apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
                            isCancel = false;
                        } 
                    } catch (ConsoleException e1) {
                        e1.printStackTrace();
                    }
                }
			} else if (nextPane instanceof SelectDlg) {
				this.dispose();

				SelectDlg dlg = (SelectDlg) nextPane;
				dlg.setVisible(true);
				if(dlg.isOk()) {
					PolicyInt newPolicy = (PolicyInt) dlg.getSelectedObject();
					
					//add the default quarantine policies to the policy
					apObj.addDefaultQuarantinePolicies(newPolicy);
					
					// A policy picked from SelectDlg is added with addNewPolicy rather than as a
					// local policy, and no physical file object is set.
					apObj.addNewPolicy(newPolicy); 
					isCancel = false;
				}
			}
		}

	}

	void this_cancelAction() {
		// Setting the flag again means Cancel reports a cancel even if it is pressed after an
		// earlier step already cleared it.
		this.isCancel = true;
		this.dispose();
	}
	
    public void setObject(AppliedPolicyObject apObj, GroupPolicyObject gpObj, int locControlMode, boolean isQuaratine) {
        this.apObj = apObj;
        AddMorePolicyFirstPanel firstPanel = new AddMorePolicyFirstPanel();
        // Only enableNextBtn has an effect; the Previous and Cancel hooks are empty, so the steps
        // cannot change those buttons through this listener.
        WizardListener listener = new WizardListener(){

			public void enableNextBtn(boolean shouldEnable) {
				okBtn.setEnabled(shouldEnable);
				
			}

			public void enablePreviousBtn(boolean shouldEnable) {
			
			}

			public void enableCancelBtn(boolean shouldEnable) {
				
			} 
        	
        };
        
		// The listener is added before firstPanel.setObject, so any Next-button change the panel
		// makes while loading its data reaches okBtn.
		firstPanel.addListener(listener);
       
        firstPanel.setObject(apObj, gpObj, locControlMode, isQuaratine);
        hasMorePolicyType = firstPanel.hasMorePolicyType();
        
        mainPane.add(firstPanel);        
        currentOne = firstPanel;
        
        // The first step normally has no previous step, so Back starts disabled.
        if(firstPanel.getPreviousPanel() == null){
            backBtn.setEnabled(false);
        }
    }
    
    public boolean hasMorePolicyType(){
        return hasMorePolicyType;
    }

    public boolean isCancel(){
        return isCancel;
    }

}
