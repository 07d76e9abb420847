/*
 * Wraps a BASHSystemChanges schema object that holds the action taken when a DNS change or a
 * host-file change is detected, with a lock flag for each. The action setters take this class's
 * own action codes and translate them to the schema's constants, ignoring null and unknown codes.
 * The action getters return the schema values as stored, and the lock getters fall back to schema
 * defaults when no option is set. The default object uses the schema IGNORE action for both
 * changes and the schema default locks.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHSystemChanges;

public class BASHSystemChangesObject extends AbstractUIObject {
    /**
     * Never null: both constructors replace a null argument with defaults, and setSystemChanges
     * keeps the old value when given null.
     */
    private BASHSystemChanges systemChanges;

    // Constants
    public static final int IGNORE = 0; // Nothing
    /**
     * Console-side action codes 0 to 3. The two action setters take these codes and map them to
     * the schema constants of the same names.
     */
    public static final int PROMPT = 1;
    public static final int BLOCK = 2;
    public static final int LOG = 3; // Log it

    public BASHSystemChangesObject() {
        //Constructor to create a new default BASHSystemChanges object
        systemChanges = getDefaultSystemChanges();
    }

    public BASHSystemChangesObject(BASHSystemChanges newObjBASHSystemChanges) {
        super();
        //Constructor to create and initialize the BASHSystemChanges object with the newObjBASHSystemChanges
        if (newObjBASHSystemChanges != null) {
            // A given object is used as is; a null argument gets the defaults instead.
            systemChanges = newObjBASHSystemChanges;
        } else {
            systemChanges = getDefaultSystemChanges();
        }
    }

    private BASHSystemChanges getDefaultSystemChanges() {
        BASHSystemChanges defSystemChanges = new BASHSystemChanges();

        defSystemChanges.setDNSChangeDetectAction(BASHSystemChanges.IGNORE);
        defSystemChanges.setOptLockDNSChangeDetectAction(defSystemChanges.getDefLockDNSChangeDetectAction());
        defSystemChanges.setHostFileChangeDetectAction(BASHSystemChanges.IGNORE);
        defSystemChanges.setOptLockHostFileChangeDetectAction(defSystemChanges.getDefLockHostFileChangeDetectAction());

        return defSystemChanges;
    }

    public BASHSystemChanges getSystemChanges() {
        return this.systemChanges;
    }

    public void setSystemChanges(BASHSystemChanges newObjBASHSystemChanges) {
        // assign the local systemChanges variable to the new value if necessary
        if (newObjBASHSystemChanges != null) {
            this.systemChanges = newObjBASHSystemChanges;
        }
    }

    public Integer getDNSChangeDetectAction() {
        // Returns the schema value directly, without mapping it back to the codes above.
        return systemChanges.getDNSChangeDetectAction();
    }

    public Integer getHostFileChangeDetectAction() {
        return systemChanges.getHostFileChangeDetectAction();
    }

    public Boolean getLockDNSChangeDetectAction() {
        // An unset lock option falls back to the schema default.
        return (systemChanges.getOptLockDNSChangeDetectAction() != null) ? systemChanges.getOptLockDNSChangeDetectAction() : systemChanges.getDefLockDNSChangeDetectAction();
    }

    public Boolean getLockHostFileChangeDetectAction() {
        return (systemChanges.getOptLockHostFileChangeDetectAction() != null) ? systemChanges.getOptLockHostFileChangeDetectAction() : systemChanges.getDefLockHostFileChangeDetectAction();
    }

    /**
     * A null value or any code outside 0 to 3 leaves the stored action unchanged; for example, 7
     * is ignored.
     */
    public void setDNSChangeDetectAction(Integer value) {
        if (value != null) {
            switch (value.intValue()) {
                case IGNORE:
                    systemChanges.setDNSChangeDetectAction(BASHSystemChanges.IGNORE);
                    break;
                case PROMPT:
                    systemChanges.setDNSChangeDetectAction(BASHSystemChanges.PROMPT);
                    break;
                case BLOCK:
                    systemChanges.setDNSChangeDetectAction(BASHSystemChanges.BLOCK);
                    break;
                case LOG:
                    systemChanges.setDNSChangeDetectAction(BASHSystemChanges.LOG);
                    break;
                default:
            }
        }
    }

    /**
     * Follows the same mapping and the same ignore rules as the DNS setter.
     */
    public void setHostFileChangeDetectAction(Integer value) {
        if (value != null) {
            switch (value.intValue()) {
                case IGNORE:
                    systemChanges.setHostFileChangeDetectAction(BASHSystemChanges.IGNORE);
                    break;
                case PROMPT:
                    systemChanges.setHostFileChangeDetectAction(BASHSystemChanges.PROMPT);
                    break;
                case BLOCK:
                    systemChanges.setHostFileChangeDetectAction(BASHSystemChanges.BLOCK);
                    break;
                case LOG:
                    systemChanges.setHostFileChangeDetectAction(BASHSystemChanges.LOG);
                    break;
                default:
            }
        }
    }

    public void setLockDNSChangeDetectAction(Boolean value) {
        // A null lock is skipped, so the existing option stays and getLockDNSChangeDetectAction
        // keeps returning it.
        if (value != null) {
            systemChanges.setOptLockDNSChangeDetectAction(value);
        }
    }

    public void setLockHostFileChangeDetectAction(Boolean value) {
        if (value != null) {
            systemChanges.setOptLockHostFileChangeDetectAction(value);
        }
    }

    public BASHSystemChanges getSchemaObject() {
        // Returns the same object as getSystemChanges; BASHPolicyObject uses it to store this
        // section in its policy.
        return this.systemChanges;
    }
}
