/*
 * Builds an abstract Swing form for a predefined requirement: a type combo box sits above restore,
 * execute, optional signature, swappable infected-status and restore-condition sub-panels.
 * Subclasses create the combo and the sub-panels and hold the backing objects. updatePanel pushes
 * those objects into the sub-panels, and commit pulls the edited values back out in a fixed order.
 * typeChanged runs at the end of every load and sets which sub-panels are enabled. It shows the
 * infected-status panel only for one hard-coded type value, growing this form and the enclosing
 * PredefinedRequirementDlg by 50 pixels, and shrinks them again when another type is chosen.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.AVInfectedStatusObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiExeObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreConditionObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.SignatureObject;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AvAswFwPanelBase extends PredefinedPanelBase {

	private static final long serialVersionUID = -100640101371221616L;

	/**
	 * Created by the subclass in initialize. The value of the selected HiPredefinedType becomes
	 * the type string on commit.
	 */
	protected JComboBox<HiPredefinedType> jCmbType;
	
	protected JPanel avInstalledPanel;
	
	protected ExecutePanel executePanel;
	
	protected SignaturePanel signaturePanel; 
	
	protected AVInfectedStatusPanel avInfectedStatusPanel; 
	
	/**
	 * Label text shown to the left of the combo. It is read only once, in initialize, so calling
	 * setRequiredName after construction does not change the label already shown.
	 */
	protected String requiredName;
	

	/**
	 * Compared case-insensitively against the selected value in typeChanged to choose a separate
	 * enable rule for the restore and execute panels.
	 */
	private static final String FW_IPFW = "FW_IPFW";
	/**
	 * Preferred height measured at the end of the constructor, while the placeholder row is empty.
	 * It is the baseline used when the infected-status panel is added or removed.
	 */
	private int pannelHeight = 0;
	/**
	 * Placeholder at grid row 4 that holds the infected-status panel. It is 1 pixel tall when
	 * empty and 51 pixels tall when filled.
	 */
	private JPanel replacedPanel = new JPanel();
	/**
	 * Dialog height captured at the start of each typeChanged. reChangeDialogSize adds its delta
	 * to this value rather than to the dialog's current height.
	 */
	private int dialogHeight = 0;
	/**
	 * The window is repositioned only when the screen is exactly 1024 by 768.
	 */
	private static final int SCREEN_WIDTH_1024 = 1024;	
	private static final int SCREEN_HEIGHT_768 = 768;
	private static final int DIALOG_HEIGHT_BASE = 50;
	private static final int TOP_BASE = 30;
	
	/**
	 * requiredName is set before initialize because initialize reads getRequiredName. initialize
	 * runs before a subclass constructor body, so the create methods cannot rely on subclass
	 * fields.
	 */
	protected AvAswFwPanelBase(String clientType) {
		super(clientType);
		requiredName = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
				"AvAswFwPanelBase.label.RequiredAV");
		initialize();
	pannelHeight = (int)this.getPreferredSize().getHeight();
	}
	/**
	 * Get the dialog current size of parent's
	 * @return height of the parent dialog, or of this pannel if there is none
	 */
	private int getParentDialogHeight(){
		// Walks up the ancestor chain to the first PredefinedRequirementDlg and reports its
		// preferred height, not its on-screen height.
		Container parent = this.getParent();
		while (!(parent instanceof PredefinedRequirementDlg)){
			if (null == parent){
				return (int)this.getPreferredSize().getHeight();
			}
			parent = parent.getParent();
		}	
			return (int)parent.getPreferredSize().getHeight();
	}
	protected String getRequiredName() {
		return requiredName;
	}

	/**
	 * Sets the name returned by getRequiredName.
	 * @param name
	 */
	public void setRequiredName(String name){
		requiredName = name;
	}
	/**
	 * Each sub-panel first writes its widgets into its own object, then that object is handed to
	 * the subclass setter. Panels the subclass did not create are skipped.
	 */
	public void commit(){
		setTypeString(((HiPredefinedType) jCmbType.getSelectedItem()).getValue());
		restorePanel.commit();
		setRestoreObject(restorePanel.getRestoreObject());
		executePanel.commit();
		setExecuteObject(executePanel.getObject());
		if(signaturePanel != null){
			signaturePanel.commit();
			setSignatureObject(signaturePanel.getSignatureObject());
		}
		if (avInfectedStatusPanel != null){
			avInfectedStatusPanel.commit();
			setAVInfectedStatusObject(avInfectedStatusPanel.getAVInfectedStatusObject());
		}
		restoreCondPanel.commit();
		setRestoreCondObject(restoreCondPanel.getRestoreConditionObject());		
	}

	public void updateRestoreCondition(){
		boolean sigEnable = false;
		if (signaturePanel != null)
			sigEnable = signaturePanel.isDownloadFileChecked();
		// Restoration is enabled when either download-file box is checked. With no signature
		// panel, only the restore panel's box counts.
		boolean enable = sigEnable || restorePanel.isDownloadFileChecked();
		restoreCondPanel.enableRestoration(enable);
	}

	public boolean isValidate() throws GUICheckException {
		// The && operators short-circuit, so the first check that returns false or throws
		// GUICheckException stops the rest. A missing signature panel counts as valid.
		boolean isValid = ( super.isValidate() && executePanel.isValidate() && restoreCondPanel.isValidate());
		return isValid && ((signaturePanel == null)||signaturePanel.isValidate());
	}

	protected abstract JComboBox<HiPredefinedType> createPredefinedType();

	protected RestorePanel createRestorePanel(){
		return new RestorePanel(this.getClientType());
	}
	
	protected abstract ExecutePanel createExecutePanel();

	protected abstract SignaturePanel createSignaturePanel();
	
	protected abstract AVInfectedStatusPanel createAVInfectedStatusPannel();

	protected abstract String getTypeAnyValue();

	protected abstract String getTypeString();
	protected abstract void setTypeString(String type);

	protected abstract RestoreObject getRestoreObject();
	protected abstract void setRestoreObject(RestoreObject ro);
	
	protected abstract HiExeObject getExecuteObject();
	protected abstract void setExecuteObject(HiExeObject obj);

	protected abstract SignatureObject getSignatureObject();
	protected abstract void setSignatureObject(SignatureObject obj);
	
	protected abstract AVInfectedStatusObject getAVInfectedStatusObject();
	protected abstract void setAVInfectedStatusObject(AVInfectedStatusObject obj);

	protected abstract RestoreConditionObject getRestoreCondObject();
	protected abstract void setRestoreCondObject(RestoreConditionObject rc);

	
	protected void updatePanel(boolean isCancelable, String mode){
		String avType = getTypeString();
		int index = getIndexOfType(avType);
		// A type string that is not found in the combo model (-1) selects the first entry instead.
		index = (index == -1)? 0:index;
		jCmbType.setSelectedIndex(index);
		restorePanel.setObject(getRestoreObject());
		executePanel.setObject(getExecuteObject());
		if(signaturePanel != null)
			signaturePanel.setObject(getSignatureObject());
		if(avInfectedStatusPanel != null)
			avInfectedStatusPanel.setObject(getAVInfectedStatusObject());
		restoreCondPanel.setObject(getRestoreCondObject());
		restoreCondPanel.setCancelable(isCancelable);
		restoreCondPanel.setOptModeValue(mode);
		// Runs after every sub-panel holds its loaded object, so the enable states and
		// infected-status row match the loaded type.
		typeChanged();
	}

	protected void typeChanged(){
		// Must be captured before any resize below, because reChangeDialogSize measures from it.
		dialogHeight = getParentDialogHeight();
		HiPredefinedType objType = (HiPredefinedType)jCmbType.getSelectedItem();
		// isSelected is true when the subclass's "any" value is chosen.
		boolean isSelected = objType.getValue().equals(getTypeAnyValue());
		if (objType.getValue().equalsIgnoreCase(FW_IPFW)){
			restorePanel.setEnableStatus(isSelected);
			executePanel.setEnableStatus(!isSelected);
		}else{
			// For other types, both panels are disabled for the "any" value and enabled for a
			// specific one.
			restorePanel.setEnableStatus(!isSelected);
			executePanel.setEnableStatus(!isSelected);			
		}

		if (objType.getValue().equalsIgnoreCase("AV_NORTON_CORP_SEP")){
			this.resetAVInfectedStatusPannel();
		}else{
			// Only acts when the panel is currently shown. It restores the 1-pixel placeholder and
			// baseline height, then shrinks the dialog by 50 and shifts the window by -30; for
			// example, a dialogHeight of 450 becomes 400. Nulling the field makes repeated
			// non-matching selections do nothing.
			if (null != avInfectedStatusPanel ){
				replacedPanel.remove(avInfectedStatusPanel);
				replacedPanel.setPreferredSize(new Dimension(193, 1));
				Dimension newSize = new Dimension();
				newSize.setSize(this.getPreferredSize().width,pannelHeight);
				this.setPreferredSize(newSize);
				this.validate();
				this.reChangeDialogSize(-DIALOG_HEIGHT_BASE, -TOP_BASE );
				avInfectedStatusPanel = null;
			}
		}
		// Enable diable restoration panel depends on signature download filed or download package field is checked.
		updateRestoreCondition();
	}
	
	private void initialize(){
	    jCmbType = createPredefinedType();
		restorePanel = createRestorePanel();
		executePanel = createExecutePanel();
		signaturePanel = createSignaturePanel();
		
		// The grid rows, top to bottom, are: type selector, restore, execute, optional signature
		// (row 3), the infected-status placeholder and restore condition. Each row spans two
		// columns and stretches horizontally.
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5,6,0,5));

		avInstalledPanel = new JPanel(new GridBagLayout());	
		avInstalledPanel.add(new JLabel(getRequiredName()), new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		avInstalledPanel.add(jCmbType, new GridBagConstraints(1,0,1,1,0.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		avInstalledPanel.setPreferredSize(new Dimension(193,50));
		this.add(avInstalledPanel, new GridBagConstraints(0,0,2,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		this.add(restorePanel, new GridBagConstraints(0,1,2,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		this.add(executePanel, new GridBagConstraints(0,2,2,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		if(signaturePanel != null)
			this.add(signaturePanel, new GridBagConstraints(0,3,2,1,1.0,0.0,
					GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		// The placeholder starts at 1 pixel tall so the empty row takes almost no space.
		replacedPanel.setPreferredSize(new Dimension(193,1));
		replacedPanel.setLayout(new BorderLayout());
		this.add(replacedPanel, new GridBagConstraints(0,4,2,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		this.add(restoreCondPanel, new GridBagConstraints(0,5,2,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
	}

	/**
	 * Replace the infectedStatusPanel.
	 * @return true if a new infected status panel was added
	 */
	private boolean resetAVInfectedStatusPannel(){
		// If a panel is already shown, it is removed and this form's height is pinned at
		// pannelHeight plus 50 before a replacement is created.
		boolean wasShown = null != avInfectedStatusPanel;
		if (wasShown){
			replacedPanel.remove(avInfectedStatusPanel);
			Dimension newSize = new Dimension();
			newSize.setSize(this.getPreferredSize().width,pannelHeight + DIALOG_HEIGHT_BASE);
			this.setPreferredSize(newSize);
			this.validate();						
		}
		// A new panel is built and loaded from the subclass object on every call, even when one
		// was already shown.
		avInfectedStatusPanel = createAVInfectedStatusPannel();
		avInfectedStatusPanel.setObject(getAVInfectedStatusObject());
		if (avInfectedStatusPanel != null){
    		// 50 pixels for the panel plus the 1 pixel baseline gives 51. The dialog grows by the
    		// same 50, and the window is moved up 30 pixels, unless the panel was already shown.
    		replacedPanel.setPreferredSize(new Dimension(193, DIALOG_HEIGHT_BASE+1));
			replacedPanel.add(avInfectedStatusPanel, BorderLayout.CENTER);
			this.validate();
			if (!wasShown){
				this.reChangeDialogSize(DIALOG_HEIGHT_BASE, TOP_BASE);
			}
			return true;
		}
		return false;
	}

	/**
	 * Resize the Dialog include this panelchange it's location.
	 * @param changeSize change of the dialog height
	 * @param topBase change of the top location
	 */
	private void reChangeDialogSize(int changeSize, int topBase){
		// Precondition: this panel must sit inside a PredefinedRequirementDlg, since the walk
		// stops only at one.
		Container parent = this.getParent();
		while (!(parent instanceof PredefinedRequirementDlg)){
			parent = parent.getParent();
		}	
		Dimension mySize = parent.getPreferredSize();
		// The new height is the captured dialogHeight plus the delta. For example, 400 + 50 gives
		// 450, and pack then lays the dialog out at that preferred size.
		mySize.setSize(mySize.getWidth(), dialogHeight + changeSize);
		parent.setPreferredSize(mySize);
		((PredefinedRequirementDlg)parent).pack();
		int screenHeight = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		int screenWidth = (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		Point point = parent.getLocation();
			// With a window top of 100, a topBase of 30 moves the window to 70. A topBase of -30
			// moves it to 130, since 100 > -30.
			if((screenHeight== SCREEN_HEIGHT_768) && (screenWidth ==  SCREEN_WIDTH_1024) && (point.y > topBase))
			{//if the resolution is 1024*768 ,we need reset the location.
				int locationY = point.y - topBase;
				int setX = point.x;
				parent.setLocation(setX, locationY);
			}
		parent.validate();			

	}
	
	/**
	 * Returns the index of the first model entry whose value PolicyHandler.compareTwoObject
	 * reports as equal (0) to the given value, or -1 when none matches.
	 */
	private int getIndexOfType(String value){
		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<HiPredefinedType> mode = (DefaultComboBoxModel<HiPredefinedType>) jCmbType.getModel();
	    for(int i = 0; i < mode.getSize(); i ++){
	    	HiPredefinedType item = mode.getElementAt(i);
	    	if(PolicyHandler.compareTwoObject(item.getValue(),value) == 0){
	    		return i;
	    	}
	    }
	    return -1;
	}

}
