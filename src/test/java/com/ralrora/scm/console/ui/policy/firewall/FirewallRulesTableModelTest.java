package com.ralrora.scm.console.ui.policy.firewall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

class FirewallRulesTableModelTest {

    @Test
    void appendingOneRuleAnnouncesOneInsertedRow() {
        FirewallRulesTableModel model = new FirewallRulesTableModel(null, 3);
        List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(events::add);

        model.appendRule(new FirewallRuleObject());

        // Appending to an empty model inserts row 0 only, so the first event must end at row 0,
        // not past it.
        assertEquals(0, events.get(0).getLastRow());
    }
}
