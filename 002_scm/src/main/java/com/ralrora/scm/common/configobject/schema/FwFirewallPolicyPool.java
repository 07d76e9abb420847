/*
 * Keeps an ordered list of ObjReference children in child group 3, plus a list of obsolete-item
 * records, and moves them to and from XML. Parsing can go through SAX callbacks (initByAttributes
 * for attributes, placeSonObject for each parsed child) or through importFromElement from a DOM
 * element. exportToElement builds a DOM element, and doSerialize streams UTF-8 markup. The add and
 * set methods throw an Error once setReadonly has been called, and setReadonly passes the freeze
 * down to every held reference and obsolete item.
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
 * FwFirewallPolicyPool object
 * 
 *
 */
public class FwFirewallPolicyPool extends ConfigObject
{
private final static long serialVersionUID = 1L;


	public FwFirewallPolicyPool()
	{
        this(true);
	}
	
	/**
	 * When needInit is false, init() is skipped, but group 3 is still registered with bounds 0 and
	 * Integer.MAX_VALUE. Every ObjReference accessor below reads that group.
	 */
	public FwFirewallPolicyPool(boolean needInit)
	{
        this.nameSpace = "schema";
		if(needInit)
			init();
		children.put(3,	new ChildGroup(0, Integer.MAX_VALUE) );
		                                                
	}
	
	
	public String getObjectTypeName()
	{
		return "FwFirewallPolicyPool";
	}

	
	
             
	
	/**
	 * The readonly check comes before the inherited addChild, so a frozen object is never changed;
	 * addChild decides where the child is stored.
	 */
	public void addObjReference(ObjReference value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		this.addChild(value);
	}
	
    
	
	public void addObjReference(int idx, ObjReference value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		this.addChild(idx, value);
	}
	
    
	
	/**
	 * Returns a new Vector filled from group 3 in stored order, so adding to or removing from the
	 * result leaves this object's children unchanged.
	 */
	public java.util.Vector<ObjReference> getObjReference()   {
		java.util.Vector<ObjReference> v = new java.util.Vector<ObjReference>();
		java.util.Iterator iter = children.get(3).iterator();
		while(iter.hasNext())
                v.add((ObjReference) iter.next());
		return v;
	}
	
    
	
	public int getObjReferenceCount()   {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}
	
    
	
	/**
	 * idx is a position within group 3, counted in the same order that getObjReference() returns.
	 */
	public ObjReference getObjReference(int idx)   {
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(idx);
	}
	
    
	
	/**
	 * Linear scan that returns the first match, so duplicates after it are unreachable here. With
	 * types A, B, A stored, "A" returns the element at index 0. A null type returns null without
	 * scanning.
	 */
	public ObjReference getObjReferenceByType(String targetType)   {
		if(targetType==null) return null;
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++){
			ObjReference objReference = (ObjReference)childGroup.get(i);
			if(targetType.equals(objReference.getTargetType())) return objReference;
		}
		return null;
	}
	
			
	
	/**
	 * Both target type and name must match; if either argument is null, null is returned at once.
	 */
	public ObjReference getObjReferenceByTypeAndName(String targetType, String name)   {
		if(targetType==null || name==null) return null;
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++){
			ObjReference objReference = (ObjReference)childGroup.get(i);
			if(targetType.equals(objReference.getTargetType()) && name.equals(objReference.getName())) return objReference;
		}
		return null;
	}
	
			
	
	public void setObjReference(int idx, ObjReference value)   {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can\'t be changed!");
		this.setChild(idx, value);
	}
	
    
	
	public void removeObjReference(ObjReference value)   {
		this.removeChild(value);
	}
	
    
	
	public int getObjectType()
	{
		return 145;
	}
	


    /**
     * No checks are made, so the validate() calls at the start of exportToElement and doSerialize
     * never throw for this class.
     */
    public void validate() throws ValidationException
	{
	}

	/**
	 * SAX callback for a fully parsed child. Obsolete items go to the obsolete list, an
	 * ObjReference is appended, and any other type is silently ignored. The readonly Error is not
	 * an Exception, so it escapes both catch blocks unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
				if( sonObject instanceof ObjReference ){
			try{
                                this.addObjReference( (ObjReference)sonObject );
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
	 * Text between the tags carries no data for this type and is discarded.
	 */
	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException
	{
		return;
	}
	
	/**
	 * This type declares no attributes of its own, so every attribute is left to the inherited
	 * readElement, and its failures are wrapped as SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
					try{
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
     * The count is read once before the loop. Each reference is frozen after this object itself.
     */
    public void setReadonly(){
        super.setReadonly();
        int objCnt =  getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
		}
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
                // The element name must match exactly; any other tag is rejected before anything
                // is read.
                if(!"FwFirewallPolicyPool".equals(element.getNodeName()))
			throw new ValidationException("FwFirewallPolicyPool: can\'t import element("+element.getNodeName()+")!");
					java.util.ArrayList<Element> v;
										
										// Each ObjReference child is imported in document order
										// and appended.
										v = XMLHelper.getChildElementByName(element, "ObjReference");
				for(int i=0; i<v.size(); i++){
					ObjReference objReferenceObj = new ObjReference();
					objReferenceObj.importFromElement( v.get(i));
					addObjReference(objReferenceObj);
				}
						        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required. DeletedT is optional but must parse as a long: "17" is
            // accepted, while "1.5" throws NumberFormatException, which is reported as
            // ValidationException.
            if(deletedI==null)
                throw new ValidationException("FwFirewallPolicyPool/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null)
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex){
                    throw new ValidationException("FwFirewallPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }

        // Inherited attributes are read last, then the object is marked as changed.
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
		Element element = doc.createElement("FwFirewallPolicyPool");
                        		
		// Children are exported in getChildren order, followed by the obsolete items; DeletedT is
		// left out when it equals -1.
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
						        // The inherited attributes are added onto the finished element
						        // just before it is returned.
						        updateElement(element);
				
		return element;
	}
	
	/**
	 * Same output as the two-argument form with appendMetadata false, so no Metadata element is
	 * written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize( os_for_xml_generating, false );
	}
    
	/**
	 * Writes the start tag with NameSpace (only if non-blank) and _i, _t, _d, _v. The tag stays
	 * open with '>' only when there are children, obsolete items or written metadata; otherwise it
	 * self-closes. With none of these, the output is <FwFirewallPolicyPool NameSpace="schema"
	 * _i="…" _t="…" _d="…" _v="…"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
                 		StringBuffer strAttrs = new StringBuffer("<FwFirewallPolicyPool ");
                        
                        if (nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                        
                    strAttrs.append("_i=\"").append(this.getI()).append("\" "); 
                    strAttrs.append("_t=\"").append(this.getT()).append("\" ");
                    strAttrs.append("_d=\"").append(this.getD()).append("\" ");
                    strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
			// trim() drops the trailing space after the last attribute, so '>' or "/>" follows the
			// quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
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
            // Metadata comes after all children and obsolete items. It opens the tag itself if
            // nothing else has done so.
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
                os_for_xml_generating.write("</FwFirewallPolicyPool>".getBytes("UTF-8"));

		}
		catch(IOException e){
			// An IOException from the stream becomes a ValidationException that carries only the
			// message text.
			throw new ValidationException(e.getMessage());
		}
	}
	
		
}
