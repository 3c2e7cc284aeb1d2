package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * Wrapper integrating the acceptance {@link MllpClient}, parameterized test data file and an implementation
 * for the HL7v2 A12 cancel transfer command.  Provides the HL7v2 A12 message used to cancel transfers, accepting data loaded
 * for that command
 */
public class CommandMllpCancelTransfer extends MllpCommandImpl {
  /**
   * The location the patient was transferred to comes from the caller, not the data file.
   */
  private String unit, room, bed;

  public CommandMllpCancelTransfer(MllpClient sender, MllpData data, String unit, String room, String bed) {
    super(sender, data);
    this.unit = unit;
    this.room = room;
    this.bed = bed;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MllpMessage getMessage() {
    MllpStringBuilderRequest request = new MllpStringBuilderRequest();
    request.mshAdtQuickStart("A12");
    request.setUseEVN(true);
    request.setEventTypeCode("A12");
    request.setEventRecordedTime(data.getVisitAdmitTime());
    request.setUsePID(true);
    request.setCommonAdtPatientSegmentValues(data);
    request.setUsePV1(true);
    request.setCommonVisitSegmentValues(data);
    // The caller's unit, room and bed are sent as the assigned location. The data file's current
    // location goes out as the prior location.
    request.setVisitAssignedUnit(unit);
    request.setVisitAssignedRoom(room);
    request.setVisitAssignedBed(bed);
    request.setVisitPriorUnit(data.getVisitUnit());
    request.setVisitPriorRoom(data.getVisitRoom());
    request.setVisitPriorBed(data.getVisitBed());
    request.setUseZID(true);
    // No DG1 or ZPV segment is enabled for this message.
    request.setzUnitFlag(data.getConfidentialityFlag());
    request.setzVipStatus(data.getVipStatus());
    return request;
  }
}
