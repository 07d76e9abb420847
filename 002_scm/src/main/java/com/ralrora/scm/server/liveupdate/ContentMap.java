package com.ralrora.scm.server.liveupdate;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.tuple.ImmutablePair;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

/**
 * The revisions of one LiveUpdate content (moniker) that the server keeps, ordered by revision
 * (sequence number), with their files: the full content and the incremental forward (to the
 * next higher revision) and reverse (to the next lower revision) deltas.
 */
public class ContentMap
{
    private final String clientMoniker;

    private final TreeMap<Integer, LuContentFacade> revisions = new TreeMap<Integer, LuContentFacade>();

    /**
     * @param clientMoniker the moniker of the content, as clients know it (the content's client
     *            moniker, or its server moniker when it has none).
     * @param contentArray the downloaded content of the server.
     */
    public ContentMap(String clientMoniker, LuDownloadedContentArray contentArray)
    {
        this.clientMoniker = clientMoniker;
        // With no content array or no moniker the map stays empty.
        if (contentArray == null || clientMoniker == null)
            return;
        for (LuDownloadedContent content : contentArray.getLuDownloadedContent())
        {
            // An empty client moniker counts as absent, so the server moniker is used; both sides
            // are matched ignoring case.
            String moniker = content.getOptClientMoniker() != null && !content.getOptClientMoniker().isEmpty()
                ? content.getOptClientMoniker() : content.getServerMoniker();
            if (!clientMoniker.equalsIgnoreCase(moniker))
                continue;
            Integer revision;
            try
            {
                // Sequence numbers that are not integers are skipped, so they never appear as
                // revisions.
                revision = Integer.valueOf(content.getSequenceNum());
            }
            catch (NumberFormatException e)
            {
                ServerLogger.debugThreadWarning("ContentMap>> invalid sequence number " + content.getSequenceNum()
                    + " of " + clientMoniker + " skipped.");
                continue;
            }
            // When a revision appears twice, the first entry in the array is kept.
            if (revisions.containsKey(revision))
            {
                ServerLogger.debugThreadWarning("ContentMap>> duplicate revision " + revision + " of " + clientMoniker
                    + " skipped.");
                continue;
            }
            revisions.put(revision, new LuContentFacade(content));
        }
    }

    public String getClientMoniker()
    {
        return clientMoniker;
    }

    /** @return the content of a revision, or null. */
    public LuContentFacade get(Integer revision)
    {
        return revision == null ? null : revisions.get(revision);
    }

    public int getTotalRevisionsInStore()
    {
        return revisions.size();
    }

    /** @return the revisions kept, in ascending order. */
    public Set<Integer> getAvailableRevisions()
    {
        // A copy, so callers may change it or remove revisions while iterating it without touching
        // the map.
        return new TreeSet<Integer>(revisions.keySet());
    }

    public boolean isAvailable(Integer revision)
    {
        return revision != null && revisions.containsKey(revision);
    }

    /** @return the highest revision, or null if there is none. */
    public Integer getLatestRevision()
    {
        return revisions.isEmpty() ? null : revisions.lastKey();
    }

    /** @return the lowest revision, or null if there is none. */
    public Integer getOldestRevision()
    {
        return revisions.isEmpty() ? null : revisions.firstKey();
    }

    /** @return the next lower revision kept, or null. */
    public Integer getLowerRevision(Integer revision)
    {
        return revision == null ? null : revisions.lowerKey(revision);
    }

    /** @return the next higher revision kept, or null. */
    public Integer getHigherRevision(Integer revision)
    {
        return revision == null ? null : revisions.higherKey(revision);
    }

    /** @return whether the revision would be a new latest revision (higher than all kept). */
    public boolean isLatest(Integer revision)
    {
        // The revision need not be kept; an empty map makes any non-null revision latest.
        return revision != null && (revisions.isEmpty() || revision.intValue() > revisions.lastKey().intValue());
    }

    /** @return whether the revision (a sequence number) would be a new latest revision. */
    public boolean isLatest(String revision)
    {
        try
        {
            return revision != null && isLatest(Integer.valueOf(revision));
        }
        catch (NumberFormatException e)
        {
            // A sequence number that is not an integer is never latest.
            return false;
        }
    }

    /** @return whether the revision is the latest revision kept. */
    public boolean isLatestActive(Integer revision)
    {
        return revision != null && !revisions.isEmpty() && revision.equals(revisions.lastKey());
    }

    /** @return whether the revision would be a new oldest revision (lower than all kept). */
    public boolean isOldest(Integer revision)
    {
        // Unlike isLatest, an empty map makes no revision oldest.
        return revision != null && !revisions.isEmpty() && revision.intValue() < revisions.firstKey().intValue();
    }

    /** @return whether the revision is the oldest revision kept. */
    public boolean isOldestActive(Integer revision)
    {
        return revision != null && !revisions.isEmpty() && revision.equals(revisions.firstKey());
    }

