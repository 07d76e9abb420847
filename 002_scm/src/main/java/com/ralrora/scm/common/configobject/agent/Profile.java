/*
 * Models one Profile configuration object in the "agent" namespace. It holds 27 single-valued
 * child slots, each kept in the inherited children map under an integer key and reached through a
 * typed getter and setter. Children arrive three ways: importFromElement reads a DOM element,
 * placeSonObject receives child objects that are already built, and callers use the setters
 * directly. All three paths go through the same setters, which refuse changes once setReadonly has
 * run. Six slots are required: importFromElement enforces them on input, and validate checks them
 * before exportToElement or doSerialize write the object out as a DOM element or as UTF-8 XML
 * bytes.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Covers the raw ArrayList and Vector values that importFromElement, exportToElement and
 * doSerialize cast element by element.
 */
@SuppressWarnings("unchecked")
public class Profile extends AbstractSchema{
	private static final long serialVersionUID = 1L;

	/**
	 * Registers every slot before any accessor can run. The getters call size() on the looked-up
	 * group without a null check, so a key left out here would make its getter throw
	 * NullPointerException. The nameSpace set here is what doSerialize writes as the NameSpace
	 * attribute.
	 */
	public Profile(){
		nameSpace = "agent";
		// Each (0,1) slot is one of the 21 optional children, and each is read through a getOpt
		// accessor.
		children.put(new Integer(327684),new ChildGroup(0,1));
		children.put(new Integer(328194),new ChildGroup(0,1));
		children.put(new Integer(328144),new ChildGroup(0,1));
		children.put(new Integer(327685),new ChildGroup(0,1));
		children.put(new Integer(327686),new ChildGroup(0,1));
		children.put(new Integer(327756),new ChildGroup(0,1));
		children.put(new Integer(327687),new ChildGroup(0,1));
		children.put(new Integer(327688),new ChildGroup(0,1));
		children.put(new Integer(327689),new ChildGroup(0,1));
		children.put(new Integer(327690),new ChildGroup(0,1));
		// The six groups built with (1,1) are the same six that validate, checkIntegrity and
		// importFromElement treat as required.
		children.put(new Integer(327694),new ChildGroup(1,1));
		children.put(new Integer(327695),new ChildGroup(1,1));
		children.put(new Integer(327696),new ChildGroup(0,1));
		children.put(new Integer(327703),new ChildGroup(0,1));
		children.put(new Integer(327704),new ChildGroup(0,1));
		children.put(new Integer(327705),new ChildGroup(0,1));
		children.put(new Integer(327707),new ChildGroup(1,1));
		children.put(new Integer(327708),new ChildGroup(0,1));
		children.put(new Integer(327709),new ChildGroup(0,1));
		children.put(new Integer(327710),new ChildGroup(0,1));
		children.put(new Integer(328140),new ChildGroup(0,1));
		children.put(new Integer(327711),new ChildGroup(0,1));
		children.put(new Integer(327715),new ChildGroup(1,1));
		children.put(new Integer(327947),new ChildGroup(1,1));
		children.put(new Integer(327948),new ChildGroup(1,1));
		children.put(new Integer(328192),new ChildGroup(0,1));
		children.put(new Integer(327757),new ChildGroup(0,1));
	}
	
	/**
	 * importFromElement, exportToElement and doSerialize hard-code the string "Profile" instead of
	 * calling this method, so a rename must change all four places together.
	 */
	public String getObjectTypeName(){
		return "Profile";
	}
	
