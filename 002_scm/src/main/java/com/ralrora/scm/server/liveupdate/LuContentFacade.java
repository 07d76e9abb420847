/*
 * Wraps one LuDownloadedContent record and caches which of its three optional object references
 * are present: the full file, the incremental forward delta and the incremental reverse delta.
 * init() fills a four-slot array indexed by FILE_TYPE value, an ordered list of the non-null
 * references and presence flags. Every setter writes through to the record and then rebuilds that
 * cache. The revision checks compare the record's sequence number with neighbouring revisions from
 * a ContentMap to decide whether a delta must be rebuilt. The static helpers map FILE_TYPE to type
 * names, PhysicalFile codes and hashed binary file IDs.
 */
package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.schema.FullFileInfo;
import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.IncrementalReverseDelta;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * This is an encapsulation class for LuDownloadedContent. The class adds
 * functionality to determine whether a Full update is required or an
 * Incremental update is required. This class represents an
 * abstraction over LuDownloadedContent its caches and other attributes
 * to facilitate decision making and other common functionalities.
 */
public class LuContentFacade {

  /**
   * Each constant's value matches the int constant of the same name and also serves as the index
   * into objReferences, so the values must stay within 0..3.
   */
  public enum FILE_TYPE {UNKNOWN(_UNKNOWN), FULL(_FULL), INC_FWD_DELTA(_INC_FWD_DELTA), INC_REV_DELTA(_INC_REV_DELTA);
    private int value;

    private FILE_TYPE(int v) {
      this.value = v;
    }

    public int getValue() {
      return value;
    }
  };

  public static final int _UNKNOWN = 0;
  public static final int _FULL = 1;
  public static final int _INC_FWD_DELTA = 2;
  public static final int _INC_REV_DELTA = 3;

  public static String getFileType(FILE_TYPE ft) {
    return ft.name();
  }

  /**
   * Maps the int codes back to enum names. An unmatched code trips the assertion when assertions
   * are enabled; otherwise it returns "Unknown".
   */
  public static String getFileType(int fileType) {
    String result = "Unknown";
    switch (fileType) {
      case _UNKNOWN:
        result = FILE_TYPE.UNKNOWN.name();
        break;
      case _FULL:
        result = FILE_TYPE.FULL.name();
        break;
      case _INC_FWD_DELTA:
        result = FILE_TYPE.INC_FWD_DELTA.name();
        break;
      case _INC_REV_DELTA:
        result = FILE_TYPE.INC_REV_DELTA.name();
        break;
      default:
        assert (false);
        break;
    }
    return result;
  }

  /**
   * UNKNOWN and FULL share the full-content type name, so only the two delta types get their own
   * names.
   */
  public static String getFileTypeForBinaryFileObject(FILE_TYPE fileType) {
    String result = "Unknown";
    switch (fileType) {
      case UNKNOWN:
      case FULL:
        result = "DownloadedContentFile";
        break;
      case INC_FWD_DELTA:
        result = "IncFwdDeltaContentFile";
        break;
      case INC_REV_DELTA:
        result = "IncRevDeltaContentFile";
        break;
      default:
        assert (false);
        break;
    }
    return result;
  }

  /**
   * Gives the same mapping as getFileTypeForBinaryFileObject, but rejects null explicitly instead
   * of letting the switch fail.
   */
  public static String getTypeNameForPhysicalFileObject(FILE_TYPE fileType) {
    if (fileType == null) {
      throw new IllegalArgumentException("null argument provided");
    }
    String result = "DownloadedContentFile";
    switch (fileType) {
      case UNKNOWN:
        result = "DownloadedContentFile";
        break;
      case FULL:
        result = "DownloadedContentFile";
        break;
      case INC_FWD_DELTA:
        result = "IncFwdDeltaContentFile";
        break;
      case INC_REV_DELTA:
        result = "IncRevDeltaContentFile";
        break;
      default:
        assert (false);
        break;
    }
    return result;
  }

  /**
   * Translates the facade's own enum into the PhysicalFile code for the same kind of file.
   */
  public static int getFileTypeForPhysicalFileObject(FILE_TYPE fileType) {
    Integer result = PhysicalFile.UNKNOWN;
    switch (fileType) {
      case UNKNOWN:
        result = PhysicalFile.UNKNOWN;
        break;
      case FULL:
        result = PhysicalFile.FULL;
        break;
      case INC_FWD_DELTA:
        result = PhysicalFile.INC_FWD_DELTA;
        break;
      case INC_REV_DELTA:
        result = PhysicalFile.INC_REV_DELTA;
        break;
      default:
        assert (false);
        break;
    }
    return result.intValue();
  }

