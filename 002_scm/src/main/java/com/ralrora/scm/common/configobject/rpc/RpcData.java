/*
 * Holds an ordered set of NameValuePair and SqlParameter children for an rpc call and carries them
 * through the same XML paths as the other schema objects. The constructor registers one child
 * group per kind, keyed by its RpcConstants code. The typed accessors read those groups, and the
 * add and set methods go through the base addChild and setChild. SAX parsing hands each finished
 * child to placeSonObject, DOM import builds the children itself, and both export paths write out
 * getChildren in order.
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

public class RpcData extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public RpcData() {
		nameSpace = "rpc";
		// Each group is stored under the type code of its child class, and every typed getter
		// below looks it up by the same code.
		children.put(RpcConstants.NAME_VALUE_PAIR, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(RpcConstants.SQL_PARAMETER, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "RpcData";
	}

	public void addNameValuePair(NameValuePair value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// addChild is inherited, and this method adds only the read-only check before calling it.
		addChild(value);
	}

	public void addNameValuePair(int index, NameValuePair value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	public Vector<NameValuePair> getNameValuePair() {
		// A new Vector is built on each call, so adding to or removing from the result does not
		// change this object's children. The elements are still the same child objects.
		Vector<NameValuePair> v = new Vector<NameValuePair>();
		for (Transportable child : children.get(RpcConstants.NAME_VALUE_PAIR)) {
			v.add((NameValuePair)child);
		}
		return v;
	}

	public int getNameValuePairCount() {
		ChildGroup childGroup = children.get(RpcConstants.NAME_VALUE_PAIR);
		return childGroup.size();
	}

	public NameValuePair getNameValuePair(int index) {
		ChildGroup childGroup = children.get(RpcConstants.NAME_VALUE_PAIR);
		// The cast fits the elements stored under NAME_VALUE_PAIR, the group this method reads.
		return (NameValuePair) childGroup.get(index);
	}

	public void setNameValuePair(int index, NameValuePair value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeNameValuePair(NameValuePair value) {
		removeChild(value);
	}


	public void addSqlParameter(SqlParameter value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	public void addSqlParameter(int index, SqlParameter value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	public Vector<SqlParameter> getSqlParameter() {
		Vector<SqlParameter> v = new Vector<SqlParameter>();
		// The SqlParameter group is walked the same way as the NameValuePair group, and the result
		// is again a separate Vector.
		for (Transportable child : children.get(RpcConstants.SQL_PARAMETER)) {
			v.add((SqlParameter)child);
		}
		return v;
	}

	public int getSqlParameterCount() {
		ChildGroup childGroup = children.get(RpcConstants.SQL_PARAMETER);
		return childGroup.size();
	}

	public SqlParameter getSqlParameter(int index) {
		ChildGroup childGroup = children.get(RpcConstants.SQL_PARAMETER);
		return (SqlParameter) childGroup.get(index);
	}

	public void setSqlParameter(int index, SqlParameter value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeSqlParameter(SqlParameter value) {
		removeChild(value);
	}


	public int getObjectType() {
		return RpcConstants.RPC_DATA;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Each child is routed by its Java type, and any other kind of child falls through and is
		// silently dropped. The read-only Error thrown by the add methods is neither a
		// RuntimeException nor an Exception, so it passes out unwrapped.
		if (sonObject instanceof NameValuePair) {
				try {
					addNameValuePair((NameValuePair)sonObject);
				} catch (RuntimeException e) {
					throw new SAXException(e);
				} catch (Exception e) {
					throw new SAXException(e);
				}
				return;
		}

		if (sonObject instanceof SqlParameter) {
				try {
					addSqlParameter((SqlParameter)sonObject);
				} catch (RuntimeException e) {
					throw new SAXException(e);
				} catch (Exception e) {
					throw new SAXException(e);
				}
				return;
		}


	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		// The parent is frozen first, and then every child is frozen. This stops changes made
		// through getNameValuePair(i) or getSqlParameter(i) as well.
		super.setReadonly();

		// The count is read once before the loop starts, since setReadonly on a child does not
		// change how many children there are.
		for (int i = 0, objCnt = getNameValuePairCount(); i < objCnt; ++i) {
			getNameValuePair(i).setReadonly();
		}


		for (int i = 0, objCnt = getSqlParameterCount(); i < objCnt; ++i) {
			getSqlParameter(i).setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly RpcData is accepted.
		if( !"RpcData".equals(element.getNodeName()) ){
			throw new ValidationException("RpcData: can't import element(" + element.getNodeName() + ")!" );
		}

		ArrayList<Element> v;
		// unmarshall my son 1
		{
			// Every NameValuePair element is imported before any SqlParameter element, whatever
			// their order inside the source element. Each one is built as a new object and filled
			// from its element before it is added.
			v = XMLHelper.getChildElementByName(element, "NameValuePair");
			for(int i = 0 ; i < v.size(); i ++)
			{
				NameValuePair nameValuePairObj = new NameValuePair();
				nameValuePairObj.importFromElement(v.get(i));
				addNameValuePair(nameValuePairObj);
			}
		}
		// unmarshall my son 2
		{
			v = XMLHelper.getChildElementByName(element, "SqlParameter");
			for(int i = 0 ; i < v.size(); i ++)
			{
				SqlParameter sqlParameterObj = new SqlParameter();
				sqlParameterObj.importFromElement(v.get(i));
				addSqlParameter(sqlParameterObj);
			}
		}
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate is empty, so the export always goes ahead. Children are emitted in getChildren
		// order.
		validate();
		Element element = doc.createElement("RpcData");

		Vector<?> v;
		Transportable t;
		// for children (array)
		{
			v = getChildren();
			for(int i = 0 ; i < v.size() ; ++i )
			{
				t = (Transportable) v.get(i);
				element.appendChild( t.exportToElement(doc) );
			}
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try
		{
			validate();
			// With no children the output is <RpcData NameSpace="rpc"/>. With one child it is
			// <RpcData NameSpace="rpc">, then the child's own text, then </RpcData>.
			StringBuffer strAttrs = new StringBuffer("<RpcData ");

			// my namespace attribute
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v;
			Transportable t;
			int i;
			boolean closed=false;
			// for children
			{
				v = getChildren();
				int cNum=v.size();
				if(cNum>0)
				{
					// The '>' is written as a single int to the stream, which emits the one byte
					// 0x3E.
					os_for_xml_generating.write('>');
					closed=true;
					for(i = 0 ; i < v.size() ; ++i )
					{
						t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</RpcData>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}

	}

}
