/*
 * Builds a policy with one non-PE file override item, runs the checker's save on it, and checks
 * that the item keeps its name, checksum, description and action.
 */
package com.ralrora.scm.tools.generic.deletedupcepolicyentries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.NonPEFileOverride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.server.util.TestServerHome;

import org.junit.jupiter.api.Test;

class PolicyOverrideCheckerTest {

    /** A non-PE file exception survives loading the policy and saving it again. */
    @Test
    void keepsNonPEFileExceptions() throws Exception {
        TestServerHome.lay();
        NonPEFileOverride file = new NonPEFileOverride();
        file.setOptName("report.doc");
        file.setOptCheckSum("0123456789ABCDEF0123456789ABCDEF");
        file.setOptDescription("quarterly report");
        OverrideItem item = new OverrideItem();
        item.setOptNonPEFileOverride(file);
        // Checked unchanged at the end along with the other fields.
        item.setAction(1);
        PolicyOverride policy = new PolicyOverride();
        policy.addOverrideItem(item);

        // No second argument; the assertions below read the result from the same policy object.
        new PolicyOverrideChecker(policy, null).save();

        // Exactly one item: the exception is neither dropped nor doubled.
        assertEquals(1, policy.getOverrideItemCount());
        NonPEFileOverride saved = policy.getOverrideItem(0).getOptNonPEFileOverride();
        assertEquals("report.doc", saved.getOptName());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", saved.getOptCheckSum());
        assertEquals("quarterly report", saved.getOptDescription());
        assertEquals(1, policy.getOverrideItem(0).getAction());
    }
}