  /**
   * The seed is empty for UNKNOWN and FULL and is the enum name for the deltas. This keeps a
   * forward and a reverse delta between the same two revisions from hashing to the same ID.
   */
  public static String getBinaryFileIdSeed(FILE_TYPE ft) {
    String result = "";
    switch (ft) {
      case UNKNOWN:
        break;
      case FULL:
        break;
      case INC_FWD_DELTA:
      case INC_REV_DELTA:
        result = LuContentFacade.getFileType(ft);
        break;
      default:
        assert (false);
        break;
    }
    return result;
  }

  public static String calcBinaryFileId(String moniker, String srcSeqNum,
          String destSeqNum, FILE_TYPE ft) {
    // For example, moniker "abc", source "5", destination "7" and INC_FWD_DELTA hash the string
    // "ABC57INC_FWD_DELTA". Upper-casing makes the ID ignore moniker case, and a null moniker
    // fails here, which is why the callers check it first.
    String str = moniker.toUpperCase() + srcSeqNum + destSeqNum;
    return Utility.calculateHash(str + getBinaryFileIdSeed(ft));
  }

  /**
   * Returns null unless a full reference is present and a client moniker is set. A full file has
   * no separate source, so the sequence number is used as both source and destination.
   */
  public String calcBinaryFileIdForFull() {
    String checksum = null;
    String clientMoniker = luContent.getOptClientMoniker();
    if (isFull() && (clientMoniker != null)) {
      final String seqNum = luContent.getSequenceNum();
      checksum = calcBinaryFileId(clientMoniker, seqNum, seqNum,
              FILE_TYPE.FULL);
    }
    return checksum;
  }

  /**
   * The revisions go through Integer parsing and toString, so a stored source such as "007"
   * contributes "7" to the hashed string. The method returns null when the moniker or either
   * revision is missing.
   */
  public String calcBinaryFileIdForIncFwdDelta() {
    String checksum = null;
    String clientMoniker = luContent.getOptClientMoniker();

    Integer srcSeqNum = getForwardDeltaSource();
    Integer destSeqNum = getForwardDeltaTarget();
    if (clientMoniker != null
            && srcSeqNum != null && destSeqNum != null) {
      checksum = calcBinaryFileId(clientMoniker,
              srcSeqNum.toString(), destSeqNum.toString(), FILE_TYPE.INC_FWD_DELTA);
    }
    return checksum;
  }

  public String calcBinaryFileIdForIncRevDelta() {
    String checksum = null;
    String clientMoniker = luContent.getOptClientMoniker();
    Integer srcSeqNum = getReverseDeltaSource();
    Integer destSeqNum = getReverseDeltaTarget();
    if (clientMoniker != null
            && srcSeqNum != null && destSeqNum != null) {
      checksum = calcBinaryFileId(clientMoniker,
              srcSeqNum.toString(), destSeqNum.toString(), FILE_TYPE.INC_REV_DELTA);
    }
    return checksum;
  }

  /**
   * The preference order is full, then reverse delta, then forward delta. The first non-null ID
   * wins, and the result is null when none can be computed.
   */
  public String calcBinaryFileIdForAvailableFileType() {
    String binFileID = calcBinaryFileIdForFull();
    if (binFileID == null) {
      binFileID = calcBinaryFileIdForIncRevDelta();
      if (binFileID == null) {
        binFileID = calcBinaryFileIdForIncFwdDelta();
      }
    }
    return binFileID;
  }

  public String getDestRevision(FILE_TYPE ft) {
    String target = "";
    switch (ft) {
      // UNKNOWN deliberately falls through to FULL.
      case UNKNOWN:
        /**
         * If no file information is present then return the content revision
         * as the target revision.
         */
      case FULL:
        /**
         * The seq number is the target revision.
         */
        target = luContent.getSequenceNum();
        break;
      case INC_FWD_DELTA:
        // The flag is set only when the delta also carries an ObjReference, so a delta without one
        // yields an empty string here.
        if (isIncrementalForwardDeltaPresent) {
          target = luContent.getOptIncrementalForwardDelta().getTarget();
        }
        break;
      case INC_REV_DELTA:
        if (isIncrementalReverseDeltaPresent) {
          target = luContent.getOptIncrementalReverseDelta().getTarget();
        }
        break;
      default:
        assert (false);
        break;
    }
    return target;
  }

