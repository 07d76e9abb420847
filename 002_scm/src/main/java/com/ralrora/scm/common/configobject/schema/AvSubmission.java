/*
 * Models one schema configuration node that holds up to four optional child objects, each kept in
 * its own ChildGroup keyed by a type id, plus a list of obsolete-item records. It can be filled by
 * SAX parsing (initByAttributes, then placeSonObject for each parsed child), from a DOM element
 * (importFromElement), or through the typed setters. The SAX and DOM paths both assign children
 * through those setters, which refuse any change once the object is readonly. Output goes either
 * to a DOM element or straight to a stream as UTF-8 XML, writing children first, then obsolete
 * items, then optional metadata.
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

public class AvSubmission extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Passes true so init() runs before the child groups are registered.
	 */
	public AvSubmission() {
        this(true);
    }
    /**
     * The four child groups are registered whatever needInit is, because every getter calls
     * children.get(id).size() and would throw a NullPointerException if its group were missing.
     */
    public AvSubmission(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();

        // child type ids: SubmitToSRServer, SubmitToQServer, SubmitProcess, SubmitRates
        children.put( 
            633, new ChildGroup( 0, 1 )
        );
        children.put( 
            634, new ChildGroup( 0, 1 )
        );
        children.put( 
            635, new ChildGroup( 0, 1 )
        );
        children.put( 
            636, new ChildGroup( 0, 1 )
        );
    }
    

	public int getObjectType() {
    	return 632;
    }

    public String getObjectTypeName(){
    	return "AvSubmission";
    }

    // Opt Child SubmitToSRServer
        
    public SubmitToSRServer getOptSubmitToSRServer() {
   	    // Returns the first entry of group 633, or null when the group is empty.
   	    ChildGroup childGroup = children.get(633);
  	    if(childGroup.size()>0){
  		   	return (SubmitToSRServer)childGroup.get(0);
  	    }else{
  		   	return null;
  	    }
    }
        
    public void setOptSubmitToSRServer( SubmitToSRServer value ) {
		// The readonly check comes first, so even a null (removal) call fails on a readonly
		// object. It throws an Error, which the Exception handlers in placeSonObject do not catch,
		// so it propagates unwrapped.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Null means remove the current child if there is one, and clearing an already empty slot
        // does nothing. A non-null value is handed to setChild.
        if(value==null){
   		    SubmitToSRServer obj = getOptSubmitToSRServer();
   		    if(obj!=null){
      			removeChild(obj);
   		    }
  	    }else{
  		    setChild(value);
      	}
    }

    // Opt Child SubmitToQServer
        
    public SubmitToQServer getOptSubmitToQServer() {
   	    ChildGroup childGroup = children.get(634);
  	    if(childGroup.size()>0){
  		   	return (SubmitToQServer)childGroup.get(0);
  	    }else{
  		   	return null;
  	    }
    }
        
    /**
     * Same pattern as setOptSubmitToSRServer, applied to the SubmitToQServer slot in group 634.
     */
    public void setOptSubmitToQServer( SubmitToQServer value ) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value==null){
   		    SubmitToQServer obj = getOptSubmitToQServer();
   		    if(obj!=null){
      			removeChild(obj);
   		    }
  	    }else{
  		    setChild(value);
      	}
    }

    // Opt Child SubmitProcess
        
    public SubmitProcess getOptSubmitProcess() {
   	    ChildGroup childGroup = children.get(635);
  	    if(childGroup.size()>0){
  		   	return (SubmitProcess)childGroup.get(0);
  	    }else{
  		   	return null;
  	    }
    }
        
    /**
     * Same pattern as the other setters, applied to the SubmitProcess slot in group 635.
     */
    public void setOptSubmitProcess( SubmitProcess value ) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value==null){
   		    SubmitProcess obj = getOptSubmitProcess();
   		    if(obj!=null){
      			removeChild(obj);
   		    }
  	    }else{
  		    setChild(value);
      	}
    }

    // Opt Child SubmitRates
        
    public SubmitRates getOptSubmitRates() {
   	    ChildGroup childGroup = children.get(636);
  	    if(childGroup.size()>0){
  		   	return (SubmitRates)childGroup.get(0);
  	    }else{
  		   	return null;
  	    }
    }
        
    /**
     * Same pattern as the other setters, applied to the SubmitRates slot in group 636.
     */
    public void setOptSubmitRates( SubmitRates value ) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value==null){
   		    SubmitRates obj = getOptSubmitRates();
   		    if(obj!=null){
      			removeChild(obj);
   		    }
  	    }else{
  		    setChild(value);
      	}
    }

    /**
     * Has no rules of its own. exportToElement and doSerialize still call it before writing
     * anything.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called once for each child the SAX parser builds. Obsolete items are appended and known
     * child types go through their setter, each followed by setClean(false) to mark the object
     * modified. Any other type is ignored without error. Exceptions are wrapped in SAXException so
     * the parser reports them.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof ObsoleteItem) {
    		addObsoleteItem((ObsoleteItem)sonObject);
    		setClean(false);
    	} else if (sonObject instanceof SubmitToSRServer) {
			try {
				setOptSubmitToSRServer((SubmitToSRServer)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
        } else if (sonObject instanceof SubmitToQServer) {
			try {
				setOptSubmitToQServer((SubmitToQServer)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
        } else if (sonObject instanceof SubmitProcess) {
			try {
				setOptSubmitProcess((SubmitProcess)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
        } else if (sonObject instanceof SubmitRates) {
			try {
				setOptSubmitRates((SubmitRates)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
        }
    }
    
    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException { }

    /**
     * Reads this node's own attributes from the SAX start tag and wraps any exception, checked or
     * unchecked, in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
		    readElement(attris);
	    } catch (RuntimeException e){
		    throw new SAXException(e);
	    } catch (Exception e){
		    throw new SAXException(e);
        }
    }
    
    
    /**
     * Marks this object first, then each present child and every obsolete item, so the whole
     * subtree rejects setter calls afterwards.
     */
    public void setReadonly(){
		super.setReadonly();
		if (getOptSubmitToSRServer() != null)
			getOptSubmitToSRServer().setReadonly();
		if (getOptSubmitToQServer() != null)
			getOptSubmitToQServer().setReadonly();
		if (getOptSubmitProcess() != null)
			getOptSubmitProcess().setReadonly();
		if (getOptSubmitRates() != null)
			getOptSubmitRates().setReadonly();
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
    
    
    /**
     * Performs no integrity checks for this type.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * The element name must match exactly. For each child name, only the first matching element is
     * imported and any extras are skipped.
     */
    public void importFromElement(Element element) throws ValidationException {
    	if (!"AvSubmission".equals(element.getNodeName()))
    		throw new ValidationException("AvSubmission: can't import element("+element.getNodeName()+")!");
    		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SubmitToSRServer");
    	    if (v.size()>0) {
	            SubmitToSRServer submitToSRServerObj = new SubmitToSRServer();
	            submitToSRServerObj.importFromElement(v.get(0));
	            setOptSubmitToSRServer(submitToSRServerObj);
    	    }
    	    v = XMLHelper.getChildElementByName(element, "SubmitToQServer");
    	    if (v.size()>0) {
	            SubmitToQServer submitToQServerObj = new SubmitToQServer();
	            submitToQServerObj.importFromElement(v.get(0));
	            setOptSubmitToQServer(submitToQServerObj);
    	    }
    	    v = XMLHelper.getChildElementByName(element, "SubmitProcess");
    	    if (v.size()>0) {
	            SubmitProcess submitProcessObj = new SubmitProcess();
	            submitProcessObj.importFromElement(v.get(0));
	            setOptSubmitProcess(submitProcessObj);
    	    }
    	    v = XMLHelper.getChildElementByName(element, "SubmitRates");
    	    if (v.size()>0) {
	            SubmitRates submitRatesObj = new SubmitRates();
	            submitRatesObj.importFromElement(v.get(0));
	            setOptSubmitRates(submitRatesObj);
    	    }
    	    // Obsolete items are added to the existing list, not swapped in for it, so importing
    	    // twice into the same object duplicates them.
    	    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	    for (int i=0;i<obsoleteItems.size();i++){
    	    	Element e = obsoleteItems.get(i);
    	    	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    	    	// DeletedI is mandatory, and an ObsoleteItem without it aborts the whole import.
    	    	if (deletedI == null)
    	    		throw new ValidationException("AvSubmission/ObsoleteItem/DeletedI: element is require!");
    	    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	    	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    	    	// DeletedT is optional, and when present it must parse as a long. For example,
    	    	// "abc" raises NumberFormatException, which is rethrown as a ValidationException
    	    	// carrying its message.
    	    	if (deletedT!=null)
    	    		try {
						obItem.setDeletedT(Long.parseLong(deletedT));	
					} catch (Exception ex) {
						throw new ValidationException("AvSubmission/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
				addObsoleteItem(obItem);
    	    }
    	    
    		// This node's own attributes are read last, after all children and obsolete items.
    		readElement(element);
		setClean(false);
    }

    /**
     * Appends children in getChildren order, then one ObsoleteItem element per record, and calls
     * updateElement last on the finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();
    	Element element = doc.createElement("AvSubmission");
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        for (int i=0;i<getObsoleteItemCount();i++){
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// A DeletedT of -1 is left out, so such an item exports with only its DeletedI
        	// attribute.
        	if (o.getDeletedT()!=-1)
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        	element.appendChild(e);
        }
    		updateElement(element);
	    return element;
    }
    /**
     * Writes without metadata. Children are written through this one-argument form, so metadata
     * only ever appears on the node serialized with appendMetadata true.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	doSerialize(os_for_xml_generating,false);
    }
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
            
        try {
	    	validate();
		    // Each attribute is followed by a space, and trim() removes the last one before
		    // writing, so the tag ends right after the _v value.
		    StringBuffer strAttrs = new StringBuffer("<AvSubmission ");
	    	// The NameSpace attribute is written only when nameSpace is non-null and not blank.
	    	if (nameSpace != null && nameSpace.trim().length()>0)
	    		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	// Records whether '>' has been written, which decides whether the tag ends as "/>" or
	    	// with a closing tag.
	    	boolean closed = false;
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        // The start tag is closed with '>' only when children or obsolete items follow.
	        if (cNum>0||oNum>0) {
	        	os_for_xml_generating.write('>');
	        	closed = true;
	            for (int i=0; i<v.size(); i++) {
	                Transportable t = (Transportable)v.get(i);
	                t.doSerialize(os_for_xml_generating);
	            }
	            for (int i=0;i<getObsoleteItemCount();i++){
	            	ObsoleteItem o = getObsoleteItem(i);
	            	o.doSerialize(os_for_xml_generating);
	            }
	        } 
	        // Metadata goes after the children. When there were none, this is where '>' gets
	        // written, so a node with metadata never self-closes.
	        if (appendMetadata)	{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null) {
					if (!closed) {
			        	os_for_xml_generating.write('>');
			        	closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
	    	// With no children, no obsolete items and no metadata, the output is a single
	    	// self-closing tag such as <AvSubmission NameSpace="schema" _i=".." _t=".." _d=".."
	    	// _v=".."/>.
	    	if (!closed)
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    	else
	        	os_for_xml_generating.write("</AvSubmission>".getBytes("UTF-8"));
        } catch (IOException e) {
        	// Only the IOException's message is kept, not the exception itself.
        	throw new ValidationException(e.getMessage());
        }
   }
}
