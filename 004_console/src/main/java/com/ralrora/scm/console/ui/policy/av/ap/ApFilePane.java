/*
 * Builds a tabbed editor for file Auto Protect policy settings and moves values between an
 * AvFileAp schema object and per-tab logic objects. The constructor fixes the platform type, which
 * decides which tabs and pane variants init creates. setFileApObject stores the AvFileAp, and
 * updateValues wraps its parts in logic objects that are handed to each pane. save must follow
 * that call, because it asks each pane to save into those same objects and writes their schema
 * objects back into the stored AvFileAp.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileNotificationObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * This class is used to display the File Auto Protection options. It is a tab
 * panel that has four sub-panes:
 * <ul>
 * <li>Scan Details Pane
 * <li>Actions Pane
 * <li>Notification Pane
 * <li>Advanced Pane
 * </ul>
 * 
 */
public class ApFilePane extends JTabbedPane implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;

	protected static JFrame frame = new JFrame();

	
	// The File Scan Details pane.
	private FileScanDetailsPane fileScanDetailsPane;

	// The Actions pane.
	private ActionsPane actionsPane;

	// The File Notification pane.
	private FileNotificationPane notificationPane;

	// The Advanced pane.
	private ApFileAdvancedPanel advancedPanel;

	/**
	 * Built by updateValues; save reads its schema object and also its lock and enable flags.
	 */
	private ApFileScanDetailsObject fileScanObj;

	private ApActionsObject apActionsObj;

	private FileNotificationObject notificationObj;

	/**
	 * save stores this reference after advancedPanel.saveObject; it is the object last passed to
	 * advancedPanel.setObject.
	 */
	private ApFileAdvancedOptions advOptions;

	private AvFileAp fileAp;

	/**
	 * Defaults to 1, but the constructor replaces it before init reads it.
	 */
	private int platformType = 1;
	/**
	 * A reference to Auto Protect state manager.
	 */
	private AutoProtectStateManager apStateManager;

	/**
	 * Constructs the Auto Protect File Pane instance.
	 */
	public ApFilePane(AutoProtectStateManager stateManager, int platformType) {
		this.apStateManager = stateManager;
		this.platformType = platformType;
		// init runs only after both fields are set, because it reads platformType and passes
		// apStateManager to the scan details pane.
		init();
	}

	/**
	 * Requires an earlier setFileApObject call, since fileAp and the logic objects stay null until
	 * then. Each pane saves into its logic object first, so the schema object copied into fileAp
	 * holds the edited values.
	 */
	public void save() throws ConsoleException {
		fileScanDetailsPane.save();
		fileAp.setOptApFileScanDetails(fileScanObj.getSchemaObject());

		actionsPane.save();
		fileAp.setOptApActions(apActionsObj.getSchemaObject());

		notificationPane.save();
		fileAp.setOptApFileNotifications(notificationObj.getSchemaObject());

		// The lock and enable flags are edited on the scan details tab, so they come from
		// fileScanObj rather than from a separate pane.
		fileAp.setOptLockEnableFileAp(fileScanObj.isEnableApFileLocked());
		fileAp.setOptEnable(fileScanObj.isApFileEnabled());

		advancedPanel.saveObject();
		fileAp.setOptApFileAdvancedOptions(advOptions);

	}

	/**
	 * @return the FileScanDetailsPanel reference.
	 */
	public FileScanDetailsPane getFileScanDetailsPane() {
		// Created lazily so the pane exists even if this getter is called before init. init uses
		// this getter too, so only one instance is made.
		if (fileScanDetailsPane == null) {
			fileScanDetailsPane = new FileScanDetailsPane(platformType);
		}
		return fileScanDetailsPane;
	}

	/**
	 * Initializes the GUI.
	 */
	private void init() {

	    fileScanDetailsPane = getFileScanDetailsPane();
        fileScanDetailsPane.setApStateManager(this.apStateManager);
		this.addTab(MessageResources.getInstance().getString(
		        "com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApFilePane.title.scanDetails"),
				UIUtilities
						.createScrollPaneWithoutBoard(fileScanDetailsPane));

		// Platform type 1 gets ActionsPane(true), and type 3 gets the two-argument variant that
		// carries the platform type. Any other value leaves actionsPane null.
		if (1 == platformType) {
            actionsPane = new ActionsPane(true);
        } else if (3 == platformType) {
            actionsPane = new ActionsPane(false, platformType);
        }
		String actions = MessageResources.getInstance().getString(
		        "com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApFilePane.title.action");
		// On platform 3 the actions pane is still built, filled by updateValues and saved, but no
		// tab shows it.
		if(3 != platformType) {
	        this.addTab(actions, UIUtilities.createScrollPaneWithoutBoard(actionsPane));
		}

		notificationPane = new FileNotificationPane(platformType);
		String notifications = MessageResources.getInstance().getString(
		        "com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApFilePane.title.notification");
		this.addTab(notifications, UIUtilities
				.createScrollPaneWithoutBoard(notificationPane));

		advancedPanel = new ApFileAdvancedPanel(platformType);
		String advance = MessageResources.getInstance().getString(
		        "com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApFilePane.title.advance");
		// For SB products the advanced tab is left out, though advancedPanel is still created,
		// filled and saved.
		if(!LicenseObject.getInstance().isSBProduct()) {
			this.addTab(advance, UIUtilities.createScrollPaneWithoutBoard(advancedPanel));
		}
		// Mark the notification and advanced tabs as not supported on Linux
		if (platformType == 3) {
			// These indices assume the actions tab was skipped. On platform 3 the tabs are scan
			// details 0, notifications 1 and advanced 2, so custom headers replace the plain
			// titles of the last two.
			this.setTabComponentAt(1, UIUtilities.getDeprecatedOnLinuxPanel(notifications, UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP));
			this.setTabComponentAt(2, UIUtilities.getDeprecatedOnLinuxPanel(advance, UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP));
		}
	}

	private void updateValues() throws ConsoleException {
		// Each flag starts from the schema default and is replaced only when the optional value is
		// set. For example, a default lock of false with an optional lock of TRUE gives isLocked
		// true.
		boolean isLocked = fileAp.getDefLockEnableFileAp();
		boolean isEnabled = fileAp.getDefEnable();
		
		if (fileAp.getOptLockEnableFileAp() != null)
			isLocked = fileAp.getOptLockEnableFileAp().booleanValue();
		if (fileAp.getOptEnable() != null)
			isEnabled = fileAp.getOptEnable().booleanValue();
		
		fileScanObj = new ApFileScanDetailsObject(fileAp.getOptApFileScanDetails(), isLocked, isEnabled);
		
		fileScanDetailsPane.setObject(fileScanObj);
		ApActions apActions = fileAp.getOptApActions();
	
		apActionsObj = new ApActionsObject(apActions);
		actionsPane.setObject(apActionsObj);
		
		notificationObj = new FileNotificationObject(fileAp.getOptApFileNotifications());
		notificationPane.setObject(notificationObj);

		advOptions = fileAp.getOptApFileAdvancedOptions();
		// A missing advanced options block is replaced by a fresh ApFileAdvancedOptions, so the
		// panel always gets an object and save writes a non-null one back.
		if(advOptions == null) {
			advOptions = new ApFileAdvancedOptions();
		}
		advancedPanel.setObject(advOptions);
	}

	public ApFileScanDetailsObject getApFileScanDetailsObject() {
		return fileScanObj;
	}
	
	/**
	 * Sets the File Auto Protect object to be reflected. 
	 * 
	 * @param fileAp the AvFileAp file Auto Protect object to reflect.
	 */
	public void setFileApObject( AvFileAp fileAp ) throws ConsoleException {
		this.fileAp = fileAp;
		updateValues();
	}
	
	@Override
	public String getContentSensitiveHelpToken() {
		// The token follows the selected tab, so the help shown changes with the visible sub-pane.
		return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
	}

	public boolean valuesValid() {
		// Only the notification pane is checked; the other tabs are not validated here.
		if (!notificationPane.valuesValid())
			return false;
		return true;
	}

	/**
	 * @return the ActionsPane reference.
	 */
	public ActionsPane getApActionsPane() {
		return actionsPane;
	}
}
