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
   <DIV style="MARGIN-LEFT: 40px">Describe the daily report for scm system.</DIV>
   <LI>sub element [Schedule]:
   <DIV style="MARGIN-LEFT: 40px">The schedule of generating graph.</DIV>
   <LI>sub element [Obsolete]:
   <DIV style="MARGIN-LEFT: 40px">The child element that be flaged deleted.</DIV></I>
   <PRE><FONT color=#008000><FONT size=2>
<!-- Child elements -->
<!-- DailyReport can contain either 0 or 1 Schedule  element -->
<Schedule type="Schedule" minOccurs="0" maxOccurs="1" />

<!-- Obsoleted items -->

<!-- ObsoleteItem can have 0 or more ObsoleteItem's-->
<ObsoleteItem<A id="idi-Obsolete-DeletedI">DeletedI</A> use="required" 
type="string<A id="idi-string"></A>"<A id="idi-string"></A> /> 
<ObsoleteItem<A id="idi-Obsolete-DeletedT">DeletedT</A> use="optional" 
type="unsignedInt" /> 
 
<PRE class=mya></PRE>
<PRE class=mya></PRE><FONT color=#008000>The attribute of this element</FONT>
<PRE></PRE><FONT color=#008000>Enable:</FONT></FONT></FONT>
   
<DIV><FONT size=2>Type:<FONT color=#ff0000> </FONT>Boolean<FONT 
color=#ff0000><FONT color=#000000>Default:</FONT>true</FONT></FONT></DIV>
  
   
  
   <DIV><FONT color=#008000><FONT size=2>whether to generate the graph,default 
   value is <FONT color=#ff0000>true</FONT></FONT></FONT></DIV>
  
   <PRE><FONT color=#008000><FONT size=2><PRE></PRE><PRE></PRE><PRE>
</FONT></FONT></PRE></I>
   
  
</UL>
*/
public class DailyReport extends ConfigObject {

	private static final long serialVersionUID = 1L;

	//the normal attributes for configobject specified in schema
	private Boolean enable;
	
			
	/**
	 * Default constructor.
	 */
	public DailyReport() {
		this(true);
	}

	/**
	 * constructor with parametre.
	 */
	public DailyReport(boolean needInit) {
		// set the NameSpace
		nameSpace = "schema";
		// Schedule lives in child group 81, which is registered after this with a range of 0 to 1.
		// getOptSchedule reads that group without a null check.
		if (needInit)
			this.init();
		// set the children properties
		children.put(new Integer(81), new ChildGroup(0, 1));
	}

	/**
	 * get object name
	 * @return String
	 */
	@Override
	public String getObjectTypeName() {
		return "DailyReport";
	}

	/**
	 * Get default Enable value.
	 * @return Boolean
	 */
	public Boolean getDefEnable() {
		// The default is never stored in the field. getOptEnable still returns null when Enable
		// was not given, so callers needing a value must fall back to this.
		return Boolean.TRUE;
	}
	/**
	 * Get the set value of  attribute <code>Enable</code>.
	 * @return	The attribute value
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Set the value of attribute <code>Enable</code>.
	 * @param value
	 *  			The new attribute value.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// null is accepted and means the Enable attribute is omitted on export and serialization.
		this.setDirty();
		this.enable = value;
	}
					

	/**
	* Get the content of optional child <code>Schedule</code>.
	* @return The object carried by element <code>Schedule</code>.
	*/
	public Schedule getOptSchedule() {
		ChildGroup childGroup = children.get(81);
		// Returns null when no Schedule is held.
		if (childGroup.size() > 0)
			return (Schedule)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Set the content of optional child <code>Schedule</code>.
	 * @param value	The object of carried by element <code>Schedule</code>
	 */
	public void setOptSchedule(Schedule value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current Schedule, if there is one, rather than being ignored.
		if (value == null) {
			Schedule obj = getOptSchedule();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	/**
	* This overrided method returns unique ID for this object type.
	* @return		The object type ID.
	*/
	@Override
	public int getObjectType() {
		return 499;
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
		// Obsolete items are tested first. A son of any other type than these two is dropped
		// silently, and each accepted son marks the object not clean.
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}  else if (sonObject instanceof Schedule) {
			try {
				// setOptSchedule throws Error on a readonly object; Error escapes both catches
				// below unwrapped.
				this.setOptSchedule((Schedule)sonObject);
				this.setClean(false);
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
		try {
			String value;
			// Only the exact text "1" means true; "true", "0", an empty value or anything else
			// becomes FALSE. For example, Enable="true" yields FALSE. Output writes "1" or "0", so
			// values this class produced read back unchanged.
			if ((value = attris.getValue("Enable")) != null)
				this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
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
			// The parent is locked first, then the Schedule and every obsolete item, so the whole
			// subtree ends up readonly.
			super.setReadonly();
			if (getOptSchedule() != null)
				getOptSchedule().setReadonly();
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

			// The node name must equal DailyReport exactly, case included; otherwise nothing is
			// read.
			if (!"DailyReport".equals(element.getNodeName()))
				throw new ValidationException("DailyReport: can't import element(" + element.getNodeName() + ")!");

			//Get the value of Enable
			String value = XMLHelper.getAttribute(element,"Enable");
			// This follows the same "1"-only rule as initByAttributes. When the attribute is
			// absent, enable keeps its previous value and is not reset to null or to the default.
			if (value != null)
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
									
			// Get type for Schedule
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,"Schedule");
			// Only the first Schedule element is imported; any further ones are skipped without
			// error.
			if (v.size() > 0) {
				Schedule scheduleObj = new Schedule();
				scheduleObj.importFromElement(v.get(0));
				setOptSchedule(scheduleObj);
			}

			// Get all of the obsoleted items.
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i=0; i<obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				// DeletedI is mandatory. DeletedT is optional and must parse as a long, so text
				// such as "12a" fails the whole import.
				if (deletedI == null)
					throw new ValidationException("DailyReport/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null)
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException("DailyReport/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				this.addObsoleteItem(obItem);
			}
			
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
				Element element = doc.createElement("DailyReport");
				
				// enable
				if (enable != null)
					element.setAttribute("Enable",enable.booleanValue() ? "1" : "0");
									
				Vector<?> v = getChildren();
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					element.appendChild(t.exportToElement(doc));
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					Element e = doc.createElement("ObsoleteItem");
					e.setAttribute("DeletedI", o.getDeletedI());
					// DeletedT is written only when it differs from -1, so a -1 value and an
					// absent attribute look the same.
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
			StringBuffer strAttrs = new StringBuffer("<DailyReport ");
					        
			// Output Property Enable
			if (enable != null)		
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
											
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			//System attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the space after the last attribute, so '>' or "/>" follows the
			// closing quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size(), oNum = getObsoleteItemCount();
			// closed records whether '>' was written. An object with no children, obsolete items
			// or metadata self-closes with "/>"; otherwise it gets the full closing tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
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
					// Metadata alone still needs an open tag, so '>' is written here when nothing
					// else opened it.
					if (!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute is spelled ChechSum, and readers of this output must match it.
					// Owner appears only when not null.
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
				os_for_xml_generating.write("</DailyReport>".getBytes("UTF-8"));
		} catch (IOException e) {
			// A stream failure becomes a ValidationException with the same message.
			throw new ValidationException(e.getMessage());
		}
	}
}
