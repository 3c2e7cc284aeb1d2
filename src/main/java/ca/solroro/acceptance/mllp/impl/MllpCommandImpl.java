/*
 * Base for commands that build a message from one patient's field data and send it through a
 * shared client. Subclasses supply the message through getMessage, and execute sends it and waits.
 * A send failure is logged as a warning instead of being rethrown. Field reads and writes go
 * straight to the data object.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.Command;
import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MllpCommandImpl implements Command {
	
	protected final MllpClient client;
	protected final MllpData data;
	
	public MllpCommandImpl( MllpClient client, MllpData data ) {
		this.client = client;
		this.data = data;
	}
	
	public abstract MllpMessage getMessage();
	
	public void execute() {
		// This call sits outside the try block, so an exception while building the message reaches
		// the caller; only sending failures are caught.
		MllpMessage message = getMessage();
		try {
			client.sendAndWait( message.getMessage() );
		} catch( Exception e ) {
			LOG.log( Level.WARN, "Could not send request: " + e.getMessage() );
		}
	}
	
	public void updateField( String fieldName, String value ) {
		data.updateField(fieldName, value);
	}
	
	public String getField( String fieldName ) {
		return data.getFieldValue(fieldName);
	}

	private static final Logger LOG = LogManager.getLogger( MllpCommandImpl.class.getName() );
}
