/*
 * Builds an HL7 ADT A20 bed-status message for a single bed with no patient attached. The
 * constructor passes null as the data, and getMessage fills the NPU segment only from the unit,
 * room, bed and status fields.
 */
package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

/**
 * ADT A20 - Update Bed Status.
 *
 */
public class CommandMllpUpdateBedStatus extends MllpCommandImpl {

    private String unit, room, bed, status;

    public CommandMllpUpdateBedStatus(MllpClient sender, String unit, String room, String bed, String status) {
        super(sender, null);
        this.unit = unit;
        this.room = room;
        this.bed = bed;
        this.status = status;
    }

    @Override
    public MllpStringBuilderRequest getMessage() {
        MllpStringBuilderRequest request = new MllpStringBuilderRequest();

        request.mshAdtQuickStart("A20");
        request.setUseEVN(true);
        request.setEventTypeCode("A20");
        // The event time is a fixed literal, not taken from any input, so every message built here
        // carries the same value.
        request.setEventRecordedTime("201706090000");
        request.setUseNPU(true);
        request.setNPUUnit(unit);
        request.setNPURoom(room);
        request.setNPUBed(bed);
        request.setNPUStatus(status);

        return request;
    }

    @Override
    public String toString() {
        return "upbs";
    }
}
