/*
 * Holds constant lookup tables and identifiers for observations: four maps turn a numeric string
 * code into its display text, one map turns one order-control code into another, and string
 * constants name observation identifiers, field signatures and short keys. The static block fills
 * the maps when the class is first initialized.
 */
package ca.solroro.acceptance.mllp.util;

import java.util.HashMap;
import java.util.Map;

public class MllpObservation {
	
	/**
	 * Code status texts keyed by the strings "0" through "3".
	 */
	public static final Map<String, String> CODE_MAPPING = new HashMap<>();
	/**
	 * Keys "0" through "8" are list positions, not form numbers: key "2" gives Form 3 and key "8"
	 * gives Form 47.
	 */
	public static final Map<String, String> FORM_MAPPING = new HashMap<>();
	/**
	 * Isolation texts keyed "0" through "7"; key "7" gives the text that discontinues infection
	 * control status.
	 */
	public static final Map<String, String> ISOLATION_MAPPING = new HashMap<>();
	/**
	 * Isolation room texts keyed "0" through "6", each noting whether a private room applies.
	 */
	public static final Map<String, String> ISOLATION_ROOM_MAPPING = new HashMap<>();
	/**
	 * Order control codes mapped to other codes; a code not listed gives null from get.
	 */
	public static final Map<String, String> ORDER_CONTROL_MAPPING = new HashMap<>();
	
	static {
		CODE_MAPPING.put("0", "Full Code");
		CODE_MAPPING.put("1", "No CPR: Advanced Life Support");
		CODE_MAPPING.put("2", "No CPR: General Medical Care");
		CODE_MAPPING.put("3", "No CPR: Comprehensive Comfort Care");
		
		FORM_MAPPING.put("0", "Voluntary Admission");
		FORM_MAPPING.put("1", "Form 1 (Application by Physician for Psychiatric Assessment)");
		FORM_MAPPING.put("2", "Form 3 (Certificate of Involuntary Admission)");
		FORM_MAPPING.put("3", "Form 4 (Certificate of Renewal)");
		FORM_MAPPING.put("4", "Form 4a (Certificate of Continuation)");
		FORM_MAPPING.put("5", "Form 5 (Change to Informal or Voluntary Status)");
		FORM_MAPPING.put("6", "Not Capable to Consent to Treatment of a Psychiatric Disorder");
		FORM_MAPPING.put("7", "Not Capable to Manage Property");
		FORM_MAPPING.put("8", "Form 47");
		
		ISOLATION_MAPPING.put("0", "Routine Practices");
		ISOLATION_MAPPING.put("1", "Contact Precautions");
		ISOLATION_MAPPING.put("2", "Cystic Fibrosis (CF) Precautions");
		ISOLATION_MAPPING.put("3", "Droplet and Contact Precautions");
		ISOLATION_MAPPING.put("4", "Airborne Isolation, Negative Pressure Isolation Required");
		// The doubled backslashes in source produce a single backslash on each side of T in the
		// stored text.
		ISOLATION_MAPPING.put("5", "Airborne \\T\\ Droplet plus Contact Precautions (Negative Pressure)");
		ISOLATION_MAPPING.put("6", "Radioactive Iodine Isolation Precautions");
		ISOLATION_MAPPING.put("7", "Discontinue Infection Control Status");
		
		ISOLATION_ROOM_MAPPING.put("0", "MRSA (Private Room)");
		ISOLATION_ROOM_MAPPING.put("1", "VRE (Private Room)");
		ISOLATION_ROOM_MAPPING.put("2", "C.Difficile (Private Room)");
		ISOLATION_ROOM_MAPPING.put("3", "CPE (Private Room)");
		ISOLATION_ROOM_MAPPING.put("4", "Diarrhea NYD (No Private Room)");
		ISOLATION_ROOM_MAPPING.put("5", "ESBL (No Private Room)");
		ISOLATION_ROOM_MAPPING.put("6", "Other - Specify (No Private Room)");
		
		// NW and SC both map to AC, while CA and DC map to themselves.
		ORDER_CONTROL_MAPPING.put( "NW", "AC" );
		ORDER_CONTROL_MAPPING.put( "SC", "AC" );
		ORDER_CONTROL_MAPPING.put( "CA", "CA" );
		ORDER_CONTROL_MAPPING.put( "DC", "DC" );
	}
	
	// These are the identifiers and signatures of the codes for the observations
	public static final String ISOLATION_IDENT = "O_PCO_InfecContr";
	public static final String EXPECTED_DD_IDENT = "O_PCO_ExpectedDC";
	public static final String PATIENT_FORM_IDENT = "O_PCO_Forms";
	public static final String CODE_STATUS_IDENT = "O_PCO_Codestatus";
	public static final String ALC_IDENT = "O_PCO_ALC";
	
	/**
	 * Field signatures paired with the expected discharge and isolation observations.
	 */
	public static final String EDD_REASON_SIGNATURE = "ExtendedOrderUserDefinedString4";
	public static final String EDD_SIGNATURE = "ExtendedOrderUserDefinedDateTime9";
	public static final String ISOLATION_SIGNATURE = "ExtendedOrderUserDefinedString13";
	
	/**
	 * Short keys naming each observation kind.
	 */
	public static final String ISOLATION = "isol";
	public static final String EXPECTED_DD = "edd";
	public static final String PATIENT_FORM = "form";
	public static final String CODE_STATUS = "code";
	public static final String ALC = "alc";

}
