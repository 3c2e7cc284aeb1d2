package ca.solroro.acceptance.mllp.api;

/**
 * A service which reacts to an HL7 acknowledgment message and releases any threads waiting for
 * the expected ACK.
 */
public interface MllpAckService extends MllpService {
  /**
   * Adds the request to the collection of requests expecting and ACK response
   *
   * @param request the request expecting the ACK response
   * @throws Exception after applying all retries if the ACK is not returned, or
   *                   the ACK does not indicate success
   */
  void expectAck(MllpRequest request) throws Exception;

  /**
   * Sets the maximum number of times an expected ACK should be resent, without having
   * received the ACK, before it is considered a failure, and the {@link #expectAck(MllpRequest)} throws an exception
   *
   * @param nMax the number of retry attempts
   */
  void setMaxRetries(int nMax);
}
