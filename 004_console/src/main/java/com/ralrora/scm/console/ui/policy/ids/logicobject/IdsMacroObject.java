/*
 * Wraps an IdsMacro schema object as a table row with enable, name, description and content
 * columns, of which only the enable flag can be edited. The no-argument constructor creates an
 * enabled macro with a new GUID. The other constructor wraps the given macro as is. Two
 * independent copies can be made: getPastedObject goes through WashIDHandler, and getClone goes
 * through the macro's serialized bytes.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.IdsMacro;
import com.ralrora.scm.common.configobject.schema.IdsMacroArray;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class IdsMacroObject implements TableRow, CopitableObject {
    private IdsMacro idsMacro;

    /**
     * A new macro gets a generated GUID as its id and is explicitly enabled.
     */
    public IdsMacroObject() {
        idsMacro = new IdsMacro();
        idsMacro.setId(new GUIDGenerator().getGUIDString());
        idsMacro.setOptEnable(true);
    }

    public IdsMacroObject(IdsMacro macro) {
        this.idsMacro = macro;
    }

    /**
     * The explicit enable value overrides the default and is used whenever it is set.
     */
    public Boolean isEnabled() {
        Boolean enabled = idsMacro.getOptEnable();
        if (enabled == null) {
            enabled = idsMacro.getDefEnable();
        }
        return enabled;
    }

    public void setEnabled(Boolean enable) {
         idsMacro.setOptEnable(enable);
    }

    public String getName() {
        return idsMacro.getName();
    }

    public void setName(String name) {
        idsMacro.setName(name);
    }

    public String getDesc() {
        return idsMacro.getOptDescription();
    }

    public void setDesc(String desc) {
        idsMacro.setOptDescription(desc);
    }

    public String getContent() {
        return idsMacro.getOptContent();
    }

    public void setContent(String content) {
        idsMacro.setOptContent(content);
    }

    @Override
    public CopitableObject getPastedObject() throws  ConsoleException{
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            IdsMacro newMacro = (IdsMacro) washer.duplicateObject(idsMacro,createdObj);
            return new IdsMacroObject(newMacro);
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Returns false as soon as any macro in the array has exactly the same name, compared
     * case-sensitively. A null array accepts every name. Example: with names "a" and "B", checking
     * "b" returns true.
     */
    public boolean checkNewName(IdsMacroArray idsMacroArray,String name) throws ConsoleException {
        boolean legal = true;
        if (idsMacroArray != null) {
            Vector<IdsMacro> idsMacro = idsMacroArray.getIdsMacro();
            int count = idsMacro.size();
            for (int i = 0; i < count;  i++) {
                IdsMacro isMacro = idsMacro.elementAt(i);
                if (isMacro.getName().equals(name)) {
                    legal = false;
                    break;
                }
            }
        }
        return legal;
    }


    @Override
    public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return isEnabled();
        case 1:
            return getName();
        case 2:
            return getDesc();
        case 3:
            return getContent();
        default:
            return null;
        }
    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        switch (index) {
        case 0:
            return Boolean.class;
        case 1:
            return String.class;
        case 2:
            return String.class;
        case 3:
            return String.class;
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int index) {
        if (index == 0) {
            setEnabled((Boolean) value);
        }
    }

    public IdsMacro getIdsMacro() {
        return idsMacro;
    }

    /**
     * Serializes the macro to bytes and parses them with AbstractSchema.readXML, so the result is
     * a new object rather than the wrapped one. Any failure becomes a ConsoleException.
     */
    public IdsMacroObject getClone() throws ConsoleException {
        try {
            byte[] copyArray = idsMacro.getBytes();
            AbstractSchema newMacro = AbstractSchema.readXML(copyArray);
            return new IdsMacroObject((IdsMacro) newMacro);
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

}
