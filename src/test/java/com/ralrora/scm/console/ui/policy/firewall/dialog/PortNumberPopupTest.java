package com.ralrora.scm.console.ui.policy.firewall.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;

class PortNumberPopupTest {

    @Test
    void aClearedPortAfterACommaAndSpaceIsRemoved() {
        Vector<Port> ports = new Vector<>();
        ports.add(new Port("80", "HTTP"));
        PortNumberPopup popup = new PortNumberPopup(ports, "80, 8080");

        // The custom port " 8080" is listed first; the user clears it.
        popup.osList.setSize(200, 100);
        // With the list sized, a click at 0,0 falls on the first row; the listeners are called
        // directly, so no window is shown.
        MouseEvent click = new MouseEvent(popup.osList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        for (MouseListener listener : popup.osList.getMouseListeners()) {
            listener.mouseClicked(click);
        }

        // The leading space in " 8080" must not stop the cleared port being removed.
        assertEquals("80", popup.getSelectedPorts());
    }
}
