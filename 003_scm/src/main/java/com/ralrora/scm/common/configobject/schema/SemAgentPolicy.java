/*
 * Holds one agent policy configuration node: a few string attributes plus up to eighteen
 * single-slot child objects, each kept in a ChildGroup keyed by an integer type code. It can be
 * filled three ways: by a SAX parse (initByAttributes, then placeSonObject per child, then
 * checkIntegrity), from a DOM Element (importFromElement), or through the setters. It writes back
 * out either as a DOM Element (exportToElement) or as UTF-8 XML bytes (doSerialize). Every setter
 * refuses to run once setReadonly has frozen the object, and both export paths call validate
 * first, so Id, Name, Log, AutoLocation and Communication must be present before output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * Each typed child getter reads slot 0 of the ChildGroup stored under its key in the inherited
 * children map. So a group never holds more than one relevant entry as far as this class is
 * concerned.
 */
public class SemAgentPolicy extends TopLevelObject implements NamedObject {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Required attribute: validate, initByAttributes and importFromElement all reject a null Id.
	 */
	private String id;
	private String name;
	/**
	 * Optional attributes: description and refId stay null when the attribute is absent, and then
	 * are not written on export.
	 */
	private String description;
	private String refId;
	/**
	 * Boxed so that "absent" (null) can be told apart from an explicit 0. getDefObjAttributes
	 * supplies 0 as the default.
	 */
	private Long objAttributes;
	

	/**
	 * Equivalent to SemAgentPolicy(true), so the inherited init() runs before the child groups are
	 * registered.
	 */
	public SemAgentPolicy() {
		this(true);
	}
	
	/**
	 * needInit=false skips init() but still sets the namespace and registers every child group.
	 * This means the getters below never find a missing map key, whichever constructor was used.
	 */
	public SemAgentPolicy(boolean needInit) {
		// This value is written as the NameSpace attribute by doSerialize whenever it is
		// non-blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
				
		// child groups keyed by object type, with min/max occurrence counts
		children.put(219,new ChildGroup(0,1));
		// Only keys 193, 220 and 261 have a minimum of 1. The getters show these are Log,
		// AutoLocation and Communication, the same three that validate and checkIntegrity require.
		children.put(193,new ChildGroup(1,1));
		children.put(218,new ChildGroup(0,1));
		children.put(220,new ChildGroup(1,1));
		children.put(251,new ChildGroup(0,1));
		children.put(252,new ChildGroup(0,1));
		children.put(254,new ChildGroup(0,1));
		children.put(189,new ChildGroup(0,1));
		children.put(206,new ChildGroup(0,1));
		children.put(261,new ChildGroup(1,1));
		children.put(262,new ChildGroup(0,1));
		children.put(264,new ChildGroup(0,1));
		children.put(271,new ChildGroup(0,1));
		children.put(257,new ChildGroup(0,1));
		children.put(258,new ChildGroup(0,1));
		children.put(253,new ChildGroup(0,1));
		children.put(720,new ChildGroup(0,1));
		children.put(732,new ChildGroup(0,1));
							
	}

	/**
	 * This string is the element name that importFromElement insists on and that both export paths
	 * emit.
	 */
	@Override
	public String getObjectTypeName() {
		return "SemAgentPolicy";
	}

		
	

@Override
public String getId(){
	return id;
}

/**
 * Like every attribute setter here, it throws an Error (not an exception) when read-only.
 * Otherwise it marks the object dirty before assigning, even when the new value equals the old
 * one.
 */
@Override
public void setId(String value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}else{
		setDirty();
	}

	this.id = value;
}

@Override
public String getName(){
	return name;
}

@Override
public void setName(String value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}else{
		setDirty();
	}

	this.name = value;
}

@Override
public String getOptDescription(){
	return description;
}

/**
 * Same read-only and dirty rules as setId. A null value clears the description, so it is left out
 * of later exports.
 */
public void setOptDescription(String value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}else{
		setDirty();
	}

	this.description = value;
}

@Override
public String getOptRefId(){
	return refId;
}

