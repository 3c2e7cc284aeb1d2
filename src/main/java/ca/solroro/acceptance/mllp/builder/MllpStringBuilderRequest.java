package ca.solroro.acceptance.mllp.builder;

import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.api.MllpMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

/**
 * Fluent builder that renders pipe-delimited HL7 segments as text. MSH is always emitted; every
 * other segment appears only when its use flag is true. Fields default to "", so unset values
 * render as empty fields. A null field renders as the text "null" through %s.
 */
public class MllpStringBuilderRequest implements MllpMessage {
    // Msh segment
    private String messageCode = "";
    private String messageTriggerEvent = "";
    private String processingId = "";
    private String sendingApplication = "";
    private String sendingFacility = "";
    private String receivingApplication = "";
    private String versionId = "";
    private String currentTime = "";
    private String id = "";

    /**
     * The Java escape "\\&" yields the encoding characters ^~\&. The nine placeholders must match
     * the argument order in createMessage. For example, after mshAdtQuickStart("A01") the output
     * is "MSH|^~\&|MS4ADT|200|EXAMPLEAPP||<time>||ADT^A01|<id>|P|2.3".
     */
    private static final String MSH = "MSH|^~\\&|%s|%s|%s||%s||%s^%s|%s|%s|%s";

    // EVN Segment
    private boolean useEVN = false;
    private String eventTypeCode = "";
    private String eventRecordedTime = "";
    private String eventOccuredTime = "";
    /**
     * Three placeholders filled in the order type code, recorded time, occurred time. The occurred
     * time sits after four empty fields.
     */
    private static final String EVN = "EVN|%s|%s||||%s";

    // Pid Segment
    private boolean usePID = false;
    private String patientMRN = "";
    private String patientFamilyName = "";
    private String patientGivenName = "";
    private String patientMiddleName = "";
    private String patientDob = "";
    private String patientGender = "";
    private String patientAccountNumber = "";

    /**
     * The ADT and OMG MRN layouts differ in component order, so the matching setter must be used
     * for each message type.
     */
    private static final String MRN_ADT_FORMAT = "%s^^^MS4^MR^200";
    private static final String MRN_OMG_FORMAT = "%s^^^200^MR";
    private static final String ACCOUNT_NUMBER_ADT_FORMAT = "%s^^^MS4200^AN^200";
    private static final String ACCOUNT_NUMBER_OMG_FORMAT = "%s^^^MS4200^AN^200";
    /**
     * Seven placeholders. Family, given and middle names form one component group, and the account
     * number is the last field.
     */
    private static final String PID = "PID|1||%s||%s^%s^%s||%s|%s||||||||||%s";

    // Pv1 Segment
    private boolean usePV1 = false;
    private String visitClass = "";
    private String visitAssignedUnit = "";
    private String visitAssignedBed = "";
    private String visitAssignedRoom = "";
    private String visitAssignedFacility = "";
    private String visitBedStatus = "";
    private String visitPriorUnit = "";
    private String visitPriorBed = "";
    private String visitPriorRoom = "";
    private String visitAdmissionType = "";
    private String visitAttendingDoctorId = "";
    private String visitAttendingDoctorLastName = "";
    private String visitAttendingDoctorFirstName = "";
    private String visitAttendingDoctorUserId = "";
    private String visitHospitalService = "";
    private String visitAdmitSource = "";
    private String visitAdmittingDoctorId = "";
    private String visitAdmittingDoctorLastName = "";
    private String visitAdmittingDoctorFirstName = "";
    private String visitAdmittingDoctorUserId = "";
    private String visitType = "";
    private String visitDischargeDeposition = "";
    private String visitAdmitTime = "";
    private String visitDischargeTime = "";

    /**
     * The doctor composite leaves five empty components between first name and user id.
     */
    private static final String VISIT_DOCTOR_FORMAT = "%s^%s^%s^^^^^^%s";
    /**
     * There are 17 placeholders here. Assigned location fills unit^room^bed^facility^bedStatus,
     * and the argument list in createMessage has to follow this order exactly. visitBedStatus
     * fills both the location slot (inpatients only) and a later field.
     */
    private static final String PV1 = "PV1|1|%s|%s^%s^%s^%s^%s|%s||%s|%s|||%s||||%s|||%s|%s||||||||||||||||||%s||||%s||||%s|%s";

    // Dg1 Segment
    private boolean useDG1 = false;
    private String diagnosisDescription = "";
    private String diagnosisType = "";
    /**
     * Description and type are separated by one empty field; the set ID is fixed at 1.
     */
    private static final String DG1 = "DG1|1|||%s||%s";

    // MRG segment
    private boolean useMRG = false;
    private String mergePriorPatientMrn = "";
    /**
     * The MRN suffix is built into the template, so setMergePriorPatientMrn expects the bare MRN,
     * not one already passed through MRN_ADT_FORMAT.
     */
    private static final String MRG = "MRG|%s^^^MS4^MR^200";

    // ZId Segment
    private boolean useZID = false;
    private String zUnitFlag = "";
    private String zVipStatus = "";
    /**
     * Unit flag and VIP status land at fixed field positions after twelve empty fields; the pipe
     * count must be kept.
     */
    private static final String ZID = "ZID||||||||||||%s||%s";

