package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Static helper that writes an IPS policy and the top level objects it references into one zip
 * archive with a .dat name.
 */
public class IDSPolicyHandlerHelper
{
    private static final MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");

    private static final MessageResourcesFile MSG_HANDLER = new MessageResourcesFile("com.ralrora.scm.console.handler.handler");
    /** 
     * Export the policy to a zipped .dat file
     * 
     * @param policy 
     *      <CODE>PolicyObjectBase</CODE> a policy to be exported to a policy file
     * @param handler
     *      <CODE>BasePolicyHandler</CODE> the policy handler of this policy
     */
	public static void exportPolicy(PolicyObjectBase policy, BasePolicyHandler handler)
    {
		ConfigObject schemaObj = (ConfigObject)policy.getSchemaObj();
        Hashtable<String, BufferedInputStream> physicalFileList = null;
	    
		// A fresh chooser on each call, so no earlier selection or filter carries over between
		// exports.
		JFileChooser chooser = new JFileChooser();

        chooser.resetChoosableFileFilters();

        chooser.addChoosableFileFilter(handler.getImportExportFileFilter(false));

        // Only the handler's export filter is offered, which accepts directories and .dat files.
        chooser.setAcceptAllFileFilterUsed(false);

        // set the prompt on the button
        chooser.setApproveButtonText(UIText.get(1030));

        // set the dialog title
        chooser.setDialogTitle(MSG_HANDLER.getString("PolicyHandler.title.ExportPolicy"));
        
        // default file name is the policy name with the .dat postfix
        chooser.setSelectedFile(new File(policy.getName()+".dat"));

        int returnVal = chooser.showSaveDialog(Manager.getFrame());
	    
        // Cancel, close or a dialog error all leave without writing anything.
        if (JFileChooser.APPROVE_OPTION != returnVal)
        {
          return;
        }

        String errMsg = null;

        try
        {
            File exportFile = chooser.getSelectedFile();
            
            boolean exportFileHasPostfix = false;
            // check if the file has pre-given postfix.
            String exportFileName = exportFile.getName().toLowerCase();
            // The check is on the lowercased name, so "POLICY.DAT" counts as having the postfix
            // and gets no second one.
            exportFileHasPostfix = exportFileName.endsWith(".dat");
            if (!exportFileHasPostfix)
                exportFileName += ".dat";
                     
            // check if the export file name length is larger than 255.
              if(exportFileName.length()>255)
              {
              	JOptionPane.showMessageDialog(Manager.getFrame(), 
            			MessageFormat.format(MSG_EXPLORER.getString("IDSLibraryHandler.ExportFileNameTooLong"), 
								 			 new Object[]{new Integer(exportFileName.length())}), 
								 			 MSG_EXPLORER.getString("IDSLibraryHandler.exportPolicy"), 
								 			 JOptionPane.ERROR_MESSAGE);
              	return;
              }
              // check if the sum of the export file path name length is more than 255.
              int length = exportFile.getCanonicalPath().length();
              // The canonical path still lacks the postfix that will be appended, so its four
              // characters are counted here to match the path actually written.
              if (!exportFileHasPostfix)
              {
                  length += ".dat".length();
              }
              
              if (length > 255)
              {
              	JOptionPane.showMessageDialog(Manager.getFrame(), 
              			  MessageFormat.format(MSG_EXPLORER.getString("IDSLibraryHandler.ExportFilePathTooLong"), 
						  			       new Object[]{new Integer(length)}), 
						  			       MSG_EXPLORER.getString("IDSLibraryHandler.exportPolicy"), 
						  			       JOptionPane.ERROR_MESSAGE);
              	return;
              }              	
                
            //send a confirmation dialog if the selected the file already exists
            // targetFile is the file the zip is written to. This tests the original case of the
            // name, unlike the lowercased check above, and needs ".dat" somewhere after the first
            // character. "policy.DAT" therefore gets ".dat" appended, and so does ".dat", whose
            // match is at index 0.
            File targetFile = (exportFile.getName().indexOf(".dat") > 0) ? exportFile : new File(exportFile + ".dat");
            if (targetFile.exists()) 
            {
            	// The overwrite prompt is shown only outside AjaxSwing; under AjaxSwing an
            	// existing file is overwritten without asking.
            	if (!AjaxSwingCommonUtil.isAjaxSwingRunning())
            	{            		        	
                   Object[] obj = { targetFile.getPath() };
                   String str = MSG_EXPLORER.getString("IDSLibraryHandler.alreadyExists");
                   String fm = MessageFormat.format(str, obj);

                   int option = JOptionPane.showConfirmDialog(
                       Manager.getFrame(), fm,
                       MSG_EXPLORER.getString("IDSLibraryHandler.exportPolicy"), 
                       JOptionPane.OK_CANCEL_OPTION);

                   // Only an explicit Cancel stops the export; closing the dialog returns
                   // CLOSED_OPTION and the file is overwritten.
                   if (option == JOptionPane.CANCEL_OPTION)
                   {
                      return;
                   }
            	}
            }
            AbstractSchema abs = (AbstractSchema)schemaObj;
            // The policy is the first child of the container, ahead of the referenced objects
            // added below, so it comes first in sdi.xml.
            SchemaContainer sc = new SchemaContainer();
            sc.addChild(abs);
            
            // add extra information into the policy before export
            PolicyHandler.addExtraInformationInPolicy(sc);
            
            // top level objects referenced by the policy, including physical files
            Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<String, TopLevelObject>();
            
            // LinkedHashMap keeps the referenced objects in the order they were extracted, so the
            // container's child order is stable from run to run.
            PolicyHandler.extractTopLevelObject(objReferencePool, schemaObj, true);
            
            for(Iterator<Map.Entry<String, TopLevelObject>> it = objReferencePool.entrySet().iterator(); it.hasNext();) 
            {
                Map.Entry<String, TopLevelObject> oneEntry = it.next();
                sc.addChild(oneEntry.getValue());
                
                TopLevelObject obj = oneEntry.getValue();
                
                if(obj instanceof PhysicalFile) {
                    PhysicalFile file = (PhysicalFile)obj;
                    
                    String id = file.getObjReference().getTargetId();
                    
                    // The content of each physical file is fetched here and held open until it is
                    // copied into the zip below.
                    InputStream is = GUIManager.getFile(id);
                    
                    if(physicalFileList == null) {
                        physicalFileList = new Hashtable<String, BufferedInputStream>();
                    }
                    // Each physical file goes under its own file name, the key the import looks
                    // the zip entry up by (as PolicyHandler's export does).
                    physicalFileList.put(file.getFileName(), new BufferedInputStream(is));
                } 
            }

            // Create a zip file stream
            ZipOutputStream zip = new ZipOutputStream(
                    new BufferedOutputStream(new FileOutputStream(targetFile)));
            
            byte[] buff = new byte[1024];
            
            // write down sdi.xml
            ZipEntry entry = new ZipEntry("sdi.xml");
            
            zip.putNextEntry(entry);
            // sdi.xml must be written and its entry closed before the next putNextEntry, because a
            // zip stream holds only one open entry at a time.
            sc.writeXML(zip);
            zip.closeEntry();
            
            if(physicalFileList != null && physicalFileList.size() != 0) {
                Enumeration<String> en = physicalFileList.keys();
                while(en.hasMoreElements()) {
                    String fileName = en.nextElement();
                    InputStream fileIS = physicalFileList.get(fileName);
                    
                    entry = new ZipEntry(fileName);
                    zip.putNextEntry(entry);
                    int len;
                    // Copies in 1024 byte chunks. read returns -1 at end of stream, and the > 0
                    // test also ends the copy on that value.
                    while((len = fileIS.read(buff, 0, buff.length)) > 0) {
                        zip.write(buff, 0, len);
                    }
                    IOUtilities.closeInputStream(fileIS);
                    zip.closeEntry();
                }
            }
            
            // Closing writes the zip central directory; without it the archive cannot be read. On
            // an exception this line is skipped and the file stays open and partly written.
            zip.close();
        }
        catch (RuntimeException e)
        {
           errMsg = e.getMessage();
        }
        catch (Exception e)
        {
           errMsg = e.getMessage();
        }

        // Any failure is reported in one dialog as the fixed message followed by the exception
        // text, which can be "null" when the exception has no message.
        if (errMsg != null)
        {
           JOptionPane.showMessageDialog(Manager.getFrame(), MSG_EXPLORER.getString("IDSLibraryHandler.failedToExportThePolicy") + errMsg);
        }
	    
    }
}
