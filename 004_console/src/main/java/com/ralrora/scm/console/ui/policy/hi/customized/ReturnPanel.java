/*
 * Lets the user set a return object's result to either "PASS" or "FAIL" with two grouped radio
 * buttons. setObject binds a HiReturnObject and selects the matching button. After that, each
 * button click calls resultChanged. resultChanged writes the chosen string straight back into the
 * bound object, then asks the optional refreshable component, set through setRefreshComponent, to
 * refresh.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HiReturnObject;
import com.ralrora.scm.console.logicobject.HiTreeNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.ConfigPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RefreshableCompInt;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ReturnPanel extends JPanel implements ConfigPanelInt {
	private static final long serialVersionUID = 2582086017972125177L;
	private JRadioButton jRBPass = new JRadioButton(HiReturnObject.I18N_RESULT_PASS);

	private JRadioButton jRBFail = new JRadioButton(HiReturnObject.I18N_RESULT_FAIL);

	private HiReturnObject retObj;
	private RefreshableCompInt refreshComp;

	public ReturnPanel() {
		super();
		initialize();
	}

	/**
	 * Only the exact string "PASS" selects Pass; null or any other value, such as "pass" or
	 * "FAIL", selects Fail. setSelected fires no action events, so loading never writes back to
	 * the object or triggers a refresh.
	 */
	public void setObject(HiTreeNodeInt data) {
		retObj = (HiReturnObject) data;
		String ret = retObj.getResult();
		if(ret!=null && ret.equals("PASS")) {
			jRBPass.setSelected(true);
		}
		else {
			jRBFail.setSelected(true);
		}
	}

	public void setRefreshComponent(RefreshableCompInt comp) {
		refreshComp = comp;
	}

	private void initialize() {
		// The group keeps the two buttons mutually exclusive, so exactly one is selected once
		// setObject has run.
		ButtonGroup group = new ButtonGroup();
		group.add(jRBPass);
		group.add(jRBFail);

		jRBPass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resultChanged();
			}
		});
		jRBFail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resultChanged();
			}
		});

		setLayout(new BorderLayout());
		// NORTH keeps the inner grid at its preferred height at the top instead of stretching it
		// over the whole panel.
		add(getInnerPanel(), BorderLayout.NORTH);
	}


	private JPanel getInnerPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.add(new JLabel(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
								  "ReturnPanel.label.ReqResultReturn")),
				  new GridBagConstraints(0, 0, 1, 1, 1, 0,
				  						 GridBagConstraints.WEST,
										 GridBagConstraints.HORIZONTAL,
										 new Insets(0,0,0,0), 0, 0));
		panel.add(jRBPass, new GridBagConstraints(0, 1, 1, 1, 0, 0,
										 		  GridBagConstraints.WEST,
										 		  GridBagConstraints.NONE,
										 		  new Insets(0,20,0,0), 0, 0));
		panel.add(jRBFail, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				  		 				  		  GridBagConstraints.WEST,
										 		  GridBagConstraints.NONE,
										 		  new Insets(0,20,0,0), 0, 0));
		return panel;
	}

	/**
	 * Requires setObject to have run first, since retObj is dereferenced here; the refresh
	 * callback is optional and skipped when null.
	 */
	private void resultChanged() {
		retObj.setResult(jRBPass.isSelected()
						 ? "PASS"
						 : "FAIL");
		if(refreshComp!=null) {
			refreshComp.refresh();
		}
	}
}
