package com.ralrora.scm.console.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoFieldMap;

import org.junit.jupiter.api.Test;

/**
 * Setting a field's status replaces the status it had before.
 */
class AdditionalUserInfoFieldMapObjectTest {

    @Test
    void requiredFieldSetOptionalBecomesOptional() {
        AdditionalUserInfoFieldMap map = new AdditionalUserInfoFieldMap();
        map.setFieldInfoList(0);
        AdditionalUserInfoFieldMapObject obj = new AdditionalUserInfoFieldMapObject(map);
        // The first call gives the field an earlier status; the assertion checks that the second
        // call's status replaces it.
        obj.setFieldStatus(AdditionalUserInfoFieldMapObject.JOB_TITLE, false);
        obj.setFieldStatus(AdditionalUserInfoFieldMapObject.JOB_TITLE, true);
        assertEquals(AdditionalUserInfoFieldMapObject.OPTIONAL_FIELD,
            obj.getFieldStatus(AdditionalUserInfoFieldMapObject.JOB_TITLE));
    }
}