  /**
   * Returns the first cached reference, which follows the order init adds them (full, forward,
   * reverse), or null when none is present.
   */
  public ObjReference getObjReference() {
    ObjReference result = null;
    Iterator iterator = getNonNullObjReferences().iterator();
    if (iterator.hasNext()) {
      ObjReference objReference = (ObjReference) iterator.next();
      assert (objReference != null);
      result = objReference;
    }
    return result;
  }

  /**
   * Matches on the reference's target ID and returns the first hit in the same full, forward,
   * reverse order, or null when nothing matches.
   */
  public ObjReference getObjReference(String referenceId) {
    if (referenceId == null || referenceId.isEmpty()) {
      throw new IllegalArgumentException("referenceId argument is either null/empty");
    }
    ObjReference result = null;
    for (ObjReference objReference : getNonNullObjReferences()) {
      assert (objReference != null);
      if (referenceId.equals(objReference.getTargetId())) {
        result = objReference;
        break;
      }
    }
    return result;
  }

  /**
   * Checks if (based on the state of the merged set of content and the
   * contents tree) an incremental forward or backward of this Content Object
   * is required.
   * @param luContentTree
   * @return true if forward or backward delta is required else false for Full.
   */
  public boolean isDeltaUpdateRequired(ContentMap luContentTree) {
    // getRevision parses the sequence number, so a non-numeric value throws NumberFormatException
    // before the map is consulted.
    Integer revision = getRevision();
    Integer lowerRevision = luContentTree.getLowerRevision(revision);
    Integer higherRevision = luContentTree.getHigherRevision(revision);
    Integer lowestRevision = luContentTree.getOldestRevision();
    Integer highestRevision = luContentTree.getLatestRevision();

    return isDeltaUpdateRequired(lowerRevision,
            higherRevision, lowestRevision, highestRevision);
  }

  public boolean isDeltaUpdateRequired(Integer lowerRevision,
          Integer higherRevision, Integer lowestRevision, Integer highestRevision) {
    // Throws on null or negative bounds, on inverted ranges, or on a negative content revision, so
    // the checks below can unbox safely.
    validateState(lowerRevision, higherRevision, lowestRevision, highestRevision);
    int lowestRev = lowestRevision.intValue();
    int highestRev = highestRevision.intValue();

    /**
     * If both lowest and highest are equal there is just one entry,
     * so no delta can be made and full is used.
     */
    if (lowestRev == highestRev) {
      return false;
    }
    /**
     * Check whether a forward delta update is required.
     */
    if (isIncFwdDeltaUpdateRequired(highestRev, higherRevision)) {
      return true;
    }
    /**
     * Ditto for a reverse delta.
     */
    if (isIncRevDeltaUpdateRequired(lowestRev, lowerRevision)) {
      return true;
    }
    /**
     * Else do a full.
     */
    return false;
  }

  public void setOptIncrementalReverseDelta(IncrementalReverseDelta irDelta) {
    // The write goes to the record first, because reinit rebuilds every cached flag and reference
    // from the record's current state.
    getContent().setOptIncrementalReverseDelta(irDelta);
    reinit();
  }

  public void setOptIncrementalForwardDelta(IncrementalForwardDelta ifDelta) {
    getContent().setOptIncrementalForwardDelta(ifDelta);
    reinit();
  }

  public void setOptObjReference(ObjReference fullFile) {
    getContent().setOptObjReference(fullFile);
    reinit();
  }

  public void setOptFullFileInfo(FullFileInfo fullFileInfo) {
    getContent().setOptFullFileInfo(fullFileInfo);
    reinit();
  }

  /*
   * Alias methods.
   */
  public IncrementalForwardDelta getIncrementalForwardDelta() {
    // Gated on the cached flag rather than the record, so the delta is returned only when it also
    // has an ObjReference.
    IncrementalForwardDelta ifd = null;
    if (isIncrementalForwardDeltaPresent()) {
      ifd = getReadOnlyContent().getOptIncrementalForwardDelta();
    }
    return ifd;
  }

  public IncrementalReverseDelta getIncrementalReverseDelta() {
    IncrementalReverseDelta ird = null;
    if (isIncrementalReverseDeltaPresent()) {
      ird = getReadOnlyContent().getOptIncrementalReverseDelta();
    }
    return ird;
  }

