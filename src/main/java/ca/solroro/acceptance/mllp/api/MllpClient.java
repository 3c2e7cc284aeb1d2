package ca.solroro.acceptance.mllp.api;

/**
 * Abstraction for passing HL7 messages to the server-under-test.
 */
public interface MllpClient {
  /**
   * Closes the network channel and releases the network resources.
   */
  void destroy();

  /**
   * Synchronously sends the given payload to the server-under-test, then waits for a response
   * and returns that value.
   *
   * @param payload data to transmit
   * @return MLLP server response message
   */
  String sendAndWait(String payload) throws Exception;
}
