/*
 * Maps a criteria-line filter type to a newly built input field for that kind of selection
 * criterion. Only the survey and taxon fields receive the FloraDbContext.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.Field;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

public class SelectorFactory {

    public static Field<SelectionCriterion> create(CriteriaLine.FilterType filterType, FloraDbContext context) {
        // A null type yields no field, so callers must handle a null return.
        if (filterType == null) {
            return null;
        }
        return switch (filterType) {
        case SURVEY -> new BySurveySelectionCriteriaField(context);
        case DATE -> new BySampleDateCriterionField();
        case AVAILABILITY -> new BySurveyAvailabilityCriterionField();
        case TAXON -> new ByTaxonCriterionField(context);
        case WKT -> new ByWKTCriterionField();
        // Any enum constant not listed above fails here instead of yielding a field.
        default -> throw new IllegalArgumentException(filterType + " is not supported.");
        };
    }

}
