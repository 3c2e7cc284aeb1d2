/*
 * A request with no payload or result whose completion callback ignores what it is given.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.MllpRequest;

public class MllpNoopRequestImpl implements MllpRequest {

	public MllpNoopRequestImpl() {
	}

	@Override
	public String getPayload() {
		return null;
	}

	@Override
	public String getResult() {
		return null;
	}

	@Override
	public void completed( String result ) {
	}

}
