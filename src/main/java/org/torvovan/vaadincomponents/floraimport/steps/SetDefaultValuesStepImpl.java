/*
 * Wizard step that collects a default value for each target column that no spreadsheet column was
 * assigned to, plus the import options read by the getters. The fields are built once in the
 * constructor and keep their values; getContent only sets captions and places the fields.
 * setNotAssingedColumns refills the left-hand form with one field per column from
 * ColumnFieldFactory. getDefaultValues reads those fields back in the same order, so callers can
 * pair the n-th value with the n-th column they passed in. Advancing stays blocked until the
 * survey name holds non-blank text.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import com.eijsink.vaadin.components.formcheckbox.FormCheckBox;
import com.vaadin.data.Property;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.TextField;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.importer.steps.AbstractWizardStepImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.torvovan.vaadincomponents.floraimport.Column;
import org.torvovan.vaadincomponents.floraimport.ColumnFieldFactory;
import org.torvovan.vaadincomponents.floraimport.NameFormat;

public class SetDefaultValuesStepImpl extends AbstractWizardStepImpl implements SetDefaultValuesStep {

	private final ColumnFieldFactory columnFieldFactory;

	private final FormLayout defaultValuesLayout;

	private final FormLayout formatLayout;

	private final ComboBox dateFormat;

	private final ComboBox nameFormat;

	private final TextField originalIdPrefix;

	private final FormCheckBox mergeSamples;

	private final TextField surveyName;

	public SetDefaultValuesStepImpl(FloraDbContext context) {
		this.defaultValuesLayout = new FormLayout();
		this.formatLayout = new FormLayout();
		this.columnFieldFactory = new ColumnFieldFactory(context);
		this.dateFormat = new ComboBox();
		this.nameFormat = new ComboBox();
		this.originalIdPrefix = new TextField();
		this.mergeSamples = new FormCheckBox();
		this.surveyName = new TextField();
		// Starts blocked because the required survey name is empty until the user types one.
		setAllowAdvance(false);
		// Registered once here, as getContent runs each time the step is shown. Immediate mode
		// sends value changes to the server as they happen, so the advance state follows the field.
		surveyName.addValueChangeListener((Serializable & Property.ValueChangeListener) event -> {
			validateRequired();
		});
	}

	@Override
	public String getStepMessageId() {
		return "SetDefaultValuesStep";
	}

	@Override
	public Component getContent() {

		String surveyNameCaption = Messages.getString("FloraImport.surveyName.caption");
		surveyName.setCaption(surveyNameCaption);
		surveyName.setInputPrompt(surveyNameCaption);
		surveyName.setRequired(true);
		surveyName.setImmediate(true);

		String originalIdPrefixCaption = Messages.getString("FloraImport.originalIdPrefix.caption");
		originalIdPrefix.setCaption(originalIdPrefixCaption);
		originalIdPrefix.setInputPrompt(originalIdPrefixCaption + "...");

		String nameFormatCaption = Messages.getString("FloraImport.nameFormat.caption");
		nameFormat.setCaption(nameFormatCaption);
		nameFormat.setInputPrompt(nameFormatCaption + "...");

		for (NameFormat format : NameFormat.values()) {
			nameFormat.addItem(format);
			nameFormat.setItemCaption(format, Messages.getString(format.getMessageId()));
		}
		nameFormat.setNullSelectionAllowed(false);
		// Null selection is disabled and the first format is preselected when the content is first
		// built, so getNameFormat returns a value; a format chosen later is kept.
		if (nameFormat.getValue() == null) {
			nameFormat.setValue(NameFormat.values()[0]);
		}

		String dateFormatCaption = Messages.getString("FloraImport.dateFormat.caption");
		dateFormat.setCaption(dateFormatCaption);
		dateFormat.setInputPrompt(dateFormatCaption + "...");

		mergeSamples.setCaption(Messages.getString("FloraImport.mergeSamples.caption"));

		// The same field objects are placed on each call, so values entered on an earlier visit
		// are still shown.
		formatLayout.addComponents(nameFormat, dateFormat, originalIdPrefix, surveyName, mergeSamples);
		return new MHorizontalLayout(defaultValuesLayout, formatLayout);
	}

	private void validateRequired() {
		// Whitespace-only text counts as blank, so a name of only spaces keeps the step blocked.
		if (StringUtils.isNotBlank(surveyName.getValue())) {
			setAllowAdvance(true);
		} else {
			setAllowAdvance(false);
		}
	}

	@Override
	public void setNotAssingedColumns(List<Column> notAssingedColums) {
		// The old fields are discarded, so defaults entered for an earlier column list are lost
		// when this runs again.
		defaultValuesLayout.removeAllComponents();
		notAssingedColums.forEach(column -> {
			defaultValuesLayout.addComponent(columnFieldFactory.getField(column));
		});
	}

	@Override
	public List<Object> getDefaultValues() {
		Iterator<Component> componentIterator = defaultValuesLayout.iterator();
		List<Object> defaultValues = new ArrayList<>();
		while (componentIterator.hasNext()) {
			// Each component here came from columnFieldFactory.getField, so the cast holds. Each
			// value is added as is, even when null, so the list keeps exactly one entry per
			// column.
			Field<? extends Object> f = (Field) componentIterator.next();
			defaultValues.add(f.getValue());
		}

		return defaultValues;
	}

	@Override
	public boolean onBack() {

		// Going back is always allowed, whatever the survey name holds.
		return true;
	}

	@Override
	public String getOriginalIdPrefix() {
		return originalIdPrefix.getValue();
	}

	@Override
	public boolean isMergeSamplesSelected() {
		return mergeSamples.getValue();
	}

	@Override
	public void setForceMergeSamples(boolean force) {
		// Read-only must be lifted first, because a read-only field rejects value changes. With
		// force true the box ends up checked and locked; with false it ends up unchecked and
		// editable again.
		mergeSamples.setReadOnly(false);
		mergeSamples.setValue(force);
		mergeSamples.setReadOnly(force);
	}

	@Override
	public NameFormat getNameFormat() {
		// Before getContent first runs, no format is selected and this returns null.
		return (NameFormat) nameFormat.getValue();
	}

	@Override
	public String getSurveyName() {
		return surveyName.getValue();
	}
}