public void setOptRefId(String value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}else{
		setDirty();
	}

	this.refId = value;
}

/**
 * Returns the fixed default 0 regardless of the stored field. Callers wanting the effective value
 * must fall back to this when getOptObjAttributes returns null.
 */
public Long getDefObjAttributes(){
	return new Long(0);
}
/**
 * Null means the ObjAttributes attribute was never set or parsed. It is not coerced to the default
 * here.
 */
public Long getOptObjAttributes(){
	return objAttributes;
}

public void setOptObjAttributes(Long value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}else{
		setDirty();
	}

	this.objAttributes = value;
}

/**
 * Returns null when group 219 is empty. The cast assumes only LuContentSelection objects are ever
 * placed in that group.
 */
public LuContentSelection getOptLuContentSelection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(219)));
	// The size check avoids an index failure on an empty group. Later entries, if any, are never
	// looked at.
	if (childGroup.size() > 0){
		return (LuContentSelection) childGroup.get(0);
	}
	return null;
}

/**
 * Child setters share one rule set: an Error when read-only, null means "remove the current child
 * if there is one", and a non-null value goes to setChild. Unlike the attribute setters, they do
 * not call setDirty themselves.
 */
public void setOptLuContentSelection(LuContentSelection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	// Passing null when no child exists is a no-op, because the getter returns null and nothing is
	// removed.
	if (value == null){
		LuContentSelection obj = getOptLuContentSelection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

/**
 * A required child: it may still return null until a Log has been set, and validate,
 * checkIntegrity and setReadonly each depend on it being present.
 */
public Log getLog(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(193)));
	if (childGroup.size() > 0){
		return (Log) childGroup.get(0);
	}
	return null;
}

/**
 * Clearing the Log with null is allowed here, but the object then fails validate and can no longer
 * be exported.
 */
public void setLog(Log value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		Log obj = getLog();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public IDS getOptIDS(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(218)));
	if (childGroup.size() > 0){
		return (IDS) childGroup.get(0);
	}
	return null;
}

public void setOptIDS(IDS value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		IDS obj = getOptIDS();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

/**
 * A required child like Log. A null return makes validate throw and makes setReadonly fail on
 * dereference.
 */
public AutoLocation getAutoLocation(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(220)));
	if (childGroup.size() > 0){
		return (AutoLocation) childGroup.get(0);
	}
	return null;
}

public void setAutoLocation(AutoLocation value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		AutoLocation obj = getAutoLocation();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public PrestartingProtection getOptPrestartingProtection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(251)));
	if (childGroup.size() > 0){
		return (PrestartingProtection) childGroup.get(0);
	}
	return null;
}

public void setOptPrestartingProtection(PrestartingProtection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		PrestartingProtection obj = getOptPrestartingProtection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public AgentServiceProtection getOptAgentServiceProtection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(252)));
	if (childGroup.size() > 0){
		return (AgentServiceProtection) childGroup.get(0);
	}
	return null;
}

public void setOptAgentServiceProtection(AgentServiceProtection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		AgentServiceProtection obj = getOptAgentServiceProtection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public AppAuthenticationProtection getOptAppAuthenticationProtection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(254)));
	if (childGroup.size() > 0){
		return (AppAuthenticationProtection) childGroup.get(0);
	}
	return null;
}

public void setOptAppAuthenticationProtection(AppAuthenticationProtection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		AppAuthenticationProtection obj = getOptAppAuthenticationProtection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public EnforcerClient getOptEnforcerClient(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(189)));
	if (childGroup.size() > 0){
		return (EnforcerClient) childGroup.get(0);
	}
	return null;
}

public void setOptEnforcerClient(EnforcerClient value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		EnforcerClient obj = getOptEnforcerClient();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public PasswordProtection getOptPasswordProtection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(206)));
	if (childGroup.size() > 0){
		return (PasswordProtection) childGroup.get(0);
	}
	return null;
}

