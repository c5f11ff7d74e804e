/*
 * Form field that edits one Occurrence through a grid of widgets. setInternalValue stores the
 * occurrence and copies its fields into the widgets. getInternalValue writes the widgets back into
 * that same stored object and returns it, so the instance passed in is changed in place. The UUID
 * travels through the label text, which holds a message instead of a UUID for new occurrences.
 * Getters expose the widgets to controllers and to the error indicator, which marks the determiner
 * box.
 */
package org.torvovan.vaadincomponents.sample.view;

import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Occurrence.Amount;
import de.unigreifswald.botanik.floradb.types.Occurrence.RecordStatus;
import de.unigreifswald.botanik.floradb.types.Occurrence.Status;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;

import java.util.UUID;

import org.torvovan.components.TaxonComboBox;

public class OccurrenceView extends CustomField<Occurrence>
{
	private GridLayout mainLayout;
	private ComboBox amountComboBox;
	private TextArea commentTextArea;
	private ComboBox determinerComboBox;
	private ComboBox statusComboBox;
	private TextField fileCardNumber;
	private ComboBox recordStatusComboBox;
	private Label uuidLabel;
	private TaxonComboBox taxonComboBox;
	private Button commentsButton;
	private Button documentationButton;

	public OccurrenceView()
	{
		// The layout must exist before setInternalValue runs, because that method writes into
		// every widget; the constructor starts from an empty occurrence.
		buildMainLayout();
		setInternalValue(new Occurrence());
		// The file card field stays hidden, but its value is still copied both ways.
		fileCardNumber.setVisible(false);
		setStyleName("occurrence");
		taxonComboBox.setStyleName("occurrence-taxon");
		amountComboBox.setStyleName("occurrence-amount");
		commentTextArea.setStyleName("occurrence-comment");
		statusComboBox.setStyleName("occurrence-status");
		recordStatusComboBox.setStyleName("occurrence-record-status");
		determinerComboBox.setStyleName("occurrence-determiner");
		uuidLabel.setStyleName("occurrence-uuid");

	}

	@Override
	protected Component initContent()
	{
		return mainLayout;
	}

	@Override
	protected Occurrence getInternalValue()
	{
		// Each widget value replaces the matching occurrence field, so a cleared combo box sets
		// its field to null.
		Occurrence occurrence = super.getInternalValue();
		occurrence.setAmount((Amount) amountComboBox.getValue());
		occurrence.setComment(commentTextArea.getValue());
		occurrence.setDeterminer((Person) determinerComboBox.getValue());
		occurrence.setStatus((Status) statusComboBox.getValue());
		occurrence.setFileCardNumber(fileCardNumber.getValue());
		occurrence.setRecordStatus((RecordStatus) recordStatusComboBox.
			getValue());
		occurrence.setTaxon((Taxon) taxonComboBox.getValue());
		// The label holds either a UUID string or the new-occurrence message; the message fails to
		// parse, so a new occurrence ends up with a null UUID.
		try
		{
			occurrence.setUuid(UUID.fromString(uuidLabel.getValue()));
		}
		catch (Exception e)
		{
			occurrence.setUuid(null);
		}
		return occurrence;
	}

	@Override
	protected void setInternalValue(final Occurrence newValue)
	{
		// A null value is replaced by an empty occurrence, which fills the widgets and takes them
		// back when the value is read.
		final Occurrence occurrence =
			newValue != null ? newValue : new Occurrence();
		super.setInternalValue(occurrence);

		// A missing UUID shows the new-occurrence message, which getInternalValue later turns back
		// into null.
		if (occurrence.getUuid() != null)
		{
			getUuidLabel().
				setValue(String.valueOf(occurrence.getUuid()));
		}
		else
		{
			getUuidLabel().setValue(Messages.
				getString("OccurrenceView.newOccurrence"));
		}
		// Every field is overwritten, nulls included.
		taxonComboBox.setValue(occurrence.getTaxon());
		getDeterminerComboBox().setValue(occurrence.getDeterminer());
		getRecordStatusComboBox().setValue(occurrence.getRecordStatus());
		getAmountComboBox().setValue(occurrence.getAmount());
		getCommentTextArea().setValue(occurrence.getComment());
		getFileCardNumber().setValue(occurrence.getFileCardNumber());
		getStatusComboBox().setValue(occurrence.getStatus());
	}

