/*
 * Holds one rule with optional VirusId, Name, Desc and Action values and moves it between memory
 * and XML in three ways: SAX parsing (initByAttributes and placeSonObject), DOM import and export
 * (importFromElement and exportToElement), and direct byte output (doSerialize). Action is stored
 * as one of the Integer constants BLOCK, ALLOW or LOG. Every XML path converts it to and from its
 * text name through getOptActionValue and setOptActionValue. Once setReadonly has run, the setters
 * refuse changes with an Error, and setReadonly also locks each held ObsoleteItem.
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

public class BPEEnhancementsRule extends ConfigObject
{
	/**
	 * These are the codes kept in the action field. getOptActionValue maps 0, 1 and 2 back to the
	 * names BLOCK, ALLOW and LOG, so these numbers and the switch cases there must stay in step.
	 */
	public static final Integer BLOCK = new Integer(0);
	public static final Integer ALLOW = new Integer(1);
	public static final Integer LOG = new Integer(2);
	/**
	* This is default constructor for creating new object, data are not restored
	*/
	public BPEEnhancementsRule()
	{
	 	this(true);
	}
	/**
	* This is advanced constructor, which have another parameter(needInit),which control whether
	* initialization need to be done
	* @param needInit: boolean value which control whether initialization need to be done
	*/
	public BPEEnhancementsRule(boolean needInit)
	{
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		if(needInit){
			init();
		}
	}
	public String getObjectTypeName()
	{
		return "BPEEnhancementsRule";
	}
	public int getObjectType()
	{
		// BPEEnhancementsRulesList files its rule children under this same number, so changing it
		// here breaks that class's lookups.
		return 842;
	}

	/***************************************************
	* VirusId
	******************************************************/
	private String virusId;
	/*
    * Get the optional property VirusId
    */
    public String getOptVirusId()
    {
    	return virusId;
    }
	/*
    * Set the optional property VirusId
    */
    public void setOptVirusId(String value)
    {
    	// A readonly object rejects the change with an Error, not a checked exception, so it
    	// cannot be caught as ValidationException. setDirty is called before the field is
    	// assigned.
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
    	virusId = value;
    }

	/***************************************************
	* Name
	******************************************************/
	private String name;
	/*
    * Get the optional property Name
    */
    public String getOptName()
    {
    	return name;
    }
	/*
    * Set the optional property Name
    */
    public void setOptName(String value)
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
    	name = value;
    }

	/***************************************************
	* Desc
	******************************************************/
	private String desc;
	/*
    * Get the optional property Desc
    */
    public String getOptDesc()
    {
    	return desc;
    }
	/*
    * Set the optional property Desc
    */
    public void setOptDesc(String value)
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
    	desc = value;
    }

	/***************************************************
	* Action
	******************************************************/
	private Integer action;
	/**
	 * LOG is reported as the default but is never stored. An unset action stays null, so export
	 * and serialization both leave out the Action attribute.
	 */
	public Integer getDefAction()
	{
		return LOG;
	}
	/*
    * Get the optional property Action
    */
    public Integer getOptAction()
    {
    	return action;
    }
    /*
    * Get  string contents of optional property Action
    */
    public String getOptActionValue()throws ValidationException
    {
    	// Null means unset and gives null instead of an exception. Example: action 1 gives
    	// "ALLOW", while an Integer of 5 set through setOptAction reaches the default branch and
    	// throws ValidationException.
    	if(action == null) return null;
    	String s = null;
    	switch(action.intValue()){
	    	case 0:s="BLOCK";break;
	    	case 1:s="ALLOW";break;
	    	case 2:s="LOG";break;
	    	default:throw new ValidationException("BPEEnhancementsRule/Action: invalid attribute value:"+
	    	    action.intValue()+"!");
    	}
    	return s;
    }
	/*
    * Set the optional property Action
    * definition of values for property
    BLOCK:0
	ALLOW:1
	LOG:2
    */
    public void setOptAction(Integer value)
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
    	action = value;
    }
	/*
    * Set the optional property Action
    * definition of string contents for property
    BLOCK:0
	ALLOW:1
	LOG:2
    */
    public void setOptActionValue(String value) throws ValidationException
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	// A null text clears the action. Matching is exact and case-sensitive: "LOG" stores the
    	// shared LOG constant, while "log" or "Log" throws ValidationException and leaves action
    	// unchanged.
    	if(value == null)
    	{
    		action = null;
    		return;
    	}
    	if("BLOCK".equals(value)){action = BLOCK;
    	}else if("ALLOW".equals(value)){action = ALLOW;
    	}else if("LOG".equals(value)){action = LOG;
    	}else throw new ValidationException("BPEEnhancementsRule/Action: invalid attribute value:"+value+"!");
    }




	/**
	 * No checks are made here, so exportToElement and doSerialize, which call this first, never
	 * fail at this step.
	 */
	public void validate() throws ValidationException
	{

	}
	/**
	 * This is called for each nested object met during SAX parsing. Only ObsoleteItem instances
	 * are kept; any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

	}
	public void putTextContent(String tContent) throws SAXException
	{

	}
	/**
	 * The three string fields are assigned directly, so no readonly check or setDirty call happens
	 * for them. Action goes through setOptActionValue, so an unknown name fails. A missing
	 * attribute leaves the current value in place. Any exception, including that
	 * ValidationException, is rewrapped as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value = null;
				value = attris.getValue("VirusId");
				if(value != null){
					this.virusId = value;
				}
				value = attris.getValue("Name");
				if(value != null){
					this.name = value;
				}
				value = attris.getValue("Desc");
				if(value != null){
					this.desc = value;
				}
				value = attris.getValue("Action");
				if(value != null){
					setOptActionValue(value);
				}
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly()
	{
		// The object itself is locked first, then each held ObsoleteItem is locked as well.
		super.setReadonly();
		int i;
		for (i=0; i< getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException
	{

	}
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must be exactly BPEEnhancementsRule, and any other element is refused
		// before a field is touched.
		if(!"BPEEnhancementsRule".equals(element.getNodeName()))
			throw new ValidationException("BPEEnhancementsRule: can't import element("+element.getNodeName()+")!");
				String value=null;
				value = XMLHelper.getAttribute(element,"VirusId");
				if(value != null){
					this.virusId = value;
				}
				value = XMLHelper.getAttribute(element,"Name");
				if(value != null){
					this.name = value;
				}
				value = XMLHelper.getAttribute(element,"Desc");
				if(value != null){
					this.desc = value;
				}
				value = XMLHelper.getAttribute(element,"Action");
				if(value != null){
					setOptActionValue(value);
				}
		// Obsolete items are added to those already held rather than replacing them, so importing
		// twice into one object duplicates them. Each item needs DeletedI. DeletedT is optional,
		// and a non-numeric value such as "abc" makes Long.parseLong fail; that failure is
		// rethrown as ValidationException with the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)throw new ValidationException("BPEEnhancementsRule/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) try{obItem.setDeletedT(Long.parseLong(deletedT)); }
			catch(Exception ex) { throw new ValidationException("BPEEnhancementsRule/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); }
			this.addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}
	/**
	 * Attributes are written in the order VirusId, Name, Desc, Action. Exported children come
	 * next, then one ObsoleteItem element per item. DeletedT is written only when it is not -1,
	 * which matches its optional read in importFromElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("BPEEnhancementsRule");
					if(virusId!=null){
					element.setAttribute("VirusId",virusId);
					}
					if(name!=null){
					element.setAttribute("Name",name);
					}
					if(desc!=null){
					element.setAttribute("Desc",desc);
					}
					if(action!=null){
					element.setAttribute("Action",getOptActionValue());
					}
		Vector<?> v = getChildren();
		for(int i=0; i< v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc));
		}
		int i;
		for (i=0; i< getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e =doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
		    element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/*************************************************
	*  Serialize this object to a stream
	*  parameters:
	*    os_for_xml_generating - output stream to receive the generating data
	**************************************************/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}

	/*************************************************
	*  Serialize this object to a stream
	*  parameters:
	*    os_for_xml_generating - output stream to receive the generating data
	**************************************************/
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		// Output goes straight to the stream in UTF-8. The opening tag carries the attributes that
		// are set, then NameSpace and the _i, _t, _d and _v values, and is trimmed of its trailing
		// space. It is opened with '>' only when there are children, obsolete items or metadata to
		// write; otherwise it ends with "/>". Example: no children, no obsolete items and
		// appendMetadata false give one self-closing BPEEnhancementsRule tag.
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<BPEEnhancementsRule ");
			if(virusId!=null){
				strAttrs.append("VirusId=\"").append(AbstractSchema.checkXMLContent(virusId)).append("\" ");
				}
			if(name!=null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
				}
			if(desc!=null){
				strAttrs.append("Desc=\"").append(AbstractSchema.checkXMLContent(desc)).append("\" ");
				}
			if(action!=null){
				// Unlike the string fields, Action is not passed through checkXMLContent, because
				// its text is always one of BLOCK, ALLOW or LOG.
				strAttrs.append("Action=\"").append(getOptActionValue()).append("\" ");
				}
			if(nameSpace!=null && nameSpace.trim().length()>0)
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum>0 || oNum> 0){
			   os_for_xml_generating.write('>');
			   closed = true;
			   for(int i=0; i< v.size(); i++)
			   {
				   Transportable t = (Transportable)v.get(i);
				   // Children are written through the one-argument overload, which in these
				   // classes passes appendMetadata as false.
				   t.doSerialize(os_for_xml_generating);
			   }
			   for (int i=0; i< getObsoleteItemCount();i++)
			   {
				   ObsoleteItem o = getObsoleteItem(i);
				   o.doSerialize(os_for_xml_generating);
			   }
			}
			if(appendMetadata){
                // The Metadata element, when present, comes after the children and obsolete items.
                // It opens the tag first if nothing else has opened it.
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null){
                        metaStr.append(" ");
                        metaStr.append("Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
		    // closed records whether '>' was written, and that decides between the self-closing
		    // form and an explicit end tag.
		    if(!closed)
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    else
		    	os_for_xml_generating.write("</BPEEnhancementsRule>".getBytes("UTF-8"));
	    }catch (IOException e){
			// Only the IOException's message is kept; the exception is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}

	private static final long serialVersionUID = 1L;
}
