/*
 * Holds an optional Enable flag and up to four optional trigger children (local, remote, source,
 * destination). Each trigger is kept in its own child group, keyed 332 to 335, and read from
 * position 0 of that group. The object is filled either from SAX callbacks (initByAttributes, then
 * placeSonObject per child) or from a DOM element through importFromElement. It is written back by
 * exportToElement or by doSerialize, which streams UTF-8 markup. Enable is written as "1" or "0",
 * and when read, only the exact text "1" gives true. setReadonly freezes this object, each present
 * trigger and each obsolete item, after which the setters throw an Error.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * FwHostTrigger object
 * 
 *
 */
public class FwHostTrigger extends ConfigObject
{
private final static long serialVersionUID = 1L;


	public FwHostTrigger()
	{
        this(true);
	}
	
	/**
	 * When needInit is false, init() is skipped, but the four groups are still registered, each
	 * with bounds 0 and 1. Every trigger getter and setter below reads or changes one of them.
	 */
	public FwHostTrigger(boolean needInit)
	{
        this.nameSpace = "schema";
		if(needInit)
			init();
		children.put(332,	new ChildGroup(0, 1) );
		children.put(333,	new ChildGroup(0, 1) );
		children.put(334,	new ChildGroup(0, 1) );
		children.put(335,	new ChildGroup(0, 1) );
	}
	
	
	public String getObjectTypeName()
	{
		return "FwHostTrigger";
	}

	
	/**
	 * null means the Enable attribute was never set; such an object writes no Enable attribute on
	 * export or serialize.
	 */
	private Boolean enable;	             
	
	/**
	 * Constant default that none of the shown code applies: getOptEnable and both writers use the
	 * stored field, which may be null.
	 */
	public Boolean getDefEnable()   {
		return Boolean.TRUE;
	}
	
    
	
/**
 * Returns the stored value as is, possibly null, rather than falling back to getDefEnable().
 */
public Boolean getOptEnable()   {
	return this.enable;
}	

	
		
	
	/**
	 * The object is marked dirty before the assignment. Passing null clears the attribute so it is
	 * left out of later output.
	 */
	public void setOptEnable(Boolean value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
        setDirty();
		this.enable = value;
	}
			
	
    
	
/**
 * Reads position 0 of group 332 and returns null when the group is empty.
 */
public LocalHostTrigger getOptLocalHostTrigger()   {
	ChildGroup childGroup = children.get(332);
	if(childGroup.size()>0) return (LocalHostTrigger)childGroup.get(0);
	else return null;
}	

	
		
	
	/**
	 * null removes the current local trigger if there is one, and does nothing otherwise. A
	 * non-null value is passed to the inherited one-argument setChild.
	 */
	public void setOptLocalHostTrigger(LocalHostTrigger value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		if(value == null) {
			LocalHostTrigger obj = this.getOptLocalHostTrigger();
			if(obj != null) this.removeChild(obj);
		}
		else {
			this.setChild(value);
		}
	}
			
	
    
	
/**
 * Same shape as the local trigger getter, reading group 333.
 */
public RemoteHostTrigger getOptRemoteHostTrigger()   {
	ChildGroup childGroup = children.get(333);
	if(childGroup.size()>0) return (RemoteHostTrigger)childGroup.get(0);
	else return null;
}	

	
		
	
	/**
	 * null removes the current remote trigger; a non-null value goes through setChild, as the
	 * other trigger setters do.
	 */
	public void setOptRemoteHostTrigger(RemoteHostTrigger value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		if(value == null) {
			RemoteHostTrigger obj = this.getOptRemoteHostTrigger();
			if(obj != null) this.removeChild(obj);
		}
		else {
			this.setChild(value);
		}
	}
			
	
    
	
/**
 * Reads group 334 and returns null when it is empty.
 */
public SourceHostTrigger getOptSourceHostTrigger()   {
	ChildGroup childGroup = children.get(334);
	if(childGroup.size()>0) return (SourceHostTrigger)childGroup.get(0);
	else return null;
}	

	
		
	
	/**
	 * null removes the current source trigger; a non-null value goes through setChild.
	 */
	public void setOptSourceHostTrigger(SourceHostTrigger value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		if(value == null) {
			SourceHostTrigger obj = this.getOptSourceHostTrigger();
			if(obj != null) this.removeChild(obj);
		}
		else {
			this.setChild(value);
		}
	}
			
	
    
	
/**
 * Reads group 335 and returns null when it is empty.
 */
public DestinationHostTrigger getOptDestinationHostTrigger()   {
	ChildGroup childGroup = children.get(335);
	if(childGroup.size()>0) return (DestinationHostTrigger)childGroup.get(0);
	else return null;
}	

	
		
	
	/**
	 * null removes the current destination trigger; a non-null value goes through setChild.
	 */
	public void setOptDestinationHostTrigger(DestinationHostTrigger value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		if(value == null) {
			DestinationHostTrigger obj = this.getOptDestinationHostTrigger();
			if(obj != null) this.removeChild(obj);
		}
		else {
			this.setChild(value);
		}
	}
			
	
    
	
	public int getObjectType()
	{
		return 331;
	}
	


