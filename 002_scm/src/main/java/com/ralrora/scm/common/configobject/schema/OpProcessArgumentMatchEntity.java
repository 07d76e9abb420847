/*
 * Holds one process-argument matching rule: an enable flag, a matching method stored as NORMAL (0)
 * or REG_EX (1), and a required key string. It converts that rule between SAX attributes
 * (initByAttributes), DOM elements (importFromElement and exportToElement) and a hand-built UTF-8
 * XML stream (doSerialize). Public setters refuse changes once the object is read-only and mark it
 * dirty, while the importers mostly assign fields directly and finish with readElement and
 * setClean(false). The method is kept as an Integer but always written as its name, with
 * getOptMethodValue and setOptMethodValue mapping between the two. Obsolete items arrive through
 * placeSonObject or importFromElement and are carried by both exports and by setReadonly.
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

public class OpProcessArgumentMatchEntity extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute was absent, and the exporters then leave Enable out; getDefEnable's
     * TRUE is never substituted for null here.
     */
    private Boolean enable;
    /**
     * Holds NORMAL, REG_EX or null; setOptMethod stores any Integer, so a value such as 2 is only
     * rejected later, when getOptMethodValue runs during export.
     */
    private Integer method;
    /**
     * Required: validate, initByAttributes and importFromElement all throw when it is null or
     * missing.
     */
    private String  keyString;

    /**
     * The codes held in method; XML carries the names "NORMAL" and "REG_EX" instead, through
     * getOptMethodValue and setOptMethodValue.
     */
    public static final Integer NORMAL = 0;
    public static final Integer REG_EX = 1;

    
    /**
     * Constructor 
     */
    public OpProcessArgumentMatchEntity()
    {
        this(true);
    }


    /**
     * Constructor given the initialization flag.
     */
    public OpProcessArgumentMatchEntity(boolean needInit)
    {
        super();
        // Written out as the NameSpace attribute by doSerialize whenever it is non-blank.
        nameSpace = "schema";
        if (needInit)
        {
            init();
        }
    }

    public String getObjectTypeName()
    {
        return "OpProcessArgumentMatchEntity";
    }

                        
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;  
    }
    public Boolean getOptEnable()
    {
        return enable;
    }                        
    public void setOptEnable(Boolean value)
    {
        // Throws Error rather than an Exception, so the catch (Exception) blocks in the importers
        // do not catch it and it escapes unwrapped.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
            
        enable = value;
    }              
            
                        
    public Integer getDefMethod()
    {
        return NORMAL;  
    }
    public Integer getOptMethod()
    {
        return method;
    }						            
    /**
     * Maps the stored code to its XML name, for example 1 gives "REG_EX", and throws for any other
     * code; both exporters call it, so a bad code stops export.
     */
    public String getOptMethodValue() throws ValidationException
    {
        if(method == null)
        {
        	return null;
        }
    	
    	String s = null;
    	switch(method.intValue()){
			case 0:
				s = "NORMAL";
				break;
			case 1:
				s = "REG_EX";
				break;
			default:
				throw new ValidationException("OpProcessArgumentMatchEntity/Method: invalid attribute value:" + 
						method.intValue() + "!");
		}
		return s;
    }					        
    /**
     * No range check here, unlike setOptMethodValue.
     */
    public void setOptMethod(Integer value)
    {       
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        
		this.method = value;
    }
    public void setOptMethodValue(String value) throws ValidationException
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the name is checked, so a rejected name leaves it
        // dirty with the previous method kept.
        setDirty();
        
        if(value == null)
        {
        	method = null;
        	return;
        }
        
		// Matching is exact and case-sensitive: "reg_ex" or "RegEx" throws ValidationException.
		if("NORMAL".equals(value))
		{
			method = NORMAL;
		}
		else if("REG_EX".equals(value))
		{
			method = REG_EX;
		}
		else 
		{
			throw new ValidationException("OpProcessArgumentMatchEntity/Method: invalid attribute value:" + value + "!");
		}            
    }    
            
                            
    public String getKeyString()
    {
        return keyString;
    }                  
           
    public void setKeyString(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
            
        keyString = value;
    }
                 
        
    public int getObjectType()
    {
        // The same number OpProcessMatchEntity uses as the key of the child group that holds this
        // type.
        return 428;
    }
	
    /**
     * Only KeyString is required; enable and method may both be null and still pass.
     */
    public void validate() throws ValidationException
    {
        if(keyString == null)
        {
            throw new ValidationException("OpProcessArgumentMatchEntity/KeyString: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem children are taken; any other child object is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
           addObsoleteItem((ObsoleteItem)sonObject);
           setClean(false);
           return;
        }
    }

    public void putTextContent(String tContent) throws SAXException{}

    
    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes)
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try 
        {
        	String value = attris.getValue("Enable");
        	if(value != null)
        	{
        		// Only the exact string "1" gives true; "0", "true" or any other value gives
        		// false.
        		enable = "1".equals(value);
        	}
        
        	 value = attris.getValue("Method");
        	if(value != null)
        	{
        		// Goes through the public setter, so the read-only check and setDirty apply here,
        		// and an unknown name throws ValidationException.
        		setOptMethodValue(value);
        	}
        
        	value = attris.getValue("KeyString");
        	if(value != null )
        	{
        		keyString = value;
        	}
        	else
        	{
        		throw new ValidationException("OpProcessArgumentMatchEntity/KeyString: attribute is required!");
        	}
        

            // Called only after all three attributes were read, so a missing KeyString stops the
            // method before readElement and setClean run.
            readElement(attris);
            setClean(false);
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            // Checked ValidationExceptions from the Method and KeyString checks are wrapped in
            // SAXException here.
            throw new SAXException(e);
        }
    }

    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
     */    
    public void setReadonly()
    {
        // Read-only status is passed down to every obsolete item so none of them can change
        // afterwards.
        super.setReadonly();
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
   
    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException
    {
        return;
    }
    
    /**
     * This function is used to initialize this object with a supplied xml.
     * After the function is returned, it's only valid in the in-memory tree, 
     * not in the caller's w3c document instance.
     *
     * @param element the input xml
     * @exception ValidationException
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // The tag name must match exactly; importing any other element fails before any field is
        // touched.
        if(!"OpProcessArgumentMatchEntity".equals(element.getNodeName()))
        {
            throw new ValidationException("OpProcessArgumentMatchEntity: can't import element(" + 
                    element.getNodeName() + ")!");
        }
        
        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if(value != null)
        {
            enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "Method");
        if(value != null)
        {
            setOptMethodValue(value);
        }
        value = XMLHelper.getAttribute(element, "KeyString");
        if(value != null )
        {
            keyString = value;
        }
        else
        {
            throw new ValidationException("OpProcessArgumentMatchEntity/KeyString: attribute is required!");
        }
        
        // Every ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long,
        // so "abc" fails with a ValidationException carrying the parse message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
            {
                throw new ValidationException("OpProcessArgumentMatchEntity/ObsoleteItem/DeletedI: element is require!");
            }
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("OpProcessArgumentMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! " + 
                            ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }

        
        // Runs last, after fields and obsolete items are set; the object is then marked as not
        // clean.
        readElement(element);
        setClean(false);
    }
    
    
    /**
     * This function is used to get the image xml in the form of w3c element
     * representing this object as well as all of its children.
     *
     * @param doc the w3c document which will be the owner document of 
     *            the return element.
     * @return a object of type org.w3c.dom.Element.
     * @exception ValidationException
     */    
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Runs first, so a missing KeyString stops export before any element is created in doc.
        validate();
        
        Element element = doc.createElement("OpProcessArgumentMatchEntity");
        
        if(enable != null)
        {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0"); 
        }
        if(method != null)
        {
            // May throw ValidationException for a method code other than 0 or 1.
            element.setAttribute("Method", getOptMethodValue()); 
        }
        if(keyString != null)
        {
            element.setAttribute("KeyString", keyString); 
        }
        
        Vector v = getChildren();
        for(int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks DeletedT as unset, and the attribute is then left out.
            if(o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        
        updateElement(element);
        return element;
    }

    
    /**
     * Get the xml image of the object.
     *
     * @param os_for_xml_generating the output
     * @exception ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException
    {
        // Same as the two-argument form with appendMetadata false, so no Metadata element is
        // written.
        doSerialize(os_for_xml_generating, false);
    }


    /**
     * Get the xml image of the object.
     *
     * @param os_for_xml_generating the output
     * @param appendMetadata flag to append the metadata
     * @exception ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException
    {
        try
        {
            validate();
            
            // Each attribute is followed by a space; the trailing space is trimmed before writing
            // so that "/>" or ">" follows the last attribute directly.
            StringBuffer strAttrs = new StringBuffer("<OpProcessArgumentMatchEntity ");
		    
            if(enable != null)
            {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" "); 
            }
            if(method != null)
            {
                strAttrs.append("Method=\"").append(getOptMethodValue()).append("\" "); 
            }
            if(keyString != null)
            {
                // KeyString is the only attribute value passed through checkXMLContent before it
                // is written.
                strAttrs.append("KeyString=\"").append(checkXMLContent(keyString)).append("\" ");
            }

            // output additional attributes
            if(nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are always written, whatever fields are set.
            strAttrs.append("_i=\"").append(getI()).append("\" "); 
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The start tag is written without its closing character; the steps below decide
            // between ">" for content and "/>" for an empty element.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // Any child or obsolete item forces an open tag, so their output falls between the
            // start and end tags.
            if(cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
        
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0; i<getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    // Metadata alone also needs an open tag; closed tracks whether ">" was already
                    // written so it is written once.
                    if(!closed)
                    {
                    	os_for_xml_generating.write('>');
                        closed = true;
                    }
                    
                    StringBuffer metaStr = new StringBuffer("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no children, obsolete items or metadata the output is one self-closing tag, for
            // example <OpProcessArgumentMatchEntity KeyString="k" NameSpace="schema" _i="…" _t="…"
            // _d="…" _v="…"/>.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</OpProcessArgumentMatchEntity>".getBytes("UTF-8"));
            }
        } 
        catch (IOException e)
        {
            // Only the IOException's message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
