/*
 * Shows one ReleveContainer's samples in a selectable table on the left, with two owner questions
 * beneath it and a detail panel on the right. The table is built before the layout is assembled
 * and is filled last from the container's sample list. The owner-id question is answered locally
 * from that list. The name question only exposes its button and input through getters and shows a
 * result through setAnswerForName, while setLoadedSample replaces the right panel with one
 * sample's details.
 */
package org.torvovan.vaadincomponents.eva;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.List;

import org.vaadin.viritin.fields.MTable;

public class SamplesView extends CustomComponent {

	private MTable<SampleMin> samplesTable;
	/**
	 * The same list object the container holds, not a copy; the owner check iterates it at click
	 * time.
	 */
	private List<SampleMin> samplesList;
	private VerticalLayout contentright;
	private Button askForNameButton;
	private TextField answerNameField;
	private TextField inputOwnerQuestion;

	/**
	 * Column keys for the generated columns; the first three also serve as their headers.
	 */
	private String UUID = "UUID";
	private String ID = "ID";
	private String SURVEY_ID = "Survey ID";
	private String SURVEY_TITLE = "Survey Title";
	private String OWNER_ID = "Owner ID";

	public SamplesView(ReleveContainer container) {
		samplesList = container.getSamples();

		HorizontalLayout horizontal = new HorizontalLayout();

		final VerticalLayout contentleft = new VerticalLayout();
		contentleft.setSpacing(true);
		contentleft.setMargin(true);
		initSamplesTable();
		contentleft.addComponent(samplesTable);
		contentleft.addComponent(initQuestion());

		horizontal.addComponent(contentleft);
		contentright = new VerticalLayout();
		horizontal.addComponent(contentright);
		setCompositionRoot(horizontal);

		// Beans are set only after initSamplesTable has added the generated columns and fixed the
		// visible-column order.
		samplesTable.setBeans(samplesList);
	}

	private Component initQuestion() {

		VerticalLayout vertical = new VerticalLayout();
		vertical.addComponent(new Label(Messages.getString("SamplesView.otherOwnerIds", this.getLocale())));
		final TextField inputOwner = new TextField();
		vertical.addComponent(inputOwner);
		
		Button askForOwnerButton = new Button(Messages.getString("SamplesView.questionOtherOwnerIds", this.getLocale()));
		vertical.addComponent(askForOwnerButton);
		final TextArea answerIDArea = new TextArea();
		answerIDArea.setWidth("700px");
		vertical.addComponent(answerIDArea);
		vertical.addComponent(new Label(" "));
		vertical.addComponent(new Label(Messages.getString("SamplesView.nameFromOwnerId", this.getLocale())));
		inputOwnerQuestion = new TextField();
		vertical.addComponent(inputOwnerQuestion);
		
		askForNameButton = new Button(Messages.getString("SamplesView.questionNameFromOwnerId", this.getLocale()));
		vertical.addComponent(askForNameButton);
		answerNameField = new TextField();
		vertical.addComponent(answerNameField);
		
		// Reports whether any sample belongs to an owner other than the typed id. For input 5 and
		// owners 5, 7, 7, the area shows the yes text, a space, then "7 7 ", because each
		// mismatching sample adds its owner id and repeats appear. If all owners match, only the
		// no text is shown, and an empty list also gives no.
		askForOwnerButton.addClickListener((Button.ClickListener & Serializable) event ->{
			try{
				String yesNo = Messages.getString("SamplesView.no", this.getLocale());
				StringBuilder answer = new StringBuilder();
				// Non-numeric or empty input throws NumberFormatException here, which lands in the
				// catch and shows the prompt text instead.
				final int ownerId = Integer.valueOf(inputOwner.getValue().trim());
				for (SampleMin sampleMin : samplesList){
					if (sampleMin.getOwnerId().intValue() != ownerId){
						yesNo = Messages.getString("SamplesView.yes", this.getLocale()) + " ";
						answer.append(sampleMin.getOwnerId() + " ");
					}
				}
				// Vaadin refuses setValue on a read-only field, so the area is unlocked, written
				// and locked again.
				answerIDArea.setReadOnly(false);
				answerIDArea.setValue(yesNo + answer.toString());
				answerIDArea.setReadOnly(true);
				
			} catch (Exception e){
				// the area may already be read-only from an earlier answer
				answerIDArea.setReadOnly(false);
				answerIDArea.setValue(Messages.getString("SamplesView.pleaseId", this.getLocale()));
				answerIDArea.setReadOnly(true);
				
			}
		});

		return vertical;
	}

