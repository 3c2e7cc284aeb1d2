package ca.solroro.acceptance.mllp.api;

/**
 * Defines an interface for a service that processes HL7 messages received by an MLLP handler.
 */
public interface MllpService {
  /**
   * Synchronously processes a received HL7 message (the application implementation of an MLLP message header)
   *
   * @param message data payload for the HL7 segment
   */
  void process(String message);
}
