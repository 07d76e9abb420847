/*
 * Exports one policy to a user-chosen zip file with the .dat extension. After a save dialog, the
 * name and canonical path are checked against a 255-character limit, and an existing target is
 * confirmed before it is overwritten unless AjaxSwing is running. The archive holds an sdi.xml
 * entry with the policy schema and every top-level object it references, then one entry per
 * referenced physical file whose content is fetched from GUIManager. An exception thrown during
 * the export is reported in one dialog rather than passed to the caller.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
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

public class IDSPolicyHandlerHelper 
{
	/**
	 * Bundle for the export dialog texts; MSG_HANDLER below supplies only the chooser title.
	 */
	private static final MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
	private static final MessageResourcesFile MSG_HANDLER = new MessageResourcesFile("com.ralrora.scm.console.handler.handler");
	
	 /**
	  * The policy's schema object must be an AbstractSchema; the handler only supplies the export
	  * file filter.
	  */
	 public static void exportPolicy(PolicyObjectBase policy, BasePolicyHandler handler)
	 {
	        ConfigObject schemaObj = policy.getSchemaObj();
	        Hashtable<String, BufferedInputStream> physicalFileList = null;

	        JFileChooser chooser = new JFileChooser();
	        chooser.resetChoosableFileFilters();
	        chooser.addChoosableFileFilter(handler.getImportExportFileFilter(false/*not for import*/));
	        chooser.setAcceptAllFileFilterUsed(false);
	        chooser.setApproveButtonText(UIText.get(1030));
	        chooser.setDialogTitle(MSG_HANDLER.getString("PolicyHandler.title.ExportPolicy"));
	        // Suggests the policy name plus .dat as the default file name.
	        chooser.setSelectedFile(new File(policy.getName() + ".dat"));
	        if( (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(Manager.getFrame())))
	        {
	            String errMsg = null;
	            try
	            {             
		            File exportFile = chooser.getSelectedFile();
		            boolean exportFileHasPostfix = false;
		            String exportFileName = exportFile.getName().toLowerCase();
		            
		            // The test uses the lower-cased name, so a .DAT suffix counts as present here.
		            exportFileHasPostfix = exportFileName.endsWith(".dat");
		            if (false == exportFileHasPostfix) 
		            {
		                // The appended suffix counts toward the 255-character limit checked next,
		                // so a 252-character name without extension becomes 256 and is rejected.
		                exportFileName = exportFileName + ".dat";
		            }            
		            
		            // filename length check
		            if (exportFileName.length() > 255)
		            {
		                JOptionPane.showMessageDialog(Manager.getFrame(), 
		                                             MessageFormat.format(MSG_EXPLORER.getString("IDSLibraryHandler.ExportFileNameTooLong"), new Object[]{Integer.valueOf(exportFileName.length())}),
		                                             MSG_EXPLORER.getString("IDSLibraryHandler.exportPolicy"), 
		                                             JOptionPane.ERROR_MESSAGE);
		                return;
		            }
		            
		            // path length check
		            int length = exportFile.getCanonicalPath().length();
		            if (false == exportFileHasPostfix)
		            {
		                length += ".dat".length();
		            }
		            if (length > 255)
		            {
		                JOptionPane.showMessageDialog(Manager.getFrame(), 
		                                             MessageFormat.format(MSG_EXPLORER.getString("IDSLibraryHandler.ExportFilePathTooLong"), new Object[]{Integer.valueOf(length)}),
		                                             MSG_EXPLORER.getString("IDSLibraryHandler.exportPolicy"), 
		                                             JOptionPane.ERROR_MESSAGE);
		                return;
		            }
		            
		            // if file exists, warn for overwriting
		            // -- if exist already && not in AjaxSwing mode
		            // targetFile is the file the zip is written to. This test uses the original
		            // case of the name. An upper-case ".DAT" therefore gets ".dat" appended.
		            File targetFile = (exportFile.getName().indexOf(".dat")>0) ? exportFile : new File(exportFile + ".dat");
		            // The overwrite prompt is skipped in AjaxSwing mode, and the file is then
		            // overwritten without asking.
		            if (targetFile.exists() && (!AjaxSwingManager.isAjaxSwingRunning())) 
					{
		                Object[] obj = {targetFile.getPath()};
		                String str = MSG_EXPLORER.getString("IDSLibraryHandler.alreadyExists");
		                String fm = MessageFormat.format(str, obj);
		                int option = JOptionPane.showConfirmDialog(
		                        Manager.getFrame(),
		                        fm,
		                        MSG_EXPLORER.getString("IDSLibraryHandler.exportPolicy"),
		                        JOptionPane.OK_CANCEL_OPTION);
		                
		                // Only an explicit Cancel aborts; closing the dialog returns CLOSED_OPTION
		                // and the export goes on.
		                if (JOptionPane.CANCEL_OPTION == option) 
		                {
		                    return;
		                }
					}
		            
	                // export data
		          
		            AbstractSchema abs=null;
		                // The cast throws ClassCastException for a non-AbstractSchema object,
		                // which the catch below turns into the error dialog.
		                abs=(AbstractSchema)schemaObj; 
		            
		            SchemaContainer sc = new SchemaContainer();
		            // The policy schema is added first, so it leads the container's children ahead
		            // of the referenced objects.
		            sc.addChild(abs);

		            // get the corresponding objects and add to the container
		            Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<String, TopLevelObject>();
		            // The LinkedHashMap keeps the order in which objects were extracted, and that
		            // order is the order they are added to the container.
		            PolicyHandler.extractTopLevelObject(objReferencePool, schemaObj, true);
		            Iterator<Map.Entry<String, TopLevelObject>> it = objReferencePool.entrySet().iterator();
		            while(it.hasNext())
		            {
		                Map.Entry<String, TopLevelObject> oneEntry = it.next();
		                
		                sc.addChild(oneEntry.getValue());
		                
		                TopLevelObject obj = oneEntry.getValue();
		                // Besides their XML description, physical files need their binary content
		                // stored as separate zip entries.
		                if(obj instanceof PhysicalFile)
		                {
		                    PhysicalFile file = (PhysicalFile)obj;
		                    String id = file.getObjReference().getTargetId();
		                    
		                    // The content stream is looked up by the target id of the file's
		                    // object reference.
		                    InputStream is = GUIManager.getFile(id);
		                    
		                    if(physicalFileList == null)
		                    {
		                        physicalFileList = new Hashtable<String, BufferedInputStream>();
		                    }
		                    
		                    // Each physical file uses its own file name as entry name, the key the
		                    // import looks the zip entry up by (as PolicyHandler's export does).
		                    String fileName = file.getFileName();
		                    // Keyed by file name, so two physical files with the same name leave
		                    // only the later stream in the map.
		                    physicalFileList.put(fileName, new BufferedInputStream(is));
		                    
		                }
		                 
		            }
	          
		            // Opening the stream creates or truncates targetFile; a failure here ends in
		            // the error dialog.
		            ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(
		                                                                new FileOutputStream(targetFile)));
		            
		            
		            byte[] buff = new byte[1024];
		            ZipEntry entry;
		            
		            // write the sdi file
		            entry = new ZipEntry("sdi.xml");
		            // sdi.xml is always the first entry, written before any physical file.
		            zip.putNextEntry(entry);
		                
		          
		            
		            // The container writes its XML straight into the open sdi.xml entry.
		            sc.writeXML(zip);
		            zip.closeEntry();
		            
		            // write the physical files
		            if((physicalFileList != null) && (physicalFileList.size() != 0))
		            {
		                Enumeration<String> en = physicalFileList.keys();
		                // Hashtable enumeration order is unspecified, so the order of the
		                // physical-file entries may vary between exports.
		                while(en.hasMoreElements())
		                {
		                    String fileName = en.nextElement();
		                    InputStream fileIS = physicalFileList.get(fileName);

		                    entry = new ZipEntry(fileName);
		                    zip.putNextEntry(entry);
		                    int len = 0;
			                // Copies in 1024-byte chunks until read returns -1, closing each
			                // source stream before its entry is closed.
			                while((len = fileIS.read(buff, 0, buff.length)) > 0)
			                {
			                    zip.write(buff, 0, len);
			                }
			                IOUtilities.closeInputStream(fileIS);                    
			                zip.closeEntry();
		                }
		            }

		            // Closing the zip writes the central directory; without it the archive cannot
		            // be read.
		            zip.close();
		            
		            
	            } 
	            
	            catch (Exception e) {
	            	// Only the message is kept, and it is reported once after the try block.
	            	errMsg=e.getMessage();
	            }
	            
	            // The message is appended to the localized failure prefix and shown in a plain
	            // information dialog.
	            if(errMsg!=null) {
	   	    		JOptionPane.showMessageDialog(Manager.getFrame(),
	   	    				MSG_EXPLORER.getString("IDSLibraryHandler.failedToExportThePolicy") + errMsg);
	   	    	} 
	       
	        }
	    }
	
	
}
