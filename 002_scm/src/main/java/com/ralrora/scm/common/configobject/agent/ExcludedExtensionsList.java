/*
 * Holds an agent-namespace list of Item children plus two optional attributes, locked and
 * ApplyMode, and converts it to and from XML. SAX parsing fills it through initByAttributes for
 * the attributes and placeSonObject for each parsed Item. importFromElement does the same from a
 * DOM element by building the Item objects itself. exportToElement builds a DOM element, and
 * doSerialize writes the same data as UTF-8 bytes straight to a stream, adding a NameSpace
 * attribute that the DOM export lacks. Setters and adders check isReadonly first, and setReadonly
 * freezes the list and then each Item it holds.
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

public class ExcludedExtensionsList extends AbstractSchema
{
	private static final long serialVersionUID = 1;
	/**
	 * Codes stored in applyMode; getOptApplyModeValue maps 0 to "ADMIN" and 1 to "USER".
	 */
	static public final Integer ADMIN = Integer.valueOf(0);
	static public final Integer USER = Integer.valueOf(1);
	/**
	 * Null means the attribute is absent, and export then omits it instead of writing the default
	 * from getDeflocked.
	 */
	private Boolean locked;
	/**
	 * Null means unset; any stored value other than 0 or 1 makes getOptApplyModeValue, and
	 * therefore export, fail.
	 */
	private Integer applyMode;

    public ExcludedExtensionsList()
    {
    	super();
        nameSpace = "agent";
        // Registers the child group keyed 327828, which every Item accessor below looks up by that
        // key; without this entry they would get null.
        children.put(327828,
                     new ChildGroup(0, 2147483647));
    }

    public String getObjectTypeName()
    {
        return "ExcludedExtensionsList";
    }
	public Boolean getDeflocked(){
    	return Boolean.FALSE;
    }
	public Boolean getOptlocked(){
    	return locked;
    }
    public void setOptlocked(Boolean value)
    {
    	if(isReadonly()) 
        throw new Error("The schema object is got by readonly, can't be changed!");
        locked = value;
    }
	public Integer getDefApplyMode(){
    	return ADMIN;
    }
	public Integer getOptApplyMode(){
    	return applyMode;
    }
    /**
     * Converts the stored code back to XML text: null stays null, 1 gives "USER", and a value such
     * as 5 stored through setOptApplyMode raises ValidationException.
     */
    public String getOptApplyModeValue() throws ValidationException
    {
    	if(applyMode == null)
    		return null;
    	
    	String s = null;
    	switch(applyMode){
    	case 0:
    		s = "ADMIN";
    		break;
    	case 1:
    		s = "USER";
    		break;
    	default:
    		throw new ValidationException("ExcludedExtensionsList/ApplyMode: invalid attribute value:" + applyMode + "!");
    	}
    	return s;
    }
    /**
     * Stores the code unchecked, so a code other than ADMIN or USER is only rejected later, when
     * getOptApplyModeValue runs during export.
     */
    public void setOptApplyMode(Integer value)
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        applyMode = value;
    }
    /**
     * Matching is exact and case-sensitive, so "USER" stores the USER constant while "user" is
     * rejected; null clears the field.
     */
    public void setOptApplyModeValue(String value) throws ValidationException
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	
    	if(value == null){
            applyMode = null;
    		return;
    	}
    	
    	if("ADMIN".equals(value))
    		applyMode = ADMIN;
    	else if("USER".equals(value))
    		applyMode = USER;
    	else
    		throw new ValidationException("ExcludedExtensionsList/ApplyMode: invalid attribute value:" + value + "!");
    }
	public void addItem(Item value){
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
    }
	public void addItem(int index, Item value){
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
    }
	/**
	 * Builds a new Vector on each call, so changing the returned Vector does not change the list;
	 * each child is cast to Item.
	 */
	public Vector<Item> getItem(){
    	Vector<Item> v = new Vector<Item>();
    	for (Transportable child: children.get(327828))
    		v.add((Item) child);
        return v;
    }
	public int getItemCount(){
		ChildGroup childGroup = children.get(327828);
    	return childGroup.size();
    }
	public Item getItem(int index){
		ChildGroup childGroup = children.get(327828);
    	return (Item) childGroup.get(index);
    }
	public void setItem(int index,Item value){
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setChild(index,value);
    }
    public void removeItem(Item value){
    	removeChild(value);
    }
    
    public int getObjectType()
    {
        return 327833;
    }
    public void validate() throws ValidationException {}
    /**
     * Anything that is not an Item is silently ignored. The readonly check in addItem throws
     * Error, which neither catch clause catches, so it propagates as is rather than as
     * SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        if(sonObject instanceof Item)
            try
            {
                addItem((Item)sonObject);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
               throw new SAXException(e);
            }
    }
    /**
     * Text content carries no data for this type and is discarded.
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
        return;
    }
    /**
     * A locked value other than "1", such as "0" or "true", sets locked to false. An unknown
     * ApplyMode raises ValidationException, which is wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try
        {
        	String value = attris.getValue("locked");
        	if(value != null)
        		locked = "1".equals(value);
        	
        	value = attris.getValue("ApplyMode");
        	if(value != null)
        		setOptApplyModeValue(value);
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }
    /**
     * Marks this object first, then each Item, so the whole subtree rejects later changes.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getItemCount();
        for(int i = 0; i < objCnt; i++)
        	getItem(i).setReadonly();
    }
    public void checkIntegrity()
        throws SAXException
    {
        return;
    }
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Rejects an element with any other tag name before reading anything, which leaves this
        // object unchanged.
        if(!"ExcludedExtensionsList".equals(
                  element.getNodeName()))
            throw new ValidationException("ExcludedExtensionsList: can't import element(" + element.getNodeName() + ")!");
       
        String value = XMLHelper.getAttribute(element, "locked");
        if(value != null)
        	locked = "1".equals(value);
        
        value = XMLHelper.getAttribute(element, "ApplyMode");
        if(value != null)
        	setOptApplyModeValue(value);
        
        // Each matching child element becomes a fresh Item, appended in document order after this
        // object's own attributes have been read.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Item");
        for(int i = 0; i < v.size(); i++)
        {
        	Item itemObj = new Item();
            itemObj.importFromElement(v.get(i));
        	addItem(itemObj);
        }
    }
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        // validate does nothing here, so the only check during export is the one in
        // getOptApplyModeValue.
        validate();
        Element element = doc.createElement("ExcludedExtensionsList");
        if(locked != null)
    		element.setAttribute("locked", locked? "1": "0");
        if(applyMode != null)
    		element.setAttribute("ApplyMode", getOptApplyModeValue());
        
        // Exports every child returned by getChildren, in order, as nested elements.
        Vector v = getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
    	try{
    		validate();
    		// Each attribute is appended with a trailing space, and trim removes the last one. For
    		// example, locked=true, applyMode=USER and the default namespace give
    		// <ExcludedExtensionsList locked="1" ApplyMode="USER" NameSpace="agent".
    		StringBuffer strAttrs = new StringBuffer("<ExcludedExtensionsList ");
            if(locked != null)
        		strAttrs.append("locked=").append(locked? "\"1\" ": "\"0\" ");
            if(applyMode != null)
        		strAttrs.append("ApplyMode=\"").append(getOptApplyModeValue()).append("\" ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // With no children the start tag is closed as an empty element with "/>". Otherwise
            // ">" is written, each child serializes itself to the same stream, and the matching
            // end tag follows.
            if(cNum > 0){
            	os_for_xml_generating.write('>');
            	closed = true;
            for(int i = 0; i < v.size(); i++)
            {
                Transportable t = (Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
            }
            if(!closed)
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</ExcludedExtensionsList>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // An IOException from the stream is rethrown as ValidationException carrying only its
            // message.
            throw new ValidationException(e.getMessage());
        } 
    }
}
