package ca.solroro.acceptance.mllp.api;

import java.util.List;
import java.util.Map;

/**
 * A wrapper class around the current state of test data which is loaded from the patient
 * data file and optionally updated after each successful command. Provides API to access
 * and update field values.
 */
public interface MllpData {
  /**
   * TODO - Condense these by using MllpField and the MllpField Mappings
   */

  /**
   * Convenience method for getFieldValue(field), where field is the index string for the
   * patient's MRN field.
   *
   * @return the MRN associated with the last successful command
   */
  String getPatientMrn();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the
   * patients family name field.
   *
   * @return the family name associated with the last successful command
   */
  String getPatientFamilyName();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's given name field.
   *
   * @return the given name associated with the last successful command
   */
  String getPatientGivenName();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's middle name field.
     *
   * @return the middle name associated with the last successful command
   */
  String getPatientMiddleName();

  /**
   * TODO - Need to determine if it should be YYMMdd or yyyyMMdd
   *
   * @return the date/time manipulated for use in MLLP/HL7
   */
  String getPatientDob();

  /**
   * TODO - Validate the gender by comparing it to the lookup table
   *
   * @return the gender associated with the last successful command and turned into an MLLP Gender char
   */
  String getPatientGender();

  /**
   * TODO - I believe this is the CSN - still need to verify
   *
   * @return the CSN associated with the last successful command
   */
  String getPatientVisitId();

  /**
   * TODO - I believe I need to turn the string into an Integer - or something
   * TODO - Validate the visit class by comparing it to the lookup table
   *
   * @return the visit class associated with the last successful command and turned into an MLLP Visit Class int
   */
  String getVisitClass();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's visits current unit field.
   *
   * @return the visit unit associated with the last successful command
   */
  String getVisitUnit();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's visits current room field.
   *
   * @return the visit room associated with the last successful command
   */
  String getVisitRoom();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's visits current bed field.
   *
   * @return the visit bed associated with the last successful command
   */
  String getVisitBed();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's visits prior unit field.
   *
   * @return the visit's previous unit associated with the last successful command
   */
  String getVisitPriorUnit();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's visits prior room field.
   *
   * @return the visit's previous room associated with the last successful command
   */
  String getVisitPriorRoom();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for
   * the patient's visits prior bed field.
   *
   * @return the visit's previous bed associated with the last successful command
   */
  String getVisitPriorBed();

  /**
   * TODO - We need to get the facility mappings implemented
   * TODO - Validate the facility by comparing it to the lookup table
   *
   * @return the facility associated with the last successful command and turned into an MLLP Facility Mapping
   */
  String getVisitFacitiliy();

  /**
   * TODO - Validate the physician id by comparing it to the lookup table
   *
   * @return the physician id associated with the last successful command and turned into an MLLP Physician ID
   */
  String getVisitAttendingDoctorId();

  /**
   * TODO - Validate the physician given name by comparing it to the lookup table
   *
   * @return the physician given name associated with the last successful command
   */
  String getVisitAttendingDoctorGivenName();

  /**
   * TODO - Validate the physician family name by comparing it to the lookup table
   *
   * @return the physician family name associated with the last successful command
   */
  String getVisitAttendingDoctorFamilyName();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the
   * attending doctor's user id, as of the last successful command.
   */
  String getVisitAttendingDoctorUserId();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the visit's
   * hospital service field.
   */
  String getVisitHospitalService();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the visit's
   * admit source field.
   */
  String getVisitAdmitSource();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the visit's
   * admit type field.
   */
  String getVisitAdmitType();

  /**
   * The admitting doctor getters mirror the attending doctor ones above: id, given name, family
   * name and user id from the last successful command.
   */
  String getVisitAdmittingDoctorId();

  String getVisitAdmittingDoctorGivenName();

  String getVisitAdmittingDoctorFamilyName();

  String getVisitAdmittingDoctorUserId();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the visit's
   * patient type field.
   */
  String getVisitPatientType();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string for the visit's
   * bed status field.
   */
  String getVisitBedStatus();

  /**
   * Convenience method for getFieldValue(field), where field is the indexed string
   * for the patient's visits admit time field.
   *
   * @return the visit admit time and turned into an MLLP admit time string
   */
  String getVisitAdmitTime();

  /**
   * The discharge and cancel discharge commands send this in PV1, paired with
   * getVisitDischargeTime().
   */
  String getVisitDischargeDeposition();

  String getVisitDischargeTime();

  /**
   * Description and type together fill the DG1 segment, for the commands that enable it.
   */
  String getDiagnosisDescription();

  String getDiagnosisType();

  /**
   * Commands send this value as the ZID unit flag.
   */
  String getConfidentialityFlag();

  /**
   * Commands send this value as the ZID VIP status.
   */
  String getVipStatus();

  /**
   * Get the current data attribute associated with the abbreviation
   *
   * @param abbrev is a 1, 2 or 3 character abbreviation, depending on the MLLP field
   * @return the current value of the corresponding MLLP field
   */
  String getFieldValue(String abbrev);

  /**
   * Update the current data attribute associated with the abbreviation using
   * the given values
   *
   * @param abbrev is a 1, 2 or 3 character abbreviation, depending on the MLLP field
   * @param value is the new value for this MLLP field
   */
  void updateField(String abbrev, String value);

  /**
   * Update the current data attribute associated with the abbreviation using
   * the given values
   *
   * @param abbrev is a 1, 2 or 3 character abbreviation, depending on the MLLP field
   */
  void updateFields(String abbrev);

  /**
   * This method exposes the list of indexed field abbreviations
   *
   * @return an unmodifiable list of the field abbreviations
   */
  List<String> getFieldAbbreviations();

  /**
   * TODO - Need to remove this - Getting the field abbreviations is enough
   * TODO - The rest of the elements can view the field abbreviations
   *
   * This method exposes the MllpField options
   *
   * @return the mlllp field options
   */
  List<String> getFieldOptions();

  /**
   * This method exposes the immutable options for the MllpFields
   *
   * @return an immutable list of the mlllp field options
   */
  List<String> getFieldOptionsImmutable();

  /**
   * This method exposes the MllpField mappings
   *
   * @return the indexed mapping for the field abbreviations to the field name
   */
  Map<String, String> getFieldMappings();
}
