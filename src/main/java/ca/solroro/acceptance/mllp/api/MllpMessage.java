package ca.solroro.acceptance.mllp.api;

/**
 * Represents an HL7v2 message
 */
public interface MllpMessage {
  /**
   * A single MLLP HL7 message, as a String
   *
   * @return the message text
   */
  String getMessage();
}
