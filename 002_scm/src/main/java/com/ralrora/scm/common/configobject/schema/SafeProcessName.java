/*
 * Models a configuration element that has one required FileName attribute and any number of
 * ObsoleteItem children, and moves it between SAX parsing, DOM import/export and direct XML byte
 * output. During SAX parsing, initByAttributes reads the attribute and placeSonObject collects
 * each nested ObsoleteItem. importFromElement does both from a DOM element in one pass.
 * exportToElement and doSerialize call validate first, so a missing FileName stops output with a
 * ValidationException. Once setReadonly has run, setFileName throws, and the read-only state is
 * passed down to the held ObsoleteItems.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

/**
* SafeProcessName
/*
<xsd:element name='SafeProcessName'>
<xsd:complexType>
<xsd:element minOccurs="0" maxOccurs="unbounded"  ref="ro:ObsoleteItem"/>
<xsd:attribute name="FileName" use="required" type="xsd:string"/>
</xsd:complexType>
</xsd:element>
*/
public class SafeProcessName extends ConfigObject{
private static final long serialVersionUID = 1L;
private String fileName;

public SafeProcessName(){
	// Delegates with needInit true, so a default-constructed object always runs init().
	this(true);
}

public SafeProcessName(boolean needInit){
	// nameSpace is set whether or not init() runs, and doSerialize later writes it out as the
	// NameSpace attribute.
	nameSpace="schema";
	if(needInit) init();
}

public  String getObjectTypeName(){
	return "SafeProcessName";
}

// Methods for Configuration Items.
public String getFileName(){
	return fileName;
}
public void setFileName(String value){
	// A read-only object rejects the change with an Error, not a checked exception. setDirty runs
	// before the assignment, so setting null also marks the object dirty.
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	setDirty();
	this.fileName=value;
}

//Required methods by ConfigObject
public int getObjectType(){
	return 809;
}

public void validate() throws ValidationException{
	// FileName is the only field checked here; ObsoleteItem children are not examined.
	if(fileName ==null)
		throw new ValidationException("SafeProcessName/FileName: attribute is required!");
}

public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	// Only ObsoleteItem children are kept; any other son object is ignored without error. Adding
	// one marks the object as not clean.
	if(sonObject instanceof ObsoleteItem){
		addObsoleteItem((ObsoleteItem)sonObject);
		this.setClean(false);
		return;
	}

}

public void putTextContent(String content) throws SAXException{
	//SafeProcessName has no text content
}

public void initByAttributes(Attributes attris) throws SAXException{
	try{
		String value=attris.getValue("FileName");
		// This ValidationException is wrapped into a SAXException by the catch below, which stops
		// parsing at this element.
		if(value==null)
			throw new ValidationException("SafeProcessName/FileName: attribute is required!");
		this.fileName=value;
	
		readElement(attris);
		
	}catch(RuntimeException e){
			// Both runtime and checked failures are wrapped, so callers only ever see a
			// SAXException.
			throw new SAXException(e);
	}catch(Exception e){
		throw new SAXException(e);
	}
}

public void setReadonly(){
	super.setReadonly();
	// Passes read-only state down so the held ObsoleteItems cannot be changed through this object
	// either.
	for(int i=0; i<getObsoleteItemCount(); i++){
		ObsoleteItem o=getObsoleteItem(i);
		o.setReadonly();
	}
}

public void checkIntegrity() throws SAXException{
}

