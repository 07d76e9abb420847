/*
 * Represents an attacking host in the "report" namespace, made of a required IpAddress string and
 * an ordered list of ReAttacks children kept in the child group keyed 131092. It is read from SAX
 * callbacks, with initByAttributes taking the address and placeSonObject taking each child, or
 * from a DOM element through importFromElement. It is written out as a DOM element or as UTF-8 XML
 * text. Both output paths run validate first, and validate only checks that the address is set.
 * After setReadonly, the address setter and the add and set methods throw an Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReAttackerHost extends  ConfigObject {
	private static final long serialVersionUID = 1;
	
		/**
		 * Stored exactly as given; this class never checks the address format.
		 */
		private String ipAddress;
	

	public ReAttackerHost(){
		super();
		nameSpace = "report";
		// All ReAttacks accessors below read this same key.
		children.put(131092,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ReAttackerHost";
	}

	public String getIpAddress()
	{
		
		return ipAddress;
	
	}

	public void setIpAddress(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		ipAddress = value;
	
	}
	

	public void addReAttacks(ReAttacks value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addReAttacks(int index,ReAttacks value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	/**
	 * Returns a new Vector on each call, so changing it does not change the children, though its
	 * elements are the live objects.
	 */
	public Vector<ReAttacks> getReAttacks(){
		Vector<ReAttacks> v = new Vector<ReAttacks>();
		Iterator<Transportable> it = children.get(131092).iterator();
		while(it.hasNext()){
			v.add((ReAttacks)it.next());
		}
		return v;
	}
	
	public int getReAttacksCount(){
		ChildGroup childGroup = children.get(131092);
		return childGroup.size();
	}
	
	public ReAttacks getReAttacks(int index){
		ChildGroup childGroup = children.get(131092);
		return (ReAttacks)childGroup.get(index);
	}
	
	public void setReAttacks(int index,ReAttacks value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeReAttacks(ReAttacks value){
		removeChild(value);
	}
	
	public int getObjectType(){
		return 131098;
	}


		public void validate() throws ValidationException{
					if(ipAddress == null)
		throw new ValidationException("ReAttackerHost/IpAddress: attribute is required!");

	}
	
	
	//override this for deserialization
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	
		// Children of any other type are ignored. The readonly Error is not an Exception, so it
		// passes through unwrapped.
		if(sonObject instanceof ReAttacks)
		{
			try{
				addReAttacks((ReAttacks)sonObject);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
		}
	
	}

		//override this for deserialization
		public void putTextContent(String tContent) throws SAXException
		{
	}
		//override this for deserialization
	public void initByAttributes( Attributes attris) throws SAXException
	{
				
		
			try{
		String str;
		
		
			// Any non-null string is accepted as the address, without trimming.
			str = attris.getValue("IpAddress");
		if(str==null)
					throw new ValidationException("ReAttackerHost/IpAddress: attribute is required!");
		
		ipAddress = str;
		
				
				
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
		
	
	}
	
	/**
	 * Marks this object and all of its children as readonly.
	 */
	public void setReadonly(){
		// The host is marked first, then each ReAttacks child by index, with the count read once.
		super.setReadonly();
		int objCnt;
				objCnt=getReAttacksCount();
		for(int i=0;i < objCnt;i++)
			getReAttacks(i).setReadonly();
	}
	

	public void checkIntegrity() throws SAXException{
	}
		
	
	public void importFromElement(Element element) throws ValidationException{
		if(!"ReAttackerHost".equals(element.getNodeName()))
			throw new ValidationException("ReAttackerHost: can't import element("+element.getNodeName()+")!");
		
		//now get its attribute node
		
		String attVal;	
		
		// The address is checked before any child is read, so a missing IpAddress fails with no
		// children added.
		attVal = XMLHelper.getAttribute(element,"IpAddress");
		if(attVal== null)
					throw new ValidationException("ReAttackerHost/IpAddress: attribute is required!");
		
	
		ipAddress = attVal;
		
	

ArrayList<Element> v;

		// Children are imported in list order and added after any already present. If one child
		// fails, the address and the earlier children stay set.
		v = XMLHelper.getChildElementByName(element,"ReAttacks");
	for(int i = 0;i< v.size();i++){
		ReAttacks reAttacksObj = new ReAttacks();
		reAttacksObj.importFromElement(v.get(i));
		addReAttacks(reAttacksObj);
	}



	}
	public Element exportToElement(Document doc) throws ValidationException {
		//structure validation check
		validate();
		
		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		Element element = doc.createElement("ReAttackerHost");
		
		
		//now append its attribute node
		if(ipAddress != null)
			element.setAttribute("IpAddress",ipAddress);
	
		
		Vector<?> v;
		Transportable t;
		//now append its son
					//child object

			v = getChildren();
		for(int i =0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
		
			validate();
		
		StringBuffer strAttrs = new StringBuffer();
				strAttrs.append("<ReAttackerHost ");
		
		if(ipAddress!=null)
			strAttrs.append("IpAddress").append("=\"").append(AbstractSchema.checkXMLContent(ipAddress)).append("\" ");
		
	
		
		if(nameSpace!=null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		
		//check children
		Vector<?> v;
		Transportable t;
		boolean closed = false;


		//won't generate </Node> when there is no children
			v = getChildren();
		int cNum = v.size();
		if(cNum>0){
			// With one ReAttacks child, the text is the open tag, then '>', then that child's own
			// serialized XML, then </ReAttackerHost>.
			os_for_xml_generating.write('>');
		//check children
			//child object

			closed = true; 
			for(int i =0;i<v.size();i++){
				t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}

		
		
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
		else{//use</Node> as terminator
			os_for_xml_generating.write("</ReAttackerHost>".getBytes("UTF-8"));
		}

		
		
		}
		catch(IOException e){
			// Only the IOException's message survives, wrapped in a ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

	
}
