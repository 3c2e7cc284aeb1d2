package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * Wrapper integrating the acceptance {@link MllpClient}, parameterized test data file and an implementation
 * for the HL7v2 A13 cancel discharge command.  Provides the HL7v2 A13 message used to cancel discharges, accepting data loaded
 * for that command
 */
public class CommandMllpCancelDischarge extends MllpCommandImpl {
  public CommandMllpCancelDischarge(MllpClient sender, MllpData data) {
    super(sender, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MllpMessage getMessage() {
    MllpStringBuilderRequest request = new MllpStringBuilderRequest();
    request.mshAdtQuickStart("A13");
    request.setUseEVN(true);
    request.setEventTypeCode("A13");
    // The recorded time is the admit time, not the discharge time.
    request.setEventRecordedTime(data.getVisitAdmitTime());
    request.setUsePID(true);
    request.setCommonAdtPatientSegmentValues(data);
    request.setUsePV1(true);
    request.setCommonVisitSegmentValues(data);
    // The disposition and discharge time of the discharge being cancelled go into PV1.
    request.setVisitDischargeDeposition(data.getVisitDischargeDeposition());
    request.setVisitDischargeTime(data.getVisitDischargeTime());
    request.setUseDG1(true);
    request.setDiagnosisDescription(data.getDiagnosisDescription());
    request.setDiagnosisType(data.getDiagnosisType());
    request.setUseZID(true);
    request.setzUnitFlag(data.getConfidentialityFlag());
    request.setzVipStatus(data.getVipStatus());
    request.setUseZPV(true);
    // This is the same fixed transfer code as the admit, not taken from the data file.
    request.setzTransferCode("123456");
    return request;
  }
}
