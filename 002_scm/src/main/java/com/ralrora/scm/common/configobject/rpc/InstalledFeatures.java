/*
 * Groups any number of Feature objects under one InstalledFeatures element and converts that group
 * between XML and objects. The constructor registers a single child group under key 262243, and
 * every Feature accessor reads or writes through that key. On the SAX side, placeSonObject
 * receives Features one at a time; on the DOM side, importFromElement builds them from child
 * elements. Export walks getChildren and lets each child write itself. Marking this object
 * readonly also marks each Feature it holds at that moment readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 *  This is a schema element. It has 0 to many element of com.ralrora.scm.common.configobject.rpc.Feature in its sub-elements tree.
 * 
 */
public class InstalledFeatures extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public InstalledFeatures() {
		super();
		nameSpace = "rpc";
		// This group must exist before any accessor runs, because getFeatureCount and
		// getFeature(int) call size and get on it without a null check.
		children.put( 262243, new ChildGroup(0, Integer.MAX_VALUE) );
	}

	/**
	 * @see AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "InstalledFeatures";
	}

	public void addFeature(final Feature value) {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addFeature(final int index, final Feature value) {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result does not change
	 * this object.
	 */
	public Vector<Feature> getFeature()  {
		Vector<Feature> v = new Vector<Feature>();
		for ( Transportable child: children.get( 262243 ) ) {
			v.add( (Feature)child );
		}
		return v;
	}

	public int getFeatureCount()  {
		ChildGroup ga = children.get(  262243 );
		return ga.size();
	}

	public Feature getFeature(final int index)   {
		ChildGroup ga =  children.get( 262243 );
		// The index goes straight to the group, so an out-of-range index is handled however
		// ChildGroup.get handles it.
		return (Feature)ga.get(index);
	}

	public void setFeature(final int index, final Feature value) {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeFeature(final Feature value) {
		removeChild(value);
	}

	/**
	 * @see Transportable#getObjectType()
	 */
	public int getObjectType()  {
		return 262242;
	}

	public void validate() throws ValidationException {
		// nothing need validate in this class.
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are ignored without error. The Error that addFeature throws on
		// a readonly object is not an Exception, so it passes through both catch clauses.
		if ( sonObject instanceof Feature ) {
			try {
				addFeature((Feature)sonObject);
				return;
			} catch ( RuntimeException e ) {
				throw new SAXException( e );
			} catch ( Exception e ) {
				throw new SAXException( e );
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
		// set its children's readonly effect.
		int objCnt = getFeatureCount();
		for (int i=0; i<objCnt; i++) {
			// Cascades readonly to each Feature, so the setters of the nested objects also refuse
			// changes.
			getFeature(i).setReadonly();
		}
	}

	/**
	 * Check the integrity of this object.<br>
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
		// now it's reserved; nothing is checked here.
	}

	/**
	 * Import all data from a Element node which just created.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly before any child is read.
		if ( ! "InstalledFeatures".equals(element.getNodeName()) ) throw new ValidationException("InstalledFeatures: can't import element("+element.getNodeName()+")!");
		ArrayList<Element> v = null;

		// add the children objects.
		v = XMLHelper.getChildElementByName(element, "Feature");
		// Each Feature child is fully imported before it is added. If one throws, the Features
		// added before it stay in this object.
		for (int i=0; i<v.size(); i++) {
			// add a child object to the parent.
			com.ralrora.scm.common.configobject.rpc.Feature featureObj = new com.ralrora.scm.common.configobject.rpc.Feature();
			featureObj.importFromElement(v.get(i));
			addFeature( featureObj );
		}

	}

	/**
	 * Export all data from this object into a simple DOM tree.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("InstalledFeatures");

		Transportable t = null;


		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			// Children are exported in the order getChildren returns them.
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * @see Transportable#doSerialize(OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<InstalledFeatures ");

			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the output is <InstalledFeatures NameSpace="rpc"/>. With two
			// Features it is the opening tag, both Feature serializations, then
			// </InstalledFeatures>.
			if ( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				} // endfor i.
			} // endif cNum.
			if ( ! closed ) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
					os_for_xml_generating.write("</InstalledFeatures>".getBytes("UTF-8"));
			}
		} catch( IOException e ) {
			throw new ValidationException(e.getMessage());
		}
	}
} // endclass.
