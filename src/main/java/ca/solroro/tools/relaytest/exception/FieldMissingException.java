package ca.solroro.tools.relaytest.exception;

/**
 * Thrown when a command is missing an argument that its message requires.
 */
public class FieldMissingException extends RuntimeException {

	/**
	 * For observations the message contains a usage hint such as "Usage: edd;arg1".
	 */
	public FieldMissingException(String message) {
		super(message);
	}
}
