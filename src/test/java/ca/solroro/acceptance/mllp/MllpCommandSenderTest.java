/*
 * Drives each command of the sender against a loopback MllpListener and checks the HL7 fields of
 * what arrives. Before each test a fresh listener opens on a free port and a sender is built for
 * it over the sample spreadsheet; after each test the listener is closed. A test builds a command,
 * executes it, then takes the frame with listener.next(), which waits up to five seconds and
 * strips the MLLP wrapper. It reads fields with field() and the segment order with segments().
 * Frames queue in arrival order, so tests that send two messages read them back in the order they
 * were sent.
 */
package ca.solroro.acceptance.mllp;

import static ca.solroro.acceptance.mllp.MllpListener.field;
import static ca.solroro.acceptance.mllp.MllpListener.segments;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.solroro.acceptance.mllp.api.Command;
import ca.solroro.acceptance.mllp.api.MllpCommandSender;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;
import ca.solroro.acceptance.mllp.impl.MllpDataConstants;
import ca.solroro.acceptance.mllp.impl.MllpDriverImpl;
import ca.solroro.tools.relaytest.exception.FieldMissingException;
import ca.solroro.tools.relaytest.exception.RecordNotFoundException;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class MllpCommandSenderTest {
  /**
   * The path is relative to the working directory; MllpDataTest reads the same file, and the
   * expectations below rely on its rows for M1001, M1002 and M1003.
   */
  static final String PATIENTS = "example/patients.xlsx";

  private MllpListener listener;
  private MllpCommandSender sender;

  @BeforeEach
  void start() throws IOException {
    listener = new MllpListener();
    // The port is passed as a string, in the same form the properties file gives it.
    sender = new MllpDriverImpl().getNewSender("localhost", listener.port(), PATIENTS);
  }

  @AfterEach
  void stop() throws IOException {
    // Closing the server socket makes the listener's accept loop throw, which ends its daemon
    // thread.
    listener.close();
  }

  @Test
  void senderWithoutSpreadsheetSendsEmptyPatientFields() throws Exception {
    // Without a spreadsheet even the MRN passed in is not carried: PID-3 starts empty and PID-5
    // holds only its separators.
    new MllpDriverImpl().getNewSender("localhost", listener.port()).admit("M1001").execute();
    String message = listener.next();
    // field() subtracts one for MSH because MSH-1 is the field separator itself, so index 9 here
    // is the message type.
    assertEquals("ADT^A01", field(message, "MSH", 9));
    assertEquals("^^^MS4^MR^200", field(message, "PID", 3));
    assertEquals("^^", field(message, "PID", 5));
  }

  @Test
  void senderWithoutPortOrListenerFails() throws Exception {
    // A null port is refused when the sender is built, with this exact message.
    NullPointerException e = assertThrows(NullPointerException.class,
        () -> new MllpDriverImpl().getNewSender("localhost", null));
    assertEquals("Port cannot be null", e.getMessage());

    // The socket is opened and closed at once, so its port is known and nothing listens on it.
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    Command admit = new MllpDriverImpl().getNewSender("localhost", String.valueOf(closedPort)).admit("M1001");
    // Execute still returns normally, so a refused connection does not surface as an exception.
    assertDoesNotThrow(admit::execute);
  }

  @Test
  void senderWithSpreadsheetTakesThePatientsRowByMrnInAnyCase() throws Exception {
    // The lower-case m1002 still finds the row, and PID-3 carries the MRN as stored, M1002.
    sender.admit("m1002").execute();
    String message = listener.next();
    assertEquals("M1002^^^MS4^MR^200", field(message, "PID", 3));
    assertEquals("Roe^Jane^", field(message, "PID", 5));
    assertEquals("19751103", field(message, "PID", 7));
  }

  @ParameterizedTest
  @ValueSource(strings = {"M9999", " "})
  void unknownOrBlankMrnIsNotFound(String mrn) {
    // Only admit is called, so the lookup fails while the command is built, before anything is
    // sent; a single space finds no row either.
    assertThrows(RecordNotFoundException.class, () -> sender.admit(mrn));
  }

  @Test
  void senderFromPropertiesFile(@TempDir Path dir) throws Exception {
    // These are the three keys the sender reads: host, port and spreadsheet path.
    Path properties = Files.write(dir.resolve("mllp.properties"), Arrays.asList(
        "mllp.hostname=localhost", "mllp.port=" + listener.port(), "mllp.testFile.path=" + PATIENTS));
    new MllpDriverImpl().getNewSender(properties.toString()).admit("M1003").execute();
    assertEquals("Poe^Edgar^", field(listener.next(), "PID", 5));

    // An absent properties file yields null rather than an exception.
    assertNull(new MllpDriverImpl().getNewSender(dir.resolve("missing.properties").toString()));
  }

  /**
   * The columns are the sender method, the expected event, the segment names in order, and PV1-36
   * and PV1-45 joined by a pipe. Only A08, A03 and A13 carry 01 and 201706051200 there; the rest
   * give a lone pipe.
   */
  @ParameterizedTest
  @CsvSource({
      "admit,              A01, MSH EVN PID PV1 DG1 ZID ZPV, |",
      "register,           A04, MSH EVN PID PV1 DG1 ZID,     |",
      "update,             A08, MSH EVN PID PV1 DG1 ZID,     01|201706051200",
      "discharge,          A03, MSH EVN PID PV1,             01|201706051200",
      "cancelAdmit,        A11, MSH EVN PID PV1 DG1,         |",
      "cancelDischarge,    A13, MSH EVN PID PV1 DG1 ZID ZPV, 01|201706051200",
      "changeToInpatient,  A06, MSH EVN PID PV1 DG1 ZID,     |",
      "changeToOutpatient, A07, MSH EVN PID PV1 DG1 ZID,     |"})
  void patientCommandSendsItsAdtEvent(String command, String event, String segments, String discharge)
      throws Exception {
    ((Command) MllpCommandSender.class.getMethod(command, String.class).invoke(sender, "M1001")).execute();
    String message = listener.next();
    assertEquals("ADT^" + event, field(message, "MSH", 9));
    assertEquals(event, field(message, "EVN", 1));
    assertEquals(segments, segments(message));
    assertEquals("M1001^^^MS4^MR^200", field(message, "PID", 3));
    // PV1-3 comes from M1001's row: unit 4W, room 401, bed A, followed by 200 and O.
    assertEquals("4W^401^A^200^O", field(message, "PV1", 3));
    assertEquals(discharge, field(message, "PV1", 36) + "|" + field(message, "PV1", 45));
  }

  @Test
  void messageBuiltTwiceIsTheSame() {
    // The cast to MllpCommandImpl builds the message without sending it.
    MllpMessage message = ((MllpCommandImpl) sender.admit("M1001")).getMessage();
    // Building twice gives equal text, so nothing the text depends on changes between calls.
    assertEquals(message.getMessage(), message.getMessage());
  }

  @ParameterizedTest
  @ValueSource(booleans = {false, true})
  void transferAndCancelTransferSendTheNewAndPriorLocation(boolean cancel) throws Exception {
    (cancel ? sender.cancelTransfer("M1001", "5E", "512", "C") : sender.transfer("M1001", "5E", "512", "C")).execute();
    String message = listener.next();
    // Transfer and its cancel share one layout and differ only in the event, A02 against A12.
    assertEquals(cancel ? "ADT^A12" : "ADT^A02", field(message, "MSH", 9));
    assertEquals(cancel ? "A12" : "A02", field(message, "EVN", 1));
    assertEquals("MSH EVN PID PV1 ZID", segments(message));
    // PV1-3 takes the new location given to the command, and PV1-6 the prior one from M1001's row.
    assertEquals("5E^512^C^200^O", field(message, "PV1", 3));
    assertEquals("4W^401^A", field(message, "PV1", 6));
  }

  @Test
  void swapSendsAnA02ForEachPatientIntoTheOthersBed() throws Exception {
    // One command sends two messages, with M1001's first.
    sender.swap("M1001", "M1002").execute();
    String first = listener.next();
    String second = listener.next();
    assertEquals("ADT^A02", field(first, "MSH", 9));
    assertEquals("M1001^^^MS4^MR^200", field(first, "PID", 3));
    // M1001 lands in M1002's bed 4W^402^B and its own 4W^401^A becomes the prior location; the
    // second message mirrors this.
    assertEquals("4W^402^B^200^O", field(first, "PV1", 3));
    assertEquals("4W^401^A", field(first, "PV1", 6));
    assertEquals("ADT^A02", field(second, "MSH", 9));
    assertEquals("M1002^^^MS4^MR^200", field(second, "PID", 3));
    assertEquals("4W^401^A^200^O", field(second, "PV1", 3));
    assertEquals("4W^402^B", field(second, "PV1", 6));
  }

  @Test
  void mergeSendsThePatientWithTheMergedMrn() throws Exception {
    // The first MRN goes to PID-3 and the second to MRG-1.
    sender.merge("M1001", "M1002").execute();
    String message = listener.next();
    assertEquals("ADT^A40", field(message, "MSH", 9));
    assertEquals("MSH EVN PID MRG", segments(message));
    assertEquals("M1001^^^MS4^MR^200", field(message, "PID", 3));
    assertEquals("M1002^^^MS4^MR^200", field(message, "MRG", 1));
  }

  @Test
  void bedStatusSentAfterAnotherCommandArrivesToo() throws Exception {
    // Two commands on one sender both reach the listener, in the order they were executed.
    sender.admit("M1001").execute();
    sender.updateBedStatus("4W", "403", "C", "K").execute();
    assertEquals("ADT^A01", field(listener.next(), "MSH", 9));
    String message = listener.next();
    assertEquals("ADT^A20", field(message, "MSH", 9));
    assertEquals("MSH EVN NPU", segments(message));
    // NPU-1 holds the unit, room and bed as given, and NPU-2 holds the status passed last.
    assertEquals("4W^403^C^200^U^2^^^", field(message, "NPU", 1));
    assertEquals("K", field(message, "NPU", 2));
  }

  /**
   * The columns are split on '#': the keyword;arg pair, the expected OBR-4, and a text that must
   * appear somewhere in the message. For isol;1;2 the first argument gives Contact Precautions and
   * the second the C.Difficile room text; for edd, a third part swaps the date for a reason
   * string.
   */
  @ParameterizedTest
  @CsvSource(delimiter = '#', value = {
      "code;1              # O_PCO_Codestatus^Code Status # ^Routine^No CPR: Advanced Life Support",
      "alc                 # O_PCO_ALC^ALC Designation # ZOR||||||||||||||||||ST^^OrderSuppInfoAdmittingPhysician",
      "edd;20170701        # O_PCO_ExpectedDC^Expected Date of Discharge: # |ST^^ExtendedOrderUserDefinedDateTime9^^20170701~",
      "edd;20170701;reason # O_PCO_ExpectedDC^Unable to predict EDD because: # |ST^^ExtendedOrderUserDefinedString4^^reason~",
      "form;2              # O_PCO_Forms^Form 3 (Certificate of Involuntary Admission) # ZOR||||||||||||||||||ST^^OrderSupp",
      "isol;1;2            # O_PCO_InfecContr^Contact Precautions # |ST^^ExtendedOrderUserDefinedString13^^C.Difficile (Private Room)~"})
  void observationSendsAnOrderWithTheMappedTexts(String pair, String orderDetails, String mappedText)
      throws Exception {
    // The order control and status are passed in lower case and must come out upper case in ORC-1
    // and ORC-5.
    sender.observation("M1001", "nw", "ip", "77", pair).execute();
    String message = listener.next();
    assertEquals("OMG^O19", field(message, "MSH", 9));
    assertEquals("MSH ZSH PID PV1 ORC OBR ZOR OBX", segments(message));
    // Orders carry the MRN in PID-3 in a different layout from the ADT messages.
    assertEquals("M1001^^^200^MR", field(message, "PID", 3));
    assertEquals("NW", field(message, "ORC", 1));
    assertEquals("IP", field(message, "ORC", 5));
    // OBR-2 begins with the order number 77 passed to the command.
    assertTrue(field(message, "OBR", 2).startsWith("77^OrderID~"));
    assertEquals(orderDetails, field(message, "OBR", 4));
    assertTrue(message.contains(mappedText), message);
  }

  @Test
  void observationMistakesAreRefusedAndNothingIsSent() throws Exception {
    // An unknown order control, or an unknown keyword below, is refused with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> sender.observation("M1001", "XX", "IP", "77", "code;1").execute());
    assertThrows(IllegalArgumentException.class,
        () -> sender.observation("M1001", "NW", "IP", "77", "bogus;1").execute());
    // Each pair lacks an argument its keyword needs, yet the command is still built. Execute then
    // throws FieldMissingException, and its usage text names the keyword. This holds even for
    // isol;1, which has arg1 but lacks a second argument.
    for (String pair : new String[] {"code", "edd", "form", "isol", "isol;1"}) {
      Command observation = sender.observation("M1001", "NW", "IP", "77", pair);
      FieldMissingException e = assertThrows(FieldMissingException.class, observation::execute);
      assertTrue(e.getMessage().contains("Usage: " + pair.split(";")[0] + ";arg1"), e.getMessage());
    }
    // The check waits 300 ms for any frame, which shows that the refused commands sent nothing.
    assertTrue(listener.receivedNothing());
  }

  @Test
  void fieldChangedBeforeSendingIsSent() throws Exception {
    // A field changed on the built command replaces the spreadsheet value in PID-5, while the
    // given name John still comes from the row.
    Command admit = sender.admit("M1001");
    admit.updateField(MllpDataConstants.PATIENT_FAMILY_NAME, "Smythe");
    assertEquals("Smythe", admit.getField(MllpDataConstants.PATIENT_FAMILY_NAME));
    admit.execute();
    assertEquals("Smythe^John^", field(listener.next(), "PID", 5));
  }
}