  public Integer getForwardDeltaTarget() {
    Integer fwdDeltaTargetRevision = null;
    IncrementalForwardDelta ifd = getIncrementalForwardDelta();
    if (ifd != null) {
      // Integer.valueOf throws NumberFormatException if the stored target is not a decimal
      // integer; the three getters below behave the same way for their fields.
      fwdDeltaTargetRevision = Integer.valueOf(ifd.getTarget());
    }
    return fwdDeltaTargetRevision;
  }

  public Integer getForwardDeltaSource() {
    Integer fwdDeltaSourceRevision = null;
    IncrementalForwardDelta ifd = getIncrementalForwardDelta();
    if (ifd != null) {
      fwdDeltaSourceRevision = Integer.valueOf(ifd.getSource());
    }
    return fwdDeltaSourceRevision;
  }

  public Integer getReverseDeltaTarget() {
    Integer revDeltaRevision = null;
    IncrementalReverseDelta ird = getIncrementalReverseDelta();
    if (ird != null) {
      revDeltaRevision = Integer.valueOf(ird.getTarget());
    }
    return revDeltaRevision;
  }

  public Integer getReverseDeltaSource() {
    Integer revDeltaSourceRevision = null;
    IncrementalReverseDelta ird = getIncrementalReverseDelta();
    if (ird != null) {
      revDeltaSourceRevision = Integer.valueOf(ird.getSource());
    }
    return revDeltaSourceRevision;
  }

  /**
   * Checks if this Content Object can form the basis of an updated forward delta
   * based on the given ContentMap.
   * @param contentMap
   * @return true if one can be made else false.
   */
  public boolean isIncFwdDeltaUpdateRequired(ContentMap contentMap) {
    // Unlike the private overload, this returns false when the map has no latest revision or a
    // negative one, instead of throwing.
    boolean isUpdateRequired = false;
    final Integer highestRevision = contentMap.getLatestRevision();
    if ((highestRevision != null) && (highestRevision.intValue() >= 0)) {
      isUpdateRequired = isIncFwdDeltaUpdateRequired(highestRevision.intValue(),
              contentMap.getHigherRevision(getRevision()));
    }
    return isUpdateRequired;
  }

  /**
   * Checks if this Content Object can be used as the basis for an updated
   * reverse delta on the given ContentMap.
   * @param contentMap
   * @return true if one can be made else false.
   */
  public boolean isIncRevDeltaUpdateRequired(ContentMap contentMap) {
    // Mirrors the forward check, using the oldest revision and the next lower neighbour of this
    // content's revision.
    boolean isUpdateRequired = false;
    final Integer lowestRevision = contentMap.getOldestRevision();
    if ((lowestRevision != null) && (lowestRevision.intValue() >= 0)) {
      isUpdateRequired = isIncRevDeltaUpdateRequired(lowestRevision.intValue(),
              contentMap.getLowerRevision(getRevision()));
    }
    return isUpdateRequired;
  }

  public FullFileInfo getFullFileInfo() {
    return luContent.getOptFullFileInfo();
  }

  public Integer getRevision() {
    return Integer.valueOf(getReadOnlyContent().getSequenceNum());
  }

  @Override
  public String toString() {
    // A null client moniker is appended as the text "null".
    StringBuffer str = new StringBuffer();
    str.append(luContent.getOptClientMoniker());
    str.append(" Seq#: " + luContent.getSequenceNum());
    str.append(" FULL: " + isFullPresent);
    if (isFullPresent) {
      str.append("{TargetId: " + luContent.getOptObjReference().getTargetId() + "}");
    }
    str.append(" IFD: " + isIncrementalForwardDeltaPresent);
    if (isIncrementalForwardDeltaPresent) {
      str.append("{TargetId: " + luContent.getOptIncrementalForwardDelta()
              .getObjReference().getTargetId());
      str.append(", Target: " + luContent.getOptIncrementalForwardDelta().getTarget() + "}");
    }
    str.append(" IRD: " + isIncrementalReverseDeltaPresent);
    if (isIncrementalReverseDeltaPresent) {
      str.append("{TargetId: " + luContent.getOptIncrementalReverseDelta()
              .getObjReference().getTargetId());
      str.append(", Target: " + luContent.getOptIncrementalReverseDelta().getTarget() + "}");
    }
    return str.toString();
  }

  @Override
  public int hashCode() {
    // Sums the hashes of the same three fields that equals compares, leaving out the client
    // moniker when it is null, so equal facades always hash alike. The server moniker and sequence
    // number must be non-null.
    final int hash = luContent.getServerMoniker().hashCode()
            + luContent.getSequenceNum().hashCode();
    return luContent.getOptClientMoniker() != null ? hash
            + luContent.getOptClientMoniker().hashCode() : hash;
  }

