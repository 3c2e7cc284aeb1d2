package ca.solroro.acceptance.mllp.api;

/**
 * Command is a single MLLP request.
 */
public interface Command {
  /**
   * Performs the command, blocking until a response is received from the MLLP server,
   * then updates the data with the appropriate response.
   */
  void execute();

  /**
   * Changes one of the indexed fields in the MllpData
   *
   * @param index which data element needs to be updated
   * @param value is the new value
   */
  void updateField(String index, String value);

  /**
   * Returns the value of the data element identified by the given index
   *
   * @param index which data element is wanted
   * @return the value stored in that field
   */
  String getField(String index);
}
