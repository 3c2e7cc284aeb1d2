package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * Wrapper integrating the acceptance {@link MllpClient}, parameterized test data file and an implementation
 * for the HL7v2 A01 admit command.  Provides the HL7v2 A01 message used to send admits, accepting data loaded
 * for that command
 */
public class CommandMllpAdmit extends MllpCommandImpl {

  public CommandMllpAdmit(MllpClient sender, MllpData data) {
    super(sender, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MllpMessage getMessage() {
    MllpStringBuilderRequest request = new MllpStringBuilderRequest();
    // The EVN recorded time is the visit admit time. ZID carries the confidentiality flag as its
    // unit flag. The ZPV transfer code is fixed, not read from the data file.
    request
        .mshAdtQuickStart("A01")
        .setUseEVN(true)
        .setEventTypeCode("A01")
        .setEventRecordedTime(data.getVisitAdmitTime())
        .setUsePID(true)
        .setCommonAdtPatientSegmentValues(data)
        .setUsePV1(true)
        .setCommonVisitSegmentValues(data)
        .setUseDG1(true)
        .setDiagnosisDescription(data.getDiagnosisDescription())
        .setDiagnosisType(data.getDiagnosisType())
        .setUseZID(true)
        .setzUnitFlag(data.getConfidentialityFlag())
        .setzVipStatus(data.getVipStatus())
        .setUseZPV(true)
        .setzTransferCode("123456");
    return request;
  }

  @Override
  public String toString() {
    // This is a short tag naming the command, not the message text.
    return "admt";
  }
}
