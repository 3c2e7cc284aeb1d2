/*
 * Data source with no records: every method returns an empty immutable collection whatever its
 * arguments. Commands built over it start with no patient fields, yet updates still work because
 * MllpDataImpl copies the map.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.MllpDataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MllpEmptyDataSource implements MllpDataSource {
	
	public List<Map<String, String>> readEntireFile(Set<String> mrns) throws IOException {
		return Collections.emptyList();
	}

	public Map<String, String> getDataByMrn(String mrn) {
		return Collections.emptyMap();
	}

	public Map<String, String> getDataByMrn(List<Map<String, String>> data, String mrn) {
		return Collections.emptyMap();
	}
}
