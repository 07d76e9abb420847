/*
 * Models the ReplicationContent schema element, which carries four optional boolean switches as
 * attributes plus obsolete-item records, and registers no child group of its own. Each switch is a
 * nullable Boolean: null means the attribute was absent and is not written out, and the matching
 * getDef method gives the fallback a caller can apply. Values come in through initByAttributes
 * during SAX parsing or through importFromElement from DOM, and go out through exportToElement or
 * doSerialize. All four paths use "1" and "0" for true and false. Setters refuse changes once the
 * object is readonly and otherwise mark it dirty.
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

public class ReplicationContent extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public ReplicationContent(){
		this(true);
	}

	/**
	 * Unlike ReplicationCache, no child group is registered here, so placeSonObject has nowhere to
	 * put typed children.
	 */
	public ReplicationContent(boolean needInit){
		nameSpace = "schema";
		if(needInit)
			init();
	}

	public String getObjectTypeName(){
		return("ReplicationContent");
	}

	/**
	 * Stays null until set or read. getOptEnable returns it raw, so an effective value needs
	 * getDefEnable (true) as the fallback.
	 */
	private Boolean enable;
	public Boolean getDefEnable(){
		return(Boolean.TRUE);
	}

	public Boolean getOptEnable(){
		return(enable);
	}

	/**
	 * The readonly check precedes setDirty, so a rejected change neither marks the object dirty
	 * nor alters the field. Passing null returns the switch to absent.
	 */
	public void setOptEnable(Boolean value){
		if(isReadonly())
			throw(new Error("The schema object is got by readonly, can't be changed!"));
		setDirty();
		enable = value;
	}
	
	/**
	 * Its default is false, while the other three switches default to true.
	 */
	private Boolean replicateLogs;
	public Boolean getDefReplicateLogs(){
		return(Boolean.FALSE);
	}

	public Boolean getOptReplicateLogs(){
		return(replicateLogs);
	}

	public void setOptReplicateLogs(Boolean value){
		if(isReadonly())
			throw(new Error("The schema object is got by readonly, can't be changed!"));
		setDirty();
		replicateLogs = value;
	}	
	
	/**
	 * Null means unset; the fallback comes from getDefReplicateClientPackages.
	 */
	private Boolean replicateClientPackages;
	public Boolean getDefReplicateClientPackages(){
		return(Boolean.TRUE);
	}

	public Boolean getOptReplicateClientPackages(){
		return(replicateClientPackages);
	}

	public void setOptReplicateClientPackages(Boolean value){
		if(isReadonly())
			throw(new Error("The schema object is got by readonly, can't be changed!"));
		setDirty();
		replicateClientPackages = value;
	}	
	
	/**
	 * Null means unset; the fallback comes from getDefReplicateLuContents.
	 */
	private Boolean replicateLuContents;
	public Boolean getDefReplicateLuContents(){
		return(Boolean.TRUE);
	}

	public Boolean getOptReplicateLuContents(){
		return(replicateLuContents);
	}

	public void setOptReplicateLuContents(Boolean value){
		if(isReadonly())
			throw(new Error("The schema object is got by readonly, can't be changed!"));
		setDirty();
		replicateLuContents = value;
	}
	
	public int getObjectType(){
		return(89);
	}

	public void validate() throws ValidationException{
	}

	/**
	 * Only obsolete items are kept; any other nested object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem)
        {
        	addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
        }
	}

	public void putTextContent(String tContent)throws SAXException{
	}

	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// boolean attributes are "1" for true, anything else for false
			String value = attris.getValue("Enable");
			// A missing attribute leaves the field as it was, so an earlier value or null
			// survives. Because only "1" counts as true, Enable="true" yields false.
			if(value!=null)
				enable = Boolean.valueOf("1".equals(value));
			
			value = attris.getValue("ReplicateLogs");
			if(value!=null)
				replicateLogs = Boolean.valueOf("1".equals(value));
			
			value = attris.getValue("ReplicateClientPackages");
			if(value!=null)
				replicateClientPackages = Boolean.valueOf("1".equals(value));
			
			value = attris.getValue("ReplicateLuContents");
			if(value!=null)
				replicateLuContents = Boolean.valueOf("1".equals(value));

			// The inherited attributes are read after the four switches, and any failure reaches
			// the parser as a SAXException.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Marks itself, then each obsolete item; there is no typed child to pass the flag to.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i = 0;i< getObsoleteItemCount();i ++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException{
    }

    /**
     * Mirrors initByAttributes for a DOM element. Switches absent from the element keep their
     * current values rather than being reset to null.
     */
    public void importFromElement(Element element) throws ValidationException{
    	if(!"ReplicationContent".equals(element.getNodeName()))
    		throw new ValidationException("ReplicationContent: can't import element("+element.getNodeName()+")!");

    	String value = XMLHelper.getAttribute(element, "Enable");
    	if(value!=null)
    		enable = Boolean.valueOf("1".equals(value));
    	
    	value = XMLHelper.getAttribute(element, "ReplicateLogs");
    	if(value!=null)
    		replicateLogs = Boolean.valueOf("1".equals(value));
    	
    	value = XMLHelper.getAttribute(element, "ReplicateClientPackages");
    	if(value!=null)
    		replicateClientPackages = Boolean.valueOf("1".equals(value));
    	
    	value = XMLHelper.getAttribute(element, "ReplicateLuContents");
    	if(value!=null)
    		replicateLuContents = Boolean.valueOf("1".equals(value));
    	
        // obsolete items are stored as ObsoleteItem child elements
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i = 0;i< obsoleteItems.size();i ++){
            Element e = obsoleteItems.get(i);
            // DeletedI must be present, and DeletedT, if present, must parse as a long; either
            // failure stops the import with a ValidationException.
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null)
                throw new ValidationException("ReplicationContent/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null){
                try{
                    obItem.setDeletedT(new Long(deletedT).longValue());
                }catch(Exception ex){
                    throw new ValidationException("ReplicationContent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
		readElement(element);
		this.setClean(false);
	}

    public Element exportToElement(Document doc) throws ValidationException{

		validate();

        Element element = doc.createElement("ReplicationContent");

		// Each switch is written only when set, as "1" or "0", which is exactly what both readers
		// accept.
		if(enable!=null)
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		
		if(replicateLogs!=null)
			element.setAttribute("ReplicateLogs",replicateLogs.booleanValue()?"1":"0");
		
		if(replicateClientPackages!=null)
			element.setAttribute("ReplicateClientPackages",replicateClientPackages.booleanValue()?"1":"0");
		
		if(replicateLuContents!=null)
			element.setAttribute("ReplicateLuContents",replicateLuContents.booleanValue()?"1":"0");
		
        // Any inherited children are exported before the obsolete items, the same order
        // doSerialize uses.
        Vector<?> v = getChildren();
        for(int i = 0;i< v.size();i ++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // obsolete items are written as ObsoleteItem child elements
        for(int i = 0;i< getObsoleteItemCount();i ++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 is omitted, so it reads back as absent.
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Switch attributes are written before NameSpace and the _i, _t, _d, _v attributes. With
	 * enable TRUE, the others null and nothing nested, the output is <ReplicationContent
	 * Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>, where trim has dropped the
	 * trailing space.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{

			validate();

			StringBuffer strAttrs = new StringBuffer("<").append("ReplicationContent").append(" ");

			if(enable!=null)
				strAttrs.append("Enable=").append((enable.booleanValue())?"\"1\" ":"\"0\" ");
			
			if(replicateLogs!=null)
				strAttrs.append("ReplicateLogs=").append((replicateLogs.booleanValue())?"\"1\" ":"\"0\" ");
			
			if(replicateClientPackages!=null)
				strAttrs.append("ReplicateClientPackages=").append((replicateClientPackages.booleanValue())?"\"1\" ":"\"0\" ");
			
			if(replicateLuContents!=null)
				strAttrs.append("ReplicateLuContents=").append((replicateLuContents.booleanValue())?"\"1\" ":"\"0\" ");			

			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag's '>' is out, which decides between "/>" and a
			// full end tag.
			boolean closed = false;
			{
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				int oNum = getObsoleteItemCount();
				// The start tag is opened only when there are children or obsolete items; metadata
				// can also open it below.
				if((cNum > 0) ||
				   (oNum > 0)){
					os_for_xml_generating.write('>');
					closed = true;
					for(int i = 0; i<v.size();i++){
	        	  		Transportable t = (Transportable)v.get(i);
	        	  		t.doSerialize(os_for_xml_generating);
	        	  	}

					for(int i=0;i < this.getObsoleteItemCount();i++){
			            ObsoleteItem o = getObsoleteItem(i);
			            o.doSerialize(os_for_xml_generating);
			        }
				}
			}

			// Metadata goes after all nested content as an empty Metadata element with ChechSum
			// and, when set, Owner.
			if(appendMetadata){
				//Metadata Attri.
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata");
					metaStr.append(" ").append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");

					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</" + "ReplicationContent"+">").getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
