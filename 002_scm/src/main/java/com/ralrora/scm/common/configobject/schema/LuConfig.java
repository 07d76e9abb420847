/*
 * Holds one LuConfig configuration node and converts it between Java objects and XML. The node has
 * two optional attributes, a revision count and a full-package flag, plus typed child objects kept
 * in the inherited children map under numeric keys. Data comes in along the SAX path, where
 * initByAttributes reads the attributes and placeSonObject routes each parsed child by its type,
 * or along the DOM path through importFromElement. It goes out through exportToElement as a DOM
 * element or through doSerialize as UTF-8 text. The add and set methods refuse changes once
 * isReadonly is true, and setReadonly pushes that state down to every child and obsolete item.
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
	private static final long serialVersionUID = 1L;

	
	/**
	 * A null in either field means the attribute was never given: the getOpt methods then return
	 * null and both output paths leave the attribute out, while getDef methods supply the value to
	 * fall back on.
	 */
	private Integer numberOfRevisions = null;
	private Boolean extractFullPackage = null;




	/**
	 * Passes true, so init() runs before the child groups are registered.
	 */
	public LuConfig() {
		this(true);
	}
	
	/**
	 * With init_required false only init() is skipped; nameSpace and the child groups are set
	 * either way, so the accessors below work on both kinds of instance.
	 */
	public LuConfig(boolean init_required)
	{
		super();
		nameSpace = "schema";
		if(init_required) init();
		// Each accessor looks up its group by the same numeric key used here, so a key changed in
		// one place must change in the other. Single-valued children get a group built with 0 and
		// 1, list children one built with 0 and Integer.MAX_VALUE.
		children.put(721, new ChildGroup(0, 1));
		children.put(737, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(738, new ChildGroup(0, 1));
		children.put(746, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(706, new ChildGroup(0, 1));
		children.put(742, new ChildGroup(0, 1));
		children.put(744, new ChildGroup(0, 1));
	}



	public String getObjectTypeName() {
		return "LuConfig";
	}



	/**
	 * Chosen per call from the Spc.Product.Type system property: "SEPSB" gives 12, and any other
	 * value, including the empty string used when the property is missing, gives 42.
	 */
	public Integer getDefNumberOfRevisions()
	{
		String productType = System.getProperty("Spc.Product.Type", "");
		if ("SEPSB".equals(productType)) {
			return 12;
		} else {
			return 42;
		}
	}
	public Integer getOptNumberOfRevisions()
	{
		return numberOfRevisions;
	}
	/**
	 * Marks the object dirty before storing the value; passing null clears the attribute so it is
	 * no longer written out.
	 */
	public void setOptNumberOfRevisions(Integer value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		numberOfRevisions = value;
	}


	/**
	 * Fixed at false, but getOptExtractFullPackage still returns null when the attribute is unset,
	 * so callers must apply this default themselves.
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
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		extractFullPackage = value;
	}


     /**
      * Returns null while group 721 is empty, otherwise its first and only entry cast to the child
      * type.
      */
     public LuDownloadSchedule getOptLuDownloadSchedule()
     {
     	ChildGroup childGroup = children.get(721);
     	if(childGroup.size() > 0) return (LuDownloadSchedule)childGroup.get(0);
     	return null;
     }
     /**
      * A null value removes the current child if there is one and does nothing if there is none; a
      * non-null value is handed to setChild.
      */
     public void setOptLuDownloadSchedule(LuDownloadSchedule value)
     {
          	if(isReadonly()) {
          		throw new Error("The schema object is got by readonly, can't be changed!");
          	}
          	if (value == null) {
          		LuDownloadSchedule obj = getOptLuDownloadSchedule();
          		if (obj != null) {
          			removeChild(obj);
          		}
          	} else {
      			setChild(value);
          	}
     }

	public void addLuCategoryName(LuCategoryName value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addLuCategoryName(int index, LuCategoryName value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Builds a new Vector on every call, so adding to or removing from the result leaves the
	 * stored children unchanged.
	 */
	public Vector<LuCategoryName> getLuCategoryName()
	{
		Vector<LuCategoryName> v = new Vector<LuCategoryName>();
		for (Transportable child : children.get(737)) {
			v.add((LuCategoryName)child);
		}
		return v;
	}
	public int getLuCategoryNameCount()
	{
		ChildGroup childGroup = children.get(737);
		return childGroup.size();
	}
	public LuCategoryName getLuCategoryName(int index)
	{
		ChildGroup childGroup = children.get(737);
		return (LuCategoryName)childGroup.get(index);
	}
	public void setLuCategoryName(int index, LuCategoryName value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeLuCategoryName(LuCategoryName value)
	{
		removeChild(value);
	}

     /**
      * Same pattern as the download schedule accessors, but over group 738.
      */
     public LuCategories getOptLuCategories()
     {
     	ChildGroup childGroup = children.get(738);
     	if(childGroup.size() > 0) return (LuCategories)childGroup.get(0);
     	return null;
     }
     public void setOptLuCategories(LuCategories value)
     {
          	if(isReadonly()) {
          		throw new Error("The schema object is got by readonly, can't be changed!");
          	}
          	if (value == null) {
          		LuCategories obj = getOptLuCategories();
          		if (obj != null) {
          			removeChild(obj);
          		}
          	} else {
      			setChild(value);
          	}
     }

	/**
	 * Unlike the single-valued children, these append to group 746, so repeated calls collect
	 * several languages instead of replacing one.
	 */
	public void addLuSupportLanguage(LuSupportLanguage value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addLuSupportLanguage(int index, LuSupportLanguage value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<LuSupportLanguage> getLuSupportLanguage()
	{
		Vector<LuSupportLanguage> v = new Vector<LuSupportLanguage>();
		for (Transportable child : children.get(746)) {
			v.add((LuSupportLanguage)child);
		}
		return v;
	}
	public int getLuSupportLanguageCount()
	{
		ChildGroup childGroup = children.get(746);
		return childGroup.size();
	}
	public LuSupportLanguage getLuSupportLanguage(int index)
	{
		ChildGroup childGroup = children.get(746);
		return (LuSupportLanguage)childGroup.get(index);
	}
	public void setLuSupportLanguage(int index, LuSupportLanguage value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeLuSupportLanguage(LuSupportLanguage value)
	{
		removeChild(value);
	}

     public LuContentSourceInfo getOptLuContentSourceInfo()
     {
     	ChildGroup childGroup = children.get(706);
     	if(childGroup.size() > 0) return (LuContentSourceInfo)childGroup.get(0);
     	return null;
     }
     public void setOptLuContentSourceInfo(LuContentSourceInfo value)
     {
          	if(isReadonly()) {
          		throw new Error("The schema object is got by readonly, can't be changed!");
          	}
          	if (value == null) {
          		LuContentSourceInfo obj = getOptLuContentSourceInfo();
          		if (obj != null) {
          			removeChild(obj);
          		}
          	} else {
      			setChild(value);
          	}
     }

     public LuSupportedClientPlatforms getOptLuSupportedClientPlatforms()
     {
     	ChildGroup childGroup = children.get(742);
     	if(childGroup.size() > 0) return (LuSupportedClientPlatforms)childGroup.get(0);
     	return null;
     }
     public void setOptLuSupportedClientPlatforms(LuSupportedClientPlatforms value)
     {
          	if(isReadonly()) {
          		throw new Error("The schema object is got by readonly, can't be changed!");
          	}
          	if (value == null) {
          		LuSupportedClientPlatforms obj = getOptLuSupportedClientPlatforms();
          		if (obj != null) {
          			removeChild(obj);
          		}
          	} else {
      			setChild(value);
          	}
     }

     public LuContentSizeSelections getOptLuContentSizeSelections()
     {
     	ChildGroup childGroup = children.get(744);
     	if(childGroup.size() > 0) return (LuContentSizeSelections)childGroup.get(0);
     	return null;
     }
     public void setOptLuContentSizeSelections(LuContentSizeSelections value)
     {
          	if(isReadonly()) {
          		throw new Error("The schema object is got by readonly, can't be changed!");
          	}
          	if (value == null) {
          		LuContentSizeSelections obj = getOptLuContentSizeSelections();
          		if (obj != null) {
          			removeChild(obj);
          		}
          	} else {
      			setChild(value);
          	}
     }

    public int getObjectType()
    {
    	return 736;
    }

	public void validate() throws ValidationException
	{
	}	


	
	/**
	 * Routes one child produced by the SAX parser to the matching add or set method and marks the
	 * object not clean. A child of any type not listed here matches no branch and is dropped
	 * without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		else if (sonObject instanceof LuDownloadSchedule) {
		    try {
		        setOptLuDownloadSchedule((LuDownloadSchedule)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
		else if (sonObject instanceof LuCategoryName) {
		    try {
		        addLuCategoryName((LuCategoryName)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
		else if (sonObject instanceof LuCategories) {
		    try {
		        setOptLuCategories((LuCategories)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
		else if (sonObject instanceof LuSupportLanguage) {
		    try {
		        addLuSupportLanguage((LuSupportLanguage)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
		else if (sonObject instanceof LuContentSourceInfo) {
		    try {
		        setOptLuContentSourceInfo((LuContentSourceInfo)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
		else if (sonObject instanceof LuSupportedClientPlatforms) {
		    try {
		        setOptLuSupportedClientPlatforms((LuSupportedClientPlatforms)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
		else if (sonObject instanceof LuContentSizeSelections) {
		    try {
		        setOptLuContentSizeSelections((LuContentSizeSelections)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e) {
		    	throw new SAXException(e);
		    }
		    catch (Exception e) {
		    	throw new SAXException(e);
		    }
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	
	/**
	 * Reads the two attributes straight into the fields, bypassing the setters, so neither the
	 * readonly check nor setDirty applies here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {

		    value = attris.getValue("NumberOfRevisions");
			if (value != null) {
				// A non-numeric value such as "abc" makes Integer.valueOf throw; that becomes a
				// ValidationException naming the value, which the outer catch then wraps in
				// SAXException.
				try { numberOfRevisions = Integer.valueOf(value);
				}
				catch (RuntimeException e) {
				  throw new ValidationException("LuConfig/NumberOfRevisions: invalid attribute value:"+value+"! "+e.getMessage());
				}
				catch (Exception e) {
				  throw new ValidationException("LuConfig/NumberOfRevisions: invalid attribute value:"+value+"! "+e.getMessage());
				}
  			}
			value = attris.getValue("ExtractFullPackage");
			if (value != null) {
				// Only the exact string "1" yields true; "0", "true" or any other text yields
				// false.
				extractFullPackage = "1".equals(value) ? true : false;
			}
			readElement(attris);
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}




    /**
     * Marks this object first, then each single-valued child if present, each list child by index,
     * and finally each obsolete item.
     */
    public void setReadonly()
    {
    	super.setReadonly();
     	if(getOptLuDownloadSchedule() != null) getOptLuDownloadSchedule().setReadonly();
     	int objCnt = getLuCategoryNameCount();
     	for(int i=0; i< objCnt; i++){
     		getLuCategoryName(i).setReadonly();
     	}
     	if(getOptLuCategories() != null) getOptLuCategories().setReadonly();
     	objCnt = getLuSupportLanguageCount();
     	for(int i=0; i< objCnt; i++){
     		getLuSupportLanguage(i).setReadonly();
     	}
     	if(getOptLuContentSourceInfo() != null) getOptLuContentSourceInfo().setReadonly();
     	if(getOptLuSupportedClientPlatforms() != null) getOptLuSupportedClientPlatforms().setReadonly();
     	if(getOptLuContentSizeSelections() != null) getOptLuContentSizeSelections().setReadonly();
    	for (int i=0; i<getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		o.setReadonly();
    	}
    }





    public void checkIntegrity() throws SAXException
    {
    }




	/**
	 * Rejects an element whose name is not LuConfig before reading anything, so a wrong element
	 * leaves this object untouched.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"LuConfig".equals(element.getNodeName())) {
			throw new ValidationException("LuConfig: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "NumberOfRevisions");
		if (value != null) {
		  // Unlike the SAX path, a bad number here is reported directly as ValidationException.
		  try { numberOfRevisions = Integer.valueOf(value); 
		   }  catch (Exception e) {
		  throw new ValidationException("LuConfig/NumberOfRevisions: invalid attribute value:"+value+"! "+e.getMessage());
		  }
		}		
		value = XMLHelper.getAttribute(element, "ExtractFullPackage");
		if (value != null) {
		  extractFullPackage = "1".equals(value) ? true : false;
		}		
 		// For single-valued children only the first matching element is imported; any further ones
 		// with the same name are ignored.
 		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LuDownloadSchedule");
   		if (v.size() > 0) {
	   		// Each child is built and filled from its element before being attached, so an import
	   		// failure inside the child stops the import without adding that child.
	   		LuDownloadSchedule luDownloadScheduleObj = new LuDownloadSchedule();
   			luDownloadScheduleObj.importFromElement(v.get(0));
	   		setOptLuDownloadSchedule(luDownloadScheduleObj);
   		}
 		v = XMLHelper.getChildElementByName(element, "LuCategoryName");
 		for (int i=0; i<v.size(); i++) {
	   		LuCategoryName luCategoryNameObj = new LuCategoryName();
   			luCategoryNameObj.importFromElement(v.get(i));
	   		addLuCategoryName(luCategoryNameObj);
   		}
 		v = XMLHelper.getChildElementByName(element, "LuCategories");
   		if (v.size() > 0) {
	   		LuCategories luCategoriesObj = new LuCategories();
   			luCategoriesObj.importFromElement(v.get(0));
	   		setOptLuCategories(luCategoriesObj);
   		}
 		v = XMLHelper.getChildElementByName(element, "LuSupportLanguage");
 		for (int i=0; i<v.size(); i++) {
	   		LuSupportLanguage luSupportLanguageObj = new LuSupportLanguage();
   			luSupportLanguageObj.importFromElement(v.get(i));
	   		addLuSupportLanguage(luSupportLanguageObj);
   		}
 		v = XMLHelper.getChildElementByName(element, "LuContentSourceInfo");
   		if (v.size() > 0) {
	   		LuContentSourceInfo luContentSourceInfoObj = new LuContentSourceInfo();
   			luContentSourceInfoObj.importFromElement(v.get(0));
	   		setOptLuContentSourceInfo(luContentSourceInfoObj);
   		}
 		v = XMLHelper.getChildElementByName(element, "LuSupportedClientPlatforms");
   		if (v.size() > 0) {
	   		LuSupportedClientPlatforms luSupportedClientPlatformsObj = new LuSupportedClientPlatforms();
   			luSupportedClientPlatformsObj.importFromElement(v.get(0));
	   		setOptLuSupportedClientPlatforms(luSupportedClientPlatformsObj);
   		}
 		v = XMLHelper.getChildElementByName(element, "LuContentSizeSelections");
   		if (v.size() > 0) {
	   		LuContentSizeSelections luContentSizeSelectionsObj = new LuContentSizeSelections();
   			luContentSizeSelectionsObj.importFromElement(v.get(0));
	   		setOptLuContentSizeSelections(luContentSizeSelectionsObj);
   		}
		// Every ObsoleteItem element must carry DeletedI or the import fails; DeletedT is optional
		// but must parse as a long when present.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("LuConfig/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("LuConfig/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); 
				}
			}
			addObsoleteItem(obItem);
		}
		// Attributes and children are read first; readElement and marking the object not clean
		// come last.
		readElement(element);
		setClean(false);
	}
	
	
	/**
	 * Runs validate before building anything, so a failed check produces no element at all.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		//the element of LuConfig
		Element element = doc.createElement("LuConfig");
		if (numberOfRevisions != null) {
		  element.setAttribute("NumberOfRevisions", numberOfRevisions.toString());
		}
		if (extractFullPackage != null) {
		 // Writes the flag as "1" or "0", the form both import paths read back, where only "1"
		 // becomes true.
		 element.setAttribute("ExtractFullPackage", extractFullPackage.booleanValue() ? "1" : "0");
		}
		// Children are appended in the order getChildren returns them, and all obsolete items
		// follow after every child.
		Vector<?> v = getChildren();
		for (int i=0; i< v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Streams the element as UTF-8 text, tracking with closed whether the start tag's '>' has been
	 * written yet. For example, with numberOfRevisions 12, the flag unset and no children,
	 * obsolete items or metadata, the output is the start tag with NumberOfRevisions, NameSpace
	 * and the four underscore attributes, ended directly by "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
          validate();                  
		  StringBuffer strAttrs = new StringBuffer("<LuConfig ");
		  if (numberOfRevisions != null) {
		    strAttrs.append("NumberOfRevisions=\"").append(numberOfRevisions.toString()).append("\" ");
		  }
          if (extractFullPackage != null) {
            strAttrs.append("ExtractFullPackage=").append(extractFullPackage.booleanValue() ? "\"1\" " : "\"0\" ");
          }
		  // NameSpace is written only when it holds more than whitespace; the constructor sets it
		  // to "schema", so it normally appears.
		  if (nameSpace != null && nameSpace.trim().length() > 0) {
		  	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		  }
		  strAttrs.append("_i=\"").append(getI()).append("\" ");
		  strAttrs.append("_t=\"").append(getT()).append("\" ");
		  strAttrs.append("_d=\"").append(getD()).append("\" ");
		  strAttrs.append("_v=\"").append(getV()).append("\" ");
		  // The trim removes the trailing space left by the last attribute, so what follows,
		  // either '>' or "/>", sits right after the closing quote.
		  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		  boolean closed = false;
	      Vector<?> v = getChildren();
	      int cNum = v.size();
	      int oNum = getObsoleteItemCount();
		  // The start tag is closed with '>' only when there is content to nest; children are
		  // written before obsolete items, matching exportToElement.
		  if (cNum > 0 || oNum > 0) {
		    os_for_xml_generating.write('>');
		    closed = true;
		    for (int i=0; i<v.size(); i++) {
		  	  Transportable t = (Transportable)v.get(i);
		  	  t.doSerialize(os_for_xml_generating);
		    } 
		    for (int i=0; i<getObsoleteItemCount(); i++) {
		  	  ObsoleteItem o = getObsoleteItem(i);
		  	  o.doSerialize(os_for_xml_generating);
		    }
	  	  }
		  // Metadata is written only on request and when present; it may be the only content, in
		  // which case it is what turns the start tag into an open one.
		  if (appendMetadata) {
		  	MetadataAttributes metadata = getMetadataAttributes();
		  	if (metadata != null) {
		  		if (!closed) {
		  			os_for_xml_generating.write('>');
		  			closed = true;
		  		}
		  		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		  		metaStr.append(metadata.getChecksum()).append("\"");
		  		if (metadata.getOwner() != null) {
		  			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		  		}
		  		metaStr.append("/>");
		  		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		  	}
		  }
		  // With nothing nested the element ends as self-closing; otherwise a matching end tag is
		  // written.
		  if (!closed) {
		    os_for_xml_generating.write("/>".getBytes("UTF-8"));
		  } else {
		  	os_for_xml_generating.write("</LuConfig>".getBytes("UTF-8"));
		  }
		}
		catch (IOException e) {
			// Only the message text of the I/O failure is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

} // LuConfig