  @Override
  public boolean equals(Object rhs) {
    if (this == rhs) {
      return true;
    }
    if (rhs == null || !(rhs instanceof LuContentFacade)) {
      return false;
    }
    // Equal objects must have equal hashes, so a mismatch proves inequality before the field
    // comparison runs.
    if (hashCode() != rhs.hashCode()) {
      return false;
    }
    final LuDownloadedContent other = ((LuContentFacade) rhs).luContent;
    return luContent.getServerMoniker().equals(other.getServerMoniker())
            && luContent.getSequenceNum().equals(other.getSequenceNum())
            && Objects.equals(luContent.getOptClientMoniker(), other.getOptClientMoniker());
  }

  private void init() {
    // Slot 0 (UNKNOWN) is never filled, so objReferences[0] stays null.
    int idx = FILE_TYPE.FULL.getValue();
    objReferences[idx] = luContent.getOptObjReference();
    if (objReferences[idx] != null) {
      nonNullObjReferences.add(objReferences[idx]);
      isFullPresent = true;
    }
    final IncrementalForwardDelta incFwdDelta = luContent.getOptIncrementalForwardDelta();
    // A delta counts as present only if it carries an ObjReference; a delta object without one
    // leaves both its slot and its flag empty.
    if (incFwdDelta != null) {
      idx = FILE_TYPE.INC_FWD_DELTA.getValue();
      this.objReferences[idx] = incFwdDelta.getObjReference();
      if (objReferences[idx] != null) {
        nonNullObjReferences.add(objReferences[idx]);
        isIncrementalForwardDeltaPresent = true;
      }
    }
    final IncrementalReverseDelta incRevDelta = luContent.getOptIncrementalReverseDelta();
    if (incRevDelta != null) {
      idx = FILE_TYPE.INC_REV_DELTA.getValue();
      this.objReferences[idx] = incRevDelta.getObjReference();
      if (objReferences[idx] != null) {
        nonNullObjReferences.add(objReferences[idx]);
        isIncrementalReverseDeltaPresent = true;
      }
    }
    final FullFileInfo fullFileInfo = luContent.getOptFullFileInfo();
    // This flag is independent of the ObjReference slots; full file info can be present without a
    // full reference, and the reverse also holds.
    if (fullFileInfo != null) {
      isFullFileInfoPresent = true;
    }
  }

  private void reinit() {
    // init only ever sets flags to true, appends to the list and fills slots. Everything must be
    // cleared first, or a part removed through a setter would still be reported and the list would
    // gain duplicates.
    isFullPresent = false;
    isIncrementalForwardDeltaPresent = false;
    isIncrementalReverseDeltaPresent = false;
    isFullFileInfoPresent = false;
    this.nonNullObjReferences.clear();
    for (FILE_TYPE ft : FILE_TYPE.values()) {
      this.objReferences[ft.getValue()] = null;
    }
    init();
  }

  private void validateState(Integer lowerRevision, Integer higherRevision,
          Integer lowestRevision, Integer highestRevision) {
    if (lowestRevision == null || highestRevision == null) {
      throw new IllegalArgumentException("Null args passed");
    }
    final int lowestRev = lowestRevision.intValue();
    final int highestRev = highestRevision.intValue();
    if ((lowestRev < 0) || (highestRev < 0)) {
      throw new IllegalArgumentException("Negative args passed");
    }
    if (lowestRev > highestRev) {
      throw new IllegalArgumentException("lowestRevision > highestRevision");
    }
    // The neighbour revisions may each be null, because the private checks demand them only when
    // this revision is not at the matching end of the range.
    if (lowerRevision != null && higherRevision != null &&
            (lowerRevision.intValue() > higherRevision.intValue())) {
      throw new IllegalArgumentException("lowerRevision > higherRevision");
    }
    // State must be consistent.
    final int rev = Integer.parseInt(getContent().getSequenceNum());
    if (rev < 0) {
      throw new IllegalStateException("Content revision invalid:" + this.toString());
    }
  }

