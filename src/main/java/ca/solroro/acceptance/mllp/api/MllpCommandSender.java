package ca.solroro.acceptance.mllp.api;

/**
 * Interface for a class hierarchy which exposes all HL7v2 ADT Commands
 */
public interface MllpCommandSender {
  /**
   * Represents the HL7v2 Admit Patient command - Patient Admission in acceptance terminology
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command admit(String id);

  /**
   * Represents the HL7v2 Cancel Patient Admission command
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command cancelAdmit(String id);

  /**
   * Represents the HL7v2 Cancel Patient Discharge command
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command cancelDischarge(String id);

  /**
   * Represents the HL7v2 Cancel Patient Transfer command
   *
   * @param id the indexed id
   * @param unit where the patient was transferred to
   * @param room where the patient was transferred to
   * @param bed where the patient was transferred to
   * @return an executable command
   */
  Command cancelTransfer(String id, String unit, String room, String bed);

  /**
   * Represents the HL7v2 Change Patient to Inpatient command
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command changeToInpatient(String id);

  /**
   * Represents the HL7v2 Change Patient to Outpatient command
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command changeToOutpatient(String id);

  /**
   * Represents the HL7v2 Patient Discharged command
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command discharge(String id);

  /**
   * Represents the HL7v2 Merge Two Patient Records command.
   *
   * @param idOne the indexed id
   * @param idTwo the indexed id
   * @return an executable command
   */
  Command merge(String idOne, String idTwo);

  /**
   * Represents the HL7v2 Patient Observation Update command
   *
   * @param id the indexed id
   * @param height a valid patient height observation for the command
   * @param weight a valid patient weight observation for the command
   * @param pulse a valid patient pulse observation for the command
   * @param temperature a valid patient temperature observation for the command
   * @return an executable command
   */
  Command observation(String id, String height, String weight, String pulse, String temperature);

  /**
   * Represents the HL7v2 Register Patient command
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command register(String id);

  /**
   * Represents the HL7v2 Swap Two Patient Records command.
   *
   * @param idOne the indexed id
   * @param idTwo the indexed id
   * @return an executable command
   */
  Command swap(String idOne, String idTwo);

  /**
   * Represents the HL7v2 Patient Transfer command
   *
   * @param id the indexed id
   * @param unit where the patient was transferred to
   * @param room where the patient was transferred to
   * @param bed where the patient was transferred to
   * @return an executable command
   */
  Command transfer(String id, String unit, String room, String bed);

  /**
   * Represents the HL7v2 Updates Bed Status command
   *
   * @param id the indexed id
   * @param building where the bed is located
   * @param floor where the bed is located
   * @param unit where the bed is located
   * @return an executable command
   */
  Command updateBedStatus(String id, String building, String floor, String unit);

  /**
   * Represents the HL7v2 Update Patient Record command. The MRN is the key for the
   * patient to update.
   *
   * @param id the indexed id
   * @return an executable command
   */
  Command update(String id);
}
