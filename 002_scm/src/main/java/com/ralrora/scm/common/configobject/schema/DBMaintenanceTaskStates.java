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
   <STRONG><FONT color=#ffffff>Description:</FONT>
   <HR color=#ffffff></STRONG>
   <UL>
   <LI>Used for:
   <DIV style="MARGIN-LEFT: 40px">Describe the db maintenance task states</DIV>
   <LI>sub element [DBMaintenanceTaskState]:
   <DIV style="MARGIN-LEFT: 40px">This element corresponding the class: including the state for a maintenance task</DIV>
   </LI>
   <LI>sub element [Obsolete]:
   <DIV style="MARGIN-LEFT: 40px">The child element that be flaged deleted.</DIV></I>
   <PRE><FONT color=#008000><FONT size=2>
<!-- DBMaintenanceTaskStates can include 0 or more DBMaintenanceTaskState  elements-->
<DBMaintenanceTaskState DBMaintenanceTaskStateItem type="DBMaintenanceTaskState" minOccurs="0" maxOccurs="unbounded" />

<!-- Obsoleted items -->

<!-- ObsoleteItem can have 0 or more ObsoleteItem's-->
<ObsoleteItem<A id="idi-Obsolete-DeletedI">DeletedI</A> use="required" 
type="string<A id="idi-string"></A>"<A id="idi-string"></A> /> 
<ObsoleteItem<A id="idi-Obsolete-DeletedT">DeletedT</A> use="optional" 
type="unsignedInt" /> 
 
<PRE class=mya></PRE>
<PRE class=mya></PRE>

<PRE>
</FONT></FONT></PRE>
   <PRE><FONT color=#008000><FONT size=2>
</FONT></FONT></PRE></I>
  
</UL>
   @see DBMaintenanceTaskState
