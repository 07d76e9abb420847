/*
 * Shows and edits a single network setting, whether network file monitoring is enabled, as a lock
 * checkbox plus an enable checkbox inside a titled, described AvTemplatePane. init builds the
 * controls and binds them to a default BASHNetworkSettingsObject, so saveObject works even before
 * setObject is called. setObject swaps in a model and copies its flags into the controls through
 * updateControls. saveObject writes the control states back into whichever model is current, and
 * getModelObject returns it.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.BASHNetworkSettingsObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class HppNetworkSettingsPane extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Outer wrapper that shows the localized title and description above the checkbox grid built
	 * by getHppNetworkSettingsPane.
	 */
	private AvTemplatePane             networkSettingsPane ;
	private JCheckBox                  jCbNetworkFileMonitoring ;
	private LockCheckBox               networkFileMonitoringLock;
	/**
	 * Model shared by updateControls (read) and saveObject (write); replaced only by a non-null
	 * argument to setObject.
	 */
	private BASHNetworkSettingsObject objNetworkSettings ;

	public HppNetworkSettingsPane() {
		init();
	}

	public void init() {
		String title = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
			"HppNetworkSettingsPane.networkTitle");
		String desc = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
			"HppNetworkSettingsPane.networkDesc");
		objNetworkSettings  = new BASHNetworkSettingsObject() ;
		networkSettingsPane = new AvTemplatePane(title, desc);
		networkSettingsPane.add(getHppNetworkSettingsPane());
		setLayout(new BorderLayout());
		add(networkSettingsPane, BorderLayout.CENTER);
	}

	public void setObject(BASHNetworkSettingsObject networkSettings) throws ConsoleException {
		// A null argument is ignored, so the previous model and the current control states stay as
		// they are.
		if(networkSettings == null) return ;
		objNetworkSettings = networkSettings ;
		updateControls()   ;
	}

	public BASHNetworkSettingsObject getModelObject() {
		return objNetworkSettings ;
	}

	private JPanel getHppNetworkSettingsPane() {
		JPanel hppNetworkSettingsPane = new JPanel() ;
		hppNetworkSettingsPane.setLayout(new BorderLayout());
		// Must run before the grid is filled, since the lock and checkbox fields are first
		// assigned here; without it null components would be added.
		createControls() ;
		JPanel panel = new JPanel();
		panel.setLayout( new GridBagLayout()) ;
		GridBagConstraints gbConstraint = new GridBagConstraints() ;
		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START ;
		gbConstraint.gridx  = 0 ;
		gbConstraint.gridy  = 0 ;
		// Lock goes in column 0 and the checkbox in column 1 of row 0; the checkbox gets 5 pixels
		// more top inset than the lock.
		gbConstraint.insets = new Insets(10, 10, 0, 0);
		panel.add(networkFileMonitoringLock, gbConstraint);
		gbConstraint.gridx = 1 ;
		gbConstraint.gridy = 0 ;
		gbConstraint.insets = new Insets(15, 10, 0, 0);
		panel.add(jCbNetworkFileMonitoring, gbConstraint);
		// WEST keeps the grid at its preferred width on the left instead of stretching it across
		// the pane.
		hppNetworkSettingsPane.add(panel, BorderLayout.WEST) ;
		return hppNetworkSettingsPane ;
	}

	public void saveObject() throws ConsoleException {
		// Both flags are taken straight from the checkbox states; the lock flag is saved
		// independently of the enable flag.
		objNetworkSettings.setLocEnableNetworkFileMonitoring(networkFileMonitoringLock.isSelected());
		objNetworkSettings.setEnableNetworkFileMonitoring(jCbNetworkFileMonitoring.isSelected());
	}

	private void createControls() {
		// The lock starts unselected and shows AvConstants.lockIcon when selected.
		networkFileMonitoringLock = new LockCheckBox(Boolean.FALSE.booleanValue()) ;
		networkFileMonitoringLock.setSelectedIcon(AvConstants.lockIcon);
		jCbNetworkFileMonitoring = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
			"HppNetworkSettingsPane.networkFileMonitor"));
	}

	public void updateControls() {
		// Both flags are read from the current model, which is the default object until setObject
		// supplies another.
		Boolean networkMonitoringLock = objNetworkSettings.getLockEnableNetworkFileMonitoring() ;
		networkFileMonitoringLock.setSelected(networkMonitoringLock);

		Boolean networkFileMonitoring = objNetworkSettings.getEnableNetworkFileMonitoring() ;
		jCbNetworkFileMonitoring.setSelected(networkFileMonitoring);
	}

	/**
	 * Enables or disables both checkboxes together, leaving their selected states unchanged.
	 */
	public void setPanelEnabled( boolean enabled )
	{
		jCbNetworkFileMonitoring.setEnabled( enabled );
		networkFileMonitoringLock.setEnabled(enabled);
	}
}
