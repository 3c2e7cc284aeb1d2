/*
 * Keys under which patient and visit fields are stored in the map that MllpDataImpl reads. The
 * strings must equal the keys in the maps the data source returns. Lookups are exact HashMap
 * matches, so case and punctuation matter: "MRN" and "mrn" are different keys. Values such as
 * "Unit/Location" and "admitReason/Diagnosis" are used as they stand.
 */
package ca.solroro.acceptance.mllp.impl;

public class MllpDataConstants {

	public static final String MRN = "MRN";
	
	public static final String PATIENT_FAMILY_NAME = "FamilyName";
	public static final String PATIENT_GIVEN_NAME = "GivenName";
	public static final String PATIENT_MIDDLE_NAME = "MiddleName";
	public static final String PATIENT_DOB = "DOB";
	public static final String PATIENT_GENDER = "Gender";
	
	/**
	 * Mapped in MllpDataImpl from the full label "Visit - Id" rather than from a short
	 * abbreviation.
	 */
	public static final String PATIENT_VISIT_ID = "visitID";
	public static final String VISIT_CLASS = "patientClass";
	public static final String VISIT_ASSIGNED_UNIT = "Unit/Location";
	public static final String VISIT_ASSIGNED_ROOM = "Room";
	public static final String VISIT_ASSIGNED_BED = "Bed";
	public static final String VISIT_ASSIGNED_FACILITY = "Facility";
	
	public static final String VISIT_BED_STATUS = "bedStatus";
	public static final String VISIT_PRIOR_UNIT = "priorUnit";
	public static final String VISIT_PRIOR_BED = "priorBed";
	public static final String VISIT_PRIOR_ROOM = "priorRoom";
	
	public static final String VISIT_ADMISSION_TYPE = "admitType";
	
	public static final String VISIT_ATTENDING_DOCTOR_ID = "AttendingDoctorId";
	public static final String VISIT_ATTENDING_DOCTOR_LAST_NAME = "AttendingDoctorFamilyName";
	public static final String VISIT_ATTENDING_DOCTOR_FIRST_NAME = "AttendingDoctorGivenName";
	/**
	 * The stored key ends in "Email" while the constant's name says user id; anything that
	 * searches for this field must use the string value.
	 */
	public static final String VISIT_ATTENDING_DOCTOR_USER_ID = "AttendingDoctorEmail";
	public static final String VISIT_HOSPITAL_SERVICE = "hospitalService";
	public static final String VISIT_ADMIT_SOURCE = "admitSource";
	
	public static final String VISIT_ADMITTING_DOCTOR_ID = "AdmittingDoctorId";
	public static final String VISIT_ADMITTING_DOCTOR_LAST_NAME = "AdmittingDoctorFamilyName";
	public static final String VISIT_ADMITTING_DOCTOR_FIRST_NAME = "AdmittingDoctorGivenName";
	/**
	 * Same pattern as the attending doctor's user id: the key string, not the constant name,
	 * decides what is read.
	 */
	public static final String VISIT_ADMITTING_DOCTOR_USER_ID = "AdmittingDoctorEmail";
	
	public static final String VISIT_TYPE = "patientType";
	public static final String VISIT_DISCHARGE_DISPOSITION = "dischargeDisposition";
	public static final String VISIT_ADMIT_TIME = "admitDate";
	public static final String VISIT_DISCHARGE_TIME = "dischargeDate";
	
	public static final String DIAGNOSIS_DESCRIPTION = "admitReason/Diagnosis";
	public static final String DIAGNOSIS_TYPE = "diagnosisType";
	
	public static final String CONFIDENTIALITY_FLAG = "confidentialityFlag";
	
	public static final String VIP_STATUS = "vipStatus";
}
