/*
 * Models one agent policy as a tree node: five string or number attributes plus nineteen child
 * slots, each holding at most one typed sub-object, keyed by integers registered in the
 * constructor. Objects are filled in one of two ways. SAX parsing calls initByAttributes, then
 * placeSonObject once per parsed child, then checkIntegrity. DOM import uses importFromElement.
 * Output goes through exportToElement or the streaming doSerialize, and both call validate first,
 * so an object missing Id, Name, Log, AutoLocation or Communication cannot be written. Every
 * setter refuses changes once setReadonly has run, and setReadonly pushes that flag down to every
 * present child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Top-level schema object exposing getName through NamedObject. Each child type is reached only
 * through its own typed getter and setter pair, each bound to one fixed key in the inherited
 * children map.
 */
public class SemAgentPolicy extends TopLevelObject implements NamedObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Required attribute. Both import paths reject a missing Id, and validate rejects null, but
	 * setId itself accepts null.
	 */
	private String id;
	private String name;
	private String description;
	/**
	 * Optional attribute. Null means absent, and the export methods then omit the RefId attribute
	 * entirely.
	 */
	private String refId;
	/**
	 * Optional numeric attribute kept as a boxed Long, so null can mean "not given". It is parsed
	 * from text with new Long, so "12" becomes 12 while "abc" or " 12" fails.
	 */
	private Long objAttributes;

	/**
	 * Default construction always runs the inherited init step by delegating with true.
	 */
	public SemAgentPolicy() {
		this(true);
	}

	/**
	 * needInit only controls whether init() runs. The nameSpace value and all nineteen child
	 * groups are set up either way, so even an object built with false has working getters.
	 */
	public SemAgentPolicy(boolean needInit) {
		super();
		// Emitted later by doSerialize as a NameSpace attribute whenever it is non-blank.
		// exportToElement does not write it.
		nameSpace = "schema";
		if (needInit)
			init();
		// Every key registered here is the one its typed getter passes to children.get. The three
		// groups built with a first argument of 1 (209, 237 and 278) are exactly the ones validate
		// and importFromElement require. Dropping a put would make that getter's children.get
		// return null, and the following size() call would throw NullPointerException.
		children.put(236, new ChildGroup(0, 1));
		children.put(209, new ChildGroup(1, 1));
		children.put(235, new ChildGroup(0, 1));
		children.put(237, new ChildGroup(1, 1));
		children.put(268, new ChildGroup(0, 1));
		children.put(269, new ChildGroup(0, 1));
		children.put(271, new ChildGroup(0, 1));
		children.put(205, new ChildGroup(0, 1));
		children.put(222, new ChildGroup(0, 1));
		children.put(278, new ChildGroup(1, 1));
		children.put(279, new ChildGroup(0, 1));
		children.put(281, new ChildGroup(0, 1));
		children.put(288, new ChildGroup(0, 1));
		children.put(274, new ChildGroup(0, 1));
		children.put(275, new ChildGroup(0, 1));
		children.put(270, new ChildGroup(0, 1));
		children.put(762, new ChildGroup(0, 1));
		children.put(774, new ChildGroup(0, 1));
		children.put(829, new ChildGroup(0, 1));
	}

	/**
	 * Matches the element name that importFromElement checks and that both export methods write.
	 */
	public String getObjectTypeName() {
		return "SemAgentPolicy";
	}

	public String getId() {
		return id;
	}

	/**
	 * Setter pattern shared by all five attributes. The readonly check throws java.lang.Error, not
	 * an Exception, so callers catching Exception will not stop it. Because the check comes first,
	 * a readonly object is never marked dirty by a refused call.
	 */
	public void setId(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Marks the object dirty before the assignment, and does so even when the new value equals
		// the old one.
		setDirty(); 
		id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); 
		name = value;
	}

	/**
	 * Returns null when no Description was ever set or imported. No default is substituted.
	 */
	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); 
		description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); 
		refId = value;
	}

	/**
	 * Returns a new Long of 0 on every call. getOptObjAttributes never falls back to it, so
	 * callers wanting a default must apply this one themselves.
	 */
	public Long getDefObjAttributes() {
		return new Long(0);
	}

	/**
	 * Returns the raw stored value, which may be null.
	 */
	public Long getOptObjAttributes() {
		return objAttributes;
	}

	/**
	 * Null is accepted and clears the value, after which both export methods leave ObjAttributes
	 * out.
	 */
	public void setOptObjAttributes(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); 
		objAttributes = value;
	}

	/**
	 * Getter pattern shared by all nineteen child slots. It reads the group for key 236 and
	 * returns its first element, or null when the group is empty. It never removes anything and
	 * never creates a default child.
	 */
	public LuContentSelection getOptLuContentSelection() {
		ChildGroup childGroup = children.get(236);
		if(childGroup.size()>0)
			return (LuContentSelection)childGroup.get(0);
		return null;
	}

	/**
	 * Setter pattern for child slots. The readonly check guards both branches. With null, the
	 * current child is removed if there is one, and nothing happens if the slot is already empty.
	 * With a value, the object goes to the inherited setChild without any slot key. Unlike the
	 * attribute setters, setDirty is not called here directly.
	 */
	public void setOptLuContentSelection(LuContentSelection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			LuContentSelection obj = getOptLuContentSelection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	/**
	 * Required child stored under key 209. Returns null until a Log has been placed, and validate
	 * then fails on it.
	 */
	public Log getLog() {
		ChildGroup childGroup = children.get(209);
		if(childGroup.size()>0)
			return (Log)childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the required Log. The object then stays editable but will fail
	 * validate, and with it both export methods, until a new Log is set.
	 */
	public void setLog(Log value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			Log obj = getLog();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public IDS getOptIDS() {
		ChildGroup childGroup = children.get(235);
		if(childGroup.size()>0)
			return (IDS)childGroup.get(0);
		return null;
	}

	public void setOptIDS(IDS value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			IDS obj = getOptIDS();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	/**
	 * Required child stored under key 237. validate fails when this returns null.
	 */
	public AutoLocation getAutoLocation() {
		ChildGroup childGroup = children.get(237);
		if(childGroup.size()>0)
			return (AutoLocation)childGroup.get(0);
		return null;
	}

	public void setAutoLocation(AutoLocation value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			AutoLocation obj = getAutoLocation();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public PrestartingProtection getOptPrestartingProtection() {
		ChildGroup childGroup = children.get(268);
		if(childGroup.size()>0)
			return (PrestartingProtection)childGroup.get(0);
		return null;
	}

	public void setOptPrestartingProtection(PrestartingProtection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			PrestartingProtection obj = getOptPrestartingProtection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public AgentServiceProtection getOptAgentServiceProtection() {
		ChildGroup childGroup = children.get(269);
		if(childGroup.size()>0)
			return (AgentServiceProtection)childGroup.get(0);
		return null;
	}

	public void setOptAgentServiceProtection(AgentServiceProtection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			AgentServiceProtection obj = getOptAgentServiceProtection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public AppAuthenticationProtection getOptAppAuthenticationProtection() {
		ChildGroup childGroup = children.get(271);
		if(childGroup.size()>0)
			return (AppAuthenticationProtection)childGroup.get(0);
		return null;
	}

	public void setOptAppAuthenticationProtection(AppAuthenticationProtection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			AppAuthenticationProtection obj = getOptAppAuthenticationProtection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public EnforcerClient getOptEnforcerClient() {
		ChildGroup childGroup = children.get(205);
		if(childGroup.size()>0)
			return (EnforcerClient)childGroup.get(0);
		return null;
	}

	public void setOptEnforcerClient(EnforcerClient value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			EnforcerClient obj = getOptEnforcerClient();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public PasswordProtection getOptPasswordProtection() {
		ChildGroup childGroup = children.get(222);
		if(childGroup.size()>0)
			return (PasswordProtection)childGroup.get(0);
		return null;
	}

	public void setOptPasswordProtection(PasswordProtection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			PasswordProtection obj = getOptPasswordProtection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	/**
	 * Required child stored under key 278. This is the last of the three children validate insists
	 * on.
	 */
	public Communication getCommunication() {
		ChildGroup childGroup = children.get(278);
		if(childGroup.size()>0)
			return (Communication)childGroup.get(0);
		return null;
	}

	public void setCommunication(Communication value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			Communication obj = getCommunication();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public ExternalCommunication getOptExternalCommunication() {
		ChildGroup childGroup = children.get(279);
		if(childGroup.size()>0)
			return (ExternalCommunication)childGroup.get(0);
		return null;
	}

	public void setOptExternalCommunication(ExternalCommunication value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			ExternalCommunication obj = getOptExternalCommunication();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public ComputerLockdownProtection getOptComputerLockdownProtection() {
		ChildGroup childGroup = children.get(281);
		if(childGroup.size()>0)
			return (ComputerLockdownProtection)childGroup.get(0);
		return null;
	}

	public void setOptComputerLockdownProtection(ComputerLockdownProtection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			ComputerLockdownProtection obj = getOptComputerLockdownProtection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public BufferOverrunProtection getOptBufferOverrunProtection() {
		ChildGroup childGroup = children.get(288);
		if(childGroup.size()>0)
			return (BufferOverrunProtection)childGroup.get(0);
		return null;
	}

	public void setOptBufferOverrunProtection(BufferOverrunProtection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			BufferOverrunProtection obj = getOptBufferOverrunProtection();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	/**
	 * Same single-slot lookup as the others, here on key 274. Any sequence this child holds lives
	 * inside that one object, not as several entries in the group.
	 */
	public PluginConfigArray getOptPluginConfigArray() {
		ChildGroup childGroup = children.get(274);
		if(childGroup.size()>0)
			return (PluginConfigArray)childGroup.get(0);
		return null;
	}

	public void setOptPluginConfigArray(PluginConfigArray value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			PluginConfigArray obj = getOptPluginConfigArray();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public RebootOptions getOptRebootOptions() {
		ChildGroup childGroup = children.get(275);
		if(childGroup.size()>0)
			return (RebootOptions)childGroup.get(0);
		return null;
	}

	public void setOptRebootOptions(RebootOptions value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			RebootOptions obj = getOptRebootOptions();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public ServerCertificate getOptServerCertificate() {
		ChildGroup childGroup = children.get(270);
		if(childGroup.size()>0)
			return (ServerCertificate)childGroup.get(0);
		return null;
	}

	public void setOptServerCertificate(ServerCertificate value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			ServerCertificate obj = getOptServerCertificate();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public TamperProtectionPolicy getOptTamperProtectionPolicy() {
		ChildGroup childGroup = children.get(762);
		if(childGroup.size()>0)
			return (TamperProtectionPolicy)childGroup.get(0);
		return null;
	}

	public void setOptTamperProtectionPolicy(TamperProtectionPolicy value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			TamperProtectionPolicy obj = getOptTamperProtectionPolicy();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	public OptimizationSettings getOptOptimizationSettings() {
		ChildGroup childGroup = children.get(774);
		if(childGroup.size()>0)
			return (OptimizationSettings)childGroup.get(0);
		return null;
	}

	public void setOptOptimizationSettings(OptimizationSettings value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OptimizationSettings obj = getOptOptimizationSettings();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	/**
	 * Last of the nineteen slots, key 829, and the last one placeSonObject, setReadonly and
	 * importFromElement handle.
	 */
	public PerformanceSettings getOptPerformanceSettings() {
		ChildGroup childGroup = children.get(829);
		if(childGroup.size()>0)
			return (PerformanceSettings)childGroup.get(0);
		return null;
	}

	public void setOptPerformanceSettings(PerformanceSettings value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			PerformanceSettings obj = getOptPerformanceSettings();
			if (obj != null)
				removeChild(obj); 
		}	
		else{
			setChild(value);
		}
	}

	/**
	 * Returns a fixed numeric type code that complements getObjectTypeName. It is not one of the
	 * child keys registered in the constructor.
	 */
	public int getObjectType() {
		return 203;
	}

	/**
	 * Checks in a fixed order: Id, Name, Log, AutoLocation, Communication. Only the first failure
	 * is reported. For example, an object with a Name but no Id and no Log yields only the Id
	 * message. Description, RefId, ObjAttributes and the sixteen optional children are not
	 * checked, and children are not validated recursively from here.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("SemAgentPolicy/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException("SemAgentPolicy/Name: attribute is required!");
		}
		if (getLog() == null) {
			throw new ValidationException("SemAgentPolicy/Log: attribute is required!");
		}
		if (getAutoLocation() == null) {
			throw new ValidationException("SemAgentPolicy/AutoLocation: attribute is required!");
		}
		if (getCommunication() == null) {
			throw new ValidationException("SemAgentPolicy/Communication: attribute is required!");
		}
	}

	/**
	 * SAX callback for each parsed child. An instanceof chain picks the first matching type,
	 * checking ObsoleteItem before the typed slots, hands the child to the typed setter, and marks
	 * the object not clean. A child of any type not listed falls off the end and is silently
	 * dropped. RuntimeException and checked exceptions from a setter come back as SAXException,
	 * but the Error a readonly setter throws is neither and propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof LuContentSelection) {
			try {
				setOptLuContentSelection((LuContentSelection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof Log) {
			try {
				setLog((Log)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof IDS) {
			try {
				setOptIDS((IDS)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof AutoLocation) {
			try {
				setAutoLocation((AutoLocation)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof PrestartingProtection) {
			try {
				setOptPrestartingProtection((PrestartingProtection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof AgentServiceProtection) {
			try {
				setOptAgentServiceProtection((AgentServiceProtection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof AppAuthenticationProtection) {
			try {
				setOptAppAuthenticationProtection((AppAuthenticationProtection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof EnforcerClient) {
			try {
				setOptEnforcerClient((EnforcerClient)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof PasswordProtection) {
			try {
				setOptPasswordProtection((PasswordProtection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof Communication) {
			try {
				setCommunication((Communication)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof ExternalCommunication) {
			try {
				setOptExternalCommunication((ExternalCommunication)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof ComputerLockdownProtection) {
			try {
				setOptComputerLockdownProtection((ComputerLockdownProtection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof BufferOverrunProtection) {
			try {
				setOptBufferOverrunProtection((BufferOverrunProtection)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof PluginConfigArray) {
			try {
				setOptPluginConfigArray((PluginConfigArray)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof RebootOptions) {
			try {
				setOptRebootOptions((RebootOptions)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof ServerCertificate) {
			try {
				setOptServerCertificate((ServerCertificate)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof TamperProtectionPolicy) {
			try {
				setOptTamperProtectionPolicy((TamperProtectionPolicy)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof OptimizationSettings) {
			try {
				setOptOptimizationSettings((OptimizationSettings)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
		if (sonObject instanceof PerformanceSettings) {
			try {
				setOptPerformanceSettings((PerformanceSettings)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
	        	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e); 
            } 
		}
	}

	/**
	 * No text content belongs to this element, so any character data the parser reports is
	 * discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads attributes from a SAX start tag straight into the fields, bypassing the setters, so
	 * neither the readonly check nor setDirty applies. A missing Id or Name raises
	 * ValidationException, which the outer catch rewraps as SAXException. Optional attributes that
	 * are absent leave the previous field values in place.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) { 
				throw new ValidationException("SemAgentPolicy/Id: attribute is required!");
			} else 
				id = value; 
			// If Name is missing, id has already been overwritten above, so a failed call can
			// leave the object partly updated.
			value = attris.getValue("Name");
			if (value == null) { 
				throw new ValidationException("SemAgentPolicy/Name: attribute is required!");
			} else 
				name = value; 
			value = attris.getValue("Description");
			if (value != null) description = value; 
			value = attris.getValue("RefId");
			if (value != null) refId = value; 
			// Example: ObjAttributes="12" stores 12. ObjAttributes="x" makes new Long throw
			// NumberFormatException, which becomes a ValidationException naming the bad value,
			// then a SAXException.
			value = attris.getValue("ObjAttributes");
			if (value != null) {
				try {
					objAttributes = new Long(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SemAgentPolicy/ObjAttributes: invalid attribute value:" + value+ "! " 
						+ e.getMessage());
                } catch (Exception e) {
                	throw new ValidationException("SemAgentPolicy/ObjAttributes: invalid attribute value:" + value+ "! " 
                		+ e.getMessage());
                } 
			} 
			// Runs only after all of this object's own attributes parsed without error, so the
			// inherited reader sees a fully read start tag.
			readElement(attris);
		} catch (RuntimeException e) {
        	throw new SAXException(e);
        } catch (Exception e) {
        	throw new SAXException(e); 
        } 
	}

	/**
	 * Marks this object readonly first, then every present child slot, then every obsolete item.
	 * Empty slots are skipped. Afterwards every typed setter on this object throws, so no new
	 * child can be attached to the now-frozen tree through them.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptLuContentSelection() != null)
			getOptLuContentSelection().setReadonly();
		if (getLog() != null)
			getLog().setReadonly();
		if (getOptIDS() != null)
			getOptIDS().setReadonly();
		if (getAutoLocation() != null)
			getAutoLocation().setReadonly();
		if (getOptPrestartingProtection() != null)
			getOptPrestartingProtection().setReadonly();
		if (getOptAgentServiceProtection() != null)
			getOptAgentServiceProtection().setReadonly();
		if (getOptAppAuthenticationProtection() != null)
			getOptAppAuthenticationProtection().setReadonly();
		if (getOptEnforcerClient() != null)
			getOptEnforcerClient().setReadonly();
		if (getOptPasswordProtection() != null)
			getOptPasswordProtection().setReadonly();
		if (getCommunication() != null)
			getCommunication().setReadonly();
		if (getOptExternalCommunication() != null)
			getOptExternalCommunication().setReadonly();
		if (getOptComputerLockdownProtection() != null)
			getOptComputerLockdownProtection().setReadonly();
		if (getOptBufferOverrunProtection() != null)
			getOptBufferOverrunProtection().setReadonly();
		if (getOptPluginConfigArray() != null)
			getOptPluginConfigArray().setReadonly();
		if (getOptRebootOptions() != null)
			getOptRebootOptions().setReadonly();
		if (getOptServerCertificate() != null)
			getOptServerCertificate().setReadonly();
		if (getOptTamperProtectionPolicy() != null)
			getOptTamperProtectionPolicy().setReadonly();
		if (getOptOptimizationSettings() != null)
			getOptOptimizationSettings().setReadonly();
		if (getOptPerformanceSettings() != null)
			getOptPerformanceSettings().setReadonly();
		// Obsolete items are frozen as well, so the whole subtree is locked, not just the typed
		// children.
		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Checks only that the groups for the three required children can be looked up and read in
	 * children. A failed lookup or read becomes a SAXException naming the element. A group that
	 * exists but is empty passes here; validate is what reports a missing Log, AutoLocation or
	 * Communication.
	 */
	public void checkIntegrity() throws SAXException {
		// Each size() result is discarded, because calling it only serves to dereference the
		// group. A key missing from children yields null and a NullPointerException, which the
		// Throwable catch turns into the element-specific message.
		try{
			ChildGroup childGroup = children.get(209);
			int logSize = childGroup.size();
		} catch (Throwable t) {
			throw new SAXException("SemAgentPolicy: can't import element == Log!");
		}
		try{
			ChildGroup childGroup = children.get(237);
			int autoLocationSize = childGroup.size();
		} catch (Throwable t) {
			throw new SAXException("SemAgentPolicy: can't import element == AutoLocation!");
		}
		try{
			ChildGroup childGroup = children.get(278);
			int communicationSize = childGroup.size();
		} catch (Throwable t) {
			throw new SAXException("SemAgentPolicy: can't import element == Communication!");
		}
	}

	/**
	 * DOM counterpart of initByAttributes plus placeSonObject. The node name must equal
	 * "SemAgentPolicy" exactly. Attributes are read as in the SAX path, then each child slot is
	 * imported in a fixed order by building a fresh object, letting it import its own element
	 * recursively, and attaching it through the typed setter. Any failure is a
	 * ValidationException, and work already done before it is not rolled back.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"SemAgentPolicy".equals(element.getNodeName()))
			throw new ValidationException("SemAgentPolicy: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) { 
			throw new ValidationException("SemAgentPolicy/Id: attribute is required!");
		} else 
			id = value; 
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) { 
			throw new ValidationException("SemAgentPolicy/Name: attribute is required!");
		} else 
			name = value; 
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) description = value; 
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) refId = value; 
		// Example: "7" stores 7. A non-numeric value is reported with the parse error's message
		// appended.
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				objAttributes = new Long(value);
            } catch (Exception e) {
            	throw new ValidationException("SemAgentPolicy/ObjAttributes: invalid attribute value:" + value+ "! " 
            		+ e.getMessage());
            } 
		} 
		// A single list variable is reused for every child lookup. Each lookup replaces it with
		// the matching direct child elements for the next slot.
		java.util.ArrayList<org.w3c.dom.Element> v = null;

		v = XMLHelper.getChildElementByName(element, "LuContentSelection");
		// For an optional slot, only the first matching element is imported. Any further elements
		// with the same name are ignored without error.
		if (v.size() > 0) {
			LuContentSelection luContentSelectionObj = new LuContentSelection();
			luContentSelectionObj.importFromElement(v.get(0));
			setOptLuContentSelection(luContentSelectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "Log");
		// A required slot needs exactly one element. Both zero and two Log elements fail, unlike
		// the optional slots, where extras are ignored.
		if (v.size() != 1)
			throw new ValidationException("SemAgentPolicy/Log: element is require!");
		{
			Log logObj = new Log();
			logObj.importFromElement(v.get(0));
			setLog(logObj);
		} 
		v = XMLHelper.getChildElementByName(element, "IDS");
		if (v.size() > 0) {
			IDS iDSObj = new IDS();
			iDSObj.importFromElement(v.get(0));
			setOptIDS(iDSObj);
		} 
		v = XMLHelper.getChildElementByName(element, "AutoLocation");
		if (v.size() != 1)
			throw new ValidationException("SemAgentPolicy/AutoLocation: element is require!");
		{
			AutoLocation autoLocationObj = new AutoLocation();
			autoLocationObj.importFromElement(v.get(0));
			setAutoLocation(autoLocationObj);
		} 
		v = XMLHelper.getChildElementByName(element, "PrestartingProtection");
		if (v.size() > 0) {
			PrestartingProtection prestartingProtectionObj = new PrestartingProtection();
			prestartingProtectionObj.importFromElement(v.get(0));
			setOptPrestartingProtection(prestartingProtectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "AgentServiceProtection");
		if (v.size() > 0) {
			AgentServiceProtection agentServiceProtectionObj = new AgentServiceProtection();
			agentServiceProtectionObj.importFromElement(v.get(0));
			setOptAgentServiceProtection(agentServiceProtectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "AppAuthenticationProtection");
		if (v.size() > 0) {
			AppAuthenticationProtection appAuthenticationProtectionObj = new AppAuthenticationProtection();
			appAuthenticationProtectionObj.importFromElement(v.get(0));
			setOptAppAuthenticationProtection(appAuthenticationProtectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "EnforcerClient");
		if (v.size() > 0) {
			EnforcerClient enforcerClientObj = new EnforcerClient();
			enforcerClientObj.importFromElement(v.get(0));
			setOptEnforcerClient(enforcerClientObj);
		} 
		v = XMLHelper.getChildElementByName(element, "PasswordProtection");
		if (v.size() > 0) {
			PasswordProtection passwordProtectionObj = new PasswordProtection();
			passwordProtectionObj.importFromElement(v.get(0));
			setOptPasswordProtection(passwordProtectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "Communication");
		if (v.size() != 1)
			throw new ValidationException("SemAgentPolicy/Communication: element is require!");
		{
			Communication communicationObj = new Communication();
			communicationObj.importFromElement(v.get(0));
			setCommunication(communicationObj);
		} 
		v = XMLHelper.getChildElementByName(element, "ExternalCommunication");
		if (v.size() > 0) {
			ExternalCommunication externalCommunicationObj = new ExternalCommunication();
			externalCommunicationObj.importFromElement(v.get(0));
			setOptExternalCommunication(externalCommunicationObj);
		} 
		v = XMLHelper.getChildElementByName(element, "ComputerLockdownProtection");
		if (v.size() > 0) {
			ComputerLockdownProtection computerLockdownProtectionObj = new ComputerLockdownProtection();
			computerLockdownProtectionObj.importFromElement(v.get(0));
			setOptComputerLockdownProtection(computerLockdownProtectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "BufferOverrunProtection");
		if (v.size() > 0) {
			BufferOverrunProtection bufferOverrunProtectionObj = new BufferOverrunProtection();
			bufferOverrunProtectionObj.importFromElement(v.get(0));
			setOptBufferOverrunProtection(bufferOverrunProtectionObj);
		} 
		v = XMLHelper.getChildElementByName(element, "PluginConfigArray");
		if (v.size() > 0) {
			PluginConfigArray pluginConfigArrayObj = new PluginConfigArray();
			pluginConfigArrayObj.importFromElement(v.get(0));
			setOptPluginConfigArray(pluginConfigArrayObj);
		} 
		v = XMLHelper.getChildElementByName(element, "RebootOptions");
		if (v.size() > 0) {
			RebootOptions rebootOptionsObj = new RebootOptions();
			rebootOptionsObj.importFromElement(v.get(0));
			setOptRebootOptions(rebootOptionsObj);
		} 
		v = XMLHelper.getChildElementByName(element, "ServerCertificate");
		if (v.size() > 0) {
			ServerCertificate serverCertificateObj = new ServerCertificate();
			serverCertificateObj.importFromElement(v.get(0));
			setOptServerCertificate(serverCertificateObj);
		} 
		v = XMLHelper.getChildElementByName(element, "TamperProtectionPolicy");
		if (v.size() > 0) {
			TamperProtectionPolicy tamperProtectionPolicyObj = new TamperProtectionPolicy();
			tamperProtectionPolicyObj.importFromElement(v.get(0));
			setOptTamperProtectionPolicy(tamperProtectionPolicyObj);
		} 
		v = XMLHelper.getChildElementByName(element, "OptimizationSettings");
		if (v.size() > 0) {
			OptimizationSettings optimizationSettingsObj = new OptimizationSettings();
			optimizationSettingsObj.importFromElement(v.get(0));
			setOptOptimizationSettings(optimizationSettingsObj);
		} 
		v = XMLHelper.getChildElementByName(element, "PerformanceSettings");
		if (v.size() > 0) {
			PerformanceSettings performanceSettingsObj = new PerformanceSettings();
			performanceSettingsObj.importFromElement(v.get(0));
			setOptPerformanceSettings(performanceSettingsObj);
		} 
		// Obsolete items are rebuilt from their attributes rather than via importFromElement.
		// DeletedI is required. DeletedT, when present, must parse as a long: "42" gives 42, and
		// "4x" raises ValidationException. Each item is appended with addObsoleteItem.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SemAgentPolicy/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
            	} catch (Exception ex) {
            		throw new ValidationException("SemAgentPolicy/ObsoleteItem/DeletedT: invalid attribute value! " 
            			+ ex.getMessage());
            	} 
			} 
			addObsoleteItem(obItem);
		} 
		// Lets the inherited reader process the element only after all typed content succeeded,
		// then marks the object not clean so the import counts as a change.
		readElement(element);
		setClean(false);
	}

	/**
	 * Calls validate before creating anything, so an invalid object throws with no partial element
	 * built. Null attributes are omitted. Children are exported recursively in the order
	 * getChildren returns them, followed by one ObsoleteItem element per item. Unlike doSerialize,
	 * this method writes no NameSpace or _i, _t, _d, _v attributes itself, leaving any extra data
	 * to updateElement.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("SemAgentPolicy");
		if (id != null)
			element.setAttribute("Id", id);
		if (name != null)
			element.setAttribute("Name", name);
		if (description != null)
			element.setAttribute("Description", description);
		if (refId != null)
			element.setAttribute("RefId", refId);
		if (objAttributes != null)
			element.setAttribute("ObjAttributes", objAttributes.toString());
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
		    org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    // A DeletedT of -1 is left out of the output, so only items carrying another value
		    // write the attribute.
		    if( o.getDeletedT() != -1)
			    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));	
		    element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Convenience overload that never appends the metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes UTF-8 XML straight to the stream after validate passes. The start tag is left open
	 * after the attributes, and the code then chooses between a self-closing tag and a full
	 * element depending on whether any children, obsolete items or metadata follow. An IOException
	 * is rethrown as ValidationException carrying only its message. Bytes written before a failure
	 * stay in the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SemAgentPolicy ");
			// String attributes go through checkXMLContent before being quoted. ObjAttributes is
			// written via Long.toString, which produces only digits and an optional minus sign.
			if (id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if (description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			if (refId != null)
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
			if (objAttributes != null)
				strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four inherited values _i, _t, _d and _v are always written, whatever their
			// values, and come after the schema attributes.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the trailing space left by the last attribute, so the tag reads as
			// <SemAgentPolicy ... _v="..." and is still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when something will be nested. closed records
			// that choice so the final step writes the matching end.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;		
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. If nothing was nested so far,
			// the start tag is closed here first. Otherwise the Metadata element follows the
			// children and obsolete items.
			if (appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					} 
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					} 
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				} 
			} 
			// Example: with no children, no obsolete items and no metadata, the output is one
			// self-closing tag ending in "/>". With any nested content, it ends in
			// "</SemAgentPolicy>".
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SemAgentPolicy>".getBytes("UTF-8"));
		} catch (java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
