/*
 * Holds one prevalence rule: a virus identifier, a prevalence level stored as an integer code from
 * 0 to 4, and a percentage, with any obsolete-item markers attached to it. Level codes are
 * converted to and from their names. The object is read from SAX attributes or a DOM element, and
 * written back out either as a DOM element or as markup streamed to an OutputStream. Once
 * setReadonly has been called, every setter throws Error, and the read-only state is passed on to
 * the obsolete items. Import, export and streaming all carry the obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class PrevalenceRule  extends ConfigObject  {
	
	/**
	 * Level codes. Their int values must match the switch cases in getOptPrevalenceValue and the
	 * names in setOptPrevalenceValue; for example, MED is 3 and maps to "MED", so renumbering one
	 * side means changing the other.
	 */
	public static final Integer LEARNING      = Integer.valueOf(0);
	public static final Integer ZERO          = Integer.valueOf(1);
	public static final Integer LOW           = Integer.valueOf(2);
	public static final Integer MED           = Integer.valueOf(3);
	public static final Integer HIGH          = Integer.valueOf(4);
	

		private static final long serialVersionUID = 1L;
	
	/**
	 * A null field means the attribute is unset, and all three output forms leave null attributes
	 * out.
	 */
	private String virusId;
	
	private Integer prevalence;
	
	private Integer prevalencePercentage;
	
	public PrevalenceRule(){
		this(true);
	}
	
	
	/**
	 * Passing false skips init(). nameSpace is set to "schema" either way, and doSerialize writes
	 * that value as the NameSpace attribute.
	 */
	public PrevalenceRule(boolean needInit){
		super();
		nameSpace = "schema";
		
		if(needInit)
			init();
		
	}


	public String getObjectTypeName(){
		return "PrevalenceRule";
	}

	public String getOptVirusId(){
		return virusId;
	}
	public void setOptVirusId(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
	
		virusId = value;
	}

	
	/**
	 * The reported default is LEARNING (0), but the prevalence field itself stays null until it is
	 * set or read.
	 */
	public Integer getDefPrevalence(){
		return LEARNING;
	}
	
	public Integer getOptPrevalence(){
		return prevalence;
	}

	/**
	 * Maps the stored code to its name; code 2 gives "LOW". Null returns null. setOptPrevalence
	 * accepts any Integer without checking, so a code such as 7 only fails here, which makes
	 * export and serialization throw.
	 */
	public String getOptPrevalenceValue() throws ValidationException{
		if(prevalence==null)
			return null;
		String s = null;
		switch(prevalence.intValue()){
			case 0: s = "LEARNING";        break;
			case 1: s = "ZERO";        break;
			case 2: s = "LOW";        break;
			case 3: s = "MED";        break;
			case 4: s = "HIGH";        break;
			default:
				throw new ValidationException("PrevalenceRule/Prevalence: invalid attribute value:"+prevalence.intValue()+"!");
				
		}
		return s;
	}
	
	public void setOptPrevalence(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		prevalence = value;
	}
	
	/**
	 * Exact, case-sensitive match against the five names, so "low" throws ValidationException.
	 * Null clears the level.
	 */
	public void setOptPrevalenceValue(String value) throws ValidationException{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			prevalence = null;
			return;
		}
		if("LEARNING".equals(value))
			prevalence = LEARNING;
		else if("ZERO".equals(value))
			prevalence = ZERO;
		else if("LOW".equals(value))
			prevalence = LOW;
		else if("MED".equals(value))
			prevalence = MED;
		else if("HIGH".equals(value))
			prevalence = HIGH;
		else
			throw new ValidationException("PrevalenceRule/Prevalence: invalid attribute value:"+value+"!");
	}
	
	
	
	public Integer getDefPrevalencePercentage(){
		return Integer.valueOf(0);
	}
	
	public Integer getOptPrevalencePercentage(){
		return prevalencePercentage;
	}
	public void setOptPrevalencePercentage(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
	
		prevalencePercentage = value;
	}

	/**
	 * Gets object DB ID.
	 */
	public  int getObjectType(){
		// 845 is also the key PrevalenceRulesList uses for its group of these rules.
		return 845;
	} 


	
	public  void validate() throws ValidationException{
		
	}

	/**
	 * Only ObsoleteItem son objects are taken; any other type is ignored without an error.
	 */
	public  void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	
	public  void putTextContent(String tContent)  throws SAXException{
		
	}
	
	/**
	 * Each attribute that is absent leaves its field as it was. A non-numeric percentage such as
	 * "12%" makes Integer.valueOf throw; that is rethrown as ValidationException naming the value,
	 * and the outer catch then wraps it in SAXException.
	 */
	public  void initByAttributes(Attributes attris)  throws SAXException{
		try{
			String value = attris.getValue("VirusId");
			if(value!=null)
				virusId = value;
			value = attris.getValue("Prevalence");
			if(value!=null)
				this.setOptPrevalenceValue(value);
			value = attris.getValue("PrevalencePercentage");
			if(value!=null){
				try{
					prevalencePercentage = Integer.valueOf(value);
				}catch(RuntimeException e1)	{	
					throw new ValidationException("PrevalenceRule/PrevalencePercentage: invalid attribute value:"+value+"! "+e1.getMessage());
				}catch(Exception e1){
					throw new ValidationException("PrevalenceRule/PrevalencePercentage: invalid attribute value:"+value+"! "+e1.getMessage());
				}
			}
	
			// readElement gets the same attributes, after the typed fields have been read.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception ex){
			throw new SAXException(ex);
		}
	}

	/**
	 * Cascades the read-only state to each attached obsolete item, so none of them can be changed
	 * afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		 
		for(int i=0;i< getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{
	
	}

	/**
	 * Rejects any element not named PrevalenceRule. The attribute rules match initByAttributes,
	 * but failures surface as ValidationException rather than SAXException.
	 */
	public void importFromElement(Element e) throws ValidationException {
		if(!"PrevalenceRule".equals(e.getNodeName()))
			throw new ValidationException("PrevalenceRule: can't import element("+e.getNodeName()+")!");
		String value = XMLHelper.getAttribute(e,"VirusId");
		if(value!=null)
			virusId = value;
		value = XMLHelper.getAttribute(e,"Prevalence");
		if(value!=null)
			this.setOptPrevalenceValue(value);
		value = XMLHelper.getAttribute(e,"PrevalencePercentage");
		if(value!=null){
			try{
				prevalencePercentage = Integer.valueOf(value);
			}catch(Exception e1){
				throw new ValidationException("PrevalenceRule/PrevalencePercentage: invalid attribute value:"+value+"! "+e1.getMessage());
			}
		}
		
		
		// Every ObsoleteItem child must have DeletedI. DeletedT is optional, but when present it
		// must parse as a long, so "abc" throws.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(e,"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size();i++){
			Element item = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(item,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("PrevalenceRule/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(item,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("PrevalenceRule/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		this.readElement(e);

		// Marks the object as not clean once the import has been applied.
		setClean(false);
	}

	/**
	 * validate has an empty body here, so no field checks run before output. The element gets its
	 * set attributes, then each child's own export, then one ObsoleteItem element per marker.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		
		Element e = doc.createElement("PrevalenceRule");
		if(virusId !=null)
			e.setAttribute("VirusId",virusId );
		if(prevalence !=null)
			e.setAttribute("Prevalence",this.getOptPrevalenceValue());
		if(prevalencePercentage !=null)
			e.setAttribute("PrevalencePercentage",prevalencePercentage.toString());
		
		
		Element child;
		//get the export of the child objects
		Vector v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			e.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i< getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			child = doc.createElement("ObsoleteItem");
			child.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is not written, so the exported element has no DeletedT attribute.
			if(o.getDeletedT()!=-1)
				child.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));

			e.appendChild(child);
		}

		
		// Called last, once the attributes and children are in place.
		updateElement(e);
		return e;
	}
	
	
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}

	/**
	 * Builds the start tag by hand. With no children, no obsolete items and no metadata, the
	 * output is a single self-closing tag such as <PrevalenceRule VirusId="x" Prevalence="LOW"
	 * NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
		validate();
		StringBuffer strAttrs = new StringBuffer("<PrevalenceRule ");
		
		// Only virusId goes through checkXMLContent; the prevalence name and the percentage are
		// plain names or digits.
		if (virusId != null)
			strAttrs.append("VirusId" + "=\"").append(AbstractSchema.checkXMLContent(virusId)).append("\" ");

		if (prevalence != null)
			strAttrs.append("Prevalence" + "=\"").append(this.getOptPrevalenceValue()).append("\" ");

		if (prevalencePercentage != null)
			strAttrs.append("PrevalencePercentage" + "=\"").append(prevalencePercentage.toString()).append("\" ");

		if (nameSpace != null && nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

		strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
		strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
		strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
		strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
		
		// trim drops the trailing space, so the ">" or "/>" written later follows the last
		// attribute directly.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		// Records whether the start tag has been ended with '>'; this decides whether the element
		// ends with "/>" or with a closing tag.
		boolean closed = false;
		
		//children
		Vector v = getChildren();
		int cNum = v.size();
		int oNum = this.getObsoleteItemCount();
		if(cNum>0|| oNum >0 ){
			os_for_xml_generating.write('>');
			closed = true;
			
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			
			for(int i=0;i< getObsoleteItemCount();i++){
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
			
		}
		
		// Metadata on its own forces the start tag open, so the Metadata element can sit inside
		// even when there are no children.
		if (appendMetadata){
			MetadataAttributes metadata = this.getMetadataAttributes();
			if(metadata!=null){
				if(!closed){
					os_for_xml_generating.write('>');
					closed = true;
				}
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				if(metadata.getOwner()!=null)
					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</PrevalenceRule>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
	
}
