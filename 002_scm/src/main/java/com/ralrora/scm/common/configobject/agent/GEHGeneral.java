/*
 * Holds one GEHGeneral configuration node in the agent namespace: a required name, an optional
 * version, eleven repeatable lists of global exception child objects and two optional single
 * children, EndpointRestrictions and PolicySourceList. The children live in the inherited children
 * map, with each kind under a numeric key registered in the constructor. The typed add, get, set
 * and remove methods wrap the inherited addChild, setChild and removeChild, and they cast on read.
 * Data comes in either from a SAX parse, where initByAttributes sets the attributes and
 * placeSonObject attaches each parsed child, or from a DOM element through importFromElement. It
 * goes out through exportToElement to a DOM tree or through doSerialize to a UTF-8 byte stream,
 * and both call validate first. After setReadonly runs, every mutator guarded by isReadonly throws
 * an Error, and the flag is pushed down to all current children.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the GEHGeneral element; the base class supplies the children map, the
 * nameSpace field, the readonly flag and the child add, set and remove plumbing that every
 * accessor here relies on.
 */
public class GEHGeneral extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Value of the required Name attribute; validate, initByAttributes and importFromElement all
	 * reject a missing one, so after a successful import or parse it is non-null.
	 */
	private String name;
	/**
	 * Value of the optional Version attribute; it stays null when the attribute is absent, and
	 * then neither export path writes it.
	 */
	private String version;
	
	/**
	 * Registers one empty ChildGroup per child kind before anything can be added, because every
	 * getter and count method below calls children.get with a fixed key and uses the result
	 * without a null check.
	 */
	public GEHGeneral() {
		// Written out as the NameSpace attribute by doSerialize when non-blank, but
		// exportToElement does not write it.
		nameSpace = "agent";
		
		// The eleven repeatable lists are built with 0 and Integer.MAX_VALUE. Each key here must
		// match the key read by the corresponding getter and count method further down, for
		// example 327794 for GlobalExceptionPVID. Changing one side without the other would leave
		// the getters reading an empty or missing group.
		children.put(327794, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327795, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327797, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327798, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327799, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327800, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327801, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327802, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327803, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327796, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327804, new ChildGroup(0, Integer.MAX_VALUE));
		// The two groups built with 0 and 1 hold the optional single children.
		// getOptEndpointRestrictions reads 327793 and getOptPolicySourceList reads 327774, and
		// both only ever look at element 0.
		children.put(327793, new ChildGroup(0, 1));
		children.put(327774, new ChildGroup(0, 1));
	}

	/**
	 * Tag name string; it matches the name checked in importFromElement and the tag written by
	 * both export methods.
	 */
	public String getObjectTypeName() {
		return "GEHGeneral";
	}
	
	public String getName(){
		return name;
	}
	/**
	 * When the object is readonly this throws java.lang.Error rather than an exception, so callers
	 * that catch Exception will not intercept it.
	 */
	public void setName(String value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}
	
	/**
	 * Returns null when no Version attribute was supplied.
	 */
	public String getOptVersion(){
		return version;
	}
	/**
	 * Same readonly guard as setName; null is accepted and simply drops the attribute from later
	 * exports.
	 */
	public void setOptVersion(String value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.version = value;
	}

	/**
	 * Appends through the inherited addChild. The typed getters read this kind back from key
	 * 327794, so the child must end up in that group for getGlobalExceptionPVID and its count to
	 * see it.
	 */
	public void addGlobalExceptionPVID(GlobalExceptionPVID value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	/**
	 * The index form inserts at a position instead of appending; what happens for an out-of-range
	 * index is decided by the inherited addChild.
	 */
	public void addGlobalExceptionPVID(int index, GlobalExceptionPVID value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionPVID> getGlobalExceptionPVID(){
		// Builds a fresh Vector on every call, so adding to or removing from the returned Vector
		// leaves the group untouched. The elements are the live child objects, though, so edits
		// made to them do show through.
		Vector<GlobalExceptionPVID> v = new Vector<GlobalExceptionPVID>();
		ChildGroup g = children.get(327794);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			// The cast throws ClassCastException if anything other than a GlobalExceptionPVID was
			// stored under this key.
			GlobalExceptionPVID o = (GlobalExceptionPVID) it.next();
			v.add(o);
		}
		return v;
	}
	
	/**
	 * Returns 0 for an empty group; setReadonly uses this as its loop bound.
	 */
	public int getGlobalExceptionPVIDCount(){
		ChildGroup cGroup = children.get(327794);
		return cGroup.size();
	}
	
	/**
	 * The index counts within this group only, not the overall child list; 0 is the first PVID
	 * held, regardless of how many children of other kinds exist.
	 */
	public GlobalExceptionPVID getGlobalExceptionPVID(int index){
		ChildGroup cGroup = children.get(327794);
		return (GlobalExceptionPVID)cGroup.get(index);
	}
	
	/**
	 * Replaces the child at index through the inherited setChild; like add, it throws Error on a
	 * readonly object.
	 */
	public void setGlobalExceptionPVID(int index, GlobalExceptionPVID value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	/**
	 * Removal is by object reference through the inherited removeChild, not by index.
	 */
	public void removeGlobalExceptionPVID(GlobalExceptionPVID value){
		removeChild(value);
	}
	/**
	 * Same add, read, count, set and remove pattern as the PVID methods, backed by the group under
	 * key 327795.
	 */
	public void addGlobalExceptionFileHash(GlobalExceptionFileHash value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionFileHash(int index, GlobalExceptionFileHash value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionFileHash> getGlobalExceptionFileHash(){
		Vector<GlobalExceptionFileHash> v = new Vector<GlobalExceptionFileHash>();
		ChildGroup g = children.get(327795);
		// The iteration copies each element into the new Vector in the group's own iterator order.
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionFileHash o = (GlobalExceptionFileHash) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionFileHashCount(){
		ChildGroup cGroup = children.get(327795);
		return cGroup.size();
	}
	
	public GlobalExceptionFileHash getGlobalExceptionFileHash(int index){
		ChildGroup cGroup = children.get(327795);
		return (GlobalExceptionFileHash)cGroup.get(index);
	}
	
	public void setGlobalExceptionFileHash(int index, GlobalExceptionFileHash value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionFileHash(GlobalExceptionFileHash value){
		removeChild(value);
	}
	/**
	 * File name exceptions follow the same pattern, backed by key 327797.
	 */
	public void addGlobalExceptionFileName(GlobalExceptionFileName value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionFileName(int index, GlobalExceptionFileName value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionFileName> getGlobalExceptionFileName(){
		Vector<GlobalExceptionFileName> v = new Vector<GlobalExceptionFileName>();
		ChildGroup g = children.get(327797);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionFileName o = (GlobalExceptionFileName) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionFileNameCount(){
		ChildGroup cGroup = children.get(327797);
		return cGroup.size();
	}
	
	public GlobalExceptionFileName getGlobalExceptionFileName(int index){
		ChildGroup cGroup = children.get(327797);
		return (GlobalExceptionFileName)cGroup.get(index);
	}
	
	public void setGlobalExceptionFileName(int index, GlobalExceptionFileName value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionFileName(GlobalExceptionFileName value){
		removeChild(value);
	}
	/**
	 * Sysfer exclusion file controls follow the same pattern, backed by key 327798.
	 */
	public void addGlobalExceptionSysferExclusionFileControl(GlobalExceptionSysferExclusionFileControl value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionSysferExclusionFileControl(int index, GlobalExceptionSysferExclusionFileControl value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionSysferExclusionFileControl> getGlobalExceptionSysferExclusionFileControl(){
		Vector<GlobalExceptionSysferExclusionFileControl> v = new Vector<GlobalExceptionSysferExclusionFileControl>();
		ChildGroup g = children.get(327798);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionSysferExclusionFileControl o = (GlobalExceptionSysferExclusionFileControl) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionSysferExclusionFileControlCount(){
		ChildGroup cGroup = children.get(327798);
		return cGroup.size();
	}
	
	public GlobalExceptionSysferExclusionFileControl getGlobalExceptionSysferExclusionFileControl(int index){
		ChildGroup cGroup = children.get(327798);
		return (GlobalExceptionSysferExclusionFileControl)cGroup.get(index);
	}
	
	public void setGlobalExceptionSysferExclusionFileControl(int index, GlobalExceptionSysferExclusionFileControl value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionSysferExclusionFileControl(GlobalExceptionSysferExclusionFileControl value){
		removeChild(value);
	}
	/**
	 * Directory exceptions follow the same pattern, backed by key 327799.
	 */
	public void addGlobalExceptionDirectory(GlobalExceptionDirectory value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionDirectory(int index, GlobalExceptionDirectory value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionDirectory> getGlobalExceptionDirectory(){
		Vector<GlobalExceptionDirectory> v = new Vector<GlobalExceptionDirectory>();
		ChildGroup g = children.get(327799);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionDirectory o = (GlobalExceptionDirectory) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionDirectoryCount(){
		ChildGroup cGroup = children.get(327799);
		return cGroup.size();
	}
	
	public GlobalExceptionDirectory getGlobalExceptionDirectory(int index){
		ChildGroup cGroup = children.get(327799);
		return (GlobalExceptionDirectory)cGroup.get(index);
	}
	
	public void setGlobalExceptionDirectory(int index, GlobalExceptionDirectory value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionDirectory(GlobalExceptionDirectory value){
		removeChild(value);
	}
	/**
	 * File extension exceptions follow the same pattern, backed by key 327800.
	 */
	public void addGlobalExceptionFileExtension(GlobalExceptionFileExtension value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionFileExtension(int index, GlobalExceptionFileExtension value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionFileExtension> getGlobalExceptionFileExtension(){
		Vector<GlobalExceptionFileExtension> v = new Vector<GlobalExceptionFileExtension>();
		ChildGroup g = children.get(327800);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionFileExtension o = (GlobalExceptionFileExtension) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionFileExtensionCount(){
		ChildGroup cGroup = children.get(327800);
		return cGroup.size();
	}
	
	public GlobalExceptionFileExtension getGlobalExceptionFileExtension(int index){
		ChildGroup cGroup = children.get(327800);
		return (GlobalExceptionFileExtension)cGroup.get(index);
	}
	
	public void setGlobalExceptionFileExtension(int index, GlobalExceptionFileExtension value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionFileExtension(GlobalExceptionFileExtension value){
		removeChild(value);
	}
	/**
	 * Authorization exceptions follow the same pattern, backed by key 327801.
	 */
	public void addGlobalExceptionAuthorization(GlobalExceptionAuthorization value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionAuthorization(int index, GlobalExceptionAuthorization value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionAuthorization> getGlobalExceptionAuthorization(){
		Vector<GlobalExceptionAuthorization> v = new Vector<GlobalExceptionAuthorization>();
		ChildGroup g = children.get(327801);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionAuthorization o = (GlobalExceptionAuthorization) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionAuthorizationCount(){
		ChildGroup cGroup = children.get(327801);
		return cGroup.size();
	}
	
	public GlobalExceptionAuthorization getGlobalExceptionAuthorization(int index){
		ChildGroup cGroup = children.get(327801);
		return (GlobalExceptionAuthorization)cGroup.get(index);
	}
	
	public void setGlobalExceptionAuthorization(int index, GlobalExceptionAuthorization value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionAuthorization(GlobalExceptionAuthorization value){
		removeChild(value);
	}
	/**
	 * Filter exceptions follow the same pattern, backed by key 327802.
	 */
	public void addGlobalExceptionFilter(GlobalExceptionFilter value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionFilter(int index, GlobalExceptionFilter value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionFilter> getGlobalExceptionFilter(){
		Vector<GlobalExceptionFilter> v = new Vector<GlobalExceptionFilter>();
		ChildGroup g = children.get(327802);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionFilter o = (GlobalExceptionFilter) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionFilterCount(){
		ChildGroup cGroup = children.get(327802);
		return cGroup.size();
	}
	
	public GlobalExceptionFilter getGlobalExceptionFilter(int index){
		ChildGroup cGroup = children.get(327802);
		return (GlobalExceptionFilter)cGroup.get(index);
	}
	
	public void setGlobalExceptionFilter(int index, GlobalExceptionFilter value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionFilter(GlobalExceptionFilter value){
		removeChild(value);
	}
	/**
	 * URL domain exceptions follow the same pattern, backed by key 327803.
	 */
	public void addGlobalExceptionURLDomain(GlobalExceptionURLDomain value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionURLDomain(int index, GlobalExceptionURLDomain value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionURLDomain> getGlobalExceptionURLDomain(){
		Vector<GlobalExceptionURLDomain> v = new Vector<GlobalExceptionURLDomain>();
		ChildGroup g = children.get(327803);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionURLDomain o = (GlobalExceptionURLDomain) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionURLDomainCount(){
		ChildGroup cGroup = children.get(327803);
		return cGroup.size();
	}
	
	public GlobalExceptionURLDomain getGlobalExceptionURLDomain(int index){
		ChildGroup cGroup = children.get(327803);
		return (GlobalExceptionURLDomain)cGroup.get(index);
	}
	
	public void setGlobalExceptionURLDomain(int index, GlobalExceptionURLDomain value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionURLDomain(GlobalExceptionURLDomain value){
		removeChild(value);
	}
	/**
	 * Certificate exceptions follow the same pattern, backed by key 327796; that key is registered
	 * out of numeric order in the constructor, but only the key value matters for lookup.
	 */
	public void addGlobalExceptionCertificate(GlobalExceptionCertificate value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionCertificate(int index, GlobalExceptionCertificate value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionCertificate> getGlobalExceptionCertificate(){
		Vector<GlobalExceptionCertificate> v = new Vector<GlobalExceptionCertificate>();
		ChildGroup g = children.get(327796);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionCertificate o = (GlobalExceptionCertificate) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionCertificateCount(){
		ChildGroup cGroup = children.get(327796);
		return cGroup.size();
	}
	
	public GlobalExceptionCertificate getGlobalExceptionCertificate(int index){
		ChildGroup cGroup = children.get(327796);
		return (GlobalExceptionCertificate)cGroup.get(index);
	}
	
	public void setGlobalExceptionCertificate(int index, GlobalExceptionCertificate value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionCertificate(GlobalExceptionCertificate value){
		removeChild(value);
	}
	/**
	 * DNS host file change exceptions follow the same pattern, backed by key 327804.
	 */
	public void addGlobalExceptionDnsHostFileChange(GlobalExceptionDnsHostFileChange value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addGlobalExceptionDnsHostFileChange(int index, GlobalExceptionDnsHostFileChange value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	public Vector<GlobalExceptionDnsHostFileChange> getGlobalExceptionDnsHostFileChange(){
		Vector<GlobalExceptionDnsHostFileChange> v = new Vector<GlobalExceptionDnsHostFileChange>();
		ChildGroup g = children.get(327804);
		for(Iterator<Transportable> it = g.iterator(); it.hasNext(); ){
			GlobalExceptionDnsHostFileChange o = (GlobalExceptionDnsHostFileChange) it.next();
			v.add(o);
		}
		return v;
	}
	
	public int getGlobalExceptionDnsHostFileChangeCount(){
		ChildGroup cGroup = children.get(327804);
		return cGroup.size();
	}
	
	public GlobalExceptionDnsHostFileChange getGlobalExceptionDnsHostFileChange(int index){
		ChildGroup cGroup = children.get(327804);
		return (GlobalExceptionDnsHostFileChange)cGroup.get(index);
	}
	
	public void setGlobalExceptionDnsHostFileChange(int index, GlobalExceptionDnsHostFileChange value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeGlobalExceptionDnsHostFileChange(GlobalExceptionDnsHostFileChange value){
		removeChild(value);
	}

	/**
	 * Returns the first and only element of group 327793, or null when none has been set; an empty
	 * group is the normal state for a new object.
	 */
	public EndpointRestrictions getOptEndpointRestrictions(){
		ChildGroup cGroup = children.get(327793);
		if (cGroup.size() > 0) return (EndpointRestrictions) cGroup.get(0);
		else return null;
	}
	
	/**
	 * Passing null clears the child: the method looks up the current one, removes it, and does
	 * nothing if none is present. A non-null value goes to the single-argument setChild.
	 */
	public void setOptEndpointRestrictions(EndpointRestrictions value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			EndpointRestrictions obj = getOptEndpointRestrictions();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			// Uses the single-argument setChild, whereas the list methods above use addChild; the
			// inherited setChild decides how an existing child in the group is treated.
			setChild(value);
		}
	}
	
	/**
	 * Same single-child read as getOptEndpointRestrictions, but over group 327774, returning null
	 * when empty.
	 */
	public PolicySourceList getOptPolicySourceList(){
		ChildGroup cGroup = children.get(327774);
		if (cGroup.size() > 0) return (PolicySourceList) cGroup.get(0);
		else return null;
	}
	
	/**
	 * Same null-clears rule as setOptEndpointRestrictions, applied to the PolicySourceList group.
	 */
	public void setOptPolicySourceList(PolicySourceList value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			PolicySourceList obj = getOptPolicySourceList();
			if(obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/**
	 * Numeric type id for this schema object. It is not one of the child group keys registered in
	 * the constructor.
	 */
	public int getObjectType() {
		return 327791;
	}

	/**
	 * Validate the configuration object; the Name attribute is required.
	 */
	public void validate() throws ValidationException {
		// Only the Name attribute is checked. Version and the child groups are not examined here,
		// and this method does not validate the children recursively.
		if (name == null) {
			throw new ValidationException("GEHGeneral/Name: attribute is required!");
		}
	}

	/**
	 * Place the son configuration object to this configuration object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Each parsed child is tested against the thirteen accepted types in turn; the first match
		// is attached and the method returns. A child that matches none of them falls through the
		// end and is dropped without an error.
		if(sonObject instanceof GlobalExceptionPVID){
			try {
				// Failures while attaching are wrapped in SAXException so the parse aborts. The
				// readonly Error is neither a RuntimeException nor an Exception, so it propagates
				// unwrapped.
				addGlobalExceptionPVID((GlobalExceptionPVID) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionFileHash){
			try {
				addGlobalExceptionFileHash((GlobalExceptionFileHash) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionFileName){
			try {
				addGlobalExceptionFileName((GlobalExceptionFileName) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionSysferExclusionFileControl){
			try {
				addGlobalExceptionSysferExclusionFileControl((GlobalExceptionSysferExclusionFileControl) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionDirectory){
			try {
				addGlobalExceptionDirectory((GlobalExceptionDirectory) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionFileExtension){
			try {
				addGlobalExceptionFileExtension((GlobalExceptionFileExtension) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionAuthorization){
			try {
				addGlobalExceptionAuthorization((GlobalExceptionAuthorization) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionFilter){
			try {
				addGlobalExceptionFilter((GlobalExceptionFilter) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionURLDomain){
			try {
				addGlobalExceptionURLDomain((GlobalExceptionURLDomain) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionCertificate){
			try {
				addGlobalExceptionCertificate((GlobalExceptionCertificate) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GlobalExceptionDnsHostFileChange){
			try {
				addGlobalExceptionDnsHostFileChange((GlobalExceptionDnsHostFileChange) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof EndpointRestrictions){
			try {
				// Optional single children go through the set method, so a second
				// EndpointRestrictions element reaches setChild for the same group instead of
				// being appended like the list kinds.
				setOptEndpointRestrictions((EndpointRestrictions) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof PolicySourceList){
			try {
				setOptPolicySourceList((PolicySourceList) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Text between the tags is ignored; this element carries only attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
		//this configuration object has no text content
	}

	/**
	 * Initialize the configuration object by attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Reads attributes from the SAX start-element data. Every failure leaves as a
		// SAXException, including the missing-Name ValidationException thrown inside the try,
		// because catch (Exception e) wraps it.
		try {
			String value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("GEHGeneral/Name: attribute is required!");
			}
			this.name = value;
			// Version is assigned only when present. For example, with only Name="g1" supplied,
			// name becomes "g1" and version keeps its earlier value, which is null on a new
			// object, instead of being reset.
			value = attris.getValue("Version");
			if (value != null) {
				this.version = value;
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

    /**
	 * Set this object and its children readonly
	 */
	public void setReadonly(){
		// The object's own flag is set first through super, then every child in each list group
		// and both optional children are marked in turn, so the whole current subtree becomes
		// readonly. From then on the guarded add and set methods on this object throw Error, so no
		// unmarked child can be added through them.
		super.setReadonly();
		int objCnt;
		// Each loop reads the count once and walks indices 0 to count-1 with the typed index
		// getter; an empty group skips its loop.
		objCnt = getGlobalExceptionPVIDCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionPVID(i).setReadonly();
		}
		objCnt = getGlobalExceptionFileHashCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionFileHash(i).setReadonly();
		}
		objCnt = getGlobalExceptionFileNameCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionFileName(i).setReadonly();
		}
		objCnt = getGlobalExceptionSysferExclusionFileControlCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionSysferExclusionFileControl(i).setReadonly();
		}
		objCnt = getGlobalExceptionDirectoryCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionDirectory(i).setReadonly();
		}
		objCnt = getGlobalExceptionFileExtensionCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionFileExtension(i).setReadonly();
		}
		objCnt = getGlobalExceptionAuthorizationCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionAuthorization(i).setReadonly();
		}
		objCnt = getGlobalExceptionFilterCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionFilter(i).setReadonly();
		}
		objCnt = getGlobalExceptionURLDomainCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionURLDomain(i).setReadonly();
		}
		objCnt = getGlobalExceptionCertificateCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionCertificate(i).setReadonly();
		}
		objCnt = getGlobalExceptionDnsHostFileChangeCount();
		for(int i=0; i < objCnt; i++){
			getGlobalExceptionDnsHostFileChange(i).setReadonly();
		}
		// The null check is needed because either optional child may be absent; the getter is
		// simply called again to reach the object.
		if(this.getOptEndpointRestrictions() != null) this.getOptEndpointRestrictions().setReadonly();
		if(this.getOptPolicySourceList() != null) this.getOptPolicySourceList().setReadonly();
	}

	/**
	 * Performs no checks for this element.
	 */
	public void checkIntegrity() throws SAXException {
		
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// Rejects an element with any other tag name; for example, an element named Foo produces
		// "GEHGeneral: can't import element(Foo)!".
		if(!"GEHGeneral".equals(element.getNodeName())){
			throw new ValidationException("GEHGeneral: can't import element(" + element.getNodeName() + ")!");
		}
		// Name is required exactly as in initByAttributes, but here the failure surfaces as a
		// ValidationException rather than a SAXException. As there, an absent Version leaves the
		// field unchanged.
		String value = XMLHelper.getAttribute(element, "Name");
		if(value == null) throw new ValidationException("GEHGeneral/Name: attribute is required!");
		this.name = value;
		value = XMLHelper.getAttribute(element, "Version");
		if(value != null) this.version = value;

		ArrayList<Element> v;
		// Child elements are found by tag name, and each is built as a new object, filled by its
		// own importFromElement and then added. Nothing here empties the groups first. A failure
		// in one child stops the import, with everything added before it left in place. The kinds
		// are processed in this fixed order, one kind at a time.
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionPVID");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionPVID globalExceptionPVIDObj = new GlobalExceptionPVID();
			globalExceptionPVIDObj.importFromElement(v.get(i));
			this.addGlobalExceptionPVID(globalExceptionPVIDObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionFileHash");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionFileHash globalExceptionFileHashObj = new GlobalExceptionFileHash();
			globalExceptionFileHashObj.importFromElement(v.get(i));
			this.addGlobalExceptionFileHash(globalExceptionFileHashObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionFileName");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionFileName globalExceptionFileNameObj = new GlobalExceptionFileName();
			globalExceptionFileNameObj.importFromElement(v.get(i));
			this.addGlobalExceptionFileName(globalExceptionFileNameObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionSysferExclusionFileControl");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionSysferExclusionFileControl globalExceptionSysferExclusionFileControlObj = new GlobalExceptionSysferExclusionFileControl();
			globalExceptionSysferExclusionFileControlObj.importFromElement(v.get(i));
			this.addGlobalExceptionSysferExclusionFileControl(globalExceptionSysferExclusionFileControlObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionDirectory");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionDirectory globalExceptionDirectoryObj = new GlobalExceptionDirectory();
			globalExceptionDirectoryObj.importFromElement(v.get(i));
			this.addGlobalExceptionDirectory(globalExceptionDirectoryObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionFileExtension");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionFileExtension globalExceptionFileExtensionObj = new GlobalExceptionFileExtension();
			globalExceptionFileExtensionObj.importFromElement(v.get(i));
			this.addGlobalExceptionFileExtension(globalExceptionFileExtensionObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionAuthorization");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionAuthorization globalExceptionAuthorizationObj = new GlobalExceptionAuthorization();
			globalExceptionAuthorizationObj.importFromElement(v.get(i));
			this.addGlobalExceptionAuthorization(globalExceptionAuthorizationObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionFilter");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionFilter globalExceptionFilterObj = new GlobalExceptionFilter();
			globalExceptionFilterObj.importFromElement(v.get(i));
			this.addGlobalExceptionFilter(globalExceptionFilterObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionURLDomain");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionURLDomain globalExceptionURLDomainObj = new GlobalExceptionURLDomain();
			globalExceptionURLDomainObj.importFromElement(v.get(i));
			this.addGlobalExceptionURLDomain(globalExceptionURLDomainObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionCertificate");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionCertificate globalExceptionCertificateObj = new GlobalExceptionCertificate();
			globalExceptionCertificateObj.importFromElement(v.get(i));
			this.addGlobalExceptionCertificate(globalExceptionCertificateObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionDnsHostFileChange");
		for(int i=0; i<v.size(); i++){
			GlobalExceptionDnsHostFileChange globalExceptionDnsHostFileChangeObj = new GlobalExceptionDnsHostFileChange();
			globalExceptionDnsHostFileChangeObj.importFromElement(v.get(i));
			this.addGlobalExceptionDnsHostFileChange(globalExceptionDnsHostFileChangeObj);
		}
		
		// Only the first matching element is imported; any further EndpointRestrictions elements
		// are ignored.
		v = XMLHelper.getChildElementByName(element, "EndpointRestrictions");
		if (v.size() > 0) {
			EndpointRestrictions endpointRestrictionsObj = new EndpointRestrictions();
			endpointRestrictionsObj.importFromElement(v.get(0));
			this.setOptEndpointRestrictions(endpointRestrictionsObj);
		}
		// Same first-element-only rule for PolicySourceList.
		v = XMLHelper.getChildElementByName(element, "PolicySourceList");
		if (v.size() > 0) {
			PolicySourceList policySourceListObj = new PolicySourceList();
			policySourceListObj.importFromElement(v.get(0));
			this.setOptPolicySourceList(policySourceListObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before anything is created, so a missing Name throws ValidationException
		// and no element is built or returned.
		this.validate();
		Element element = doc.createElement("GEHGeneral");
		// Only non-null attributes are written, so Version is omitted when unset; unlike
		// doSerialize, no NameSpace attribute is added here.
		if(name != null) element.setAttribute("Name", name);
		if(version != null) element.setAttribute("Version", version);
		// Children are exported in the order getChildren returns them, each converted by its own
		// exportToElement against the same Document and appended under this element.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes the element as UTF-8 XML text straight to the given stream. The stream is neither
	 * flushed nor closed here, so the caller keeps ownership of it.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try {
			this.validate();
			StringBuffer strAttrs;
			// Each attribute is appended with a trailing space, and the whole string is trimmed
			// before writing. For example, Name "g1" with no Version builds `<GEHGeneral Name="g1"
			// NameSpace="agent" ` and trims it to `<GEHGeneral Name="g1" NameSpace="agent"`. With
			// no attributes at all, "<GEHGeneral " trims to "<GEHGeneral".
			strAttrs = new StringBuffer("<GEHGeneral ");
			// Attribute values pass through AbstractSchema.checkXMLContent before they are placed
			// between quotes; nameSpace does not.
			if(name != null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if(version != null) strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
			// NameSpace is written only when it is non-null and not blank after trimming.
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children, the tag is closed as empty with "/>", giving `<GEHGeneral
			// Name="g1" NameSpace="agent"/>`. Otherwise '>' is written, each child serializes
			// itself in getChildren order, and the closing tag follows. The closed flag records
			// which of the two endings applies.
			if(cNum > 0){
				// write(int) emits a single byte, which is enough for '>' because it is a one-byte
				// character in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</GEHGeneral>".getBytes("UTF-8"));
		} catch (IOException e) {
			// An IOException from the stream is rethrown as a ValidationException carrying only
			// its message, and any bytes already written stay on the stream.
			throw new ValidationException(e.getMessage());
		} 
	}

}
