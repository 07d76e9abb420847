/*
 * Models the ReplicationCache schema element as a config object holding at most one
 * SoftwarePackageCacheArray child plus any number of obsolete-item records. It is filled either by
 * a SAX parser, which calls initByAttributes and then placeSonObject for each nested object, or
 * from a DOM element through importFromElement. It is written back either as a DOM element by
 * exportToElement or as UTF-8 XML text by doSerialize. The child lives in the inherited children
 * map under key 70, which the getter, the setter and both writers all reach.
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

public class ReplicationCache extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public ReplicationCache(){
		this(true);
	}

	/**
	 * The child group is registered whether or not needInit is set, so the getter always finds key
	 * 70 present.
	 */
	public ReplicationCache(boolean needInit){
		nameSpace = "schema";

		if(needInit)
			init();

		// optional single SoftwarePackageCacheArray child
		children.put(Integer.valueOf(70), new ChildGroup(0,1));
	}

	public String getObjectTypeName(){
		return("ReplicationCache");
	}

	/**
	 * Returns the first entry of group 70, or null when the group is empty; the cast assumes
	 * nothing but a SoftwarePackageCacheArray is ever placed there.
	 */
	public SoftwarePackageCacheArray getOptSoftwarePackageCacheArray(){
		ChildGroup childGroup = children.get(Integer.valueOf(70));
		if(childGroup.size() > 0)
			return (SoftwarePackageCacheArray) childGroup.get(0);
		return(null);
	}

	/**
	 * The readonly check comes first, so clearing is refused too. Null means remove the current
	 * child if there is one; a non-null value is handed to the inherited setChild.
	 */
	public void setOptSoftwarePackageCacheArray(SoftwarePackageCacheArray value){
		if(isReadonly())
			throw(new Error("The schema object is got by readonly, can't be changed!"));

		if(value == null){
			SoftwarePackageCacheArray obj = getOptSoftwarePackageCacheArray();
			if(obj!=null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}


	public int getObjectType(){
		return(69);
	}

	public void validate() throws ValidationException{
	}

	/**
	 * Called during SAX parsing for each nested object. Obsolete items are appended, a
	 * SoftwarePackageCacheArray goes through the setter, and any other type is dropped silently.
	 * Setter failures are wrapped so the parser sees a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem)
        {
        	addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
        }
		if(sonObject instanceof SoftwarePackageCacheArray){
			try{
				setOptSoftwarePackageCacheArray((SoftwarePackageCacheArray)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent)throws SAXException{
	}

	/**
	 * This element has no attributes of its own, so only the inherited readElement runs; any
	 * exception is rethrown as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Marks itself first, then pushes the readonly flag down to the child and to every obsolete
	 * item, so none of them stays writable.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptSoftwarePackageCacheArray()!=null)
			getOptSoftwarePackageCacheArray().setReadonly();

		for(int i = 0;i< getObsoleteItemCount();i ++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException{
    }

    /**
     * Rejects any element with another name. If several SoftwarePackageCacheArray elements exist,
     * only the first is imported. Obsolete items are collected next, and the inherited attributes
     * are read last.
     */
    public void importFromElement(Element element) throws ValidationException{
    	if(!"ReplicationCache".equals(element.getNodeName()))
    		throw new ValidationException("ReplicationCache: can't import element("+element.getNodeName()+")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SoftwarePackageCacheArray");
		if(v.size()>0){
			SoftwarePackageCacheArray softwarePackageCacheArrayObj = new SoftwarePackageCacheArray();
			softwarePackageCacheArrayObj.importFromElement(v.get(0));
			setOptSoftwarePackageCacheArray(softwarePackageCacheArrayObj);
		}

        // obsolete items are stored as ObsoleteItem child elements
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i = 0;i< obsoleteItems.size();i ++){
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory. DeletedT is optional but must parse as a long, so a value
            // such as "abc" raises a ValidationException carrying the parse error's message.
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null)
                throw new ValidationException("ReplicationCache/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null){
                try{
                    obItem.setDeletedT(new Long(deletedT).longValue());
                }catch(Exception ex){
                    throw new ValidationException("ReplicationCache/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
		readElement(element);
		this.setClean(false);
	}

    /**
     * Validates first, then appends each child's own element, then the ObsoleteItem elements, and
     * leaves updateElement to finish the element.
     */
    public Element exportToElement(Document doc) throws ValidationException{

		validate();

        Element element = doc.createElement("ReplicationCache");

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
            // A DeletedT of -1 is not written, so it reads back as an absent attribute.
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

		updateElement(element);

		return element;
	}

	/**
	 * This form never appends metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{

			validate();

			// Each attribute fragment ends with a space, and trim removes the last one. With no
			// children, no obsolete items and no metadata, the output is <ReplicationCache
			// NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("ReplicationCache").append(" ");

			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag's '>' has been written. At the end it chooses
			// between a self-closing "/>" and a full end tag.
			boolean closed = false;
			{
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				int oNum = getObsoleteItemCount();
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

			// The metadata element comes after the children and obsolete items. If nothing has
			// opened the start tag yet, its '>' is written here first.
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
				os_for_xml_generating.write(("</" + "ReplicationCache"+">").getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
