/*
 * Wraps a data source so that each lookup by MRN returns a new MllpDataImpl built from a copy of
 * the source's map. Two calls for the same MRN give independent objects whose updates do not
 * affect each other.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpDataSource;

import java.util.List;
import java.util.Map;

public class MllpDataRepository {
	
	public MllpDataRepository( MllpDataSource dataSource ) {
		this.dataSource = dataSource;
	}

	public MllpDataSource getDataSource() {
		return dataSource;
	}

	public MllpData getDataByMrn(String mrn) {
		return new MllpDataImpl(dataSource.getDataByMrn(mrn));
	}

	public MllpData getDataByMrn(List<Map<String, String>> data, String mrn) {
		return new MllpDataImpl(dataSource.getDataByMrn(data, mrn));
	}

	private MllpDataSource dataSource;
}
