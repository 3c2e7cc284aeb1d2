package ca.solroro.tools.relaytest.exception;

/**
 * Thrown when the patient data file holds no record for the requested MRN.
 */
public class RecordNotFoundException extends RuntimeException {

	/**
	 * Also thrown for a blank MRN or a missing spreadsheet file.
	 */
	public RecordNotFoundException(String message) {
		super(message);
	}

	public RecordNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
