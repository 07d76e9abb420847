package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpCreateProcess;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileRead;
import com.ralrora.scm.common.configobject.schema.OpFileWrite;
import com.ralrora.scm.common.configobject.schema.OpLoadModule;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryRead;
import com.ralrora.scm.common.configobject.schema.OpRegistryWrite;
import com.ralrora.scm.common.configobject.schema.OpTerminateProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TreeItem;

import java.text.MessageFormat;

/**
 * This is a wrapper around the object that encapsulates OS protection rules,
 * used as a tree user object.
 * <p>
 * @see com.ralrora.scm.common.configobject.schema.OpAppRule
 * @see com.ralrora.scm.common.configobject.schema.OpRegistryAccess
 * @see com.ralrora.scm.common.configobject.schema.OpFileAccess
 * @see com.ralrora.scm.common.configobject.schema.OpProcessAccess
 * @see com.ralrora.scm.common.configobject.schema.OpModuleAccess
 */
public class OSProtectionTreeUserObject implements TreeItem
{
   /**
    * The UI key corresponding to the type of rule that it stores.
    */
   private int uiKey;
   /**
    * Actual type depends on uiKey: 94 is OpAppRule, 95 OpRegistryAccess, 96 OpFileAccess, 97 and
    * 98 OpProcessAccess, anything else OpModuleAccess; a mismatch fails with ClassCastException in
    * getName.
    */
   private ConfigObject userObject;

