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
 * Schema object for the agent "DNSResolvedName" element: an optional Operator attribute plus any
 * number of ServerName children, held in the child group registered in the constructor.
 */
public class DNSResolvedName extends AbstractSchema {
	private static final long serialVersionUID = 1L;


	public static final Integer EQUAL = Integer.valueOf(0); // EQUAL
	public static final Integer NOT_EQUAL = Integer.valueOf(1); // NOT_EQUAL
	/**
	 * Null means the attribute is absent. Export then omits Operator, and getDefOperator reports
	 * EQUAL as the default.
	 */
	private Integer operator; // Opt, default: EQUAL, Valid value: [EQUAL, NOT_EQUAL]
	/**
	 * default constructor
	 */
	public DNSResolvedName(){
		super();
		this.nameSpace = "agent";
		// The ServerName accessors fetch this key and use it without a null check, so the group
		// must be registered here. The bounds 0 to Integer.MAX_VALUE allow any number of
		// ServerName children.
		children.put(Integer.valueOf(0x5003B), new ChildGroup(0, Integer.MAX_VALUE)); // ServerName

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
	 */
	public String getObjectTypeName(){
		return "DNSResolvedName";
	}

	/**
	 * Get the default value of 'Operator'
	 */
	public Integer getDefOperator(){
		return EQUAL;
	}

	/**
	 * Get the optional attribute 'Operator', or null if it isn't set!
	 */
	public Integer getOptOperator(){
			return this.operator;
	}

	/**
	 * Get the optional attribute 'Operator' as its value string, or null if it isn't set
	 */
	public String getOptOperatorValue() throws ValidationException{
		if(this.operator == null){ return null;}
		String t = null;
		// Maps the stored Integer back to its attribute string. A value other than 0 or 1 can come
		// in through setOptOperator, and it surfaces here as a ValidationException, also during
		// export and serialization.
		switch(this.operator.intValue()){
		case 0: t = "EQUAL"; break;
		case 1: t = "NOT_EQUAL"; break;
		default:
			throw new ValidationException("DNSResolvedName/Operator: invalid attribute value:"+this.operator+"!");
		}
		return t;
	}

	/**
	 * help function, don't call this function at usual
	 */
	public void setOptOperator(Integer value){
		// Readonly objects reject writes with an Error rather than a checked exception, so callers
		// need not declare it.
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.operator = value;
	}

	/**
	 * Must set this value consist with the requirement defined in schema xsd file. 
	 */
	public void setOptOperatorValue(String value) throws ValidationException{
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the attribute. Matching is exact and case-sensitive, so "equal" is rejected.
		if(value == null)
			this.operator = null;
		else if("EQUAL".equals(value))
			this.operator = EQUAL;
		else if("NOT_EQUAL".equals(value))
			this.operator = NOT_EQUAL;
		else throw new ValidationException("DNSResolvedName/Operator: invalid attribute value:"+value+"!");
	}

	/**
	 * Add one 'ServerName' object.
	 */
	public void addServerName(ServerName value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}


	/**
	 * Insert one 'ServerName' object at the specified possition.
	 */
	public void addServerName(int index, ServerName value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}


	/**
	 * Get the ServerName objects.
	 */
	public Vector<ServerName> getServerName(){
		// A new Vector is built on every call, so adding to or removing from it leaves the
		// children unchanged.
		Vector<ServerName> v = new Vector<ServerName>();
		ChildGroup childGroup = children.get(Integer.valueOf(0x5003B));
			for(Transportable child:childGroup){v.add((ServerName)child);}
		return v;
	}


	/**
	 * Get the ServerName object count.
	 */
	public int getServerNameCount(){
		ChildGroup childGroup = children.get(Integer.valueOf(0x5003B));
		return childGroup.size();
	}


	/**
	 * Get one 'ServerName' object by the index.
	 */
	public ServerName getServerName(int index){
		ChildGroup childGroup = children.get(Integer.valueOf(0x5003B));
		return (ServerName)childGroup.get(index);
	}


	/**
	 * Replace one 'ServerName' object by the index.
	 */
	public void setServerName(int index, ServerName value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	/**
	 * Remove the specified 'ServerName' object.
	 */
	public void removeServerName(ServerName value){
		this.removeChild(value);
	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType(){
		return 0x5003A; // DNSResolvedName
	}

	/**
	 * Throw a ValidationException when the object is invalid.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * The helper for SAX parser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are dropped silently.
		if(sonObject instanceof ServerName){
			try{
				this.addServerName((ServerName)sonObject);
			}catch (RuntimeException e) {
				// Both branches wrap the cause in a SAXException, so the SAX handler sees a single
				// exception type.
				throw new SAXException(e);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The helper for SAX parser
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The helper for SAX parser
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// An invalid Operator value raises a ValidationException from setOptOperatorValue, which
		// is rethrown below as a SAXException.
		try{
		String v;
		v = attris.getValue("Operator");
		if(v != null){
			this.setOptOperatorValue(v);
		}
		}catch (RuntimeException e) {
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Make all members and children be readonly, can't be changed by the set methods!<br>
	 */
	public void setReadonly() {
		super.setReadonly();
		// Readonly is passed down to each ServerName, so a frozen object cannot be changed through
		// its children either.
		int objCnt = this.getServerNameCount();
		for(int i=0; i<objCnt; i++){
			getServerName(i).setReadonly();
		}
	}

	/**
	 * Hook for checking the children count; nothing to check here.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/*----------------------------------------------------------------*/
	/*----------------Import/Export from/to XML document--------------*/
	/*----------------------------------------------------------------*/
	/**
	 * Construct the object from the data element
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"DNSResolvedName".equals(element.getNodeName()))
			throw new ValidationException("DNSResolvedName: can't import element("+element.getNodeName()+")!");
		String temp;
		temp = XMLHelper.getAttribute(element, "Operator");
		if(temp != null){
			this.setOptOperatorValue(temp);
		}

		// Elements are imported in document order and appended. Importing onto an object that
		// already has ServerName children adds to them and does not replace them.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ServerName");
		for(int i=0; i<v.size(); i++){
			ServerName serverNameObj = new ServerName();
			serverNameObj.importFromElement(v.get(i));
			this.addServerName(serverNameObj);
		}

	}

	/**
	 * Get data element ready
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DNSResolvedName");
		if(operator != null){
			element.setAttribute("Operator", this.getOptOperatorValue());
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Write the object as UTF-8 encoded XML to the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
		{
		this.validate();
		StringBuffer strAttrs = new StringBuffer("<DNSResolvedName ");
		if(this.operator != null){
			strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
		}
		// NameSpace goes out only when it is non-blank. The constructor sets "agent", so by
		// default it is written. exportToElement never sets it.
		if(!(this.nameSpace == null || this.nameSpace.trim().length() == 0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		// trim removes the trailing space left by the last attribute. For example, with no
		// Operator, the default namespace and no children, the output is <DNSResolvedName
		// NameSpace="agent"/>.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;

		// Process children elements
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		if(cNum > 0){
			// write(int) emits one byte, and '>' is ASCII, so this matches its UTF-8 encoding.
			os_for_xml_generating.write('>');
			closed = true;
			for(int i=0; i<v.size(); i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DNSResolvedName>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message is carried over; the IOException itself is not attached as the
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
