/*
 * Holds IDS event metadata for all content except the one server moniker handled by the Mac
 * subclass, through a lazily built shared instance. Its event map is static and separate from the
 * Mac one. It has no built-in signatures to load.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WinIdsMetadataObject extends IdsMetadataObject {

	/**
	 * Insertion-ordered and shared by all instances; an event with an id already present replaces
	 * the earlier one.
	 */
	private static Map<String, IdsMetadataEvent> eventMap = new LinkedHashMap<String, IdsMetadataEvent>();
	private static WinIdsMetadataObject curMetadata;

	private WinIdsMetadataObject() throws ConsoleException {
		super();
	}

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

	public static WinIdsMetadataObject getCurrentObject() throws ConsoleException {
		if (curMetadata == null) {
			curMetadata = new WinIdsMetadataObject();
		}
		return curMetadata;
	}

	public IdsMetadataEvent setToMap(IdsMetadataEvent event) {
		IdsMetadataEvent oldEvent = eventMap.put(event.getId(), event);
		return oldEvent;
	}

	protected String getFileName(LuDownloadedContent content) {
		// Two fixed client monikers read metadata.xml and any other client moniker reads
		// metadata.dat; a null client moniker also gets metadata.dat.
		return "{55DE35DC-862A-44c9-8A2B-3EF451665D0A}".equals(content.getOptClientMoniker())
				|| "{C1D5327B-2BA6-43FA-AFE7-8E6C8360EE2D}".equals(content.getOptClientMoniker()) ? "metadata.xml"
				: "metadata.dat";
	}

	protected boolean isIPSContent(LuDownloadedContent content) {
		// Inverse of the Mac check: content with this server moniker, compared case-insensitively,
		// is excluded, and all other content counts.
		if ("{334D5A7B-0AD9-6133-527A-83A4570036EF}".equalsIgnoreCase(content.getServerMoniker())) {
			return false;
		}
		return true;
	}

	protected boolean hasDefaultSignatures() {
		return false;
	}

	protected void initialiseBuiltInSignatures() {
	}

	protected void clearMap() {
		eventMap.clear();
	}
}