    /**
     * @return the neighbours of a revision among those kept: the next lower (left) and the next
     *         higher (right); a side without a neighbour holds the revision itself.
     */
    public ImmutablePair<Integer, Integer> getPosition(Integer revision)
    {
        // The revision must be non-null but need not be kept. E.g. with 3, 5, 8 kept: 5 gives (3,
        // 8), 8 gives (5, 8), 1 gives (1, 3).
        Integer lower = revisions.lowerKey(revision);
        Integer higher = revisions.higherKey(revision);
        return new ImmutablePair<Integer, Integer>(lower == null ? revision : lower, higher == null ? revision : higher);
    }

    /**
     * @return whether going from one revision to another takes more than one incremental delta
     *         (revisions kept lie between them), so the deltas have to be merged.
     */
    public boolean isDeltaMergeRequired(Integer srcRevision, Integer destRevision)
    {
        if (srcRevision == null || destRevision == null || srcRevision.equals(destRevision))
            return false;
        int low = Math.min(srcRevision, destRevision);
        int high = Math.max(srcRevision, destRevision);
        // Both ends are excluded. E.g. with 3, 5, 8 kept: 3 to 8 needs a merge (5 lies between), 3
        // to 5 and 5 to 3 do not.
        return !revisions.subMap(low, false, high, false).isEmpty();
    }

    /**
     * @return the revisions kept from the source to the destination revision (both included),
     *         in the order they are passed through.
     */
    public Set<Integer> getAvailableRevisionsToMerge(Integer srcRevision, Integer destRevision)
    {
        Set<Integer> result = new LinkedHashSet<Integer>();
        if (srcRevision == null || destRevision == null)
            return result;
        // Ascending for a forward path, descending for a reverse one. E.g. with 3, 5, 8 kept: 3 to
        // 8 gives 3, 5, 8 and 8 to 3 gives 8, 5, 3. An end that is not kept is left out.
        if (srcRevision.intValue() <= destRevision.intValue())
            result.addAll(revisions.subMap(srcRevision, true, destRevision, true).keySet());
        else
            result.addAll(revisions.subMap(destRevision, true, srcRevision, true).descendingMap().keySet());
        return result;
    }

    /**
     * @return whether a client at any kept revision can reach the latest: the latest revision has
     *         its full content and every other revision a forward delta to the next higher one.
     */
    public boolean isValid()
    {
        if (revisions.isEmpty())
            return false;
        // Only the latest revision needs a full file; the others are reached through the forward
        // chain.
        if (!revisions.lastEntry().getValue().isFull())
            return false;
        for (Map.Entry<Integer, LuContentFacade> entry : revisions.entrySet())
        {
            Integer higher = revisions.higherKey(entry.getKey());
            if (higher == null)
                continue;
            LuContentFacade content = entry.getValue();
            Integer source = content.getForwardDeltaSource();
            Integer target = content.getForwardDeltaTarget();
            // Each delta must go exactly from its own revision to the next kept one; a delta that
            // skips a kept revision breaks the chain.
            if (source == null || target == null || !source.equals(entry.getKey()) || !target.equals(higher))
                return false;
        }
        return true;
    }

    /**
     * @param marked revisions to mark (with "*").
     * @return one line per revision kept, with the files it has.
     */
    public String getTable(Set<?> marked)
    {
        // A null moniker prints as "null" instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(clientMoniker)).append(':');
        for (Iterator<Map.Entry<Integer, LuContentFacade>> it = revisions.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<Integer, LuContentFacade> entry = it.next();
            LuContentFacade content = entry.getValue();
            sb.append(System.lineSeparator()).append(marked != null && marked.contains(entry.getKey()) ? "* " : "  ");
            sb.append(entry.getKey());
            if (content.isFull())
                sb.append(" FULL");
            if (content.isIncrementalForwardDeltaPresent())
                sb.append(" FWD(").append(content.getForwardDeltaSource()).append("->")
                    .append(content.getForwardDeltaTarget()).append(')');
            if (content.isIncrementalReverseDeltaPresent())
                sb.append(" REV(").append(content.getReverseDeltaSource()).append("->")
                    .append(content.getReverseDeltaTarget()).append(')');
        }
        return sb.toString();
    }

    /** @return one line per revision kept, with the files it has. */
    public String getTable()
    {
        return getTable(null);
    }

    public String getIncrementalForwardDeltaFileName(ConfigManager manager, Integer revision) throws ServerException
    {
        return getFileName(manager, revision, LuContentFacade.FILE_TYPE.INC_FWD_DELTA);
    }

    public String getIncrementalReverseDeltaFileName(ConfigManager manager, Integer revision) throws ServerException
    {
        return getFileName(manager, revision, LuContentFacade.FILE_TYPE.INC_REV_DELTA);
    }

    /**
     * @return the name of the file of that type of a revision, or null if it has none.
     */
    private String getFileName(ConfigManager manager, Integer revision, LuContentFacade.FILE_TYPE type)
        throws ServerException
    {
        LuContentFacade content = get(revision);
        ObjReference ref = content == null ? null : content.getObjReference(type);
        // Null when the revision is not kept, has no file of that type, or the reference has no
        // target.
        if (ref == null || ref.getTargetId() == null)
            return null;
        PhysicalFile file = manager.getPhysicalFileObject(new GUID(ref.getTargetId()), null);
        return file == null ? null : file.getFileName();
    }

    public String toString()
    {
        return getTable(null);
    }
}
