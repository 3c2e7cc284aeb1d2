package ca.solroro.acceptance.mllp.api;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A data source reads the patient data file into field maps, which can be queried by MRN.
 */
public interface MllpDataSource {
  /**
   * Reads the entire data file into a list of field maps.
   *
   * @param headerAttributes expected column names/attributes
   * @return a list containing all of the data in the file
   * @throws IOException if an error occurs reading the datafile
   */
  List<Map<String, String>> readEntireFile(Set<String> headerAttributes) throws IOException;

  /**
   * Retrieves the data for the given MRN.
   *
   * @param mrn identifies a patient in the system
   * @return field map for the given MRN (empty if file did not contain MRN)
   */
  Map<String, String> getDataByMrn(String mrn);

  /**
   * Retrieves the data for the given MRN.
   *
   * @param datastore list of the data for each row in the datafile
   * @param mrn identifies a patient in the system
   * @return field map for the given MRN (null if row did not contain a mapping for MRN)
   */
  Map<String, String> getDataByMrn(List<Map<String, String>> datastore, String mrn);
}
