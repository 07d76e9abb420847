/*
 * Models a command as a schema config object: identity and scheduling attributes, a feature code
 * kept as an Integer but written as a name, and up to three optional child objects stored in the
 * inherited children map under fixed type keys. An object is filled in one of two ways. Either SAX
 * attributes go through initByAttributes and nested objects through placeSonObject, or a DOM
 * element goes through importFromElement; both paths end with readElement and setClean(false).
 * Output goes through exportToElement for DOM or doSerialize for a UTF-8 byte stream, and both
 * call validate first, so id, name, feature and sequence number must be set before writing. Every
 * setter throws an Error when isReadonly reports true, and setReadonly cascades to the children
 * and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class Command extends TopLevelObject implements NamedObject {

	/**
	 * Feature codes stored in the feature field; getFeatureValue and setFeatureValue map each code
	 * to attribute text with the same spelling, for example FW is 3 and is written as "FW".
	 */
	public static final Integer 	AV = Integer.valueOf (0);
	public static final Integer 	CMC = Integer.valueOf (1);
	public static final Integer 	LU = Integer.valueOf (2);
	public static final Integer 	FW = Integer.valueOf (3);
	public static final Integer 	ATPI = Integer.valueOf (4);
	public static final Integer 	LICENSE = Integer.valueOf (5);

	private static final long  serialVersionUID=(long)1;

	private String	id;
	private String	name;
	/**
	 * Optional; null means the TimeLimit attribute is left out on output. getDefTimeLimit does not
	 * read this field.
	 */
	private Long	timeLimit;
	private String	description;
	private String	refId;
	/**
	 * Holds one of the codes 0 to 5 above when set through setFeatureValue; setFeature accepts any
	 * Integer, and an out-of-range value makes getFeatureValue, and so both export paths, throw.
	 */
	private Integer	feature;
	private Long	seqNumber;

	public Command () {
		this (true);
	};

	/**
	 * Passing false skips init(), but the namespace and the three child groups are set up either
	 * way. Each child group is keyed by an object type number; key 2 is the value
	 * CommandParameter.getObjectType returns, and the getters below look up the same keys.
	 */
	public Command (boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init ();
		}

		this.children.put (new Integer (2), new ChildGroup (0, 1));
		this.children.put (new Integer (1), new ChildGroup (0, 1));
		this.children.put (new Integer (275), new ChildGroup (0, 1));
	}

	public String getObjectTypeName () {
		return ("Command");
	}

	public String getId () {
		return (id);
	}

	/**
	 * Like the other attribute setters, it throws an Error rather than a checked exception when
	 * the object is read-only, and marks it dirty before storing the value.
	 */
	public void setId (String value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		id = value;
	}

	public String getName () {
		return (name);
	}

	public void setName (String value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		name = value;
	}

	/**
	 * Always returns 300, independent of the timeLimit field and of getOptTimeLimit.
	 */
	public Long getDefTimeLimit () {
		return (new Long (300L));
	}

	public Long getOptTimeLimit () {
		return (timeLimit);
	}

	public void setOptTimeLimit (Long value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		timeLimit = value;
	}

	public String getOptDescription () {
		return (description);
	}

	public void setOptDescription (String value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		description = value;
	}

	public String getOptRefId () {
		return (refId);
	}

	public void setOptRefId (String value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		refId = value;
	}

	public Integer getFeature () {
		return (feature);
	}

	/**
	 * Maps the stored code to its attribute text: 0 gives "AV", 3 gives "FW", 5 gives "LICENSE".
	 * Null returns null, and any other number, such as 6, throws ValidationException.
	 */
	public String getFeatureValue () throws ValidationException {
		if (feature == null) {
			return (null);
		}
		String s = null;
		switch (feature.intValue ()) {
			case 0:
				s = "AV";
				break;
			case 1:
				s = "CMC";
				break;
			case 2:
				s = "LU";
				break;
			case 3:
				s = "FW";
				break;
			case 4:
				s = "ATPI";
				break;
			case 5:
				s = "LICENSE";
				break;
			default:
				throw new ValidationException ("Command/Feature: invalid attribute value:" + feature.intValue()
					+ "!");
		}
		return (s);
	}

	public void setFeature (Integer value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		feature = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "fw" or null throws. setDirty runs before the
	 * match, so a rejected value still marks the object dirty while leaving feature unchanged.
	 */
	public void setFeatureValue (String value) throws ValidationException {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		if ("AV".equals (value)) {
			this.feature = AV;
		} else if ("CMC".equals (value)) {
			this.feature = CMC;
		} else if ("LU".equals (value)) {
			this.feature = LU;
		} else if ("FW".equals (value)) {
			this.feature = FW;
		} else if ("ATPI".equals (value)) {
			this.feature = ATPI;
		} else if ("LICENSE".equals (value)) {
			this.feature = LICENSE;
		} else {
			throw new ValidationException ("Command/Feature: invalid attribute value:" + value + "!");
		}
	}

	public Long getSeqNumber () {
		return (seqNumber);
	}

	public void setSeqNumber (Long value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		setDirty ();

		seqNumber = value;
	}

	/**
	 * Returns the first object in the child group under key 2, or null when the group is empty;
	 * the two getters below work the same way for keys 1 and 275.
	 */
	public CommandParameter getOptCommandParameter () {
		ChildGroup childGroup = children.get (new Integer (2));
		if (childGroup.size () > 0) {
			return ((CommandParameter) childGroup.get (0));
		} else {
			return (null);
		}
	}

	/**
	 * Passing null removes the current parameter if there is one; a non-null value is handed to
	 * the inherited setChild.
	 */
	public void setOptCommandParameter (CommandParameter value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			CommandParameter obj = getOptCommandParameter ();
			if (obj != null) {
				this.removeChild (obj);
			}
		} else {
			this.setChild (value);
		}
	}

	public UnknownContent getOptUnknownContent () {
		ChildGroup childGroup = children.get (new Integer (1));
		if (childGroup.size () > 0) {
			return ((UnknownContent) childGroup.get (0));
		} else {
			return (null);
		}
	}

	public void setOptUnknownContent (UnknownContent value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			UnknownContent obj = getOptUnknownContent ();
			if (obj != null) {
				this.removeChild (obj);
			}
		} else {
			this.setChild (value);
		}
	}

	public RebootOptions getOptRebootOptions () {
		ChildGroup childGroup = children.get (new Integer (275));
		if (childGroup.size () > 0) {
			return ((RebootOptions) childGroup.get (0));
		} else {
			return (null);
		}
	}

	public void setOptRebootOptions (RebootOptions value) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			RebootOptions obj = getOptRebootOptions ();
			if (obj != null) {
				this.removeChild (obj);
			}
		} else {
			this.setChild (value);
		}
	}

	public int getObjectType () {
		return (693);
	}

	/**
	 * Checks only the four required attributes, in the order id, name, feature, seqNumber, and
	 * throws for the first one that is null. Children and optional attributes are not checked, and
	 * a non-null but out-of-range feature passes here.
	 */
	public void validate () throws ValidationException {
		if (id == null) {
			throw new ValidationException ("Command/Id: attribute is required!");
		}

		if (name == null) {
			throw new ValidationException ("Command/Name: attribute is required!");
		}

		if (feature == null) {
			throw new ValidationException ("Command/Feature: attribute is required!");
		}

		if (seqNumber == null) {
			throw new ValidationException ("Command/SeqNumber: attribute is required!");
		}
	}

	/**
	 * Receives each nested object parsed inside a Command element. ObsoleteItem is tested first;
	 * other known types go to the matching optional setter, with exceptions from that setter
	 * wrapped in SAXException. An object of any other type is ignored.
	 */
	public void placeSonObject (AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem ((ObsoleteItem) sonObject);
			setClean (false);
			return;
		}
		if (sonObject instanceof CommandParameter) {
			try {
				setOptCommandParameter ((CommandParameter) sonObject);
				setClean (false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			} catch (Exception e) {
				throw new SAXException (e);
			}
		}
		if (sonObject instanceof UnknownContent) {
			try {
				setOptUnknownContent ((UnknownContent) sonObject);
				setClean (false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			} catch (Exception e) {
				throw new SAXException (e);
			}
		}
		if (sonObject instanceof RebootOptions) {
			try {
				setOptRebootOptions ((RebootOptions) sonObject);
				setClean (false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			} catch (Exception e) {
				throw new SAXException (e);
			}
		}
	}

	/**
	 * Command carries no text content, so text between its tags is dropped.
	 */
	public void putTextContent (String tContent) throws SAXException {
	}

	/**
	 * Reads attributes in a fixed order and stores them directly into the fields, so the read-only
	 * check and setDirty are skipped for all but Feature, which goes through setFeatureValue.
	 * Fields read before a failing attribute keep their new values; for example a missing
	 * SeqNumber still leaves id, name and feature set. Every exception, including the
	 * ValidationExceptions thrown here, leaves as a SAXException.
	 */
	public void initByAttributes (Attributes attris) throws SAXException {
		try {
			String value = attris.getValue ("Id");
			if (value == null) {
				throw new ValidationException ("Command/Id: attribute is required!");
			}
			this.id = value;

			value = attris.getValue ("Name");
			if (value == null) {
				throw new ValidationException ("Command/Name: attribute is required!");
			}
			this.name = value;

			value = attris.getValue ("TimeLimit");
			if (value != null) {
				try {
					// new Long rejects non-decimal text such as "5m" with a NumberFormatException,
					// which is reported as an invalid value.
					this.timeLimit = new Long (value);
				} catch (RuntimeException e) {
					throw new ValidationException ("Command/TimeLimit: invalid attribute value:"
						+ value + "! " + e.getMessage ());
				} catch (Exception e) {
					throw new ValidationException ("Command/TimeLimit: invalid attribute value:"
						+ value + "! " + e.getMessage ());
				}
			}

			value = attris.getValue ("Description");
			if (value != null) {
				this.description = value;
			}

			value = attris.getValue ("RefId");
			if (value != null) {
				this.refId = value;
			}

			value = attris.getValue ("Feature");
			if (value == null) {
				throw new ValidationException ("Command/Feature: attribute is required!");
			}
			setFeatureValue(value);

			value = attris.getValue ("SeqNumber");
			if (value == null) {
				throw new ValidationException ("Command/SeqNumber: attribute is required!");
			}
			try {
				this.seqNumber = new Long (value);
			} catch (RuntimeException e) {
				throw new ValidationException ("Command/SeqNumber: invalid attribute value:"
					+ value + "! " + e.getMessage ());
			} catch (Exception e) {
				throw new ValidationException ("Command/SeqNumber: invalid attribute value:"
					+ value + "! " + e.getMessage ());
			}
			// Passes the same attributes to the inherited readElement before the object is marked
			// not clean.
			readElement (attris);
			setClean (false);
		} catch (RuntimeException e) {
			throw new SAXException (e);
		} catch (Exception e) {
			throw new SAXException (e);
		}
	}

	/**
	 * Locks this object first, then each optional child that is present, then every obsolete item
	 * in index order.
	 */
	public void setReadonly () {
		super.setReadonly ();
		if (getOptCommandParameter () != null) {
			getOptCommandParameter ().setReadonly ();
		}
		if (getOptUnknownContent () != null) {
			getOptUnknownContent ().setReadonly ();
		}
		if (getOptRebootOptions () != null) {
			getOptRebootOptions ().setReadonly ();
		}
		for (int i = 0; i < getObsoleteItemCount (); i++) {
			ObsoleteItem o = getObsoleteItem (i);
			o.setReadonly ();
		}
	}

	public void checkIntegrity () throws SAXException {
	}

	/**
	 * Builds the object from a DOM element with the same attribute rules as initByAttributes, but
	 * throws ValidationException directly. For each optional child only the first element returned
	 * by getChildElementByName is imported into a new object and attached through its setter;
	 * further elements with that name are ignored.
	 */
	public void importFromElement (Element element)
		throws ValidationException {
		if (!"Command".equals (element.getNodeName ())) {
			throw new ValidationException ("Command: can't import element(" + element.getNodeName ()
				+ ")!");
		}
		String value = XMLHelper.getAttribute (element, "Id");
		if (value == null) {
			throw new ValidationException ("Command/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute (element, "Name");
		if (value == null) {
			throw new ValidationException ("Command/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute (element, "TimeLimit");
		if (value != null) {
			try {
				this.timeLimit = new Long (value);
			} catch (Exception e) {
				throw new ValidationException ("Command/TimeLimit: invalid attribute value:" + value
					+ "! " + e.getMessage ());
			}
		}

		value = XMLHelper.getAttribute (element, "Description");
		if (value != null) {
			this.description = value;
		}

		value = XMLHelper.getAttribute (element, "RefId");
		if (value != null) {
			this.refId = value;
		}

		value = XMLHelper.getAttribute (element, "Feature");
		if (value == null) {
			throw new ValidationException ("Command/Feature: attribute is required!");
		}
		setFeatureValue(value);
		
		value = XMLHelper.getAttribute (element, "SeqNumber");
		if (value == null) {
			throw new ValidationException ("Command/SeqNumber: attribute is required!");
		}
		try {
			this.seqNumber = new Long (value);
		} catch (RuntimeException e) {
			throw new ValidationException ("Command/SeqNumber: invalid attribute value:"
				+ value + "! " + e.getMessage ());
		} catch (Exception e) {
			throw new ValidationException ("Command/SeqNumber: invalid attribute value:"
				+ value + "! " + e.getMessage ());
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName (
		  element, "CommandParameter");
		if (v.size () > 0) {
			CommandParameter commandParameterObj = new CommandParameter ();
			commandParameterObj.importFromElement (v.get (0));
			setOptCommandParameter (commandParameterObj);
		}
		
		v = XMLHelper.getChildElementByName (element, "UnknownContent");
		if (v.size () > 0) {
			UnknownContent unknownContentObj = new UnknownContent ();
			unknownContentObj.importFromElement (v.get (0));
			setOptUnknownContent (unknownContentObj);
		}
		
		v = XMLHelper.getChildElementByName (element, "RebootOptions");
		if (v.size () > 0) {
			RebootOptions rebootOptionsObj = new RebootOptions ();
			rebootOptionsObj.importFromElement (v.get (0));
			setOptRebootOptions (rebootOptionsObj);
		}

		// Each ObsoleteItem needs DeletedI; DeletedT is optional and must parse as a long, so
		// "12a" throws.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName (element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size (); i++) {
			Element e = obsoleteItems.get (i);
			String deletedI = XMLHelper.getAttribute (e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException ("Command/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem (deletedI);

			String deletedT = XMLHelper.getAttribute (e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT (Long.parseLong (deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
						"Command/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage ());
				}
			}
			this.addObsoleteItem (obItem);
		}

		readElement (element);
		setClean (false);
	}

	/**
	 * Because validate runs first, the required attributes are never skipped by the null checks
	 * below; getFeatureValue can still throw when feature holds an unknown code.
	 */
	public Element exportToElement (Document doc) throws ValidationException {
		validate ();

		Element element = doc.createElement ("Command");
		if (this.id != null) {
			element.setAttribute ("Id", this.id);
		}
		if (this.name != null) {
			element.setAttribute ("Name", this.name);
		}

		if (this.timeLimit != null) {
			element.setAttribute ("TimeLimit", this.timeLimit.toString ());
		}

		if (this.description != null) {
			element.setAttribute ("Description", this.description);
		}

		if (this.refId != null) {
			element.setAttribute ("RefId", this.refId);
		}

		if (this.feature != null) {
			element.setAttribute ("Feature", getFeatureValue ());
		}

		if (this.seqNumber != null) {
			element.setAttribute ("SeqNumber", this.seqNumber.toString ());
		}

		// Children are exported in the order getChildren returns them, each cast to Transportable.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild (t.exportToElement (doc));
		}

		for (int i = 0; i < getObsoleteItemCount (); i++) {
			ObsoleteItem o = getObsoleteItem (i);
			Element e = doc.createElement ("ObsoleteItem");
			e.setAttribute ("DeletedI", o.getDeletedI ());
			// A DeletedT of -1 is left out of the element, so it reads back as absent.
			if (o.getDeletedT () != -1) {
				e.setAttribute ("DeletedT", String.valueOf (o.getDeletedT ()));
			}
			element.appendChild (e);
		}

		updateElement (element);
		return (element);
	}

	public void doSerialize (OutputStream os_for_xml_generating)
		throws ValidationException {
		doSerialize (os_for_xml_generating, false);
	}

	/**
	 * Writes the Command as UTF-8 XML text. The start tag is built with a space after each
	 * attribute and trimmed before writing, so it never ends in a space. String attributes go
	 * through checkXMLContent, while numbers and the feature name are written as they are.
	 * IOException is rethrown as ValidationException with the same message.
	 */
	public void doSerialize (OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try {
			validate ();

			StringBuffer strAttrs = new StringBuffer ("<Command ");
			if (id != null) {
				strAttrs.append ("Id=\"").append (AbstractSchema.checkXMLContent (id)).append (
					"\" ");
			}
			if (name != null) {
				strAttrs.append ("Name=\"").append (AbstractSchema.checkXMLContent (
					name)).append ("\" ");
			}
			if (timeLimit != null) {
				strAttrs.append ("TimeLimit=\"").append (timeLimit.toString ()).append (
					"\" ");
			}
			if (description != null) {
				strAttrs.append ("Description=\"").append (AbstractSchema.checkXMLContent (
					description)).append ("\" ");
			}
			if (refId != null) {
				strAttrs.append ("RefId=\"").append (AbstractSchema.checkXMLContent (
					refId)).append ("\" ");
			}
			if (feature != null) {
				strAttrs.append ("Feature=\"").append (getFeatureValue ()).append (
					"\" ");
			}
			if (seqNumber != null) {
				strAttrs.append ("SeqNumber=\"").append (seqNumber.toString ()).append (
					"\" ");
			}

			// The NameSpace attribute appears only when non-blank; both constructors set it to
			// "schema".
			if (this.nameSpace != null && this.nameSpace.trim ().length () > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The four bookkeeping values from the superclass are always written.
			strAttrs.append ("_i=\"").append (getI ()).append ("\" ");
			strAttrs.append ("_t=\"").append (getT ()).append ("\" ");
			strAttrs.append ("_d=\"").append (getD ()).append ("\" ");
			strAttrs.append ("_v=\"").append (getV ()).append ("\" ");
			os_for_xml_generating.write (strAttrs.toString ().trim ().getBytes (
				"UTF-8"));

			// Records whether the start tag has been ended with '>', which decides between a
			// self-closing "/>" and an explicit end tag.
			boolean closed = false;

			Vector<?> v = getChildren();

			int cNum = v.size ();

			int oNum = getObsoleteItemCount ();

			// With no children and no obsolete items the tag stays open here, so it can still
			// become self-closing.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write ('>');
				closed = true;
				for (int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize (os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount (); i++) {
					ObsoleteItem o = getObsoleteItem (i);
					o.doSerialize (os_for_xml_generating);
				}
			}

			// Metadata is written only when requested and present; if nothing else was nested, the
			// start tag is closed first. Example: no children, no obsolete items and metadata with
			// an owner give <Command ...><Metadata ChechSum="..." Owner="..."/></Command>.
			if (appendMetadata) {

				MetadataAttributes metadata = getMetadataAttributes();

				if (metadata != null) {

					if (!closed) {

						os_for_xml_generating.write ('>');

						closed = true;

					}

					StringBuffer metaStr = new StringBuffer ("<Metadata ChechSum=\"");

					metaStr.append (metadata.getChecksum ()).append ("\"");

					if (metadata.getOwner () != null) {

						metaStr.append (" Owner=\"").append (metadata.getOwner()).append ("\"");

					}

					metaStr.append ("/>");

					os_for_xml_generating.write (metaStr.toString ().getBytes ("UTF-8"));

				}

			}

			// Example: with no nested output the result is <Command Id="a" ... _v="..."/>.
			if (!closed) {
				os_for_xml_generating.write ("/>".getBytes ("UTF-8"));
			} else {
				os_for_xml_generating.write ("</Command>".getBytes ("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException (e.getMessage ());
		}
	}
}
