/*
 * Immutable value holding an id, version, owner and sequence for a moniker operation. Null strings
 * become empty strings. The sequence is decoded by Validate.convertSequence into a revision number
 * and a date text. For certain fixed version names and moniker ids, or when the caller asks for
 * it, the version is replaced with text built from that date and revision.
 */
package com.ralrora.scm.server.logreader;

public final class MonikerOpState implements IMonikerOpState
{
  private String m_id = "";
  private String m_strVersion = "";
  private String m_strOwner = "";
  private String m_strDate = "1970-01-01";
  private int m_nRevision = 0;
  private int m_nSequence = 0;
  
  public MonikerOpState(String id, String version, int sequence, String owner)
  {
    // The four-argument form never forces the sequence-based version; only the version name or
    // moniker id can trigger it.
    this(id, version, sequence, owner, false);
  }
  
  public MonikerOpState(String id, String version, int sequence, String owner, boolean useSequence)
  {
    m_id = id == null ? "" : id;
    m_strVersion = version == null ? "" : version;
    m_nSequence = sequence;
    m_strOwner = owner == null ? "" : owner;

    StringBuffer dateText = new StringBuffer();
    // convertSequence returns the revision and writes the date text into the buffer passed to it.
    m_nRevision = Validate.convertSequence(sequence, dateText);
    m_strDate = dateText.toString();

    if( shouldCalVersionFromSeq(m_id,m_strVersion,useSequence) )
    {
      // Example: date text D and revision 7 give "D rev. 007"; %03d only pads, so revision 1234
      // gives "D rev. 1234".
      m_strVersion = new StringBuffer(m_strDate).append(" rev. ").append(String.format("%03d",m_nRevision)).toString();
    }
  }
  
  @Override
  public String getId()
  {
    return m_id;
  }
  
  @Override
  public String getVersion()
  {
    return m_strVersion;
  }
  
  @Override
  public String getOwner()
  {
    return m_strOwner;
  }
  
  @Override
  public int getSequence()
  {
    return m_nSequence;
  }
  
  @Override
  public String getPatternDate()
  {
    return m_strDate;
  }
  
  @Override
  public int getPatternRevision()
  {
    return m_nRevision;
  }
  
  private static boolean shouldCalVersionFromSeq(String moniker, String version, boolean useSequence)
  {
    // Case-insensitive; a single match on the version name, on the flag or on the moniker id is
    // enough.
    return "MicroDefsB.CurDefs".equalsIgnoreCase(version)
           || "Hub".equalsIgnoreCase(version)
           || useSequence
           || "{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}".equalsIgnoreCase(moniker)
           || "{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}".equalsIgnoreCase(moniker)
           || "{50B092DE-40D5-4724-971B-D3D90E9EE987}".equalsIgnoreCase(moniker)
           || "{51C81AF7-5A45-4BEF-9CA4-38AF3C891F46}".equalsIgnoreCase(moniker)
           || "{A78E095A-8FED-4937-9D5C-0B6C20EA696C}".equalsIgnoreCase(moniker);
  }
}
