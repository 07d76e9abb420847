/*
 * Holds one named pattern-match group: a required Name, an optional Description, and two ordered
 * child lists of Match and Reject objects kept in the inherited children map. During a SAX parse,
 * initByAttributes reads the attributes and placeSonObject sorts each nested object into its list.
 * importFromElement builds the same state from a DOM element instead. exportToElement and
 * doSerialize write the group back out, and both call validate first, so a missing Name stops any
 * output. Setters and add/set methods throw an Error once setReadonly has run, and setReadonly
 * also freezes every Match and Reject held here.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class PatternMatchGroup extends AbstractSchema
{
    private static final long serialVersionUID = 1;
    /**
     * Required: validate, initByAttributes and importFromElement all reject a null Name.
     */
    private String name;
    /**
     * Optional; null means the attribute is absent, and both export paths then leave it out.
     */
    private String description;    
    
    public PatternMatchGroup()
    {
        // doSerialize writes this as the NameSpace attribute; exportToElement does not write it.
        this.nameSpace="agent";
        
        // child groups keyed by object type: Match, Reject
        children.put(328093, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328095, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    @Override
    public  String getObjectTypeName()
    {
        return "PatternMatchGroup";
    }
    
    
    /**
     * 获取属性Name的数据.
     * @return 属性Name的数据
     */
    public String getName()
    {
        return name;
    }

    /**
     * 设置属性Name的数据.
     * @param value 将要被设置的数据
     */
    public void setName(String value)
    {
        // The guard throws java.lang.Error rather than an exception, so catch (Exception) blocks,
        // including those in placeSonObject, let it pass.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        name=value; 
    }
    
    
    
    /**
     * 获取属性Description的数据.
     * @return 属性Description的数据(可以为空值，为空值是表示不存在该属性)
     */
    public String getOptDescription()
    {
        return description;
    }

    /**
     * 设置属性Description的数据.
     * @param value 将要被设置的数据
     */
    public void setOptDescription(String value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        description = value; 
    }
    
    
    
    /**
     * 添加对象Match.
     * 如果当前对象已经是只读状态,则直接抛错退出.
     * @param pMatch 要添加的对象
     */
    public void addMatch(Match pMatch)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pMatch);
    }
    
    
    /**
     * 在指定位置添加对象Match.
     * 如果当前对象已经是只读状态,则直接抛错退出.
     * @param pMatch 要添加的对象
     */
    public void addMatch(int index, Match pMatch)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // The index is handed to addChild as given; no range check is made here.
        addChild(index, pMatch);
    }
    
    
    
    /**
     * 获取所有的满足要求的Match对象.
     * @return 所有的满足要求的Match对象
     */
    public Vector<Match> getMatch()
    {
        // A new Vector is built on each call, so adding to or removing from it leaves this group
        // unchanged, though the Match objects in it are the same instances.
        Vector<Match> v=new Vector<Match>();
        for(Transportable child:children.get(328093))
        {
            v.add((Match)child);
        }
        
        return v;
    }
    
    
    
    /**
     * 获取满足要求的Match对象的个数.
     * @return 对象的个数
     */
    public int getMatchCount()
    {
        ChildGroup childGroup=children.get(328093);
        return childGroup.size();
    }
    
    
    
    /**
     * 获取指定索引位置上的Match对象.
     * @return 指定的对象
     */
    public Match getMatch(int index)
    {
        ChildGroup childGroup=children.get(328093);
        // The index counts only within the Match group, so index 0 is the first Match even when
        // Rejects were added earlier.
        return (Match)childGroup.get(index);
    }
    
    
    
    /**
     * 设置指定索引位置上的Match对象.
     * @param matchObj 将要被设置的对象
     */
    public void setMatch(int index, Match matchObj)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.setChild(index, matchObj);
    }
    
    
    
    /**
     * 删除指定的对象Match.
     * @param pMatch 要删除的对象
     */
    public void removeMatch(Match pMatch)
    {
        this.removeChild(pMatch);
    }
    
    
    
    /**
     * 添加对象Reject.
     * 如果当前对象已经是只读状态,则直接抛错退出.
     * @param pReject 要添加的对象
     */
    public void addReject(Reject pReject)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pReject);
    }
    
    
    /**
     * 在指定位置添加对象Reject.
     * 如果当前对象已经是只读状态,则直接抛错退出.
     * @param pReject 要添加的对象
     */
    public void addReject(int index, Reject pReject)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(index, pReject);
    }
    
    
    
    /**
     * 获取所有的满足要求的Reject对象.
     * @return 所有的满足要求的Reject对象
     */
    public Vector<Reject> getReject()
    {
        // Like getMatch, this copies references into a new Vector, so editing the Vector does not
        // change the Reject list.
        Vector<Reject> v=new Vector<Reject>();
        for(Transportable child:children.get(328095))
        {
            v.add((Reject)child);
        }
        
        return v;
    }
    
    
    
    /**
     * 获取满足要求的Reject对象的个数.
     * @return 对象的个数
     */
    public int getRejectCount()
    {
        ChildGroup childGroup=children.get(328095);
        return childGroup.size();
    }
    
    
    
    /**
     * 获取指定索引位置上的Reject对象.
     * @return 指定的对象
     */
    public Reject getReject(int index)
    {
        ChildGroup childGroup=children.get(328095);
        // The index counts only within the Reject group, separate from the Match indexes.
        return (Reject)childGroup.get(index);
    }
    
    
    
    /**
     * 设置指定索引位置上的Reject对象.
     * @param rejectObj 将要被设置的对象
     */
    public void setReject(int index, Reject rejectObj)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.setChild(index, rejectObj);
    }
    
    
    
    /**
     * 删除指定的对象Reject.
     * @param pReject 要删除的对象
     */
    public void removeReject(Reject pReject)
    {
        this.removeChild(pReject);
    }
    
    
    
    /**
    * 获取对象的类型.
    * @return 对象的类型
    */
    @Override
    public int getObjectType()
    {
        // PatternMatchGroupZone uses this same value as the key of its child group.
        return 328092;
    }
    
    
    
    /**
     * 校验对象的完整性
     * 如果验证失败,则返回错误退出.
     */
    @Override
    public void validate()throws ValidationException
    {
        // Only Name is checked; Description and the Match and Reject counts are not.
        if(name==null)
            throw new ValidationException("PatternMatchGroup/Name: attribute is required!");
    }
    
    
    
    /**
     * 把子对象放到自己的管理范围之内.
     * @param sonObject 将要被放置的子对象
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Match and Reject are each sent to their own list; any other type of nested object is
        // dropped silently.
        if (sonObject instanceof Match)
        {
            try{
                addMatch((Match)sonObject);
            }catch(RuntimeException ume){
                throw new SAXException(ume);
            }catch(Exception ex){
                throw new SAXException(ex);
            }

            return;
        }
        
        if (sonObject instanceof Reject)
        {
            try{
                addReject((Reject)sonObject);
            }catch(RuntimeException ume){
                throw new SAXException(ume);
            }catch(Exception ex){
                throw new SAXException(ex);
            }

            return;
        }
    }
    
    
    
    /**
     * 把获取正文数据.
     * @param tContent 正文的内容
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {
        // A group has no body text, so any text the parser passes in is discarded.
        ;
    }

    
    
    /**
     * 通过属性列表attris对当前对象进行初始化.
     * @param attris 属性列表
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        String tmp_val=null;

        try{    
            // A missing Name raises ValidationException, and the second catch rewraps it as a
            // SAXException.
            tmp_val=attris.getValue("Name");
            if(tmp_val==null)
                throw new ValidationException("PatternMatchGroup/Name: attribute is required!");
            name=tmp_val;
            // When Description is absent the field keeps its current value, which is null on a new
            // object.
            tmp_val=attris.getValue("Description");
            if(tmp_val!=null)
            {
                description=tmp_val;
            }
        }catch(RuntimeException ume){
            throw new SAXException(ume);
        }catch(Exception ex){
            throw new SAXException(ex);
        }
    }
    
    
    
    
    /**
     * 把自对象设置成只读对象. 
     * 上层对象调用该函数时,会把他所包含子对象统统设置成只读的.
     */
    @Override
    public void setReadonly()
    {
        // The object itself is frozen first, then every Match and then every Reject, so a whole
        // subtree becomes read-only from a single call at its top.
        super.setReadonly();

        int objCnt=this.getMatchCount();
        for(int i=0; i<objCnt; ++i)
            this.getMatch(i).setReadonly();
        
        objCnt=this.getRejectCount();
        for(int i=0; i<objCnt; ++i)
            this.getReject(i).setReadonly();
    }
    
    
    
    /**
     * 完整性检查
     */
    @Override
    public void checkIntegrity() throws SAXException
    {
        ;
    }


    /**
     * 从xml元素element中导入自己的数据.
     * @param element xml元素
     */
    @Override
    public void importFromElement(Element element) throws ValidationException
    {
        String value=null;

        // getNodeName returns the qualified name, so the element must be named exactly
        // PatternMatchGroup, with no prefix.
        if("PatternMatchGroup".equals(element.getNodeName())==false)
            throw new ValidationException("PatternMatchGroup: can't import element("+element.getNodeName()+")!");

        //Name
        value=XMLHelper.getAttribute(element,"Name");
        // Name is assigned directly, not through setName, so the read-only guard does not run for
        // it.
        if(value!=null)
            this.name=value;
        else
            throw new ValidationException("PatternMatchGroup/Name: attribute is required!");

        //Description
        value=XMLHelper.getAttribute(element,"Description");
        if(value!=null)
            this.description=value;

        //children: Match
        ArrayList<Element> v=XMLHelper.getChildElementByName(element, "Match");
        // Matches are imported and appended first, then Rejects. Nothing is cleared beforehand, so
        // importing twice doubles the children. A failing child aborts the import, leaving Name,
        // Description and the children already added in place.
        for(int i=0; i<v.size(); ++i)
        {
            Match matchObj=new Match();
            matchObj.importFromElement(v.get(i));
            this.addMatch(matchObj);
        }

        //children: Reject
        v=XMLHelper.getChildElementByName(element, "Reject");
        for(int i=0; i<v.size(); ++i)
        {
            Reject rejectObj=new Reject();
            rejectObj.importFromElement(v.get(i));
            this.addReject(rejectObj);
        }
    }
    
    
    /**
     * 序列化自己为xml元素.
     * @param doc xml文档
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        //validation the object.
        this.validate();

        // validate has already run at this point, so a missing Name throws before doc is changed.
        Element element=doc.createElement("PatternMatchGroup");

        //attribute: Name
        if(name!=null)
            element.setAttribute("Name",name);
        
        //attribute: Description
        if(description!=null)
            element.setAttribute("Description",description);
        
        Vector<?> v=this.getChildren();
        for(int i=0; i<v.size(); ++i)
        {
            Transportable t=(Transportable)v.get(i);
            // Each child builds its own element against the same doc, and its ValidationException
            // propagates unchanged.
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
    
    /**
     * 序列化自己到结构流,用于传输.
     * @param os_for_xml_generating 结构流
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try 
        {
            //validation the object.
            this.validate();

            // Builds the start tag by hand. Name and Description go through checkXMLContent;
            // NameSpace is appended as is. With Name "A" this gives <PatternMatchGroup Name="A"
            // NameSpace="agent" plus a trailing space.
            StringBuffer strAttrs=new StringBuffer("<PatternMatchGroup ");

            if(name!=null)
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            if(description!=null)
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");

            if(nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            // trim drops the trailing space left by the last attribute before the tag is written
            // as UTF-8.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether '>' has been written. With no children the tag ends as /> and
            // yields <PatternMatchGroup Name="A" NameSpace="agent"/>; otherwise the children
            // follow and a closing tag ends it.
            boolean closed=false;

            Vector<?> v=this.getChildren();
            int cNum=v.size();
            if(cNum>0 && closed==false)
            {
                os_for_xml_generating.write('>');
                closed=true;
            }
            for(int i=0; i<v.size(); ++i)
            {
                Transportable t=(Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
            
            if(closed==false)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</PatternMatchGroup>".getBytes("UTF-8"));
        }
        catch(IOException ioe) 
        {
            // Only the IOException message is kept in the ValidationException; the original
            // exception is not attached.
            throw new ValidationException(ioe.getMessage());
        }
    }
    
}