    // ZPV Segment
    private boolean useZPV = false;
    private String zTransferCode = "";
    /**
     * The transfer code sits at a fixed field position after twelve empty fields.
     */
    private static final String ZPV = "ZPV||||||||||||%s";

    // NPU Segment
    private boolean useNPU = false;
    private String npuUnit = "";
    private String npuRoom = "";
    private String npuBed = "";
    private String npuStatus = "";
    /**
     * Unit, room and bed are wrapped with fixed components, e.g. ("U1", "R2", "B3", "S") gives
     * "NPU|U1^R2^B3^200^U^2^^^|S".
     */
    private static final String NPU = "NPU|%s^%s^%s^200^U^2^^^|%s";

    //Orc Segment
    private boolean useORC = false;
    private String orderControl = "";
    private String orderNumber = "";
    private String orderStatus = "";
    private String transactionDatetime = "";
    private String orderEffectiveDatetime = "";

    private static final String ORC = "ORC|%s||||%s||||%s||||||%s";

    //OBR Segment
    private boolean useOBR = false;
    private String orderIdentifierName = "";
    private String orderIdentifierValue = "";
    private String codeStatus = "";

    /**
     * Six placeholders: order number, identifier name and value, the effective time twice, then
     * the code status.
     */
    private static final String OBR = "OBR|1|%s||%s^%s|||||||||||||||||||||||1^^^%s^%s^Routine^%s";

    //OBX Segment
    private boolean useOBX = false;
    /**
     * OBX has no placeholders and is appended directly rather than formatted, so its text is
     * emitted exactly as written.
     */
    private static final String OBX = "OBX|1|ST|S_OrderSource||Provider Entry";

    //ZSH Segment
    private boolean useZSH = false;
    /**
     * Also appended directly, like OBX, since the ZSH text has no placeholders.
     */
    private static final String ZSH = "ZSH|BMU~EXAPP";

    //ZOR Segment
    private boolean useZOR = false;
    private String orderUserData = "";
    /**
     * The trailing "~" makes the result a repetition placed in front of ZOR's fixed list. For
     * example, ("Key", "Val") gives "ST^^Key^^Val~". With the default empty string, ZOR starts
     * straight at the fixed entries.
     */
    private static final String ORDER_USER_DATA_FORMAT = "ST^^%s^^%s~";

    /**
     * Only one placeholder, at the start of the user-data field. Everything after it is fixed
     * text, so ZOR varies only through orderUserData.
     */
    private static final String ZOR = "ZOR||||||||||||||||||%sST^^OrderSuppInfoAdmittingPhysician^^Casey Morgan~" +
            "ST^^OrderSuppInfoAttendingPhysician^^Casey Morgan~" +
            "ST^^OrderSuppInfoInstruction^^Private Room Required~" +
            "ST^^OrderSuppInfoIsolationFlag^^0~" +
            "ST^^OrderSuppInfoMode^^Contact~" +
            "ST^^OrderSuppInfoReasonForDupOverride^^MD Orders~" +
            "ST^^OrderSuppInfoVerbalOrderIndicator^^0~" +
            "ST^^ADT_IsolationIndicator^^Contact Precautions||True||INFECT^EXAPP|||||||||EXAPP";

    /**
     * Produces a 14-digit local timestamp. SimpleDateFormat, StringBuilder and Formatter are
     * unsynchronized, so one builder instance must not be used from several threads at once.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
    private StringBuilder messageBuilder = new StringBuilder();
    /**
     * The Formatter wraps messageBuilder, so every fmt.format appends directly to that buffer. The
     * two must stay paired; replacing either one breaks createMessage.
     */
    private Formatter fmt = new Formatter(messageBuilder);

    /**
     * Sets defaults values and assigns the trigger event of MSH segment
     * @param messageTriggerEvent
     */
    public MllpStringBuilderRequest mshAdtQuickStart(String messageTriggerEvent) {
        // Quick start overwrites every MSH field, including id and currentTime. Call it before any
        // individual MSH setter, or that setter's value is lost.
        this.messageTriggerEvent = messageTriggerEvent;

        this.messageCode = "ADT";
        this.processingId = "P";
        this.versionId = "2.3";
        this.sendingApplication = "MS4ADT";
        this.receivingApplication = "EXAMPLEAPP";
        this.sendingFacility = "200";
        this.id = generateId();
        // The timestamp and id are fixed when quick start runs, not when getMessage runs. Repeated
        // getMessage calls therefore reuse the same id and time until they are set again.
        currentTime = dateFormatter.format(new Date());

        return this;
    }

    /**
     * Sets defaults values and assigns the trigger event of MSH segment
     * @param messageTriggerEvent
     */
    public MllpStringBuilderRequest mshOmgQuickStart(String messageTriggerEvent) {
        this.messageTriggerEvent = messageTriggerEvent;

        this.messageCode = "OMG";
        this.processingId = "P";
        // OMG messages declare version 2.4, while mshAdtQuickStart declares 2.3. Each also sets
        // its own sending application.
        this.versionId = "2.4";
        this.sendingApplication = "SOARIAN";
        this.receivingApplication = "EXAMPLEAPP";
        this.sendingFacility = "200";
        this.id = generateId();
        currentTime = dateFormatter.format(new Date());

        return this;
    }

