/*
 * Keeps one shared metadata instance and a static, insertion-ordered map from event id to
 * IdsMetadataEvent. The static lookups first call getCurrentObject, which constructs the instance
 * when none is cached, and then read the map. refreshNewInstance only drops the cached instance
 * and leaves the map untouched. The overridden hooks choose the metadata file name, recognise IPS
 * content by server moniker and pull the product state from an event element.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class MacIPSMetadataObject extends IdsMetadataObject {
    
    /**
     * Static, so its entries outlive refreshNewInstance; the LinkedHashMap keeps events in
     * insertion order for getIdsMetadataEventList.
     */
    private static Map<String, IdsMetadataEvent> eventMap = new LinkedHashMap<String, IdsMetadataEvent>();
    private static MacIPSMetadataObject curMetadata;

    private MacIPSMetadataObject() throws ConsoleException {
    }

    public static void refreshNewInstance() throws ConsoleException {
        curMetadata = null;
    }

    public static IdsMetadataEvent getMetadataEvent(String eventId) throws ConsoleException {
        getCurrentObject();
        // Returns null for an unknown event id.
        return eventMap.get(eventId);
    }

    public static List<IdsMetadataEvent> getIdsMetadataEventList() throws ConsoleException {
        getCurrentObject();
        // Returns a copy, so callers cannot change the map through the list.
        return new ArrayList<IdsMetadataEvent>(eventMap.values());
    }

    public static MacIPSMetadataObject getCurrentObject() throws ConsoleException {
        if (curMetadata == null)
            curMetadata = new MacIPSMetadataObject();
        return curMetadata;
    }

    public IdsMetadataEvent setToMap(IdsMetadataEvent event) {
        // Returns the event previously stored under the same id, or null; a duplicate id replaces
        // the old event but keeps its original position.
        return eventMap.put(event.getId(), event);
    }

    protected String getIDSFileName(LuDownloadedContent content) {
        return "IPSMetadata3.xml";
    }

    protected String getPEPFileName(LuDownloadedContent content) {
        return "IPSMetadata3.xml";
    }

    protected boolean isIPSContent(LuDownloadedContent content) {
        // Compares the moniker case-insensitively against a fixed value.
        if ("{5E614C71-552C-4DD2-B466-F23A4B46880B}".equalsIgnoreCase(content.getServerMoniker()))
            return true;
        else
            return false;
    }

    protected void clearMap() {
        eventMap.clear();
    }

    protected List<ProductState> getState(Element eventElemt) {
        String state = "";
        List<Element> productList = XMLHelper.getChildElementByName(eventElemt, "ProductList");
        List<ProductState> list = new ArrayList<ProductState>();
        // Only a single ProductList is read, and none or several give an empty list; the first
        // Product named SEP_MAC_2020 yields one state and ends the search.
        if (productList != null && productList.size() == 1) {
            List<Element> products = XMLHelper.getChildElementByName(productList.get(0), "Product");
            for (int i=0; i<products.size(); i++) {
                Element product = products.get(i);
                String name = XMLHelper.getAttribute(product, "Name");
                if ("SEP_MAC_2020".equals(name)) {
                    state = XMLHelper.getAttribute(product, "State");
                    list.add(new ProductState(state, false));
                    return list;
                }
            }
        }
        return list;
    }

}
