/*
 * Models a UserInterface configuration object. It has an optional Mode attribute, stored as an
 * Integer from 0 to 2 and written as the names SERVER_CTRL, CLIENT_CTRL or MIXED_CTRL. It also
 * holds one required GeneralGui child (group 217), one optional ArbitrationPolicy child (group
 * 223) and a list of ObsoleteItem records. A SAX parser fills it through initByAttributes,
 * placeSonObject and checkIntegrity, or a DOM element fills it through importFromElement. It is
 * written out as a DOM element by exportToElement or as UTF-8 XML text by doSerialize, and both
 * call validate first. Every setter throws an Error while isReadonly() reports true, and
 * setReadonly passes the flag down to the children and obsolete items.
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

public class UserInterface extends ConfigObject {
	// class constants
	public static final Integer
		SERVER_CTRL = Integer.valueOf(0),
		CLIENT_CTRL = Integer.valueOf(1),
		MIXED_CTRL = Integer.valueOf(2);

    private static final long serialVersionUID = 1L;

	// class attributes
	private Integer mode;

	//Constructor
	public UserInterface(){
		// Delegates with needInit true, so the base-class init() runs.
		this(true);
	}

	/**
	 * Both child groups are registered whether or not init() runs; the getters read them without a
	 * null check, so they must exist before any accessor is called.
	 */
	public UserInterface(boolean needInit){
			nameSpace = "schema";
			if (needInit){
				init();
			}
			// GeneralGui (217) is required once, ArbitrationPolicy (223) is optional
			children.put(Integer.valueOf(217), new ChildGroup(1, 1));
			children.put(Integer.valueOf(223), new ChildGroup(0, 1));
	}

	public String getObjectTypeName(){
		return "UserInterface";
	}

	// class attribute: Mode
	public Integer getDefMode(){
		// getOptMode returns null rather than this default when Mode was never set, so a caller
		// needing the effective mode must fall back to this value itself.
		return SERVER_CTRL;
	}

	public Integer getOptMode(){
		return mode;
	}

	/**
	 * Maps the stored integer back to its name, and null stays null. Because setOptMode accepts
	 * any Integer, a value such as 5 reaches the default branch and fails with "invalid attribute
	 * value:5!".
	 */
	public String getOptModeValue() throws ValidationException{
		if (mode == null){
			return null;
		} else{
			String
				s = null;
			switch (mode.intValue()){
				case 0: s = "SERVER_CTRL";break;
				case 1: s = "CLIENT_CTRL";break;
				case 2: s = "MIXED_CTRL";break;
				default: throw new ValidationException("UserInterface/Mode: invalid attribute value:"+mode+"!");
			}
			return s;
		}
	}

	/**
	 * The value is not range-checked here; a number outside 0..2 only fails later, when
	 * getOptModeValue runs during export or serialization.
	 */
	public void setOptMode(Integer value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		mode = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "server_ctrl" throws ValidationException. Null
	 * clears the mode so the attribute is omitted on output.
	 */
	public void setOptModeValue(String value) throws ValidationException{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null){
			mode = null;
		} else{
			if ("SERVER_CTRL".equals(value)){
				mode = SERVER_CTRL;
			} else if ("CLIENT_CTRL".equals(value)){
				mode = CLIENT_CTRL;
			} else if ("MIXED_CTRL".equals(value)){
				mode = MIXED_CTRL;
			} else{
				throw new ValidationException("UserInterface/Mode: invalid attribute value:"+value+"!");
			}
		}
	}

	// class element: GeneralGui
	public GeneralGui getGeneralGui(){
		ChildGroup
			childGroup = children.get(Integer.valueOf(217));
		// Returns the first member of the group, or null when no GeneralGui has been set.
		if (childGroup.size() > 0){
			return (GeneralGui)(childGroup.get(0));
		} else{
			return null;
		}
	}

	public void setGeneralGui(GeneralGui value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current GeneralGui if there is one; a non-null value is handed to the
		// base-class setChild.
		if (value == null){
			GeneralGui
				obj = getGeneralGui();
			if (obj != null){
				removeChild(obj);
			}
		} else{
			setChild(value);
		}
	}

	// class element: ArbitrationPolicy
	public ArbitrationPolicy getOptArbitrationPolicy(){
		ChildGroup
			childGroup = children.get(Integer.valueOf(223));
		if (childGroup.size() > 0){
			return (ArbitrationPolicy)(childGroup.get(0));
		} else{
			return null;
		}
	}

	public void setOptArbitrationPolicy(ArbitrationPolicy value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null){
			ArbitrationPolicy
				obj = getOptArbitrationPolicy();
			if (obj != null){
				removeChild(obj);
			}
		} else{
			setChild(value);
		}
	}

	public int getObjectType(){
		return 216;
	}

	//method: validate
	public void validate() throws ValidationException{
		// Only the presence of GeneralGui is checked here; an out-of-range Mode surfaces
		// afterwards, through getOptModeValue in the output methods.
		if (getGeneralGui() == null){
			throw new ValidationException("UserInterface/GeneralGui: attribute is required!");
		}

		// Child elements are not validated here.
	}

	/**
	 * SAX callback for a finished nested element. Exceptions from the setters are wrapped in
	 * SAXException, while the readonly Error is not an Exception and passes through unchanged.
	 * Objects of any other type are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof GeneralGui){
			try{
				setGeneralGui((GeneralGui)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re){
				throw new SAXException(re);
			} catch (Exception e){
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof ArbitrationPolicy){
			try{
				setOptArbitrationPolicy((ArbitrationPolicy)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re){
				throw new SAXException(re);
			} catch (Exception e){
				throw new SAXException(e);
			}
		}
	}

	/**
	 * UserInterface carries no text content, so text delivered by the parser is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String
				value = attris.getValue("Mode");
			if(value != null) {
				// An unknown Mode name raises ValidationException, which the catch below rethrows
				// as SAXException.
				setOptModeValue(value);
			}
			// The remaining attributes are then handed to the base-class readElement.
			readElement(attris);
		} catch (RuntimeException re){
			throw new SAXException(re);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}

	//method: setReadonly
	public void setReadonly(){
		// Marks this object first, then each child and obsolete item present, so the whole subtree
		// rejects later setter calls.
		super.setReadonly();
		if (getGeneralGui() != null){
			getGeneralGui().setReadonly();
		}
		if (getOptArbitrationPolicy() != null){
			getOptArbitrationPolicy().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	//method: checkIntegrity
	public void checkIntegrity() throws SAXException{
		try{
			ChildGroup childGroup = children.get(Integer.valueOf(217));
			// Reading the group turns a missing group into a SAXException; the size it returns is
			// not compared with anything.
			childGroup.size();
		} catch (Throwable t){
			throw new SAXException("UserInterface: can't import element == GeneralGui!");
		}
	}

	//method: importFromElement
	public void importFromElement(Element element) throws ValidationException{
		if (!"UserInterface".equals(element.getNodeName())){
			throw new ValidationException("UserInterface: can't import element("+element.getNodeName()+")!");
		}
		String
			value = XMLHelper.getAttribute(element, "Mode");
		if (value != null){
			setOptModeValue(value);
		}

		ArrayList<Element>
			v = XMLHelper.getChildElementByName(element, "GeneralGui");
		// Exactly one GeneralGui element is accepted; zero or two both fail.
		if (v.size() != 1){
			throw new ValidationException("UserInterface/GeneralGui: element is require!");
		}
		GeneralGui
			generalGuiObj = new com.ralrora.scm.common.configobject.schema.GeneralGui();
		generalGuiObj.importFromElement(v.get(0));
		setGeneralGui(generalGuiObj);

		v = XMLHelper.getChildElementByName(element, "ArbitrationPolicy");
		// Only the first ArbitrationPolicy element is imported, and any further ones are ignored.
		if (v.size() > 0){
			ArbitrationPolicy
				arbitrationPolicyObj = new com.ralrora.scm.common.configobject.schema.ArbitrationPolicy();
			arbitrationPolicyObj.importFromElement(v.get(0));
			setOptArbitrationPolicy(arbitrationPolicyObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++){
			Element
				e = obsoleteItems.get(i);
			String
				deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each ObsoleteItem; DeletedT is optional but must parse as
			// a long, so "abc" fails with the NumberFormatException message appended.
			if (deletedI == null){
				throw new ValidationException("UserInterface/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem
				obItem = new ObsoleteItem(deletedI);
			String
				deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex){
					throw new ValidationException("UserInterface/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// The object is marked not clean after import, as in placeSonObject.
		setClean(false);
	}

	//method: exportToElement
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element
			element = doc.createElement("UserInterface");
		if (mode != null){
			element.setAttribute("Mode", getOptModeValue());
		}

		Vector<?>
			v = getChildren();
		// Children are exported in the order getChildren returns them, before the obsolete items.
		for (int i = 0; i < v.size(); i++){
			Transportable
				t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem
				o = getObsoleteItem(i);
			Element
				e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means none was recorded, so the attribute is left out.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	//method: doSerialize
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	//method: doSerialize
	public void doSerialize(OutputStream os_for_xml_generating, 
							boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer
				strAttrs = new StringBuffer("<UserInterface ");
			if (mode != null){
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
			}

			// NameSpace is written only when non-blank; the constructor sets it to "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim() removes the trailing space left after the last attribute, so the start tag
			// ends with the _v attribute and is not yet closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean
				closed = false;
			Vector<?> v = getChildren();
			int
				cNum = v.size(),
				oNum = getObsoleteItemCount();
			// The closed flag records whether '>' has been written; children or obsolete items
			// force the open form.
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++){
					Transportable
						t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem
						o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone also forces the open form, so the Metadata element lands
					// inside the UserInterface element.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer
						metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With nothing nested, the tag is finished as self-closing "/>"; otherwise a matching
			// end tag is written.
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else{
				os_for_xml_generating.write("</UserInterface>".getBytes("UTF-8"));
			}
		} catch (IOException e){
			// An IOException is reported as ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
