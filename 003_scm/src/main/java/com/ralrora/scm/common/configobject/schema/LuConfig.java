/*
 * Holds one LuConfig configuration node: two optional attributes, a revision count and a
 * full-package flag, plus typed child objects kept in keyed ChildGroup lists inherited from
 * ConfigObject. A node is filled either during a SAX parse, where initByAttributes reads the
 * attributes and placeSonObject files each parsed child, or from a DOM element through
 * importFromElement. It is written back out either as a DOM element by exportToElement or as UTF-8
 * bytes by doSerialize. The set and add methods throw an Error once setReadonly has run, and
 * setReadonly pushes that state down to every child and obsolete item.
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

public class LuConfig extends ConfigObject
{
	private static final long serialVersionUID=1L;
	/**
	 * Null until a setter or a NumberOfRevisions attribute supplies it; while null, both
	 * exportToElement and doSerialize leave the attribute out.
	 */
	private Integer numberOfRevisions;
	/**
	 * Null until set or read from ExtractFullPackage; while null the attribute is omitted on
	 * output, and once set it is written as "1" or "0".
	 */
	private Boolean extractFullPackage;

	public LuConfig()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init(), but the child groups below are registered on both paths, so the
	 * typed accessors never look up a missing key.
	 */
	public LuConfig(boolean needInit)
	{
		// Set before init() runs; doSerialize writes this value as the NameSpace attribute
		// whenever it is non-blank.
		nameSpace = "schema";
		if(needInit)
		{
			init();
		}

		// Each key selects the group that one typed accessor pair below reads; groups built with 1
		// as the second argument back the getOpt/setOpt pairs, which only ever read element 0, and
		// groups built with Integer.MAX_VALUE back the indexed add/get/set/remove accessors.
		children.put(679, new ChildGroup(0,1)); //LuDownloadSchedule$1
		children.put(695, new ChildGroup(0,Integer.MAX_VALUE)); //LuCategoryName$1
		children.put(696, new ChildGroup(0,1)); //LuCategories$1
		children.put(704, new ChildGroup(0,Integer.MAX_VALUE)); //LuSupportLanguage$1
		children.put(667, new ChildGroup(0,1)); //LuContentSourceInfo$1
		children.put(700, new ChildGroup(0,1)); //LuSupportedClientPlatforms$1
		children.put(702, new ChildGroup(0,1)); //LuContentSizeSelections$1
	}

	public String getObjectTypeName()
	{
		return "LuConfig";
	}
	/*
		* This Method returns Default Value Of NumberOfRevisions Attribute..
		* For SEPSB platform it is 12,
		* For Other platform it is 42.
		*/
	public Integer getDefNumberOfRevisions()
	{
		// The system property is read on every call, so changing it at runtime changes the default
		// returned; an unset or different property falls to the else branch.
		String productType = System.getProperty("Spc.Product.Type","");
		if("SEPSB".equals(productType))
			return Integer.valueOf(12);
		else
			return Integer.valueOf(42);
	}

	/**
	 * Returns only the explicitly set or parsed value, null when absent; the default comes from
	 * getDefNumberOfRevisions, which this getter does not consult.
	 */
	public Integer getOptNumberOfRevisions()
	{
		return numberOfRevisions;
	}

	public void setOptNumberOfRevisions(Integer value)
	{
        // The guard throws java.lang.Error rather than an Exception, so callers that catch
        // Exception, such as placeSonObject, do not intercept it.
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		// setDirty runs before the assignment and without comparing values, so setting the same
		// value again still marks the node changed.
		setDirty();

		this.numberOfRevisions=value;
	}

	/*
		* This Method returns false by default.
		*/
	public Boolean getDefExtractFullPackage()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptExtractFullPackage()
	{
		return extractFullPackage;
	}

	public void setOptExtractFullPackage(Boolean value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		setDirty();

		this.extractFullPackage=value;
	}

	public LuDownloadSchedule getOptLuDownloadSchedule()
	{
		// The constructor registered this key, so the lookup always finds a group; an empty group
		// is how an absent optional child is represented.
		ChildGroup childGroup=(ChildGroup)children.get(679);
		if(childGroup.size()<=0)
		{
			return null;
		}
		else
		{
            return ((LuDownloadSchedule)childGroup.get(0));
		}
	}

	public void setOptLuDownloadSchedule(LuDownloadSchedule value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		// Null means remove: the current child, if any, is looked up and detached, and passing
		// null when none exists does nothing.
		if(value==null)
		{
			LuDownloadSchedule obj;
			obj=getOptLuDownloadSchedule();
			if(obj!=null)
			{
				removeChild(obj);
			}
		}
		else
		{
			// A non-null value goes through setChild rather than addChild, matching the
			// single-child group it belongs to.
			setChild(value);
		}
	}

	public void addLuCategoryName(LuCategoryName value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		addChild(value);
	}
	public void addLuCategoryName(int index,LuCategoryName value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		addChild(index,value);
	}
	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the returned list leaves
	 * the node's own children unchanged; the elements themselves are the same objects the node
	 * holds.
	 */
	public Vector<LuCategoryName> getLuCategoryName()
	{
		Vector<LuCategoryName> v=new Vector<LuCategoryName>();
        for(Transportable child:children.get(695))
        {
			v.add((LuCategoryName)child);
        }
		return v;
	}
	public int getLuCategoryNameCount()
	{
		// Size of the group is the number of LuCategoryName children currently attached, zero when
		// none were added or parsed.
		ChildGroup childGroup=(ChildGroup)children.get(695);
		return childGroup.size();
	}
	public LuCategoryName getLuCategoryName(int index)
	{
		ChildGroup childGroup=(ChildGroup)children.get(695);
        // The index goes straight to the group, so valid indexes run from 0 to
        // getLuCategoryNameCount() minus 1.
        return ((LuCategoryName)childGroup.get(index));
	}
	public void setLuCategoryName(int index,LuCategoryName value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		setChild(index,value);
	}
	public void removeLuCategoryName(LuCategoryName value)
	{
		removeChild(value);
	}
	public LuCategories getOptLuCategories()
	{
		ChildGroup childGroup=(ChildGroup)children.get(696);
		if(childGroup.size()<=0)
		{
			return null;
		}
		else
		{
            return ((LuCategories)childGroup.get(0));
		}
	}

	public void setOptLuCategories(LuCategories value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		if(value==null)
		{
			LuCategories obj;
			obj=getOptLuCategories();
			if(obj!=null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public void addLuSupportLanguage(LuSupportLanguage value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		addChild(value);
	}
	public void addLuSupportLanguage(int index,LuSupportLanguage value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		addChild(index,value);
	}
	/**
	 * Same copy-on-read behaviour as getLuCategoryName: the node's own group is not exposed.
	 */
	public Vector<LuSupportLanguage> getLuSupportLanguage()
	{
		Vector<LuSupportLanguage> v=new Vector<LuSupportLanguage>();
        for(Transportable child:children.get(704))
        {
			v.add((LuSupportLanguage)child);
        }
		return v;
	}
	public int getLuSupportLanguageCount()
	{
		ChildGroup childGroup=(ChildGroup)children.get(704);
		return childGroup.size();
	}
	public LuSupportLanguage getLuSupportLanguage(int index)
	{
		ChildGroup childGroup=(ChildGroup)children.get(704);
        return ((LuSupportLanguage)childGroup.get(index));
	}
	public void setLuSupportLanguage(int index,LuSupportLanguage value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		setChild(index,value);
	}
	public void removeLuSupportLanguage(LuSupportLanguage value)
	{
		removeChild(value);
	}
	public LuContentSourceInfo getOptLuContentSourceInfo()
	{
		ChildGroup childGroup=(ChildGroup)children.get(667);
		if(childGroup.size()<=0)
		{
			return null;
		}
		else
		{
            return ((LuContentSourceInfo)childGroup.get(0));
		}
	}

	public void setOptLuContentSourceInfo(LuContentSourceInfo value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		if(value==null)
		{
			LuContentSourceInfo obj;
			obj=getOptLuContentSourceInfo();
			if(obj!=null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public LuSupportedClientPlatforms getOptLuSupportedClientPlatforms()
	{
		ChildGroup childGroup=(ChildGroup)children.get(700);
		if(childGroup.size()<=0)
		{
			return null;
		}
		else
		{
            return ((LuSupportedClientPlatforms)childGroup.get(0));
		}
	}

	public void setOptLuSupportedClientPlatforms(LuSupportedClientPlatforms value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		if(value==null)
		{
			LuSupportedClientPlatforms obj;
			obj=getOptLuSupportedClientPlatforms();
			if(obj!=null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public LuContentSizeSelections getOptLuContentSizeSelections()
	{
		ChildGroup childGroup=(ChildGroup)children.get(702);
		if(childGroup.size()<=0)
		{
			return null;
		}
		else
		{
            return ((LuContentSizeSelections)childGroup.get(0));
		}
	}

	public void setOptLuContentSizeSelections(LuContentSizeSelections value)
	{
        if(this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

		if(value==null)
		{
			LuContentSizeSelections obj;
			obj=getOptLuContentSizeSelections();
			if(obj!=null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public int getObjectType()
	{
		return 0x000002B6;
	}
	public void validate() throws ValidationException 
	{
	}
	/**
	 * Called while parsing to attach each already-built child object; the instanceof chain picks
	 * the matching group, and an object of any other type falls through without being stored and
	 * without changing the clean flag.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are tested first and go into the separate obsolete-item list rather than
		// a ChildGroup, so they are never among the typed children.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
		}
		else if(sonObject instanceof LuDownloadSchedule)
		{
			try
			{
				// A second LuDownloadSchedule in the input goes through the setter again, so the
				// single-child group keeps one entry rather than growing.
				setOptLuDownloadSchedule((LuDownloadSchedule)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				// Checked exceptions from the setter are wrapped so the parser sees a
				// SAXException; the readonly Error is not an Exception and passes through
				// unwrapped.
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LuCategoryName)
		{
			try
			{
				// Repeated LuCategoryName elements are appended one by one in the order the parser
				// delivers them.
				addLuCategoryName((LuCategoryName)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LuCategories)
		{
			try
			{
				setOptLuCategories((LuCategories)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LuSupportLanguage)
		{
			try
			{
				addLuSupportLanguage((LuSupportLanguage)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LuContentSourceInfo)
		{
			try
			{
				setOptLuContentSourceInfo((LuContentSourceInfo)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LuSupportedClientPlatforms)
		{
			try
			{
				setOptLuSupportedClientPlatforms((LuSupportedClientPlatforms)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LuContentSizeSelections)
		{
			try
			{
				setOptLuContentSizeSelections((LuContentSizeSelections)sonObject);
                this.setClean(false);
                return;
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException 
	{
	}
	/**
	 * Runs on the element's start tag, before any placeSonObject call for its children; both
	 * attributes are optional and leave the fields untouched when missing.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{
			String value;
			//init attribute NumberOfRevisions
			value=attris.getValue("NumberOfRevisions");
			if(value!=null)
			{
				try
				{
					// Parses a decimal integer: "5" gives 5, while "five" or "" throws
					// NumberFormatException, which becomes a ValidationException here and a
					// SAXException in the outer catch.
					this.numberOfRevisions=new Integer(value);
				}
				catch(Exception e)
				{
					throw new ValidationException("LuConfig/NumberOfRevisions: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			//init attribute ExtractFullPackage
			value=attris.getValue("ExtractFullPackage");
			if(value!=null)
			{

				// Only the exact string "1" gives true; "0", "true" or "yes" all give false, and
				// this assignment bypasses the setter, so no readonly check or setDirty occurs.
				this.extractFullPackage="1".equals(value);
			}
			this.readElement(attris);
		}
		catch(Exception e)
		{
			// Any failure, including the ValidationException above, reaches the parser as a
			// SAXException wrapping the original.
			throw new SAXException(e);
		}
	}
    
    public void setReadonly()
    {
        // The node itself is locked first; the getters used below only read, so walking the
        // children still works afterwards.
        super.setReadonly();

        if(this.getOptLuDownloadSchedule()!=null) this.getOptLuDownloadSchedule().setReadonly();
        
        // The count is taken once before the loop; setReadonly on a child does not change the
        // number of children here.
        int objCnt = this.getLuCategoryNameCount();
        for(int i=0;i<objCnt;i++)
        {
            this.getLuCategoryName(i).setReadonly();
        }
        
        if(this.getOptLuCategories()!=null) this.getOptLuCategories().setReadonly();
        
        objCnt = this.getLuSupportLanguageCount();
        for(int i=0;i<objCnt;i++)
        {
            this.getLuSupportLanguage(i).setReadonly();
        }
        
        if(this.getOptLuContentSourceInfo()!=null) this.getOptLuContentSourceInfo().setReadonly();
        if(this.getOptLuSupportedClientPlatforms()!=null) this.getOptLuSupportedClientPlatforms().setReadonly();
        if(this.getOptLuContentSizeSelections()!=null) this.getOptLuContentSizeSelections().setReadonly();
        
        //handle obsolete items
        for(int i=0;i<this.getObsoleteItemCount();i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
	public void checkIntegrity() throws SAXException 
	{
	}
	public void importFromElement(Element element) throws ValidationException 
	{
		String tagName="LuConfig";
		// Rejects any element whose name is not LuConfig, so importing a sibling element fails
		// fast before any field is touched.
		if(!tagName.equals(element.getNodeName()))
		{
			throw new ValidationException(tagName+": can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v;
		//init attribute NumberOfRevisions
		String value=XMLHelper.getAttribute(element,"NumberOfRevisions");
		if(value!=null)
		{
			try
			{
				// Same parsing rule as initByAttributes: a non-numeric value stops the import with
				// a ValidationException, leaving anything imported before it in place.
				this.numberOfRevisions=new Integer(value);
			}
			catch(Exception e)
			{
				throw new ValidationException("LuConfig/NumberOfRevisions: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		//init attribute ExtractFullPackage
		value=XMLHelper.getAttribute(element,"ExtractFullPackage");
		if(value!=null)
		{
			this.extractFullPackage="1".equals(value);
		}
		// Only the first matching element is imported for single-valued children; further elements
		// with the same name are ignored.
		v=XMLHelper.getChildElementByName(element,"LuDownloadSchedule");
		if(v.size()>0)
		{
			LuDownloadSchedule luDownloadScheduleObj = new LuDownloadSchedule();
			luDownloadScheduleObj.importFromElement((Element)v.get(0));
			this.setOptLuDownloadSchedule(luDownloadScheduleObj);
		}
		v=XMLHelper.getChildElementByName(element,"LuCategoryName");
		// Every LuCategoryName element is imported and added in document order; since this is
		// additive, importing into a node that already has children keeps them.
		for (int i=0;i<v.size();i++)
		{
			LuCategoryName luCategoryNameObj = new LuCategoryName();
			luCategoryNameObj.importFromElement((Element)v.get(i));
			this.addLuCategoryName(luCategoryNameObj);
		}
		v=XMLHelper.getChildElementByName(element,"LuCategories");
		if(v.size()>0)
		{
			LuCategories luCategoriesObj = new LuCategories();
			luCategoriesObj.importFromElement((Element)v.get(0));
			this.setOptLuCategories(luCategoriesObj);
		}
		v=XMLHelper.getChildElementByName(element,"LuSupportLanguage");
		for (int i=0;i<v.size();i++)
		{
			LuSupportLanguage luSupportLanguageObj = new LuSupportLanguage();
			luSupportLanguageObj.importFromElement((Element)v.get(i));
			this.addLuSupportLanguage(luSupportLanguageObj);
		}
		v=XMLHelper.getChildElementByName(element,"LuContentSourceInfo");
		if(v.size()>0)
		{
			LuContentSourceInfo luContentSourceInfoObj = new LuContentSourceInfo();
			luContentSourceInfoObj.importFromElement((Element)v.get(0));
			this.setOptLuContentSourceInfo(luContentSourceInfoObj);
		}
		v=XMLHelper.getChildElementByName(element,"LuSupportedClientPlatforms");
		if(v.size()>0)
		{
			LuSupportedClientPlatforms luSupportedClientPlatformsObj = new LuSupportedClientPlatforms();
			luSupportedClientPlatformsObj.importFromElement((Element)v.get(0));
			this.setOptLuSupportedClientPlatforms(luSupportedClientPlatformsObj);
		}
		v=XMLHelper.getChildElementByName(element,"LuContentSizeSelections");
		if(v.size()>0)
		{
			LuContentSizeSelections luContentSizeSelectionsObj = new LuContentSizeSelections();
			luContentSizeSelectionsObj.importFromElement((Element)v.get(0));
			this.setOptLuContentSizeSelections(luContentSizeSelectionsObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		
		for (int i=0; i<obsoleteItems.size(); i++)
		{
			Element e =(Element)obsoleteItems.get(i);
			//  init attribute DeletedI
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each obsolete item, and a missing one aborts the import;
			// DeletedT below is optional.
			if (deletedI == null)
			{
				throw new ValidationException("LuConfig/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			//  init attribute DeletedT			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try
				{
					// DeletedT must be a decimal long, for example "1700" parses to 1700, while a
					// value such as "12a" aborts the import with a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("LuConfig/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement runs last, after all attributes, children and obsolete items are in place,
		// and the node is then marked not clean.
		this.readElement(element);
		this.setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException 
	{
		// Validation runs before any DOM nodes are created, so a failed check leaves the Document
		// untouched.
		this.validate();
		Element element=doc.createElement("LuConfig");
		if(numberOfRevisions!=null)
		{
			element.setAttribute("NumberOfRevisions",numberOfRevisions.toString());
		}
		if(this.extractFullPackage!=null)
		{
			// The flag is written as "1" or "0", the same form the import methods read back, so
			// true and false survive a round trip.
			element.setAttribute("ExtractFullPackage", this.extractFullPackage.booleanValue()?"1":"0");
		}
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t=(Transportable)v.get(i);
			// Each child builds its own element on the same Document and is appended in the order
			// getChildren returns them.
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<this.getObsoleteItemCount();i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			
			// A DeletedT of -1 is treated as absent and not written, so only real values appear in
			// the output.
			if(o.getDeletedT()!=-1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		// updateElement gets the finished element, after all attributes and child nodes have been
		// added.
		this.updateElement(element);
		return element;
	}
	/**
	 * Serializes without the metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        this.doSerialize(os_for_xml_generating,false);
    }

    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
    {
        try
        {
            this.validate();
            // The start tag is built with a trailing space after each attribute; the trim before
            // writing removes the last one so that '>' or "/>" follows the final quote directly.
            StringBuffer strAttrs=new StringBuffer("<");
            String tagName="LuConfig";

            strAttrs.append(tagName);
            strAttrs.append(" ");

            //print attribute NumberOfRevisions
            if(numberOfRevisions!=null)
            {
                // With numberOfRevisions 5 and the flag true, the buffer reads <LuConfig
                // NumberOfRevisions="5" ExtractFullPackage="1" followed by the NameSpace and
                // bookkeeping attributes.
                strAttrs.append("NumberOfRevisions=\"").append(numberOfRevisions.toString());
                strAttrs.append("\" ");
            }
            //print attribute ExtractFullPackage
            if(extractFullPackage!=null)
            {
                strAttrs.append("ExtractFullPackage=").append((this.extractFullPackage.booleanValue()?"\"1\" ":"\"0\" "));
            }
            if(nameSpace!=null && nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four bookkeeping attributes are always written, whatever their values, after the
            // optional ones.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Tracks whether the start tag has been closed with '>', which decides between a
            // self-closing tag and an explicit end tag at the end.
            boolean closed = false;
            
            Vector<?> v=this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // The start tag is closed only when content follows, so a node with neither children
            // nor obsolete items can still end in "/>".
            if((cNum>0)||(oNum>0))
            {
                os_for_xml_generating.write('>');
                
                closed = true;
                
                for(int i=0;i<v.size();i++)
                {
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }  
                
                // Obsolete items follow all typed children inside the element.
                for (int i=0; i<getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
                
            // Metadata comes after children and obsolete items but before the end tag; when there
            // were no children the start tag is closed here first so the metadata element lands
            // inside.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        // have no childs
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<");
                    
                    String attr = "Metadata ChechSum";
                    // The checksum is always written, while the owner attribute appears only when
                    // non-null; with checksum "ab" and no owner the output is <Metadata
                    // ChechSum="ab"/>.
                    String value = metadata.getChecksum();
                    
                    metaStr.append(attr).append("=\"").append(value).append("\"");
                    
                    attr = "Owner";
                    value = metadata.getOwner();
                    
                    if(value != null)
                    {
                        metaStr.append(" ").append(attr).append("=\"").append(value).append("\"");
                    }
                    
                    metaStr.append("/>");
                    
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With no children, no obsolete items and no metadata written, the start tag is closed
            // as empty, for example ..._v="3"/>.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write(("</LuConfig>").getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // IOException from the stream is rethrown as ValidationException carrying only its
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