	private void buildMainLayout()
	{
		// Four columns by four rows. Row 0 holds UUID, taxon, amount and status; row 1 holds
		// determiner, file card, record status and the comments button. Row 2 has only the
		// documentation button in column 3, and row 3 has the comment area across columns 0 to 2.
		mainLayout = new GridLayout(4, 4);
		mainLayout.setSpacing(true);
		mainLayout.setWidth("100%");
		mainLayout.setMargin(true);

		// The constructor replaces this initial text as soon as it sets a value.
		uuidLabel = new Label("UUID-Platzhalter");
		uuidLabel.setCaption(Messages.getString("OccurrenceView.occurrenceUuid"));
		mainLayout.addComponent(uuidLabel, 0, 0);

		taxonComboBox = new TaxonComboBox(Messages.getString("OccurrenceView.taxon"));
		mainLayout.addComponent(taxonComboBox, 1, 0);

		amountComboBox = new ComboBox(Messages.getString("OccurrenceView.amount"));
		mainLayout.addComponent(amountComboBox, 2, 0);

		statusComboBox = new ComboBox(Messages.getString("OccurrenceView.status"));
		mainLayout.addComponent(statusComboBox, 3, 0);

		determinerComboBox = new ComboBox(Messages.getString("OccurrenceView.determiner"));
		mainLayout.addComponent(determinerComboBox, 0, 1);

		fileCardNumber = new TextField(Messages.getString("OccurrenceView.fileCard"));
		// A null file card number shows as an empty field instead of the text "null".
		fileCardNumber.setNullRepresentation("");
		mainLayout.addComponent(fileCardNumber, 1, 1);


		recordStatusComboBox = new ComboBox(Messages.getString("OccurrenceView.recordStatus"));
		mainLayout.addComponent(recordStatusComboBox,2, 1);

		// The button is created without a caption here; callers reach it through
		// getCommentsButton.
		commentsButton = new Button();
		mainLayout.addComponent(commentsButton, 3, 1);

		commentTextArea = new TextArea(Messages.getString("OccurrenceView.occurrenceComment"));
		commentTextArea.setWidth("100%");
		commentTextArea.setHeight("100%");
		commentTextArea.setNullRepresentation("");
		mainLayout.addComponent(commentTextArea, 0, 3, 2, 3);

		documentationButton = new Button(Messages.getString("Button.documentation"));
		mainLayout.addComponent(documentationButton, 3, 2);

	}

	public ComboBox getAmountComboBox()
	{
		return amountComboBox;
	}

	public TextArea getCommentTextArea()
	{
		return commentTextArea;
	}

	public ComboBox getDeterminerComboBox()
	{
		return determinerComboBox;
	}

	public ComboBox getStatusComboBox()
	{
		return statusComboBox;
	}

	public TextField getFileCardNumber()
	{
		return fileCardNumber;
	}

	public ComboBox getRecordStatusComboBox()
	{
		return recordStatusComboBox;
	}

	public Label getUuidLabel()
	{
		return uuidLabel;
	}

	public Button getCommentsButton()
	{
		return commentsButton;
	}

	public Button getDocumentationButton()
	{
		return documentationButton;
	}

	@Override
	public Class<Occurrence> getType()
	{
		// Reports Occurrence as the field's value type, as CustomField requires.
		return Occurrence.class;
	}

	public TaxonComboBox getTaxonComboBox()
	{
		return taxonComboBox;
	}

}