public void setOptPasswordProtection(PasswordProtection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		PasswordProtection obj = getOptPasswordProtection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

/**
 * Third required child, kept under key 261 with minimum count 1.
 */
public Communication getCommunication(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(261)));
	if (childGroup.size() > 0){
		return (Communication) childGroup.get(0);
	}
	return null;
}

public void setCommunication(Communication value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		Communication obj = getCommunication();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public ExternalCommunication getOptExternalCommunication(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(262)));
	if (childGroup.size() > 0){
		return (ExternalCommunication) childGroup.get(0);
	}
	return null;
}

public void setOptExternalCommunication(ExternalCommunication value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		ExternalCommunication obj = getOptExternalCommunication();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public ComputerLockdownProtection getOptComputerLockdownProtection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(264)));
	if (childGroup.size() > 0){
		return (ComputerLockdownProtection) childGroup.get(0);
	}
	return null;
}

public void setOptComputerLockdownProtection(ComputerLockdownProtection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		ComputerLockdownProtection obj = getOptComputerLockdownProtection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public BufferOverrunProtection getOptBufferOverrunProtection(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(271)));
	if (childGroup.size() > 0){
		return (BufferOverrunProtection) childGroup.get(0);
	}
	return null;
}

public void setOptBufferOverrunProtection(BufferOverrunProtection value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		BufferOverrunProtection obj = getOptBufferOverrunProtection();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public PluginConfigArray getOptPluginConfigArray(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(257)));
	if (childGroup.size() > 0){
		return (PluginConfigArray) childGroup.get(0);
	}
	return null;
}

public void setOptPluginConfigArray(PluginConfigArray value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		PluginConfigArray obj = getOptPluginConfigArray();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public RebootOptions getOptRebootOptions(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(258)));
	if (childGroup.size() > 0){
		return (RebootOptions) childGroup.get(0);
	}
	return null;
}

public void setOptRebootOptions(RebootOptions value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		RebootOptions obj = getOptRebootOptions();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public ServerCertificate getOptServerCertificate(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(253)));
	if (childGroup.size() > 0){
		return (ServerCertificate) childGroup.get(0);
	}
	return null;
}

public void setOptServerCertificate(ServerCertificate value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		ServerCertificate obj = getOptServerCertificate();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public TamperProtectionPolicy getOptTamperProtectionPolicy(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(720)));
	if (childGroup.size() > 0){
		return (TamperProtectionPolicy) childGroup.get(0);
	}
	return null;
}

public void setOptTamperProtectionPolicy(TamperProtectionPolicy value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		TamperProtectionPolicy obj = getOptTamperProtectionPolicy();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}

public OptimizationSettings getOptOptimizationSettings(){
	ChildGroup childGroup = (ChildGroup) (children.get(new Integer(732)));
	if (childGroup.size() > 0){
		return (OptimizationSettings) childGroup.get(0);
	}
	return null;
}

