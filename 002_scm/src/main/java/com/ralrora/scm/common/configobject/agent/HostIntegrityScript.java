/*
 * Models one HostIntegrityScript configuration element in the "agent" namespace, with an optional
 * Enable flag, a required Name, an optional Description, a required SmcScript child and an
 * optional GenericSmcScript child. It can be filled by a SAX-driven path, where initByAttributes
 * reads the attributes, placeSonObject takes each parsed child and checkIntegrity runs as a check.
 * It can also be filled from a DOM Element by importFromElement. It is written back either as a
 * DOM Element or as raw UTF-8 bytes by doSerialize, and both output paths call validate first, so
 * a missing Name or SmcScript stops output. After setReadonly, every setter throws an Error, and
 * the flag is pushed down to both children.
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

public class HostIntegrityScript extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Both child groups are created here, keyed by numeric type codes, so the getters below can
	 * call size() on them without a null check. The group under 327700 holds the SmcScript and the
	 * group under 328204 holds the GenericSmcScript.
	 */
	public HostIntegrityScript(){
			nameSpace="agent";
			children.put(Integer.valueOf(327700), new ChildGroup(1, 1));
			children.put(Integer.valueOf(328204), new ChildGroup(0, 1));
	}

	public String getObjectTypeName(){
			return "HostIntegrityScript";
	}

	private Boolean enable;
	/**
	 * Returns a fixed default of true that is never written into the field, so getOptEnable still
	 * returns null while Enable has not been read or set.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}

	public Boolean getOptEnable(){
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	private String name;

	public String getName(){
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}
	
	private String description;

	public String getOptDescription(){
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}

	/**
	 * Returns the first entry of the SmcScript group, or null when the group is empty.
	 */
	public SmcScript getSmcScript(){
		ChildGroup childGroup = children.get(Integer.valueOf(327700));
		if (childGroup.size() > 0)
			return (SmcScript) childGroup.get(0);

		return null;
	}

	/**
	 * A null argument detaches the current SmcScript if one exists; any other value is handed to
	 * setChild from the base class.
	 */
	public void setSmcScript(SmcScript value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SmcScript obj = getSmcScript();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public GenericSmcScript getOptGenericSmcScript(){
		ChildGroup childGroup = children.get(Integer.valueOf(328204));
		if (childGroup.size() > 0)
			return (GenericSmcScript) childGroup.get(0);

		return null;
	}

	public void setOptGenericSmcScript(GenericSmcScript value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			GenericSmcScript obj = getOptGenericSmcScript();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType(){
		return 327699;
	}

	/**
	 * Only Name and the SmcScript child are checked; Enable, Description and the GenericSmcScript
	 * may all be absent.
	 */
	public void validate() throws ValidationException{
			if(this.name==null)throw new ValidationException("HostIntegrityScript/Name: attribute is required!");
			if(this.getSmcScript()==null)throw new ValidationException("HostIntegrityScript/SmcScript: attribute is required!");
	}
	/**
	 * Children of any other type fall through both tests and are ignored without error. Runtime
	 * and checked exceptions from the setters become SAXExceptions, but the Error thrown on a
	 * read-only object is neither, so it propagates unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
			if((sonObject instanceof SmcScript)){
					try{
							setSmcScript((SmcScript)sonObject);
							return;
					}catch(RuntimeException e){
							throw new SAXException(e);
					}catch(Exception e){
							throw new SAXException(e);
					}
			}
			if((sonObject instanceof GenericSmcScript)){
					try{
							setOptGenericSmcScript((GenericSmcScript)sonObject);
							return;
					}catch(RuntimeException e){
							throw new SAXException(e);
					}catch(Exception e){
							throw new SAXException(e);
					}
			}
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * Only the exact string "1" turns Enable on, so "0", "true" or "yes" all store false. A
	 * missing Name aborts with a ValidationException wrapped in a SAXException, after Enable has
	 * already been assigned.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
			try{
					String value=attris.getValue("Enable");
					if(value!=null)
						{
							this.enable="1".equals(value);
						}
					value=attris.getValue("Name");
					if(value==null)throw new ValidationException("HostIntegrityScript/Name: attribute is required!");
					else this.name=value;
					value=attris.getValue("Description");
					if(value!=null)
						{
							this.description=value;
						}
			}catch(RuntimeException e){
					throw new SAXException(e);
			}catch(Exception e){
					throw new SAXException(e);
			}
	}
	/**
	 * Sets the base flag first, then makes each present child read-only, so the whole subtree
	 * rejects changes.
	 */
	public void setReadonly(){
			super.setReadonly();
			if(getSmcScript()!=null)
				getSmcScript().setReadonly();
			if(getOptGenericSmcScript()!=null)
				getOptGenericSmcScript().setReadonly();
	}
	/**
	 * Any Throwable from the group lookup, of whatever kind, is reported as the same SAXException
	 * with a fixed message.
	 */
	public void checkIntegrity() throws SAXException{
			try{
					// fails only when the SmcScript child group is missing
					ChildGroup r=children.get(Integer.valueOf(327700));
					r.size();
			}catch(Throwable t) {
				throw new SAXException("HostIntegrityScript: can't import element == SmcScript!");
			}
	}
	/**
	 * The node name must be exactly "HostIntegrityScript". Attributes follow the same rules as
	 * initByAttributes, and any field already stored stays set if a later step throws.
	 */
	public void importFromElement(Element element)
			throws ValidationException{
			if(!"HostIntegrityScript".equals(element.getNodeName()))
					throw new ValidationException("HostIntegrityScript: can't import element("+element.getNodeName()+")!");
			String value =XMLHelper.getAttribute(element, "Enable");
			 // optional attribute
			if(value!=null)
					{
							this.enable="1".equals(value);
					}
				value =XMLHelper.getAttribute(element, "Name");
				if(value==null)throw new ValidationException("HostIntegrityScript/Name: attribute is required!");
				else this.name=value;
				value =XMLHelper.getAttribute(element, "Description");
				 // optional attribute
				if(value!=null)
					{
						this.description=value;
					}
					ArrayList<Element> v =XMLHelper.getChildElementByName(element, "SmcScript");
					// A count of 0 fails here, and so does a count of 2 or more, unlike the
					// GenericSmcScript lookup below.
					if(v.size()!=1)throw new ValidationException("HostIntegrityScript/SmcScript: element is require!");
					SmcScript smcScriptObj=new SmcScript();
					smcScriptObj.importFromElement((Element)((ArrayList)v).get(0));
					setSmcScript(smcScriptObj);
					v =XMLHelper.getChildElementByName(element, "GenericSmcScript");
					// optional child element
					GenericSmcScript genericSmcScriptObj=null;
					// Only the first matching GenericSmcScript element is imported; any further
					// ones are ignored.
					if(v.size()>0){
					genericSmcScriptObj=new GenericSmcScript();
					genericSmcScriptObj.importFromElement((Element)((ArrayList)v).get(0));
					setOptGenericSmcScript(genericSmcScriptObj);
					}
	}
	/**
	 * Calls validate before creating any node, so an invalid object yields no element. Attributes
	 * are written only for non-null fields, with Enable as "1" or "0", and each child is exported
	 * and appended in getChildren order.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException{
			validate();
			Element element=doc.createElement("HostIntegrityScript");
			if(enable!=null)
				element.setAttribute("Enable",enable.booleanValue()?"1":"0");
			if(name!=null)
				element.setAttribute("Name",name);
			if(description!=null)
				element.setAttribute("Description",description);
			Vector<?> v = getChildren();
			for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					element.appendChild(t.exportToElement(doc));
			}
			return element;
	}
	/**
	 * With Name "a", no other fields and no children, the bytes written are <HostIntegrityScript
	 * Name="a" NameSpace="agent"/>, where Name passes through checkXMLContent.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException{
			try{
					validate();

					StringBuffer strAttrs=new StringBuffer("<HostIntegrityScript ");
					if(enable!=null)
						strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
					if(name!=null)
						strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
					if(description!=null)
						strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
					if(nameSpace!=null&&nameSpace.trim().length()>0)
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
					// trim drops the space left after the last attribute, so the ">" or "/>"
					// written next sits right after the closing quote.
					os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

					boolean closed=false;

					Vector<?> v = getChildren();
					int cNum=v.size();
					// With children, the start tag is closed by '>' and each child writes its own
					// markup before the end tag; with none, the element self-closes.
					if(cNum>0){
							os_for_xml_generating.write('>');
							closed=true;

							for (int i = 0; i < v.size(); i++) {
									Transportable t = (Transportable) v.get(i);
									t.doSerialize(os_for_xml_generating);
							}
					}

					if(!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
					else os_for_xml_generating.write("</HostIntegrityScript>".getBytes("UTF-8"));
			}catch(IOException e){
					// Only the IOException message is passed on to the ValidationException.
					throw new ValidationException(e.getMessage());
			}
	}
}
