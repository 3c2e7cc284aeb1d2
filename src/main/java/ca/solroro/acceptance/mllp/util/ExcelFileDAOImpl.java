/*
 * Reads workbooks with Apache POI and turns every cell into trimmed text. getSheetRows collects
 * the cells of a window of rows, addSheetRows converts them to strings through getCellValue, and
 * readEntireFile uses the first row of the first sheet as headings. getMappedValues then builds
 * one map per data row. The getDataByMrn methods search these maps case-insensitively for an MRN.
 * Each public read opens the file again and closes it before returning.
 */
package ca.solroro.acceptance.mllp.util;

import ca.solroro.acceptance.mllp.api.MllpDataSource;
import ca.solroro.tools.relaytest.exception.RecordNotFoundException;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelFileDAOImpl implements ExcelFileDAO, MllpDataSource {

	public ExcelFileDAOImpl() {
		// With an empty path, readEntireFile and getDataByMrn(String) open a file named by the
		// empty string.
		this.filePath = "";
	}

	public ExcelFileDAOImpl(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public List<Map<String, String>> readEntireFile(Set<String> mrnsNeeded)
			throws IOException {
		int sheetIndex = 0;
		// Opened read-only with no password; try-with-resources closes the workbook on every
		// return path.
		try (Workbook workBook = WorkbookFactory.create(new File(this.filePath), null, true)) {
			List<List<String>> heading = new ArrayList<>();
			List<List<String>> data = new ArrayList<>();

			FormulaEvaluator evaluator = workBook.getCreationHelper()
					.createFormulaEvaluator();
			Sheet sheet = workBook.getSheetAt(sheetIndex);

			if (null == sheet) {
				return Collections.emptyList();
			}
			// With first and last index both 0, exactly one row is taken, the first row the
			// iterator yields.
			this.addSheetRows(workBook, evaluator, heading, false, sheet, 0, 0);// Titles
																				// row
			this.addSheetRows(workBook, evaluator, data, false, sheet, 1,
					Integer.MAX_VALUE);// Data rows

			// Data rows begin with the second iterated row, because firstRowIndex 1 skips the
			// heading.
			return this.getMappedValues(heading.get(0), data, mrnsNeeded);

		} catch (EncryptedDocumentException | InvalidFormatException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}

	}

	@Override
	public List<List<String>> read(String filePath, String sheetName) {
		try (Workbook workBook = WorkbookFactory.create(new File(filePath), null, true)) {
			List<List<String>> rows = new ArrayList<>();
			FormulaEvaluator evaluator = workBook.getCreationHelper()
					.createFormulaEvaluator();
			Sheet sheet = workBook.getSheet(sheetName);
			if (null == sheet) {
				return Collections.emptyList();
			}
			// Reads from the first row and stops at the first row that has no cells.
			this.addSheetRows(workBook, evaluator, rows, true, sheet, 0);
			return rows;
		} catch (EncryptedDocumentException | IOException
				| InvalidFormatException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public List<List<String>> read(String filePath, int begin, int end) {
		try (Workbook workBook = WorkbookFactory.create(new File(filePath), null, true)) {
			List<List<String>> rows = new ArrayList<>();
			FormulaEvaluator evaluator = workBook.getCreationHelper()
					.createFormulaEvaluator();
			// Sheets begin through end inclusive, clipped to the sheet count; begin 1 and end 5 in
			// a three-sheet workbook reads sheets 1 and 2.
			for (int sheetIndex = begin; sheetIndex <= end
					&& sheetIndex < workBook.getNumberOfSheets(); sheetIndex++) {
				Sheet sheet = workBook.getSheetAt(sheetIndex);
				// Only the first sheet keeps its top row, so a shared header appears once and the
				// top rows of later sheets are dropped.
				this.addSheetRows(workBook, evaluator, rows, true, sheet,
						sheetIndex == begin ? 0 : 1);

			}
			return rows;
		} catch (EncryptedDocumentException | IOException
				| InvalidFormatException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public List<String> sheetNames(String filePath) {
		List<String> names = new ArrayList<>();
		try (Workbook workBook = WorkbookFactory.create(new File(filePath), null, true)) {
			int numSheets = workBook.getNumberOfSheets();
			for (int i = 0; i < numSheets; i++) {
				names.add(workBook.getSheetName(i));
			}
			return names;
		} catch (EncryptedDocumentException | IOException
				| InvalidFormatException e) {
			return Collections.emptyList();
		}
	}

	private void addSheetRows(Workbook workBook, FormulaEvaluator evaluator,
			List<List<String>> rows, boolean stopOnEmpty, Sheet sheet,
			int firstRowIndex) {
		this.addSheetRows(workBook, evaluator, rows, stopOnEmpty, sheet,
				firstRowIndex, Integer.MAX_VALUE);
	}

	/*
	 * Passed a mutable list of rows and adds found rows to it stopOnEmpty =
	 * false doesn't stop on first empty row
	 */
	private void addSheetRows(Workbook workBook, FormulaEvaluator evaluator,
			List<List<String>> rows, boolean stopOnEmpty, Sheet sheet,
			int firstRowIndex, int lastRowIndex) {
		// Overload taking a row window; the two-index form above passes Integer.MAX_VALUE as the
		// last row.
		List<List<Cell>> sheetRows = this.getSheetRows(workBook, stopOnEmpty,
				sheet, firstRowIndex, lastRowIndex);
		for (int row = 0; row < sheetRows.size(); row++) {
			List<Cell> cells = sheetRows.get(row);
			List<String> cellValues = new ArrayList<>();
			for (int col = 0; col < cells.size(); col++) {
				Cell cell = cells.get(col);
				String value = this.getCellValue(evaluator, cell);
				// Each value is trimmed, so cells holding only spaces become empty strings.
				cellValues.add(value.trim());
			}

			rows.add(cellValues);
		}

	}

	private List<List<Cell>> getSheetRows(Workbook workBook,
			boolean stopOnEmpty, Sheet sheet, int firstRowIndex, int lastRowIndex) {
		List<List<Cell>> rows = new ArrayList<>();
		// The counter below counts rows as the iterator returns them, not by their row numbers in
		// the sheet.
		Iterator<Row> rowIterator = sheet.rowIterator();
		int rowIndex = 0;
		while (rowIterator.hasNext() && rowIndex <= lastRowIndex) {
			Row row = rowIterator.next();
			rowIndex += 1;
			// rowIndex is incremented before this test, so firstRowIndex is the number of rows
			// skipped; 1 skips only the first.
			if (rowIndex <= firstRowIndex) {
				continue;
			}
			List<Cell> cells = new ArrayList<>();
			// getLastCellNum is one past the last cell index and negative for a row with no cells,
			// so the loop below adds nothing then.
			int numCells = row.getLastCellNum();
			if (stopOnEmpty && numCells <= 0) {
				break;
			}
			for (int cellIndex = 0; cellIndex < numCells; cellIndex++) {
				// Gaps inside a row yield null cells, which getCellValue turns into empty strings,
				// so column positions are preserved.
				cells.add(row.getCell(cellIndex));
			}
			rows.add(cells);
		}
		return rows;
	}

	private String getCellValue(FormulaEvaluator evaluator, Cell cell) {
		if (cell == null) {
			return "";
		}
		int cellType = this.evaluateFormulaIfNeeded(evaluator, cell);
		if (cellType == Cell.CELL_TYPE_NUMERIC) {
			return this.getCellValueNumeric(cell);
		} else if (cellType == Cell.CELL_TYPE_STRING) {
			return cell.getStringCellValue();
		} else if (cellType == Cell.CELL_TYPE_ERROR) {
			return "";
		}
		// Boolean, blank and formula cells whose evaluation failed are rendered with toString.
		return cell.toString();
	}

	/*
	 * Support formula cells
	 */
	private int evaluateFormulaIfNeeded(FormulaEvaluator evaluator, Cell cell) {
		// evaluateFormulaCell returns the result type and keeps the formula, so the value getters
		// read the cached result.
		if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
			try {
				return evaluator.evaluateFormulaCell(cell);
			} catch (java.lang.RuntimeException e) {
				LOG.warn(String.format(
						"Could not convert formula (%s) for cell %d%n",
						cell.getCellFormula(), cell.getColumnIndex()), e);
			}
		}
		// After a failed evaluation this returns the formula type, which getCellValue renders
		// through toString.
		return cell.getCellType();
	}

	private String getCellValueNumeric(Cell cell) {
		// Date-formatted numeric cells are written as yyyyMMdd.
		if (DateUtil.isCellDateFormatted(cell)) {
			Date date = cell.getDateCellValue();
			return new SimpleDateFormat(DEFAULT_FORMAT).format(date);
		}
		// numbers are formatted with no decimal portion unless needed
		double numberValue = cell.getNumericCellValue();
		// Pattern "#" drops a zero fraction, so 42.0 gives "42", while up to 8 fraction digits are
		// kept: 0.123456789 gives "0.12345679".
		DecimalFormat df = new DecimalFormat("#");
		df.setMaximumFractionDigits(8);
		return df.format(numberValue);
	}

	private List<Map<String, String>> getMappedValues(List<String> heading,
			List<List<String>> data, Set<String> mrnsNeeded) {
		List<Map<String, String>> mappedValues = new ArrayList<>();
		for (List<String> row : data) {
			Map<String, String> rowMapping = new HashMap<>();
			int cellIndex = 0;
			// Cells pair with headings by position up to the shorter list; a short row lacks the
			// trailing keys and extra cells are dropped.
			for (String cellValue : row.subList(0, Math.min(row.size(), heading.size()))) {
				String var = heading.get(cellIndex);
				// When two headings repeat, the later column's value replaces the earlier one.
				rowMapping.put(var, cellValue);
				cellIndex++;
			}

			// A null set keeps every row; otherwise the MRN value is lowercased first, so the set
			// must hold lowercase MRNs.
			if (mrnsNeeded != null
					&& !mrnsNeeded.contains(rowMapping.getOrDefault("MRN", "").toLowerCase())) {
				continue;
			}
			mappedValues.add(rowMapping);
		}
		return mappedValues;
	}
	
	@Override
	public Map<String, String> getDataByMrn(String mrn) {
		try {
			// Reads and maps the whole file on every call, and an IOException becomes a
			// RecordNotFoundException.
			return getDataByMrn( readEntireFile( null ), mrn );
		} catch (IOException e) {
			throw new RecordNotFoundException( "Record not found with MRN: " + mrn, e );
		}
	}
	
	@Override
	public Map<String, String> getDataByMrn(List<Map<String, String>> data, String mrn) {
		// A blank MRN is rejected before searching.
		if (mrn.trim().equals("")){
			throw new RecordNotFoundException( "Record not found with MRN: " + mrn );
		}
		for( Map<String, String> row : data ) {
			// The first match wins; rows without an MRN key never match because get returns null.
			if ( mrn.equalsIgnoreCase( row.get( "MRN" ) ) ) {
				return row;
			}
		}
		throw new RecordNotFoundException( "Record not found with MRN: " + mrn );
	}
	
	// Fields	
	private static final Logger LOG = LogManager.getLogger( ExcelFileDAOImpl.class.getName() );
	/**
	 * Pattern used by getCellValueNumeric for date cells.
	 */
	private static final String DEFAULT_FORMAT = "yyyyMMdd";
	private final String filePath;
}
