/*
 * Builds an HL7 ADT A04 registration message for the patient in the inherited data. It fills one
 * request builder in a fixed order: header, EVN, PID, PV1, DG1, then the ZID segment carrying the
 * confidentiality flag and VIP status. getMessage only assembles the request and does not send it.
 */
package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * ADT A04 - Register a patient.
 *
 */
public class CommandMllpRegister extends MllpCommandImpl {

    public CommandMllpRegister(MllpClient sender, MllpData data) {
        super(sender, data);
    }

    @Override
    public MllpMessage getMessage() {
        MllpStringBuilderRequest request = new MllpStringBuilderRequest();

        request.mshAdtQuickStart("A04");
        request.setUseEVN(true);
        request.setEventTypeCode("A04");
        // The event time reuses the visit admit time from data, not the current clock.
        request.setEventRecordedTime(data.getVisitAdmitTime());
        request.setUsePID(true);
        request.setCommonAdtPatientSegmentValues(data);
        request.setUsePV1(true);
        request.setCommonVisitSegmentValues(data);
        request.setUseDG1(true);
        request.setDiagnosisDescription(data.getDiagnosisDescription());
        request.setDiagnosisType(data.getDiagnosisType());
        request.setUseZID(true);

        request.setzUnitFlag(data.getConfidentialityFlag());
        request.setzVipStatus(data.getVipStatus());

        return request;
    }
}
