/*
 * Holds an ordered list of PatternMatchGroup objects and has no attributes or text of its own.
 * Groups arrive through placeSonObject during SAX parsing, or through importFromElement, which
 * builds and imports one PatternMatchGroup per matching child element. exportToElement and
 * doSerialize write the groups out in turn. validate checks nothing here, so any output error
 * comes from a group's own validate, such as a missing Name. setReadonly freezes the zone and,
 * through each group, every Match and Reject beneath it.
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

public class PatternMatchGroupZone extends AbstractSchema
{
    private static final long serialVersionUID = 1;
    
    public PatternMatchGroupZone()
    {
        // doSerialize writes this as NameSpace="agent"; exportToElement does not.
        this.nameSpace="agent";
        
        // child group keyed by the PatternMatchGroup object type
        children.put(328092, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    @Override
    public  String getObjectTypeName()
    {
        return "PatternMatchGroupZone";
    }
    
    
    /**
     * 添加对象PatternMatchGroup.
     * 如果当前对象已经是只读状态,则直接抛错退出.
     * @param patternMatch 要添加的对象
     */
    public void addPatternMatchGroup(PatternMatchGroup patternMatch)
    {
        // The guard throws Error, which the catch clauses in placeSonObject do not intercept.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(patternMatch);
    }
    
    
    /**
     * 在指定位置添加对象PatternMatchGroup.
     * 如果当前对象已经是只读状态,则直接抛错退出.
     * @param patternMatch 要添加的对象
     */
    public void addPatternMatchGroup(int index, PatternMatchGroup patternMatch)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // The index goes to addChild without a range check here.
        addChild(index, patternMatch);
    }
    
    
    
    /**
     * 获取所有的满足要求的PatternMatchGroup对象.
     * @return 所有的满足要求的PatternMatchGroup对象
     */
    public Vector<PatternMatchGroup> getPatternMatchGroup()
    {
        // The returned Vector is a new copy of the references; changing it does not add or remove
        // groups.
        Vector<PatternMatchGroup> v=new Vector<PatternMatchGroup>();
        for(Transportable child:children.get(328092))
        {
            v.add((PatternMatchGroup)child);
        }
        
        return v;
    }
    
    
    
    /**
     * 获取满足要求的PatternMatchGroup对象的个数.
     * @return 对象的个数
     */
    public int getPatternMatchGroupCount()
    {
        ChildGroup childGroup=children.get(328092);
        // The count covers only the PatternMatchGroup group, the one group registered in the
        // constructor.
        return childGroup.size();
    }
    
    
    
    /**
     * 设置指定索引位置上的PatternMatchGroup对象.
     * @param patternMatch 将要被设置的对象
     */
    public void setPatternMatchGroup(int index, PatternMatchGroup patternMatch)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.setChild(index, patternMatch);
    }
    
    
    /**
     * 获取指定索引位置上的PatternMatchGroup对象.
     * @return 指定的对象
     */
    public PatternMatchGroup getPatternMatchGroup(int index)
    {
        ChildGroup childGroup=children.get(328092);
        // The index is a position within the PatternMatchGroup group.
        return (PatternMatchGroup)childGroup.get(index);
    }
    
    
    
    /**
     * 删除指定的对象PatternMatchGroup.
     * @param pMatch 要删除的对象
     */
    public void removePatternMatchGroup(PatternMatchGroup pMatch)
    {
        this.removeChild(pMatch);
    }
    
    
    /**
    * 获取对象的类型.
    * @return 对象的类型
    */
    @Override
    public int getObjectType()
    {
        return 328091;
    }
    
    
    
    /**
     * 校验对象的完整性
     * 如果验证失败,则返回错误退出.
     */
    @Override
    public void validate()throws ValidationException
    {
        // No checks: an empty zone is valid and serializes as a self-closing tag.
        ;
    }
    
    
    
    /**
     * 把子对象放到自己的管理范围之内.
     * @param sonObject 将要被放置的子对象
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only PatternMatchGroup objects are kept; any other nested object is ignored without
        // error.
        if (sonObject instanceof PatternMatchGroup)
        {
            try{
                addPatternMatchGroup((PatternMatchGroup)sonObject);
            }catch(RuntimeException ume){
                // Runtime and checked failures alike become SAXException so the parser stops.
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
        // Any body text is discarded.
        ;
    }

    
    
    /**
     * 通过属性列表attris对当前对象进行初始化.
     * @param attris 属性列表
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Attributes, including any NameSpace, are ignored.
        ;
    }
    
    
    
    /**
     * 把自对象设置成只读对象. 
     * 上层对象调用该函数时,会把他所包含子对象统统设置成只读的.
     */
    @Override
    public void setReadonly()
    {
        // Each group's setReadonly in turn freezes its Match and Reject children, so one call
        // locks the whole tree.
        super.setReadonly();

        int objCnt=this.getPatternMatchGroupCount();
        for(int i=0; i<objCnt; ++i)
            this.getPatternMatchGroup(i).setReadonly();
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
        // The exact node name is required, so a prefixed name is rejected.
        if("PatternMatchGroupZone".equals(element.getNodeName())==false)
            throw new ValidationException("PatternMatchGroupZone: can't import element("+element.getNodeName()+")!");


        //children: PatternMatchGroup
        ArrayList<Element> v=XMLHelper.getChildElementByName(element, "PatternMatchGroup");
        // Each group is fully imported before it is appended. A group without Name throws and ends
        // the import, while groups added earlier stay. Existing groups are not cleared first.
        for(int i=0; i<v.size(); ++i)
        {
            PatternMatchGroup patternMatchGroupObj=new PatternMatchGroup();
            patternMatchGroupObj.importFromElement(v.get(i));
            this.addPatternMatchGroup(patternMatchGroupObj);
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

        // validate checks nothing, so this always proceeds; failures come from each group's own
        // exportToElement.
        Element element=doc.createElement("PatternMatchGroupZone");

        Vector<?> v=this.getChildren();
        for(int i=0; i<v.size(); ++i)
        {
            Transportable t=(Transportable)v.get(i);
            // Each group runs its own validate before building its element.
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

            // Only NameSpace is written as an attribute; for example, <PatternMatchGroupZone
            // NameSpace="agent" after the trim.
            StringBuffer strAttrs=new StringBuffer("<PatternMatchGroupZone ");
            
            if(nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // With no groups the tag closes as /> and gives <PatternMatchGroupZone
            // NameSpace="agent"/>; otherwise '>' goes first and the closing tag follows the
            // groups.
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
                // Each group writes its own complete element, including its own NameSpace
                // attribute.
                t.doSerialize(os_for_xml_generating);
            }
            
            if(closed==false)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</PatternMatchGroupZone>".getBytes("UTF-8"));
        }
        catch(IOException ioe) 
        {
            // Only the message of the IOException survives in the ValidationException.
            throw new ValidationException(ioe.getMessage());
        }
    }
    
}