    /**
     * This is a way to quick populate the rest of the Pid segment with common fields
     * @param data
     * @return
     */
    public MllpStringBuilderRequest setCommonAdtPatientSegmentValues(MllpData data) {
        // The MRN is wrapped with the ADT suffix, e.g. "123" becomes "123^^^MS4^MR^200".
        // patientMiddleName is not set here and keeps its prior value.
        patientMRN = String.format(MRN_ADT_FORMAT, data.getPatientMrn());
        patientFamilyName = data.getPatientFamilyName();
        patientGivenName = data.getPatientGivenName();
        // Dashes are stripped, so "1980-05-17" becomes "19800517". The DOB from data must be
        // non-null.
        patientDob = data.getPatientDob().replaceAll("-", "");
        patientGender = data.getPatientGender();
        patientAccountNumber = String.format(ACCOUNT_NUMBER_ADT_FORMAT, data.getPatientVisitId());

        return this;
    }

    /**
     * This is a way to quick populate the rest of the PID segment with common fields
     * @param data
     * @return
     */
    public MllpStringBuilderRequest setCommonOmgPatientSegmentValues(MllpData data) {
        // The OMG MRN layout differs from ADT, e.g. "123" becomes "123^^^200^MR".
        patientMRN = String.format(MRN_OMG_FORMAT, data.getPatientMrn());
        patientFamilyName = data.getPatientFamilyName();
        patientGivenName = data.getPatientGivenName();
        patientDob = data.getPatientDob().replaceAll("-", "");
        patientGender = data.getPatientGender();
        patientAccountNumber = String.format(ACCOUNT_NUMBER_ADT_FORMAT, data.getPatientVisitId());

        return this;
    }

    /**
     * Prior location, discharge disposition and discharge time are not touched here, so they keep
     * whatever was set before.
     */
    public MllpStringBuilderRequest setCommonVisitSegmentValues(MllpData data) {
        visitClass = data.getVisitClass();
        visitAssignedUnit = data.getVisitUnit();
        visitAssignedRoom = data.getVisitRoom();
        visitAssignedBed = data.getVisitBed();
        // The facility is set to "200" only for inpatient class "I" and is blank otherwise. A null
        // visit class from data throws here.
        visitAssignedFacility = visitClass.equals("I") ? "200" : "";
        visitAdmissionType = data.getVisitAdmitType();
        visitAttendingDoctorId = data.getVisitAttendingDoctorId();
        visitAttendingDoctorLastName = data.getVisitAttendingDoctorFamilyName();
        visitAttendingDoctorFirstName = data.getVisitAttendingDoctorGivenName();
        // This goes through the setter so the "AD&" prefix is applied and an empty user id does
        // not overwrite an earlier one.
        setVisitAttendingDoctorUserId(data.getVisitAttendingDoctorUserId());
        visitHospitalService = data.getVisitHospitalService();
        visitAdmitSource = data.getVisitAdmitSource();
        visitAdmittingDoctorId = data.getVisitAdmittingDoctorId();
        visitAdmittingDoctorLastName = data.getVisitAdmittingDoctorFamilyName();
        visitAdmittingDoctorFirstName = data.getVisitAdmittingDoctorGivenName();
        setVisitAdmittingDoctorUserId(data.getVisitAdmittingDoctorUserId());
        visitType = data.getVisitPatientType();
        visitBedStatus = data.getVisitBedStatus();
        visitAdmitTime = data.getVisitAdmitTime();

        return this;
    }

    /**
     * Assigns the message code to the MSH segment
     * @param messageCode
     */
    public MllpStringBuilderRequest setMessageCode(String messageCode) {
        this.messageCode = messageCode;
        return this;
    }

    /**
     * Assigns the trigger event to the MSH segment
     * @param messageTriggerEvent
     */
    public MllpStringBuilderRequest setMessageTriggerEvent(String messageTriggerEvent) {
        this.messageTriggerEvent = messageTriggerEvent;
        return this;
    }

    /**
     * Assigns the processing id to the MSH segment
     * @param processingId
     */
    public MllpStringBuilderRequest setProcessingId(String processingId) {
        this.processingId = processingId;
        return this;
    }

    /**
     * Assigns the sending application to the MSH segment
     * @param sendingApplication
     */
    public MllpStringBuilderRequest setSendingApplication(String sendingApplication) {
        this.sendingApplication = sendingApplication;
        return this;
    }

    /**
     * Assigns the sending facility to the MSH segment
     * @param sendingFacility
     */
    public MllpStringBuilderRequest setSendingFacility(String sendingFacility) {
        this.sendingFacility = sendingFacility;
        return this;
    }

    /**
     * Assigns the receiving application to the MSH segment
     * @param receivingApplication
     */
    public MllpStringBuilderRequest setReceivingApplication(String receivingApplication) {
        this.receivingApplication = receivingApplication;
        return this;
    }