public void setOptOptimizationSettings(OptimizationSettings value) {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null){
		OptimizationSettings obj = getOptOptimizationSettings();
		if (obj != null) {
			(this).removeChild(obj);
		}
	}else{
			(this).setChild(value);
	}
}


	/**
	 * A fixed type code for this class. It is distinct from the child-group keys registered in the
	 * constructor.
	 */
	@Override
	public int getObjectType() {
		return 188;
	}

	/**
	 * Checks attributes first, then the three required children, and stops at the first one
	 * missing. For example, with Id set but Name and Log null, only the Name message is raised.
	 */
	@Override
	public void validate() throws ValidationException {
		if (id == null){
			throw new ValidationException("SemAgentPolicy/Id: attribute is required!");
		}
		if (name == null){
			throw new ValidationException("SemAgentPolicy/Name: attribute is required!");
		}
		// Checked through the getter, so a Log that was removed with setLog(null) counts as
		// missing.
		if (getLog() == null){
			throw new ValidationException("SemAgentPolicy/Log: attribute is required!");
		}
		if (getAutoLocation() == null){
			throw new ValidationException("SemAgentPolicy/AutoLocation: attribute is required!");
		}
		if (getCommunication() == null){
			throw new ValidationException("SemAgentPolicy/Communication: attribute is required!");
		}
	}

	/**
	 * Called by the SAX parse for each finished child object. It dispatches on runtime type, and
	 * the first matching instanceof branch wins.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Obsolete items are appended to a list rather than stored in a child group, so several
		// can accumulate.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		
		// The setter's read-only Error is not an Exception, so it passes this catch unwrapped.
		// Other failures reach the parser as a SAXException.
		if(sonObject instanceof LuContentSelection){
			try {
				setOptLuContentSelection( (LuContentSelection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		// A second Log element in the same parse replaces the first via setChild rather than
		// failing here. Whether that is allowed is left to the ChildGroup limits.
		if(sonObject instanceof Log){
			try {
				setLog( (Log) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof IDS){
			try {
				setOptIDS( (IDS) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof AutoLocation){
			try {
				setAutoLocation( (AutoLocation) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof PrestartingProtection){
			try {
				setOptPrestartingProtection( (PrestartingProtection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof AgentServiceProtection){
			try {
				setOptAgentServiceProtection( (AgentServiceProtection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof AppAuthenticationProtection){
			try {
				setOptAppAuthenticationProtection( (AppAuthenticationProtection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof EnforcerClient){
			try {
				setOptEnforcerClient( (EnforcerClient) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof PasswordProtection){
			try {
				setOptPasswordProtection( (PasswordProtection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof Communication){
			try {
				setCommunication( (Communication) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof ExternalCommunication){
			try {
				setOptExternalCommunication( (ExternalCommunication) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof ComputerLockdownProtection){
			try {
				setOptComputerLockdownProtection( (ComputerLockdownProtection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof BufferOverrunProtection){
			try {
				setOptBufferOverrunProtection( (BufferOverrunProtection) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof PluginConfigArray){
			try {
				setOptPluginConfigArray( (PluginConfigArray) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof RebootOptions){
			try {
				setOptRebootOptions( (RebootOptions) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof ServerCertificate){
			try {
				setOptServerCertificate( (ServerCertificate) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof TamperProtectionPolicy){
			try {
				setOptTamperProtectionPolicy( (TamperProtectionPolicy) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof OptimizationSettings){
			try {
				setOptOptimizationSettings( (OptimizationSettings) sonObject);
				this.setClean(false);
				return;
			} catch(Exception e){
				throw new SAXException(e);
			}
		}
		
		// Any child type not listed above is dropped without error and without marking the object
		// unclean.
		return;
	}

	/**
	 * This element carries no text content, so character data between its child elements is
	 * discarded.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException{
		
		return;
	} 
	
	/**
	 * The SAX counterpart of the attribute half of importFromElement. It writes fields directly,
	 * skipping the read-only check and setDirty that the setters perform.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException{
	    try{
	        
		// The Id is read and stored before Name is checked, so a missing Name leaves the new Id
		// already assigned when the exception is thrown.
		String value = attris.getValue("Id");
		if (value == null){
			throw new ValidationException("SemAgentPolicy/Id: attribute is required!");
		}else{
			this.id = value;
		}
		
		value = attris.getValue("Name");
		if (value == null){
			throw new ValidationException("SemAgentPolicy/Name: attribute is required!");
		}else{
			this.name = value;
		}
		
		value = attris.getValue("Description");
		if (value != null){
			this.description = value;
		}
		
		value = attris.getValue("RefId");
		if (value != null){
			this.refId = value;
		}
		
		// Parsed with the Long constructor. For example "42" gives 42, while "4x2" throws
		// NumberFormatException, which is re-raised as a ValidationException naming the bad value.
		value = attris.getValue("ObjAttributes");
		if (value != null) {
			try {
				this.objAttributes = new Long(value);
			}catch(Exception e){
				throw new ValidationException("SemAgentPolicy/ObjAttributes: invalid attribute value:"
						+ value + "! " + e.getMessage());				
			}
		}
       
        // Runs only after all known attributes pass. The full attribute set is handed to the
        // inherited reader, which may read further attributes.
        readElement(attris);      
       
    }catch(Exception e){
        // Every failure, including the ValidationExceptions above, reaches the SAX handler as a
        // SAXException.
        throw new SAXException(e);
    }   
}

	/**
	 * Freezes this object and then each child present, so setters on any of them throw afterwards.
	 * Required children are dereferenced without a null check, so Log, AutoLocation and
	 * Communication must be set before calling this.
	 */
	@Override
	public void setReadonly() {
	    // Called first so this object is already read-only while its children are frozen.
	    super.setReadonly();

	    
	    if (getOptLuContentSelection() != null) {
	    	getOptLuContentSelection().setReadonly();
	    }
	    
	    
	    // A missing Log makes this line throw NullPointerException, after this object and
	    // LuContentSelection/IDS may already be frozen.
	    getLog().setReadonly();
	   
	    
	    if (getOptIDS() != null) {
	    	getOptIDS().setReadonly();
	    }
	    
	    
	    getAutoLocation().setReadonly();
	   
	    
	    if (getOptPrestartingProtection() != null) {
	    	getOptPrestartingProtection().setReadonly();
	    }
	    
	    
	    if (getOptAgentServiceProtection() != null) {
	    	getOptAgentServiceProtection().setReadonly();
	    }
	    
	    
	    if (getOptAppAuthenticationProtection() != null) {
	    	getOptAppAuthenticationProtection().setReadonly();
	    }
	    
	    
	    if (getOptEnforcerClient() != null) {
	    	getOptEnforcerClient().setReadonly();
	    }
	    
	    
	    if (getOptPasswordProtection() != null) {
	    	getOptPasswordProtection().setReadonly();
	    }
	    
	    
	    getCommunication().setReadonly();
	   
	    
	    if (getOptExternalCommunication() != null) {
	    	getOptExternalCommunication().setReadonly();
	    }
	    
	    
	    if (getOptComputerLockdownProtection() != null) {
	    	getOptComputerLockdownProtection().setReadonly();
	    }
	    
	    
	    if (getOptBufferOverrunProtection() != null) {
	    	getOptBufferOverrunProtection().setReadonly();
	    }
	    
	    
	    if (getOptPluginConfigArray() != null) {
	    	getOptPluginConfigArray().setReadonly();
	    }
	    
	    
	    if (getOptRebootOptions() != null) {
	    	getOptRebootOptions().setReadonly();
	    }
	    
	    
	    if (getOptServerCertificate() != null) {
	    	getOptServerCertificate().setReadonly();
	    }
	    
	    
	    if (getOptTamperProtectionPolicy() != null) {
	    	getOptTamperProtectionPolicy().setReadonly();
	    }
	    
	    
	    if (getOptOptimizationSettings() != null) {
	    	getOptOptimizationSettings().setReadonly();
	    }
	    
	    
	    // Obsolete items live outside the child groups, so they need their own pass to be frozen.
	    for(int i=0; i<getObsoleteItemCount(); i++) {
	        ObsoleteItem o = getObsoleteItem(i);
	        o.setReadonly();
	    }
	}

	/**
	 * Run after a SAX parse to confirm that the required children arrived. It reads group sizes
	 * directly instead of using the getters, and checks in the order Log, AutoLocation,
	 * Communication.
	 */
	@Override
	public void checkIntegrity() throws SAXException{
		
		// A size below 1 means no Log element was placed. Optional groups such as 219 are not
		// checked.
		int sonSize = ((ChildGroup) (children.get(new Integer(
				193)))).size();
		if (sonSize < 1){
			throw new SAXException("SemAgentPolicy: can't import element == Log!");
		}
		sonSize = ((ChildGroup) (children.get(new Integer(
				220)))).size();
		if (sonSize < 1){
			throw new SAXException("SemAgentPolicy: can't import element == AutoLocation!");
		}
		sonSize = ((ChildGroup) (children.get(new Integer(
				261)))).size();
		if (sonSize < 1){
			throw new SAXException("SemAgentPolicy: can't import element == Communication!");
		}		
	}

	/**
	 * Fills this object from a DOM element. Attributes are read first, then each child in a fixed
	 * order, then obsolete items. Any failure part-way leaves earlier fields and children set.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The name must match exactly, so a namespace-prefixed node name is rejected.
		if (!"SemAgentPolicy".equals(element.getNodeName())) {
			throw new ValidationException(
					"SemAgentPolicy: can't import element("
							+ element.getNodeName() + ")!");
		}
		
		// Same attribute rules as initByAttributes: Id and Name are required, the others optional.
		// ObjAttributes parse errors become ValidationException.
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null){
			throw new ValidationException("SemAgentPolicy/Id: attribute is required!");	
		}else{
			this.id = value;
		}
		
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null){
			throw new ValidationException("SemAgentPolicy/Name: attribute is required!");	
		}else{
			this.name = value;
		}
		
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null){
			this.description = value;
		}
		
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null){
			this.refId = value;
		}
		
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				this.objAttributes = new Long(value);
			}catch(Exception e){
				throw new ValidationException("SemAgentPolicy/ObjAttributes: invalid attribute value:"
						+ value + "! " + e.getMessage());
				}
		}
			
		 
		// Optional children import only the first matching element and ignore any extras. When
		// none are present, an existing child from an earlier import or setter is left in place,
		// not cleared.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LuContentSelection");
		if (v.size() > 0){
			LuContentSelection luContentSelectionObj = new LuContentSelection();
			luContentSelectionObj.importFromElement(v.get(0));
			(this).setOptLuContentSelection(luContentSelectionObj);
		}
		
		// Required children demand exactly one element. For example, zero or two Log elements both
		// throw, whereas two IDS elements are accepted and the second is ignored.
		v = XMLHelper.getChildElementByName(element, "Log");
		if (v.size() != 1){
			throw new ValidationException("SemAgentPolicy/Log: element is require!");
		}else{
			Log logObj = new Log();
			logObj.importFromElement(v.get(0));
					(this).setLog(logObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "IDS");
		if (v.size() > 0){
			IDS iDSObj = new IDS();
			iDSObj.importFromElement(v.get(0));
					(this).setOptIDS(iDSObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "AutoLocation");
		if (v.size() != 1){
			throw new ValidationException("SemAgentPolicy/AutoLocation: element is require!");
		}else{
			AutoLocation autoLocationObj = new AutoLocation();
			autoLocationObj.importFromElement(v.get(0));
						(this).setAutoLocation(autoLocationObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "PrestartingProtection");
		if (v.size() > 0){
			PrestartingProtection prestartingProtectionObj = new PrestartingProtection();
			prestartingProtectionObj.importFromElement(v.get(0));
					(this).setOptPrestartingProtection(prestartingProtectionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "AgentServiceProtection");
		if (v.size() > 0){
			AgentServiceProtection agentServiceProtectionObj = new AgentServiceProtection();
			agentServiceProtectionObj.importFromElement(v.get(0));
					(this).setOptAgentServiceProtection(agentServiceProtectionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "AppAuthenticationProtection");
		if (v.size() > 0){
			AppAuthenticationProtection appAuthenticationProtectionObj = new AppAuthenticationProtection();
			appAuthenticationProtectionObj.importFromElement(v.get(0));
					(this).setOptAppAuthenticationProtection(appAuthenticationProtectionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "EnforcerClient");
		if (v.size() > 0){
			EnforcerClient enforcerClientObj = new EnforcerClient();
			enforcerClientObj.importFromElement(v.get(0));
					(this).setOptEnforcerClient(enforcerClientObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "PasswordProtection");
		if (v.size() > 0){
			PasswordProtection passwordProtectionObj = new PasswordProtection();
			passwordProtectionObj.importFromElement(v.get(0));
					(this).setOptPasswordProtection(passwordProtectionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "Communication");
		if (v.size() != 1){
			throw new ValidationException("SemAgentPolicy/Communication: element is require!");
		}else{
			Communication communicationObj = new Communication();
			communicationObj.importFromElement(v.get(0));
						(this).setCommunication(communicationObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "ExternalCommunication");
		if (v.size() > 0){
			ExternalCommunication externalCommunicationObj = new ExternalCommunication();
			externalCommunicationObj.importFromElement(v.get(0));
					(this).setOptExternalCommunication(externalCommunicationObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "ComputerLockdownProtection");
		if (v.size() > 0){
			ComputerLockdownProtection computerLockdownProtectionObj = new ComputerLockdownProtection();
			computerLockdownProtectionObj.importFromElement(v.get(0));
					(this).setOptComputerLockdownProtection(computerLockdownProtectionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "BufferOverrunProtection");
		if (v.size() > 0){
			BufferOverrunProtection bufferOverrunProtectionObj = new BufferOverrunProtection();
			bufferOverrunProtectionObj.importFromElement(v.get(0));
					(this).setOptBufferOverrunProtection(bufferOverrunProtectionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "PluginConfigArray");
		if (v.size() > 0){
			PluginConfigArray pluginConfigArrayObj = new PluginConfigArray();
			pluginConfigArrayObj.importFromElement(v.get(0));
					(this).setOptPluginConfigArray(pluginConfigArrayObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "RebootOptions");
		if (v.size() > 0){
			RebootOptions rebootOptionsObj = new RebootOptions();
			rebootOptionsObj.importFromElement(v.get(0));
					(this).setOptRebootOptions(rebootOptionsObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "ServerCertificate");
		if (v.size() > 0){
			ServerCertificate serverCertificateObj = new ServerCertificate();
			serverCertificateObj.importFromElement(v.get(0));
					(this).setOptServerCertificate(serverCertificateObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "TamperProtectionPolicy");
		if (v.size() > 0){
			TamperProtectionPolicy tamperProtectionPolicyObj = new TamperProtectionPolicy();
			tamperProtectionPolicyObj.importFromElement(v.get(0));
					(this).setOptTamperProtectionPolicy(tamperProtectionPolicyObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "OptimizationSettings");
		if (v.size() > 0){
			OptimizationSettings optimizationSettingsObj = new OptimizationSettings();
			optimizationSettingsObj.importFromElement(v.get(0));
					(this).setOptOptimizationSettings(optimizationSettingsObj);
		}
			
		// Every ObsoleteItem element is appended to the existing list, so importing twice doubles
		// the entries rather than replacing them.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory. A missing value throws before the item is created, and items
			// added in earlier loop passes stay added.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null){
				throw new ValidationException("SemAgentPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			// DeletedT is optional and parsed with Long.parseLong. For example "1700" is stored,
			// while "abc" throws a ValidationException carrying the parser's message.
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("SemAgentPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			this.addObsoleteItem(obItem);
		}	
		
		// The inherited reader sees the whole element after the known parts are imported. The
		// object is then marked not clean.
		readElement(element);
		this.setClean(false);
			
	}

	/**
	 * Builds a DOM element mirroring importFromElement's format. Children are emitted in whatever
	 * order getChildren returns them, followed by the obsolete items.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before anything is built, so a failing object produces no partial
		// element. It also guarantees that Id and Name are non-null below.
		this.validate();
		Element element = doc.createElement("SemAgentPolicy");
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		
		if (this.refId != null) {
			element.setAttribute("RefId", this.refId);
		}
		

		if (this.objAttributes != null) {
			element.setAttribute("ObjAttributes", this.objAttributes.toString());
		}
		
		Element e;

		// Each child exports itself, so its own validate and attribute rules apply and may throw
		// part-way through building this element.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// DeletedT is omitted when it equals -1, so an item built only from DeletedI, as in
		// importFromElement, exports just that attribute.
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1)
            	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

		// The inherited update runs last, after all attributes and children are appended to the
		// element.
		this.updateElement(element);
		return element;
	}

 /**
  * Plain serialization never emits the Metadata element.
  */
 @Override
 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException { 
     this.doSerialize(os_for_xml_generating, false);
 }
 
 /**
  * Streams the XML by hand instead of building a DOM tree. The tag is left open until it is known
  * whether anything goes inside it, and the output is closed either as "/>" or with an end tag.
  */
 @Override
 public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException { 
        try{
            // Validating first means a failing object writes nothing at all to the stream.
            this.validate();
           
            // String attributes pass through checkXMLContent before being quoted. ObjAttributes is
            // numeric, so it is appended directly.
            StringBuffer strAttrs = new StringBuffer("<SemAgentPolicy ");
            

		   if (this.id != null) {
		       strAttrs.append( "Id=\"" ).append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
	       }

	       if (this.name != null) {
		       strAttrs.append( "Name=\"" ).append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
	       }

	       if (this.description != null) {
		       strAttrs.append( "Description=\"" ).append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
	       }

	       if (this.refId != null) {
		       strAttrs.append( "RefId=\"" ).append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
	       }
	   
		   if (this.objAttributes != null) {
			   strAttrs.append( "ObjAttributes=\"" ).append(this.objAttributes.toString()).append("\" ");
		   }
	       
		   // nameSpace is "schema" from the constructor. It is only written when non-blank, so an
		   // empty string suppresses the attribute.
		   if (nameSpace != null && nameSpace.trim().length() > 0 ) {
		       strAttrs.append( "NameSpace=\"" ).append(nameSpace).append("\" ");
		    }
		    
		    // These four bookkeeping attributes are always written, whatever their values, unlike
		    // the optional ones above.
		    strAttrs.append( "_i=\"" ).append(this.getI()).append("\" ");
		   
		    strAttrs.append( "_t=\"" ).append(this.getT()).append("\" ");
		    
		    strAttrs.append( "_d=\"" ).append(this.getD()).append("\" ");
		    
		    strAttrs.append( "_v=\"" ).append(this.getV()).append("\" ");
		    	       
	       // The trim drops the trailing space left by the last attribute. For example
	       // "<SemAgentPolicy Id=\"a\" _v=\"1\" " is written as "<SemAgentPolicy Id=\"a\"
	       // _v=\"1\"".
	       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	       boolean closed = false;
	       Vector<?> v = this.getChildren();
	       int cNum = v.size();
	       int oNum = this.getObsoleteItemCount();
	       
	       // The start tag is closed with '>' only when content follows. Children serialize
	       // themselves without metadata, and obsolete items come after them.
	       if(cNum > 0 || oNum > 0  ){
	           os_for_xml_generating.write('>');
	           closed = true;
		   
	           for (int i = 0; i < v.size(); i++) {
			       Transportable t = (Transportable) v.get(i);
			       t.doSerialize(os_for_xml_generating);
			   }
	           
	           for(int i=0; i<this.getObsoleteItemCount(); i++){
			        ObsoleteItem o = this.getObsoleteItem(i);
			        o.doSerialize(os_for_xml_generating);
		   }
	       }
           // Metadata is written after the children and obsolete items. It can also force the tag
           // open when there are no children, as in "<SemAgentPolicy ...><Metadata
           // .../></SemAgentPolicy>".
           if (appendMetadata) {
               MetadataAttributes metadata = this.getMetadataAttributes();
               if (metadata != null) {
                   // The closed flag prevents a second '>' when children already opened the tag.
                   if (!closed) {
                       os_for_xml_generating.write('>');
                       closed = true;
                   }
                   // The checksum is always written. Owner is added only when non-null and, unlike
                   // the attributes above, is not passed through checkXMLContent.
                   StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                   metaStr.append(metadata.getChecksum()).append("\"");
                   if (metadata.getOwner() != null) {
                       metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                   }
                   metaStr.append("/>");
                   
                   os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
               }
           }
           
	       // With no children, no obsolete items and no metadata written, the element self-closes.
	       // For example, with only Id "a" set, the output ends in "Id=\"a\" ... _v=\"...\"/>".
	       if (!closed) {
	    	   os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	    	   os_for_xml_generating.write("</SemAgentPolicy>".getBytes("UTF-8"));
	        }  
	     }catch (IOException e){
		    // Only the I/O message is kept, and bytes already written stay in the stream.
		    throw new ValidationException(e.getMessage());
	     }

	}
}
