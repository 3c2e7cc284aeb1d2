/*
 * Reads spreadsheet data as header-keyed row maps filtered by MRN, as rows of cell text by sheet
 * name or sheet range, or as sheet names.
 */
package ca.solroro.acceptance.mllp.util;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ExcelFileDAO {
	 List<Map<String, String>> readEntireFile(Set<String> mrnsNeeded) throws IOException;
	 List<List<String>> read(String filePath, String sheetName);
	 List<List<String>> read(String filePath, int begin, int end);
	 List<String> sheetNames(String filePath);
}
