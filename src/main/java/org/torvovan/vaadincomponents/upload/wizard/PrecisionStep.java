/*
 * Wizard step that asks for a precision in metres for each survey whose samples lack one.
 * getContent builds a table with one row per non-corrupt survey that has such samples, showing its
 * title, the number of those samples and a text field. Each field passes its text to that survey's
 * updatePrecision as soon as it changes. The step never blocks moving forward or back.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.data.Property;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.LoadSamplesSurvey;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.upload.UploadController;

@SuppressWarnings("serial")
public class PrecisionStep implements WizardStep, Serializable {

	private UploadController uploadController;

	public PrecisionStep(UploadController controller) {
		this.uploadController = controller;
	}

	@Override
	public String getCaption() {
		return Messages.getString("UploadView.precision");
	}

	public Component getContent() {
		VerticalLayout layout = new VerticalLayout();
		Label label = new Label(Messages.getString("UploadView.precisionText"));
		label.setStyleName("h2");
		layout.addComponent(label);
		Table table = new Table();
		table.addContainerProperty("Datenquelle", Label.class, null);
		table.addContainerProperty("Betroffene Aufnahmen", Label.class, null);
		table.addContainerProperty("Unschärfe in m", TextField.class, null);
		// Counts the rows added, so the table's page length equals the number of surveys shown.
		int size = 0;
		for (LoadSamplesSurvey survey : uploadController.getSampleResponse().getSurveys()) {
			if (!survey.isCorrupt() && !survey.getSamplesWithoutPrecision().isEmpty()) {
				size++;
				Label title = new Label(survey.getSurvey().getTitle());
				title.setStyleName("h3");
				TextField precision = new TextField();
				precision.setImmediate(true);
				Label plots = new Label(survey.getSamplesWithoutPrecision().size()+"");
				// The Survey object is the row's item id, and the cells are the components
				// themselves.
				table.addItem(new Component[] { title, plots, precision }, survey.getSurvey());
				precision.addValueChangeListener(new Property.ValueChangeListener() {

					@Override
					public void valueChange(Property.ValueChangeEvent event) {
						// The raw text goes to the survey unchanged, including empty text.
						survey.updatePrecision(precision.getValue());
					}
				});
			}
		}
		table.setPageLength(size);
		layout.addComponent(table);
		layout.setMargin(true);
		return layout;
	}

	@Override
	public boolean onAdvance() {
		return true;
	}

	@Override
	public boolean onBack() {
		return true;
	}

}