    public void validate() throws ValidationException
	{
	}

	/**
	 * SAX callback for a parsed child. Each trigger type is routed to its setter and any unknown
	 * type is ignored. Errors thrown by a setter, including the readonly Error, propagate: an
	 * Error is not caught, while exceptions are wrapped as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
				if( sonObject instanceof LocalHostTrigger ){
			try{
                                this.setOptLocalHostTrigger( (LocalHostTrigger)sonObject );
                                setClean(false);
				return;
			}
			catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);
				}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
				}
		}			
			
		if( sonObject instanceof RemoteHostTrigger ){
			try{
                                this.setOptRemoteHostTrigger( (RemoteHostTrigger)sonObject );
                                setClean(false);
				return;
			}
			catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);
				}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
				}
		}			
			
		if( sonObject instanceof SourceHostTrigger ){
			try{
                                this.setOptSourceHostTrigger( (SourceHostTrigger)sonObject );
                                setClean(false);
				return;
			}
			catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);
				}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
				}
		}			
			
		if( sonObject instanceof DestinationHostTrigger ){
			try{
                                this.setOptDestinationHostTrigger( (DestinationHostTrigger)sonObject );
                                setClean(false);
				return;
			}
			catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);
				}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
				}
		}			
	
		return;
	}
	
	/**
	 * Text content has no meaning for this type and is dropped.
	 */
	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException
	{
		return;
	}
	