    /**
     * Assigns the version id to the MSH segment
     * @param versionId
     */
    public MllpStringBuilderRequest setVersionId(String versionId) {
        this.versionId = versionId;
        return this;
    }

    /**
     * Overrides the quick-start timestamp. It must come after mshAdtQuickStart or mshOmgQuickStart
     * to take effect.
     */
    public MllpStringBuilderRequest setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
        return this;
    }

    /**
     * Assigns the id to the MSH segment
     * <ul>
     * <li>System nano time by default</li>
     * </ul>
     * @param id
     */
    public MllpStringBuilderRequest setId(String id) {
        // Overrides the generated id. A later quick-start call replaces it again.
        this.id = id;
        return this;
    }

    /**
     * Assigns the event type to the EVN segment
     * @param eventTypeCode
     */
    public MllpStringBuilderRequest setEventTypeCode(String eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
        return this;
    }

    /**
     * Assigns the event recorded time to the EVN segment
     * @param eventRecordedTime
     */
    public MllpStringBuilderRequest setEventRecordedTime(String eventRecordedTime) {
        this.eventRecordedTime = eventRecordedTime;
        return this;
    }

    /**
     * Assigns the event occurred time to the EVN segment
     * @param eventOccuredTime
     */
    public MllpStringBuilderRequest setEventOccuredTime(String eventOccuredTime) {
        this.eventOccuredTime = eventOccuredTime;
        return this;
    }

    /**
     * Assigns the patient mrn to the PID segment for an ADT segment
     * @param patientMRN
     */
    public MllpStringBuilderRequest setPatientMrnAdt(String patientMRN) {
        // Takes the bare MRN. An already formatted value would be wrapped a second time.
        this.patientMRN = String.format(MRN_ADT_FORMAT, patientMRN);
        return this;
    }

    /**
     * Assigns the patient mrn to the PID segment for an OMG segment
     * @param patientMRN
     */
    public MllpStringBuilderRequest setPatientMrnOmg(String patientMRN) {
        this.patientMRN = String.format(MRN_OMG_FORMAT, patientMRN);
        return this;
    }

    /**
     * Assigns the patient's family name to the PID segment for an ADT segment
     * @param patientFamilyName
     */
    public MllpStringBuilderRequest setPatientFamilyName(String patientFamilyName) {
        this.patientFamilyName = patientFamilyName;
        return this;
    }

    /**
     * Assigns the patient's given name to the PID segment for an ADT segment
     * @param patientGivenName
     */
    public MllpStringBuilderRequest setPatientGivenName(String patientGivenName) {
        this.patientGivenName = patientGivenName;
        return this;
    }

    /**
     * Assigns the patient's middle name to the PID segment for an ADT segment
     * @param patientMiddleName
     */
    public MllpStringBuilderRequest setPatientMiddleName(String patientMiddleName) {
        this.patientMiddleName = patientMiddleName;
        return this;
    }

    /**
     * Assigns the patient's DOB to the PID segment for an ADT segment
     * @param patientDob
     */
    public MllpStringBuilderRequest setPatientDOB(String patientDob) {
        this.patientDob = patientDob;
        return this;
    }

    /**
     * Assigns the patient's gender to the PID segment for an ADT segment
     * @param patientGender
     */
    public MllpStringBuilderRequest setPatientGender(String patientGender) {
        this.patientGender = patientGender;
        return this;
    }

    /**
     * Assigns the patient's account number to the PID segment for an ADT segment
     * @param patientAccountNumber
     */
    public MllpStringBuilderRequest setPatientAccountNumberAdt(String patientAccountNumber) {
        this.patientAccountNumber = String.format(ACCOUNT_NUMBER_ADT_FORMAT, patientAccountNumber);
        return this;
    }

    /**
     * Assigns the patient's account number to the PID segment for an OMG segment
     * @param patientAccountNumber
     */
    public MllpStringBuilderRequest setPatientAccountNumberOmg(String patientAccountNumber) {
        this.patientAccountNumber = String.format(ACCOUNT_NUMBER_ADT_FORMAT, patientAccountNumber);
        return this;
    }

    /**
     * Assigns the patient's visit class to the PV1 segment for an OMG segment
     * @param visitClass
     */
    public MllpStringBuilderRequest setVisitClass(String visitClass) {
        this.visitClass = visitClass;
        return this;
    }

    /**
     * Assigns the patient's visit unit to the PV1 segment for an ADT segment
     * @param visitAssignedUnit
     */
    public MllpStringBuilderRequest setVisitAssignedUnit(String visitAssignedUnit) {
        this.visitAssignedUnit = visitAssignedUnit;
        return this;
    }

    /**
     * Assigns the patient's visit bed to the PV1 segment for an ADT segment
     * @param visitAssignedBed
     */
    public MllpStringBuilderRequest setVisitAssignedBed(String visitAssignedBed) {
        this.visitAssignedBed = visitAssignedBed;
        return this;
    }

    /**
     * Assigns the patient's visit room to the PV1 segment for an ADT segment
     * @param visitAssignedRoom
     */
    public MllpStringBuilderRequest setVisitAssignedRoom(String visitAssignedRoom) {
        this.visitAssignedRoom = visitAssignedRoom;
        return this;
    }

    /**
     * Assigns the patient's visit facility to the PV1 segment for an ADT segment
     * @param visitAssignedFacility
     */
    public MllpStringBuilderRequest setVisitAssignedFacility(String visitAssignedFacility) {
        this.visitAssignedFacility = visitAssignedFacility;
        return this;
    }

    /**
     * Assigns the patient's visit bed status to the PV1 segment for an ADT segment
     * @param visitBedStatus
     */
    public MllpStringBuilderRequest setVisitBedStatus(String visitBedStatus) {
        this.visitBedStatus = visitBedStatus;
        return this;
    }

    /**
     * Assigns the patient's visit prior unit to the PV1 segment for an ADT segment
     * @param visitPriorUnit
     */
    public MllpStringBuilderRequest setVisitPriorUnit(String visitPriorUnit) {
        this.visitPriorUnit = visitPriorUnit;
        return this;
    }

    /**
     * Assigns the patient's visit prior bed to the PV1 segment for an ADT segment
     * @param visitPriorBed
     */
    public MllpStringBuilderRequest setVisitPriorBed(String visitPriorBed) {
        this.visitPriorBed = visitPriorBed;
        return this;
    }

    /**
     * Assigns the patient's visit prior room to the PV1 segment for an ADT segment
     * @param visitPriorRoom
     */
    public MllpStringBuilderRequest setVisitPriorRoom(String visitPriorRoom) {
        this.visitPriorRoom = visitPriorRoom;
        return this;
    }

    /**
     * Assigns the patient's visit admit type to the PV1 segment for an ADT segment
     * @param visitAdmissionType
     */
    public MllpStringBuilderRequest setVisitAdmissionType(String visitAdmissionType) {
        this.visitAdmissionType = visitAdmissionType;
        return this;
    }

    /**
     * Assigns the patient's visit attending doctor id to the PV1 segment for an ADT segment
     * @param visitAttendingDoctorId
     */
    public MllpStringBuilderRequest setVisitAttendingDoctorId(String visitAttendingDoctorId) {
        this.visitAttendingDoctorId = visitAttendingDoctorId;
        return this;
    }

    /**
     * Assigns the patient's visit attending doctor last name to the PV1 segment for an ADT segment
     * @param visitAttendingDoctorLastName
     */
    public MllpStringBuilderRequest setVisitAttendingDoctorLastName(String visitAttendingDoctorLastName) {
        this.visitAttendingDoctorLastName = visitAttendingDoctorLastName;
        return this;
    }

    /**
     * Assigns the patient's visit attending doctor first name to the PV1 segment for an ADT segment
     * @param visitAttendingDoctorFirstName
     */
    public MllpStringBuilderRequest setVisitAttendingDoctorFirstName(String visitAttendingDoctorFirstName) {
        this.visitAttendingDoctorFirstName = visitAttendingDoctorFirstName;
        return this;
    }

    public MllpStringBuilderRequest setVisitAttendingDoctorUserId(String visitAttendingDoctorUserId) {
        // An empty id leaves the current value unchanged, and a null argument throws. A non-empty
        // id gets the prefix, e.g. "u123" becomes "AD&u123".
        if (!visitAttendingDoctorUserId.equals("")) {
            this.visitAttendingDoctorUserId = "AD&" + visitAttendingDoctorUserId;
        }

        return this;
    }

    /**
     * Assigns the patient's visit hospital service to the PV1 segment for an ADT segment
     * @param visitHospitalService
     */
    public MllpStringBuilderRequest setVisitHospitalService(String visitHospitalService) {
        this.visitHospitalService = visitHospitalService;
        return this;
    }

    /**
     * Assigns the patient's visit admit source to the PV1 segment for an ADT segment
     * @param visitAdmitSource
     */
    public MllpStringBuilderRequest setVisitAdmitSource(String visitAdmitSource) {
        this.visitAdmitSource = visitAdmitSource;
        return this;
    }

    /**
     * Assigns the patient's visit admitting doctor id to the PV1 segment for an ADT segment
     * @param visitAdmittingDoctorId
     */
    public MllpStringBuilderRequest setVisitAdmittingDoctorId(String visitAdmittingDoctorId) {
        this.visitAdmittingDoctorId = visitAdmittingDoctorId;
        return this;
    }

    /**
     * Assigns the patient's visit admitting doctor last name to the PV1 segment for an ADT segment
     * @param visitAdmittingDoctorLastName
     */
    public MllpStringBuilderRequest setVisitAdmittingDoctorLastName(String visitAdmittingDoctorLastName) {
        this.visitAdmittingDoctorLastName = visitAdmittingDoctorLastName;
        return this;
    }

    /**
     * Assigns the patient's visit admitting doctor first name to the PV1 segment for an ADT segment
     * @param visitAdmittingDoctorFirstName
     */
    public MllpStringBuilderRequest setVisitAdmittingDoctorFirstName(String visitAdmittingDoctorFirstName) {
        this.visitAdmittingDoctorFirstName = visitAdmittingDoctorFirstName;
        return this;
    }

    /**
     * Assigns the patient's visit admitting doctor user id to the PV1 segment for an ADT segment
     * @param visitAdmittingDoctorUserId
     */
    public MllpStringBuilderRequest setVisitAdmittingDoctorUserId(String visitAdmittingDoctorUserId) {
        // Same rule as the attending doctor: empty input keeps the current value, and non-empty
        // input gets the "AD&" prefix.
        if (!visitAdmittingDoctorUserId.equals("")) {
            this.visitAdmittingDoctorUserId = "AD&" + visitAdmittingDoctorUserId;
        }

        return this;
    }

    /**
     * Assigns the patient's visit type to the PV1 segment for an ADT segment
     * @param visitType
     */
    public MllpStringBuilderRequest setVisitType(String visitType) {
        this.visitType = visitType;
        return this;
    }

    /**
     * Assigns the patient's visit disch deposition to the PV1 segment for an ADT segment
     * @param visitDischargeDeposition
     */
    public MllpStringBuilderRequest setVisitDischargeDeposition(String visitDischargeDeposition) {
        this.visitDischargeDeposition = visitDischargeDeposition;
        return this;
    }

    public MllpStringBuilderRequest setVisitAdmitTime(String visitAdmitTime) {
        this.visitAdmitTime = visitAdmitTime;
        return this;
    }

    public MllpStringBuilderRequest setVisitDischargeTime(String visitDischargeTime) {
        this.visitDischargeTime = visitDischargeTime;
        return this;
    }

    public MllpStringBuilderRequest setDiagnosisDescription(String diagnosisDescription) {
        this.diagnosisDescription = diagnosisDescription;
        return this;
    }

    public MllpStringBuilderRequest setDiagnosisType(String diagnosisType) {
        this.diagnosisType = diagnosisType;
        return this;
    }

    /**
     * Assigns the patient mrn for the ADT segment to merge onto for the MRG segment
     * @param mergePriorPatientMrn
     */
    public MllpStringBuilderRequest setMergePriorPatientMrn(String mergePriorPatientMrn) {
        this.mergePriorPatientMrn = mergePriorPatientMrn;
        return this;
    }

    /**
     * zUnitFlag to be used for the ZID segment
     * @param zUnitFlag
     */
    public MllpStringBuilderRequest setzUnitFlag(String zUnitFlag) {
        this.zUnitFlag = zUnitFlag;
        return this;
    }

    /**
     * zVipStatus to be used for the ZID segment
     * @param zVipStatus
     */
    public MllpStringBuilderRequest setzVipStatus(String zVipStatus) {
        this.zVipStatus = zVipStatus;
        return this;
    }

    /**
     * zTransferCode to be used for the ZPV segment
     * @param zTransferCode
     */
    public MllpStringBuilderRequest setzTransferCode(String zTransferCode) {
        this.zTransferCode = zTransferCode;
        return this;
    }

    /**
     * orderControl to be used for the Orc segment
     * @param orderControl
     */
    public MllpStringBuilderRequest setOrderControl(String orderControl) {
        this.orderControl = orderControl;
        return this;
    }

    /**
     * orderNumber to be used for the OBR segment
     * @param orderNumber
     */
    public MllpStringBuilderRequest setOrderNumber(String orderNumber) {
        // The %1$s index reuses the one argument three times, e.g. "123" becomes
        // "123^OrderID~123^OccOrder_ID~123^Order_ID".
        this.orderNumber = String.format("%1$s^OrderID~%1$s^OccOrder_ID~%1$s^Order_ID", orderNumber);
        return this;
    }

    /**
     * orderStatus to be used for the Orc segment
     * @param orderStatus
     */
    public MllpStringBuilderRequest setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    /**
     * transactionDatetime to be used for the Orc segment
     * @param transactionDatetime
     */
    public MllpStringBuilderRequest setTransactionDatetime(Date transactionDatetime) {
        // The Date is formatted immediately, so later changes to the Date object do not affect the
        // message.
        this.transactionDatetime = dateFormatter.format(transactionDatetime);
        return this;
    }

    /**
     * orderEffectiveDatetime to be used for the Orc segment
     * @param orderEffectiveDatetime
     */
    public MllpStringBuilderRequest setOrderEffectiveDatetime(Date orderEffectiveDatetime) {
        // Formatted immediately. This value feeds both the ORC effective time and the two OBR
        // timing slots.
        this.orderEffectiveDatetime = dateFormatter.format(orderEffectiveDatetime);
        return this;
    }

    /**
     * orderIdentifierName to be used for the OBR segment
     * @param orderIdentifierName
     */
    public MllpStringBuilderRequest setOrderIdentifierName(String orderIdentifierName) {
        this.orderIdentifierName = orderIdentifierName;
        return this;
    }

    /**
     * orderIdentifierValue to be used for the OBR segment
     * @param orderIdentifierValue
     */
    public MllpStringBuilderRequest setOrderIdentifierValue(String orderIdentifierValue) {
        this.orderIdentifierValue = orderIdentifierValue;
        return this;
    }

    /**
     * codeStatus to be used for the OBR segment
     * @param codeStatus
     */
    public MllpStringBuilderRequest setCodeStatus(String codeStatus) {
        this.codeStatus = codeStatus;
        return this;
    }

    /**
     * orderUserData to be used for the ZOR segment
     * @param orderIdentifierMapping
     * @param orderIdentifierMappingValue
     */
    public MllpStringBuilderRequest setOrderUserData(String orderIdentifierMapping, String orderIdentifierMappingValue) {
        // The formatted value, trailing "~" included, is stored for ZOR; each call replaces the
        // previous one.
        this.orderUserData = String.format(ORDER_USER_DATA_FORMAT, orderIdentifierMapping, orderIdentifierMappingValue);
        return this;
    }

    /**
     * Visit unit for the NPU segment
     * @param unit
     */
    public MllpStringBuilderRequest setNPUUnit(String unit) {
        this.npuUnit = unit;
        return this;
    }

    /**
     * Visit room for the NPU segment
     * @param room
     */
    public MllpStringBuilderRequest setNPURoom(String room) {
        this.npuRoom = room;
        return this;
    }

    /**
     * Visit bed for the NPU segment
     * @param bed
     */
    public MllpStringBuilderRequest setNPUBed(String bed) {
        this.npuBed = bed;
        return this;
    }

    /**
     * Status for the NPU segment
     * @param status
     */
    public MllpStringBuilderRequest setNPUStatus(String status) {
        this.npuStatus = status;
        return this;
    }

    /**
     * You can specify the use of the EVN segment in the generated message. Set
     * to false by default
     *
     * @param useEVN
     */
    public MllpStringBuilderRequest setUseEVN(boolean useEVN) {
        this.useEVN = useEVN;
        return this;
    }

    /**
     * You can specify the use of the PID segment in the generated message. Set
     * to false by default
     *
     * @param usePID
     */
    public MllpStringBuilderRequest setUsePID(boolean usePID) {
        this.usePID = usePID;
        return this;
    }

    /**
     * You can specify the use of the PV1 segment in the generated message. Set
     * to false by default
     *
     * @param usePV1
     */
    public MllpStringBuilderRequest setUsePV1(boolean usePV1) {
        this.usePV1 = usePV1;
        return this;
    }

    /**
     * You can specify the use of the DG1 segment in the generated message. Set
     * to false by default
     *
     * @param useDG1
     */
    public MllpStringBuilderRequest setUseDG1(boolean useDG1) {
        this.useDG1 = useDG1;
        return this;
    }

    /**
     * You can specify the use of the MRG segment in the generated message. Set
     * to false by default
     *
     * @param useMRG
     */
    public MllpStringBuilderRequest setUseMRG(boolean useMRG) {
        this.useMRG = useMRG;
        return this;
    }

    /**
     * You can specify the use of the ZID segment in the generated message. Set
     * to false by default
     *
     * @param useZID
     */
    public MllpStringBuilderRequest setUseZID(boolean useZID) {
        this.useZID = useZID;
        return this;
    }

    /**
     * You can specify the use of the NPU segment in the generated message. Set
     * to false by default
     *
     * @param useNPU
     */
    public MllpStringBuilderRequest setUseNPU(boolean useNPU) {
        this.useNPU = useNPU;
        return this;
    }

    /**
     * You can specify the use of the ZPV segment in the generated message. Set
     * to false by default
     *
     * @param useZPV
     */
    public MllpStringBuilderRequest setUseZPV(boolean useZPV) {
        this.useZPV = useZPV;
        return this;
    }

    /**
     * You can specify the use of the ORC segment in the generated message. Set
     * to false by default
     *
     * @param useORC
     */
    public MllpStringBuilderRequest setUseORC(boolean useORC) {
        this.useORC = useORC;
        return this;
    }

    /**
     * You can specify the use of the OBR segment in the generated message. Set
     * to false by default
     *
     * @param useOBR
     */
    public MllpStringBuilderRequest setUseOBR(boolean useOBR) {
        this.useOBR = useOBR;
        return this;
    }

    /**
     * You can specify the use of the OBX segment in the generated message. Set
     * to false by default
     *
     * @param useOBX
     */
    public MllpStringBuilderRequest setUseOBX(boolean useOBX) {
        this.useOBX = useOBX;
        return this;
    }

    /**
     * You can specify the use of the ZSH segment in the generated message. Set
     * to false by default
     *
     * @param useZSH
     */
    public MllpStringBuilderRequest setUseZSH(boolean useZSH) {
        this.useZSH = useZSH;
        return this;
    }

    /**
     * You can specify the use of the ZOR segment in the generated message. Set
     * to false by default
     *
     * @param useZOR
     */
    public MllpStringBuilderRequest setUseZOR(boolean useZOR) {
        this.useZOR = useZOR;
        return this;
    }

    @Override
    public String getMessage() {
        // Rebuilds the message from the current fields on every call, so field changes between
        // calls are reflected in the next result.
        return createMessage();
    }

    /**
     * Creates the string message layout based on the fields and segment
     * stipulations
     *
     * @return
     */
    private String createMessage() {
        // Clearing the buffer first lets getMessage be called repeatedly without output piling up.
        // Because fmt writes into this same buffer, the plain appends and the fmt.format calls
        // interleave in call order. Segments always come out as MSH, ZSH, EVN, PID, PV1, MRG, DG1,
        // ZID, NPU, ZPV, ORC, OBR, ZOR, OBX, whatever order the setters were called in.
        messageBuilder.setLength(0);
        fmt.format(MSH, this.sendingApplication, this.sendingFacility, this.receivingApplication, this.currentTime, this.messageCode,
                this.messageTriggerEvent, this.id, this.processingId, this.versionId);

        if (useZSH) {
            // Each optional segment is preceded by its own separator, so the message never ends
            // with one. With no flags set, the result is the MSH line alone.
            messageBuilder.append("\r\n");
            messageBuilder.append(ZSH);
        }

        if (useEVN) {
            messageBuilder.append("\r\n");
            fmt.format(EVN, this.eventTypeCode, this.eventRecordedTime, this.eventOccuredTime);
        }

        if (usePID) {
            messageBuilder.append("\r\n");
            fmt.format(PID, this.patientMRN, this.patientFamilyName, this.patientGivenName, this.patientMiddleName,
                    this.patientDob, this.patientGender, this.patientAccountNumber);
        }

        if (usePV1) {
            messageBuilder.append("\r\n");
            fmt.format(PV1, this.visitClass, this.visitAssignedUnit, this.visitAssignedRoom, this.visitAssignedBed
                    , this.visitAssignedFacility, visitClass.equals("I") ? this.visitBedStatus : ""
                    , this.visitAdmissionType, this.getVisitPriorLocationFormatted(this.visitPriorUnit, this.visitPriorRoom, this.visitPriorBed)
                    , this.getVisitDoctorFormattedValue(this.visitAttendingDoctorId, this.visitAttendingDoctorLastName, this.visitAttendingDoctorFirstName, this.visitAttendingDoctorUserId)
                    , this.visitHospitalService
                    , this.visitAdmitSource
                    , this.getVisitDoctorFormattedValue(this.visitAdmittingDoctorId, this.visitAdmittingDoctorLastName, this.visitAdmittingDoctorFirstName, this.visitAdmittingDoctorUserId)
                    , this.visitType
                    , this.visitDischargeDeposition
                    , this.visitBedStatus, this.visitAdmitTime, this.visitDischargeTime);
        }

        if (useMRG) {
            messageBuilder.append("\r\n");
            fmt.format(MRG, this.mergePriorPatientMrn);
        }

        if (useDG1) {
            messageBuilder.append("\r\n");
            fmt.format(DG1, this.diagnosisDescription, this.diagnosisType);
        }

        if (useZID) {
            messageBuilder.append("\r\n");
            fmt.format(ZID, this.zUnitFlag, this.zVipStatus);
        }

        if (useNPU) {
            messageBuilder.append("\r\n");
            fmt.format(NPU, this.npuUnit, this.npuRoom, this.npuBed, this.npuStatus);
        }

        if (useZPV) {
            messageBuilder.append("\r\n");
            fmt.format(ZPV, this.zTransferCode);
        }

        if (useORC) {
            messageBuilder.append("\r\n");
            // The template has four placeholders: control, status, transaction time and effective
            // time. orderNumber is not used by ORC.
            fmt.format(ORC, this.orderControl, this.orderStatus, this.transactionDatetime, this.orderEffectiveDatetime);
        }

        if (useOBR) {
            messageBuilder.append("\r\n");
            // orderEffectiveDatetime is passed twice because the OBR template has two timing slots
            // before "Routine". orderNumber appears here rather than in ORC.
            fmt.format(OBR, this.orderNumber, this.orderIdentifierName, this.orderIdentifierValue, this.orderEffectiveDatetime, this.orderEffectiveDatetime, this.codeStatus);
        }

        if (useZOR) {
            messageBuilder.append("\r\n");
            fmt.format(ZOR, this.orderUserData);
        }

        if (useOBX) {
            messageBuilder.append("\r\n");
            messageBuilder.append(OBX);
        }

        return messageBuilder.toString();
    }

    private String generateId() {
        // nanoTime has an arbitrary origin and is not wall-clock time. Ids from separate JVMs can
        // collide, and the value may be negative.
        return String.valueOf(System.nanoTime());
    }

    private String getVisitDoctorFormattedValue(String id, String lastName, String firstName, String userId) {
        // An empty doctor id blanks the whole composite, even when names are set. Otherwise,
        // ("12", "Last", "First", "AD&u1") gives "12^Last^First^^^^^^AD&u1".
        if (id.equals("")) {
            return "";
        }

        return String.format(VISIT_DOCTOR_FORMAT, id, lastName, firstName, userId);
    }

    private String getVisitPriorLocationFormatted(String unit, String room, String bed) {
        // An empty unit drops the whole prior location, even when room and bed are set. Otherwise,
        // ("U1", "R2", "B3") gives "U1^R2^B3".
        if (unit.equals("")) {
            return "";
        }

        return String.format("%s^%s^%s", unit, room, bed);
    }
}
