package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * Wrapper integrating the acceptance {@link MllpClient}, parameterized test data file and an implementation
 * for the HL7v2 A40 merge patients command.  Provides the HL7v2 A40 message used to merge patients.
 *
 * @see MllpData
 * @see MllpClient
 * @see MllpCommandImpl
 */
public class CommandMllpMergePatients extends MllpCommandImpl {
  /**
   * This is the second patient's MRN, sent in MRG as the prior MRN. PID values come from data.
   */
  private String mrnTwo;

  public CommandMllpMergePatients(MllpClient sender, MllpData data, String mrnTwo) {
    super(sender, data);
    this.mrnTwo = mrnTwo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MllpMessage getMessage() {
    MllpStringBuilderRequest request = new MllpStringBuilderRequest();
    request.mshAdtQuickStart("A40");
    request.setUseEVN(true);
    request.setEventTypeCode("A40");
    request.setEventRecordedTime(data.getVisitAdmitTime());
    request.setUsePID(true);
    request.setCommonAdtPatientSegmentValues(data);
    // No PV1 is enabled, so the merge carries patient identity only.
    request.setUseMRG(true);
    request.setMergePriorPatientMrn(mrnTwo);
    return request;
  }
}
