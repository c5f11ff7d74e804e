/*
 * Holds seven labels describing a clearing's survey and its parent survey. It is a plain object,
 * not a component: createContent lays the labels out in a form, setEntity fills them from a
 * Clearing and a parent SurveyHeader, and clearEntity blanks them. The same label instances are
 * reused across calls, so callers only need to re-run setEntity or clearEntity.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Clearing;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.lordarel.vaadincomponents.Messages;

import java.util.Locale;
import java.util.StringJoiner;

import org.vaadin.viritin.fields.LabelField;

public class DetailForm {

	private LabelField<String> projectTitle = new LabelField<String>(String.class,
			Messages.getString("Request.projecttitel", Locale.getDefault()));
	private LabelField<String> turbovegId = new LabelField<String>(String.class, Messages.getString("Request.turbovegId", Locale.getDefault()));
	private LabelField<String> publication = new LabelField<String>(String.class, Messages.getString("Request.publication", Locale.getDefault()));
	private LabelField<String> numberOfPlots = new LabelField<String>(String.class, Messages.getString("Request.numberOfPlots", Locale
			.getDefault()));
	private LabelField<String> deputyCustodians = new LabelField<String>(String.class, Messages.getString("Request.deputyCustodian", Locale
			.getDefault()));
	private LabelField<String> lastChange = new LabelField<String>(String.class, Messages.getString("Request.lastChange", Locale.getDefault()));
	private LabelField<String> parentSurvey = new LabelField<String>(String.class, Messages.getString("Request.parent", Locale.getDefault()));

	protected Component createContent() {
		// Only the publication label gets a fixed width; the others size to their text.
		this.publication.setWidth("300px");

		return new FormLayout(this.projectTitle, this.turbovegId, this.publication, this.numberOfPlots, this.deputyCustodians,
				this.lastChange, this.parentSurvey);
	}

	/**
	 * The clearing's survey, that survey's publication and parentSurveyHeader must all be
	 * non-null. The Turboveg id comes from the publication's code, and the publication label shows
	 * its toString.
	 */
	public void setEntity(final Clearing clearing, final SurveyHeader parentSurveyHeader) {

		this.projectTitle.setValue(clearing.getSurvey().getTitle());
		this.turbovegId.setValue(clearing.getSurvey().getPublication().getCode());
		this.publication.setValue(clearing.getSurvey().getPublication().toString());
		this.numberOfPlots.setValue(String.valueOf(clearing.getNumberOfPlots()));
		// Joins formatted custodians with ", ": custodians A and B become "A, B", and an empty
		// list gives an empty string.
		final StringJoiner joiner = new StringJoiner(", ");
		for (final Person custodian : clearing.getSurvey().getDeputyCustodians()) {
			joiner.add(PersonFormatter.format(custodian));
		}
		this.deputyCustodians.setValue(joiner.toString());
		// String.valueOf writes "null" when the modification date is null.
		this.lastChange.setValue(String.valueOf(clearing.getSurvey().getModificationDate()));
		this.parentSurvey.setValue(parentSurveyHeader.getTitle());
	}

	/**
	 * Sets all seven labels to empty strings, so no text from a previously shown clearing remains.
	 */
	public void clearEntity() {

		this.projectTitle.setValue("");
		this.turbovegId.setValue("");
		this.publication.setValue("");
		this.numberOfPlots.setValue("");
		this.deputyCustodians.setValue("");
		this.lastChange.setValue("");
		this.parentSurvey.setValue("");
	}

}
