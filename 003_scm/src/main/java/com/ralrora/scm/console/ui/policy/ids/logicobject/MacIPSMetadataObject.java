/*
 * Holds the IDS event metadata for content that matches one fixed server moniker, through a lazily
 * built shared instance. Callers reach events only through the static getters, which first make
 * sure an instance exists. The event map is static and declared in this class, so it is kept apart
 * from the Windows subclass's map. Built-in signatures come from a bundled XML resource.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.template.Template;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class MacIPSMetadataObject extends IdsMetadataObject {

	/**
	 * Shared by every instance and kept in insertion order, so the event list comes back in the
	 * order events were added; setToMap replaces an entry with the same id and returns the old
	 * one.
	 */
	private static Map<String, IdsMetadataEvent> eventMap = new LinkedHashMap<String, IdsMetadataEvent>();
	private static MacIPSMetadataObject curMetadata;

	private MacIPSMetadataObject() throws ConsoleException {
		super();
	}

	/**
	 * Only drops the cached instance; the map keeps its entries until clearMap runs.
	 */
	public static void refreshNewInstance() throws ConsoleException {
		curMetadata = null;
	}

	public static IdsMetadataEvent getMetadataEvent(String eventId) throws ConsoleException {
		getCurrentObject();
		return eventMap.get(eventId);
	}

	public static List<IdsMetadataEvent> getIdsMetadataEventList() throws ConsoleException {
		getCurrentObject();
		return new ArrayList<IdsMetadataEvent>(eventMap.values());
	}

	/**
	 * Builds the instance on first use or after refreshNewInstance, which runs the base
	 * constructor again.
	 */
	public static MacIPSMetadataObject getCurrentObject() throws ConsoleException {
		if (curMetadata == null) {
			curMetadata = new MacIPSMetadataObject();
		}
		return curMetadata;
	}

	public IdsMetadataEvent setToMap(IdsMetadataEvent event) {
		IdsMetadataEvent oldEvent = eventMap.put(event.getId(), event);
		return oldEvent;
	}

	protected String getFileName(LuDownloadedContent content) {
		return "metadata.xml";
	}

	protected boolean isIPSContent(LuDownloadedContent content) {
		// The moniker is compared case-insensitively; the Windows subclass gives the opposite
		// answer for the same moniker.
		if ("{334D5A7B-0AD9-6133-527A-83A4570036EF}".equalsIgnoreCase(content.getServerMoniker())) {
			return true;
		}
		return false;
	}

	protected boolean hasDefaultSignatures() {
		return true;
	}

	protected void initialiseBuiltInSignatures() {
		InputStream in = null;
		try {
			in = Template.class.getResourceAsStream("built-in_signatures_metadata.xml");
			getIdsEvensList(in);
		} catch (IOException e) {
			// Read and parse errors are printed and not rethrown, so loading carries on without
			// the built-in events.
			System.out.println("Exception while reading built-in_signatures_metadata.xml");
		} catch (SAXException e) {
			System.out.println("Exception while parsing built-in_signatures_metadata.xml");
		} finally {
			IOUtilities.closeInputStream(in);
		}
	}

	protected void clearMap() {
		eventMap.clear();
	}
}
