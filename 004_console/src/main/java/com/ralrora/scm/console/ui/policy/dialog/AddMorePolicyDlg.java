/*
 * Runs a policy-adding wizard inside a dialog. setObject puts an AddMorePolicyFirstPanel in the
 * center pane, and the Next button asks the current WizardPanel for its next step. A panel step is
 * swapped into the center pane. An editor-dialog or SelectDlg step closes this dialog and hands
 * control over; on confirmation, the new or selected policy is added to the AppliedPolicyObject.
 * isCancel stays true unless a policy was added, so callers read it after the dialog closes.
 * setObject must run before any button is pressed, because currentOne and apObj start null.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AddMorePolicyDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Target that receives the added policies; assigned by setObject and used by every success
	 * branch of nextAction.
	 */
	private AppliedPolicyObject apObj;

	public AddMorePolicyDlg(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		this.initialize();
	}
		
	/**
	 * Starts true and becomes false only after a policy has actually been added to apObj.
	 */
	private boolean isCancel = true;
	/**
	 * Wizard step currently shown in mainPane; backAction and nextAction navigate from it.
	 */
	private WizardPanel currentOne;
	private JPanel jContentPane = null;
	private JPanel mainPane = null;
	private JButton okBtn;
	private JButton backBtn;
	/**
	 * Copied from the first panel in setObject, so it is only meaningful after that call.
	 */
	private boolean hasMorePolicyType = true;

	public AddMorePolicyDlg() {
		this.initialize();
	}

	private void initialize() {
		this.setSize(444, 418);
		this.setContentPane(getJContentPane());
		UiUtilities.centerComponent(this);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getMainPane(), BorderLayout.CENTER);
			jContentPane.add(getBottomPane(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	private JPanel getMainPane() {
		if (mainPane == null) {
			mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout());
		}
		return mainPane;
	}

	/**
	 * Builds the Back, OK and Cancel buttons in that order. It keeps the Back and OK buttons in
	 * fields so the wizard listener and the navigation code can enable or disable them. OK is also
	 * made the dialog's default button.
	 */
	private JComponent getBottomPane() {
		JButton okButton = new JButton(UIText.get(3328));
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

		JButton[] buttons = new JButton[] { new JButton(back), okButton,
				new JButton(cancel) };
		ButtonPane panel = new ButtonPane(buttons, 4);
		backBtn = buttons[0];
		okBtn = buttons[1];
		UiUtilities.setDefaultButton(this, buttons[1]);
		return panel;
	}

	/**
	 * Does nothing when the current step has no predecessor. A panel predecessor replaces the
	 * center content. A dialog predecessor closes this dialog and is shown instead.
	 */
	protected void backAction() {
		WizardPanel prePane = currentOne.getPreviousPanel();
		if (prePane != null) {
			if (prePane instanceof JPanel) {
				JPanel panel = (JPanel) prePane;
				mainPane.removeAll();
				mainPane.add(panel);
				// Back stays usable only if the step being shown has its own predecessor.
				boolean backEnable = prePane.getPreviousPanel() != null;
				this.backBtn.setEnabled(backEnable);
				this.currentOne = prePane;
				// Forces the swapped-in panel to be laid out and repainted.
				mainPane.updateUI();
			} else if (prePane instanceof JDialog) {
				this.dispose();
				JDialog dlg = (JDialog) prePane;
				dlg.setVisible(true);
			}
		}
	}

	/**
	 * Three kinds of next step are handled: another panel, a policy editor dialog, or a selection
	 * dialog. A null next step (a panel refusing to advance) leaves the dialog unchanged.
	 */
	void nextAction() {
		WizardPanel nextPane = currentOne.getNextPanel();
		if (nextPane != null) {
			if (nextPane instanceof JPanel) {
				JPanel panel = (JPanel) nextPane;
				mainPane.removeAll();
				mainPane.add(panel);
				boolean backEnable = nextPane.getPreviousPanel() != null;
				this.backBtn.setEnabled(backEnable);
				this.currentOne = nextPane;
				mainPane.updateUI();
			} else if (nextPane instanceof AbsPolicyEditorDlg) {
				this.dispose();
				AbsPolicyEditorDlg dlg = (AbsPolicyEditorDlg) nextPane;
				PolicyInt newPolicy = null;
				// The editor-dialog step is treated as coming from an AddMorePolicy_LocationPanel.
				// Source type 3 takes the import branch; any other value creates a policy through
				// the editor.
				if (((AddMorePolicy_LocationPanel)this.currentOne).getSourceType() != 3) {
					// create from scratch
					int policyType = ((AddMorePolicy_LocationPanel)this.currentOne).getPolicyType().getPolicyTreeItem();
					AppliablePolicyPool pool;
					try {
						// The pool is looked up from the chosen type's tree item. On
						// ConsoleException the failure is only logged; since this dialog is
						// already disposed, isCancel stays true.
						pool = AppliablePolicyPool.getPolicyPoolObject(policyType);
						newPolicy = dlg.createNewPolicy(pool);
						dlg.setVisible(true);
	
						// isOk is read as soon as setVisible returns, so the editor's outcome
						// decides whether anything is added.
						if (dlg.isOk()) {
							// The same three-step sequence appears in the import branch: default
							// quarantine policies, then the local policy, then the policy's
							// physical file object.
							apObj.addDefaultQuarantinePolicies(newPolicy);
							apObj.addNewLocalPolicy(newPolicy);
							apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
							this.isCancel = false;
						}
					} catch (ConsoleException e) {
						LoggerUtilities.logException(e);
					}
				} else {
					// import from file
					try {
						newPolicy = ((AddMorePolicy_LocationPanel)this.currentOne).getImportedObject();
						// An import that yields no policy, or one without a schema object, adds
						// nothing and leaves isCancel true.
						if (newPolicy != null && newPolicy.getSchemaObj() != null) {
							apObj.addDefaultQuarantinePolicies(newPolicy);
							apObj.addNewLocalPolicy(newPolicy);
							apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
							this.isCancel = false;
						}
					} catch (ConsoleException e1) {
						LoggerUtilities.logException(e1);
					}
				}
			} else if (nextPane instanceof SelectDlg) {
				this.dispose();
				SelectDlg dlg = (SelectDlg) nextPane;
				dlg.setVisible(true);
				if (dlg.isOk()) {
					PolicyInt newPolicy = (PolicyInt) dlg.getSelectedObject();
					apObj.addDefaultQuarantinePolicies(newPolicy);
					apObj.addNewSharedPolicy(newPolicy);
					this.isCancel = false;
				}
			}
			
		}
	}

	/**
	 * Marks the wizard as cancelled before closing, so isCancel reads true afterwards.
	 */
	void this_cancelAction() {
	   	this.isCancel = true;
		this.dispose();
	}

	/**
	 * Builds and shows the first step for apObj. The listener is attached before the panel's
	 * setObject, because that call selects the first list entry and immediately reports the
	 * Next-button state.
	 */
	public void setObject(AppliedPolicyObject apObj, GroupPolicyObject gpObj, int locControlMode, boolean isQuaratine) {
		this.apObj = apObj;
		AddMorePolicyFirstPanel firstPanel = new AddMorePolicyFirstPanel();
		// Only Next-button requests are acted on; requests for the previous and cancel buttons are
		// ignored.
		WizardListener listener = new WizardListener() {

			public void enableNextBtn(boolean shouldEnable) {
				okBtn.setEnabled(shouldEnable);
			}

			public void enablePreviousBtn(boolean shouldEnable) {
			}

			public void enableCancelBtn(boolean shouldEnable) {
			}

		};
		firstPanel.addListener(listener);
		firstPanel.setObject(apObj, gpObj, locControlMode, isQuaratine);
		hasMorePolicyType = firstPanel.hasMorePolicyType();
		mainPane.add(firstPanel);
		this.currentOne = firstPanel;
		// The first panel has no predecessor, so Back starts disabled.
		if (firstPanel.getPreviousPanel() == null) {
			backBtn.setEnabled(false);
		}
	}

	public boolean hasMorePolicyType() {
		return hasMorePolicyType;
	}
	
	public boolean isCancel() {
	   	return isCancel;
	}
}
