/*
 * Stand-in for the floradb backend (not available): a plot (sample) - survey, date, place,
 * precision, recorder and its occurrences, and its number in the relevé table it came from. Bean
 * validation marks what a stored plot needs; allowEdit is computed for the user who loads it. Plots
 * are equal by uuid, survey, date, place, precision, recorder, location comment and occurrences, so
 * two new plots of one visit without occurrences are one plot.
 */
package de.unigreifswald.botanik.floradb.types;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.torvovan.vaguedate.VagueDate;

public class Sample extends AbstractBaseType implements CommentedType {

	private UUID uuid;
	@NotNull
	private Survey survey;
	@NotNull
	private VagueDate date;
	@NotNull
	private Integer precision;
	@NotNull
	private Position position;
	private String locationComment;
	@NotNull
	private Person recorder;
	@NotEmpty
	@Valid
	private List<Occurrence> occurrences = new ArrayList<>();
	private List<Comment> comments = new ArrayList<>();
	private boolean allowEdit;
	private LocalDateTime modificationDate;

	public Sample() {
		super(0);
	}

	@Override
	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}

	public VagueDate getDate() {
		return date;
	}

	public void setDate(VagueDate date) {
		this.date = date;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public String getLocationComment() {
		return locationComment;
	}

	public void setLocationComment(String locationComment) {
		this.locationComment = locationComment;
	}

	public Person getRecorder() {
		return recorder;
	}

	public void setRecorder(Person recorder) {
		this.recorder = recorder;
	}

	public List<Occurrence> getOccurrences() {
		return occurrences;
	}

	@Override
	public List<Comment> getComments() {
		return comments;
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public LocalDateTime getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(LocalDateTime modificationDate) {
		this.modificationDate = modificationDate;
	}

	private Integer releveNumber;

	public Integer getReleveNumber() {
		return releveNumber;
	}

	public void setReleveNumber(Integer releveNumber) {
		this.releveNumber = releveNumber;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Sample)) {
			return false;
		}
		Sample sample = (Sample) other;
		return Objects.equals(uuid, sample.uuid) && Objects.equals(survey, sample.survey) && Objects.equals(date, sample.date)
				&& Objects.equals(position, sample.position) && Objects.equals(precision, sample.precision)
				&& Objects.equals(recorder, sample.recorder) && Objects.equals(locationComment, sample.locationComment)
				&& occurrences.equals(sample.occurrences);
	}

	@Override
	public int hashCode() {
		return Objects.hash(uuid, survey, date, position, precision, recorder, locationComment, occurrences);
	}
}
