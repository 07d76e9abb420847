/*
 * Configuration list of Item children under child group 327828, plus two optional attributes: a
 * locked flag and an ApplyMode code. ApplyMode is stored as an Integer (0 or 1) and converted to
 * and from "ADMIN" or "USER" on every import and export. The object is filled from SAX attributes
 * plus placeSonObject, or from a DOM element whose Item children are imported recursively. It is
 * written as a DOM element or UTF-8 text, and setReadonly cascades to each Item.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ExtensionsList extends AbstractSchema {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * Integer codes for applyMode; XML carries the names "ADMIN" and "USER".
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	
	/**
	 * Both fields stay null when the attribute is absent; the getDef methods give the values to
	 * assume then, and exports omit null fields.
	 */
	private Boolean locked; //DefaultValue = false;
	private Integer applyMode; //DefaultValue = ADMIN;

    public ExtensionsList(){
		nameSpace = "agent";

// Registers the Item group with no upper bound; getItem and getItemCount read children.get(327828)
// without a null check, so this must run first.
children.put(327828, new ChildGroup(0,Integer.MAX_VALUE));

	}

	public String getObjectTypeName(){
		return "ExtensionsList";
	}


	public Boolean getDeflocked(){
		return Boolean.FALSE;
	}
	public Boolean getOptlocked(){
		return this.locked;
	}
	public void setOptlocked(Boolean value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.locked = value;
	}

	public Integer getDefApplyMode(){
		return ADMIN;
	}
	public Integer getOptApplyMode(){
		return this.applyMode;
	}

	/**
	 * Maps the code to its name, e.g. 1 gives "USER"; null gives null, and any other code throws,
	 * which blocks export.
	 */
	public String getOptApplyModeValue() throws ValidationException{
		if (this.applyMode == null)
        {
        	return null;
        }
        String s = null;
        switch(this.applyMode.intValue())
        {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("ExtensionsList/ApplyMode: invalid attribute value:" + this.applyMode.intValue() + "!");
        }

        return s;
    }

	/**
	 * Stores any Integer unchecked; a bad code fails only later, in getOptApplyModeValue.
	 */
	public void setOptApplyMode(Integer value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyMode = value;
	}

	/**
	 * Null clears the mode; any string other than exactly "ADMIN" or "USER" throws and leaves the
	 * old mode.
	 */
	public void setOptApplyModeValue(String value) throws ValidationException{
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            this.applyMode = null;
        } else
        if ("ADMIN".equals(value))
        {
            this.applyMode = ADMIN;
         
        } else
        if ("USER".equals(value))
        {
            this.applyMode = USER;
		
        } else
        {
			throw new ValidationException("ExtensionsList/ApplyMode: invalid attribute value:" + value + "!");
        }

	}
	public void addItem(Item value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
	}

	public void addItem(int index, Item value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index,value);
	}

	/**
	 * A fresh Vector each call; changing it does not change the children.
	 */
	public Vector<Item> getItem(){
		Vector<Item> v = new Vector<Item>();
        ChildGroup childGroup = children.get(327828);
        for (Transportable child :childGroup)
        {
            v.add((Item)child);
        }

        return v;
	}

	public int getItemCount(){
		ChildGroup childGroup = children.get(327828);
        return childGroup.size();
	}

	public Item getItem(int index){
		ChildGroup childGroup = children.get(327828);
        return (Item)childGroup.get(index);
	}

	public void setItem(int index, Item value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index,value);
	}

	/**
	 * No read-only guard here, unlike the add and set methods.
	 */
	public void removeItem(Item value){
		this.removeChild(value);
	}

	/**
	 * Type id of this object; the group key 327828 in the constructor is a separate number.
	 */
	public int getObjectType(){
		return 327858;
	}

   /**
    * No required fields: both attributes are optional and zero Items is within the group's bounds.
    */
   public void validate() throws ValidationException{
			

}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Objects other than Item are ignored without error.
		if (sonObject instanceof Item){
			try{
				addItem((Item)sonObject);
			}catch(RuntimeException rex){
        		throw new SAXException(rex);
        	}catch(Exception rex){
        		throw new SAXException(rex);
        	}
        }

	}

	public void putTextContent(String tContent) throws SAXException{
		

	}

	public void initByAttributes(Attributes attris) throws SAXException{
		try{
            String value;
            // The attribute name is the lower-case "locked", matched exactly.
            value = attris.getValue("locked");
            if (value != null)
            {
                // Only "1" means true; any other present value counts as false.
                this.locked = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = attris.getValue("ApplyMode");
            if (value != null)
            {
               // Goes through the setter so an unknown mode name is rejected and wrapped as
               // SAXException below.
               this.setOptApplyModeValue(value);
            }

        }
        catch(RuntimeException rex)
        {
            throw new SAXException(rex);
        }catch(Exception rex){
        		throw new SAXException(rex);
        	}

	}

	public void setReadonly(){
		super.setReadonly();

// Marks this list first, then each Item, so the list's own setters are already blocked while the
// children are being processed.
int objCnt = getItemCount();
        for (int i = 0; i < objCnt; i++)
        {
            Item sub = getItem(i);
            sub.setReadonly();
        }


	}

	public void checkIntegrity() throws SAXException{


	}

	public void importFromElement(Element element) throws ValidationException{
		if (!"ExtensionsList".equals(element.getNodeName())){
            throw new ValidationException("ExtensionsList: can't import element(" + element.getNodeName() + ")!");
        }

      String value;
            value = XMLHelper.getAttribute(element, "locked");
            if (value != null)
            {
                this.locked = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = XMLHelper.getAttribute(element, "ApplyMode");
            if (value != null)
            {
               this.setOptApplyModeValue(value);
            }

// Items are imported after the attributes, and each is added as soon as it imports; a failure
// leaves the earlier Items in place.
ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Item");
        int vCount = v.size();
        for (int i = 0; i < vCount; i++)
        {
            Item sObj = new Item();
            sObj.importFromElement(v.get(i));
            this.addItem(sObj);
        }
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ExtensionsList");
		// Booleans are written as "1" or "0", which the import paths read back to the same value.
		if (this.locked != null) element.setAttribute("locked", this.locked.booleanValue() ? "1" : "0");
		if (this.applyMode != null) element.setAttribute("ApplyMode", this.getOptApplyModeValue());
		Vector v = getChildren();
     		for (int i=0;i<v.size();i++){
	    		Transportable t = (Transportable)v.get(i);
	    		element.appendChild(t.exportToElement(doc));
	    }		return element;
	}

	/**
	 * With locked true, ApplyMode ADMIN and no Items this writes <ExtensionsList locked="1"
	 * ApplyMode="ADMIN" NameSpace="agent"/>; with Items present, each Item's output follows '>'
	 * and the end tag follows them.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ExtensionsList ");
            if (this.locked != null)
            {
                strAttrs.append("locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.applyMode != null)
            {
                strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length()>0){
    	       			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	       		}
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
			Vector v = getChildren();
	    	int cNum = v.size();
	    	if(cNum>0){
            		os_for_xml_generating.write('>');
               closed = true;
            		for (int i=0;i<v.size();i++){
            			Transportable t = (Transportable)v.get(i);
            			t.doSerialize(os_for_xml_generating);
            		}
            }
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));

            } else
            {
                os_for_xml_generating.write("</ExtensionsList>".getBytes("UTF-8"));


            }

            return;
        }
        catch(IOException ex)
        {
            // I/O errors from this list or its Items surface as ValidationException carrying only
            // the message.
            throw new ValidationException(ex.getMessage());
        }

	}

}