  /**
   * For example, with revision 5, highest 9 and next higher 7, an existing delta from 5 to 6 has
   * the wrong target and must be rebuilt, while a delta from 5 to 7 is current. At the latest
   * revision no forward delta exists, so the result is false before higherRevision is even
   * checked.
   */
  private boolean isIncFwdDeltaUpdateRequired(int highestRev, Integer higherRevision) {
    boolean isUpdateRequired = false;
    if (highestRev < 0) {
      throw new IllegalArgumentException("One or many arguments null or negative for: "
              + this.toString());
    }
    final int revision = Integer.parseInt(getContent().getSequenceNum());
    assert (revision >= 0);
    if (revision == highestRev) {
      return isUpdateRequired;
    }
    if (higherRevision == null || higherRevision.intValue() < 0) {
      throw new IllegalArgumentException("higherRevision argument null or negative for: "
              + this.toString());
    }
    if (isIncrementalForwardDeltaPresent) {
      final Integer ifdTarget = getForwardDeltaTarget();
      final Integer ifdSource = getForwardDeltaSource();
      if (ifdTarget != null && ifdSource != null
              && (ifdTarget.intValue() != higherRevision.intValue()
              || ifdSource.intValue() != revision)) {
        isUpdateRequired = true;
      }
    } else {
      isUpdateRequired = true;
    }
    return isUpdateRequired;
  }

  /**
   * Mirrors the forward check. At the oldest revision no reverse delta is needed; otherwise the
   * existing reverse delta must run from this revision to the next lower one. For example,
   * revision 5 with next lower 4 requires 5 to 4.
   */
  private boolean isIncRevDeltaUpdateRequired(int lowestRev, Integer lowerRevision) {
    boolean isUpdateRequired = false;
    if (lowestRev < 0) {
      throw new IllegalArgumentException("LowerRevision arg null/negative for: "
              + this.toString());
    }
    final int revision = Integer.parseInt(getContent().getSequenceNum());
    assert (revision >= 0);
    if (revision == lowestRev) {
      return isUpdateRequired;
    }
    if (lowerRevision == null || lowerRevision.intValue() < 0) {
      throw new IllegalArgumentException("lowerRevision argument null or negative for: "
              + this.toString());
    }
    if (isIncrementalReverseDeltaPresent) {
      final Integer irdTarget = getReverseDeltaTarget();
      final Integer irdSource = getReverseDeltaSource();
      if (irdTarget != null && irdSource != null
              && (irdTarget.intValue() != lowerRevision.intValue()
              || irdSource.intValue() != revision)) {
        isUpdateRequired = true;
      }
    } else {
      isUpdateRequired = true;
    }
    return isUpdateRequired;
  }

  public LuContentFacade(LuDownloadedContent luPart) {
    // The record is mandatory because every other method dereferences it without checking.
    if (luPart == null) {
      throw new IllegalArgumentException("LuContentFacade constructor arg is null");
    }
    this.luContent = luPart;
    init();
  }

  private LuDownloadedContent getContent() {
    return luContent;
  }

  public boolean isIncrementalForwardDeltaPresent() {
    return isIncrementalForwardDeltaPresent;
  }

  public boolean isIncrementalReverseDeltaPresent() {
    return isIncrementalReverseDeltaPresent;
  }

  public boolean isFull() {
    return isFullPresent;
  }

  public boolean isFullFileInfoPresent() {
    return isFullFileInfoPresent;
  }

  public ObjReference[] getObjReferences() {
    // The copy is shallow: callers cannot replace cache slots, but the ObjReference objects are
    // shared.
    return objReferences == null ? null : objReferences.clone();
  }

  public ObjReference getObjReference(FILE_TYPE ft) {
    // Null when no reference of the given type is present.
    return objReferences[ft.getValue()];
  }

  /**
   * Returns the live cached list, which reinit clears and refills, so callers that keep it see it
   * change.
   */
  public List<ObjReference> getNonNullObjReferences() {
    return nonNullObjReferences;
  }

  /**
   * Returns the wrapped record itself. Changes made through it do not refresh the cached flags,
   * whereas the facade's setters do.
   */
  public LuDownloadedContent getReadOnlyContent() {
    return luContent;
  }
  private final LuDownloadedContent luContent;
  /**
   * Has one slot per FILE_TYPE value, indexed by getValue(); slot 0 stays null.
   */
  private ObjReference[] objReferences = new ObjReference[4];
  private List<ObjReference> nonNullObjReferences = new ArrayList<>();
  private boolean isIncrementalForwardDeltaPresent = false;
  private boolean isIncrementalReverseDeltaPresent = false;
  private boolean isFullPresent = false;
  private boolean isFullFileInfoPresent = false;
}
