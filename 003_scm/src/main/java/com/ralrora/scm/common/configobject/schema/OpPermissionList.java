/*
 * Holds a permission list made of four kinds of access entries (file, registry, process and
 * module) plus obsolete-item records, and moves it between XML forms. The constructor registers
 * one child group per kind. The typed add, get, set, count and remove methods for each kind work
 * against those groups through inherited child handling. SAX parsing calls initByAttributes and
 * then placeSonObject for each nested element, and importFromElement builds the same tree from a
 * DOM element. exportToElement and doSerialize write children and obsolete items back out, and
 * setReadonly freezes the list together with its entries.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ObsoleteItem;

public class OpPermissionList extends com.ralrora.scm.common.configobject.ConfigObject {
	private static final long serialVersionUID = 1L;
	
	public OpPermissionList() {
		this(true);
	}

	public OpPermissionList(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();

		// Each key must match the one used by that kind's getters: 402 for OpFileAccess, 412 for
		// OpRegistryAccess, 419 for OpProcessAccess and 425 for OpModuleAccess. The groups are
		// registered even when needInit is false, so the count and index getters find a group
		// rather than null.
		children.put( 402, new com.ralrora.scm.common.configobject.ChildGroup(0,Integer.MAX_VALUE));
		children.put( 412, new com.ralrora.scm.common.configobject.ChildGroup(0,Integer.MAX_VALUE));
		children.put( 419, new com.ralrora.scm.common.configobject.ChildGroup(0,Integer.MAX_VALUE));
		children.put( 425, new com.ralrora.scm.common.configobject.ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {return "OpPermissionList";}
	
    /**
     * The inherited addChild decides where the entry lands. This method only adds the readonly
     * guard, which throws an Error rather than an exception.
     */
    public void addOpFileAccess( OpFileAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( value );
	}

    public void addOpFileAccess( int index, OpFileAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( index, value );
	}

    /**
     * A new Vector is filled on each call, so adding to or removing from the returned list does
     * not change this object. The cast fails with ClassCastException if group 402 holds anything
     * other than OpFileAccess.
     */
    public java.util.Vector<OpFileAccess> getOpFileAccess() {
    	java.util.Vector<OpFileAccess> v = new java.util.Vector<OpFileAccess>();
		com.ralrora.scm.common.configobject.ChildGroup childObjs = children.get(402);
		for(int i=0;i<childObjs.size();i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
			v.add((OpFileAccess)t);
		}
	  	return v;
    }

	/**
	 * Reads the group size directly, so it stays in step with getOpFileAccess(int): valid indexes
	 * run from 0 to this count minus one.
	 */
	public int getOpFileAccessCount() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(402);
		return childGroup.size();
	}

    public OpFileAccess getOpFileAccess( int index ) {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(402);
		return (OpFileAccess)childGroup.get(index);
	}

    public void setOpFileAccess( int index, OpFileAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild( index, value );
	}

	public void removeOpFileAccess( OpFileAccess value ) {
		removeChild( value );
 	}

	
    /**
     * The registry, process and module blocks below follow the same pattern as the file block.
     * They differ only in the group key (412, 419, 425) and the cast type.
     */
    public void addOpRegistryAccess( OpRegistryAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( value );
	}

    public void addOpRegistryAccess( int index, OpRegistryAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( index, value );
	}

    public java.util.Vector<OpRegistryAccess> getOpRegistryAccess() {
    	java.util.Vector<OpRegistryAccess> v = new java.util.Vector<OpRegistryAccess>();
		com.ralrora.scm.common.configobject.ChildGroup childObjs = children.get(412);
		for(int i=0;i<childObjs.size();i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
			v.add((OpRegistryAccess)t);
		}
	  	return v;
    }

	public int getOpRegistryAccessCount() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(412);
		return childGroup.size();
	}

    public OpRegistryAccess getOpRegistryAccess( int index ) {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(412);
		return (OpRegistryAccess)childGroup.get(index);
	}

    public void setOpRegistryAccess( int index, OpRegistryAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild( index, value );
	}

	public void removeOpRegistryAccess( OpRegistryAccess value ) {
		removeChild( value );
 	}

	
    public void addOpProcessAccess( OpProcessAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( value );
	}

    public void addOpProcessAccess( int index, OpProcessAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( index, value );
	}

    public java.util.Vector<OpProcessAccess> getOpProcessAccess() {
    	java.util.Vector<OpProcessAccess> v = new java.util.Vector<OpProcessAccess>();
		com.ralrora.scm.common.configobject.ChildGroup childObjs = children.get(419);
		for(int i=0;i<childObjs.size();i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
			v.add((OpProcessAccess)t);
		}
	  	return v;
    }

	public int getOpProcessAccessCount() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(419);
		return childGroup.size();
	}

    public OpProcessAccess getOpProcessAccess( int index ) {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(419);
		return (OpProcessAccess)childGroup.get(index);
	}

    public void setOpProcessAccess( int index, OpProcessAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild( index, value );
	}

	public void removeOpProcessAccess( OpProcessAccess value ) {
		removeChild( value );
 	}

	
    public void addOpModuleAccess( OpModuleAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( value );
	}

    public void addOpModuleAccess( int index, OpModuleAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( index, value );
	}

    public java.util.Vector<OpModuleAccess> getOpModuleAccess() {
    	java.util.Vector<OpModuleAccess> v = new java.util.Vector<OpModuleAccess>();
		com.ralrora.scm.common.configobject.ChildGroup childObjs = children.get(425);
		for(int i=0;i<childObjs.size();i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
			v.add((OpModuleAccess)t);
		}
	  	return v;
    }

	public int getOpModuleAccessCount() {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(425);
		return childGroup.size();
	}

    public OpModuleAccess getOpModuleAccess( int index ) {
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(425);
		return (OpModuleAccess)childGroup.get(index);
	}

    public void setOpModuleAccess( int index, OpModuleAccess value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild( index, value );
	}

	public void removeOpModuleAccess( OpModuleAccess value ) {
		removeChild( value );
 	}

	
	public int getObjectType() {
		return 401;
	}
	
	/**
	 * No rules are checked, so validate never fails, and the calls to it from the exporters never
	 * stop output.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
	}

	/**
	 * Dispatches on the runtime type of the parsed nested object. A type that matches none of the
	 * five checks is silently ignored.
	 */
	public void placeSonObject( com.ralrora.scm.common.configobject.AbstractSchema sonObject ) throws org.xml.sax.SAXException {
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof OpFileAccess){
			// On a readonly list the add method throws an Error, which catch (Exception) does not
			// catch, so that case escapes as an Error rather than a SAXException. Other failures
			// are wrapped.
			try{
				addOpFileAccess( (OpFileAccess)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof OpRegistryAccess){
			try{
				addOpRegistryAccess( (OpRegistryAccess)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof OpProcessAccess){
			try{
				addOpProcessAccess( (OpProcessAccess)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof OpModuleAccess){
			try{
				addOpModuleAccess( (OpModuleAccess)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * This type has no attributes of its own, so only the extended attributes are read.
	 */
	public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
		try{
			// Read extended attributes
			readElement(attris);
			
		}catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		// Each entry of all four kinds, and then each obsolete item, is marked readonly after the
		// list itself.
		int objCnt = getOpFileAccessCount();
		for(int i=0;i<objCnt;i++){
			getOpFileAccess(i).setReadonly();
		}
		objCnt = getOpRegistryAccessCount();
		for(int i=0;i<objCnt;i++){
			getOpRegistryAccess(i).setReadonly();
		}
		objCnt = getOpProcessAccessCount();
		for(int i=0;i<objCnt;i++){
			getOpProcessAccess(i).setReadonly();
		}
		objCnt = getOpModuleAccessCount();
		for(int i=0;i<objCnt;i++){
			getOpModuleAccess(i).setReadonly();
		}
		for(int i=0;i<getObsoleteItemCount();i++){
		  ObsoleteItem o = getObsoleteItem(i);
		  o.setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// A mismatched element name is rejected before anything is added, so a failed check leaves
		// the object unchanged.
		if( ! "OpPermissionList".equals(element.getNodeName()) ) throw new com.ralrora.scm.common.configobject.ValidationException("OpPermissionList: can't import element("+element.getNodeName()+")!");



		java.util.ArrayList<org.w3c.dom.Element> v;

		// Entries are imported kind by kind, so all file entries come before all registry entries
		// and so on, however they were interleaved in the source element. Each child is built with
		// its default constructor and reads its own element. A ValidationException from any child
		// aborts the import, leaving the children added so far in place.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OpFileAccess");
		for(int i=0;i<v.size();i++){
			OpFileAccess opFileAccessObj = new OpFileAccess();
			opFileAccessObj.importFromElement(v.get(i));
			addOpFileAccess(opFileAccessObj);
		}

		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OpRegistryAccess");
		for(int i=0;i<v.size();i++){
			OpRegistryAccess opRegistryAccessObj = new OpRegistryAccess();
			opRegistryAccessObj.importFromElement(v.get(i));
			addOpRegistryAccess(opRegistryAccessObj);
		}

		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OpProcessAccess");
		for(int i=0;i<v.size();i++){
			OpProcessAccess opProcessAccessObj = new OpProcessAccess();
			opProcessAccessObj.importFromElement(v.get(i));
			addOpProcessAccess(opProcessAccessObj);
		}

		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OpModuleAccess");
		for(int i=0;i<v.size();i++){
			OpModuleAccess opModuleAccessObj = new OpModuleAccess();
			opModuleAccessObj.importFromElement(v.get(i));
			addOpModuleAccess(opModuleAccessObj);
		}

		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
		  org.w3c.dom.Element e = obsoleteItems.get(i);
		  String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
		  // DeletedI is mandatory, and DeletedT, when present, must parse as a long. For example,
		  // DeletedT="1700" is accepted, while DeletedT="" aborts with a ValidationException built
		  // from the parse error message.
		  if(deletedI==null)
			  throw new com.ralrora.scm.common.configobject.ValidationException("OpPermissionList/ObsoleteItem/DeletedI: element is require!");
		  ObsoleteItem obItem = new ObsoleteItem(deletedI);
		  String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
		  if(deletedT!=null) {
		    try{
                          obItem.setDeletedT(Long.parseLong(deletedT));
		    }catch(Exception ex){
			  throw new com.ralrora.scm.common.configobject.ValidationException("OpPermissionList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
		    }
		  }
		  addObsoleteItem(obItem);
		}

		// Read extended attributes
		readElement(element);
		// setClean(false) runs only after every child and extended attribute has been read, so a
		// failing import exits before reaching it.
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("OpPermissionList");


		// Children are exported in the order getChildren returns them, before any obsolete items.
		// Each child builds its own subtree in the same document.
		java.util.Vector childObjs = getChildren();
		for(int i=0;i<childObjs.size();i++){
		  com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
		  element.appendChild(t.exportToElement(doc));
		}
		

		for(int i=0;i<getObsoleteItemCount();i++){
		  ObsoleteItem o = getObsoleteItem(i);
		  org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
		  e.setAttribute("DeletedI",o.getDeletedI());
		  // -1 stands for no deletion time, so the DeletedT attribute is left out in that case.
		  if(o.getDeletedT()!=-1)
			  e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
		  element.appendChild(e);
		}

		// update extended attributes
		updateElement(element);

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize( os_for_xml_generating, false );
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			validate();

			// Only the namespace and the four values _i, _t, _d and _v go into the start tag. Each
			// fragment ends with a space, and trim() removes the last one.
			StringBuffer strAttrs = new StringBuffer("<OpPermissionList ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			java.util.Vector childObjs = getChildren();
			
			int cNum = childObjs.size();
			int oNum = getObsoleteItemCount();

			// Example: with two file entries and no obsolete items, the output is the start tag,
			// '>', both entries as each writes itself, then </OpPermissionList>. With nothing
			// nested and no metadata, it self-closes as <OpPermissionList NameSpace="schema"
			// _i=".." _t=".." _d=".." _v=".."/>.
			if( cNum > 0 || oNum > 0 ){

			  os_for_xml_generating.write('>');
			  closed = true;

			  for(int i=0;i<childObjs.size();i++){
			    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
			    // Children use the one-argument doSerialize, so only this element can carry a
			    // Metadata element.
			    t.doSerialize( os_for_xml_generating );
			  }
			  for(int i=0;i<getObsoleteItemCount();i++){
			    ObsoleteItem o = getObsoleteItem(i);
			    o.doSerialize( os_for_xml_generating );
			  }

			}
			
			if(appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {	
					// Metadata alone requires a full end tag, so '>' is written here when no child
					// or obsolete item has already opened the body.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append( metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null )
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}

			if(!closed)
			  os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			os_for_xml_generating.write("</OpPermissionList>".getBytes("UTF-8"));

		} catch(java.io.IOException e) {
			// Only the message of the I/O failure is kept; the cause is not attached to the
			// ValidationException.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		} 
	}
}
