/*
 * Builds an HL7 ADT A08 update message for the patient in data. It carries the same header, EVN,
 * PID, PV1, DG1 and ZID content as the A04 registration, plus the discharge disposition and time
 * in the visit segment.
 */
package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * ADT A08 - Update an existing patient record.
 *
 */
public class CommandMllpUpdatePatient extends MllpCommandImpl {

    public CommandMllpUpdatePatient(MllpClient sender, MllpData data) {
        super(sender, data);
    }

    @Override
    public MllpMessage getMessage() {
        MllpStringBuilderRequest request = new MllpStringBuilderRequest();

        request.mshAdtQuickStart("A08");
        request.setUseEVN(true);
        request.setEventTypeCode("A08");
        // As with registration, the event time is the visit admit time, not the moment of the
        // update.
        request.setEventRecordedTime(data.getVisitAdmitTime());
        request.setUsePID(true);
        request.setCommonAdtPatientSegmentValues(data);
        request.setUsePV1(true);
        request.setCommonVisitSegmentValues(data);
        // These two discharge values are the only visit fields this update adds beyond the common
        // visit values.
        request.setVisitDischargeDeposition(data.getVisitDischargeDeposition());
        request.setVisitDischargeTime(data.getVisitDischargeTime());
        request.setUseDG1(true);
        request.setDiagnosisDescription(data.getDiagnosisDescription());
        request.setDiagnosisType(data.getDiagnosisType());
        request.setUseZID(true);

        request.setzUnitFlag(data.getConfidentialityFlag());
        request.setzVipStatus(data.getVipStatus());

        return request;
    }
}