//Required methods by Transportable
public void importFromElement(Element element) throws ValidationException{
	// Rejects any element whose node name is not exactly SafeProcessName before reading anything.
	if(!"SafeProcessName".equals(element.getNodeName()))
		throw new ValidationException("SafeProcessName: can't import element("+element.getNodeName()+")!");
	//import attribute
	String value=XMLHelper.getAttribute(element,"FileName");
	if(value == null)
		throw new ValidationException("SafeProcessName/FileName: attribute is required!");
	this.fileName=value;
	
	//import ObsoleteItem
	ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
	for(int i=0; i<obsoleteItems.size(); i++){
		Element e=obsoleteItems.get(i);
		String deletedI=XMLHelper.getAttribute(e,"DeletedI");
		// DeletedI is required on each item, while DeletedT is optional. Each item is added as
		// soon as it is read, so a failure on a later item leaves fileName and the earlier items
		// already applied.
		if(deletedI == null)
			throw new ValidationException("SafeProcessName/ObsoleteItem/DeletedI: element is require!");
		ObsoleteItem obItem=new ObsoleteItem(deletedI);
		String deletedT=XMLHelper.getAttribute(e,"DeletedT");
		if(deletedT != null){
			try{
				// A non-numeric DeletedT such as "12x" makes Long.parseLong throw, and that
				// becomes a ValidationException carrying the parser's message.
				obItem.setDeletedT(Long.parseLong(deletedT));
			}catch(Exception ex){
				throw new ValidationException("SafeProcessName/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
			}
		}
		addObsoleteItem(obItem);
	}

	readElement(element);
	this.setClean(false);
}

public Element exportToElement(Document doc) throws ValidationException{
	// Validating first guarantees fileName is non-null by the time the attribute is written.
	validate();

	Element element=doc.createElement("SafeProcessName");
	if(fileName !=null)
		element.setAttribute("FileName",fileName);

	// Generic children are appended first and ObsoleteItems after them, and serialization writes
	// them in the same order.
	Vector<?> v=getChildren();
	for(int i=0; i<v.size(); i++){
		Transportable t=(Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}

	for(int i=0; i<getObsoleteItemCount(); i++){
		ObsoleteItem o=getObsoleteItem(i);
		Element e=doc.createElement("ObsoleteItem");
		e.setAttribute("DeletedI",o.getDeletedI());
		// A DeletedT of -1 is left out of the output, the same as an item that was imported
		// without DeletedT.
		if(o.getDeletedT() !=-1)
			e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
		element.appendChild(e);
	}
	
	updateElement(element);
	return element;
}

public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
	// The default overload never writes the Metadata element.
	doSerialize(os_for_xml_generating, false);	
}

public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
	try{
		validate();
	
		StringBuffer strAttrs=new StringBuffer("<SafeProcessName ");
	
		if(fileName !=null){
			// FileName goes through checkXMLContent, while NameSpace and the _i, _t, _d and _v
			// values are written exactly as returned.
			strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(fileName)).append("\" ");
		}
		
		if(nameSpace !=null && nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			
		// trim drops the trailing space left by the last attribute, so the tag ends right before
		// '>' or '/>'.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		// Tracks whether '>' has been written. With no children, no items and no metadata, the
		// element ends as a self-closing "<SafeProcessName FileName=... />"; with one ObsoleteItem
		// it ends with "</SafeProcessName>".
		boolean closed=false;
	
		Vector<?> v=getChildren();
		int cNum=v.size();
		int oNum=getObsoleteItemCount();
		if(cNum>0 || oNum>0){
			os_for_xml_generating.write((int) '>');
			closed=true;
			for(int i=0; i<v.size(); i++){
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		
			for(int i=0; i<getObsoleteItemCount(); i++){
				ObsoleteItem o=getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
		}		
		
		//metadata
		if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				// Metadata can be the element's only content, so the start tag is closed here if
				// nothing else closed it.
				if(!closed){
					os_for_xml_generating.write((int) '>');
					closed=true;
				}
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				// Owner is written only when non-null, and the checksum is always written.
				if (metadata.getOwner() != null) {
					metaStr.append(" Owner=\"").append(metadata.getOwner())
							.append("\"");
				}
				metaStr.append("/>");

				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</SafeProcessName>".getBytes("UTF-8"));
	}catch(IOException e){
		// Only the IOException's message is carried into the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}

}
