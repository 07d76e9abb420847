package com.ralrora.scm.console.ui.policy.mem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.PEPException;
import com.ralrora.scm.common.configobject.schema.PEPExceptionList;
import com.ralrora.scm.common.configobject.schema.PEPThreatRuleList;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemApplicationMetadataEvent;

class MemApplicationRulesPanelTest {

    @Test
    void savingReplacesAnExceptionWithAnEmptyThreatRuleList() {
        // Loading shows such an exception as a disabled application row; saving that row must
        // replace the exception, not add a second one beside it.
        PEPException stored = new PEPException();
        stored.setOptName("winword.exe");
        stored.setOptPath("C:\\Office\\");
        // The empty threat rule list is what makes loading show this exception as a disabled row.
        stored.setOptPEPThreatRuleList(new PEPThreatRuleList());
        PEPExceptionList exceptions = new PEPExceptionList();
        exceptions.addPEPException(stored);
        MemPolicy policy = new MemPolicy();
        policy.setOptPEPExceptionList(exceptions);

        MemApplicationMetadataEvent row = new MemApplicationMetadataEvent();
        row.setName("winword.exe");
        row.setPath("C:\\Office\\");
        // The row matches the stored exception by name and path and is disabled, as loading would
        // show it.
        row.setEnabled(false);
        Vector<MemApplicationMetadataEvent> rules = new Vector<MemApplicationMetadataEvent>();
        rules.add(row);

        // saveExceptions writes its result into the policy passed in, which the assertion reads
        // back.
        MemApplicationRulesPanel.saveExceptions(policy, rules);

        assertEquals(1, policy.getOptPEPExceptionList().getPEPExceptionCount());
    }
}
