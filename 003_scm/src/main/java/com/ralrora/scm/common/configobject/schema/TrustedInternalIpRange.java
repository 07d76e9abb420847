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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>TrustedInternalIpRange</code> 
 */
public class TrustedInternalIpRange extends ConfigObject{
	private static final long serialVersionUID = 1L;

	/** Creates a new instance of TrustedInternalIpRange */
	public TrustedInternalIpRange(){
		this(true);
	}

	/**
	 * Passing false skips init(), but the three child groups are still registered, so the getters
	 * and counters never find a missing group.
	 */
	public TrustedInternalIpRange(boolean needInit){
		nameSpace = "schema";		
		if (needInit){
			init();
		}
		// The group keys 45, 47 and 228 must match the ones the accessors below look up; each
		// group takes zero or more children.
		children.put(45, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(47, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(228, new ChildGroup(0, Integer.MAX_VALUE));
	}//TrustedInternalIpRange

	/**
	 * The tag name of the object
	 * @return the object type name
	 */
	public String getObjectTypeName(){
		return "TrustedInternalIpRange";
	}
// CHECKSTYLE:OFF - Will be generated for configuration object
	/**
	 * add a IpAddress object for the TrustedInternalIpRange object
	 */
	public void addIpAddress(IpAddress value){
		// A read-only object rejects changes with an Error rather than an exception, so callers
		// catching Exception will not intercept it.
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			addChild(value);
		}
	}
	
	/**
	 * add a IpAddress object at index for the TrustedInternalIpRange object
	 */
	public void addIpAddress(int index, IpAddress value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			addChild(index, value);
		}
	}
	
	/**
	 * get all IpAddress objects for the TrustedInternalIpRange object
	 * @return a Vector contains all IpAddress objects
	 */
	public Vector<IpAddress> getIpAddress(){
		Vector<IpAddress> v = new Vector<IpAddress>();
		 // Returns a fresh Vector, so changing it does not change this object's children.
		 ChildGroup group = children.get(45);
		 for (Iterator ite = group.iterator(); ite.hasNext();){
			v.add((IpAddress)ite.next()); 
		 }
		 return v;
	}
	
	/**
	 * get the count of IpAddress objects for the TrustedInternalIpRange object
	 * @return count of IpAddress objects
	 */
	public int getIpAddressCount(){
		ChildGroup group = children.get(45);
		return group.size();
	}
	
	/**
	 * get the index of IpAddress for the TrustedInternalIpRange object
	 * @return an IpAddress object has position of the param index 
	 */
	public IpAddress getIpAddress(int index){
		ChildGroup group = children.get(45);
		return (IpAddress)group.get(index);
	}
	
	/**
	 * set a IpAddress object at index for the TrustedInternalIpRange object
	 */
	public void setIpAddress(int index, IpAddress value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			setChild(index, value);
		}
	}
	
	/**
	 * remove a IpAddress object for the TrustedInternalIpRange object
	 */
	public void removeIpAddress(IpAddress value){
		
		removeChild(value);

	}
	
	/**
	 * add a SubNet object for the TrustedInternalIpRange object
	 */
	public void addSubNet(SubNet value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			addChild(value);
		}
	}
	
	/**
	 * add a SubNet object at index for the TrustedInternalIpRange object
	 */
	public void addSubNet(int index, SubNet value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			addChild(index, value);
		}
	}
	
	/**
	 * get all SubNet objects for the TrustedInternalIpRange object
	 * @return a Vector contains all SubNet objects
	 */
	public Vector<SubNet> getSubNet(){
		Vector<SubNet> v = new Vector<SubNet>();
		 ChildGroup group = children.get(47);
		 for (Iterator ite = group.iterator(); ite.hasNext();){
			v.add((SubNet)ite.next()); 
		 }
		 return v;
	}
	
	/**
	 * get the count of SubNet objects for the TrustedInternalIpRange object
	 * @return count of SubNet objects
	 */
	public int getSubNetCount(){
		ChildGroup group = children.get(47);
		return group.size();
	}
	
	/**
	 * get the index of SubNet for the TrustedInternalIpRange object
	 * @return an SubNet object has position of the param index 
	 */
	public SubNet getSubNet(int index){
		ChildGroup group = children.get(47);
		return (SubNet)group.get(index);
	}
	
	/**
	 * set a SubNet object at index for the TrustedInternalIpRange object
	 */
	public void setSubNet(int index, SubNet value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			setChild(index, value);
		}
	}
	
	/**
	 * remove a SubNet object for the TrustedInternalIpRange object
	 */
	public void removeSubNet(SubNet value){
		
		removeChild(value);

	}
	
	/**
	 * add a IpRange object for the TrustedInternalIpRange object
	 */
	public void addIpRange(IpRange value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			addChild(value);
		}
	}
	
	/**
	 * add a IpRange object at index for the TrustedInternalIpRange object
	 */
	public void addIpRange(int index, IpRange value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			addChild(index, value);
		}
	}
	
	/**
	 * get all IpRange objects for the TrustedInternalIpRange object
	 * @return a Vector contains all IpRange objects
	 */
	public Vector<IpRange> getIpRange(){
		Vector<IpRange> v = new Vector<IpRange>();
		 ChildGroup group = children.get(228);
		 for (Iterator ite = group.iterator(); ite.hasNext();){
			v.add((IpRange)ite.next()); 
		 }
		 return v;
	}
	
	/**
	 * get the count of IpRange objects for the TrustedInternalIpRange object
	 * @return count of IpRange objects
	 */
	public int getIpRangeCount(){
		ChildGroup group = children.get(228);
		return group.size();
	}
	
	/**
	 * get the index of IpRange for the TrustedInternalIpRange object
	 * @return an IpRange object has position of the param index 
	 */
	public IpRange getIpRange(int index){
		ChildGroup group = children.get(228);
		return (IpRange)group.get(index);
	}
	
	/**
	 * set a IpRange object at index for the TrustedInternalIpRange object
	 */
	public void setIpRange(int index, IpRange value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");				
		} else{
			setChild(index, value);
		}
	}
	
	/**
	 * remove a IpRange object for the TrustedInternalIpRange object
	 */
	public void removeIpRange(IpRange value){
		
		removeChild(value);

	}
