/*
 * Manages intrusion-prevention library policies in the console explorer. A lazily created
 * singleton plugs library-specific dialogs, titles, messages and pool objects into the shared
 * BasePolicyHandler workflow. Import is gated by the intrusion-prevention license: it reads a .daz
 * or .dat archive through PolicyHandler, rebuilds the library and its referred top-level objects
 * with ImportConfigObjHandler, adds the result to the pool, and then deletes every extracted
 * temporary file. Deleting a system library asks for confirmation first. The handler owns one
 * IDSLibsPoolPane, built in the constructor and reused on each getPolicyPoolPane call, which
 * attaches the panel and refreshes the rows and title.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.ImportConfigObjHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyPanel;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.PolicyApplyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsEditor;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class IDSLibraryHandler extends BasePolicyHandler
{
    public static final long SYSTEM = 1L;

    private static final MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.explorer.explorer");

    private static final MessageResourcesFile MSG_HANDLER = new MessageResourcesFile(
            "com.ralrora.scm.console.handler.handler");

    /**
     * Single shared instance, created lazily by getInstance and dropped by clearInstance. Both
     * methods are static synchronized, so the class lock guards this field.
     */
    private static IDSLibraryHandler handler = null;

    /**
     * One chooser shared by every import. importPolicy resets its filters, button text and title
     * on each use, so settings from an earlier use do not carry over.
     */
    private static JFileChooser chooser = new JFileChooser();

    private IDSLibraryHandler()
    {
        // The pool pane is built once per handler instance and handed back by every
        // getPolicyPoolPane call.
        policyPoolPane = new IDSLibsPoolPane();
    }

    public static synchronized IDSLibraryHandler getInstance()
    {
        if (handler == null)
        {
            handler = new IDSLibraryHandler();
        }

        return handler;
    }

    /**
     * After this, the next getInstance builds a new handler with a new pool pane. Callers that
     * still hold the old instance keep using it.
     */
    public static synchronized void clearInstance()
    {
        handler = null;
    }

    /**
     * Objects other than libraries are ignored silently. For a library that the pool reports as a
     * system library, a Yes/No confirmation decides whether to continue. If obtaining the pool
     * throws, the error dialog and login panel are shown, and control then falls through to the
     * base deletion.
     */
    public void deletePolicy(JComponent source, PolicyObjectBase policy)
    {
        if (!isCorrectPolicyType(policy))
        {
            return;
        }
        try
        {
            // if deleting a SYSTEM library, confirm it
            IdsLibraryPoolObject idsPool = IdsLibraryPoolObject
                    .getIdsLibraryPoolObject();

            if (policy instanceof IdsLibraryObject
                    && (idsPool.isSystemLibrary((IdsLibraryObject) policy)))
            {
                // if deleting system library, show the warning dialog
                int retCode = JOptionPane
                        .showConfirmDialog(
                                Manager.getFrame(),
                                new DescriptionTextArea(MSG_EXPLORER
                                        .getString("IDSLibraryHandler.deleteSystemIPSLibrary")),
                                MSG_EXPLORER
                                        .getString("IDSLibraryHandler.deleteLibrary"),
                                JOptionPane.YES_NO_OPTION);

                // choose NO, return
                if (retCode != 0)
                {
                    // YES_OPTION is 0, so both NO and a closed dialog (CLOSED_OPTION, -1) end the
                    // deletion here.
                    return;
                }
            }
        } catch (ConsoleException ex)
        {
            UIUtilities.showErrorDialog(ex.getMessage());
            Manager.getFrame().showLoginPanel();
        }
        // do delete
        super.deletePolicy(source, policy);
    }

    /**
     * Interactive entry point. It checks the license and shows a message when unlicensed,
     * restricts the shared chooser to directories and .daz or .dat files, and passes the chosen
     * file to the two-argument overload. A cancelled dialog returns without doing anything.
     */
    public void importPolicy(JComponent source)
    {
        if (!hasLicense(false))
        {
            return;
        }
        chooser.resetChoosableFileFilters();
        // With the accept-all filter turned off, the import filter added below is the only choice
        // offered.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setApproveButtonText(UIText.get(2048));
        chooser
                .setDialogTitle(MSG_HANDLER
                        .getString("PolicyHandler.title.ImportPolicy"));
        chooser.addChoosableFileFilter(getImportExportFileFilter(true));
        if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(Manager
                .getFrame()))
        {
            return;
        }
        File f = chooser.getSelectedFile();
        importPolicy(source, f);
    }

    /**
     * The license is checked again here, so a caller that passes a file directly gets the same
     * gate and message.
     */
    public void importPolicy(JComponent source, File file)
    {
        if (!hasLicense(false))
        {
            return;
        }
        String name = file.getName();
        // This is a case-sensitive suffix match. For example, lib.dat passes while lib.DAT is
        // rejected with the invalid-file message.
        if (!(name.endsWith(".daz") || name.endsWith(".dat")))
        {
            UIUtilities
                    .showErrorDialog(MSG_EXPLORER
                            .getString("IDSLibraryHandler.invalidLibraryFile"));
            return;
        }

        // Receives the temporary files that readZipFile extracts, keyed by string. The finally
        // block deletes each one, whether the import succeeds, fails or throws.
        Hashtable<String, File> importedPhysicalFiles = new Hashtable<String, File>();

        try
        {
            AbstractSchema schema = PolicyHandler.readZipFile(file,
                    importedPhysicalFiles);
            // A null schema is turned into an exception so it takes the same catch path and
            // formatted error dialog as other read failures.
            if (schema == null)
            {
                throw new Exception(MSG_EXPLORER
                        .getString("IDSLibraryHandler.invalidExportFile"));
            }

            // True means the library was added to the pool. False means the imported object was
            // not a FwIdsLibrary, and the generic failure message follows.
            if (importIPS(source, schema, importedPhysicalFiles))
            {
                return;
            }
            UIUtilities
                    .showErrorDialog(MSG_EXPLORER
                            .getString("IDSLibraryHandler.failedToImportTheLibrary"));
        } catch (Exception e)
        {
            LoggerUtilities.logException(e);

            String errMsg = e.getMessage();
            // An exception with a null message is only logged, and no dialog appears.
            if (errMsg != null)
            {
                // The single-element array fills placeholder {0} of the localized template with
                // the exception text.
                Object[] obj =
                { errMsg };
                String str = MSG_EXPLORER
                        .getString("IDSLibraryHandler.failedToImportTheIPSLibrary");
                UIUtilities.showErrorDialog(MessageFormat.format(str, obj));
            }

            return;
        } finally
        {
            // remove all temp files extracted
            Iterator<File> values = importedPhysicalFiles.values().iterator();
            while (values.hasNext())
            {
                Utility.delete(values.next());
            }
        }
    }

    public void exportPolicy(JComponent source, PolicyObjectBase policy)
    {
        IDSPolicyHandlerHelper.exportPolicy(policy, this);
    }

    /**
     * The name argument is ignored. The title only switches between the licensed and not-licensed
     * text, and the license is checked without showing a dialog.
     */
    protected String getPolicyPoolPaneTitle(String name)
    {
        String title = ((hasLicense(true)) ? MSG_EXPLORER
                .getString("IDSLibraryHandler.intrusionPreventionLibraries")
                : MSG_EXPLORER
                        .getString("IDSLibraryHandler.title.intrusionPreventionLibrariesNotLicensed"));

        return title;
    }

    protected PolicyApplyDialog createPolicyReplaceDialog(String title,
            String type, PolicyObjectBase policyObj, ObjInfoObject[] objArr)
    {
        List<ObjInfoObject> infoList = new ArrayList<ObjInfoObject>();
        String policyType = "";

        policyType = "FwIdsLibrary";

        // Only entries whose target type equals FwIdsLibrary, ignoring case, reach the dialog. For
        // example, a target type of fwidslibrary is kept and any other type is dropped.
        for (int i = 0; i < objArr.length; i++)
        {
            if (objArr[i].getTargetType().compareToIgnoreCase(policyType) == 0)
            {
                infoList.add(objArr[i]);
            }
        }

        return new PolicyApplyDialog(title, type, policyObj, false,
                infoList.toArray(new ObjInfoObject[0]));
    }

    protected PolicyApplyDialog createPolicyApplyDialog(String title,
            String type, PolicyObjectBase policyObj)
    {
        TopLevelObject policy = policyObj.getSchemaObj();
        // The view-group-only flag is true exactly when the policy's schema object is a
        // FwIdsLibrary.
        boolean viewGroupOnly = (policy instanceof FwIdsLibrary);

        return new PolicyApplyDialog(title, type, policyObj, viewGroupOnly);
    }

    protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
            throws ConsoleException
    {
        // No separate dialog object is supplied for new or edited libraries, because getNewPolicy
        // and getEditPolicy open IdsEditor themselves.
        return null;
    }

    protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
            throws ConsoleException
    {
        return null;
    }

    /**
     * Starts from the localized default name and lets PolicyHandler.adjustName adjust it against
     * the pool's existing names and the 255-character limit. It then opens IdsEditor. A null from
     * adjustName or a cancelled editor returns null, and checkApplied is set only when the editor
     * is confirmed.
     */
    protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool)
            throws ConsoleException
    {
        IdsLibraryObject libObject = new IdsLibraryObject();
        libObject.setName(MSG_EXPLORER.getString("IDSLibraryHandler.newIPSLibrary"));
        java.util.List<String> nameList = pool.getAllName();
        String newName = PolicyHandler.adjustName(libObject.getName(), nameList, getPolicyNameLength());
        if (newName == null)
        {
            return null;
        }

        libObject.setName(newName);

        IdsEditor dlg = new IdsEditor(libObject, null);
        if (dlg.isOk())
        {
            checkApplied = true;
        }
        return (dlg.isOk()) ? libObject : null;
    }

    protected PolicyObjectBase getEditPolicy(JComponent source,
            AppliablePolicyPool pool, PolicyObjectBase policy)
            throws ConsoleException
    {
        // The editor works on the copy returned by getClone. That copy is returned only when the
        // editor reports OK; otherwise the result is null.
        IdsLibraryObject newPolicy = ((IdsLibraryObject) policy)
                .getClone();
        IdsEditor dlg = new IdsEditor(newPolicy, newPolicy.getName(), true);
        return (dlg.isOk()) ? newPolicy : null;
    }

    protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass()
    {
        return Arrays.asList(IdsLibraryObject.class);
    }

    protected int getPolicyNameLength()
    {
        // Also passed to adjustName in getNewPolicy as the name length limit.
        return 255;
    }

    protected boolean isCorrectPolicyType(PolicyObjectBase policyObj)
    {
        return (policyObj instanceof IdsLibraryObject);
    }

    protected String getApplyPolicyTitle()
    {
        return (MSG_EXPLORER.getString("IDSLibraryHandler.applyIPSLibrary"));
    }

    protected String getReplacePolicyTitle()
    {
        return (MSG_EXPLORER.getString("IDSLibraryHandler.replaceIPSLibrary"));
    }

    protected String getReplacePolicyMessage()
    {
        return (MSG_EXPLORER
                .getString("IDSLibraryHandler.thisIsTheOnlyIPSPolicyIn"));
    }

    protected String getWithdrawPolicyTitle()
    {
        return (MSG_EXPLORER.getString("IDSLibraryHandler.withdrawIPSLibrary"));
    }

    protected String getDeletePolicyMessage()
    {
        return (MSG_EXPLORER
                .getString("IDSLibraryHandler.deleteIPSLibrary_"));
    }

    protected String getDeletePolicyTitle()
    {
        return (MSG_EXPLORER.getString("IDSLibraryHandler.deleteIPSLibrary"));
    }

    protected String getImportFailMessage()
    {
        return "";
    }

    /**
     * Only FwIdsLibrary config objects are wrapped; any other type yields null.
     */
    protected PolicyObjectBase createPolicyObject(ConfigObject obj)
    {
        if (obj instanceof FwIdsLibrary)
        {
            return new IdsLibraryObject((FwIdsLibrary) obj);
        }

        return null;
    }

    // generate the desired object in the policy pool
    protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
            throws ConsoleException
    {
        String id = infoObj.getId();
        String type = infoObj.getTargetType();

        // The cast assumes that the GUID lookup for this target type returns a FwIdsLibrary. Any
        // other type raises ClassCastException.
        FwIdsLibrary idsLib = (FwIdsLibrary) DataobjectManager.getInstance()
                .getObjectByGUID(type, id);
        return new IdsLibraryObject(idsLib);
    }

    protected AppliablePolicyPool getPolicyPoolObject()
            throws ConsoleException
    {
        return IdsLibraryPoolObject.getIdsLibraryPoolObject();
    }

    protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
            throws ConsoleException
    {
        // Builds a pool scoped to the given domain, instead of the pool returned by
        // getIdsLibraryPoolObject.
        return new IdsLibraryPoolObject(domain);
    }

    // imports the library contained in the schema and adds it to the pool
    private boolean importIPS(JComponent source, AbstractSchema schema,
            Hashtable<String, File> physicalFiles) throws Exception
    {
        Vector<AbstractSchema> c = new Vector<AbstractSchema>();
        ConfigObject policy;

        // A bare library schema is imported as it is. Otherwise the schema is treated as a
        // container: its first child becomes the policy and the whole child list is used for
        // reference lookup.
        if (schema instanceof FwIdsLibrary)
        {
            policy = (ConfigObject) schema;
            c.add(policy);
        } else
        {
            c = schema.getChildren();
            // An empty child list makes get(0) throw, and importPolicy catches and reports that
            // exception.
            policy = (ConfigObject) c.get(0);
        }

        // LinkedHashMap keeps the referenced objects in the order they are added.
        Map<String, TopLevelObject> objRefs = new LinkedHashMap<String, TopLevelObject>();

        // objRefs is first filled from the policy itself, then passed with c to
        // retrieveReferredTopLevelObj. The finished map becomes the washer's reference pool.
        PolicyHandler.extractTopLevelObject(objRefs, policy, false);
        PolicyHandler.retrieveReferredTopLevelObj(c, objRefs);

        ImportConfigObjHandler washer = new ImportConfigObjHandler();
        washer.setObjReferencePool(objRefs);
        washer.setPhysicalFiles(physicalFiles);

        TopLevelObject newObj = (TopLevelObject) washer.importObject(policy,
                new HashMap<String, TopLevelObject>());
        if (newObj instanceof FwIdsLibrary)
        {
            ((FwIdsLibrary) newObj).setOptObjAttributes(null);
            // The optional object attributes are cleared before the library is wrapped and added
            // through the base addPolicy.
            addPolicy(source, new IdsLibraryObject((FwIdsLibrary) newObj));
            return true;
        }

        return false;
    }

    /**
     * The cast holds because the constructor always creates an IDSLibsPoolPane. The panel is
     * attached first so tab changes can notify it, then the rows are refreshed and the title is
     * set from the tree item's name.
     */
    public PolicyPoolPane getPolicyPoolPane(TreeItem treeItem, PolicyPanel policyPanel)
    {
        ((IDSLibsPoolPane)policyPoolPane).setPolicyPanel(policyPanel);
        policyPoolPane.updateObject();
        updatePolicyPoolPaneTitle(treeItem.getName());
        return policyPoolPane;
    }

    /**
     * With justCheckLicense true, the license is only queried. With false, an error dialog is also
     * shown when the feature is unlicensed. Either way, the license flag is returned.
     */
    public boolean hasLicense(boolean justCheckLicense)
    {
        boolean isLicensed = LicenseObject.getInstance()
                .isIntrusionPreventionEnabled();

        if (!justCheckLicense)
        {
            if (!isLicensed)
            {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                MSG_EXPLORER
                                        .getString("IDSLibraryHandler.theIntrusionPreventionLibraryFeatureIsNotLicensed"),
                                MSG_EXPLORER
                                        .getString("IDSLibraryHandler.notLicensed"),
                                JOptionPane.ERROR_MESSAGE);
            }

        }

        return isLicensed;
    }

    /**
     * Directories are always accepted so the user can navigate. Import accepts the daz and dat
     * extensions, while export accepts dat only. A null extension is rejected.
     */
    public FileFilter getImportExportFileFilter(
            final boolean isImport)
    {
        return new FileFilter()
        {
            public boolean accept(File f)
            {
                if (f.isDirectory())
                {
                    return true;
                }
                String extension = Utility.getFileExtension(f);

                if (isImport)
                {
                    return (extension != null && (extension.equals("daz") || extension.equals("dat")));
                } else
                {
                    return (extension != null && extension.equals("dat"));
                }
            }

            // The description text follows the same import-or-export choice as accept.
            public String getDescription()
            {
                String des = "";

                if (isImport)
                {
                    des = MSG_EXPLORER
                            .getString("IDSLibraryHandler.IPSSigDatDaz");
                } else
                {
                    des = MSG_EXPLORER
                            .getString("IDSLibraryHandler.IPSSigFileDat");
                }

                return des;
            }
        };
    }
}
