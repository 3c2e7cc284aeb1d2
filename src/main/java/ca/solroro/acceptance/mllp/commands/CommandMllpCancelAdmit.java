package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * Wrapper integrating the acceptance {@link MllpClient}, parameterized test data file and an implementation
 * for the HL7v2 A11 cancel admit command.  Provides the HL7v2 A11 message used to cancel admits, accepting data loaded
 * for that command
 */
public class CommandMllpCancelAdmit extends MllpCommandImpl {
  public CommandMllpCancelAdmit(MllpClient sender, MllpData data) {
    super(sender, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MllpMessage getMessage() {
    // The PID, PV1 and DG1 content match the admit, with event A11. Unlike the admit, no ZID or
    // ZPV segment is enabled.
    return new MllpStringBuilderRequest()
        .mshAdtQuickStart("A11")
        .setUseEVN(true)
        .setEventTypeCode("A11")
        .setEventRecordedTime(data.getVisitAdmitTime())
        .setUsePID(true)
        .setCommonAdtPatientSegmentValues(data)
        .setUsePV1(true)
        .setCommonVisitSegmentValues(data)
        .setUseDG1(true)
        .setDiagnosisDescription(data.getDiagnosisDescription())
        .setDiagnosisType(data.getDiagnosisType());
  }
}
