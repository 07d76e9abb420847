package com.ralrora.scm.console.ui.policy.lu.logiobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;

class LiveUpdateContentObjectTest {

    @Test
    void categoriesTickedInAPolicyWithoutAppliedContentAreSaved() {
        LuContentPolicy policy = new LuContentPolicy();
        // The policy starts with no applied content, so the update must create entries, not only
        // change existing ones.
        LiveUpdateContentObject luObj = new LiveUpdateContentObject(policy);

        LuAppliedContent content = new LuAppliedContent();
        content.setContentCategory("IPS");
        List<LuAppliedContentObject> panel = new ArrayList<LuAppliedContentObject>();
        panel.add(new LuAppliedContentObject(content));
        List<List<LuAppliedContentObject>> contents = new ArrayList<List<LuAppliedContentObject>>();
        contents.add(panel);

        // One panel with one IPS entry must become exactly one applied-content entry on the
        // policy.
        luObj.updLuAppliedContent(contents);

        assertEquals(1, policy.getLuAppliedContentCount());
    }
}