	/**
	 * Reads only index 0 of the slot's group and returns null when the group is empty. Every
	 * getter below follows this pattern with its own key and cast.
	 */
	public SerialNumber getOptSerialNumber(){
		ChildGroup childGroup = children.get(new Integer(327684));
		if(childGroup.size() > 0){
			return (SerialNumber)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * The readonly check throws an Error, not an Exception, so callers that catch Exception do not
	 * stop it. A null value removes whatever the slot holds; null on an empty slot does nothing.
	 * Any other value is handed to setChild.
	 */
	public void setOptSerialNumber(SerialNumber value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			// The current child is fetched first because removeChild takes the object itself, not
			// the slot key.
			SerialNumber obj = getOptSerialNumber();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public GroupInfo getOptGroupInfo(){
		ChildGroup childGroup = children.get(new Integer(328194));
		if(childGroup.size() > 0){
			return (GroupInfo)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptGroupInfo(GroupInfo value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			GroupInfo obj = getOptGroupInfo();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public Version getOptVersion(){
		ChildGroup childGroup = children.get(new Integer(328144));
		if(childGroup.size() > 0){
			return (Version)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptVersion(Version value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			Version obj = getOptVersion();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public AdminPassword getOptAdminPassword(){
		ChildGroup childGroup = children.get(new Integer(327685));
		if(childGroup.size() > 0){
			return (AdminPassword)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptAdminPassword(AdminPassword value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			AdminPassword obj = getOptAdminPassword();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * Lives in its own slot, separate from AdminPassword, so a profile can carry neither, either
	 * one, or both.
	 */
	public AdminPasswordPBKDF2 getOptAdminPasswordPBKDF2(){
		ChildGroup childGroup = children.get(new Integer(327686));
		if(childGroup.size() > 0){
			return (AdminPasswordPBKDF2)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptAdminPasswordPBKDF2(AdminPasswordPBKDF2 value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			AdminPasswordPBKDF2 obj = getOptAdminPasswordPBKDF2();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public NAPEnforcer getOptNAPEnforcer(){
		ChildGroup childGroup = children.get(new Integer(327756));
		if(childGroup.size() > 0){
			return (NAPEnforcer)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Follows the same null-clears rule as the other optional setters; no other slot is touched
	 * when this one changes.
	 */
	public void setOptNAPEnforcer(NAPEnforcer value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			NAPEnforcer obj = getOptNAPEnforcer();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public SilentMode getOptSilentMode(){
		ChildGroup childGroup = children.get(new Integer(327687));
		if(childGroup.size() > 0){
			return (SilentMode)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptSilentMode(SilentMode value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			SilentMode obj = getOptSilentMode();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public SilentModeEx getOptSilentModeEx(){
		ChildGroup childGroup = children.get(new Integer(327688));
		if(childGroup.size() > 0){
			return (SilentModeEx)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptSilentModeEx(SilentModeEx value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			SilentModeEx obj = getOptSilentModeEx();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public Log getOptLog(){
		ChildGroup childGroup = children.get(new Integer(327689));
		if(childGroup.size() > 0){
			return (Log)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptLog(Log value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			Log obj = getOptLog();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public EmailNotification getOptEmailNotification(){
		ChildGroup childGroup = children.get(new Integer(327690));
		if(childGroup.size() > 0){
			return (EmailNotification)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptEmailNotification(EmailNotification value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			EmailNotification obj = getOptEmailNotification();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * This slot is required, yet the getter still returns null for a freshly constructed Profile
	 * until import or a setter fills it. validate turns that null into an error.
	 */
	public MasterSwitchButton getMasterSwitchButton(){
		ChildGroup childGroup = children.get(new Integer(327694));
		if(childGroup.size() > 0){
			return (MasterSwitchButton)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * A null argument is accepted and empties a required slot. Nothing fails at that moment, but
	 * the next validate, exportToElement or doSerialize throws ValidationException.
	 */
	public void setMasterSwitchButton(MasterSwitchButton value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			MasterSwitchButton obj = getMasterSwitchButton();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public AttackingSelfTestButton getAttackingSelfTestButton(){
		ChildGroup childGroup = children.get(new Integer(327695));
		if(childGroup.size() > 0){
			return (AttackingSelfTestButton)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setAttackingSelfTestButton(AttackingSelfTestButton value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			AttackingSelfTestButton obj = getAttackingSelfTestButton();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public AntiVirusCheck getOptAntiVirusCheck(){
		ChildGroup childGroup = children.get(new Integer(327696));
		if(childGroup.size() > 0){
			return (AntiVirusCheck)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptAntiVirusCheck(AntiVirusCheck value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			AntiVirusCheck obj = getOptAntiVirusCheck();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public PrestartingProtection getOptPrestartingProtection(){
		ChildGroup childGroup = children.get(new Integer(327703));
		if(childGroup.size() > 0){
			return (PrestartingProtection)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptPrestartingProtection(PrestartingProtection value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			PrestartingProtection obj = getOptPrestartingProtection();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public SmcServiceProtection getOptSmcServiceProtection(){
		ChildGroup childGroup = children.get(new Integer(327704));
		if(childGroup.size() > 0){
			return (SmcServiceProtection)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptSmcServiceProtection(SmcServiceProtection value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			SmcServiceProtection obj = getOptSmcServiceProtection();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public Arbitration getOptArbitration(){
		ChildGroup childGroup = children.get(new Integer(327705));
		if(childGroup.size() > 0){
			return (Arbitration)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptArbitration(Arbitration value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			Arbitration obj = getOptArbitration();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * Required slot, checked third by validate and by checkIntegrity.
	 */
	public DefaultLocation getDefaultLocation(){
		ChildGroup childGroup = children.get(new Integer(327707));
		if(childGroup.size() > 0){
			return (DefaultLocation)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setDefaultLocation(DefaultLocation value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			DefaultLocation obj = getDefaultLocation();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public EnableAutoLocationSwitching getOptEnableAutoLocationSwitching(){
		ChildGroup childGroup = children.get(new Integer(327708));
		if(childGroup.size() > 0){
			return (EnableAutoLocationSwitching)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptEnableAutoLocationSwitching(EnableAutoLocationSwitching value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			EnableAutoLocationSwitching obj = getOptEnableAutoLocationSwitching();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public LocationChangeNotification getOptLocationChangeNotification(){
		ChildGroup childGroup = children.get(new Integer(327709));
		if(childGroup.size() > 0){
			return (LocationChangeNotification)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptLocationChangeNotification(LocationChangeNotification value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			LocationChangeNotification obj = getOptLocationChangeNotification();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public RememberLastLocation getOptRememberLastLocation(){
		ChildGroup childGroup = children.get(new Integer(327710));
		if(childGroup.size() > 0){
			return (RememberLastLocation)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptRememberLastLocation(RememberLastLocation value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			RememberLastLocation obj = getOptRememberLastLocation();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public UserInformationCollector getOptUserInformationCollector(){
		ChildGroup childGroup = children.get(new Integer(328140));
		if(childGroup.size() > 0){
			return (UserInformationCollector)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptUserInformationCollector(UserInformationCollector value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			UserInformationCollector obj = getOptUserInformationCollector();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public UserInterface getOptUserInterface(){
		ChildGroup childGroup = children.get(new Integer(327711));
		if(childGroup.size() > 0){
			return (UserInterface)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptUserInterface(UserInterface value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			UserInterface obj = getOptUserInterface();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * Required slot; importFromElement rejects an input unless it has exactly one Locations
	 * element.
	 */
	public Locations getLocations(){
		ChildGroup childGroup = children.get(new Integer(327715));
		if(childGroup.size() > 0){
			return (Locations)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setLocations(Locations value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			Locations obj = getLocations();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * Required slot; importFromElement fills it from exactly one GlobalGroups element.
	 */
	public GlobalGroups getGlobalGroups(){
		ChildGroup childGroup = children.get(new Integer(327947));
		if(childGroup.size() > 0){
			return (GlobalGroups)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setGlobalGroups(GlobalGroups value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			GlobalGroups obj = getGlobalGroups();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * Required slot, and the last one that validate checks.
	 */
	public License getLicense(){
		ChildGroup childGroup = (ChildGroup)children.get(new Integer(327948));
		if(childGroup.size() > 0){
			return (License)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setLicense(License value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			License obj = getLicense();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public LUContentPolicy getOptLUContentPolicy(){
		ChildGroup childGroup = children.get(new Integer(328192));
		if(childGroup.size() > 0){
			return (LUContentPolicy)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	public void setOptLUContentPolicy(LUContentPolicy value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			LUContentPolicy obj = getOptLUContentPolicy();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	/**
	 * Last of the 21 optional slots; setReadonly and importFromElement also handle it last.
	 */
	public DHCPandGatewayEnforcer getOptDHCPandGatewayEnforcer(){
		ChildGroup childGroup = children.get(new Integer(327757));
		if(childGroup.size() > 0){
			return (DHCPandGatewayEnforcer)childGroup.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Last optional setter; placeSonObject and importFromElement both reach this slot only through
	 * this method.
	 */
	public void setOptDHCPandGatewayEnforcer(DHCPandGatewayEnforcer value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			DHCPandGatewayEnforcer obj = getOptDHCPandGatewayEnforcer();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}
	
	public int getObjectType(){
		return 327683;
	}
		
	/**
	 * Checks the six required slots in a fixed order and stops at the first one that is empty. For
	 * example, if both MasterSwitchButton and License are missing, the message names only
	 * MasterSwitchButton. The method tests presence only; it does not call validate on the
	 * children.
	 */
	public void validate() throws ValidationException {
		if(getMasterSwitchButton() == null) throw new ValidationException("Profile/MasterSwitchButton: attribute is required!");	
		if(getAttackingSelfTestButton() == null) throw new ValidationException("Profile/AttackingSelfTestButton: attribute is required!");	
		if(getDefaultLocation() == null) throw new ValidationException("Profile/DefaultLocation: attribute is required!");	
		if(getLocations() == null) throw new ValidationException("Profile/Locations: attribute is required!");	
		if(getGlobalGroups() == null) throw new ValidationException("Profile/GlobalGroups: attribute is required!");	
		if(getLicense() == null) throw new ValidationException("Profile/License: attribute is required!");	
	}
	
	/**
	 * Dispatches on the runtime type, testing in order, and the first instanceof match wins. An
	 * object that matches no branch falls through and is dropped without error. Both catch blocks
	 * wrap the same way. The readonly Error thrown by a setter is neither a RuntimeException nor
	 * an Exception, so it escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Each branch forwards to the matching setter, so a later object of the same type goes
		// through setChild again for that slot.
		if(sonObject instanceof SerialNumber){
			try{
				setOptSerialNumber((SerialNumber)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof GroupInfo){
			try{
				setOptGroupInfo((GroupInfo)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof Version){
			try{
				setOptVersion((Version)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof AdminPassword){
			try{
				setOptAdminPassword((AdminPassword)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof AdminPasswordPBKDF2){
			try{
				setOptAdminPasswordPBKDF2((AdminPasswordPBKDF2)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof NAPEnforcer){
			try{
				setOptNAPEnforcer((NAPEnforcer)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof SilentMode){
			try{
				setOptSilentMode((SilentMode)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof SilentModeEx){
			try{
				setOptSilentModeEx((SilentModeEx)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof Log){
			try{
				setOptLog((Log)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof EmailNotification){
			try{
				setOptEmailNotification((EmailNotification)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof MasterSwitchButton){
			try{
				setMasterSwitchButton((MasterSwitchButton)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof AttackingSelfTestButton){
			try{
				setAttackingSelfTestButton((AttackingSelfTestButton)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof AntiVirusCheck){
			try{
				setOptAntiVirusCheck((AntiVirusCheck)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof PrestartingProtection){
			try{
				setOptPrestartingProtection((PrestartingProtection)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof SmcServiceProtection){
			try{
				setOptSmcServiceProtection((SmcServiceProtection)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof Arbitration){
			try{
				setOptArbitration((Arbitration)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof DefaultLocation){
			try{
				setDefaultLocation((DefaultLocation)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof EnableAutoLocationSwitching){
			try{
				setOptEnableAutoLocationSwitching((EnableAutoLocationSwitching)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof LocationChangeNotification){
			try{
				setOptLocationChangeNotification((LocationChangeNotification)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof RememberLastLocation){
			try{
				setOptRememberLastLocation((RememberLastLocation)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof UserInformationCollector){
			try{
				setOptUserInformationCollector((UserInformationCollector)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof UserInterface){
			try{
				setOptUserInterface((UserInterface)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof Locations){
			try{
				setLocations((Locations)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof GlobalGroups){
			try{
				setGlobalGroups((GlobalGroups)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof License){
			try{
				setLicense((License)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof LUContentPolicy){
			try{
				setOptLUContentPolicy((LUContentPolicy)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof DHCPandGatewayEnforcer){
			try{
				setOptDHCPandGatewayEnforcer((DHCPandGatewayEnforcer)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Profile carries no text content, so any text passed in is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Attributes are ignored, including a NameSpace attribute that doSerialize itself writes.
	 * nameSpace therefore stays at the value set in the constructor.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	
	/**
	 * Marks this object first, then each child that is present. Absent slots are skipped, so a
	 * child added later by another route is not covered. Each getter runs twice per line, which is
	 * harmless because getters only read.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptSerialNumber() != null) getOptSerialNumber().setReadonly();
		if(getOptGroupInfo() != null) getOptGroupInfo().setReadonly();
		if(getOptVersion() != null) getOptVersion().setReadonly();
		if(getOptAdminPassword() != null) getOptAdminPassword().setReadonly();
		if(getOptAdminPasswordPBKDF2() != null) getOptAdminPasswordPBKDF2().setReadonly();
		if(getOptNAPEnforcer() != null) getOptNAPEnforcer().setReadonly();
		if(getOptSilentMode() != null) getOptSilentMode().setReadonly();
		if(getOptSilentModeEx() != null) getOptSilentModeEx().setReadonly();
		if(getOptLog() != null) getOptLog().setReadonly();
		if(getOptEmailNotification() != null) getOptEmailNotification().setReadonly();
		if(getMasterSwitchButton() != null) getMasterSwitchButton().setReadonly();
		if(getAttackingSelfTestButton() != null) getAttackingSelfTestButton().setReadonly();
		if(getOptAntiVirusCheck() != null) getOptAntiVirusCheck().setReadonly();
		if(getOptPrestartingProtection() != null) getOptPrestartingProtection().setReadonly();
		if(getOptSmcServiceProtection() != null) getOptSmcServiceProtection().setReadonly();
		if(getOptArbitration() != null) getOptArbitration().setReadonly();
		if(getDefaultLocation() != null) getDefaultLocation().setReadonly();
		if(getOptEnableAutoLocationSwitching() != null) getOptEnableAutoLocationSwitching().setReadonly();
		if(getOptLocationChangeNotification() != null) getOptLocationChangeNotification().setReadonly();
		if(getOptRememberLastLocation() != null) getOptRememberLastLocation().setReadonly();
		if(getOptUserInformationCollector() != null) getOptUserInformationCollector().setReadonly();
		if(getOptUserInterface() != null) getOptUserInterface().setReadonly();
		if(getLocations() != null) getLocations().setReadonly();
		if(getGlobalGroups() != null) getGlobalGroups().setReadonly();
		if(getLicense() != null) getLicense().setReadonly();
		if(getOptLUContentPolicy() != null) getOptLUContentPolicy().setReadonly();
		if(getOptDHCPandGatewayEnforcer() != null) getOptDHCPandGatewayEnforcer().setReadonly();
	}

	/**
	 * Calls size() on each required slot's group only to see whether it throws. Any Throwable, for
	 * example NullPointerException when a key is missing from children, becomes a SAXException
	 * naming the element. A group that is present but empty passes here; emptiness is caught by
	 * validate.
	 */
	public void checkIntegrity() throws SAXException {
		try{
			children.get(new Integer(327694)).size();
		}catch(Throwable t){
			throw new SAXException("Profile: can't import element == MasterSwitchButton!");
		}

		try{
			children.get(new Integer(327695)).size();
		}catch(Throwable t){
			throw new SAXException("Profile: can't import element == AttackingSelfTestButton!");
		}

		try{
			children.get(new Integer(327707)).size();
		}catch(Throwable t){
			throw new SAXException("Profile: can't import element == DefaultLocation!");
		}

		try{
			children.get(new Integer(327715)).size();
		}catch(Throwable t){
			throw new SAXException("Profile: can't import element == Locations!");
		}

		try{
			children.get(new Integer(327947)).size();
		}catch(Throwable t){
			throw new SAXException("Profile: can't import element == GlobalGroups!");
		}

		try{
			children.get(new Integer(327948)).size();
		}catch(Throwable t){
			throw new SAXException("Profile: can't import element == License!");
		}

	}
	
	/**
	 * The node name must equal "Profile" exactly, case included, so "profile" is rejected. Slots
	 * are filled in constructor order, and each child is built new, filled from its own element,
	 * then stored through its setter. There is no rollback: if a later required check throws, the
	 * slots set before it keep their new values.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"Profile".equals(element.getNodeName()))
			throw new ValidationException("Profile: can't import element("+element.getNodeName()+")!");
		
		// For an optional child, zero matches leave the slot as it was, so importing into an
		// already filled Profile keeps the old value. With two or more matches, only the first is
		// imported and the rest are ignored.
		ArrayList elements = XMLHelper.getChildElementByName(element, "SerialNumber");
		if(elements.size() > 0){
			SerialNumber serialNumberObj = new SerialNumber();
			// A failure inside the child's own import propagates as its ValidationException before
			// this slot is changed.
			serialNumberObj.importFromElement((Element)elements.get(0));
			setOptSerialNumber(serialNumberObj);
		}

		elements = XMLHelper.getChildElementByName(element, "GroupInfo");
		if(elements.size() > 0){
			GroupInfo groupInfoObj = new GroupInfo();
			groupInfoObj.importFromElement((Element)elements.get(0));
			setOptGroupInfo(groupInfoObj);
		}

		elements = XMLHelper.getChildElementByName(element, "Version");
		if(elements.size() > 0){
			Version versionObj = new Version();
			versionObj.importFromElement((Element)elements.get(0));
			setOptVersion(versionObj);
		}

		elements = XMLHelper.getChildElementByName(element, "AdminPassword");
		if(elements.size() > 0){
			AdminPassword adminPasswordObj = new AdminPassword();
			adminPasswordObj.importFromElement((Element)elements.get(0));
			setOptAdminPassword(adminPasswordObj);
		}

		elements = XMLHelper.getChildElementByName(element, "AdminPasswordPBKDF2");
		if(elements.size() > 0){
			AdminPasswordPBKDF2 adminPasswordPBKDF2Obj = new AdminPasswordPBKDF2();
			adminPasswordPBKDF2Obj.importFromElement((Element)elements.get(0));
			setOptAdminPasswordPBKDF2(adminPasswordPBKDF2Obj);
		}

		elements = XMLHelper.getChildElementByName(element, "NAPEnforcer");
		if(elements.size() > 0){
			NAPEnforcer nAPEnforcerObj = new NAPEnforcer();
			nAPEnforcerObj.importFromElement((Element)elements.get(0));
			setOptNAPEnforcer(nAPEnforcerObj);
		}

		elements = XMLHelper.getChildElementByName(element, "SilentMode");
		if(elements.size() > 0){
			SilentMode silentModeObj = new SilentMode();
			silentModeObj.importFromElement((Element)elements.get(0));
			setOptSilentMode(silentModeObj);
		}

		elements = XMLHelper.getChildElementByName(element, "SilentModeEx");
		if(elements.size() > 0){
			SilentModeEx silentModeExObj = new SilentModeEx();
			silentModeExObj.importFromElement((Element)elements.get(0));
			setOptSilentModeEx(silentModeExObj);
		}

		elements = XMLHelper.getChildElementByName(element, "Log");
		if(elements.size() > 0){
			Log logObj = new Log();
			logObj.importFromElement((Element)elements.get(0));
			setOptLog(logObj);
		}

		elements = XMLHelper.getChildElementByName(element, "EmailNotification");
		if(elements.size() > 0){
			EmailNotification emailNotificationObj = new EmailNotification();
			emailNotificationObj.importFromElement((Element)elements.get(0));
			setOptEmailNotification(emailNotificationObj);
		}

		// A required child needs exactly one match. Zero or two matches both throw, unlike
		// optional children, where extra matches are skipped. By this point the ten optional
		// children above may already be stored.
		elements = XMLHelper.getChildElementByName(element, "MasterSwitchButton");
		if(elements.size() != 1){
			throw new ValidationException("Profile/MasterSwitchButton: element is require!");
		}
		MasterSwitchButton masterSwitchButtonObj = new MasterSwitchButton();
		masterSwitchButtonObj.importFromElement((Element)elements.get(0));
		setMasterSwitchButton(masterSwitchButtonObj);
		// Same exactly-one rule as MasterSwitchButton.
		elements = XMLHelper.getChildElementByName(element, "AttackingSelfTestButton");
		if(elements.size() != 1){
			throw new ValidationException("Profile/AttackingSelfTestButton: element is require!");
		}
		AttackingSelfTestButton attackingSelfTestButtonObj = new AttackingSelfTestButton();
		attackingSelfTestButtonObj.importFromElement((Element)elements.get(0));
		setAttackingSelfTestButton(attackingSelfTestButtonObj);
		elements = XMLHelper.getChildElementByName(element, "AntiVirusCheck");
		if(elements.size() > 0){
			AntiVirusCheck antiVirusCheckObj = new AntiVirusCheck();
			antiVirusCheckObj.importFromElement((Element)elements.get(0));
			setOptAntiVirusCheck(antiVirusCheckObj);
		}

		elements = XMLHelper.getChildElementByName(element, "PrestartingProtection");
		if(elements.size() > 0){
			PrestartingProtection prestartingProtectionObj = new PrestartingProtection();
			prestartingProtectionObj.importFromElement((Element)elements.get(0));
			setOptPrestartingProtection(prestartingProtectionObj);
		}

		elements = XMLHelper.getChildElementByName(element, "SmcServiceProtection");
		if(elements.size() > 0){
			SmcServiceProtection smcServiceProtectionObj = new SmcServiceProtection();
			smcServiceProtectionObj.importFromElement((Element)elements.get(0));
			setOptSmcServiceProtection(smcServiceProtectionObj);
		}

		elements = XMLHelper.getChildElementByName(element, "Arbitration");
		if(elements.size() > 0){
			Arbitration arbitrationObj = new Arbitration();
			arbitrationObj.importFromElement((Element)elements.get(0));
			setOptArbitration(arbitrationObj);
		}

		// Required. EnableAutoLocationSwitching, LocationChangeNotification and
		// RememberLastLocation below are optional even though they sit next to it.
		elements = XMLHelper.getChildElementByName(element, "DefaultLocation");
		if(elements.size() != 1){
			throw new ValidationException("Profile/DefaultLocation: element is require!");
		}
		DefaultLocation defaultLocationObj = new DefaultLocation();
		defaultLocationObj.importFromElement((Element)elements.get(0));
		setDefaultLocation(defaultLocationObj);
		elements = XMLHelper.getChildElementByName(element, "EnableAutoLocationSwitching");
		if(elements.size() > 0){
			EnableAutoLocationSwitching enableAutoLocationSwitchingObj = new EnableAutoLocationSwitching();
			enableAutoLocationSwitchingObj.importFromElement((Element)elements.get(0));
			setOptEnableAutoLocationSwitching(enableAutoLocationSwitchingObj);
		}

		elements = XMLHelper.getChildElementByName(element, "LocationChangeNotification");
		if(elements.size() > 0){
			LocationChangeNotification locationChangeNotificationObj = new LocationChangeNotification();
			locationChangeNotificationObj.importFromElement((Element)elements.get(0));
			setOptLocationChangeNotification(locationChangeNotificationObj);
		}

		elements = XMLHelper.getChildElementByName(element, "RememberLastLocation");
		if(elements.size() > 0){
			RememberLastLocation rememberLastLocationObj = new RememberLastLocation();
			rememberLastLocationObj.importFromElement((Element)elements.get(0));
			setOptRememberLastLocation(rememberLastLocationObj);
		}

		elements = XMLHelper.getChildElementByName(element, "UserInformationCollector");
		if(elements.size() > 0){
			UserInformationCollector userInformationCollectorObj = new UserInformationCollector();
			userInformationCollectorObj.importFromElement((Element)elements.get(0));
			setOptUserInformationCollector(userInformationCollectorObj);
		}

		elements = XMLHelper.getChildElementByName(element, "UserInterface");
		if(elements.size() > 0){
			UserInterface userInterfaceObj = new UserInterface();
			userInterfaceObj.importFromElement((Element)elements.get(0));
			setOptUserInterface(userInterfaceObj);
		}

		// Required. For example, an input with two Locations elements throws here after
		// UserInterface and the earlier slots were already set.
		elements = XMLHelper.getChildElementByName(element, "Locations");
		if(elements.size() != 1){
			throw new ValidationException("Profile/Locations: element is require!");
		}
		Locations locationsObj = new Locations();
		locationsObj.importFromElement((Element)elements.get(0));
		setLocations(locationsObj);
		// Required, exactly one GlobalGroups element.
		elements = XMLHelper.getChildElementByName(element, "GlobalGroups");
		if(elements.size() != 1){
			throw new ValidationException("Profile/GlobalGroups: element is require!");
		}
		GlobalGroups globalGroupsObj = new GlobalGroups();
		globalGroupsObj.importFromElement((Element)elements.get(0));
		setGlobalGroups(globalGroupsObj);
		// Last required check. Past it only LUContentPolicy and DHCPandGatewayEnforcer remain, and
		// both are optional.
		elements = XMLHelper.getChildElementByName(element, "License");
		if(elements.size() != 1){
			throw new ValidationException("Profile/License: element is require!");
		}
		License licenseObj = new License();
		licenseObj.importFromElement((Element)elements.get(0));
		setLicense(licenseObj);
		// Optional. Two LUContentPolicy elements import the first and ignore the second.
		elements = XMLHelper.getChildElementByName(element, "LUContentPolicy");
		if(elements.size() > 0){
			LUContentPolicy lUContentPolicyObj = new LUContentPolicy();
			lUContentPolicyObj.importFromElement((Element)elements.get(0));
			setOptLUContentPolicy(lUContentPolicyObj);
		}

		// Final optional slot. Nothing after it checks the six required slots again, because each
		// was already enforced above.
		elements = XMLHelper.getChildElementByName(element, "DHCPandGatewayEnforcer");
		if(elements.size() > 0){
			DHCPandGatewayEnforcer dHCPandGatewayEnforcerObj = new DHCPandGatewayEnforcer();
			dHCPandGatewayEnforcerObj.importFromElement((Element)elements.get(0));
			setOptDHCPandGatewayEnforcer(dHCPandGatewayEnforcerObj);
		}

	}
	
	/**
	 * Runs validate first, so a missing required child throws before any DOM node is created. Each
	 * entry of getChildren is exported in list order and appended. Every entry must implement
	 * Transportable or the cast throws ClassCastException. Unlike doSerialize, no NameSpace
	 * attribute is written here.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("Profile");
		Vector childList = getChildren();
		for(int i=0;i<childList.size();i++){
			Transportable t = (Transportable)childList.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes this object as XML bytes straight to the stream. If validate fails, nothing is
	 * written. If a later write fails, the bytes already written stay in the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<Profile ");
			// The attribute is added only for a non-blank nameSpace, and the value is written
			// exactly as stored.
			if(nameSpace != null &&nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// trim removes the trailing space of the start tag. With nameSpace "agent" this writes
			// <Profile NameSpace="agent">, and with a blank nameSpace just <Profile.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' was written, which decides how the tag ends below.
			boolean closed = false;
			
			Vector childList = getChildren();
			int cNum = childList.size();
			// Each child writes its own XML directly after the '>'. Children appear in getChildren
			// order, with no separator between them.
			if(cNum > 0){
				os_for_xml_generating.write((byte)'>');
				closed = true;
				for(int i=0;i<childList.size();i++){
					Transportable t = (Transportable)childList.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}	
			// With no children, the tag self-closes, for example <Profile NameSpace="agent"/>.
			// With children, it ends with </Profile>.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Profile>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the IOException message is carried over; the original exception is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
		
}
