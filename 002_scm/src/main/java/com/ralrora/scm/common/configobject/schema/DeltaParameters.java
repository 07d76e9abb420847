/*
 * Stores parameter text as CDATA together with obsolete-item records, and carries that state
 * through SAX parsing, a DOM element and a hand-written UTF-8 stream. During parsing,
 * initByAttributes reads the attributes, putTextContent keeps the text and placeSonObject gathers
 * ObsoleteItem children. importFromElement and exportToElement translate to and from DOM, and
 * doSerialize emits the same content directly. Once setReadonly runs, both the object and its
 * obsolete items are frozen and setOptContent throws.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeltaParameters extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * When null, neither export nor serialization writes a CDATA section; an empty string still
	 * yields one.
	 */
	private String content;      // mapped to the: #CDATA
	
	public DeltaParameters() {
		this(true);
	}
	/**
	 * With false, init() is not called; the namespace is "schema" in both cases.
	 */
	public DeltaParameters(boolean needInit){
		this.nameSpace = "schema";
		if(needInit) {
			init();
		}
	}
	
	
	public String getObjectTypeName(){
		return "DeltaParameters";
	}
	
	public String getOptContent(){
		return content;
	}

	/**
	 * Read-only objects throw an Error before setDirty(), leaving the content as it was.
	 */
	public void setOptContent(String v) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!"); 
		}
		setDirty();
		content = v;
	}
	
	public int getObjectType(){
		return 757;
	}
	
	
	public void validate() throws ValidationException{
	}
	
	/**
	 * Children other than ObsoleteItem are ignored without any error.
	 */
	public void placeSonObject(AbstractSchema obj) throws SAXException{
		if(obj instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)obj);
			setClean(false);
		}
		else {
			return;
		}
	}

	/**
	 * Text from the parser bypasses the read-only check and the dirty flag that setOptContent
	 * uses.
	 */
	public void putTextContent(String tC) throws SAXException{
		content = tC;
	}
	
	/**
	 * Any exception from readElement is wrapped so callers only deal with SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try {
			readElement(attris);
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Freezing is passed to every obsolete item so they are locked along with this object.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{
	}
	

	// -------- member functions with XML Document Object ----------
    public void importFromElement(Element element) throws ValidationException {
    	if(!"DeltaParameters".equals(element.getNodeName()))
    		throw new ValidationException("DeltaParameters: can't import element("+element.getNodeName()+")!");
    	content = XMLHelper.getCDATASection(element);
		
    	ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i=0; i<obsoleteItems.size(); i++) {
    		Element e = (Element)obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		// DeletedI is required; failing here leaves earlier items of this loop already added.
    		if(deletedI == null) {
    			throw new ValidationException("DeltaParameters/ObsoleteItem/DeletedI: element is require!");
    		}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null)  {
    			try{
    				// A non-numeric DeletedT such as "abc" makes Long.parseLong throw, which is
    				// turned into a ValidationException.
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch(Exception ex){
    				throw new ValidationException("DeltaParameters/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}
		
	    readElement(element);
    	
    	setClean(false);
	}
	
    /**
     * Children are appended after the CDATA and before the ObsoleteItem elements; updateElement
     * runs only once all child nodes are in place.
     */
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();

    	Element element = doc.createElement("DeltaParameters");
    	if(content != null){
			Node n = doc.createCDATASection(content);
			element.appendChild(n);    	
		}
    	
    	Vector<?> v = getChildren();
    	for(int i=0; i<v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
    	for(int i=0; i<getObsoleteItemCount(); i++)  {
    		ObsoleteItem o = getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// A value of -1 means no deletion time, so DeletedT is not written.
    		if(o.getDeletedT() != -1){
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		}
    		element.appendChild(e);
    	}
    	
    	this.updateElement(element);
    	return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	doSerialize(os_for_xml_generating, false);
	}
    
    /**
     * The open tag is written without its '>'; whichever part comes next writes it, and closed
     * then decides between "/>" and "</DeltaParameters>". For example, with content null, no
     * children or items and appendMetadata false, the output is one self-closing tag with
     * NameSpace, _i, _t, _d and _v.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	validate();

    	try {
	    	//write attributes
	    	StringBuffer sb = new StringBuffer();
	    	sb = new StringBuffer();
	    	sb.append("<DeltaParameters ");
	    	if(nameSpace != null && nameSpace.trim().length() > 0) {
	    		sb.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	}
	    	sb.append("_i=\"").append(this.getI()).append("\" ");
	    	sb.append("_t=\"").append(this.getT()).append("\" ");
	    	sb.append("_d=\"").append(this.getD()).append("\" ");
	    	sb.append("_v=\"").append(this.getV()).append("\" ");
	    	
	    	// Trimming drops the space left after _v so the tag ending follows the quote directly.
	    	os_for_xml_generating.write(sb.toString().trim().getBytes("UTF-8"));
	    	
    		StringBuffer sbTmp = new StringBuffer(">");
    		// With content set, '>' and the CDATA are written first; children, obsolete items
    		// and metadata follow.
    		if(content != null) {
    			sbTmp.append(toCDATASection(content));  
    			os_for_xml_generating.write(sbTmp.toString().getBytes("UTF-8"));
    		}
			
			// True exactly when '>' and the CDATA were written just above, telling later branches
			// whether the open tag still lacks its '>'.
			boolean closed = content != null;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0) {
				if(!closed) {
					os_for_xml_generating.write('>');
					closed = true;
				}
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++)  {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata can be the first thing after the open tag, so it also writes '>' when
			// closed is still false.
			if(appendMetadata){
			    MetadataAttributes ma = this.getMetadataAttributes();
			    if(ma != null) {
			        if(!closed) {
			            os_for_xml_generating.write('>');
			            closed = true;
			        }
			        StringBuffer metaStr = new StringBuffer();
			        metaStr.append("<Metadata ChechSum=\"").append(ma.getChecksum()).append("\"");
			        if(ma.getOwner() != null){
			            metaStr.append(" Owner=\"").append(ma.getOwner()).append("\"");
			        }
			        metaStr.append("/>");
			        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			    }
			}

			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</DeltaParameters>".getBytes("UTF-8"));
			}
	    }
    	catch(IOException e) {
    		throw new ValidationException(e.getMessage());
    	}
	}
		
}
