/*
 * Stand-in for the floradb backend (not available): a taxon found in a plot (sample), with its
 * amount, cover, status (wild unless set), determiner and comments. Bean validation marks what a
 * stored record needs.
 */
package de.unigreifswald.botanik.floradb.types;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.validation.constraints.NotNull;

public class Occurrence extends AbstractBaseType implements CommentedType {

	public enum Amount {
		ONE, FEW, SOME, A_LOT
	}

	public enum RecordStatus {
		COMPLETE, IN_PROGRESS
	}

	public enum Status {
		WILD, RESETTELD, PLANTED
	}

	private UUID uuid;
	private Sample sample;
	@NotNull
	private Taxon taxon;
	@NotNull
	private Person determiner;
	@NotNull
	private Status status = Status.WILD;
	@NotNull
	private RecordStatus recordStatus;
	private Amount amount;
	private CoverScaleValue coverage;
	private String comment;
	private String fileCardNumber;
	private String externalKey;
	private Reference reference;
	private List<Comment> comments = new ArrayList<>();
	private boolean markAsDeleted;

	public Occurrence() {
		super(0);
	}

	@Override
	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public Sample getSample() {
		return sample;
	}

	public void setSample(Sample sample) {
		this.sample = sample;
	}

	public Taxon getTaxon() {
		return taxon;
	}

	public void setTaxon(Taxon taxon) {
		this.taxon = taxon;
	}

	public Person getDeterminer() {
		return determiner;
	}

	public void setDeterminer(Person determiner) {
		this.determiner = determiner;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public RecordStatus getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(RecordStatus recordStatus) {
		this.recordStatus = recordStatus;
	}

	public Amount getAmount() {
		return amount;
	}

	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	/**
	 * The cover of the taxon in the plot, a value of the survey's cover scale.
	 */
	public CoverScaleValue getCoverage() {
		return coverage;
	}

	public void setCoverage(CoverScaleValue coverage) {
		this.coverage = coverage;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFileCardNumber() {
		return fileCardNumber;
	}

	public void setFileCardNumber(String fileCardNumber) {
		this.fileCardNumber = fileCardNumber;
	}

	public String getExternalKey() {
		return externalKey;
	}

	public Reference getReference() {
		return reference;
	}

	@Override
	public List<Comment> getComments() {
		return comments;
	}

	public boolean isMarkAsDeleted() {
		return markAsDeleted;
	}

	public void setMarkAsDeleted(boolean markAsDeleted) {
		this.markAsDeleted = markAsDeleted;
	}

	@Override
	public String toString() {
		return "Occurrence " + uuid + " " + (taxon == null ? null : taxon.getName());
	}
}
