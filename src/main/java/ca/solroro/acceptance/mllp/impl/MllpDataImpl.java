/*
 * Holds one patient's fields as a string map copied at construction. Named getters return "" for a
 * missing key, getFieldValue returns the raw value, which may be null, and updateField writes a
 * value. updateFields parses an override string of semicolon-separated "abbreviation:value" pairs
 * and translates each abbreviation to a storage key through a static table. The static lists pair
 * each abbreviation with a display label by position; they are built once in the static
 * initializer and handed out only as read-only views.
 */
package ca.solroro.acceptance.mllp.impl;

import static ca.solroro.acceptance.mllp.impl.MllpDataConstants.*;

import ca.solroro.acceptance.mllp.api.MllpData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MllpDataImpl implements MllpData {

	/**
	 * The copy keeps updates from touching the caller's map and stays mutable even when the source
	 * map is immutable, such as the empty data source's. A null map throws NullPointerException
	 * here.
	 */
	public MllpDataImpl( Map<String, String> data ) {
		this.data = new HashMap<>( data );
	}
	
	public String getPatientMrn() {
		return getValue(MRN);
	}

	public String getPatientFamilyName() {
		return getValue(PATIENT_FAMILY_NAME);
	}

	public String getPatientGivenName() {
		return getValue(PATIENT_GIVEN_NAME);
	}

	public String getPatientMiddleName() {
		return getValue(PATIENT_MIDDLE_NAME);
	}

	public String getPatientDob() {
		return getValue(PATIENT_DOB);
	}

	public String getPatientGender() {
		return getValue(PATIENT_GENDER);
	}

	public String getPatientVisitId() {
		return getValue(PATIENT_VISIT_ID);
	}

	public String getVisitClass() {
		return getValue(VISIT_CLASS);
	}

	public String getVisitUnit() {
		return getValue(VISIT_ASSIGNED_UNIT);
	}

	public String getVisitRoom() {
		return getValue(VISIT_ASSIGNED_ROOM);
	}

	public String getVisitBed() {
		return getValue(VISIT_ASSIGNED_BED);
	}

	public String getVisitPriorUnit() {
		return getValue(VISIT_PRIOR_UNIT);
	}

	public String getVisitPriorRoom() {
		return getValue(VISIT_PRIOR_ROOM);
	}

	public String getVisitPriorBed() {
		return getValue(VISIT_PRIOR_BED);
	}

	public String getVisitFacitiliy() {
		return getValue(VISIT_ASSIGNED_FACILITY);
	}

	public String getVisitAttendingDoctorId() {
		return getValue(VISIT_ATTENDING_DOCTOR_ID);
	}

	public String getVisitAttendingDoctorGivenName() {
		return getValue(VISIT_ATTENDING_DOCTOR_FIRST_NAME);
	}

	public String getVisitAttendingDoctorFamilyName() {
		return getValue(VISIT_ATTENDING_DOCTOR_LAST_NAME);
	}

	public String getVisitAttendingDoctorUserId() {
		return getValue(VISIT_ATTENDING_DOCTOR_USER_ID);
	}

	public String getVisitHospitalService() {
		return getValue(VISIT_HOSPITAL_SERVICE);
	}
	
	public String getVisitAdmitSource() {
		return getValue(VISIT_ADMIT_SOURCE);
	}
	
	public String getVisitAdmitType() {
		return getValue(VISIT_ADMISSION_TYPE);
	}
	
	public String getVisitAdmittingDoctorId() {
		return getValue(VISIT_ADMITTING_DOCTOR_ID);
	}
	
	public String getVisitAdmittingDoctorGivenName() {
		return getValue(VISIT_ADMITTING_DOCTOR_FIRST_NAME);
	}
	
	public String getVisitAdmittingDoctorFamilyName() {
		return getValue(VISIT_ADMITTING_DOCTOR_LAST_NAME);
	}

	public String getVisitAdmittingDoctorUserId() {
		return getValue(VISIT_ADMITTING_DOCTOR_USER_ID);
	}
	
	public String getVisitPatientType() {
		return getValue(VISIT_TYPE);
	}
	
	public String getVisitBedStatus() {
		return getValue(VISIT_BED_STATUS);
	}

	public String getVisitAdmitTime() {
		return getValue(VISIT_ADMIT_TIME);
	}

	public String getVisitDischargeDeposition() {
		return getValue(VISIT_DISCHARGE_DISPOSITION);
	}

	public String getVisitDischargeTime() {
		return getValue(VISIT_DISCHARGE_TIME);
	}

	public String getDiagnosisDescription() {
		return getValue(DIAGNOSIS_DESCRIPTION);
	}

	public String getDiagnosisType() {
		return getValue(DIAGNOSIS_TYPE);
	}

	public String getConfidentialityFlag() {
		return getValue(CONFIDENTIALITY_FLAG);
	}

	public String getVipStatus() {
		return getValue(VIP_STATUS);
	}
	
	/**
	 * Unlike the named getters, a missing key gives null here, not "". MllpCommandImpl.getField
	 * reads through this method.
	 */
	public String getFieldValue(String field) {
		return data.get(field);
	}
	
	/**
	 * Each assignment is printed to standard output. A null value is stored under the key, and the
	 * named getters then report it as "".
	 */
	public void updateField(String field, String value) {
		System.out.println(String.format("Set %s = %s", field, value));
		data.put(field, value);
	}
	
	/**
	 * Example: "gn:Ann;cf:;xx:1;bad" sets GivenName to "Ann" and confidentialityFlag to "". The
	 * pair "xx" has no mapping, and "bad" has no colon, so both are skipped. A null argument
	 * throws NullPointerException at isEmpty.
	 */
	public void updateFields(String overrides) {
		if( overrides.isEmpty() ) {
			return;
		}
		String[] parts = overrides.split(";");
		for (String part : parts) {
			final String[] fieldValue = part.split(":");
			// String.split drops trailing empty strings, so "cf:" yields one part; the endsWith
			// check accepts it as an empty value. A value containing ":" splits into three or more
			// parts and that pair is silently ignored. Keys are not trimmed, so "gn :x" does not
			// match.
			if (fieldValue.length == 2 || (fieldValue.length == 1 && part.endsWith(":"))) {
				String convertedValue = FIELD_MAPPINGS.get(fieldValue[0]);
				if (convertedValue != null) {
					updateField(convertedValue, fieldValue.length == 2 ? fieldValue[1] : "");
				}
			}
		}
	}

	/**
	 * The view is read-only, but the list behind it is static and shared by every instance.
	 */
	public List<String> getFieldAbbreviations() {
		return Collections.unmodifiableList(FIELD_ABBREVIATIONS);
	}

	public List<String> getFieldOptions() {
		return Collections.unmodifiableList(FIELD_OPTIONS);
	}
	
	public List<String> getFieldOptionsImmutable() {
		return Collections.unmodifiableList(FIELD_OPTIONS_IMMUTABLE);
	}

	public Map<String, String> getFieldMappings() {
		return Collections.unmodifiableMap(FIELD_MAPPINGS);
	}
	
	/**
	 * Turns both an absent key and a stored null into "", so the named getters never return null.
	 */
	private String getValue(String field) {
		String value = data.get(field);
		return value == null ? "" : value;
	}

	private final Map<String, String> data;

	/**
	 * Parallel to the options list: index i of one describes index i of the other. A new field
	 * needs entries at the same position in both lists and a matching entry in the mappings.
	 */
	private static final List<String> FIELD_ABBREVIATIONS = new ArrayList<>();
	private static final List<String> FIELD_OPTIONS = new ArrayList<>();
	/**
	 * Labels for fields that have no abbreviation; their overrides are keyed by the full label
	 * instead.
	 */
	private static final List<String> FIELD_OPTIONS_IMMUTABLE = new ArrayList<>();
	/**
	 * Maps each override key to a storage key from MllpDataConstants; updateFields ignores any key
	 * not present here.
	 */
	private static final Map<String, String> FIELD_MAPPINGS = new HashMap<>();

	static {
		FIELD_ABBREVIATIONS.add("gn");
		FIELD_OPTIONS.add("Patient - Given Name");
		FIELD_ABBREVIATIONS.add("fn");
		FIELD_OPTIONS.add("Patient - Family Name");
		FIELD_ABBREVIATIONS.add("dob");
		FIELD_OPTIONS.add("Patient - Date of Birth");
		FIELD_ABBREVIATIONS.add("gen");
		FIELD_OPTIONS.add("Patient - Gender");
		FIELD_ABBREVIATIONS.add("pc");
		FIELD_OPTIONS.add("Patient Class");
		FIELD_ABBREVIATIONS.add("ar");
		FIELD_OPTIONS.add("Admission Reason");
		FIELD_ABBREVIATIONS.add("ad");
		FIELD_OPTIONS.add("Admit Date");
		FIELD_ABBREVIATIONS.add("dda");
		FIELD_OPTIONS.add("Discharge Date");
		FIELD_ABBREVIATIONS.add("ddi");
		FIELD_OPTIONS.add("Discharge Disposition");
		FIELD_ABBREVIATIONS.add("mrid");
		FIELD_OPTIONS.add("MRP - Id");
		FIELD_ABBREVIATIONS.add("mrgn");
		FIELD_OPTIONS.add("MRP - Given Name");
		FIELD_ABBREVIATIONS.add("mrfn");
		FIELD_OPTIONS.add("MRP - Family Name");
		FIELD_ABBREVIATIONS.add("ser");
		FIELD_OPTIONS.add("Hospital Service");
		FIELD_ABBREVIATIONS.add("cf");
		FIELD_OPTIONS.add("Confidentiality Flag");
		FIELD_ABBREVIATIONS.add("bs");
		FIELD_OPTIONS.add("Bed Status");
		FIELD_ABBREVIATIONS.add("vp");
		FIELD_OPTIONS.add("VIP Status");
		FIELD_ABBREVIATIONS.add("vun");
		FIELD_OPTIONS.add("Visit - Unit");
		FIELD_ABBREVIATIONS.add("vro");
		FIELD_OPTIONS.add("Visit - Room");
		FIELD_ABBREVIATIONS.add("vbe");
		FIELD_OPTIONS.add("Visit - Bed");
	
		FIELD_OPTIONS_IMMUTABLE.add("Visit - Id");

		FIELD_MAPPINGS.put("gn", MllpDataConstants.PATIENT_GIVEN_NAME);
		FIELD_MAPPINGS.put("fn", MllpDataConstants.PATIENT_FAMILY_NAME);
		FIELD_MAPPINGS.put("dob", MllpDataConstants.PATIENT_DOB);
		FIELD_MAPPINGS.put("gen", MllpDataConstants.PATIENT_GENDER);
		FIELD_MAPPINGS.put("pc", MllpDataConstants.VISIT_CLASS);
		FIELD_MAPPINGS.put("ar", MllpDataConstants.DIAGNOSIS_DESCRIPTION);
		FIELD_MAPPINGS.put("ad", MllpDataConstants.VISIT_ADMIT_TIME);
		FIELD_MAPPINGS.put("dda", MllpDataConstants.VISIT_DISCHARGE_TIME);
		FIELD_MAPPINGS.put("ddi", MllpDataConstants.VISIT_DISCHARGE_DISPOSITION);
		// The "mr" abbreviations write the attending doctor's fields, not the admitting doctor's.
		FIELD_MAPPINGS.put("mrid", MllpDataConstants.VISIT_ATTENDING_DOCTOR_ID);
		FIELD_MAPPINGS.put("mrgn", MllpDataConstants.VISIT_ATTENDING_DOCTOR_FIRST_NAME);
		FIELD_MAPPINGS.put("mrfn", MllpDataConstants.VISIT_ATTENDING_DOCTOR_LAST_NAME);
		FIELD_MAPPINGS.put("ser", MllpDataConstants.VISIT_HOSPITAL_SERVICE);
		FIELD_MAPPINGS.put("cf", MllpDataConstants.CONFIDENTIALITY_FLAG);
		FIELD_MAPPINGS.put("bs", MllpDataConstants.VISIT_BED_STATUS);
		FIELD_MAPPINGS.put("vp", MllpDataConstants.VIP_STATUS);
		FIELD_MAPPINGS.put("vun", MllpDataConstants.VISIT_ASSIGNED_UNIT);
		FIELD_MAPPINGS.put("vro", MllpDataConstants.VISIT_ASSIGNED_ROOM);
		FIELD_MAPPINGS.put("vbe", MllpDataConstants.VISIT_ASSIGNED_BED);
		
		// The label itself becomes the override key, so "Visit - Id:123" sets visitID. get(0)
		// relies on the list having been filled a few lines above.
		FIELD_MAPPINGS.put(FIELD_OPTIONS_IMMUTABLE.get(0), MllpDataConstants.PATIENT_VISIT_ID);
	}
}
