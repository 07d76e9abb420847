/*
 * Holds a configuration object in the "schema" namespace that carries two optional limits and an
 * ordered group of StatelessFeedDefinition children, which are kept under child-group key 796.
 * Data comes in three ways. SAX parsing calls initByAttributes and then placeSonObject for each
 * parsed child. importFromElement reads a DOM element. The typed add/set/remove methods and the
 * two limit setters edit the object directly, and each of these first throws java.lang.Error once
 * isReadonly is true. Output goes either to a DOM element through exportToElement or as UTF-8 XML
 * text through doSerialize, both writing the limits, then the children, then the obsolete items;
 * setReadonly pushes the read-only state down to every child and obsolete item.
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

public class StatelessFeedDefinitionList extends ConfigObject {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both limits are nullable wrappers, where null means the attribute was never given; the
	 * export methods then omit the attribute instead of writing the getDef value.
	 */
	private Integer maxPageSize;
	private Long maxRecordsPerMinute;

	/**
	 * Delegates with needInit true so that init() runs.
	 */
	public StatelessFeedDefinitionList() {
      this(true);
	}
	
	/**
	 * With needInit false only init() is skipped; group 796 is registered after that either way,
	 * accepting 0 to Integer.MAX_VALUE entries, so every accessor that calls children.get(796)
	 * finds a group.
	 */
	public StatelessFeedDefinitionList(boolean needInit) {
		nameSpace = "schema";
		if(needInit){
			init(); 
		}
		children.put(796, new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "StatelessFeedDefinitionList";
	}
	
	/**
	 * The default is not applied by this class: getOptMaxPageSize still returns null when unset,
	 * so callers must fall back to this value themselves.
	 */
	public Integer getDefMaxPageSize(){
		return 10000;
	}
	public Integer getOptMaxPageSize(){
		return maxPageSize;
	}
	/**
	 * The read-only guard throws java.lang.Error, which a catch of Exception does not intercept;
	 * setDirty is called before the field changes.
	 */
	public void setOptMaxPageSize(Integer maxPageSize) {
		if(isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.maxPageSize = maxPageSize;
	}
	public Long getDefMaxRecordsPerMinute(){
		return 100000L;
	}
	public Long getOptMaxRecordsPerMinute(){
		return maxRecordsPerMinute;
	}
	public void setOptMaxRecordsPerMinute(Long maxRecordsPerMinute) {
		if(isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}		
		setDirty();
		this.maxRecordsPerMinute = maxRecordsPerMinute;
	}
	
	public void addStatelessFeedDefinition(StatelessFeedDefinition statelessFeedDefinition){
		if(isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(statelessFeedDefinition);
	}

	/**
	 * Inserts at a position via the inherited addChild(int, ...) instead of appending.
	 */
	public void addStatelessFeedDefinition(int index, StatelessFeedDefinition statelessFeedDefinition){
		if(isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, statelessFeedDefinition);
	}

	/**
	 * Builds a new Vector on each call by casting every entry of group 796; adding to or removing
	 * from the returned Vector does not change this object's children, though the elements are the
	 * same objects.
	 */
	public Vector<StatelessFeedDefinition> getStatelessFeedDefinition(){
		Vector<StatelessFeedDefinition> v= new Vector<StatelessFeedDefinition>();
		Transportable transport = null;
		ChildGroup childGroup = children.get(796);
		for(int n=0; n<childGroup.size(); n++){
			transport = childGroup.get(n);
			v.addElement((StatelessFeedDefinition)transport);
		}
		return v;
	}

	public int getStatelessFeedDefinitionCount(){
		ChildGroup childGroup = children.get(796);
		return childGroup.size();
	}

	/**
	 * Reads straight from group 796 by position, so the valid range is 0 to
	 * getStatelessFeedDefinitionCount() - 1.
	 */
	public StatelessFeedDefinition getStatelessFeedDefinition(int index){
		ChildGroup childGroup = children.get(796);
		return (StatelessFeedDefinition)childGroup.get(index) ;
	}

	public void setStatelessFeedDefinition(int index, StatelessFeedDefinition statelessFeedDefinition){
		if(isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}		
		setChild(index, statelessFeedDefinition);
	}

	public void removeStatelessFeedDefinition(StatelessFeedDefinition statelessFeedDefinition){
		if(isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		removeChild(statelessFeedDefinition);
	}

	public int getObjectType(){
		return 795;
	}
	/**
	 * Empty, so the validate() calls in exportToElement and doSerialize never reject this object.
	 */
	public void validate() throws ValidationException {
	}
	/**
	 * Called by the parser once per parsed child: obsolete items and feed definitions are stored
	 * and mark the object not clean, and any other type is silently dropped. Runtime and checked
	 * exceptions become SAXException, but the Error from a read-only object passes through
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema transport) throws org.xml.sax.SAXException{
		if( transport instanceof ObsoleteItem ) {
			addObsoleteItem( (ObsoleteItem)transport );
			setClean(false);
			return;
		}
		if( transport instanceof StatelessFeedDefinition ) {
			try{
				addStatelessFeedDefinition((StatelessFeedDefinition)transport);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}catch(java.lang.Exception e){
				throw new org.xml.sax.SAXException(e);
			}
		}
	}
	public void putTextContent(String value) throws org.xml.sax.SAXException {
	}
	/**
	 * Fields are set directly, without the read-only check or setDirty. For example,
	 * MaxPageSize="abc" makes Integer.valueOf throw, which becomes a ValidationException naming
	 * the attribute, which the outer catch then wraps in a SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
		String value;

		try{
			//handle attribute: MaxPageSize
			value = attris.getValue("MaxPageSize");
			if(value != null ){
				try{
					maxPageSize= Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("StatelessFeedDefinitionList/MaxPageSize: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(java.lang.Exception e){
					throw new ValidationException("StatelessFeedDefinitionList/MaxPageSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			//handle attribute: MaxRecordsPerMinute
			value = attris.getValue("MaxRecordsPerMinute");
			if(value != null ){
				try{
					maxRecordsPerMinute= Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("StatelessFeedDefinitionList/MaxRecordsPerMinute: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(java.lang.Exception e){
					throw new ValidationException("StatelessFeedDefinitionList/MaxRecordsPerMinute: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			// Runs only after both limits parsed, so a bad limit value stops the inherited
			// attribute handling.
			readElement(attris);
		}catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}catch(java.lang.Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * The parent is marked first, then each feed definition and each obsolete item, so the whole
	 * subtree rejects later changes.
	 */
	public void setReadonly(){
		super.setReadonly();
		int c = getStatelessFeedDefinitionCount();
		for(int i=0; i<c; i++){
			getStatelessFeedDefinition(i).setReadonly();
		}
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException{
	}	
    /**
     * import the configuration from an element in a standard XML.
     * @param element Element element
     * @throw throws a ValidationException while the object can't been initilized
     */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; any other element is rejected before anything is read.
		if(!"StatelessFeedDefinitionList".equals(element.getNodeName())){
			throw new ValidationException("StatelessFeedDefinitionList: can't import element("+element.getNodeName()+")!");
		}				
	   //imports the attributes
		String value = XMLHelper.getAttribute(element,"MaxPageSize");
		// An absent attribute leaves the field untouched, so a value set earlier survives the
		// import.
		if(value != null ){
			try{
				maxPageSize= Integer.valueOf(value);
			}catch(java.lang.Exception e){
				throw new ValidationException("StatelessFeedDefinitionList/MaxPageSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"MaxRecordsPerMinute");
		if(value != null ){
			try{
				maxRecordsPerMinute= Long.valueOf(value);
			}catch(java.lang.Exception e){
				throw new ValidationException("StatelessFeedDefinitionList/MaxRecordsPerMinute: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		//importing the children
		ArrayList<Element> v;
		int i;
		//import the StatelessFeedDefinition objects
		v = XMLHelper.getChildElementByName(element,"StatelessFeedDefinition");
		for(i=0; i<v.size(); i++){
			//renew a StatelessFeedDefinitionObj
			StatelessFeedDefinition statelessFeedDefinitionObj = new StatelessFeedDefinition();
			statelessFeedDefinitionObj.importFromElement(v.get(i));
			addStatelessFeedDefinition(statelessFeedDefinitionObj);
		}
		//import the obsolete item list		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem" );
		for(i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory for every obsolete item, while DeletedT is optional and must
			// parse as a long.
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("StatelessFeedDefinitionList/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT !=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("StatelessFeedDefinitionList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
						
			addObsoleteItem( obItem);
			
		}
		//import the nodes
		this.readElement(element);
		setClean(false);
	}
	/**
	 * export the internal configuration to a standard W3C XML element	 
	 * @return the exported element
	 * @param doc Document doc
	 * @throw throws a ValidationException while the object can't been validated
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		//1. validate the object
		validate();
		
		//1. coockup the element
		Element element = doc.createElement("StatelessFeedDefinitionList");
		//2. coockup the attributes
		if(maxPageSize != null){
			element.setAttribute("MaxPageSize", maxPageSize.toString());
		}
		if(maxRecordsPerMinute != null){
			element.setAttribute("MaxRecordsPerMinute", maxRecordsPerMinute.toString());
		}
		//3. set the child nodes
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		//4. coockup the ObsoleteItems
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			
			Element e = doc.createElement("ObsoleteItem");				
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and the attribute is skipped.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		//5. coockup the nodes		
		updateElement( element);	
		
		return element;
	}
    /**
     * output an XMLDoc format stream for the internal configuration.
     * @param os_for_xml_generating
     */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws com.ralrora.scm.common.configobject.ValidationException {

		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}
    /**
     * output an XMLDoc format stream for the internal configuration.
     * The object is validated before generating.
     * @param os_for_xml_generating OuputStream for centainning the generated XMLDoc format String.
     * @param appendMetadata boolean that indicates whether the metadata should
     * be appended or not to the node definition.
     */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			//1. structure integrity validation
			validate();
			
			//2. prepare the attributes	
			StringBuffer strAttrs = new StringBuffer("<StatelessFeedDefinitionList ");
			if(maxPageSize != null){
				strAttrs.append("MaxPageSize=\"").append(maxPageSize.toString()).append("\" ");
			}
			if(maxRecordsPerMinute != null){
				strAttrs.append("MaxRecordsPerMinute=\"").append(maxRecordsPerMinute.toString()).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The inherited _i, _t, _d and _v values are written unconditionally, unlike the two
			// limits.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");			
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space left by the last attribute before the bytes are
			// written as UTF-8.
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));

			//3. prepare the children /ObsoleteItems
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			final int oNum = getObsoleteItemCount();
			// If there is at least one child or obsolete item, the start tag is closed with '>'
			// and closed is set, which later selects the full end tag.
			if(cNum >0 || oNum>0){
				//process the children
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)(v.get(i));			
					t.doSerialize(os_for_xml_generating);
				}
				//process the obsolete items
				for( int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
            //adding metadata
			boolean isFirstTime = !closed;
            if ( appendMetadata ){
               MetadataAttributes metadata = this.getMetadataAttributes();
               if( metadata != null ){
                   // the start tag is still open
                   if (isFirstTime) {
                       os_for_xml_generating.write('>');
                       closed = true;
                   }
                   StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                   metaStr.append(metadata.getChecksum()).append("\"");
                   // The Owner attribute is written only when present, while the checksum is
                   // always written.
                   if( metadata.getOwner() != null ){
                       metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                   }
                   metaStr.append("/>");
                   os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
               }
            }
			//4. do finish 
			//self-close the start tag if nothing was written inside it, otherwise write the end tag
			if( ! closed ){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</StatelessFeedDefinitionList>".getBytes("UTF-8"));
			}		
		}catch(IOException e){
			// Only the IO message is kept, and the partial output already written to the stream
			// stays there.
			throw new ValidationException(e.getMessage());
		}
	}

}
