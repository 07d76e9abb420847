/*
 * Holds a configuration node with five attributes, two of them required, plus zero or more
 * UserInformationItem children, and converts it between SAX events, DOM elements and XML bytes on
 * a stream. The SAX path reads attributes in initByAttributes and receives children through
 * placeSonObject. importFromElement does the same from a DOM element and builds each child by
 * importing it. Both readers apply the same rules: AdditionalText and ResetSeq must be present,
 * flags are true only for "1", and numbers must parse. exportToElement and doSerialize call
 * validate first, then write only the attributes that are set, followed by the children.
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

public class UserInformationCollector
	extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
	 * Optional settings stay null when absent; the getDef methods give the defaults (false, true
	 * and 300), while the getOpt methods return the stored value, which may be null.
	 */
	private Boolean enable;
	private String additionalText;
	private Long resetSeq;
	private Boolean enableRemindMe;
	private Integer remindMePeriod;
	public UserInformationCollector(){
		this.nameSpace="agent";
		// Registers the group that the UserInformationItem getters read; validate sets no minimum
		// count on it.
		this.children.put(328141, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "UserInformationCollector";
	}

	public Boolean getDefEnable() {
		return false;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.enable = value;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public void setAdditionalText(String value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.additionalText = value;
	}

	public Long getResetSeq() {
		return resetSeq;
	}

	public void setResetSeq(Long value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.resetSeq = value;
	}

	public Boolean getDefEnableRemindMe() {
		return true;
	}

	public Boolean getOptEnableRemindMe() {
		return enableRemindMe;
	}

	public void setOptEnableRemindMe(Boolean value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.enableRemindMe = value;
	}

	public Integer getDefRemindMePeriod() {
		return 300;
	}

	public Integer getOptRemindMePeriod() {
		return remindMePeriod;
	}

	public void setOptRemindMePeriod(Integer value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.remindMePeriod = value;
	}

	public void addUserInformationItem(UserInformationItem value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		addChild(value);
	}

	public void addUserInformationItem(int index, UserInformationItem value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		addChild(index, value);
	}

	/**
	 * Returns a new Vector filled by casting each group member, so changes to the Vector do not
	 * change the children.
	 */
	public Vector<UserInformationItem> getUserInformationItem () {
		Vector<UserInformationItem> v=new Vector<UserInformationItem>();
		for(Transportable child : this.children.get(328141)){
			v.add((UserInformationItem) child);
		}
		return v;
	}

	public int getUserInformationItemCount () {
		ChildGroup childGroup = this.children.get(328141);
		return childGroup.size();
	}

	public UserInformationItem getUserInformationItem (int index) {
		ChildGroup childGroup = this.children.get(328141);
		return (UserInformationItem) childGroup.get(index);
	}

	public void setUserInformationItem(int index, UserInformationItem value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		setChild(index, value);
	}

	public void removeUserInformationItem(UserInformationItem value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328140;
	}

	public void validate()
		throws ValidationException
	{
		// Only the two required attributes are checked; the optional attributes and the number of
		// items are not.
		if(additionalText==null){
			throw new ValidationException("UserInformationCollector/AdditionalText: attribute is required!");
		}
		if(resetSeq==null){
			throw new ValidationException("UserInformationCollector/ResetSeq: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if(sonObject instanceof UserInformationItem) {
			try {
				addUserInformationItem((UserInformationItem) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent)
		throws SAXException
	{
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try {
			String value;
			value=attris.getValue("Enable");
			if(value!=null)
				this.enable = ("1".equals(value));
			// A missing required attribute throws ValidationException inside the try, and the
			// outer catch wraps it in a SAXException, the same as the parse errors below.
			value=attris.getValue("AdditionalText");
			if(value==null){
				throw new ValidationException("UserInformationCollector/AdditionalText: attribute is required!");
			}else{
				this.additionalText = value;
			}
			value=attris.getValue("ResetSeq");
			if(value==null){
				throw new ValidationException("UserInformationCollector/ResetSeq: attribute is required!");
			}else{
				// Long.valueOf accepts an optional sign followed by decimal digits, so "42" gives
				// 42 and "-1" gives -1, while "4.2" or "abc" throws NumberFormatException, which
				// is reported with the rejected value.
				try {
					this.resetSeq = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UserInformationCollector/ResetSeq: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UserInformationCollector/ResetSeq: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("EnableRemindMe");
			if(value!=null)
				this.enableRemindMe = ("1".equals(value));
			value=attris.getValue("RemindMePeriod");
			if(value!=null){
				// Integer.valueOf rejects anything outside the int range, so "3000000000" fails
				// even though it is all digits.
				try {
					this.remindMePeriod = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UserInformationCollector/RemindMePeriod: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UserInformationCollector/RemindMePeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();

		// Items are frozen after this node, one by one in index order, using the count read before
		// the loop.
		int objCnt = getUserInformationItemCount();
		for(int i=0; i<objCnt; i++) {
			getUserInformationItem(i).setReadonly();
		}
	}

	public void checkIntegrity()
		throws SAXException
	{
	}

	public void importFromElement(Element element)
		throws ValidationException
	{
		if(!"UserInformationCollector".equals(element.getNodeName())){
			throw new ValidationException("UserInformationCollector: can't import element("+element.getNodeName()+")!");
		}

		String value;
		value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null)
			this.enable = ("1".equals(value));

		// Checks run in attribute order, so fields set before a failing check keep their new
		// values; for example, enable stays set when AdditionalText turns out to be missing.
		value = XMLHelper.getAttribute(element,"AdditionalText");
		if(value==null){
			throw new ValidationException("UserInformationCollector/AdditionalText: attribute is required!");
		}else{
			this.additionalText = value;
		}

		value = XMLHelper.getAttribute(element,"ResetSeq");
		if(value==null){
			throw new ValidationException("UserInformationCollector/ResetSeq: attribute is required!");
		}else{
			try {
				// The same parse rule as in initByAttributes, but here the failure is thrown as a
				// ValidationException rather than wrapped in a SAXException.
				this.resetSeq = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("UserInformationCollector/ResetSeq: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("UserInformationCollector/ResetSeq: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element,"EnableRemindMe");
		if(value!=null)
			this.enableRemindMe = ("1".equals(value));

		value = XMLHelper.getAttribute(element,"RemindMePeriod");
		if(value!=null){
			try {
				this.remindMePeriod = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UserInformationCollector/RemindMePeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// No minimum applies here, so an element with no UserInformationItem children imports
		// without error.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"UserInformationItem");

		for(int i=0; i<v.size(); i++) {
			UserInformationItem userInformationItemObj = new UserInformationItem();
			userInformationItemObj.importFromElement(v.get(i));
			addUserInformationItem(userInformationItemObj);
		}
	}

	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();

		Element element = doc.createElement("UserInformationCollector");
		// Flags become "1" or "0", and numbers use toString; for example, ResetSeq 5 is written as
		// "5", which both readers parse back to 5.
		if(this.enable!=null) element.setAttribute("Enable", this.enable?"1":"0");
		if(this.additionalText!=null) element.setAttribute("AdditionalText", this.additionalText.toString());
		if(this.resetSeq!=null) element.setAttribute("ResetSeq", this.resetSeq.toString());
		if(this.enableRemindMe!=null) element.setAttribute("EnableRemindMe", this.enableRemindMe?"1":"0");
		if(this.remindMePeriod!=null) element.setAttribute("RemindMePeriod", this.remindMePeriod.toString());

		Transportable t;
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<UserInformationCollector ");
			if(this.enable!=null)
				strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			// Only AdditionalText is free text, so only it goes through checkXMLContent. Numbers
			// and flags are written as-is, e.g. <UserInformationCollector Enable="1"
			// AdditionalText="a &amp; b" ResetSeq="5" NameSpace="agent"/>.
			if(this.additionalText!=null) strAttrs.append("AdditionalText=\"").append(checkXMLContent(this.additionalText.toString())).append("\" ");
			if(this.resetSeq!=null) strAttrs.append("ResetSeq=\"").append(this.resetSeq.toString()).append("\" ");
			if(this.enableRemindMe!=null)
				strAttrs.append("EnableRemindMe=").append(this.enableRemindMe?"\"1\" ":"\"0\" ");
			if(this.remindMePeriod!=null) strAttrs.append("RemindMePeriod=\"").append(this.remindMePeriod.toString()).append("\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			Transportable t;
			// trim removes the trailing space left after the last attribute, before '>' or '/>' is
			// written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// A node with no children closes itself; otherwise each child writes itself onto the
			// same stream, and then the end tag closes this element.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum>0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</UserInformationCollector>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
