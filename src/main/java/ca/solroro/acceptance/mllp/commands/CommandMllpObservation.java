package ca.solroro.acceptance.mllp.commands;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;
import ca.solroro.acceptance.mllp.builder.MllpStringBuilderRequest;
import ca.solroro.acceptance.mllp.impl.MllpCommandImpl;
import ca.solroro.acceptance.mllp.util.MllpObservation;
import ca.solroro.tools.relaytest.exception.FieldMissingException;

import java.util.Date;

/**
 * OMG O19 - General Observation message.
 *
 */
public class CommandMllpObservation extends MllpCommandImpl {

    private String orderType;
    private String orderStatus;
    private String orderNumber;
    private String observationPair;

    /**
     *
     * @param sender
     * @param data
     * @param orderType - value to assign to the ORC-1 field. SC, CA, DC, NW
     * @param orderStatus - value to assign to the ORC-5 field.
     * @param orderNumber - value to assign to the ORC-2 field.
     * @param observationPair - should be in the format of NAME;VALUE
     */
    public CommandMllpObservation(MllpClient sender, MllpData data, String orderType, String orderStatus, String orderNumber, String observationPair) {
        // Arguments are stored unchecked. Bad order types and observation strings only fail when
        // getMessage() builds the message.
        super(sender, data);
        this.orderType = orderType;
        this.orderStatus = orderStatus;
        this.orderNumber = orderNumber;
        this.observationPair = observationPair;
    }

    @Override
    public MllpMessage getMessage() {
        MllpStringBuilderRequest request = new MllpStringBuilderRequest();
        // String.split drops trailing empty parts, so "edd;2024;" gives two elements, not three. A
        // null observationPair throws NullPointerException here, before any segment is set.
        String observation[] = observationPair.split(";");
        // MSH
        request.mshOmgQuickStart("O19");
        request.setUseZSH(true);

        // PID
        request.setUsePID(true);
        request.setCommonOmgPatientSegmentValues(data);

        // PV1
        request.setUsePV1(true);
        request.setCommonVisitSegmentValues(data);

        // ORC
        request.setUseORC(true);
        request.setOrderNumber(orderNumber);
        validateOrderControl(request, orderType);
        validateOrderStatus(request, orderStatus);
        // Each timestamp is its own new Date(), so the two values can differ by a few
        // milliseconds.
        request.setOrderEffectiveDatetime(new Date());
        request.setTransactionDatetime(new Date());

        // OBR
        request.setUseOBR(true);
        request.setUseZOR(true);

        //OBX
        String observationName = observation[0].toLowerCase();
        if (observationName.equals(MllpObservation.CODE_STATUS)) {
            populateCode(request, observation);
        } else if (observationName.equals(MllpObservation.ALC)) {
            populateAlc(request, observation);
        } else if (observationName.equals(MllpObservation.EXPECTED_DD)) {
            populateEdd(request, observation);
        } else if (observationName.equals(MllpObservation.PATIENT_FORM)) {
            populatePatientForm(request, observation);
        } else if (observationName.equals(MllpObservation.ISOLATION)) {
            populateIsolation(request, observation);
        } else {
            // Thrown before OBX is enabled, so an unknown name never yields a partly built
            // message.
            throw new IllegalArgumentException("Observation event '"+observationName+"' is not valid. It can be one of code, alc, edd, form, isol.");
        }

        // Enabled for every accepted type, including alc, which sets no OBX value of its own.
        request.setUseOBX(true);

        return request;
    }

    /**
     * Validate the order control value.
     *
     * @param request
     * @param orderType
     */
    private static void validateOrderControl(MllpStringBuilderRequest request, String orderType) {
        // The check and the stored ORC-1 value both use the uppercased form, so "nw" is accepted
        // and sent as "NW".
        if (!MllpObservation.ORDER_CONTROL_MAPPING.containsKey(orderType.toUpperCase())) {
            throw new IllegalArgumentException("Order Type is invalid. Expected one of (SC, CA, DC, NW): "+orderType);
        }
        request.setOrderControl(orderType.toUpperCase());
    }

    /**
     * Set the order status value.
     *
     * @param request
     * @param orderStatus
     */
    private static void validateOrderStatus(MllpStringBuilderRequest request, String orderStatus) {
        // Any status is accepted. It is only uppercased, and a null status throws
        // NullPointerException.
        request.setOrderStatus(orderStatus.toUpperCase());
    }