*/
public class DBMaintenanceTaskStates extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public DBMaintenanceTaskStates() {
		this(true);
	}

	/**
	 * constructor with parametre.
	 */
	public DBMaintenanceTaskStates(boolean needInit) {
		// set the NameSpace
		nameSpace = "schema";
		// Every accessor below reads child group 187, which is registered after this, and calls it
		// without a null check. That group holds 0 to Integer.MAX_VALUE states, matching the
		// unbounded schema entry.
		if (needInit)
			this.init();
		// set the children properties
		children.put(new Integer(187), new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * get object name
	 * @return String
	 */
	@Override
	public String getObjectTypeName() {
		return "DBMaintenanceTaskStates";
	}

	/**
	 * Add a new DBMaintenanceTaskState object.
	 * @param value
	 * 		The new DBMaintenanceTaskState object to add.
	 */
	public void addDBMaintenanceTaskState(DBMaintenanceTaskState value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	/**
	 * Insert a new DBMaintenanceTaskState object at position index.
	 * @param value
	 * 		The new DBMaintenanceTaskState object to insert.
	 */
	public void addDBMaintenanceTaskState(int index, DBMaintenanceTaskState value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * Get all of the DBMaintenanceTaskState in this DBMaintenanceTaskStates[].
	 * @return All of the DBMaintenanceTaskState
	 */
	public Vector<DBMaintenanceTaskState> getDBMaintenanceTaskState() {
		// A new Vector is built on each call, so adding to or removing from it leaves the held
		// children unchanged. The elements are the same objects, not copies.
		Vector<DBMaintenanceTaskState> v = new Vector<DBMaintenanceTaskState>();
		for (Transportable child : children.get(187))
			v.add((DBMaintenanceTaskState)child);
		return v;
	}

	/**
	 * Get the number of the DBMaintenanceTaskState.
	 * @return The number of the DBMaintenanceTaskState.
	 */
	public int getDBMaintenanceTaskStateCount() {
		ChildGroup childGroup = children.get(187);
		return childGroup.size();
	}
	/**
	 * Get the DBMaintenanceTaskState at position index.
	 * @return The DBMaintenanceTaskState.
	 */
	public DBMaintenanceTaskState getDBMaintenanceTaskState(int index) {
		ChildGroup childGroup = children.get(187);
		return (DBMaintenanceTaskState)childGroup.get(index);
	}
	/**
	 * Set the DBMaintenanceTaskState at position index.
	 */
	public void setDBMaintenanceTaskState(int index, DBMaintenanceTaskState value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	/**
	 * Remove the DBMaintenanceTaskState object that have
	 * same content content given DBMaintenanceTaskState object in this Children collection.
	 * @param value
	 * 		The DBMaintenanceTaskState.
	 */
	public void removeDBMaintenanceTaskState(DBMaintenanceTaskState value) {
		removeChild(value);
	}

	/**
	* This overrided method returns unique ID for this object type.
	* @return		The object type ID.
	*/
	@Override
	public int getObjectType() {
		return 186;
	}

	/**
	 * <p>
	 * This overrided method is to check the value of each member attribute   
	 * (include normal attributes and  child objects) of this object.   <br>
	 * The normal attribute default value has been set in init method.   <br>
	 * The child objects can be created if need(depends on the schema design).   
	 * Than, checking code should be added to following method to  make  sure 
	 *  all   <br>
	 </p>
	 <DIV>&nbsp; 
	 <pre>the required attributes and child objects had been initialized when this schema object was created by constractor.</pre>
	 <p>
	 When this method is called, all the member attributes 
	 and child objects must also be validated at same time.
	 </p>
	 */
	@Override
	public void validate() throws ValidationException {
	}


	/**
	* The instance of this class will be constructed by the SAXparser, 
	* once an internal node complete the parsing, 
	* this method will be called by its parent node in order to inform 
	* this internal node construct its relationship with its child node.
	* 
	* @param sonObject	the ConfigObject implement object that parsed by a internal node from schema.xml 
	* @exception	SAXException
	*/
	@Override
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException {
		// Obsolete items are tested first. A son of any type other than the two tested here is
		// dropped without error, and each accepted son marks the object not clean.
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}  else if (sonObject instanceof DBMaintenanceTaskState) {
			try {
				// addDBMaintenanceTaskState throws Error on a readonly object. Error is not an
				// Exception, so neither catch below wraps it, and it reaches the parser unwrapped.
				this.addDBMaintenanceTaskState((DBMaintenanceTaskState)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}


	/**
	 * this method will be called when a text node in this internal matches.
	 * This element has no text content, so the text is ignored.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
		return;
	}


	/**
	* The method will be called when the internal node match,
	* the implement class has to parse its attributes and put its
	* value to member variable.
	*@param	attris, all the attributes for this internal node.
	*@exception SAXException
	*/
	@Override
	public void initByAttributes(Attributes attris)
		throws SAXException {
		// NO normal attributes and text context
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

		/**
		 * Set this object and all of its contained objects to readonly state.
		 */
		@Override
		public void setReadonly() {
			// The parent is locked before its children, so the add and set methods here already
			// refuse changes while the loops run. Obsolete items are locked too, leaving the whole
			// subtree readonly.
			super.setReadonly();
			int objCnt = getDBMaintenanceTaskStateCount();
			for (int i = 0; i < objCnt; i++)
				getDBMaintenanceTaskState(i).setReadonly();
			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.setReadonly();
			}
		}

		/**
		* In order to allow subclasses to check their dependencies, implementing subclasses
		* have to write their dependency checking code into this method. If there are dependency
		* discrepancies, or if dependencies cannot be fullfilled, the method has to fire a
		* <code>SAXException</code>.
		*/
		@Override
		public void checkIntegrity() throws SAXException {
		}

		/**
		 * Import from an xml subtree (top-element is given).
		 * @param element The DOM-element whose subtree is imported.
		 * @exception ValidationException If an error occured during validation, a ValidationException is thrown.
		 */
		@Override
		public void importFromElement(Element element) throws ValidationException {

			// The node name must equal DBMaintenanceTaskStates exactly, case included. Any other
			// element is rejected before anything is read.
			if (!"DBMaintenanceTaskStates".equals(element.getNodeName()))
				throw new ValidationException("DBMaintenanceTaskStates: can't import element(" + element.getNodeName() + ")!");

			// Get type for DBMaintenanceTaskState
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,"DBMaintenanceTaskState");
			// Imported states are appended after any already held and nothing is cleared first.
			// Importing twice therefore repeats them, and on a readonly object the add throws
			// Error.
			for (int i=0; i<v.size(); i++) {
				DBMaintenanceTaskState dBMaintenanceTaskStateObj = new DBMaintenanceTaskState();
				dBMaintenanceTaskStateObj.importFromElement(v.get(i));
				addDBMaintenanceTaskState(dBMaintenanceTaskStateObj);
			}

			// Get all of the obsoleted items.
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i=0; i<obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				// DeletedI is mandatory, and its absence stops the whole import. DeletedT is
				// optional and parsed as a long; text such as "12a", or a number beyond the long
				// range, becomes a ValidationException.
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null)
					throw new ValidationException("DBMaintenanceTaskStates/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null)
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException("DBMaintenanceTaskStates/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				addObsoleteItem(obItem);
			}
			
			// Attributes are read only after all children, and the object is then marked not
			// clean.
			readElement(element);
			setClean(false);
		}

			/**
			 * Export object to a DOM-element.
			 * @param doc The DOM document that serves as a factory for the element.
			 * @exception ValidationException If an error occured during validation, a ValidationException is thrown.
			 */
			@Override
			public Element exportToElement(Document doc) throws ValidationException {
				validate();
				Element element = doc.createElement("DBMaintenanceTaskStates");
				// States are written before obsolete items, the same order doSerialize uses.
				Vector<?> v = getChildren();
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					element.appendChild(t.exportToElement(doc));
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					Element e = doc.createElement("ObsoleteItem");
					e.setAttribute("DeletedI", o.getDeletedI());
					// DeletedT is written only when it differs from -1, so a -1 value and an
					// absent attribute look the same in the output.
					if (o.getDeletedT() != -1)
						e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
					element.appendChild(e);
				}
				updateElement(element);
				return element;
			}

	/**
	 * Marshal XML Content(include all its attributes and children objects) that will be generated by this object, into a given outputstream.
	 * @param os_for_xml_generating		The outstream, that the XML Content will be marchalled to 
	 * @exception ValidationException	If the objects is not valid accroding to its dependencies or cannot be serialised, a ValidationException is thrown.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Marshal XML Content(include all its attributes and children objects, plus the metadata attributes if required) that will be generated by this object, into a given outputstream.
	 * @param os_for_xml_generating		The outstream, that the XML Content will be marchalled to 
	 * @param appendMetadata require the metadata in output xml.
	 * @exception ValidationException	If the objects is not valid accroding to its dependencies or cannot be serialised, a ValidationException is thrown.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {			
			validate();
			//set the properties
			StringBuffer strAttrs = new StringBuffer("<DBMaintenanceTaskStates ");
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			//System attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming drops the trailing space after the last attribute, so the tag ends with
			// _v="..." right before the '>' or "/>" written next.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size(), oNum = getObsoleteItemCount();
			// closed records whether '>' has been written. With no children, obsolete items or
			// metadata the element self-closes as "/>"; otherwise it ends with the full closing
			// tag. Exactly one of the two must be written.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children are written through the one-argument form, so appendMetadata is not
					// passed down to them.
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone still needs an open tag, so '>' is written here when the
					// loops above wrote nothing.
					if (!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute is spelled ChechSum here, and any reader of this output must
					// use that exact spelling. Owner is left out when null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DBMaintenanceTaskStates>".getBytes("UTF-8"));
		} catch (IOException e) {
			// A stream failure is reported as a ValidationException carrying the same message, so
			// callers handle one exception type.
			throw new ValidationException(e.getMessage());
		}
	}
}
