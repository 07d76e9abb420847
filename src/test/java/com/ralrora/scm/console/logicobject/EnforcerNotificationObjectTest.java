package com.ralrora.scm.console.logicobject;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.EnforcerNotification;

import org.junit.jupiter.api.Test;

/**
 * Settings made on a new object all end up on the enforcer client it creates.
 */
class EnforcerNotificationObjectTest {

    @Test
    void notificationSetBeforeClientIsAttachedToClient() {
        EnforcerNotificationObject obj = new EnforcerNotificationObject();
        obj.setEnabled(true);
        obj.setEnableEapAuthentication(true);
        // No client was passed in, so the client the object creates must already carry the
        // notification settings made above.
        EnforcerNotification notification = obj.getEnforcerClient().getOptEnforcerNotification();
        assertNotNull(notification);
        assertTrue(notification.getOptEnable());
    }
}
