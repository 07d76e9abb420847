package com.ralrora.scm.console.ui.policy.firewall.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

class AdaptersListModelTest {

    @Test
    void aNewCustomAdapterSkipsTheNumberAlreadyInTheList() {
        Vector<NetworkInterfaceGroupObject> groups = new Vector<>();
        groups.add(new NetworkInterfaceGroupObject("Custom adapter 1"));

        new AdaptersListModel(groups).addAdapter();

        // "Custom adapter 1" is taken, so the new adapter gets number 2 and is appended at index
        // 1.
        assertEquals("Custom adapter 2", groups.get(1).getName());
    }

    @Test
    void anAddedAdapterIsAnnouncedAtItsOwnIndex() {
        Vector<NetworkInterfaceGroupObject> groups = new Vector<>();
        groups.add(new NetworkInterfaceGroupObject("Custom adapter 1"));
        AdaptersListModel model = new AdaptersListModel(groups);
        List<ListDataEvent> events = new ArrayList<>();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { events.add(e); }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { }
        });

        model.addAdapter();

        // The insert event must name index 1, where the adapter landed after the existing entry,
        // so a list view updates the right row.
        assertEquals(1, events.get(0).getIndex0());
    }
}