    /**
     * Code Status Observation. Used to order the Code Status.
     * Usage: code;arg1
     *
     * @param request
     * @param observation
     */
    private static void populateCode(MllpStringBuilderRequest request, String[] observation) {
        // Exactly two parts are required, so "code;x;y" is rejected as well as a bare "code".
        if (observation.length != 2) {
            throw new FieldMissingException("Code Status Observation order is missing required argument. Usage: code;arg1");
        }

        //  OBR-4 (Order Details)
        request.setOrderIdentifierName(MllpObservation.CODE_STATUS_IDENT);
        request.setOrderIdentifierValue("Code Status");

        //  OBX-3 (Observation Identifier)
        request.setCodeStatus(MllpObservation.CODE_MAPPING.get(observation[1]));
    }

    /**
     * ALC Observation. Used to order the ALC Designation.
     * Usage: alc
     *
     * @param request
     * @param observation
     */
    private static void populateAlc(MllpStringBuilderRequest request, String[] observation) {
        //  OBR-4 (Order Details)
        request.setOrderIdentifierName(MllpObservation.ALC_IDENT);
        request.setOrderIdentifierValue("ALC Designation");
    }

    /**
     * EDD Observation. Used to order the Expected Date of Discharge.
     * Usage: edd;arg1[;reason]
     *
     * @param request
     * @param observation
     */
    private static void populateEdd(MllpStringBuilderRequest request, String[] observation) {
        if (observation.length < 2) {
            throw new FieldMissingException("EDD Observation order is missing required argument. Usage: edd;arg1[;reason]");
        }

        //  OBR-4 (Order Details)
        request.setOrderIdentifierName(MllpObservation.EXPECTED_DD_IDENT);

        // With two parts, observation[1] is the date. With three, observation[1] is ignored and
        // observation[2] is the reason. Four or more parts set only the identifier name.
        if (observation.length == 2) {
            request.setOrderIdentifierValue("Expected Date of Discharge:");
            request.setOrderUserData(MllpObservation.EDD_SIGNATURE, observation[1]);
        } else if (observation.length == 3) {
            request.setOrderIdentifierValue("Unable to predict EDD because:");
            request.setOrderUserData(MllpObservation.EDD_REASON_SIGNATURE, observation[2]);
        }
    }

    /**
     * Patient Forms Observation. Used to order the Patient Forms.
     * Usage: form;arg1
     *
     * @param request
     * @param observation
     */
    private static void populatePatientForm(MllpStringBuilderRequest request, String[] observation) {
        // Exactly two parts are required. Any extra argument is rejected.
        if (observation.length != 2) {
            throw new FieldMissingException("PT Form Observation order is missing required argument. Usage: form;arg1");
        }

        //  OBR-4 (Order Details)
        request.setOrderIdentifierName(MllpObservation.PATIENT_FORM_IDENT);

        //  OBX-5 (Observation Value)
        request.setOrderIdentifierValue(MllpObservation.FORM_MAPPING.get(observation[1]));
    }

    /**
     * Isolation Observation. Used to designate Isolation orders.
     * Usage: isol;arg1[;arg2]
     *
     * @param request
     * @param observation
     */
    private static void populateIsolation(MllpStringBuilderRequest request, String[] observation) {
        if (observation.length < 2) {
            throw new FieldMissingException("Isolation Observation order is missing required argument. Usage: isol;arg1[;arg2]");
        }

        // Looked up before the argument checks, so the error message below can name the mapped
        // value.
        String observationValue = MllpObservation.ISOLATION_MAPPING.get(observation[1]);

        //  OBR-4 (Order Details)
        request.setOrderIdentifierName(MllpObservation.ISOLATION_IDENT);
        request.setOrderIdentifierValue(observationValue);
        // Only arg1 "1" requires and uses a third part, translated through ISOLATION_ROOM_MAPPING.
        // For other arg1 values a third part is ignored.
        if (observation[1].equals("1")) {
            if (observation.length != 3) {
                throw new FieldMissingException("Isolation Observation order for "+observationValue+" is missing required argument. Usage: isol;arg1;arg2");
            }
            request.setOrderUserData(MllpObservation.ISOLATION_SIGNATURE, MllpObservation.ISOLATION_ROOM_MAPPING.get(observation[2]));
        }
    }

}
