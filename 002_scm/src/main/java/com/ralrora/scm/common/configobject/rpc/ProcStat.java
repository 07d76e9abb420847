/*
 * Holds one group of ThreadInfo children and no attributes of its own. The group sits in the
 * inherited children map under key 262221, which differs from the 262220 that getObjectType
 * reports for this type. Children arrive through placeSonObject during SAX parsing or through
 * importFromElement from a DOM element. They leave through exportToElement or the UTF-8 stream
 * written by doSerialize, in getChildren order. Mutators refuse changes after setReadonly, which
 * also marks every ThreadInfo child.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProcStat extends AbstractSchema{
	private static final long serialVersionUID = 1;

	public ProcStat(){
		this.nameSpace = "rpc";

		// Registering the group here keeps the lookups in getThreadInfo and getThreadInfoCount
		// from returning null.
		this.children.put( 262221, new ChildGroup(0, Integer.MAX_VALUE) );
	}

	public String getObjectTypeName(){
		return "ProcStat";
	}

	public void addThreadInfo( ThreadInfo newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild(newValue);
	}
	public void addThreadInfo( int position, ThreadInfo newValue ){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.addChild( position, newValue );
	}

	/**
	 * Returns a new Vector on each call, so changes to it do not reach the group; an empty group
	 * gives an empty Vector.
	 */
	public Vector<ThreadInfo> getThreadInfo(){
		Vector<ThreadInfo> v = new Vector<ThreadInfo>();
		for(Transportable child: this.children.get(262221)){
			v.add((ThreadInfo)child);
		}

		return v;
	}
	public int getThreadInfoCount(){
		ChildGroup childGroup = this.children.get(262221);
		return childGroup.size();
	}

	/**
	 * The index is a zero-based position among ThreadInfo children, bounded by getThreadInfoCount.
	 */
	public ThreadInfo getThreadInfo(int index){
		ChildGroup childGroup = this.children.get(262221);
		return (ThreadInfo)childGroup.get(index);
	}

	public void setThreadInfo( int position, ThreadInfo value){
		if( this.isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}

		this.setChild( position, value);
	}


	public void removeThreadInfo(ThreadInfo value){
		this.removeChild(value);
	}


	public int getObjectType(){
		return 262220;
	}


	public void validate() throws ValidationException{
	}


	public void placeSonObject( AbstractSchema sonObject ) throws SAXException{
		// Objects that are not ThreadInfo are dropped silently. The read-only Error from
		// addThreadInfo is not an Exception, so it passes through unwrapped.
		if( sonObject instanceof ThreadInfo ){
			try{
				this.addThreadInfo(  (ThreadInfo)sonObject );
			}catch(RuntimeException e){
				throw new SAXException( e );
			}catch(Exception e){
				throw new SAXException( e );
			}
		}

	}


	public void putTextContent(String tContent) throws SAXException{
	}


	/**
	 * Attributes on the tag are ignored, since this type stores none.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
	}

	public void setReadonly(){
		// Marks this object and then every ThreadInfo child, so the subtree cannot be changed
		// afterwards.
		super.setReadonly();

		int objCnt = this.getThreadInfoCount();
		for(int i=0; i<objCnt; i++){
			this.getThreadInfo(i).setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException{
	}


	public void importFromElement( Element element ) throws com.ralrora.scm.common.configobject.ValidationException{
		// Only an element named exactly ProcStat is accepted.
		if( !"ProcStat".equals( element.getNodeName() ) ){
			throw new com.ralrora.scm.common.configobject.ValidationException( "ProcStat: can't import element(" + element.getNodeName() + ")!" );
		}

		// Each ThreadInfo child element becomes a new object, appended after any ThreadInfo
		// children already present.
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName( element, "ThreadInfo" );
		for(int i=0; i<v.size(); i++){
			ThreadInfo threadInfoObj = new ThreadInfo();
			threadInfoObj.importFromElement( v.get( i ) );

			this.addThreadInfo( threadInfoObj );
		}
		
	}


	/**
	 * No attributes are set on the element, not even NameSpace; only the children are appended.
	 */
	public Element exportToElement( Document doc ) throws com.ralrora.scm.common.configobject.ValidationException{
		this.validate();

		// Attributes:
		Element element = doc.createElement( "ProcStat" );

		// Children:
		Vector<?> v = this.getChildren();

		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement( doc ) );
		}

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<ProcStat ");
			// NameSpace
			if( ( this.nameSpace != null ) && ( this.nameSpace.trim().length() > 0 ) ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// With no children and the default namespace this writes <ProcStat NameSpace="rpc"/>;
			// trim removes the trailing space before the closing characters.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if( cNum > 0 ){
				os_for_xml_generating.write( '>' );
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			} 
			
			if(!closed){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			} else {
				os_for_xml_generating.write( "</ProcStat>".getBytes("UTF-8") );
			}
		}catch( java.io.IOException e){
			// I/O failures surface as ValidationException carrying only the message.
			throw new com.ralrora.scm.common.configobject.ValidationException( e.getMessage() );
		}
	}

}
