/*
 * Acknowledgement handler that only logs each received response at info level. expectAck returns
 * at once without waiting for or checking an acknowledgement, and the retry limit is ignored.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.MllpAckService;
import ca.solroro.acceptance.mllp.api.MllpRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MllpNonRetryingAckServiceImpl implements MllpAckService {

	public void process( String mllpMessage ) {
		LOG.info( String.format( "Received response message: %s", mllpMessage ) );
	}
	
	public void expectAck( MllpRequest req ) throws Exception {
		// Do nothing
	}

	public void setMaxRetries(int val) {
		// Do nothing
	}

	private static final Logger LOG = LogManager.getLogger( MllpNonRetryingAckServiceImpl.class.getName() );

}
