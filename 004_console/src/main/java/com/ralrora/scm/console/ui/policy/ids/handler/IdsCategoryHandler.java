/*
 * Builds and caches the list of category filters that decides which IDS metadata events a category
 * choice shows. One handler is created lazily by getCategoryList and dropped by refreshCategory.
 * It fills its list with four built-in filters, then with every Category element read from the
 * stream IdsLuHandler supplies. That walk is depth-first, so each parent comes before its
 * children. Each IdsCategoryFilter keeps a name and a nesting level, and matches events by
 * category name or, for the built-in names, by signature id range and the server-signature flag.
 */
package com.ralrora.scm.console.ui.policy.ids.handler;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class builds the list of IDS category filters from the built-in categories and the category document
 */
public class IdsCategoryHandler {
    /**
     * Singleton instance of this class
     */
    private static IdsCategoryHandler curHandler = null;

    /**
     * Resolved from the message bundle during class initialisation. It must stay declared above
     * defaultFilters, because static fields initialise in textual order and the default filter
     * would otherwise get a null name.
     */
    private static String ALL = getString("IdsCategoryHandler.AllCategory"); //$NON-NLS-1$
    
    private List<IdsCategoryFilter> categoryList = new ArrayList<IdsCategoryFilter>();
   
    static final IdsCategoryFilter [] defaultFilters = {new IdsCategoryFilter(null, ALL)};
    /**
     * Fixed-size list view backed by the defaultFilters array; it holds only the ALL filter at
     * level 0 and needs no category document.
     */
    public static final List<IdsCategoryFilter> getDefaultList() {
        return Arrays.asList(defaultFilters);
    }
    
    private IdsCategoryHandler() throws ConsoleException {
        initializeData();
    }

    /**
     * Dropping the cached handler makes the next getCategoryList call rebuild the list and reread
     * the category stream.
     */
    public static void refreshCategory() {
        curHandler = null;
    }
    
    public static List<IdsCategoryFilter> getCategoryList() throws ConsoleException {
        
        return getCurrentHandler().categoryList;
    }
    
    private static IdsCategoryHandler getCurrentHandler()throws ConsoleException {
        //initialize the curHandler
        if(curHandler == null) {
            // If construction throws, curHandler stays null, so a later call tries again.
            curHandler = getNewInstance();
        }
        
        return curHandler;
    }

    /**
     * Clearing first keeps the four built-in filters at the head of the list, all at level 0, with
     * parsed categories after them. When no category stream is available the list holds only the
     * built-ins. Read and parse failures are logged and rethrown as ConsoleException, which aborts
     * construction.
     */
    private void initializeData() throws ConsoleException {
        categoryList.clear();
        
        categoryList.add(new IdsCategoryFilter(null, ALL));
        categoryList.add(new IdsCategoryFilter(null, getString("IdsCategoryHandler.Browser.Protecion"))); //$NON-NLS-1$
        categoryList.add(new IdsCategoryFilter(null, getString("IdsCategoryHandler.Intrusion.Prevention"))); //$NON-NLS-1$
        categoryList.add(new IdsCategoryFilter(null, getString("IdsCategoryHandler.server.signature.set"))); //$NON-NLS-1$
        
        InputStream in = IdsLuHandler.getCategory();
        if(in != null) {
            try {
                createCategoryList(in);
            } catch (IOException e) {
                LoggerUtilities.logException(e);
                throw new ConsoleException(e);
            } catch (SAXException e) {
                LoggerUtilities.logException(e);
                throw new ConsoleException(e);
            }
        }
    }
    
    private void createCategoryList(final InputStream in) throws IOException, SAXException {
     // parse the category document
        Document doc = XMLHelper.parse(in);

        Element root = doc.getDocumentElement();

        // Only Category elements directly under the root become top-level filters; deeper ones are
        // reached through createFilter's recursion.
        List<Element> allCategory = XMLHelper.getChildElementByName(root, "Category"); //$NON-NLS-1$
        
        createFilter(allCategory, null);
    }

    /**
     * Pre-order walk: each element's filter is appended before its nested Category children. For a
     * Category A that contains B, followed by a sibling C, the list gains A at level 0, B at level
     * 1, then C at level 0.
     */
    private void createFilter(List<Element> allCategory, IdsCategoryFilter parent) {
        for(Iterator<Element> it = allCategory.iterator(); it.hasNext();) {
            Element e = it.next();
            
            IdsCategoryFilter filter = createCategoryFilter(e, parent);
            
            categoryList.add(filter);
            
            List<Element> children = XMLHelper.getChildElementByName(e, "Category"); //$NON-NLS-1$

            createFilter(children, filter);
        }
        
    }

    private IdsCategoryFilter createCategoryFilter(Element e, IdsCategoryFilter parent) {
        String name = XMLHelper.getAttribute(e, "name"); //$NON-NLS-1$
        return new IdsCategoryFilter(parent, name);
    }

    /**
     * Always builds a fresh handler and replaces any cached one, whereas getCurrentHandler reuses
     * the cache.
     */
    public static IdsCategoryHandler getNewInstance()throws ConsoleException {
        curHandler = new IdsCategoryHandler();
        
        return curHandler;
    }
    
    public static class IdsCategoryFilter implements MetadataEventFilter {
        private String name;
        private int level;
        
        public IdsCategoryFilter(IdsCategoryFilter parent, String thisName)
        {
            this.name = thisName;
            if(parent != null)
            {
                // Level counts ancestors: a child of a level-0 filter gets 1, and its child gets
                // 2.
                level = parent.level + 1;
            } else {
                level = 0;
            }
                
        }
        
        public int getLevel() {
            return level;
        }
        
        public String getName()
        {
            return name;
        }
        
        @Override
        public boolean accept(IdsMetadataEvent metadataEvent)
        {

            // The ALL filter matches every event, including events with no categories.
            if(name.equals(ALL) )
            {
                return true;
            }

            List<String> categories = metadataEvent.getCategories();

            Integer eventId = Integer.valueOf(metadataEvent.getId());
            // Every test, including those for the built-in names, sits inside this loop, so an
            // event whose category list is empty matches no filter other than ALL.
            for(String category : categories)
            {
                // Matches on the event's own category name, or on a built-in group. Browser
                // Protection takes ids in the browser-protection ranges, and the server signature
                // set takes events flagged to show as server signatures. Intrusion Prevention
                // takes the rest: events that are neither browser protection nor server-flagged.
                // Example: id 51000 falls in 50000 to 54999, so it matches Browser Protection but
                // not Intrusion Prevention.
                if (
                        category.equals(name) ||
                        (name.equals(getString("IdsCategoryHandler.Browser.Protecion")) && IdsCategoryHelper.isBrowserProtectionSignature(eventId.intValue())) || //$NON-NLS-1$
                        (name.equals(getString("IdsCategoryHandler.server.signature.set")) && metadataEvent.getShowIPSServerSig()) || //$NON-NLS-1$
                        (name.equals(getString("IdsCategoryHandler.Intrusion.Prevention")) && !IdsCategoryHelper.isBrowserProtectionSignature(eventId.intValue()) && !metadataEvent.getShowIPSServerSig()) ) //$NON-NLS-1$
                {
                    return true;
                }
            }
            return false;
        }
        
    }

    /**
     * The built-in filter names and the comparisons in accept both use these lookups, so they stay
     * in step as long as the bundle returns the same text for a key.
     */
    private static String getString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", key); //$NON-NLS-1$
    }

}
