package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * Wrapper integrating the acceptance {@link MllpClient}, parameterized test data file and an implementation
 * for the HL7v2 A03 discharge command.  Provides the HL7v2 A03 message used to send discharges.
 */
public class CommandMllpDischarge extends MllpCommandImpl {

  public CommandMllpDischarge(MllpClient sender, MllpData data) {
    super(sender, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MllpMessage getMessage() {
    MllpStringBuilderRequest request = new MllpStringBuilderRequest();
    request.mshAdtQuickStart("A03");
    request.setUseEVN(true);
    request.setEventTypeCode("A03");
    // The EVN recorded time is still the admit time; the discharge time goes into PV1 below.
    request.setEventRecordedTime(data.getVisitAdmitTime());
    request.setUsePID(true);
    request.setCommonAdtPatientSegmentValues(data);
    request.setUsePV1(true);
    request.setCommonVisitSegmentValues(data);
    // Only disposition and discharge time are added. No DG1, ZID or ZPV segment is enabled.
    request.setVisitDischargeDeposition(data.getVisitDischargeDeposition());
    request.setVisitDischargeTime(data.getVisitDischargeTime());
    return request;
  }
}
