/*
 * Factory that turns a patient MRN and the action's arguments into a command ready to run. Each
 * method looks up that patient's data in the repository and passes it, with the shared client, to
 * the matching command class. Commands are only built here; the caller must call execute to send
 * anything. Each lookup yields a new data object, so field updates made through one command never
 * reach another command for the same patient.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.Command;
import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpCommandSender;
import ca.solroro.acceptance.mllp.api.MllpData;
import ca.solroro.acceptance.mllp.commands.CommandMllpAdmit;
import ca.solroro.acceptance.mllp.commands.CommandMllpCancelAdmit;
import ca.solroro.acceptance.mllp.commands.CommandMllpCancelDischarge;
import ca.solroro.acceptance.mllp.commands.CommandMllpCancelTransfer;
import ca.solroro.acceptance.mllp.commands.CommandMllpChangeToInpatient;
import ca.solroro.acceptance.mllp.commands.CommandMllpChangeToOutpatient;
import ca.solroro.acceptance.mllp.commands.CommandMllpDischarge;
import ca.solroro.acceptance.mllp.commands.CommandMllpMergePatients;
import ca.solroro.acceptance.mllp.commands.CommandMllpObservation;
import ca.solroro.acceptance.mllp.commands.CommandMllpRegister;
import ca.solroro.acceptance.mllp.commands.CommandMllpSwapPatients;
import ca.solroro.acceptance.mllp.commands.CommandMllpTransferPatient;
import ca.solroro.acceptance.mllp.commands.CommandMllpUpdateBedStatus;
import ca.solroro.acceptance.mllp.commands.CommandMllpUpdatePatient;

public class MllpCommandSenderImpl implements MllpCommandSender {

	public MllpCommandSenderImpl(MllpClient client, MllpDataRepository dataRepo) {
		this.sender = client;
		this.dataRepo = dataRepo;
	}

	/**
	 * The lookup happens when the command is built, not when it runs, so changes in the data
	 * source after this call are not seen by the command. With the empty data source the data
	 * holds no fields.
	 */
	public Command admit(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpAdmit(sender, data);
	}

	public Command cancelAdmit(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpCancelAdmit(sender, data);
	}

	public Command cancelDischarge(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpCancelDischarge(sender, data);
	}

	public Command cancelTransfer(String mrn, String unit, String room, String bed) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpCancelTransfer(sender, data, unit, room, bed);
	}

	public Command changeToInpatient(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpChangeToInpatient(sender, data);
	}

	public Command changeToOutpatient(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpChangeToOutpatient(sender, data);
	}

	public Command discharge(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpDischarge(sender, data);
	}

	/**
	 * Only the first MRN is looked up; the second patient is passed to the command as a plain
	 * string, with no data loaded for it.
	 */
	public Command merge(String mrn, String mrnTwo) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpMergePatients(sender, data, mrnTwo);
	}

	public Command observation(String mrn, String orderType, String orderStatus, String orderNumber,
								String observationPair) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpObservation(sender, data, orderType, orderStatus, orderNumber, observationPair);
	}

	public Command register(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpRegister(sender, data);
	}

	/**
	 * Unlike merge, both patients are looked up, and each gets its own independent data object.
	 */
	public Command swap(String mrn, String mrnTwo) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		MllpData dataOther = dataRepo.getDataByMrn(mrnTwo);
		return new CommandMllpSwapPatients(sender, data, dataOther);
	}

	public Command transfer(String mrn, String unit, String room, String bed) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpTransferPatient(sender, data, unit, room, bed);
	}

	/**
	 * No MRN is involved, so this is the one method that makes no repository lookup and passes no
	 * patient data.
	 */
	public Command updateBedStatus(String unit, String room, String bed, String status) {
		return new CommandMllpUpdateBedStatus(sender, unit, room, bed, status);
	}

	public Command update(String mrn) {
		MllpData data = dataRepo.getDataByMrn(mrn);
		return new CommandMllpUpdatePatient(sender, data);
	}

	/**
	 * One client instance is handed to every command this sender creates.
	 */
	private final MllpClient sender;
	private final MllpDataRepository dataRepo;
}
