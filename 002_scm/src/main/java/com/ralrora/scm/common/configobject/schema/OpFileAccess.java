/*
 * Holds one file-access configuration node. The node has an Enable flag, a required Name, an
 * optional Description and RefId, and four typed child slots kept in the inherited children map
 * under fixed integer keys. It is filled either during a SAX parse, where initByAttributes reads
 * the attributes and placeSonObject routes each parsed child to its setter, or from a DOM element
 * through importFromElement. It is written back either as a DOM element by exportToElement or as
 * UTF-8 bytes by doSerialize, and both run validate before emitting anything. Every setter refuses
 * changes after setReadonly, which passes the flag down to each held child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class OpFileAccess extends ConfigObject implements NamedObject
{
	private static final long serialVersionUID = 1L;

	//the attributes
	private Boolean enable;

	private String name;

	private String description;

	private String refId;

	public OpFileAccess(){
		this(true);
	}

	/**
	 * When needInit is false the inherited init is skipped, but the four child groups are still
	 * registered. The typed getters call size on children.get(key) without a null check, so each
	 * key they use must be put here.
	 */
	public OpFileAccess(boolean needInit){
		super();
		nameSpace="schema";
		if(needInit){
			init();
		}
		//construct all the child elements.
		children.put(432, new ChildGroup(0, 1));
		children.put(433, new ChildGroup(1, 1));
      children.put(437, new ChildGroup(0, 1));
      children.put(440, new ChildGroup(0, 1));
	}

	public String getObjectTypeName(){ return "OpFileAccess";}

	/**
	if attribute name="Enable" has the default value, then return TRUE;
	**/
   public Boolean getDefEnable(){ return Boolean.TRUE; }

	/**
	 * Null means Enable was never set or read. getDefEnable supplies TRUE for that case, and both
	 * export paths omit the Enable attribute while it is null.
	 */
	public Boolean getOptEnable(){
		return this.enable;
	}
	/**
	 * The read-only check comes before setDirty, so a refused change does not mark the object
	 * dirty. It throws Error, which the catch(Exception) blocks in placeSonObject do not wrap.
	 */
	public void setOptEnable(Boolean value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
   }

	public String getName() {
     return this.name;
  }

	/**
	 * Set the name of this file access node.
	 * @param value The name
	 */
	public void setName(String value) {
		// Null is accepted here, but validate will then reject the object when either export path
		// runs.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = value;
   }

	public String getOptDescription() {
     return this.description;
  }

	public void setOptDescription(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = value;
   }

	public String getOptRefId() {
     return this.refId;
  }

	public void setOptRefId(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = value;
   }

	/**
	 * Returns the first entry of group 432, or null when the group is empty. The cast relies on
	 * only OpAppliedOS values being stored under that key.
	 */
	public OpAppliedOS getOptOpAppliedOS() {
		ChildGroup child = children.get(432);
		if(child.size()>0){
			return (OpAppliedOS)child.get(0);
		}
		else
			return null;
   }

	/**
	 * Null clears the slot by removing whatever child is present, and does nothing on an empty
	 * slot. A non-null value is handed to the inherited setChild. Unlike the attribute setters, no
	 * setDirty call is made here.
	 */
	public void setOptOpAppliedOS(OpAppliedOS value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpAppliedOS obj = getOptOpAppliedOS();
			if(obj!=null)
				this.removeChild(obj);
		}
		else{
			this.setChild(value);
		}
   }

	/**
	 * Group 433 is the only child slot that validate requires, so a null result here makes
	 * validate and both export paths fail.
	 */
	public OpTargetFile getOpTargetFile() {
		ChildGroup child = children.get(433);
		if(child.size()>0){
			return (OpTargetFile)child.get(0);
		}
		else
			return null;
   }

	public void setOpTargetFile(OpTargetFile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpTargetFile obj = getOpTargetFile();
			if(obj!=null)
				this.removeChild(obj);
		}
		else{
			this.setChild(value);
		}
   }

	public OpFileRead getOptOpFileRead() {
		ChildGroup child = children.get(437);
		if(child.size()>0){
			return (OpFileRead)child.get(0);
		}
		else
			return null;
   }

	public void setOptOpFileRead(OpFileRead value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpFileRead obj = getOptOpFileRead();
			if(obj!=null)
				this.removeChild(obj);
		}
		else{
			this.setChild(value);
		}
   }

	public OpFileWrite getOptOpFileWrite() {
		ChildGroup child = children.get(440);
		if(child.size()>0){
			return (OpFileWrite)child.get(0);
		}
		else
			return null;
   }

	public void setOptOpFileWrite(OpFileWrite value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpFileWrite obj = getOptOpFileWrite();
			if(obj!=null)
				this.removeChild(obj);
		}
		else{
			this.setChild(value);
		}
   }

	public int getObjectType(){
		return 431;
	}

	/**
	 * Only Name and the OpTargetFile child are checked; Enable, Description, RefId and the other
	 * three children may all be absent. Both export methods call this first, so an invalid object
	 * produces no output.
	 */
	public void validate() throws ValidationException{
		if(name==null)
			throw new ValidationException("OpFileAccess/Name: attribute is required!");
		if(getOpTargetFile()==null)
			throw new ValidationException("OpFileAccess/OpTargetFile: attribute is required!");
	}

	/**
	 * Routes a child built by the SAX parser by its runtime type, and marks this object not clean
	 * after each accepted child. Any other type falls through all branches and is dropped without
	 * error. Exceptions from the setters, such as a RuntimeException, are rethrown wrapped in
	 * SAXException so the parser sees a parse failure.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof OpAppliedOS){
			try{
				setOptOpAppliedOS((OpAppliedOS)sonObject);
				setClean(false);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof OpTargetFile){
			try{
				setOpTargetFile((OpTargetFile)sonObject);
				setClean(false);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof OpFileRead){
			try{
				setOptOpFileRead((OpFileRead)sonObject);
				setClean(false);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof OpFileWrite){
			try{
				setOptOpFileWrite((OpFileWrite)sonObject);
				setClean(false);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text between the OpFileAccess tags is discarded; this node carries data only in its
	 * attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Fields are assigned directly rather than through the setters, so no read-only check or
	 * setDirty happens. Enable maps "1" to TRUE and any other present value to FALSE, so
	 * Enable="true" yields FALSE. A missing Name raises ValidationException, which the catch below
	 * wraps as SAXException. The attributes are then passed on to the inherited readElement.
	 */
	public void initByAttributes(Attributes attris)  throws SAXException{
		try{
			String value = null;
			//get the value of attribute: Enable
			value = attris.getValue("Enable");
			if(value!=null)
				enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			//get the value of attribute: Name
			value = attris.getValue("Name");
			if(value==null)
				throw new ValidationException("OpFileAccess/Name: attribute is required!");
			else{
				name = value;
			}

			//get the value of attribute: Description
			value = attris.getValue("Description");
			if(value!=null)
				description = value;

			//get the value of attribute: RefId
			value = attris.getValue("RefId");
			if(value!=null)
				refId = value;

			readElement(attris);
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child that is present and every obsolete item, so the
	 * whole subtree rejects later setter calls.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptOpAppliedOS()!=null)
			getOptOpAppliedOS().setReadonly();
		if(getOpTargetFile()!=null)
			getOpTargetFile().setReadonly();
		if(getOptOpFileRead()!=null)
		   getOptOpFileRead().setReadonly();
		if(getOptOpFileWrite()!=null)
		   getOptOpFileWrite().setReadonly();

		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Only fetches group 433 and reads its size. Any Throwable raised while doing so is reported
	 * as a failure to import OpTargetFile.
	 */
	public void checkIntegrity() throws SAXException{
		try{
			ChildGroup cg = children.get(433);
			cg.size();
		}
		catch(Throwable t){
			throw new SAXException("OpFileAccess: can't import element == OpTargetFile!");
		}
	}


	/**
	 * Rebuilds this node from a DOM element whose name must be exactly OpFileAccess. Attributes
	 * follow the same rules as initByAttributes. Each child is built fresh, filled by its own
	 * importFromElement and stored through the setters, so a read-only object raises Error there.
	 */
	public void importFromElement(Element element)  throws ValidationException
	{
		if(!"OpFileAccess".equals(element.getNodeName()))
			throw new ValidationException("OpFileAccess: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null)
			enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = XMLHelper.getAttribute(element, "Name");
		if(value==null)
			throw new ValidationException("OpFileAccess/Name: attribute is required!");
		else{
			name = value;
		}

		value = XMLHelper.getAttribute(element, "Description");
		if(value!=null)
			description = value;

		value = XMLHelper.getAttribute(element, "RefId");
		if(value!=null)
			refId = value;

		// Only the first matching element is imported and further OpAppliedOS elements are
		// ignored. When there is no match, the slot is left as it was.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpAppliedOS");
			if(v.size()>0){
				OpAppliedOS opAppliedOSObj = new OpAppliedOS();
				opAppliedOSObj.importFromElement(v.get(0));
				setOptOpAppliedOS(opAppliedOSObj);
			}
		v = XMLHelper.getChildElementByName(element, "OpTargetFile");
			// Exactly one OpTargetFile must be present: zero matches and two matches both fail,
			// unlike the optional children, where extras are ignored.
			if(v.size()!=1)
				throw new ValidationException("OpFileAccess/OpTargetFile: element is require!");
			OpTargetFile opTargetFileObj = new OpTargetFile();
			opTargetFileObj.importFromElement(v.get(0));
			setOpTargetFile(opTargetFileObj);

		v = XMLHelper.getChildElementByName(element, "OpFileRead");
			if(v.size()>0){
			   OpFileRead opFileReadObj = new OpFileRead();
			   opFileReadObj.importFromElement(v.get(0));
			   setOptOpFileRead(opFileReadObj);
			}
		v = XMLHelper.getChildElementByName(element, "OpFileWrite");
			if(v.size()>0){
			   OpFileWrite opFileWriteObj = new OpFileWrite();
			   opFileWriteObj.importFromElement(v.get(0));
			   setOptOpFileWrite(opFileWriteObj);
			}

		//get the <ObsoleteItem> elements.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long, so
		// DeletedT="abc" fails with the parser's message appended.
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("OpFileAccess/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("OpFileAccess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		//read the custom data and metadata
		this.readElement(element);

		// Marks the freshly imported state as not clean, as placeSonObject does for each SAX
		// child.
		setClean(false);
	}

	//export to an Element Node
	public Element exportToElement(Document doc)  throws ValidationException{
		//@@@ first to validate
		this.validate();

		// Only non-null attributes are written, and Enable is encoded back as "1" or "0" so that
		// initByAttributes and importFromElement read it the same way.
		Element element = doc.createElement("OpFileAccess");
		if(enable!=null)
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		if(name!=null)
		 element.setAttribute("Name",name);
		if(description!=null)
		 element.setAttribute("Description",description);
		if(refId!=null)
		 element.setAttribute("RefId",refId);

		//export all the child element
		Vector<?> v = this.getChildren();
		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement.
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		//export all the <ObsoleteItem> element
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		//update the custom data and metadata
		updateElement(element);

		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * the out file format:
	 *  <OpFileAccess Enable="" Name="" ....>
	 *   ...
	 *  </OpFileAccess>
	 *
	 *  <OpFileAccess Enable="" Name="" />
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		// Validates first, then writes the open tag with each attribute followed by a space and
		// trims the buffer, so the tag ends right after the last quote. For Enable TRUE, Name n
		// and nothing else, the output is <OpFileAccess Enable="1" Name="n" NameSpace="schema"
		// followed by the _i to _v attributes and then />. String attributes pass through
		// checkXMLContent; the _i, _t, _d and _v values are written as returned.
		try{
			//@@@ first to validate
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<OpFileAccess ");

			if(enable!=null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(name!=null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if(description!=null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if(refId!=null)
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");

			//append the attribute NameSpace
			if(nameSpace!=null && nameSpace.trim().length()>0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			//append the _i, _t, _d and _v attributes
         strAttrs.append("_i=\"").append(this.getI()).append("\" ");
         strAttrs.append("_t=\"").append(this.getT()).append("\" ");
         strAttrs.append("_d=\"").append(this.getD()).append("\" ");
         strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether > has been written, and it decides between a self-closing />
			// and a full </OpFileAccess> end tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			//output the child element for OpFileAccess
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0)//exists child element, need to output >
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//export all the <ObsoleteItem> element
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written after the children and obsolete items. When there were none, >
			// is written here first so the Metadata element sits inside the node instead of the
			// tag self-closing.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</OpFileAccess>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// Bytes already written stay in the stream; only the IOException's message is carried
			// into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
