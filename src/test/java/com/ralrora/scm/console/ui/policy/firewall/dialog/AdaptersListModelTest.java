package com.ralrora.scm.console.ui.policy.firewall.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

class AdaptersListModelTest {

    @Test
    void aNewCustomAdapterSkipsTheNumberAlreadyInTheList() {
        Vector<NetworkInterfaceGroupObject> groups = new Vector<>();
        groups.add(new NetworkInterfaceGroupObject("Custom adapter 1"));

        new AdaptersListModel(groups).addAdapter();

        assertEquals("Custom adapter 2", groups.get(1).getName());
    }
}
