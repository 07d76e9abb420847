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

public class MacExceptionList extends ConfigObject{

	private static final long serialVersionUID = 1L;

	/** 
	 * The constructor. 
	 */	
	public MacExceptionList() {
		this(true);
	}

	/** 
	 * The constructor. 
	 *   	 
	 * @param needInit 
	 */	
	public MacExceptionList(boolean needInit) {
		nameSpace = "schema";
		if(needInit){
			this.init();
		}
		// The ExceptionEvent children are kept under group key 659, which every accessor below
		// reads, and the group accepts from zero to Integer.MAX_VALUE entries. It is registered
		// after init(), so it is there even when needInit is false.
		children.put(659, new ChildGroup(0,Integer.MAX_VALUE));
	}

	/** 
	 * This function is to get the name of ConfigObject. 
	 *   	 
	 * @return ConfigObject Name  
	 */	
	public String getObjectTypeName() {
		return "MacExceptionList";
	}

	/** 
	 * This function is to add an ExceptionEvent to this ConfigObject. 
	 *   	 
	 * @param value
	 */	
	public void addExceptionEvent(ExceptionEvent value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	/** 
	 * This function is to add an ExceptionEvent to this ConfigObject at the given index. 
	 *   	 
	 * @param index
	 * @param value
	 */	
	public void addExceptionEvent(int index,ExceptionEvent value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,value);
	}

	/** 
	 * This function is to get ExceptionEvent list in this ConfigObject. 
	 *   	 
	 * @return ExceptionEvent list  
	 */	
	public Vector<ExceptionEvent> getExceptionEvent(){
		Vector<ExceptionEvent> v = new Vector<ExceptionEvent>();

		ChildGroup childV = children.get(659);

		// The loop copies the entries into a new Vector, so changing the returned Vector does not
		// change this object's children.
		for(Transportable child:childV){
			v.add((ExceptionEvent)child);
		}
		return v;
	}

	/** 
	 * This function is to get count of ExceptionEvent in this ConfigObject. 
	 *   	 
	 * @return count of ExceptionEvent  
	 */	
	public int getExceptionEventCount() {
		ChildGroup childGroup = children.get(659);
		return childGroup.size();
	}

	/** 
	 * This function is to get an ExceptionEvent in this ConfigObject. 
	 *   	 
	 * @param i The index of ExceptionEvent
	 * 
	 * @return the ExceptionEvent  
	 */	
	public ExceptionEvent getExceptionEvent(int i){
		ChildGroup childGroup = children.get(659); 
		// The index is passed to the ChildGroup unchecked, so valid values are 0 through
		// getExceptionEventCount() - 1.
		return (ExceptionEvent) childGroup.get(i);
	}

	/** 
	 * This function is to set an ExceptionEvent in this ConfigObject. 
	 *   	 
	 * @param i The index of ExceptionEvent
	 * @param value the ExceptionEvent
	 */	
	public void setExceptionEvent(int i,ExceptionEvent value){
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(i,value);
	}

	/** 
	 * This function is to remove ExceptionEvent in this ConfigObject. 
	 *   	 
	 * @param value
	 */	
	public void removeExceptionEvent(ExceptionEvent value){
		// This method does not check isReadonly(), unlike the add and set methods.
		this.removeChild(value);
	}

	/** 
	 * This function is to get  ObjectType of ConfigObject. 
	 */
	public int getObjectType(){
		return 658;
	}

	/** 
	 * This function is to validate the object is valid or not. 
	 */
	public void validate() throws ValidationException {
	}


	/**
	 * SAX callback for a nested element that has finished parsing. ObsoleteItems and
	 * ExceptionEvents are attached, and any other type is ignored. A read-only Error from
	 * addExceptionEvent is not an Exception, so the catch does not wrap it and it passes through
	 * unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{

		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		
		if(sonObject instanceof ExceptionEvent){
			try{
				this.addExceptionEvent((ExceptionEvent)sonObject);
				this.setClean(false);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}

	}

	/** 
	 * Place the value read from xml file. 
	 *   	 
	 * @param tContent the content.
	 */
	public void putTextContent(String tContent) throws SAXException{
		//no text buffer
	}

	/** 
	 * Init this ConfigObject by attributes.  
	 *   	 
	 * @param attris
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			this.readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/** 
	 * Set all data/children of this ConfigObject and it's children to read only.
	 */
	public void setReadonly() {
		super.setReadonly();

		// The count is read once before the loop, so it relies on nothing being added while the
		// children are being made read-only.
		int objCnt = this.getExceptionEventCount();
		for(int i=0;i<objCnt;i++){
			getExceptionEvent(i).setReadonly();
		}

		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			o.setReadonly();
		}

	}
	/** 
	 * Check the this ConfigObject's integrity by children count.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/** 
	 * Inport this ConfigObject by Element.
	 *   	 
	 * @param element 
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly. A different element is rejected before any children
		// are read.
		if (!"MacExceptionList".equals(element.getNodeName()))
			throw new ValidationException("MacExceptionList: can't import element(" + element.getNodeName() + ")!");

		// ExceptionEvent elements are appended in document order, so their indexes match their
		// positions in the XML.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ExceptionEvent");
		for(int i = 0; i < v.size(); i++) {
			ExceptionEvent obj = new ExceptionEvent();
			obj.importFromElement(v.get(i));
			addExceptionEvent(obj);
		}

		// parse obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is required, but DeletedT is optional. When DeletedT is absent the item
			// keeps its own default, and export treats -1 as "no DeletedT".
			if (deletedI == null)
				throw new ValidationException("MacExceptionList/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric value such as "abc" raises NumberFormatException, which is
					// reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex){
					throw new ValidationException("MacExceptionList/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			addObsoleteItem(obItem);
		}

		// Attributes are read after the children, and the object is then marked as not clean
		// because it was loaded from XML.
		readElement(element);
		setClean(false);
	}

	/** 
	 * Export this ConfigObject to Element of the XMLDocument.
	 *   	 
	 * @param doc XMLDocument 
	 * 
	 * @return Element
	 */
	public Element exportToElement(Document doc) throws ValidationException  {

		validate();

		Element element = doc.createElement("MacExceptionList");
		// Children are exported in the order getChildren() returns them, followed by obsolete
		// items.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			Element ele = t.exportToElement(doc);
			element.appendChild(ele);
		}
		// output obsolete items
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means it is not set, so the attribute is left out.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	/** 
	 * Serialize this ConfigObject to a stream, without MetadataAttributes in xml file. 
	 *   	 
	 * @param os_for_xml_generating 
	 */	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/** 
	 * Serialize this ConfigObject to a stream, with MetadataAttributes in xml file(when the function's parameter appendMetadata set true).
	 *   	 
	 * @param os_for_xml_generating 
	 * @param appendMetadata true to include the MetadataAttributes.
	 */	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {
			validate();

			// The element is opened without its closing '>' so that a childless element can later
			// be closed as "<MacExceptionList .../>". The trim() removes the trailing space from
			// the last attribute.
			StringBuffer strAttrs = new StringBuffer("<MacExceptionList ");


			if (nameSpace != null &&  nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			// output children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content, and `closed` records
			// this so the end tag matches it.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// append MetadataAttributes
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					// Metadata alone also counts as content, so the start tag must be closed here
					// if no children were written.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}

					// The attribute name ChechSum is written as spelled here, and readers of this
					// XML expect that exact name.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</MacExceptionList>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			// IOExceptions are converted to ValidationException and keep only the message. Part of
			// the element may already have been written to the stream.
			throw new ValidationException(e.getMessage());
		}

	}

}
