package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Builds schema objects from bundled XML templates, falling back to default resources when no path
 * is given; every creator returns null on failure instead of throwing.
 */
public class DefaultSemObjectCreator {
    /**
     * The default template for create service group object.
     */
    private static final String DEFAULT_TEMPLATE_SERVICE = "fwnetworkservicegroups_template.xml";

    /**
     * The default template for create Group policy objects.
     */
    private static final String DEFAULT_TEMPLATE_GROUPPOLICY = 
        "default_shared_policies_template.xml";
    
    /**
     * The default template for create client group tree object.
     */
    private static final String DEFAULT_TEMPLATE_CLIENTGROUPTREE = "semclientgrouptree_template.xml";

    /**
     * The default Domain template.
     */
    private static final String DEFAULT_TEMPLATE_DOMAIN = "semdomain_template.xml";

    /**
     * The default Domain related objects template.
     */
    private static final String DEFAULT_TEMPLATE_DOMAIN_OBJS = "domain_objects_template.xml";

    
    /**
     * reset.
     * Clears the templates held by TemplateManager.
     */
    public static void reset(){
        // Drops the values and templates kept by TemplateManager, including the site placeholder
        // set in loadTemplate.
        TemplateManager.clear();
    }
    
    /**
     * Loads the template at the given path, or the default template when the path is empty.
     * @return the template, or null if it could not be created
     */
    private static Template loadTemplate( String templatePath, String defaultTemplate ){
        // Null and empty paths both select the default template.
        if(templatePath == null || templatePath.length() < 1){
            templatePath = defaultTemplate;
        }
        // The path is resolved relative to the Template class; a missing resource gives a null
        // stream, which ends in a null template.
        InputStream is = Template.class.getResourceAsStream( templatePath );
        // The placeholder must be registered before the template is parsed so the current site
        // GUID is substituted into the XML.
        TemplateManager.put( "$$ID.SS.1$$", DataobjectManager.getInstance().getLoginInformation().getSiteGUID() );
        Template template = null;
        try{
            // Parse errors are printed and leave the template null, which the caller sees as
            // failure.
            template = TemplateManager.getTemplate(is);
        }catch(ParserConfigurationException e){
            e.printStackTrace();
        }catch(SAXException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        if(template == null){
            System.out.println( "DefaultSemObjectCreator>> loadTemplate: Error-> failed to create template from " + templatePath );
        }
        return template;
    }
    
    /**
     * createServiceObjectsFromTemplate.
     * This method creates service group objects from the
     * default template.
     */
    public static Vector createServiceObjectsFromTemplate(){
        return createServiceObjectsFromTemplate(null);
    }
    
    
    /**
     * createServiceObjectsFromTemplate.
     * This method creates service objects from the given template.
     * @param templatePath
     */
    public static Vector createServiceObjectsFromTemplate(String templatePath){
        // Returns the top-level container's direct children without filtering.
        try{
            Template template = loadTemplate(templatePath, DEFAULT_TEMPLATE_SERVICE);
            if(template == null)
                return null;
            String xmlString= template.getXML();
            SchemaContainer fwContainer = ( SchemaContainer ) AbstractSchema.readXML(xmlString);
            return fwContainer.getChildren();
        }catch(Exception e){
            System.out.println( "DefaultSemObjectCreator>> createGroupPolicyObjectsFromTemplate: Exception..." );
            e.printStackTrace();
        }
        return null;
    }
        
    /**
     * createGroupPolicyObjectsFromTemplate.
     * This method creates group policy objects from the
     * default template.
     */
    public static Vector createGroupPolicyObjectsFromTemplate(){
        return createGroupPolicyObjectsFromTemplate(null);
    }
    
    
    /**
     * createGroupPolicyObjectsFromTemplate.
     * This method creates group policy objects from the given template.
     * @param templatePath
     */
    public static Vector createGroupPolicyObjectsFromTemplate(String templatePath){
        try{
            // The "hi" object manager is registered before reading, so the XML can be read into
            // objects it handles.
            AbstractSchema.registerObjectManager("hi", new HiObjectManager());
            Template template = loadTemplate(templatePath, DEFAULT_TEMPLATE_GROUPPOLICY);
            if(template == null)
                return null;
            String xmlString= template.getXML();
            SchemaContainer semContainer = ( SchemaContainer ) AbstractSchema.readXML(xmlString);
            Vector objs = new Vector();
            Vector containers = semContainer.getChildren();
            // Flattens two levels: children of each child container; only TopLevelObject entries
            // are kept and others are skipped.
            for(int i =0; i< containers.size(); i++){
                // Every top-level child is cast to SchemaContainer; any other type throws and the
                // method returns null.
                Vector subVector = ((SchemaContainer)containers.get(i)).getChildren();
                for(int j = 0; j< subVector.size(); j++){
                    if(subVector.get(j) instanceof TopLevelObject){
                        objs.add( (TopLevelObject)(subVector.get(j)));
                    }
                }
            }
            return objs;
        }catch(Exception e){
            System.out.println( "DefaultSemObjectCreator>> createGroupPolicyObjectsFromTemplate: Exception..." );
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * createClientGroupTreeFromDefaultTemplate.
     * This method creates client group tree object from the
     * default template.
     */
    public static SemClientGroupTree createClientGroupTreeFromDefaultTemplate(){
        return createClientGroupTreeFromTemplate(null);
    }
    
    
    /**
     * createClientGroupTreeFromTemplate.
     * This method creates client group tree object from the given template.
     * @param templatePath
     */
    public static SemClientGroupTree createClientGroupTreeFromTemplate(String templatePath){
        // The parsed tree is validated before return; a validation exception also yields null.
        try{
            Template template = loadTemplate(templatePath, DEFAULT_TEMPLATE_CLIENTGROUPTREE);
            if(template == null)
                return null;
            String xmlString= template.getXML();
            SemClientGroupTree semTree = (SemClientGroupTree)SemClientGroupTree.readXML(xmlString);
            semTree.validate();
            return semTree;
        }catch(Exception e){
            System.out.println( "DefaultSemObjectCreator>> createClientGroupTreeFromTemplate: Exception..." );
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * createDomainRelatedObjectsFromTemplate.
     * These objects should be created from the
     * default template.
     */
    public static Vector createDomainRelatedObjectsFromTemplate(){
        return createDomainRelatedObjectsFromTemplate(null);
    }
    
    /**
     * createDomainRelatedObjectsFromTemplate.
     * These objects should be created from the given template.
     * @param templatePath
     */
    public static Vector createDomainRelatedObjectsFromTemplate(String templatePath){
        try{
            Template template = loadTemplate(templatePath, DEFAULT_TEMPLATE_DOMAIN_OBJS);
            if(template == null)
                return null;
            String xmlString= template.getXML();
            SchemaContainer semContainer = ( SchemaContainer ) AbstractSchema.readXML(xmlString);
            Vector objs = new Vector();
            Vector containers = semContainer.getChildren();
            for(int i =0; i< containers.size(); i++){
                // Same two-level walk as the group policy loader, but every entry is cast to
                // TopLevelObject, so one non-matching entry makes the whole call return null.
                Vector subVector = ((SchemaContainer)containers.get(i)).getChildren();
                for(int j = 0; j< subVector.size(); j++){
                    objs.add( (TopLevelObject)(subVector.get(j)));
                }
            }
            return objs;
        }catch(Exception e){
            System.out.println( "DefaultSemObjectCreator>> createGroupPolicyObjectsFromTemplate: Exception..." );
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * createDomainFromDefaultTemplate.
     * This method creates an SEM Domain object from the
     * default template.
     */
    public static SemDomain createDomainFromDefaultTemplate(){
        return createDomainFromTemplate(null);
    }
    
    /**
     * createDomainFromTemplate.
     * This method creates an SEM Domain object from the given template.
     * @param templatePath
     */
    public static SemDomain createDomainFromTemplate(String templatePath){
        try{
            Template template = loadTemplate(templatePath, DEFAULT_TEMPLATE_DOMAIN);
            if(template == null)
                return null;
            String xmlString= template.getXML();
            SemDomain semDomain= (SemDomain)SemDomain.readXML(xmlString);
            // Validated before return; any exception yields null.
            semDomain.validate();
            return semDomain;
        }catch(Exception e){
            System.out.println( "DefaultSemObjectCreator>> createDomainFromTemplate: Exception..." );
            e.printStackTrace();
        }
        return null;
    }   
}
