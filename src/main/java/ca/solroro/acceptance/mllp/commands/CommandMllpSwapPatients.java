package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ADT A02 - Swap Bed for two patients.
 *
 */
public class CommandMllpSwapPatients extends MllpCommandImpl {

    private MllpData dataOther;

    public CommandMllpSwapPatients(MllpClient sender, MllpData data, MllpData dataOther) {
        super(sender, data);
        this.dataOther = dataOther;
    }

    @Override
    public MllpMessage getMessage() {
        return null;
    }

    /**
     * Generate the individual ADT A02 message for person1 in the swap.
     *
     * @param data - MllpData object of the first person in the swap.
     * @param dataOther - MllpData object of the second person in the swap.
     */
    public MllpMessage getSwapMessage(MllpData data, MllpData dataOther) {
        // The parameters shadow the fields of the same names. execute() passes them in both orders
        // to build each side of the swap.
        MllpStringBuilderRequest request = new MllpStringBuilderRequest();

        // Bed 1
        String person1Unit = data.getVisitUnit();
        String person1Room = data.getVisitRoom();
        String person1Bed = data.getVisitBed();
        // The facility is "200" only for visit class "I", otherwise empty. A null visit class
        // throws NullPointerException.
        String person1Facility = (data.getVisitClass().equals("I")) ? "200" : "";
        String person1BedStatus = data.getVisitBedStatus();

        // Bed 2
        String person2Unit = dataOther.getVisitUnit();
        String person2Room = dataOther.getVisitRoom();
        String person2Bed = dataOther.getVisitBed();
        String person2Facility = (dataOther.getVisitClass().equals("I")) ? "200" : "";
        String person2BedStatus = dataOther.getVisitBedStatus();

        request.mshAdtQuickStart("A02");
        request.setUseEVN(true);
        request.setEventTypeCode("A02");
        request.setEventRecordedTime(data.getVisitAdmitTime());
        request.setUsePID(true);
        request.setCommonAdtPatientSegmentValues(data);
        request.setUsePV1(true);
        request.setCommonVisitSegmentValues(data);

        // Assign to Person 2's Bed
        request.setVisitAssignedUnit(person2Unit);
        request.setVisitAssignedRoom(person2Room);
        request.setVisitAssignedBed(person2Bed);
        request.setVisitAssignedFacility(person2Facility);

        // Person 1's Bed becomes the "Prior" Bed
        request.setVisitPriorUnit(person1Unit);
        request.setVisitPriorRoom(person1Room);
        request.setVisitPriorBed(person1Bed);
        // Bed status comes from the other patient's record, while the prior location comes from
        // this patient's.
        request.setVisitBedStatus(person2BedStatus);

        return request;
    }

    /**
     * Override the standard execute() method to send the swap requests for each person.
     *
     * Swap patients sends two messages, one per person,
     * so will deviate from the standard Command pattern.
     */
    @Override
    public void execute() {
        // Both messages are built before either is sent, so each reads the original, unswapped
        // locations. message1 moves data into dataOther's bed, and message2 does the reverse.
        MllpMessage message1 = getSwapMessage(data, dataOther);
        MllpMessage message2 = getSwapMessage(dataOther, data);

        // If the first send throws, the second is never sent. The failure is only logged at WARN
        // and not rethrown.
        try {
            client.sendAndWait(message1.getMessage());
            client.sendAndWait(message2.getMessage());
        } catch (Exception e) {
            LOG.log(Level.WARN,"Could not send request: "+e.getMessage());
        }
    }

    private static final Logger LOG = LogManager.getLogger(MllpCommandImpl.class.getName());

}
