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

/**
 * Schema object for the "I18n" element, object type 415. It holds I18nStrings children (type 416)
 * and obsolete items. It is filled either by SAX callbacks or by importFromElement, and written
 * either as a DOM element or straight to a stream.
 */
public class I18n extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public I18n()
	{
		this(true);
	}//end of constructor


	public I18n(boolean needInit)
	{
		nameSpace = "schema";
		// With needInit false, init() is skipped, but the child group below is registered on both
		// paths, so the I18nStrings accessors always find it.
		if(needInit){
			init();
		}
		//child group holding the I18nStrings children (object type 416)
		children.put(416, new ChildGroup( 0, Integer.MAX_VALUE));
	}//end of constructor


	/**
	 * @return the name of object type.
	 */
	public String getObjectTypeName() {
		return "I18n";
	}//end of method getObjectTypeName();


	/**
	 * add new child "I18nStrings"
	 * @param value the I18nStrings child
	 */
	public void addI18nStrings(I18nStrings value )
	{
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}// end of method addI18nStrings()


	/**
	 * add new child "I18nStrings" on specified position
	 * @param index int
	 * @param value the I18nStrings child
	 */
	public void addI18nStrings(int index, I18nStrings value )
	{
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}// end of method addI18nStrings()


	/**
	 * read all" I18nStrings" child elements
	 */
	public Vector<I18nStrings> getI18nStrings()
	{
		// Returns a new Vector on each call, so adding to or removing from it does not change the
		// children.
		Vector<I18nStrings> v = new Vector<I18nStrings>();
		ChildGroup childGroup = children.get(416);
		for(Transportable child : childGroup) {
			v.add((I18nStrings)child);
		}
		return v;
	}//end of method getI18nStrings()


	/**
	 * @return the count of  I18nStrings
	 */
	public int getI18nStringsCount()
	{
		ChildGroup childGroup = children.get(416);
		return childGroup.size();
	}//end of method getI18nStringsCount()


	/**
	 * @param index, the index of child.
	 * @return I18nStrings at the specified index.
	 * @exception IndexOutOfBoundsException .
	 */
	public I18nStrings getI18nStrings(int index)
	{
		ChildGroup childGroup = children.get(416);
		return (I18nStrings)childGroup.get(index);
	}//end of method getI18nStrings()


	/**
	 * change the child "I18nStrings" at specified position with another value.
	 * @param index, index of the child.
	 * @param value, the new Model class.
	 * @exception IndexOutOfBoundsException .
	 */
	public void setI18nStrings(int index, I18nStrings value )
	{
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}// end of method setI18nStrings()


	/**
	 * remove the specified child "I18nStrings" .
	 * @param value, the old Model class.
	 */
	public void removeI18nStrings(I18nStrings value)
	{
		removeChild(value);
	}// end of method removeI18nStrings()

	public int getObjectType()
	{
		return 415;
	}//end of method getObjectType()


	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException 
	{
	}//end of method validate()


	/** 
	 * put a SonObject which is parsing from xml into this Object.
	 * @param sonObject the SonObject which gets from xml parsing.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException
	{
		// A son object that is neither an ObsoleteItem nor an I18nStrings is dropped without
		// error.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if(sonObject instanceof I18nStrings){
			try{
				this.addI18nStrings((I18nStrings)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}//end of try-catch
			return;
		}

	}//end of method placeSonObject()


	/**
	 * will be called when xml parse meet the text content in xml format.
	 * @param tContent the text content in xml format.
	 */
	public void putTextContent(String tContent)
	throws SAXException
	{
		//nothing to do
		return;
	}


	//override the api defined in interface Transportable
	public void initByAttributes( Attributes attris )
	throws SAXException
	{
		try{
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}//end of try-catch
	}//end of method initByAttributes()

	public void setReadonly()
	{
		super.setReadonly();
		int objCnt;
		// The count is read once. Readonly is passed down to every I18nStrings child and every
		// obsolete item, so the whole subtree becomes readonly.
		objCnt=getI18nStringsCount();
		for(int i=0; i<objCnt; i++){
			this.getI18nStrings(i).setReadonly();
		}//end of for
		for(int i=0; i<this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}//end of for
	}//end of method setReadonly();


	/**
	 *
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException
	{
	}//end of method checkIntegrity()


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.schema.I18n#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"I18n".equals(element.getNodeName())){
			throw new ValidationException("I18n: can't import element("+element.getNodeName()+")!");
		}//end of if

		// Children are added in document order after any existing ones, so importing appends
		// rather than replaces. This throws Error if the object is readonly.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "I18nStrings");
		for(int i=0; i<v.size(); i++){
			I18nStrings i18nStringsObj = new I18nStrings();
			i18nStringsObj.importFromElement(v.get(i));
			this.addI18nStrings(i18nStringsObj);
		}//end of for

		{
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for(int i=0; i<obsoleteItems.size(); i++){
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				// DeletedI is mandatory. DeletedT is optional and left unset when absent; a
				// non-numeric DeletedT becomes a ValidationException.
				if(deletedI==null){
					throw new ValidationException("I18n/ObsoleteItem/DeletedI: element is require!");
				}//end of if

				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT!=null){
					try{
						obItem.setDeletedT(Long.parseLong(deletedT));
					}catch(Exception ex){
						throw new ValidationException("I18n/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}//end of try-catch
				}//end of if

				this.addObsoleteItem(obItem);
			}//end of for
		}//end of block

		readElement(element);

		// Marks the object as changed after an import.
		setClean(false);
	}//end of importFromElement()


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Runs before anything is built; for this type it checks nothing.
		validate();
		Element element = doc.createElement("I18n");

		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}//end of for

		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written as an attribute.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}//end of if
			element.appendChild(e);
		}//end of for


		updateElement(element);
		return element;
	}//end of exportToElement()


	public void doSerialize(OutputStream os_for_xml_generating)
	 throws ValidationException
	 {
		doSerialize(os_for_xml_generating, false);
	 }//end of doSerialize()


	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
	 throws ValidationException
	 {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<I18n ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\""+this.nameSpace+"\" ");
			}
			strAttrs.append("_i=\""+this.getI()+"\" ");
			strAttrs.append("_t=\""+this.getT()+"\" ");
			strAttrs.append("_d=\""+this.getD()+"\" ");
			strAttrs.append("_v=\""+this.getV()+"\" ");
			// Trimming drops the trailing space of the last attribute, giving for example `<I18n
			// NameSpace="schema" _i="..." _t="..." _d="..." _v="..."`, with '>' or "/>" added
			// later.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			// The closed flag records whether '>' has been written yet. The element is self-closed
			// with "/>" only when there are no children, no obsolete items and no metadata;
			// otherwise "</I18n>" is written.
			if(cNum>0 || oNum>0){
				//need write children
				os_for_xml_generating.write('>');closed=true;
				//write children and obsoleteItem
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}//end of for
				for(int i=0; i<this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}//end of for
			}//end of if

			// Metadata is written after the children and obsolete items. If neither exists, this
			// opens the element itself.
			if(appendMetadata){
				MetadataAttributes metadata_el = this.getMetadataAttributes();
				if(metadata_el!=null){
					if(closed==false){
						os_for_xml_generating.write('>');closed=true;
					}//end of if
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata_el.getChecksum()).append("\"");
					if(metadata_el.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata_el.getOwner()).append("\"");
					}//end of if
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}//end of if
			}//end of if
			if(closed==false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</I18n>".getBytes("UTF-8"));
			}//end of if
		}catch(IOException e){
			// Only the message of the IOException is kept.
			throw new ValidationException(e.getMessage());
		}//end of try-catch
	 }//end of method doSerialize()
}//end of class