//CHECKSTYLE:ON	
	
	/**
	 * get the object type of the object
	 * @return the object type
	 */
	public int getObjectType(){
		// The type code 487 differs from the external-range class (488) and is the only numeric
		// value that tells the two classes apart.
		return 487;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException{
		
	}

	/**
	 * place the son object to the object that owns it
	 * @param sonObject the object will be putted in
	 * @throws SAXException when add subnode will throw exception
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{

		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		} else if (sonObject instanceof IpAddress){
			try {
				// A read-only Error is not caught here because Error is not an Exception, so it
				// passes through unwrapped.
				this.addIpAddress((IpAddress)sonObject);
				this.setClean(false);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}			
		} else if (sonObject instanceof SubNet){
			try {
				this.addSubNet((SubNet)sonObject);
				this.setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}			
		} else if (sonObject instanceof IpRange){
			try {
				this.addIpRange((IpRange)sonObject);
				this.setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}			
		} 
		
	}

	/**
	 * put the text content into the object
	 * @param tContent the text content  
	 */
	public void putTextContent(String tContent) throws SAXException{
	}//putTextContent

	/**
	 * Init the object with attributes associated with the object
	 * @param attris the list of attributes
	 * @throws SAXException if any excpetion occours
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			readElement(attris);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}//initByAttributes

	/**
	 * set readonly for the object and set the all of its sub-node to readonly
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = this.getIpAddressCount();
		for (int i=0; i < objCnt; i++){
			getIpAddress(i).setReadonly();
		}
		objCnt = this.getSubNetCount();
		for (int i=0; i < objCnt; i++){
			getSubNet(i).setReadonly();
		}
		objCnt = this.getIpRangeCount();
		for (int i=0; i < objCnt; i++){
			getIpRange(i).setReadonly();
		}
		for (int i=0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			o.setReadonly();			
		}
	}//setReadonly

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException{
		
	}
	
	/**
	 * Import the data from the element object
	 * @param element an XML Element object ( org.w3c.dom.Element )
	 * @throws ValidationException if any error ocours
	 */
	public void importFromElement(Element element) throws ValidationException{

		// Only an element named exactly TrustedInternalIpRange is accepted; any other name stops
		// the import.
		if (!"TrustedInternalIpRange".equals(element.getNodeName())){
			throw new ValidationException("TrustedInternalIpRange: can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v;
		// Children are read grouped by kind, so the original order across kinds is not kept.
		v = XMLHelper.getChildElementByName(element, "IpAddress");		
		for (int i=0; i < v.size(); i++){
			IpAddress ipAddressObj; 
			ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement( (Element)v.get(i) );
			this.addIpAddress(ipAddressObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "SubNet");		
		for (int i=0; i < v.size(); i++){
			SubNet subNetObj; 
			subNetObj = new SubNet();
			subNetObj.importFromElement( (Element)v.get(i) );
			this.addSubNet(subNetObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "IpRange");		
		for (int i=0; i < v.size(); i++){
			IpRange ipRangeObj; 
			ipRangeObj = new IpRange();
			ipRangeObj.importFromElement( (Element)v.get(i) );
			this.addIpRange(ipRangeObj);
		}
		
		ArrayList<Element> obsoleteItems;
		ObsoleteItem obItem;
		obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required on each ObsoleteItem, while DeletedT is optional and must parse
			// as a long when present.
			if (deletedI == null){
				throw new ValidationException("TrustedInternalIpRange/ObsoleteItem/DeletedI: element is require!");
			}
			obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try {
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch ( Exception ex ) {
					throw new ValidationException("TrustedInternalIpRange/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// Attributes are read after the children, and the object is then marked as changed.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * Export the ConfigObject to XML Elemnt object 
	 * @param doc the XML document 
	 * @return Returns an XML Element object from the current data
	 * @throws ValidationException if any error occours
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("TrustedInternalIpRange");

		// Children are exported in getChildren() order, then obsolete items; a DeletedT of -1
		// means "unset" and no attribute is written.
		Vector<?> v = this.getChildren();

		for(int i=0; i < v.size(); i ++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}	
		for (int i=0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));				
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	/**
	 * Serialize the current data to an output stream.
	 * @param os_for_xml_generating the output stream for writing the XML data to 
	 * @throws ValidationException if any error occours
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Serialize the current data to an output stream.
	 * @param os_for_xml_generating the output stream for writing the XML data to 
	 * @param appendMetadata flag to indicate either Metadata attribute need to serialize
	 * @throws ValidationException if any error occours
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try {
			this.validate();
		
			// The trailing space is trimmed before writing, so the opening tag ends right after
			// the last attribute's quote.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<TrustedInternalIpRange ");
			if (nameSpace != null && nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");		
			}			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content; otherwise, with no
			// metadata, the element is self-closed with "/>".
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i ++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}			
			}
			if (appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null){
					if (!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is written as ChechSum, and readers are expected to match
					// that exact spelling.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}//if
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));					
				}
			}
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));					
			} else {
				os_for_xml_generating.write("</TrustedInternalIpRange>".getBytes("UTF-8"));					
			}
		} catch (IOException e){
			// Only the IOException message is kept; the original exception is not attached.
			throw new ValidationException(e.getMessage());
		}
	}//doSerialize
}
