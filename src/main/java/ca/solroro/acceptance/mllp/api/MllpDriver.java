package ca.solroro.acceptance.mllp.api;

/**
 * Hands out command senders bound to an MLLP server. The overloads differ only in which service
 * names and HL7 configuration provider are given; the single-argument form relies on default
 * service values.
 */
public interface MllpDriver {
  /**
   * Connects to an MLLP server (which may be in a separate JVM), that server must
   * expose an ACK and MLLP message service
   *
   * @return a sender that has a socket connection to the given MLLP service
   */
  MllpCommandSender getNewSender(String ackService, String mllpService);

  /**
   * Connects to an MLLP server (which may be in a separate JVM), that server must
   * expose an ACK and MLLP message service
   *
   * @return a sender that has a socket connection to the given MLLP service
   */
  MllpCommandSender getNewSender(String ackService, String mllpService, String hl7ConfigProvider);

  /**
   * Connects to an MLLP server (which may be on the same JVM), uses default values required by the ACK and
   * MLLP services which must be exposed by the target MLLP server
   *
   * @return a sender that has a socket connection to the given MLLP service
   */
  MllpCommandSender getNewSender(String hl7ConfigProvider);
}
