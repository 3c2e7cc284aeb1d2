/*
 * Checks the patient record read from the sample spreadsheet and the ExcelFileDAOImpl reader
 * beneath it. Records come through MllpDataRepository by MRN and expose their columns by getter,
 * by column constant and by short abbreviation; updateFields takes the same abbreviations. The
 * reader tests cover reading by sheet name and by sheet indexes, filtering by MRN, leaving the
 * file closed after each call, and returning empty lists for unknown sheets or unreadable files.
 */
package ca.solroro.acceptance.mllp;

import static ca.solroro.acceptance.mllp.MllpCommandSenderTest.PATIENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.impl.MllpDataConstants;
import ca.solroro.acceptance.mllp.impl.MllpDataRepository;
import ca.solroro.acceptance.mllp.util.ExcelFileDAOImpl;
import ca.solroro.tools.relaytest.exception.RecordNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MllpDataTest {
  /**
   * JUnit builds a new test instance for each method, so each test gets a fresh record, and
   * updateFields in one test cannot leak into another.
   */
  private final MllpData patient = new MllpDataRepository(new ExcelFileDAOImpl(PATIENTS)).getDataByMrn("M1001");

  @Test
  void patientRecordGivesItsColumnsByGetterAndAbbreviation() {
    assertEquals("Doe", patient.getPatientFamilyName());
    assertEquals("19800412", patient.getPatientDob());
    assertEquals("4W", patient.getVisitUnit());
    assertEquals("Pneumonia", patient.getDiagnosisDescription());
    assertEquals("5001", patient.getFieldValue(MllpDataConstants.PATIENT_VISIT_ID));
    // The abbreviations and options come in lists of the same length, each abbreviation maps to a
    // column name, and the first option maps to the visit id.
    assertEquals(patient.getFieldAbbreviations().size(), patient.getFieldOptions().size());
    for (String abbreviation : patient.getFieldAbbreviations()) {
      assertNotNull(patient.getFieldMappings().get(abbreviation), abbreviation);
    }
    assertEquals(MllpDataConstants.PATIENT_VISIT_ID,
        patient.getFieldMappings().get(patient.getFieldOptionsImmutable().get(0)));
  }

  @Test
  void updateFieldsTakesAbbreviationValuePairsAndIgnoresTheRest() {
    // Entries are split on ';' and then on ':'. gn and vun set values, and fn: sets an empty one.
    // xx is no known abbreviation, ser has no value, and dob:1:2 has two colons, so none of those
    // three changes anything.
    patient.updateFields("gn:Jack;fn:;vun:5E;xx:1;ser;dob:1:2");
    assertEquals("Jack", patient.getPatientGivenName());
    assertEquals("", patient.getPatientFamilyName());
    assertEquals("5E", patient.getVisitUnit());
    // MED is the row's own service, left untouched because ser carried no value.
    assertEquals("MED", patient.getVisitHospitalService());
    assertEquals("19800412", patient.getPatientDob());
    assertNull(patient.getFieldValue("xx"));
  }

  @Test
  void readerGivesRowsAsStrings(@TempDir Path dir) throws IOException {
    ExcelFileDAOImpl reader = new ExcelFileDAOImpl(PATIENTS);
    assertEquals(List.of("Patients"), reader.sheetNames(PATIENTS));
    List<List<String>> rows = reader.read(PATIENTS, "Patients");
    // There are four rows: the heading, whose first cell is the MRN column name, and one row per
    // patient, with every cell as text.
    assertEquals(4, rows.size());
    assertEquals(MllpDataConstants.MRN, rows.get(0).get(0));
    assertEquals(List.of("M1001", "Doe", "John", "Quincy", "19800412", "M", "5001"), rows.get(1).subList(0, 7));

    // readEntireFile keeps only the rows whose MRN is in the set, matched regardless of case, and
    // keys each row by column name.
    List<Map<String, String>> records = reader.readEntireFile(Set.of("m1002"));
    assertEquals(1, records.size());
    assertEquals("Roe", records.get(0).get(MllpDataConstants.PATIENT_FAMILY_NAME));

    // This builds a two-sheet book with a numeric cell. Reading with 0 and 1 joins both sheets'
    // rows, keeps only the first heading, and gives 2.5 as text.
    Path book = dir.resolve("two-sheets.xlsx");
    try (Workbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(book)) {
      Sheet first = workbook.createSheet("first");
      first.createRow(0).createCell(0).setCellValue("heading");
      first.createRow(1).createCell(0).setCellValue(2.5);
      Sheet second = workbook.createSheet("second");
      second.createRow(0).createCell(0).setCellValue("heading");
      second.createRow(1).createCell(0).setCellValue("row");
      workbook.write(out);
    }
    assertEquals(List.of(List.of("heading"), List.of("2.5"), List.of("row")), reader.read(book.toString(), 0, 1));
  }

  @Test
  void readerLeavesTheSpreadsheetClosed(@TempDir Path dir) throws IOException {
    // The canonical path lets the file be compared with what each open descriptor resolves to.
    File book = Files.copy(Path.of(PATIENTS), dir.resolve("patients.xlsx")).toFile().getCanonicalFile();
    ExcelFileDAOImpl reader = new ExcelFileDAOImpl(book.getPath());
    reader.getDataByMrn("M1001");
    reader.read(book.getPath(), "Patients");
    reader.read(book.getPath(), 0, 0);
    reader.sheetNames(book.getPath());
    // This lists the process's open file descriptors through Linux /proc; after the four calls,
    // none may still point at the spreadsheet.
    for (File fd : new File("/proc/self/fd").listFiles()) {
      assertNotEquals(book, fd.getCanonicalFile());
    }
  }

  @Test
  void readerGivesNothingForAnUnknownSheetOrAnUnreadableFile(@TempDir Path dir) throws IOException {
    String garbage = Files.write(dir.resolve("garbage.xlsx"), "not a workbook".getBytes()).toString();
    ExcelFileDAOImpl reader = new ExcelFileDAOImpl();
    // An unknown sheet and an unreadable file both give empty lists rather than exceptions; a
    // missing file looked up by MRN instead throws RecordNotFoundException.
    assertEquals(Collections.emptyList(), reader.read(PATIENTS, "Nope"));
    assertEquals(Collections.emptyList(), reader.read(garbage, "Patients"));
    assertEquals(Collections.emptyList(), reader.read(garbage, 0, 1));
    assertEquals(Collections.emptyList(), reader.sheetNames(garbage));
    assertThrows(RecordNotFoundException.class,
        () -> new ExcelFileDAOImpl(dir.resolve("missing.xlsx").toString()).getDataByMrn("M1001"));
  }
}
