/*
 * Wraps a UserInterface configuration tree and turns its nested, partly optional fields into typed
 * getters and setters for the console. The constructor and setUserInterface replace a null tree
 * with a default one from the generate methods: a GeneralGui holding a MasterSwitchButton and a
 * GuiNotification. Most getters read the optional value first. When it is unset they fall back to
 * a schema default or to a fixed value. Most setters first compare the new value with that
 * effective value and return early when nothing would change (returning false where they return a
 * boolean). Only the setters that get past that check create a missing tree and write the optional
 * field.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.GuiNotification;
import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.NotificationDisplayTime;
import com.ralrora.scm.common.configobject.schema.SecurityEventNotification;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

public class UserInterfaceObject extends AbstractUIObject
{
	/**
	 * getMode returns these values and setMode accepts them, translating them to and from
	 * UserInterface's CLIENT_CTRL, SERVER_CTRL and MIXED_CTRL.
	 */
	public static final int MODE_CLIENT = 0;
	
	public static final int MODE_SERVER = 1;
	
	public static final int MODE_MIXED = 2;
	
	public static final int ACTIVETIME = 300;
	
	public static final int ALLOWTIMES = 3;
	/**
	 * Every assignment swaps a null for generateUserInterface(), so this is not null after
	 * construction. The accessors call getGeneralGui() on it without a null check, so a tree
	 * passed in must carry a GeneralGui.
	 */
	private UserInterface _userinterface;
	
	/**
	 * Keeps the caller's tree by reference. A null argument yields a fresh default tree, so the
	 * setters below have nodes to write into.
	 */
	public UserInterfaceObject(UserInterface ui)
	{
		_userinterface = ui;
		if (_userinterface == null)
			_userinterface = generateUserInterface();
	}
	
	/**
	 * Sets only the GeneralGui on the new UserInterface, so optional parts such as the mode and
	 * the arbitration policy start unset.
	 */
	private UserInterface generateUserInterface()
	{
		UserInterface defaultValue = new UserInterface();
		defaultValue.setGeneralGui(generateGeneralGui());
		return defaultValue;
	}

	/**
	 * Both child nodes are created here because the master switch and notification accessors use
	 * them without null checks.
	 */
	private GeneralGui generateGeneralGui()
	{
		GeneralGui defaultValue = new GeneralGui();
		defaultValue.setMasterSwitchButton(generateMasterSwitchButton());
		defaultValue.setGuiNotification(generateGuiNotification());
		return defaultValue;
	}
	
	private MasterSwitchButton generateMasterSwitchButton()
	{
		MasterSwitchButton defaultValue = new MasterSwitchButton();
		// A timer of 0 is what getActiveTime reports for a default tree.
		defaultValue.setActiveTimer(0);
		return defaultValue;
	}

	/**
	 * Both optional children are attached empty. On a default tree, getSecurityEventNotification
	 * therefore returns an object, and getNotificationDisplayTime reads whatever a fresh
	 * NotificationDisplayTime holds.
	 */
	private GuiNotification generateGuiNotification()
	{
		SecurityEventNotification secEvent = new SecurityEventNotification();
		NotificationDisplayTime timeDisplay = new NotificationDisplayTime();
		GuiNotification defaultValue = new GuiNotification();
		defaultValue.setOptSecurityEventNotification(secEvent);
		defaultValue.setOptNotificationDisplayTime(timeDisplay);
		return defaultValue;
	}
	
	public UserInterface getUserInterface()
	{
		return _userinterface;
	}
	
	/**
	 * Builds the clone around the object returned by PolicyHandler.getCopyOfObj rather than around
	 * this tree. A ConsoleException passes through unchanged; any other exception is wrapped in a
	 * new ConsoleException.
	 */
	public UserInterfaceObject getClone() throws ConsoleException
	{
		try
		{
			UserInterface newUI = null;
			// With no tree, newUI stays null and the new object's constructor builds the defaults.
			if (_userinterface != null)
				newUI = (UserInterface)PolicyHandler.getCopyOfObj(_userinterface);
			return new UserInterfaceObject(newUI);
		}
		catch(ConsoleException cex)
		{
			throw cex;
		}
		catch(Exception ex)
		{
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * When the optional flag is unset, falls back to the GeneralGui's own default.
	 */
	public boolean isAppDeviceCtrlEnabled()
	{
		if (_userinterface != null)
		{
			Boolean value = _userinterface.getGeneralGui().getOptEnableApplicationDeviceControl();
			if (value != null)
				return value.booleanValue();
			else
				return _userinterface.getGeneralGui().getDefEnableApplicationDeviceControl();
		}
		else 
			return true;
	}
	
	public void setAppDeviceCtrlEnable(boolean newValue)
	{
		// Compares with the effective value, so asking for the default while the flag is unset
		// stores nothing. For example, if the default is true and nothing is stored, passing true
		// leaves the optional field unset.
		boolean oldValue = isAppDeviceCtrlEnabled();
		if (oldValue == newValue)
			return;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		_userinterface.getGeneralGui().setOptEnableApplicationDeviceControl(newValue);
	}
	
	public boolean isMetroNotificationEnabled()
	{
		if (_userinterface != null)
		{
			Boolean value = _userinterface.getGeneralGui().getOptEnableMetroNotification();
			if (value != null)
				return value.booleanValue();
			else
				return _userinterface.getGeneralGui().getDefEnableMetroNotification();
		}
		else 
			return true;
	}
	
	public void setMetroNotificationEnable(boolean newValue)
	{
		boolean oldValue = isMetroNotificationEnabled();
		if (oldValue == newValue)
			return;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		_userinterface.getGeneralGui().setOptEnableMetroNotification(newValue);
	}	
	
	/**
	 * Both an unset value and a value matching none of the three UserInterface constants read as
	 * MODE_SERVER.
	 */
	public int getMode()
	{
		if (_userinterface != null)
		{
			Integer strMode = _userinterface.getOptMode();
			if (strMode == null)
				return MODE_SERVER;
			if (strMode.equals(UserInterface.SERVER_CTRL))
				return MODE_SERVER;
			else if (strMode.equals(UserInterface.CLIENT_CTRL))
				return MODE_CLIENT;
			else if (strMode.equals(UserInterface.MIXED_CTRL))
				return MODE_MIXED;
		}
		return MODE_SERVER;
	}
	
	public boolean setMode(int mode)
	{
		// Because an unset mode already reads as MODE_SERVER, setMode(MODE_SERVER) on a default
		// tree returns false and stores nothing.
		int oldMode = getMode();
		if (oldMode == mode)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		
		switch(mode)
		{
			case MODE_CLIENT:
				_userinterface.setOptMode(UserInterface.CLIENT_CTRL);
				break;
			case MODE_SERVER:
				_userinterface.setOptMode(UserInterface.SERVER_CTRL);
				break;
			case MODE_MIXED:
				_userinterface.setOptMode(UserInterface.MIXED_CTRL);
				break;
		}
		return true;
	}
	
	public boolean getShowAgentGui()
	{		
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			Boolean enable = gui.getOptEnable();
			if (enable != null)
				return enable.booleanValue();
		}
		return true;
	}
	
	public boolean setShowAgentGui(boolean newValue)
	{
		boolean oldValue = getShowAgentGui();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptEnable(newValue);
		return true;
	}
	
	public boolean getShowTestButton()
	{
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			Boolean showButton = gui.getOptShowTestButton();
			if (showButton != null)
				return showButton.booleanValue();
		}
		return true;
	}
	
	/**
	 * Returns null when nothing can be read; otherwise returns the node's getOptTime result, which
	 * may itself be null.
	 */
	public Integer getNotificationDisplayTime()
	{
		if (_userinterface != null)
		{
			NotificationDisplayTime time = _userinterface.getGeneralGui().getGuiNotification().getOptNotificationDisplayTime(); 
			if (time != null) {
				return time.getOptTime();
			}
		}
		return null;
	}

	public void setNotificationDisplayTime(Integer nTime)
	{
		// A null time is ignored rather than clearing a stored value. This setter makes no change
		// check and returns no result.
		if (nTime == null) {
			return;
		}
		
		if (_userinterface == null) {
			_userinterface = generateUserInterface();
		}
		
		GeneralGui gui = _userinterface.getGeneralGui();
		GuiNotification guiNotify = gui.getGuiNotification();
		NotificationDisplayTime time = guiNotify.getOptNotificationDisplayTime(); 	
		// Creates the display-time node if it is missing, then reattaches it in either case.
		if (time == null) {
			time = new NotificationDisplayTime();
		}
		time.setOptTime(nTime);
		guiNotify.setOptNotificationDisplayTime(time);
	}

	public boolean setShowTestButton(boolean newValue)
	{
		boolean oldValue = getShowTestButton();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptShowTestButton(newValue);
		return true;
	}

	public boolean getBackTraceButton()
	{		
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			Boolean showBackTrace = gui.getOptShowBacktraceButton();
			if (showBackTrace != null)
				return showBackTrace.booleanValue();
		}
		return true;
	}
	
	public boolean setBackTraceButton(boolean newValue)
	{
		boolean oldValue = getBackTraceButton();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptShowBacktraceButton(newValue);
		return true;
	}
	
	
	/**
	 * An unset flag counts as hidden (true), the same fallback the other GeneralGui flags here
	 * use.
	 */
	public boolean getHideTrayIcon()
	{		
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			Boolean hide = gui.getOptHideSystemTrayIcon();
			if (hide != null)
				return hide.booleanValue();
		}
		return true;
	}
	
	public boolean setHideTrayIcon(boolean newValue)
	{
		boolean oldValue = getHideTrayIcon();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptHideSystemTrayIcon(newValue);
		return true;
	}
	
	public boolean getAllowAllIpTraffic()
	{		
		Boolean enabled = null;
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			enabled = gui.getOptAllowAllIpTraffic();
		}
		// Hands the possibly null flag to Utility.getBooleanValue with true as the fallback
		// argument.
		return Utility.getBooleanValue(enabled, true);
	}
	
	public boolean setAllowAllIpTraffic(boolean newValue)
	{
		boolean oldValue = getAllowAllIpTraffic();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptAllowAllIpTraffic(newValue);
		return true;
	}
	
	public boolean getClientAskBeforeAllow()
	{
		Boolean enabled = null;
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			enabled = gui.getOptClientAskBeforeAllow();
		}
		return Utility.getBooleanValue(enabled, true);
	}
	
	public boolean setClientAskBeforeAllow(boolean newValue)
	{
		boolean oldValue = getClientAskBeforeAllow();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptClientAskBeforeAllow(newValue);
		return true;
	}
	
	/**
	 * Reads the enable flag on the MasterSwitchButton node, not on GeneralGui; an unset flag reads
	 * as true.
	 */
	public boolean getMasterSwitchButton()
	{
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			MasterSwitchButton master = gui.getMasterSwitchButton();
			Boolean enable = master.getOptEnable();
			if (enable != null)
				return enable.booleanValue();
		}
		return true;
	}
	
	public boolean setMasterSwitchButton(boolean newValue)
	{
		boolean oldValue = getMasterSwitchButton();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		MasterSwitchButton master = gui.getMasterSwitchButton();
		master.setOptEnable(newValue);
		return true;
	}

	/**
	 * Returns the timer directly, with no split between optional and default value; a default tree
	 * yields the 0 set in generateMasterSwitchButton.
	 */
	public int getActiveTime()
	{
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			MasterSwitchButton master = gui.getMasterSwitchButton();
			return master.getActiveTimer();
		}
		return 0;
	}
	
	public boolean setActiveTime(int newValue)
	{
		int oldValue = getActiveTime();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		MasterSwitchButton master = gui.getMasterSwitchButton();
		master.setActiveTimer(newValue);
		return true;
	}
	
	/**
	 * Adopts the other object's tree by reference. Afterwards both wrappers edit the same
	 * UserInterface instance.
	 */
	public void setUserInterface(UserInterfaceObject newUi)
	{
		_userinterface = newUi.getUserInterface();
		if (_userinterface == null)
			_userinterface = generateUserInterface();
	}
	
	public boolean getSoundNotification() {
		if (_userinterface != null){
			GeneralGui gui = _userinterface.getGeneralGui();
			GuiNotification notice = gui.getGuiNotification();
		    Boolean sound = notice.getOptEnableSoundNotification();
			if (sound != null)
				return sound.booleanValue();
		}
		return true;
	}
	
	/**
	 * Returns null only when there is no tree.
	 */
	public SecurityEventNotification getSecurityEventNotification(){
		if (_userinterface != null) {
			GeneralGui gui = _userinterface.getGeneralGui();
			GuiNotification notice = gui.getGuiNotification();
			return notice.getOptSecurityEventNotification();
		}
		return null;
	}
	
	/**
	 * Passes secNotice, including null, straight to the node setter, with no change check.
	 */
	public void setSecurityEventNotification(SecurityEventNotification secNotice){
		if (_userinterface == null){
			_userinterface = generateUserInterface();
		}
			
		GeneralGui gui = _userinterface.getGeneralGui();
		GuiNotification notice = gui.getGuiNotification();
		notice.setOptSecurityEventNotification(secNotice);
	}
	
	/**
	 * Unlike the other boolean setters, compares only with the stored optional flag, not with the
	 * true fallback that getSoundNotification uses. With nothing stored,
	 * setSoundNotification(true) still writes true and returns true.
	 */
	public boolean setSoundNotification(boolean newValue){
		if (_userinterface == null){
			_userinterface = generateUserInterface();
		}
			
		GeneralGui gui = _userinterface.getGeneralGui();
		GuiNotification notice = gui.getGuiNotification();
		Boolean sound = notice.getOptEnableSoundNotification();
		if (sound == null) {
			notice.setOptEnableSoundNotification(newValue);
		} else {
			if (sound.booleanValue() == newValue)
				return false;
			notice.setOptEnableSoundNotification(newValue);
		}
		return true;
	}
	
	/**
	 * When the flag is unset, falls back to the GuiNotification default. With no tree it reports
	 * false rather than true, and the Boolean is auto-unboxed on return.
	 */
	public boolean getFlashIcon(){
		if (_userinterface != null) {
			GeneralGui gui = _userinterface.getGeneralGui();
			GuiNotification notice = gui.getGuiNotification();
			Boolean flash = notice.getOptEnableIconFlashingOnNotification();
			if (flash == null) {
				flash = notice.getDefEnableIconFlashingOnNotification();
			}
			return flash;
		}
		return false;
	}
	
	public boolean setFlashIcon(boolean newValue){
		boolean oldValue = getFlashIcon();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null){
			_userinterface = generateUserInterface();
		}
			
		GeneralGui gui = _userinterface.getGeneralGui();
		GuiNotification notice = gui.getGuiNotification();
		notice.setOptEnableIconFlashingOnNotification(newValue);
		return true;
		
	}
	
	/**
	 * Returns null both when there is no ArbitrationPolicy and when the policy holds no feature
	 * list.
	 */
	public String getArbitrationFeature(){
		if (_userinterface != null) {
			ArbitrationPolicy arbi = _userinterface.getOptArbitrationPolicy();
			if (arbi != null)
				return arbi.getOptServerControlFeatureList();
		}
		return null;
	}
	
	public boolean setArbitrationFeature(String newValue){
		String oldValue = getArbitrationFeature();
		// Null-safe equality: two nulls count as unchanged, while null paired with a string counts
		// as a change. Passing null over a stored list therefore writes null and returns true.
		if (oldValue == null && newValue == null)
			return false;
		if (oldValue != null && newValue != null) {
			if (oldValue.equals(newValue)) {
				return false;
			}
		}
		
		if (_userinterface == null) {
			_userinterface = generateUserInterface();
		}
			
		// The policy node is absent from the default tree, so it is created and attached on the
		// first write.
		ArbitrationPolicy arbi = _userinterface.getOptArbitrationPolicy();
		if (arbi == null) {
			arbi = new ArbitrationPolicy();
			_userinterface.setOptArbitrationPolicy(arbi);
		}
		
		arbi.setOptServerControlFeatureList(newValue);
		return true;
		
	}
	
	/**
	 * Falls back to the MasterSwitchButton default when the field is unset, and to
	 * MasterSwitchButton.ALL_TRAFFIC when there is no tree.
	 */
	public Integer getProtectionType(){
		if (_userinterface != null) {
			GeneralGui gui = _userinterface.getGeneralGui();
			MasterSwitchButton master = gui.getMasterSwitchButton();
			Integer allowType = master.getOptAllowDisableBlocking();
			if (allowType == null) {
				allowType = master.getDefAllowDisableBlocking();
			}
			return allowType;
		}
		return MasterSwitchButton.ALL_TRAFFIC;
	}
	
	public boolean setProtectionType(Integer newValue){
		Integer oldValue = getProtectionType();
		// Uses equals on the current value, so a null newValue never matches and gets written.
		if (oldValue.equals(newValue))
			return false;
		
		if (_userinterface == null){
			_userinterface = generateUserInterface();
		}
			
		GeneralGui gui = _userinterface.getGeneralGui();
		MasterSwitchButton master = gui.getMasterSwitchButton();
		master.setOptAllowDisableBlocking(newValue);
		return true;
	}
	
	/**
	 * An unset attempts count reads as 0.
	 */
	public int getAllowTimes()
	{
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			MasterSwitchButton master = gui.getMasterSwitchButton();
			Integer times = master.getOptAllowedAttempts();
			if (times != null)
				return times.intValue();
		}
		return 0;
	}
	
	public boolean setAllowTimes(int newValue)
	{
		int oldValue = getAllowTimes();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		MasterSwitchButton master = gui.getMasterSwitchButton();
		master.setOptAllowedAttempts(newValue);
		return true;
	}
	
	public boolean getNTPAllowOnlyAdmin()
	{
		if (_userinterface != null)
		{
			GeneralGui gui = _userinterface.getGeneralGui();
			Boolean times = gui.getOptNTPAllowOnlyAdmin();
			if (times != null)
				return times.booleanValue();
		}
		// With no stored flag, builds a throwaway GeneralGui just to read its schema default.
		GeneralGui gui = new GeneralGui();
		return gui.getDefNTPAllowOnlyAdmin();
	}
	
	public boolean setNTPAllowOnlyAdmin(boolean newValue)
	{
		boolean oldValue = getNTPAllowOnlyAdmin();
		if (oldValue == newValue)
			return false;
		
		if (_userinterface == null)
			_userinterface = generateUserInterface();
		GeneralGui gui = _userinterface.getGeneralGui();
		gui.setOptNTPAllowOnlyAdmin(newValue);
		return true;
	}
}
