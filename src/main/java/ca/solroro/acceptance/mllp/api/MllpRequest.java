package ca.solroro.acceptance.mllp.api;

/**
 * Represents an MLLP message, awaiting a response
 */
public interface MllpRequest {
  /**
   * Gets whatever data was encapsulated with this request, for use
   * by the application implementing the {@link MllpService} in the
   * message headler
   *
   * @return request data
   */
  String getPayload();

  /**
   * Gets the response provided for this request by the server
   *
   * @return response
   */
  String getResult();

  /**
   * Notify whoever is blocked on this request that the response has
   * been received
   *
   * @param response the response provided by the MLLP server
   */
  void completed(String response);
}
