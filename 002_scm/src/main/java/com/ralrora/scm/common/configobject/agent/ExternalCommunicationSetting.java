/*
 * Models one agent ExternalCommunicationSetting XML element (type id 328104) as a schema object.
 * Its four scalar attributes live in the fields below. Its nine child element kinds live in the
 * inherited children map, each under a numeric group id that the constructor registers. Data comes
 * in from a SAX parse, where initByAttributes fills the attributes and placeSonObject routes each
 * parsed child to its setter or adder, or from a DOM element through importFromElement. It goes
 * out through exportToElement or doSerialize, and both call validate first. The setters and adders
 * throw an Error once setReadonly has frozen this object and its subtree.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;

import java.util.Vector;

/**
 * <p>Handler for xml element[328104] !</p>
 */
public class ExternalCommunicationSetting
	extends AbstractSchema
{
	/** serialVersionUID */
	private static final long serialVersionUID = 0x1;
	
	/** 
	 * <p>property for attribute[Name] of xml element[328104]
	 */
	private java.lang.String name;

	/** 
	 * <p>property for attribute[Description] of xml element[328104]
	 */
	private java.lang.String description;

	/** 
	 * <p>property for attribute[EnableFailoverToSymantecServer] of xml element[328104]
	 */
	private java.lang.Boolean enableFailoverToSymantecServer;

	/** 
	 * <p>property for attribute[EnableSymQual] of xml element[328104]
	 */
	private java.lang.Boolean enableSymQual;

	/** 
	 * <p>constructor</p>
	 */
	public ExternalCommunicationSetting() {
		// doSerialize writes this namespace as the NameSpace attribute because it is not blank, so
		// serialized output normally carries NameSpace="agent".
		nameSpace = "agent";
		// Each child kind gets its own group under the id its accessors look up. The arguments
		// match the counts in the accessor comments: one required SubmissionSettings (1~1), six
		// optional singles (0~1), and two lists bounded only by Integer.MAX_VALUE. A new child
		// kind needs an entry here and the same id in its accessors.
		children.put(328106, new ChildGroup( 1, 1));
		children.put(328173, new ChildGroup( 0, 1));
		children.put(328174, new ChildGroup( 0, 1));
		children.put(328175, new ChildGroup( 0, 1));
		children.put(328177, new ChildGroup( 0, 1));
		children.put(328105, new ChildGroup( 0, 1));
		children.put(328233, new ChildGroup( 0, 1));
		children.put(328234, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328235, new ChildGroup(0, Integer.MAX_VALUE));
	}

	/** 
	 * <p>accessor for save the object</p>
	 */
	@Override
	public java.lang.String getObjectTypeName() {
		// Fixed type name for saving. It is the same string importFromElement requires as the
		// element name and the exporters write as the tag.
		return "ExternalCommunicationSetting";
	}

	/** 
	 * <p>accessor for getting the value of the attribute[String: required]</p>
	 */
	public java.lang.String getName() {
		return name;
	}

	/** 
	 * <p>accessor for setting the value of the attribute[String: required]</p>
	 */
	public void setName(java.lang.String value)  {
		// Setters throw an Error rather than an Exception once the object is read-only, so
		// ordinary catch (Exception) blocks in callers do not swallow it.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null is accepted here, but validate, and so both exporters, reject an object whose name
		// is null.
		this.name = value;
	}

	/** 
	 * <p>optional attribute for getting the value of the description</p>
	 */
	public java.lang.String getOptDescription() {
		return description;
	}

	/** 
	 * <p>optional attribute for setting the value of the description</p>
	 */
	public void setOptDescription(java.lang.String value)  {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null means the Description attribute is left out on export; it is not written as an
		// empty value.
		this.description = value;
	}

	/** 
	 * <p>accessor for getting the default value of the enableFailoverToSymantecServer</p>
	 */
	public java.lang.Boolean getDefEnableFailoverToSymantecServer() {
		// Default for callers to use when getOptEnableFailoverToSymantecServer returns null. The
		// field is never filled from this value, so an absent attribute stays null and is not
		// written on export.
		return true;
	}

	/** 
	 * <p>optional attribute for getting the value of the boolean(enableFailoverToSymantecServer)</p>
	 */
	public java.lang.Boolean getOptEnableFailoverToSymantecServer() {
		// Null means the attribute was absent or cleared. Otherwise the value came from the import
		// rule that maps only "1" to true.
		return enableFailoverToSymantecServer;
	}

	/** 
	 * <p>optional attribute for setting the value of the boolean(enableFailoverToSymantecServer)</p>
	 */
	public void setOptEnableFailoverToSymantecServer(java.lang.Boolean value)  {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableFailoverToSymantecServer = value;
	}

	/** 
	 * <p>accessor for getting the default value of the enableSymQual</p>
	 */
	public java.lang.Boolean getDefEnableSymQual() {
		// Same defaulting role as the failover default above; the enableSymQual field itself stays
		// null when the attribute is absent.
		return true;
	}

	/** 
	 * <p>optional attribute for getting the value of the boolean(enableSymQual)</p>
	 */
	public java.lang.Boolean getOptEnableSymQual() {
		// Null when the attribute was absent or cleared; importers and setters are the only
		// writers.
		return enableSymQual;
	}

	/** 
	 * <p>optional attribute for setting the value of the boolean(enableSymQual)</p>
	 */
	public void setOptEnableSymQual(java.lang.Boolean value)  {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableSymQual = value;
	}

	/** 
	 * <p>accessor for the data of xml element[SubmissionSettings] required(count 1~1)</p>
	 */
	public SubmissionSettings getSubmissionSettings() {
		// Single-valued child: returns the first entry of group 328106 when the group holds one,
		// else null. validate relies on this null to detect the missing required child.
		ChildGroup childGroup = children.get(328106);
		if (childGroup.size() > 0) {
			return (SubmissionSettings) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[SubmissionSettings] required(count 1~1)</p>
	 */
	public void setSubmissionSettings(SubmissionSettings value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the slot: the current child, if any, is found and removed, and on an empty
		// slot the call does nothing. Clearing this required child leaves the object failing
		// validate until another is set.
		if (value == null) {
			SubmissionSettings obj=getSubmissionSettings();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			// Non-null values go to the inherited setChild. No group id is passed here, unlike in
			// the getter above.
			setChild(value);
		}
	}

	/** 
	 * <p>accessor for the data of xml element[HttpProxy] optional(count 0~1)</p>
	 */
	public HttpProxy getOptHttpProxy() {
		// Same single-child pattern as getSubmissionSettings over group 328173; returns null when
		// no HttpProxy is held.
		ChildGroup childGroup = children.get(328173);
		if (childGroup.size() > 0) {
			return (HttpProxy) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[HttpProxy] optional(count 0~1)</p>
	 */
	public void setOptHttpProxy(HttpProxy value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the held proxy if there is one; null on an empty slot changes nothing.
		if (value == null) {
			HttpProxy obj=getOptHttpProxy();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/** 
	 * <p>accessor for the data of xml element[HttpsProxy] optional(count 0~1)</p>
	 */
	public HttpsProxy getOptHttpsProxy() {
		// Single child of group 328174, or null when none is held.
		ChildGroup childGroup = children.get(328174);
		if (childGroup.size() > 0) {
			return (HttpsProxy) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[HttpsProxy] optional(count 0~1)</p>
	 */
	public void setOptHttpsProxy(HttpsProxy value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HttpsProxy obj=getOptHttpsProxy();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/** 
	 * <p>accessor for the data of xml element[FtpProxy] optional(count 0~1)</p>
	 */
	public FtpProxy getOptFtpProxy() {
		// Single child of group 328175, or null when none is held.
		ChildGroup childGroup = children.get(328175);
		if (childGroup.size() > 0) {
			return (FtpProxy) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[FtpProxy] optional(count 0~1)</p>
	 */
	public void setOptFtpProxy(FtpProxy value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			FtpProxy obj=getOptFtpProxy();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/** 
	 * <p>accessor for the data of xml element[LowBandwidth] optional(count 0~1)</p>
	 */
	public LowBandwidth getOptLowBandwidth() {
		// Single child of group 328177, or null when none is held.
		ChildGroup childGroup = children.get(328177);
		if (childGroup.size() > 0) {
			return (LowBandwidth) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[LowBandwidth] optional(count 0~1)</p>
	 */
	public void setOptLowBandwidth(LowBandwidth value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LowBandwidth obj=getOptLowBandwidth();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/** 
	 * <p>accessor for the data of xml element[MacProxySettings] optional(count 0~1)</p>
	 */
	public MacProxySettings getOptMacProxySettings() {
		// Single child of group 328105, or null when none is held.
		ChildGroup childGroup = children.get(328105);
		if (childGroup.size() > 0) {
			return (MacProxySettings) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[MacProxySettings] optional(count 0~1)</p>
	 */
	public void setOptMacProxySettings(MacProxySettings value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			MacProxySettings obj=getOptMacProxySettings();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/** 
	 * <p>accessor for the data of xml element[PrimaryPrivateInsightServer] optional(count 0~1)</p>
	 */
	public PrimaryPrivateInsightServer getOptPrimaryPrivateInsightServer() {
		// Single child of group 328233, or null when none is held.
		ChildGroup childGroup = children.get(328233);
		if (childGroup.size() > 0) {
			return (PrimaryPrivateInsightServer) childGroup.get(0);
		}
		return null;
	}

	/** 
	 * <p>accessor for the data of xml element[PrimaryPrivateInsightServer] optional(count 0~1)</p>
	 */
	public void setOptPrimaryPrivateInsightServer(PrimaryPrivateInsightServer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			PrimaryPrivateInsightServer obj=getOptPrimaryPrivateInsightServer();
			if (obj!=null) {
				this.removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/** 
	 * <p>operation for adding the data of xml element[PrivateInsightCertificate] optional(0~>0)</p>
	 */
	public void addPrivateInsightCertificate(PrivateInsightCertificate value) {
		// Appends to the PrivateInsightCertificate list. No count limit is enforced here, since
		// the group's upper bound is Integer.MAX_VALUE.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	/** 
	 * <p>operation for adding the data of xml element[PrivateInsightCertificate] optional(0~>0)</p>
	 */
	public void addPrivateInsightCertificate(int index, PrivateInsightCertificate value) {
		// Inserts at the given position instead of appending; the inherited addChild handles the
		// index.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/** 
	 * <p>operation for getting the data of xml element[PrivateInsightCertificate] optional(0~>0)</p>
	 */
	public Vector<PrivateInsightCertificate> getPrivateInsightCertificate() {
		// Builds a fresh Vector on each call by casting every member of group 328234. Adding to or
		// removing from the returned Vector does not change this object's children, but its
		// elements are the same child objects. An empty group gives an empty Vector, not null.
		Vector<PrivateInsightCertificate> v = new Vector<PrivateInsightCertificate>();
		for(Transportable child : children.get(328234)) {
			v.add((PrivateInsightCertificate)child);
		}
		return v;
	}

	/**
	 * Current list length; setReadonly uses it to walk the list by index.
	 */
	public int getPrivateInsightCertificateCount(){
		ChildGroup childGroup = children.get(328234);
		return childGroup.size();
	}

	/**
	 * Direct positional read with no size check, unlike the single-child getters, so callers keep
	 * index below getPrivateInsightCertificateCount.
	 */
	public PrivateInsightCertificate getPrivateInsightCertificate(int index) {
		ChildGroup childGroup = children.get(328234);
		return (PrivateInsightCertificate)childGroup.get(index);
	}

	/**
	 * Replaces the entry at index through the inherited positional setChild.
	 */
	public void setPrivateInsightCertificate(int index, PrivateInsightCertificate value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	/**
	 * Removes by object identity or equality as the inherited removeChild defines it.
	 */
	public void removePrivateInsightCertificate(PrivateInsightCertificate value) {
		this.removeChild(value);
	}

	/** 
	 * <p>operation for adding the data of xml element[PrivateInsightServerList] optional(0~>0)</p>
	 */
	public void addPrivateInsightServerList(PrivateInsightServerList value) {
		// Appends to the PrivateInsightServerList list, group 328235; no count limit is applied
		// here.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	/** 
	 * <p>operation for adding the data of xml element[PrivateInsightServerList] optional(0~>0)</p>
	 */
	public void addPrivateInsightServerList(int index, PrivateInsightServerList value) {
		// Positional insert; the inherited addChild handles the index.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/** 
	 * <p>operation for getting the data of xml element[PrivateInsightServerList] optional(0~>0)</p>
	 */
	public Vector<PrivateInsightServerList> getPrivateInsightServerList() {
		// Fresh Vector per call, holding the same child objects as group 328235; empty rather than
		// null when there are none.
		Vector<PrivateInsightServerList> v = new Vector<PrivateInsightServerList>();
		for(Transportable child : children.get(328235)) {
			v.add((PrivateInsightServerList)child);
		}
		return v;
	}

	/**
	 * List length, used by setReadonly.
	 */
	public int getPrivateInsightServerListCount(){
		ChildGroup childGroup = children.get(328235);
		return childGroup.size();
	}

	/**
	 * No size check; index must be below getPrivateInsightServerListCount.
	 */
	public PrivateInsightServerList getPrivateInsightServerList(int index) {
		ChildGroup childGroup = children.get(328235);
		return (PrivateInsightServerList)childGroup.get(index);
	}

	public void setPrivateInsightServerList(int index, PrivateInsightServerList value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removePrivateInsightServerList(PrivateInsightServerList value) {
		this.removeChild(value);
	}

	/** 
	 * <p>accessor for the type of object</p>
	 */
	public int getObjectType() {
		// The same number the field comments give for this element, and the id whose group
		// children belong under in a parent.
		return 328104;
	}

	/** 
	 * <p>accessor for validating data integrity of the schema</p>
	 */
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Only two rules are checked: Name must be set, and the required SubmissionSettings child
		// must be present. Optional attributes and children are not examined, and the children are
		// not validated by this method.
		if (name == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ExternalCommunicationSetting/Name: attribute is required!");
		}
		if (getSubmissionSettings() == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ExternalCommunicationSetting/SubmissionSettings: attribute is required!");
		}
	}

	/** 
	 * <p>place below object when parsing xml; error handler is already dealed!</p>
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException
	{
		// Called once per parsed child element. The first matching instanceof branch hands the
		// child to its setter or adder and returns; a child of any other type falls through with
		// no effect. Single kinds go through setters, so a second HttpProxy in the input calls
		// setOptHttpProxy again, while the two list kinds are appended in arrival order.
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.SubmissionSettings) {
			// The catches wrap RuntimeException and checked exceptions in SAXException for the
			// parser. The read-only Error is neither, so it propagates unwrapped.
			try { setSubmissionSettings((com.ralrora.scm.common.configobject.agent.SubmissionSettings)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.HttpProxy) {
			try { setOptHttpProxy((com.ralrora.scm.common.configobject.agent.HttpProxy)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.HttpsProxy) {
			try { setOptHttpsProxy((com.ralrora.scm.common.configobject.agent.HttpsProxy)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.FtpProxy) {
			try { setOptFtpProxy((com.ralrora.scm.common.configobject.agent.FtpProxy)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.LowBandwidth) {
			try { setOptLowBandwidth((com.ralrora.scm.common.configobject.agent.LowBandwidth)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.MacProxySettings) {
			try { setOptMacProxySettings((com.ralrora.scm.common.configobject.agent.MacProxySettings)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.PrimaryPrivateInsightServer) {
			try { setOptPrimaryPrivateInsightServer((com.ralrora.scm.common.configobject.agent.PrimaryPrivateInsightServer)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		// List kinds are added, not set, so each repeated element in the input becomes one more
		// entry.
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.PrivateInsightCertificate) {
			try { addPrivateInsightCertificate((com.ralrora.scm.common.configobject.agent.PrivateInsightCertificate)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.PrivateInsightServerList) {
			try { addPrivateInsightServerList((com.ralrora.scm.common.configobject.agent.PrivateInsightServerList)sonObject); } 
			catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
			catch (Exception e) { throw new org.xml.sax.SAXException(e); }
			return;
		}

	}

	/** 
	 * <p>place the text content; error handler is already dealed!</p>
	 */
	@Override
	public void putTextContent(String tContent)
		throws org.xml.sax.SAXException
	{
	}

	/** 
	 * <p>init data by xml attributes; error handler is already dealed!</p>
	 */
	@Override
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException
	{
		// Reads the four attributes from the SAX start tag and writes the fields directly, without
		// going through the setters, so no read-only check applies. A missing Name raises
		// ValidationException, and the catch below delivers it wrapped in a SAXException.
		try { 
			java.lang.String value=null;
			value=attris.getValue("Name");
			if(value == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("ExternalCommunicationSetting/Name: attribute is required!");
			}
			this.name = value;
			value=attris.getValue("Description");
			if(value != null){
				this.description = value;
			}
			value=attris.getValue("EnableFailoverToSymantecServer");
			if(value != null){
				// Only the exact string "1" gives true; "0", "true" or "yes" all give false. An
				// absent attribute leaves the field null.
				this.enableFailoverToSymantecServer = "1".equals(value)? true: false;
			}
			value=attris.getValue("EnableSymQual");
			if(value != null){
				// Same rule: "1" is true, any other present value is false, and absence keeps
				// null.
				this.enableSymQual = "1".equals(value)? true: false;
			}
		} catch (RuntimeException e) { throw new org.xml.sax.SAXException(e); }
		catch (Exception e) { throw new org.xml.sax.SAXException(e); }
	}

	/**
	 * <p>set the schema object(included all children) is readonly,you can't change them!</p>
	 */
	@Override
	public void setReadonly() {
		// Marks this object first, then cascades to every held child, both singles and list
		// entries, so the whole subtree rejects later setter calls. Optional children that are
		// absent are skipped by the null checks.
		super.setReadonly();
		if (this.getSubmissionSettings() != null) {
			this.getSubmissionSettings().setReadonly();
		}
		if (this.getOptHttpProxy() != null) {
			this.getOptHttpProxy().setReadonly();
		}
		if (this.getOptHttpsProxy() != null) {
			this.getOptHttpsProxy().setReadonly();
		}
		if (this.getOptFtpProxy() != null) {
			this.getOptFtpProxy().setReadonly();
		}
		if (this.getOptLowBandwidth() != null) {
			this.getOptLowBandwidth().setReadonly();
		}
		if (this.getOptMacProxySettings() != null) {
			this.getOptMacProxySettings().setReadonly();
		}
		if (this.getOptPrimaryPrivateInsightServer() != null) {
			this.getOptPrimaryPrivateInsightServer().setReadonly();
		}
		// Lists are walked by index up to the count read before each loop.
		int objCnt = this.getPrivateInsightCertificateCount();
		for (int i=0; i<objCnt; i++) {
			this.getPrivateInsightCertificate(i).setReadonly();
		}
		objCnt = this.getPrivateInsightServerListCount();
		for (int i=0; i<objCnt; i++) {
			this.getPrivateInsightServerList(i).setReadonly();
		}
	}

	/** 
	 * <p>check the integrity of the AbstractSchema!</p>
	 */
	public void checkIntegrity()
		throws org.xml.sax.SAXException
	{
		try {
			// Only checks that group 328106 can be read. Any Throwable from that lookup is
			// reported as a SAXException naming SubmissionSettings.
			int cNum = children.get(328106).size();
		} catch (Throwable t) {
			throw new org.xml.sax.SAXException("ExternalCommunicationSetting: can't import element == SubmissionSettings!");
		}
	}

	/**
	 * <p>import data from DOM Element!</p>
	 */
	@Override
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		// The node name must match exactly; any other tag is rejected before any field is touched.
		if (! "ExternalCommunicationSetting".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ExternalCommunicationSetting: can't import element("+ element.getNodeName() + ")!");
		}
		java.lang.String value=null;
		// Attributes follow the same null checks and flag rule as initByAttributes: Name is
		// required, the others are optional, and each flag is true only for "1".
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element , "Name");
			if(value == null){
				throw new com.ralrora.scm.common.configobject.ValidationException("ExternalCommunicationSetting/Name: attribute is required!");
			}

			name = value;
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element , "Description");
		if(value != null){
		
			description = value;
		}
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element , "EnableFailoverToSymantecServer");
		if(value != null){
		
			enableFailoverToSymantecServer = "1".equals(value)? true: false;
		}
		value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element , "EnableSymQual");
		if(value != null){
		
			enableSymQual = "1".equals(value)? true: false;
		}
		java.util.ArrayList<org.w3c.dom.Element> v = null;
		// Exactly one SubmissionSettings child is required, so zero or two or more both fail.
		// Unlike the attribute fields, children are attached through the setters and adders, which
		// throw an Error if this object is read-only.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "SubmissionSettings");
		if(v.size()!=1){
			throw new com.ralrora.scm.common.configobject.ValidationException("ExternalCommunicationSetting/SubmissionSettings: element is require!");
		}
		// Each child is built new and fills itself from its own element, recursing down the tree,
		// before it is attached here; a failure inside it aborts this import partway.
		com.ralrora.scm.common.configobject.agent.SubmissionSettings submissionSettingsObj = new com.ralrora.scm.common.configobject.agent.SubmissionSettings();
		submissionSettingsObj.importFromElement(v.get(0));
		setSubmissionSettings(submissionSettingsObj);
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "HttpProxy");
		// For an optional single kind only the first matching element is used, and any further
		// ones are ignored.
		if(v.size()>0){
		com.ralrora.scm.common.configobject.agent.HttpProxy httpProxyObj = new com.ralrora.scm.common.configobject.agent.HttpProxy();
		httpProxyObj.importFromElement(v.get(0));
		setOptHttpProxy(httpProxyObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "HttpsProxy");
		if(v.size()>0){
		com.ralrora.scm.common.configobject.agent.HttpsProxy httpsProxyObj = new com.ralrora.scm.common.configobject.agent.HttpsProxy();
		httpsProxyObj.importFromElement(v.get(0));
		setOptHttpsProxy(httpsProxyObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "FtpProxy");
		if(v.size()>0){
		com.ralrora.scm.common.configobject.agent.FtpProxy ftpProxyObj = new com.ralrora.scm.common.configobject.agent.FtpProxy();
		ftpProxyObj.importFromElement(v.get(0));
		setOptFtpProxy(ftpProxyObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "LowBandwidth");
		if(v.size()>0){
		com.ralrora.scm.common.configobject.agent.LowBandwidth lowBandwidthObj = new com.ralrora.scm.common.configobject.agent.LowBandwidth();
		lowBandwidthObj.importFromElement(v.get(0));
		setOptLowBandwidth(lowBandwidthObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "MacProxySettings");
		if(v.size()>0){
		com.ralrora.scm.common.configobject.agent.MacProxySettings macProxySettingsObj = new com.ralrora.scm.common.configobject.agent.MacProxySettings();
		macProxySettingsObj.importFromElement(v.get(0));
		setOptMacProxySettings(macProxySettingsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "PrimaryPrivateInsightServer");
		if(v.size()>0){
		com.ralrora.scm.common.configobject.agent.PrimaryPrivateInsightServer primaryPrivateInsightServerObj = new com.ralrora.scm.common.configobject.agent.PrimaryPrivateInsightServer();
		primaryPrivateInsightServerObj.importFromElement(v.get(0));
		setOptPrimaryPrivateInsightServer(primaryPrivateInsightServerObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "PrivateInsightCertificate");
		// For a repeated kind, every matching element becomes one object, added in the order the
		// helper returns them.
		for(int i=0; i<v.size(); i++){
			com.ralrora.scm.common.configobject.agent.PrivateInsightCertificate privateInsightCertificateObj = new com.ralrora.scm.common.configobject.agent.PrivateInsightCertificate();
			privateInsightCertificateObj.importFromElement(v.get(i));
			addPrivateInsightCertificate(privateInsightCertificateObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element , "PrivateInsightServerList");
		for(int i=0; i<v.size(); i++){
			com.ralrora.scm.common.configobject.agent.PrivateInsightServerList privateInsightServerListObj = new com.ralrora.scm.common.configobject.agent.PrivateInsightServerList();
			privateInsightServerListObj.importFromElement(v.get(i));
			addPrivateInsightServerList(privateInsightServerListObj);
		}
	}

	/**
	 * <p>generate the document element by the data/object!</p>
	 */
	@Override
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Validation runs first, so an object missing Name or SubmissionSettings produces no
		// element at all.
		this.validate();
		org.w3c.dom.Element element = doc.createElement("ExternalCommunicationSetting");
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (enableFailoverToSymantecServer != null) {
			// Flags are written as "1" or "0", the form both importers read back. A null flag is
			// left out rather than written as its default.
			element.setAttribute("EnableFailoverToSymantecServer", enableFailoverToSymantecServer?"1":"0");
		}
		if (enableSymQual != null) {
			element.setAttribute("EnableSymQual", enableSymQual?"1":"0");
		}
                org.w3c.dom.Element t_element = null;

		// Children are exported in the order getChildren returns them, each building its own
		// element recursively. Unlike doSerialize, no NameSpace attribute is added here.
		java.util.Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			t_element = t.exportToElement(doc);
			element.appendChild(t_element);
		}
		return element;
	}

	/**
	 * <p>generate the xml data of the object and write to the OutputStream!</p>
	 */
	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		try {
			// Same validation gate as exportToElement; nothing is written to the stream if it
			// fails.
			this.validate();
			// Example: with name A, the failover flag true, no description and enableSymQual null,
			// the buffer becomes the tag name, then Name="A", then the failover attribute as "1",
			// then NameSpace="agent", each followed by a space. trim removes the final space
			// before writing.
			StringBuffer strAttrs = new StringBuffer("<ExternalCommunicationSetting ");
			if (name != null) {
				// String attributes pass through checkXMLContent before being quoted; the flag and
				// namespace values are appended as they are.
				strAttrs.append("Name=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (enableFailoverToSymantecServer != null) {
				strAttrs.append("EnableFailoverToSymantecServer=").append(enableFailoverToSymantecServer?"\"1\" ":"\"0\" ");
			}
			if (enableSymQual != null) {
				strAttrs.append("EnableSymQual=").append(enableSymQual?"\"1\" ":"\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The open tag is written without its closing bracket, because whether it ends in > or
			// /> depends on whether there are children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;
			int cNum=0;
			java.util.Vector<?> v = this.getChildren();
			cNum = v.size();
			// With at least one child, the tag is closed with >, each child serializes itself into
			// the same stream, and the end tag follows. With none, the element is written
			// self-closed.
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0; i<v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ExternalCommunicationSetting>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// A stream failure is reported as a ValidationException carrying only the
			// IOException's message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}

}
