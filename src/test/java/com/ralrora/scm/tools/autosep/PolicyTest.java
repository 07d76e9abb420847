package com.ralrora.scm.tools.autosep;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/** An imported IDS policy gets a logic object, so importpolicy can name it and add it to its pool. */
class PolicyTest {

    @Test
    void importedIdsPolicyIsWrapped() throws Exception {
        // getpolicybase is not public, so it is reached by reflection; renaming it or changing its
        // parameter type breaks this test.
        Method wrap = Policy.class.getDeclaredMethod("getpolicybase", ConfigObject.class);
        wrap.setAccessible(true);

        assertTrue(wrap.invoke(new Policy(), new IdsPolicy()) instanceof IdsPolicyObject);
    }
}
