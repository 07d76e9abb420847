package com.ralrora.scm.console.ui.policy.ids.logicobject;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.AppExceptionList;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;

class IdsEventObjectTest {

    @Test
    void applicationExceptionListWithoutEnableFlagUsesTheDefault() {
        IdsEventObject event = new IdsEventObject(new ExceptionEvent(), null);
        event.setAppExceptionList(new AppExceptionList());

        // An application exception list with no enable flag set reads as disabled.
        assertFalse(event.isAppExEnabled());
    }
}
