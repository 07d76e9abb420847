/*
 * Holds an enable flag, a duration, a randomize time, one required Schedule child and a list of
 * obsolete items, and converts them to and from XML. Values come in through SAX callbacks
 * (initByAttributes and placeSonObject, with checkIntegrity as a structural check) or through
 * importFromElement from a DOM element. They go out through exportToElement or through
 * doSerialize, which writes to a stream. The Schedule lives in the child group the constructor
 * registers under key 81; getSchedule, setSchedule, validate and checkIntegrity all work from that
 * group. validate requires the Schedule, so exporting or serializing without one fails before any
 * output is produced.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class DeploymentSchedule extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Boolean enable;
	/**
	 * When null, this is left out of both XML outputs; getDefDuration holds the default used when
	 * no value is stored.
	 */
	private Integer duration;
	private Integer randomizeTime;

	public DeploymentSchedule()
	{
	    this(true);
	}
	
	/**
	 * The Schedule child group is registered after init() on both constructor paths, and
	 * getSchedule depends on it, because it looks the group up without a null check.
	 */
	public DeploymentSchedule(boolean needInit) {
		super();
		nameSpace = "schema";
	    if(needInit)
	    {
	        init();
	    }
		// exactly one Schedule child
		children.put(81, new ChildGroup(1,1));
	}

	public String getObjectTypeName() {
		return "DeploymentSchedule";
	}

	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}
	public Integer getDefDuration() {
		return 86340;
	}

	public Integer getOptDuration() {
		return duration;
	}

	/**
	 * Accepts null and any int, negatives included; neither this setter nor validate checks the
	 * range.
	 */
	public void setOptDuration(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.duration = value;
	}
	public Integer getDefRandomizeTime() {
		return 0;
	}

	public Integer getOptRandomizeTime() {
		return randomizeTime;
	}

	public void setOptRandomizeTime(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.randomizeTime =value;
	}

	/**
	 * Returns the group's first entry, or null when the group is empty.
	 */
	public Schedule getSchedule() {
		ChildGroup childGroup = children.get(81);
		if(childGroup.size()>0)
			return (Schedule)childGroup.get(0);
		else
			return null;
	}
	/**
	 * Passing null detaches the current Schedule through removeChild, if there is one; a non-null
	 * value goes to setChild. Unlike the attribute setters, this one does not call setDirty
	 * itself.
	 */
	public void setSchedule(Schedule value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			Schedule obj = getSchedule();
			if(obj!=null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	public int getObjectType() {
		return 230;
	}
	
	/**
	 * Only the presence of a Schedule is checked; enable, duration and randomize time may all be
	 * null.
	 */
	public void validate()throws ValidationException {
		//children
		Schedule c = getSchedule();
		if(c==null){
			throw new ValidationException("DeploymentSchedule/Schedule: attribute is required!");
		}
	}

	/**
	 * Runtime and checked exceptions from setSchedule are wrapped in a SAXException. The Error
	 * thrown for a readonly object is neither, so it passes through unwrapped. Child objects of
	 * any other type are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof Schedule){
			try{
				setSchedule((Schedule)sonObject);
				setClean(false);
			}
			catch(RuntimeException e)
			{
			    throw new SAXException(e);
			}
			catch(Exception e)
			{
			    throw new SAXException(e);
			}
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * Any failure ends up as a SAXException from the outer catch, including the
	 * ValidationException raised for a bad number.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	    try{
			String value;
			value = attris.getValue("Enable");
			if(value!=null){
				enable = "1".equals(value);
			}
			// Duration:Attribute
			value = attris.getValue("Duration");
			if(value!=null){
				try{
					// A value such as "1h" or "3000000000" makes Integer.valueOf throw
					// NumberFormatException. That becomes a ValidationException naming the
					// attribute and the value, which the outer catch then wraps.
					duration = Integer.valueOf(value);
				}
				catch(RuntimeException e){
					throw new ValidationException("DeploymentSchedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
				}
		        catch(Exception e)
		        {
	                throw new ValidationException("DeploymentSchedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
		        }
			}
			// RandomizeTime:Attribute
			value = attris.getValue("RandomizeTime");
			if(value!=null){
				try{
					randomizeTime = Integer.valueOf(value);
				}
				catch(RuntimeException e)
				{
		    		throw new ValidationException("DeploymentSchedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
		        catch(Exception e)
		        {
		    		throw new ValidationException("DeploymentSchedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
		        }
			}
			readElement(attris);
	    }
	    catch(RuntimeException e)
	    {
	        throw new SAXException(e);
	    }
	    catch(Exception e)
	    {
	        throw new SAXException(e);
	    }
	}
	
	/**
	 * Readonly state is pushed down to the current Schedule and to each obsolete item, not only
	 * set on this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		//children
		if(getSchedule()!=null){
			getSchedule().setReadonly();
		}
		//obsolet items
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * The size() result is discarded. The call exists to raise a Throwable, such as a
	 * NullPointerException when no group is registered for key 81, and that Throwable is reported
	 * as a SAXException.
	 */
	public void checkIntegrity()throws SAXException {
//		children => Schedule
		try{
			children.get(81).size();
		}
		catch(Throwable t){
			throw new SAXException("DeploymentSchedule: can't import element == Schedule!");
		}
	}
	
	/**
	 * Attributes are read first; a bad Duration or RandomizeTime value aborts the import, and the
	 * message carries the offending text.
	 */
	public void importFromElement(Element element)throws ValidationException {
		int i;
		String value;
		if(!"DeploymentSchedule".equals(element.getNodeName())) {
			throw new ValidationException("DeploymentSchedule: can't import element("+element.getNodeName()+")!");
		}
		value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			enable = "1".equals(value);
		}
		// Duration: Attribute
		value = XMLHelper.getAttribute(element,"Duration");
		if(value!=null){
			try{
				duration = Integer.valueOf(value);
			}
			catch(Exception e){
				throw new ValidationException("DeploymentSchedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		// RandomizeTime: Attribute
		value = XMLHelper.getAttribute(element,"RandomizeTime");
		if(value!=null){
			try{
				randomizeTime = Integer.valueOf(value);
			}
			catch(Exception e){
				throw new ValidationException("DeploymentSchedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//children elements
		//children: Schedule
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Schedule");
		// Zero Schedule elements and two or more Schedule elements are rejected alike.
		if(v.size()!=1){
			throw new ValidationException("DeploymentSchedule/Schedule: element is require!");
		}
		// The new Schedule is imported completely before it is attached, so a failure inside its
		// import leaves this object's current Schedule unchanged.
		Schedule scheduleObj = new Schedule();
		scheduleObj.importFromElement(v.get(0));
		setSchedule(scheduleObj);
		//obsoleteItems
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI, and DeletedT must parse as a long if present. Items
		// added before a failing one remain.
		for (i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("DeploymentSchedule/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("DeploymentSchedule/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * validate runs first, so a missing Schedule throws before any element is created. Children
	 * are appended before obsolete items, and updateElement runs last, on the finished element.
	 */
	public Element exportToElement(Document doc)throws ValidationException {
		int i;
		validate();
		Element element = doc.createElement("DeploymentSchedule");
		if(enable!=null){
			element.setAttribute("Enable",enable.booleanValue()? "1" : "0");
		}
		if(duration!=null){
			element.setAttribute("Duration",duration.toString());
		}
		if(randomizeTime!=null){
			element.setAttribute("RandomizeTime",randomizeTime.toString());
		}
		Vector<?> v = getChildren();
		//children elements
		for(i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//obsolete items
		for(i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);	
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
	    doSerialize(os_for_xml_generating,false);
	}
	
	/**
	 * For example, enable true, duration 60, a null randomize time and the "schema" namespace give
	 * the start tag <DeploymentSchedule Enable="1" Duration="60" NameSpace="schema" followed by
	 * the _i, _t, _d and _v attributes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			// Validation happens before anything is written, so a missing Schedule leaves the
			// stream untouched.
			validate();
			// ElementName and Attributes
			StringBuffer strAttrs = new StringBuffer("<DeploymentSchedule ");
			if(enable!=null){
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if(duration!=null){
				strAttrs.append("Duration=\"").append(duration.toString()).append("\" ");
			}
			if(randomizeTime!=null){
				strAttrs.append("RandomizeTime=\"").append(randomizeTime.toString()).append("\" ");
			}
			if(nameSpace!=null && nameSpace.trim().length()>0)
			{
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//children and obsolete items
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// closed records whether '>' has been written, which decides between "/>" and a full
			// end tag. Metadata can also open the tag when there are no children or obsolete
			// items.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
			    MetadataAttributes _metadata = getMetadataAttributes();
			    if(_metadata!=null){
			        if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
			        }
			        StringBuffer metaStr = new StringBuffer("<Metadata");
			        metaStr.append(" ChechSum=\"").append(_metadata.getChecksum()).append("\"");
			        if(_metadata.getOwner()!=null){
			            metaStr.append(" Owner=\"").append(_metadata.getOwner()).append("\"");
			        }
			        metaStr.append("/>");
			        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			    }
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DeploymentSchedule>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException's message is kept, and output already written is not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
