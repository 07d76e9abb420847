/*
 * Holds the agent profile configuration as a tree of child schema objects and converts it between
 * XML and objects. The constructor fills the inherited children map with one ChildGroup per child
 * slot: six slots with bounds (1,1) and twenty with (0,1). Each typed getter reads the first
 * object of its slot, and each setter stores or removes one through the inherited setChild and
 * removeChild. Objects come in either through SAX, where placeSonObject routes each parsed child
 * to its setter, or through DOM via importFromElement, which also enforces the six required slots.
 * Output goes through exportToElement or doSerialize; both call validate first and then emit the
 * children in the order getChildren returns them.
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
 * Extends AbstractSchema, which supplies children, nameSpace, setChild, removeChild, getChildren
 * and isReadonly. This class only declares the slots, their typed accessors and the XML conversion
 * for the Profile tag.
 */
public class Profile extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	/*default constructor*/
	public Profile(){
		// doSerialize writes this value as the NameSpace attribute of the opening tag, and it is
		// skipped there when blank. exportToElement does not use it.
		nameSpace = "agent";
		/*init the schema map: child type -> (min, max) occurrences*/
		children.put(327684,new ChildGroup( 0 , 1));
		children.put(328141,new ChildGroup( 0 , 1));
		children.put(328095,new ChildGroup( 0 , 1));
		children.put(327685,new ChildGroup( 0 , 1));
		children.put(327754,new ChildGroup( 0 , 1));
		children.put(327686,new ChildGroup( 0 , 1));
		children.put(327687,new ChildGroup( 0 , 1));
		children.put(327688,new ChildGroup( 0 , 1));
		children.put(327689,new ChildGroup( 0 , 1));

		// Both slots in this pair are required: validate throws when either is empty, and
		// importFromElement throws unless each appears exactly once.
		children.put(327693,new ChildGroup( 1 , 1));
		children.put(327694,new ChildGroup( 1 , 1));
		children.put(327695,new ChildGroup( 0 , 1));
		children.put(327702,new ChildGroup( 0 , 1));
		children.put(327703,new ChildGroup( 0 , 1));
		children.put(327704,new ChildGroup( 0 , 1));

		// Only the first slot of this block is required; the other three are optional.
		children.put(327706,new ChildGroup( 1 , 1));
		children.put(327707,new ChildGroup( 0 , 1));
		children.put(327708,new ChildGroup( 0 , 1));
		children.put(327709,new ChildGroup( 0 , 1));

		children.put(328091,new ChildGroup( 0 , 1));
		children.put(327710,new ChildGroup( 0 , 1));
		// The three consecutive (1,1) slots here are read directly, without null checks, by
		// setReadonly, so they must be filled before a Profile is made readonly.
		children.put(327714,new ChildGroup( 1 , 1));
		children.put(327917,new ChildGroup( 1 , 1));
		children.put(327918,new ChildGroup( 1 , 1));
		children.put(328140,new ChildGroup( 0 , 1));
		children.put(327755,new ChildGroup( 0 , 1));
	}/*end default constructor*/

	@Override
	public String getObjectTypeName(){
		// Same literal as the tag name checked by importFromElement and written by exportToElement
		// and doSerialize.
		return "Profile";
	}
	/*child access functions*/
	public SerialNumber getOptSerialNumber(){
		// The (0,1) bound means index 0 is the only expected entry. An empty group gives null,
		// which callers such as setReadonly and validate test before use. Every getter below works
		// the same way on its own key.
		ChildGroup childGroup = children.get(327684);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (SerialNumber)childGroup.get(0);
		else
			return null;
	}

	/**
	 * A null value removes the current child and does nothing if the slot is already empty. A
	 * non-null value is handed to setChild. While isReadonly is true, both paths throw an Error
	 * rather than an Exception, so a catch of Exception does not intercept it. Every setter below
	 * follows these rules.
	 */
	public void setOptSerialNumber(SerialNumber value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			SerialNumber obj = this.getOptSerialNumber();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; importFromElement fills it only from the first GroupInfo element it finds.
	 */
	public GroupInfo getOptGroupInfo(){
		ChildGroup childGroup = children.get(328141);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (GroupInfo)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Passing null drops the group info without affecting validation, since validate never
	 * inspects this slot.
	 */
	public void setOptGroupInfo(GroupInfo value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			GroupInfo obj = this.getOptGroupInfo();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Returns null when no Version was parsed or set; optional.
	 */
	public Version getOptVersion(){
		ChildGroup childGroup = children.get(328095);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (Version)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Same store-or-remove rules as the other optional setters; placeSonObject reaches this method
	 * when a parsed child is a Version.
	 */
	public void setOptVersion(Version value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			Version obj = this.getOptVersion();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; an absent AdminPassword leaves this getter returning null and does not block
	 * export.
	 */
	public AdminPassword getOptAdminPassword(){
		ChildGroup childGroup = children.get(327685);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (AdminPassword)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Clearing with null calls removeChild only when getOptAdminPassword currently returns an
	 * object.
	 */
	public void setOptAdminPassword(AdminPassword value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			AdminPassword obj = this.getOptAdminPassword();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot, registered with bound (0,1) in the constructor.
	 */
	public NAPEnforcer getOptNAPEnforcer(){
		ChildGroup childGroup = children.get(327754);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (NAPEnforcer)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject for NAPEnforcer objects and from importFromElement for the first
	 * NAPEnforcer element.
	 */
	public void setOptNAPEnforcer(NAPEnforcer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			NAPEnforcer obj = this.getOptNAPEnforcer();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional; SilentMode and SilentModeEx occupy separate slots and can both be present.
	 */
	public SilentMode getOptSilentMode(){
		ChildGroup childGroup = children.get(327686);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (SilentMode)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Setting SilentMode does not touch the SilentModeEx slot.
	 */
	public void setOptSilentMode(SilentMode value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			SilentMode obj = this.getOptSilentMode();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Reads its own key, distinct from the one used by getOptSilentMode.
	 */
	public SilentModeEx getOptSilentModeEx(){
		ChildGroup childGroup = children.get(327687);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (SilentModeEx)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Store-or-remove for the SilentModeEx slot only.
	 */
	public void setOptSilentModeEx(SilentModeEx value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			SilentModeEx obj = this.getOptSilentModeEx();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public Log getOptLog(){
		ChildGroup childGroup = children.get(327688);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (Log)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject when a parsed child is a Log.
	 */
	public void setOptLog(Log value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			Log obj = this.getOptLog();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public EmailNotification getOptEmailNotification(){
		ChildGroup childGroup = children.get(327689);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (EmailNotification)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Clearing is a no-op when no EmailNotification is stored.
	 */
	public void setOptEmailNotification(EmailNotification value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			EmailNotification obj = this.getOptEmailNotification();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Required slot, yet the getter still returns null when empty; validate turns that null into a
	 * ValidationException.
	 */
	public MasterSwitchButton getMasterSwitchButton(){
		ChildGroup childGroup = children.get(327693);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (MasterSwitchButton)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Passing null removes this required child, after which validate, exportToElement and
	 * doSerialize throw until a new one is set.
	 */
	public void setMasterSwitchButton(MasterSwitchButton value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			MasterSwitchButton obj = this.getMasterSwitchButton();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Required slot; null here makes validate fail with the AttackingSelfTestButton message.
	 */
	public AttackingSelfTestButton getAttackingSelfTestButton(){
		ChildGroup childGroup = children.get(327694);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (AttackingSelfTestButton)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Removing this required child makes setReadonly fail, because that method calls setReadonly
	 * on the result without a null check.
	 */
	public void setAttackingSelfTestButton(AttackingSelfTestButton value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			AttackingSelfTestButton obj = this.getAttackingSelfTestButton();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot, read in the order the constructor registered it.
	 */
	public AntiVirusCheck getOptAntiVirusCheck(){
		ChildGroup childGroup = children.get(327695);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (AntiVirusCheck)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject for AntiVirusCheck objects.
	 */
	public void setOptAntiVirusCheck(AntiVirusCheck value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			AntiVirusCheck obj = this.getOptAntiVirusCheck();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public PrestartingProtection getOptPrestartingProtection(){
		ChildGroup childGroup = children.get(327702);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (PrestartingProtection)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Clearing with null is a no-op when the slot is empty.
	 */
	public void setOptPrestartingProtection(PrestartingProtection value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			PrestartingProtection obj = this.getOptPrestartingProtection();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public SmcServiceProtection getOptSmcServiceProtection(){
		ChildGroup childGroup = children.get(327703);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (SmcServiceProtection)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject for SmcServiceProtection objects.
	 */
	public void setOptSmcServiceProtection(SmcServiceProtection value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			SmcServiceProtection obj = this.getOptSmcServiceProtection();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public Arbitration getOptArbitration(){
		ChildGroup childGroup = children.get(327704);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (Arbitration)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Store-or-remove for the Arbitration slot.
	 */
	public void setOptArbitration(Arbitration value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			Arbitration obj = this.getOptArbitration();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Required slot; validate checks it third, after the two button slots.
	 */
	public DefaultLocation getDefaultLocation(){
		ChildGroup childGroup = children.get(327706);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (DefaultLocation)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Passing null removes the required DefaultLocation, and setReadonly then throws
	 * NullPointerException when it reaches this slot.
	 */
	public void setDefaultLocation(DefaultLocation value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			DefaultLocation obj = this.getDefaultLocation();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public EnableAutoLocationSwitching getOptEnableAutoLocationSwitching(){
		ChildGroup childGroup = children.get(327707);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (EnableAutoLocationSwitching)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject and from importFromElement for the first matching element.
	 */
	public void setOptEnableAutoLocationSwitching(EnableAutoLocationSwitching value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			EnableAutoLocationSwitching obj = this.getOptEnableAutoLocationSwitching();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public LocationChangeNotification getOptLocationChangeNotification(){
		ChildGroup childGroup = children.get(327708);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (LocationChangeNotification)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Clearing is a no-op when the slot is empty.
	 */
	public void setOptLocationChangeNotification(LocationChangeNotification value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			LocationChangeNotification obj = this.getOptLocationChangeNotification();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public RememberLastLocation getOptRememberLastLocation(){
		ChildGroup childGroup = children.get(327709);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (RememberLastLocation)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Store-or-remove for the RememberLastLocation slot.
	 */
	public void setOptRememberLastLocation(RememberLastLocation value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			RememberLastLocation obj = this.getOptRememberLastLocation();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public UserInformationCollector getOptUserInformationCollector(){
		ChildGroup childGroup = children.get(328091);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (UserInformationCollector)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject for UserInformationCollector objects.
	 */
	public void setOptUserInformationCollector(UserInformationCollector value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			UserInformationCollector obj = this.getOptUserInformationCollector();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public UserInterface getOptUserInterface(){
		ChildGroup childGroup = children.get(327710);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (UserInterface)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Clearing is a no-op when no UserInterface is stored.
	 */
	public void setOptUserInterface(UserInterface value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			UserInterface obj = this.getOptUserInterface();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Required slot; validate checks it fourth.
	 */
	public Locations getLocations(){
		ChildGroup childGroup = children.get(327714);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (Locations)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Removing Locations makes validate and both export methods throw until a replacement is set.
	 */
	public void setLocations(Locations value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			Locations obj = this.getLocations();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Required slot; validate checks it fifth.
	 */
	public GlobalGroups getGlobalGroups(){
		ChildGroup childGroup = children.get(327917);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (GlobalGroups)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Same rules as the other setters; setReadonly relies on this slot being filled.
	 */
	public void setGlobalGroups(GlobalGroups value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			GlobalGroups obj = this.getGlobalGroups();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Required slot; validate checks it last.
	 */
	public License getLicense(){
		ChildGroup childGroup = children.get(327918);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (License)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Removing License makes validate fail with the License message.
	 */
	public void setLicense(License value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			License obj = this.getLicense();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public LUContentPolicy getOptLUContentPolicy(){
		ChildGroup childGroup = children.get(328140);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (LUContentPolicy)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Reached from placeSonObject for LUContentPolicy objects.
	 */
	public void setOptLUContentPolicy(LUContentPolicy value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			LUContentPolicy obj = this.getOptLUContentPolicy();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Optional slot; null when absent.
	 */
	public DHCPandGatewayEnforcer getOptDHCPandGatewayEnforcer(){
		ChildGroup childGroup = children.get(327755);
		/*return the first element*/
		if (childGroup.size() > 0)
			return (DHCPandGatewayEnforcer)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Store-or-remove for the DHCPandGatewayEnforcer slot, the last one registered in the
	 * constructor.
	 */
	public void setOptDHCPandGatewayEnforcer(DHCPandGatewayEnforcer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			/*delete node*/
			DHCPandGatewayEnforcer obj = this.getOptDHCPandGatewayEnforcer();
			if(obj == null){
				return;
			}
			this.removeChild(obj);
			return;
		}
		/*This function will be finished in parent*/
		setChild(value);
	}

	/**
	 * Fixed type key of Profile itself; it differs from every child key registered in the
	 * constructor.
	 */
	@Override
	public int getObjectType(){
		return 327683;
	}

	/*validate function*/
	@Override
	public void validate()
	throws ValidationException{
		/*validate the children*/
		if(getMasterSwitchButton()==null){
			// Only the presence of the six required children is checked, in a fixed order, and the
			// first missing one throws; optional slots and the children's own contents are not
			// examined here. For example, if both DefaultLocation and License are missing, the
			// message names DefaultLocation. exportToElement and doSerialize call this before any
			// output.
			throw new ValidationException("Profile/MasterSwitchButton: attribute is required!");
		}
		if(getAttackingSelfTestButton()==null){
			throw new ValidationException("Profile/AttackingSelfTestButton: attribute is required!");
		}
		if(getDefaultLocation()==null){
			throw new ValidationException("Profile/DefaultLocation: attribute is required!");
		}
		if(getLocations()==null){
			throw new ValidationException("Profile/Locations: attribute is required!");
		}
		if(getGlobalGroups()==null){
			throw new ValidationException("Profile/GlobalGroups: attribute is required!");
		}
		if(getLicense()==null){
			throw new ValidationException("Profile/License: attribute is required!");
		}

	}

	/*places a parsed child object into the matching slot*/
	@Override
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException{
		// Tries one instanceof test per child type and stops at the first that matches. An object
		// of any other type, or null, matches nothing, and the method returns without storing
		// anything. No count is checked here; required slots are enforced only later by validate.
		if(sonObject instanceof SerialNumber){
			try{
				/*set child*/
				setOptSerialNumber((SerialNumber)sonObject);
				return;
			}catch(Exception e){
				// Any Exception from the setter is wrapped so the SAX caller sees a SAXException.
				// The readonly Error is not an Exception and propagates unwrapped.
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GroupInfo){
			try{
				/*set child*/
				setOptGroupInfo((GroupInfo)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof Version){
			try{
				/*set child*/
				setOptVersion((Version)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AdminPassword){
			try{
				/*set child*/
				setOptAdminPassword((AdminPassword)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof NAPEnforcer){
			try{
				/*set child*/
				setOptNAPEnforcer((NAPEnforcer)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SilentMode){
			try{
				/*set child*/
				setOptSilentMode((SilentMode)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SilentModeEx){
			try{
				/*set child*/
				setOptSilentModeEx((SilentModeEx)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof Log){
			try{
				/*set child*/
				setOptLog((Log)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof EmailNotification){
			try{
				/*set child*/
				setOptEmailNotification((EmailNotification)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		// Required children are placed exactly like optional ones; a document missing this child
		// still parses here and fails only at validate or export.
		if(sonObject instanceof MasterSwitchButton){
			try{
				/*set child*/
				setMasterSwitchButton((MasterSwitchButton)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AttackingSelfTestButton){
			try{
				/*set child*/
				setAttackingSelfTestButton((AttackingSelfTestButton)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AntiVirusCheck){
			try{
				/*set child*/
				setOptAntiVirusCheck((AntiVirusCheck)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof PrestartingProtection){
			try{
				/*set child*/
				setOptPrestartingProtection((PrestartingProtection)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SmcServiceProtection){
			try{
				/*set child*/
				setOptSmcServiceProtection((SmcServiceProtection)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof Arbitration){
			try{
				/*set child*/
				setOptArbitration((Arbitration)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof DefaultLocation){
			try{
				/*set child*/
				setDefaultLocation((DefaultLocation)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof EnableAutoLocationSwitching){
			try{
				/*set child*/
				setOptEnableAutoLocationSwitching((EnableAutoLocationSwitching)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LocationChangeNotification){
			try{
				/*set child*/
				setOptLocationChangeNotification((LocationChangeNotification)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof RememberLastLocation){
			try{
				/*set child*/
				setOptRememberLastLocation((RememberLastLocation)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof UserInformationCollector){
			try{
				/*set child*/
				setOptUserInformationCollector((UserInformationCollector)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof UserInterface){
			try{
				/*set child*/
				setOptUserInterface((UserInterface)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof Locations){
			try{
				/*set child*/
				setLocations((Locations)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalGroups){
			try{
				/*set child*/
				setGlobalGroups((GlobalGroups)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof License){
			try{
				/*set child*/
				setLicense((License)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LUContentPolicy){
			try{
				/*set child*/
				setOptLUContentPolicy((LUContentPolicy)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof DHCPandGatewayEnforcer){
			try{
				/*set child*/
				setOptDHCPandGatewayEnforcer((DHCPandGatewayEnforcer)sonObject);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	/*Just for string value*/
	@Override
	public void putTextContent(String tContent)
	throws SAXException{
	}
	/*init by attributes*/
	@Override
	public void initByAttributes(Attributes attris)
	throws SAXException{
	}

	/*marks this object and all present children as readonly*/
	@Override
	public void setReadonly(){
		// Marks this object first, then each slot in constructor order. Empty optional slots are
		// skipped, but the six required getters are dereferenced directly, so every required child
		// must be present, as after a successful importFromElement, or a NullPointerException ends
		// the walk partway.
		super.setReadonly();
		if(getOptSerialNumber() != null){
			getOptSerialNumber().setReadonly();
		}
		if(getOptGroupInfo() != null){
			getOptGroupInfo().setReadonly();
		}
		if(getOptVersion() != null){
			getOptVersion().setReadonly();
		}
		if(getOptAdminPassword() != null){
			getOptAdminPassword().setReadonly();
		}
		if(getOptNAPEnforcer() != null){
			getOptNAPEnforcer().setReadonly();
		}
		if(getOptSilentMode() != null){
			getOptSilentMode().setReadonly();
		}
		if(getOptSilentModeEx() != null){
			getOptSilentModeEx().setReadonly();
		}
		if(getOptLog() != null){
			getOptLog().setReadonly();
		}
		if(getOptEmailNotification() != null){
			getOptEmailNotification().setReadonly();
		}
		// No null check on either button slot: an empty one throws NullPointerException after the
		// earlier children have already been marked.
		getMasterSwitchButton().setReadonly();
		getAttackingSelfTestButton().setReadonly();
		if(getOptAntiVirusCheck() != null){
			getOptAntiVirusCheck().setReadonly();
		}
		if(getOptPrestartingProtection() != null){
			getOptPrestartingProtection().setReadonly();
		}
		if(getOptSmcServiceProtection() != null){
			getOptSmcServiceProtection().setReadonly();
		}
		if(getOptArbitration() != null){
			getOptArbitration().setReadonly();
		}
		// Dereferenced directly like the other required slots.
		getDefaultLocation().setReadonly();
		if(getOptEnableAutoLocationSwitching() != null){
			getOptEnableAutoLocationSwitching().setReadonly();
		}
		if(getOptLocationChangeNotification() != null){
			getOptLocationChangeNotification().setReadonly();
		}
		if(getOptRememberLastLocation() != null){
			getOptRememberLastLocation().setReadonly();
		}
		if(getOptUserInformationCollector() != null){
			getOptUserInformationCollector().setReadonly();
		}
		if(getOptUserInterface() != null){
			getOptUserInterface().setReadonly();
		}
		// The three remaining required slots are dereferenced back to back; any empty one stops
		// the walk before the last two optional slots are marked.
		getLocations().setReadonly();
		getGlobalGroups().setReadonly();
		getLicense().setReadonly();
		if(getOptLUContentPolicy() != null){
			getOptLUContentPolicy().setReadonly();
		}
		if(getOptDHCPandGatewayEnforcer() != null){
			getOptDHCPandGatewayEnforcer().setReadonly();
		}
	}

	/**
	 * Reads the size of each required slot in the same order validate uses; the message names the
	 * slot whose check fails. Each key was registered in the constructor, so children.get returns
	 * a group for it.
	 */
	@Override
	public void checkIntegrity()
	throws SAXException{
		/*check the children*/
		int sonSize;
		sonSize = children.get(327693).size();
		if(sonSize < 0){
			throw new SAXException("Profile: can't import element == MasterSwitchButton!");
		}
		sonSize = children.get(327694).size();
		if(sonSize < 0){
			throw new SAXException("Profile: can't import element == AttackingSelfTestButton!");
		}
		sonSize = children.get(327706).size();
		if(sonSize < 0){
			throw new SAXException("Profile: can't import element == DefaultLocation!");
		}
		sonSize = children.get(327714).size();
		if(sonSize < 0){
			throw new SAXException("Profile: can't import element == Locations!");
		}
		sonSize = children.get(327917).size();
		if(sonSize < 0){
			throw new SAXException("Profile: can't import element == GlobalGroups!");
		}
		sonSize = children.get(327918).size();
		if(sonSize < 0){
			throw new SAXException("Profile: can't import element == License!");
		}
	}

	/*import function*/
	@Override
	public void importFromElement(Element element)
	throws ValidationException{
		// Rebuilds children from a DOM element in a fixed order. Each optional child is created
		// fresh, filled by its own importFromElement and stored through its setter, so a readonly
		// Profile throws an Error here. Each required child must match exactly one element.
		AbstractSchema tmpObj = null;
		// getNodeName returns the qualified name, so an element written as agent:Profile fails
		// this exact match.
		if(!"Profile".equals(element.getNodeName())){
			throw new ValidationException("Profile: can't import element("+element.getNodeName()+")!");
		}

		// Only v.get(0) is imported; with two SerialNumber elements the second is ignored without
		// error. The same applies to every optional child below.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SerialNumber");
		if(v.size() > 0){
			tmpObj = new SerialNumber();
			tmpObj.importFromElement(v.get(0));
			this.setOptSerialNumber((SerialNumber)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "GroupInfo");
		if(v.size() > 0){
			tmpObj = new GroupInfo();
			tmpObj.importFromElement(v.get(0));
			this.setOptGroupInfo((GroupInfo)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "Version");
		if(v.size() > 0){
			tmpObj = new Version();
			tmpObj.importFromElement(v.get(0));
			this.setOptVersion((Version)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "AdminPassword");
		if(v.size() > 0){
			tmpObj = new AdminPassword();
			tmpObj.importFromElement(v.get(0));
			this.setOptAdminPassword((AdminPassword)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "NAPEnforcer");
		if(v.size() > 0){
			tmpObj = new NAPEnforcer();
			tmpObj.importFromElement(v.get(0));
			this.setOptNAPEnforcer((NAPEnforcer)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "SilentMode");
		if(v.size() > 0){
			tmpObj = new SilentMode();
			tmpObj.importFromElement(v.get(0));
			this.setOptSilentMode((SilentMode)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "SilentModeEx");
		if(v.size() > 0){
			tmpObj = new SilentModeEx();
			tmpObj.importFromElement(v.get(0));
			this.setOptSilentModeEx((SilentModeEx)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "Log");
		if(v.size() > 0){
			tmpObj = new Log();
			tmpObj.importFromElement(v.get(0));
			this.setOptLog((Log)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "EmailNotification");
		if(v.size() > 0){
			tmpObj = new EmailNotification();
			tmpObj.importFromElement(v.get(0));
			this.setOptEmailNotification((EmailNotification)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "MasterSwitchButton");
		// Uses size() == 1 rather than > 0, so zero or two MasterSwitchButton elements both throw.
		// Optional children set earlier stay on this object, because nothing is undone when it
		// throws.
		if(v.size() == 1){
			tmpObj = new MasterSwitchButton();
			tmpObj.importFromElement(v.get(0));
			this.setMasterSwitchButton((MasterSwitchButton)tmpObj);
		}
		else{
			throw new ValidationException("Profile/MasterSwitchButton: element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "AttackingSelfTestButton");
		// Same exactly-one rule; if this throws, MasterSwitchButton and the first nine optional
		// slots are already set.
		if(v.size() == 1){
			tmpObj = new AttackingSelfTestButton();
			tmpObj.importFromElement(v.get(0));
			this.setAttackingSelfTestButton((AttackingSelfTestButton)tmpObj);
		}
		else{
			throw new ValidationException("Profile/AttackingSelfTestButton: element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "AntiVirusCheck");
		if(v.size() > 0){
			tmpObj = new AntiVirusCheck();
			tmpObj.importFromElement(v.get(0));
			this.setOptAntiVirusCheck((AntiVirusCheck)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "PrestartingProtection");
		if(v.size() > 0){
			tmpObj = new PrestartingProtection();
			tmpObj.importFromElement(v.get(0));
			this.setOptPrestartingProtection((PrestartingProtection)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "SmcServiceProtection");
		if(v.size() > 0){
			tmpObj = new SmcServiceProtection();
			tmpObj.importFromElement(v.get(0));
			this.setOptSmcServiceProtection((SmcServiceProtection)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "Arbitration");
		if(v.size() > 0){
			tmpObj = new Arbitration();
			tmpObj.importFromElement(v.get(0));
			this.setOptArbitration((Arbitration)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "DefaultLocation");
		// Reached only after both buttons passed. A missing DefaultLocation leaves those and the
		// four optional slots just read in place on the object.
		if(v.size() == 1){
			tmpObj = new DefaultLocation();
			tmpObj.importFromElement(v.get(0));
			this.setDefaultLocation((DefaultLocation)tmpObj);
		}
		else{
			throw new ValidationException("Profile/DefaultLocation: element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "EnableAutoLocationSwitching");
		if(v.size() > 0){
			tmpObj = new EnableAutoLocationSwitching();
			tmpObj.importFromElement(v.get(0));
			this.setOptEnableAutoLocationSwitching((EnableAutoLocationSwitching)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "LocationChangeNotification");
		if(v.size() > 0){
			tmpObj = new LocationChangeNotification();
			tmpObj.importFromElement(v.get(0));
			this.setOptLocationChangeNotification((LocationChangeNotification)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "RememberLastLocation");
		if(v.size() > 0){
			tmpObj = new RememberLastLocation();
			tmpObj.importFromElement(v.get(0));
			this.setOptRememberLastLocation((RememberLastLocation)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "UserInformationCollector");
		if(v.size() > 0){
			tmpObj = new UserInformationCollector();
			tmpObj.importFromElement(v.get(0));
			this.setOptUserInformationCollector((UserInformationCollector)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "UserInterface");
		if(v.size() > 0){
			tmpObj = new UserInterface();
			tmpObj.importFromElement(v.get(0));
			this.setOptUserInterface((UserInterface)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "Locations");
		// From here three required slots follow in order; the first that does not appear exactly
		// once throws and stops the import.
		if(v.size() == 1){
			tmpObj = new Locations();
			tmpObj.importFromElement(v.get(0));
			this.setLocations((Locations)tmpObj);
		}
		else{
			throw new ValidationException("Profile/Locations: element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "GlobalGroups");
		if(v.size() == 1){
			tmpObj = new GlobalGroups();
			tmpObj.importFromElement(v.get(0));
			this.setGlobalGroups((GlobalGroups)tmpObj);
		}
		else{
			throw new ValidationException("Profile/GlobalGroups: element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "License");
		// Example: with one Locations, one GlobalGroups and no License, the first two are stored
		// and this branch throws the License message.
		if(v.size() == 1){
			tmpObj = new License();
			tmpObj.importFromElement(v.get(0));
			this.setLicense((License)tmpObj);
		}
		else{
			throw new ValidationException("Profile/License: element is require!");
		}
		// The last two optional slots are read only after every required check has passed, so they
		// are never set on a failed import.
		v = XMLHelper.getChildElementByName(element, "LUContentPolicy");
		if(v.size() > 0){
			tmpObj = new LUContentPolicy();
			tmpObj.importFromElement(v.get(0));
			this.setOptLUContentPolicy((LUContentPolicy)tmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "DHCPandGatewayEnforcer");
		if(v.size() > 0){
			tmpObj = new DHCPandGatewayEnforcer();
			tmpObj.importFromElement(v.get(0));
			this.setOptDHCPandGatewayEnforcer((DHCPandGatewayEnforcer)tmpObj);
		}
	}

	/*exportToElement*/
	@Override
	public Element exportToElement(Document doc)
	throws ValidationException{
		/*validate*/
		validate();
		// validate runs first, so a Profile missing any required child produces no element. The
		// new element has no NameSpace attribute, unlike the output of doSerialize.
		Element element;
		element = doc.createElement("Profile");

		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++){
			// Each entry of getChildren must implement Transportable, or the cast throws
			// ClassCastException and no element is returned. Children are appended in vector
			// order, each built by its own exportToElement.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same tree as exportToElement straight to the stream as UTF-8 text. validate runs
	 * before the first byte is written, so a failed check leaves the stream untouched.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException{
		StringBuffer strAttrs;
		try{
			validate();
			// The opening tag is built with a trailing space and then trimmed. With nameSpace
			// "agent" the bytes are <Profile NameSpace="agent", and with a null or blank nameSpace
			// just <Profile.
			strAttrs = new StringBuffer("<Profile ");
			if((nameSpace != null) && (nameSpace.trim().length() > 0))
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			/*write attributes*/
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' was written, which decides between a self-closing tag and a
			// separate closing tag.
			boolean  closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				/*write char*/
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++){
					Transportable t = (Transportable)v.get(i);
					// Each child writes its own complete markup to the same stream, in getChildren
					// order.
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With an empty children vector the whole output is <Profile NameSpace="agent"/>.
			// Otherwise the output is the opening tag, '>', the children's markup and then
			// </Profile>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</Profile>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException's message text is carried into the ValidationException. A
			// ValidationException from validate is not caught here and passes out unchanged.
			throw new ValidationException(e.getMessage());
		}
	}

}
