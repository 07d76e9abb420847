/*
 * Holds option text kept as CDATA plus a list of obsolete-item records, and converts them between
 * SAX parsing, a DOM element and a UTF-8 byte stream. The parser calls initByAttributes,
 * putTextContent and placeSonObject. importFromElement and exportToElement map the same state to
 * and from a DOM element, and doSerialize writes it straight to an OutputStream. setReadonly
 * freezes the object and its obsolete items, after which setOptContent throws.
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

public class DeltaOptions extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null means no CDATA section is exported or serialized; any non-null value, even an empty
	 * string, produces one.
	 */
	private String content;      // mapped to the: #CDATA
	
	public DeltaOptions() {
		this(true);
	}
	/**
	 * Passing false skips init(); the namespace is set to "schema" either way.
	 */
	public DeltaOptions(boolean needInit){
		this.nameSpace = "schema";
		if(needInit) {
			init();
		}
	}
	
	
	public String getObjectTypeName(){
		return "DeltaOptions";
	}
	
	public String getOptContent(){
		return content;
	}
	
	/**
	 * The read-only check comes first, so a frozen object throws an Error with its dirty flag and
	 * content unchanged.
	 */
	public void setOptContent(String v) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!"); 
		}
		setDirty();
		content = v;
	}
	
	
	public int getObjectType(){
		return 758;
	}
	
	
	public void validate() throws ValidationException{
	}
	
	/**
	 * Only ObsoleteItem children are kept; any other child type handed over by the parser is
	 * dropped.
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
	 * Unlike setOptContent, this parser path applies no read-only check and does not call
	 * setDirty().
	 */
	public void putTextContent(String tC) throws SAXException{
		content = tC;
	}
	
	/**
	 * Checked and unchecked failures alike reach the parser as a SAXException.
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
	
	public void setReadonly(){
		super.setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	// -------- member functions with XML Document Object ----------
    public void importFromElement(Element element) throws ValidationException {
    	if(!"DeltaOptions".equals(element.getNodeName()))
    		throw new ValidationException("DeltaOptions: can't import element("+element.getNodeName()+")!");
    	content = XMLHelper.getCDATASection(element);

    	ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i=0; i<obsoleteItems.size(); i++) {
    		Element e = (Element)obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		// A missing DeletedI aborts the import, but items added earlier in this loop stay.
    		if(deletedI == null) {
    			throw new ValidationException("DeltaOptions/ObsoleteItem/DeletedI: element is require!");
    		}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null)  {
    			try{
    				// A value such as "12x" fails Long.parseLong and becomes a
    				// ValidationException; an absent DeletedT skips setDeletedT entirely.
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch(Exception ex){
    				throw new ValidationException("DeltaOptions/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}
    	
    	readElement(element);
    	setClean(false);
	}
	
    /**
     * Output order is CDATA, then each child's element, then one ObsoleteItem element per item;
     * validate() has no checks, so it never stops the export.
     */
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();

    	Element element = doc.createElement("DeltaOptions");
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
    		// -1 is treated as no deletion time, so the attribute is omitted.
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
     * The open tag goes out without '>', and closed records whether '>' has been written, so the
     * element ends in "/>" when nothing follows and "</DeltaOptions>" otherwise. With no content,
     * children, items or metadata the output is a single self-closing tag carrying NameSpace, _i,
     * _t, _d and _v; setting content to "x" gives the open tag, '>', the CDATA section and the
     * closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	validate();

    	try {
	    	//write attributes
	    	StringBuffer sb = new StringBuffer();
	    	sb = new StringBuffer();
	    	sb.append("<DeltaOptions ");
	    	if(nameSpace != null && nameSpace.trim().length() > 0) {
	    		sb.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	}
	    	sb.append("_i=\"").append(this.getI()).append("\" ");
	    	sb.append("_t=\"").append(this.getT()).append("\" ");
	    	sb.append("_d=\"").append(this.getD()).append("\" ");
	    	sb.append("_v=\"").append(this.getV()).append("\" ");
	    	
	    	// trim() removes the space after the last attribute so '>' or "/>" follows its closing
	    	// quote directly.
	    	os_for_xml_generating.write(sb.toString().trim().getBytes("UTF-8"));
	    	
			boolean closed = false;
			
    		StringBuffer sbTmp = new StringBuffer(">");
    		// When content is set, the open tag is finished and the CDATA written first.
    		// Children, obsolete items and metadata follow it.
    		if(content != null) {
    			sbTmp.append(toCDATASection(content));  
    			os_for_xml_generating.write(sbTmp.toString().getBytes("UTF-8"));
    			closed = true;
    		}
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0) {
				if(!closed) {
					os_for_xml_generating.write('>');
				}
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++)  {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata may be the first thing after the open tag, so it too must write '>' when
			// nothing before it has.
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
				os_for_xml_generating.write("</DeltaOptions>".getBytes("UTF-8"));
			}
	    }
    	catch(IOException e) {
    		throw new ValidationException(e.getMessage());
    	}
	}
	
}