	/**
	 * Enable is read before the inherited attributes. "1" gives true, while any other present
	 * value, such as "true" or "0", gives false. An absent attribute leaves the field as it was.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		String value = null;
				try{
		        	{
				value = attris.getValue("Enable");
				if(value != null)
					this.enable = "1".equals(value);
			}
								readElement(attris);
							}
				catch(java.lang.RuntimeException e){
					throw new org.xml.sax.SAXException(e);
				}
				catch(Exception e){
					throw new org.xml.sax.SAXException(e);
				}
			
		
	}
	        
    /**
     * The parent is frozen first. Each getter is called again before its setReadonly, so a trigger
     * that is absent is skipped.
     */
    public void setReadonly(){
        super.setReadonly();
        if (getOptLocalHostTrigger()!=null) getOptLocalHostTrigger().setReadonly();
        if (getOptRemoteHostTrigger()!=null) getOptRemoteHostTrigger().setReadonly();
        if (getOptSourceHostTrigger()!=null) getOptSourceHostTrigger().setReadonly();
        if (getOptDestinationHostTrigger()!=null) getOptDestinationHostTrigger().setReadonly();

        for(int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws org.xml.sax.SAXException {
        
	}

    /**
     * Import self from a DOM Element
     * 
     * @exception com.ralrora.scm.common.configobject.ValidationException
     * 		  
     * 
     */ 
    public void importFromElement(Element element)  throws ValidationException
	{
                // The tag name must be exactly FwHostTrigger, or nothing is imported.
                if(!"FwHostTrigger".equals(element.getNodeName()))
			throw new ValidationException("FwHostTrigger: can\'t import element("+element.getNodeName()+")!");
		String value;
                // Uses the same rule as initByAttributes: only "1" is true, and an absent
                // attribute keeps the current value.
                value = XMLHelper.getAttribute(element, "Enable");
		if(value != null)
			this.enable = "1".equals(value);
                java.util.ArrayList<Element> v;
										
										// Only the first element of each trigger name is imported,
										// so in a second LocalHostTrigger sibling is ignored
										// without error.
										v = XMLHelper.getChildElementByName(element, "LocalHostTrigger");
				if(v.size()>0){
					LocalHostTrigger localHostTriggerObj = new LocalHostTrigger();
					localHostTriggerObj.importFromElement(v.get(0));
					setOptLocalHostTrigger( localHostTriggerObj );
				}
					
										
										v = XMLHelper.getChildElementByName(element, "RemoteHostTrigger");
				if(v.size()>0){
					RemoteHostTrigger remoteHostTriggerObj = new RemoteHostTrigger();
					remoteHostTriggerObj.importFromElement(v.get(0));
					setOptRemoteHostTrigger( remoteHostTriggerObj );
				}
					
										
										v = XMLHelper.getChildElementByName(element, "SourceHostTrigger");
				if(v.size()>0){
					SourceHostTrigger sourceHostTriggerObj = new SourceHostTrigger();
					sourceHostTriggerObj.importFromElement(v.get(0));
					setOptSourceHostTrigger( sourceHostTriggerObj );
				}
					
										
										v = XMLHelper.getChildElementByName(element, "DestinationHostTrigger");
				if(v.size()>0){
					DestinationHostTrigger destinationHostTriggerObj = new DestinationHostTrigger();
					destinationHostTriggerObj.importFromElement(v.get(0));
					setOptDestinationHostTrigger( destinationHostTriggerObj );
				}
					
        // Obsolete items follow the triggers: DeletedI is required, and DeletedT, when present,
        // must parse as a long.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null)
                throw new ValidationException("FwHostTrigger/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null)
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex){
                    throw new ValidationException("FwHostTrigger/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }

        // Inherited attributes are read after all children, and the object is then marked as
        // changed.
        readElement(element);
        setClean(false);
	}

    /**
     * Export self to a DOM Element
     *
     * @exception com.ralrora.scm.common.configobject.ValidationException
     *
     *
     */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("FwHostTrigger");
                                                                                                                                
		// Enable is written only when set. The triggers follow in getChildren order, and the
		// obsolete items come last.
		if(this.enable != null)
			element.setAttribute("Enable", this.enable.booleanValue()? "1":"0");
		java.util.Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}										
							        for(int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
						        // The inherited attributes are applied to the finished element
						        // before it is returned.
						        updateElement(element);
				
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize( os_for_xml_generating, false );
	}
    
	/**
	 * The start tag carries Enable (when set), NameSpace (when non-blank) and _i, _t, _d, _v. For
	 * example, a set enable and no children, obsolete items or metadata give <FwHostTrigger
	 * Enable="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
                 		StringBuffer strAttrs = new StringBuffer("<FwHostTrigger ");
                		// Each appended attribute ends with a space; the trim() before writing
                		// removes only the final one.
                		if(this.enable != null)
			strAttrs.append("Enable=").append(this.enable.booleanValue()? "\"1\" ":"\"0\" ");
            		
                        
            if (nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                        
                    strAttrs.append("_i=\"").append(this.getI()).append("\" "); 
                    strAttrs.append("_t=\"").append(this.getT()).append("\" ");
                    strAttrs.append("_d=\"").append(this.getD()).append("\" ");
                    strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
						// closed records whether '>' has been written, which decides between a
						// self-closing "/>" and a full </FwHostTrigger> end tag.
						boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum>0 || oNum>0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i=0; i<getObsoleteItemCount(); i++){
                        ObsoleteItem o = getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only on request and only if present; it opens the tag when no
            // child or obsolete item has done so.
            if(appendMetadata==true){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata != null){
					if(!closed){
                        os_for_xml_generating.write('>');
                        closed=true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
            }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</FwHostTrigger>".getBytes("UTF-8"));

		}
		catch(IOException e){
			// A stream failure surfaces as a ValidationException that keeps only the message.
			throw new ValidationException(e.getMessage());
		}
	}
	
		
}