	private void initSamplesTable() {
		samplesTable = new MTable<SampleMin>(SampleMin.class);
		samplesTable.setImmediate(false);
		samplesTable.setWidth("700px");
		// A height of -1 leaves the height undefined, so the table grows to fit its rows.
		samplesTable.setHeight("-1px");

		// Every column is generated from the SampleMin item and wraps its value in a Label;
		// String.valueOf renders a null value as the text null.
		samplesTable.addGeneratedColumn(UUID, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			final SampleMin sampleMin = (SampleMin) itemId;
			return new Label(sampleMin.getUuid().toString());
		});
		samplesTable.addGeneratedColumn(ID, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			final SampleMin sampleMin = (SampleMin) itemId;

			return new Label(String.valueOf(sampleMin.getId()));
		});
		samplesTable.addGeneratedColumn(SURVEY_ID, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			final SampleMin sampleMin = (SampleMin) itemId;
			return new Label(String.valueOf(sampleMin.getSurveyId()));
		});
		samplesTable.addGeneratedColumn(SURVEY_TITLE, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			final SampleMin sampleMin = (SampleMin) itemId;
			return new Label(String.valueOf(sampleMin.getSurveyTitle()));
		});
		samplesTable.addGeneratedColumn(OWNER_ID, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			final SampleMin sampleMin = (SampleMin) itemId;
			return new Label(String.valueOf(sampleMin.getOwnerId()));
		});

		// Restricting the visible columns to the five generated keys fixes their order and hides
		// any other bean property columns.
		samplesTable.setVisibleColumns(new Object[] { UUID, ID, SURVEY_ID, SURVEY_TITLE, OWNER_ID });
		samplesTable.setColumnHeader(UUID, UUID);
		samplesTable.setColumnHeader(ID, ID);
		samplesTable.setColumnHeader(SURVEY_ID, SURVEY_ID);
		samplesTable.setColumnHeader(SURVEY_TITLE, Messages.getString("SamplesView.surveyTitle", this.getLocale()));
		samplesTable.setColumnHeader(OWNER_ID, Messages.getString("SamplesView.ownerID", this.getLocale()));
		// Single selection only; the selected item is a SampleMin.
		samplesTable.setSelectable(true);
		samplesTable.setMultiSelect(false);
	}

	public MTable<SampleMin> getSamplesTable() {
		return samplesTable;
	}

	public Button getAskForNameButton() {
		return askForNameButton;
	}
	
	/**
	 * Parses the owner field untrimmed, so it must hold digits only; otherwise Integer.valueOf
	 * throws NumberFormatException to the caller.
	 */
	public int getIdForName(){
		return Integer.valueOf(this.inputOwnerQuestion.getValue());
	}

	/**
	 * Unlocks, writes and relocks the field, so it stays read-only to the user while code can
	 * still update it.
	 */
	public void setAnswerForName(Person person) {
		this.answerNameField.setReadOnly(false);
		this.answerNameField.setValue(PersonFormatter.format(person));
		this.answerNameField.setReadOnly(true);
	}

	/**
	 * Clears the right panel first so only the most recently loaded sample is shown; the
	 * publication line reads author, year in parentheses, then title.
	 */
	public void setLoadedSample(Sample sample) {
		this.contentright.removeAllComponents();
		VerticalLayout vertical = new VerticalLayout();
		vertical.setSpacing(true);
		vertical.addComponent(new Label("Sample UUID: " + sample.getUuid()));
		vertical.addComponent(new Label("Sample ID: " + sample.getId()));
		vertical.addComponent(new Label(Messages.getString("SamplesView.surveyTitle", this.getLocale()) +": " + sample.getSurvey().getTitle()));
		vertical.addComponent(new Label(Messages.getString("SamplesView.surveyOwner", this.getLocale()) + ": " + PersonFormatter.format(sample.getSurvey().getOwner())));
		final SurveyPublication publication = sample.getSurvey().getPublication();
		TextArea publicationText = new TextArea(Messages.getString("SamplesView.publication", this.getLocale()));
		publicationText.setWidth("500px");
		publicationText.setValue(publication.getAuthor() + " (" + publication.getYear() +") " + publication.getTitle());
		publicationText.setReadOnly(true);
		vertical.addComponent(publicationText);
		this.contentright.addComponent(vertical);
	}
	

}