   private static String verbRead = MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.VerbRead");
   private static String presPartReading = MessageResources.getInstance()
         .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "OSProtectionTreeUserObject.PresPartReading");

   private static String verbWrite = MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.VerbWrite");
   private static String presPartWriting = MessageResources.getInstance()
         .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "OSProtectionTreeUserObject.PresPartWriting");

   private static String verbAccess = MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
         "OSProtectionTreeUserObject.VerbAccess");
   private static String presPartAccessing = MessageResources.getInstance()
         .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "OSProtectionTreeUserObject.PresPartAccessing");

   /**
    * A constructor that takes in the UI key & the user object.
    * <p>
    * @param uiKey UI key for the userobject that it stores.
    * @param userObject The user object that it stores.
    */
   public OSProtectionTreeUserObject(int uiKey, ConfigObject userObject)
   {
      this.uiKey = uiKey;
      this.userObject = userObject;
   }

   /**
    * {@inheritDoc}
    */
   public String getName()
   {
      // Any key outside 94 to 98 falls through to the module access branch.
      switch (uiKey)
      {
         case 94:
                  return ((OpAppRule)userObject).getName();
         case 95:
                  return getRegAccessName((OpRegistryAccess)userObject);
         case 96:
                  return getFileAccessName((OpFileAccess)userObject);
         case 97:
                  return getLaunchProcessName((OpProcessAccess)userObject);
         case 98:
                  return getTerminateProcessName((OpProcessAccess)userObject);
         // The default branch is also reached for unknown keys, so it assumes the wrapped object
         // is an OpModuleAccess.
         default:
                  return getModuleAccessName((OpModuleAccess)userObject);
      }
   }

   /**
    * {@inheritDoc}
    */
   public String getId()
   {
      return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "OSProtectionTreeUserObject.OSProtection");
   }

   /**
    * {@inheritDoc}
    */
   public int getItemType()
   {
      return uiKey;
   }

   /**
    * Simple accessor of the UI key as discussed in {@link #uiKey}
    * <p>
    * @see #uiKey
    * @return The UI key.
    */
   public int getUIKey()
   {
      return uiKey;
   }

   /**
    * Accessor for the wrapped user object.
    * <p>
    * @see #userObject
    * @return The user object that this wrapper holds to.
    */
   public ConfigObject getUserObject()
   {
      return userObject;
   }

   public boolean isOpAppRule()
   {
      return uiKey == 94;
   }

   /**
    * This is an override to display the tree object name as obtained
    * from here. This is equals to {@link #getName()}
    * <p>
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      return getName();
   }

   /**
    * Builds a label such as name:read-action;write-action in the buffer, but the value returned is
    * the plain rule name from the config object.
    */
   private String getRegAccessName(OpRegistryAccess opRegAccess)
   {
      // Prepare the name of the registry access rule
      StringBuffer name = new StringBuffer(opRegAccess.getName());
      boolean hasReadAction = false;

      OpRegistryRead read = opRegAccess.getOptOpRegistryRead();
      if (read != null)
      {
         name.append(":"
               + getActionString(read.getOpAction(), verbRead, presPartReading));
      }
      OpRegistryWrite write = opRegAccess.getOptOpRegistryWrite();
      if (write != null)
      {
         // hasReadAction is never set, so a semicolon is always put before the write part, even
         // when no read part precedes it.
         name.append((hasReadAction ? "" : ";")
               + getActionString(write.getOpAction(), verbWrite,
                     presPartWriting));
      }

      return opRegAccess.getName();
   }

   /**
    * Same shape as the registry label: the annotated buffer is built but only the rule name is
    * returned.
    */
   private String getFileAccessName(OpFileAccess opFileAccess)
   {
      // Prepare the name of the File access rule
      StringBuffer name = new StringBuffer(opFileAccess.getName());
      boolean hasReadAction = false;

      OpFileRead read = opFileAccess.getOptOpFileRead();
      if (read != null)
         name.append(":"
               + getActionString(read.getOpAction(), verbRead, presPartReading));

      OpFileWrite write = opFileAccess.getOptOpFileWrite();
      if (write != null)
         name.append((hasReadAction ? "" : ";")
               + getActionString(write.getOpAction(), verbWrite,
                     presPartWriting));

      return opFileAccess.getName();
   }

   /**
    * The create-process action is appended to the buffer while the rule name alone is returned.
    */
   private String getLaunchProcessName(OpProcessAccess opProcessAccess)
   {
      // Prepare the name of the launch process rule
      StringBuffer name = new StringBuffer(opProcessAccess.getName());

      OpCreateProcess create = opProcessAccess.getOptOpCreateProcess();
      if (create != null)
      {
         name.append(":"
               + getActionString(create.getOpAction(), verbAccess,
                     presPartAccessing));
      }
      return opProcessAccess.getName();
   }

   /**
    * Follows the launch variant but reads the terminate-process action.
    */
   private String getTerminateProcessName(OpProcessAccess opProcessAccess)
   {
      // Prepare the name of the terminate process rule
      StringBuffer name = new StringBuffer(opProcessAccess.getName());

      OpTerminateProcess tm = opProcessAccess.getOptOpTerminateProcess();
      if (tm != null)
      {
         name.append(":"
               + getActionString(tm.getOpAction(), verbAccess,
                     presPartAccessing));
      }
      return opProcessAccess.getName();
   }

   /**
    * The load-module action is appended to the buffer while the rule name alone is returned.
    */
   private String getModuleAccessName(OpModuleAccess opModuleAccess)
   {
      // Prepare the name of the module access rule
      StringBuffer name = new StringBuffer(opModuleAccess.getName());

      OpLoadModule load = opModuleAccess.getOptOpLoadModule();
      if (load != null)
         name.append(":"
               + getActionString(load.getOpAction(), verbAccess,
                     presPartAccessing));
      return opModuleAccess.getName();
   }

   /**
    * Maps an action code to a localized phrase: ignore and terminate take the present participle,
    * allow and deny take the verb. Any code other than DONOTHING, ALLOW or BLOCK gets the
    * terminate wording. A null action or null code throws NullPointerException.
    */
   private String getActionString(OpAction action, String verb, String presPart)
   {
      Integer type = action.getAction();
      // Compared by int value rather than by reference, since the codes are Integer objects.
      if (type.intValue() == OpAction.DONOTHING.intValue())
         return MessageFormat.format(MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "OSProtectionTreeUserObject.IgnoreFollowedByPresParticiple"),
               presPart);
      else if (type.intValue() == OpAction.ALLOW.intValue())
         return MessageFormat.format(MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "OSProtectionTreeUserObject.AllowToFollowedByVerb"), verb);
      else if (type.intValue() == OpAction.BLOCK.intValue())
         return MessageFormat.format(MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "OSProtectionTreeUserObject.DenyToFollwedByVerb"), verb);

      else
         return MessageFormat.format(
               MessageResources
                     .getInstance()
                     .getString(
                           "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                           "OSProtectionTreeUserObject.TerminateWhenFollowedByPresParticiple"),
               presPart);
   }
}
