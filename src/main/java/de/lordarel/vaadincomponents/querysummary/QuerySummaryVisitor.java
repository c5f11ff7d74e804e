/*
 * Turns a selection-criterion tree into a German wiki-markup sentence fragment for
 * QuerySummaryField. The visit method dispatches each criterion to the matching method here. AND
 * and OR nodes recurse through visit and join their children's texts, while leaf criteria describe
 * survey, availability, taxa, date, area or precision. Values are wrapped in // or ** wiki
 * markers. Area criteria are wrapped in {{{###…!!!}}}, and QuerySummaryField's pattern depends on
 * these exact ### and !!! markers.
 */
package de.lordarel.vaadincomponents.querysummary;

import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractSelectionCriteraVisitor;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.vaadincomponents.Messages;

import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class QuerySummaryVisitor extends AbstractSelectionCriteraVisitor<String> {

    @Override
    protected String visitSurveySelect(BySurveySelectionCriterion criterion) {
        StringBuilder sb = new StringBuilder(" aus Datenquelle: ");
        sb.append(criterion.getSurveyHeader().getTitle());
        return sb.toString();
    }

    @Override
    protected String visitSurveyAvailabilitSelect(BySurveyAvailabilityCriteria criterion) {
        StringBuilder sb = new StringBuilder(" mit Verfügbarkeit: ");
        // Each availability value is looked up under Survey.Availability.<value>. The set removes
        // duplicates, and its join order is not fixed.
        Set<String> availabilitys = criterion.getSurveyAvailabilities().stream().map(av -> "//" + Messages.getString("Survey.Availability." + av) + "//").collect(Collectors.toSet());
        sb.append(StringUtils.join(availabilitys, ", "));
        return sb.toString();
    }

    @Override
    protected String visitTaxonSelect(ByTaxonSelectionCriterion criterion) {
        // For minMatch 3 this gives "mind. //drei// enthalten".
        StringBuilder sb = new StringBuilder(" enthaltene Arten (mind. //");
        sb.append(intToString(criterion.getMinMatch()));
        sb.append("// enthalten): ");
        // A TreeSet sorts the wrapped names alphabetically and keeps each name once. For example,
        // taxa named Poa and Carex give "//Carex//, //Poa//".
        Set<String> taxa = new TreeSet<>();
        taxa.addAll(criterion.getTaxa().stream().map(Taxon::getPreferedName).map(preferedName -> "//" + preferedName + "//").collect(Collectors.toSet()));
        sb.append(StringUtils.join(taxa, ", "));
        return sb.toString();
    }

    /**
     * Spells 1 to 12 as German words. Any other value, such as 0, 13 or a negative number, stays
     * as digits.
     */
    private String intToString(int number) {
        switch (number) {
        case 1:
            return "eine";

        case 2:
            return "zwei";

        case 3:
            return "drei";

        case 4:
            return "vier";

        case 5:
            return "fünf";

        case 6:
            return "sechs";

        case 7:
            return "sieben";

        case 8:
            return "acht";

        case 9:
            return "neun";

        case 10:
            return "zehn";
        case 11:
            return "elf";
        case 12:
            return "zwölf";

        default:
            return String.valueOf(number);
        }
    }

    @Override
    protected String visitOr(OrSelectionCriterion criterion) {
        // Sub-criteria with identical text collapse into one entry, and the join order is not
        // fixed. One entry is returned without the operator, none gives an empty string, and
        // nested groups get no brackets.
        Set<String> orCriteria = criterion.getSubCriteria().stream().map(orCriterion -> visit(orCriterion)).collect(Collectors.toSet());
        if (orCriteria.size() > 1) {
            return StringUtils.join(orCriteria, " **ODER** ");
        } else if (orCriteria.iterator().hasNext()) {
            return orCriteria.iterator().next();
        } else {
            return "";
        }

    }

    @Override
    protected String visitAnd(AndSelectionCriterion criterion) {
        // Same rules as visitOr, joined with UND. For example, two different child texts X and Y
        // give "X **UND** Y" in either order.
        Set<String> andCriteria = criterion.getSubCriteria().stream().map(andCriterion -> visit(andCriterion)).collect(Collectors.toSet());
        if (andCriteria.size() > 1) {
            return StringUtils.join(andCriteria, " **UND** ");
        } else if (andCriteria.iterator().hasNext()) {
            return andCriteria.iterator().next();
        } else {
            return "";
        }
    }

    @Override
    protected String visitSampleDateSelect(BySampleDateCriterion criterion) {
        StringBuilder sb = new StringBuilder(" das Datum liegt ");
        // If both dates are null, only the lead-in text remains. If both are set, the text reads
        // "vor dem <before> und nach dem <after>", with each date written by its toString.
        if (criterion.getBefore() != null) {
            sb.append(" vor dem ");
            sb.append(criterion.getBefore());
        }
        if (criterion.getBefore() != null && criterion.getAfter() != null) {
            sb.append(" und ");
        }
        if (criterion.getAfter() != null) {
            sb.append(" nach dem ");
            sb.append(criterion.getAfter());
        }
        return sb.toString();
    }

    @Override
    protected String visitWKTSelect(ByWKTCriterion criterion) {
        // {{{ and }}} enclose the ### and !!! markers that QuerySummaryField searches for.
        // Changing either side requires changing the other.
        StringBuilder sb = new StringBuilder(" aus dem {{{###");
        sb.append(criterion.getWkt());
        sb.append("!!!}}}");
        return sb.toString();
    }

    @Override
    protected String visitGeographicPrecisionSelect(ByGeographicPrecisionCriterion criterion) {
        StringBuilder sb = new StringBuilder(" mit einer geografischen Unschärfe von ");
        // The precision value is written as given, followed by " m ".
        sb.append(criterion.getPrecisionInMeter() + " m ");
        return sb.toString();
    }
}
