package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LiveUpdatePolicyPool;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class LuPolicyDialog extends BasePolicyDialog {
	private static final MessageResources MSGRES = MessageResources
			.getInstance();
	
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	// panels for assembling the policy configuration panel
	private SchedulePanel schedulePanel;
	private ServerPanel serverPanel;
	private AdvancePanel advancePanel;

	// the object which wraps this policy
	private LiveUpdateObject luObj;

	// a holder to save all new objects added as basic policy objects
	private Map newObjList = new HashMap();
	
	private LuPolicy luPolicy;

	/**
	 * create a LU policy dialog with PRE/POST option
	 * 
	 * @param policyID
	 *            GUID for the LU policy
	 * @param pool
	 *            pool to collect new objects
	 * @param options
	 *            PRE/POST policy selection options
	 */
	public LuPolicyDialog(String policyID, GroupPolicyObject pool,
			Boolean... options) {
		super(144, policyID, pool, MSGRES.getString(LU, "LuPolicyDialog.title"), false, options);
		pack();
	}

	/**
	 * create a LU policy dialog in view mode (not read only)
	 * 
	 * @param policyObj
	 *            the LU policy object to edit
	 */
	public LuPolicyDialog(AbstractUIObject policyObj) {
		this(policyObj, false);
		pack();
	}

	public LuPolicyDialog(AbstractUIObject policyObj, boolean isReadOnly) {
		super(144, policyObj, MSGRES.getString(LU, "LuPolicyDialog.title"), isReadOnly, false);
		pack();
	}

	/**
	 * create and return a new blank LU policy object
	 */
	public PolicyInt createNewPolicy() {
		return this.createNewPolicy((AppliedPolicyArray) null);
	}

	/**
	 * A new blank LU policy; its name is made unique against the LU policy pool.
	 */
	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
		setNewPolicy(true);
		return createNewPolicy((AppliedPolicyArray) null);
	}

	public PolicyInt createNewPolicy(AppliedPolicyArray appliedPolicyArray) {

		// create and wrap a new LU policy object
		LuPolicy newPolicy = createLiveUpdatePolicy(appliedPolicyArray);

		// prepare the live update object which wraps the LU object
		luObj = new LiveUpdateObject(newPolicy);
		// Name adjustment and object registration need the pool, whose retrieval can throw
		// ConsoleException; on that error the user is sent back to login, yet luObj is still
		// returned.
		try
		{
		// prepare the pool which manages the LU objects
		LiveUpdatePolicyPool pool = LiveUpdatePolicyPool.getLiveUpatePolicyPool();

		// only adjust the name when one is set
		if (luObj.getName() != null) {

			// adjust the name if necessary to reflect a unique name
			String newName = PolicyHandler.adjustName(luObj.getName(),
					pool.getAllName(), 255);
			// A null result from adjustName leaves the current name unchanged; 255 is passed as
			// the name length limit.
			if (newName != null)
				luObj.setName(newName);
		}

		// process the new LU policy object
		luObj.addNewObj(newPolicy);

		// process all the new objects specified for this LU policy
		luObj.addNewObj(newObjList);

		// clear the cache, so it can be used in future
		newObjList.clear();

		// refresh the panel to show the new object
		updatePanel();
		}
		catch (ConsoleException e1)
		{
		    e1.printStackTrace();
			JOptionPane.showMessageDialog(Manager.frame,e1.getMessage() , MSGRES.getString(LU, "LuPolicyDialog.error"),
						JOptionPane.ERROR_MESSAGE);
			Manager.frame.showLoginPanel();
		}

		return luObj;
	}

	/**
	 * Wraps an existing top-level object rather than creating one, so no name adjustment or
	 * new-object registration happens.
	 */
	public PolicyInt createNewPolicy(TopLevelObject object) {
		luObj = new LiveUpdateObject(object);

		// refresh the panel to show the new object
		updatePanel();

		return luObj;
	}

	/**
	 * commit all changes to the objects
	 */
	protected void commit() {

		// start the commit process
		setCursor(Cursor.getPredefinedCursor((Cursor.WAIT_CURSOR)));

		// get the name and description saved
		luObj.setName(this.getOverviewPanel().getPolicyName());
		luObj.setDescription(this.getOverviewPanel().getPolicyDesc());

		// let the contained panels commit their changes
		getSchedulePanel().save();
		getServerPanel().save();
		getAdvancePanel().save();

		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * validate before commit
	 */
	protected boolean isValidate() {
		// Short-circuits: the server panel is checked only when the name passes.
		return isValidName(luObj.getSchemaObj(),
			            MSGRES.getString(LU, "LuPolicyDialog.nameIsARequirementFiled"),
	                    MSGRES.getString(LU, "LuPolicyDialog.theNameHasBeenUsed"),
	                    MSGRES.getString(LU, "LuPolicyDialog.invalidName"))
				&& getServerPanel().isValidate();
	}

	protected String getCurrentHelpContentId() {
		return HelpConstants.NO_TOKEN;
	}

	// <<<<<<<<<<<<<<<<< GUI Components Creation >>>>>>>>>>>>>>>>>

	protected PolicyTabPanel createTabPanel() {
		return new LuPolicyTabPanel(this, "<html>"+ MSGRES.getString(LU, "LuPolicyDialog.LiveUpdatePolicy") + "</html>", "lu_policy_32.png");
	}

	protected void addPolicyEditorPanels(JPanel editorPanel) {
		super.addPolicyEditorPanels(editorPanel);
		editorPanel.add(
				UIUtilities.createScrollPaneWithoutBoard(getSchedulePanel()),
				MSGRES.getString(LU, "LuPolicyDialog.tab.schedule"));
		editorPanel.add(
				UIUtilities.createScrollPaneWithoutBoard(getServerPanel()),
				MSGRES.getString(LU, "LuPolicyDialog.tab.server"));
		editorPanel.add(
				UIUtilities.createScrollPaneWithoutBoard(getAdvancePanel()),
				MSGRES.getString(LU, "LuPolicyDialog.tab.advanceSettings"));
	}

	protected void setReadOnly() {

		// let everything contained in this dialog read-only aware
		this.getOverviewPanel().setReadOnly();
		getSchedulePanel().setReadOnly();
		getServerPanel().setReadOnly();
		getAdvancePanel().setReadOnly();

		// update the tab panel with read-only flag
		addOrUpdateReadOnlyPanel();
	}

	private SchedulePanel getSchedulePanel() {
		if (schedulePanel == null) {
			schedulePanel = new SchedulePanel(1);
		}

		return schedulePanel;
	}

	private ServerPanel getServerPanel() {
		if (serverPanel == null) {
			// The server panel depends on the schedule and advanced panels, so it is built through
			// their getters, which create them first if needed; the schedule panel listens for
			// changes to the use-LiveUpdate-server choice.
			serverPanel = new ServerPanel(getSchedulePanel(),
					this.getAdvancePanel());
		}

		return serverPanel;
	}

	private AdvancePanel getAdvancePanel() {
		if (advancePanel == null) {
			advancePanel = new AdvancePanel();
		}

		return advancePanel;
	}

	
	/**
	 * Update all sub panels from this policy object
	 */
	private void updatePanel() {

		// update overview
		getOverviewPanel().setObject(luObj);

		// update schedule panel
        SchedulePanel schedulePanel = getSchedulePanel();
		schedulePanel.setObject(luObj.getLuDownloadScheduleObject());
        // The schedule is enabled only when the content source uses the LiveUpdate server.
        schedulePanel.setEnableSchedule(luObj.getLuContentSourceInfoObject().isUseLiveUpdateServer());

		// update server panel
		getServerPanel().setObject(luObj.getLuContentSourceInfoObject());

		// update advance panel
		getAdvancePanel().setObject(luObj.getLuGeneralConfigObject());
	}

	/**
	 * Create a LU policy object
	 */
	private LuPolicy createLiveUpdatePolicy(
			AppliedPolicyArray appliedPolicyArray) {
		// The policy is built once and cached in luPolicy; later calls return the same object. The
		// default policy from PolicyHandler is tried first, and a new blank one is made only when
		// that yields null.
		try {
			// IS the LU policy object already created?
			if (luPolicy == null)
					luPolicy = PolicyHandler
						.getDefaultLiveUpdatePolicy(newObjList);

			if (luPolicy == null) {
				// create a new LU policy object
				luPolicy = new LuPolicy();

				// generate an id for the object
				String id = new GUIDGenerator().getGUIDString();

				// set id to the policy
				luPolicy.setId(id);

				// set a default name for the object
				luPolicy.setName(MSGRES
					.getString(LU, "LuPolicyDialog.luName"));

				// set the enable flag to be true
				luPolicy.setOptEnable(Boolean.TRUE);

				// create an empty metadata attribs object and set it to the
				// policy
				MetadataAttributes ma = new MetadataAttributes();
				luPolicy.setMetadataAttributes(ma);

				// assign ownership of the LU policy object
				if (appliedPolicyArray != null) {
					// assign the LU policy to the same owner of the existing
					// applied policy set
					GUID oid = PolicyHandler
							.getOwnerOfObject(appliedPolicyArray);
					ma.setOwner(new GUID(oid.toString()));
				} else {
					// assign LU policy to the current login user
					luPolicy.setOptCreator(AdminObject
							.retrieveCurrentAdminObject().getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.frame,e.getMessage() , MSGRES.getString(LU, "LuPolicyDialog.error"),
					JOptionPane.ERROR_MESSAGE);
			Manager.frame.showLoginPanel();
		}
		
		return luPolicy;
	}

	/**
	 * This panel consists of the LiveUpdateServerPanel and ProxyServerPanel
	 * 
	 */
	private class ServerPanel extends JPanel implements ContentSensitiveHelpPage {

		private LiveUpdateServerPanel luServerPanel;

		private ProxyServerPanel proxyServerPanel= new ProxyServerPanel();

        private JTabbedPane jTbPane = new JTabbedPane();

		public ServerPanel(SchedulePanel schedulePanel, ActionListener listener) {
			luServerPanel = new LiveUpdateServerPanel(listener, 1);
			luServerPanel.addUseLiveUpdateServerListener(schedulePanel);

			// Only the LiveUpdate server panel is added to the layout; the proxy panel and the
			// tabbed pane are never added, but the proxy panel still receives set, save, validate
			// and read-only calls.
			setLayout(new BorderLayout());
		        add(luServerPanel);
		}

		public void setObject(LuContentSourceInfoObject obj) {
			luServerPanel.setObject(obj);
			// Proxy settings now live in the location's external communication settings; the
			// hidden proxy panel works on an empty set of them.
			proxyServerPanel.setObject(new ExternalCommunicationObject());
		}

		public void save() {
			luServerPanel.save();
			proxyServerPanel.save();
		}

		public boolean isValidate() {
			return luServerPanel.isValidate()
				&& proxyServerPanel.isValidate();
        }
        
        public void setReadOnly() {
            luServerPanel.setReadOnly();
            proxyServerPanel.setReadOnly();
        }

		public String getContentSensitiveHelpToken() {
			return luServerPanel.getContentSensitiveHelpToken();
		}
	}
	
	private class LuPolicyTabPanel extends PolicyTabPanel
	{
		public LuPolicyTabPanel(BasePolicyDialog parent, String name, String iconName)
		{
			super(parent, name, iconName);
		}
		
		/**
		 * The order of this list sets the order of the navigation buttons; only the overview entry
		 * passes true as the third argument.
		 */
		protected ArrayList getButtonList()
		{
			ArrayList buttonList = new ArrayList();
			
			buttonList.add(new ButtonEntry(MSGRES.getString(LU, "LuPolicyDialog.tab.overview"),null,true));
			buttonList.add(new ButtonEntry(MSGRES.getString(LU, "LuPolicyDialog.tab.server"),null));
			buttonList.add(new ButtonEntry(MSGRES.getString(LU, "LuPolicyDialog.tab.schedule"),null));
			buttonList.add(new ButtonEntry(MSGRES.getString(LU, "LuPolicyDialog.tab.advanceSettings"),null));
			
			return buttonList;
		}
	}
}
