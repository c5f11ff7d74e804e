/*
 * Shows sample previews as a table that cannot be changed, with one row per SamplePreview built
 * from the fields of SamplePreviewRow. Start and end dates go through a LocalDateConverter,
 * availability appears as a label, and the taxon names appear as one comma-separated line.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.data.util.converter.Converter;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.index.type.SamplePreview;

import java.util.Collection;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.vaadin.viritin.fields.ElementCollectionTable;
import org.vaadin.viritin.fields.LabelField;
import org.vaadin.viritin.fields.MTextField;
import org.torvovan.components.LocalDateConverter;

public class SamplePreviewElementCollection extends ElementCollectionTable<SamplePreview> {

	public static class SamplePreviewRow {
		MTextField startDate = new MTextField().withConverter(new LocalDateConverter());
		MTextField endDate = new MTextField().withConverter(new LocalDateConverter());
		MTextField surveyName = new MTextField();
		LabelField<SurveyHeader.Availability> availability = new LabelField<>(SurveyHeader.Availability.class);
		/**
		 * The taxon collection is shown as its elements' toString values joined by ", ", so taxa A
		 * and B appear as "A, B". StringUtils.join returns null for a null collection.
		 */
		MTextField taxonNames = new MTextField().withWidth("500px").withConverter(new Converter<String, Collection>() {
			@Override
			public Collection<Taxon> convertToModel(String value, Class<? extends Collection> targetType, Locale locale) throws ConversionException {
				return null;
			}

			@Override
			public String convertToPresentation(Collection value, Class<? extends String> targetType, Locale locale) throws ConversionException {
				return StringUtils.join(value, ", ");
			}

			@Override
			public Class<Collection> getModelType() {
				return Collection.class;
			}

			@Override
			public Class<String> getPresentationType() {
				return String.class;
			}
		});

	}

	public SamplePreviewElementCollection() {
		super(SamplePreview.class, SamplePreviewRow.class);
		// These three calls turn off editing, adding and removing, so every row is display only.
		this.setAllowEditItems(false);
		this.setAllowNewElements(false);
		this.setAllowRemovingItems(false);
	}

}
