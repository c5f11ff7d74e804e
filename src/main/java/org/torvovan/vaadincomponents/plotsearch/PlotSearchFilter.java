/*
 * Combines any number of search rules into one SelectionCriterion, with one PlotSearchCriterium
 * per tab. Each new rule gets this field's facade and context, plus a listener that retitles its
 * tab and rebuilds the combined value. The result is an And of the conditions of all restricting
 * rules, whose last child is an Or of the conditions of all extending rules. setFloradbFacade must
 * be called before initContent, since the first tab is created there.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.TabSheet;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;

import java.io.Serializable;
import java.util.Iterator;

import org.vaadin.viritin.button.MButton;
import org.vaadin.viritin.layouts.MVerticalLayout;

public class PlotSearchFilter extends CustomField<SelectionCriterion>  {

	private TabSheet plotFilterTabs = new TabSheet();

	private FloradbFacade floradbFacade;
	private FloraDbContext context;

	@Override
	protected Component initContent() {
		plotFilterTabs.setImmediate(true);
		MButton newFilterButton = new MButton("Neuer Filter")
				.withListener((Button.ClickListener & Serializable) e -> newFilter());
		// Creates the first rule tab so the sheet starts with one rule.
		newFilter();

		return new MVerticalLayout(plotFilterTabs, newFilterButton);

	}

	private void newFilter() {
		PlotSearchCriterium plotSearchCriterium = new PlotSearchCriterium();
		plotSearchCriterium.setFloradbFacade(floradbFacade);
		plotSearchCriterium.setContext(context);
		// The listener looks up its own tab on each event, so it finds the tab wherever it sits in
		// the sheet.
		plotSearchCriterium.addValueChangeListener((ValueChangeListener & Serializable) e ->  {
			TabSheet.Tab current = plotFilterTabs.getTab(plotSearchCriterium);
			updateTabCaption(current);
			updateValue();
		});
		plotFilterTabs.addTab(plotSearchCriterium);
	}

	private void updateValue() {
		OrSelectionCriterion orSelectionCriterion = new OrSelectionCriterion();
		AndSelectionCriterion andSelectionCriterion = new AndSelectionCriterion();

		// Tabs can be closed only while more than one exists, and this is refreshed whenever a
		// rule changes.
		boolean allowedToClose = plotFilterTabs.getComponentCount() > 1;
		for (Iterator<Component> tabIterator = plotFilterTabs.iterator(); tabIterator.hasNext();) {
			PlotSearchCriterium criterumComponent = (PlotSearchCriterium) tabIterator.next();

			plotFilterTabs.getTab(criterumComponent).setClosable(allowedToClose);

			SelectionCriterion criterium = criterumComponent.getValue();
			// Only the first sub-criterion is taken, which holds the whole rule because
			// PlotSearchCriterium gives its mode node at most one child; rules without conditions
			// are skipped.
			if (criterium instanceof AndSelectionCriterion && criterium.getSubCriteria().size() > 0) {
				andSelectionCriterion.addSubCriterion(criterium.getSubCriteria().get(0));
			} else if (criterium instanceof OrSelectionCriterion && criterium.getSubCriteria().size() > 0) {
				orSelectionCriterion.addSubCriterion(criterium.getSubCriteria().get(0));
			}
		}
		// The Or is always added, even when empty. Example: one restricting taxon rule plus
		// extending date and place rules give And(taxon, Or(date, place)).
		andSelectionCriterion.addSubCriterion(orSelectionCriterion);
		setInternalValue(andSelectionCriterion);
		fireValueChange(false);
	}

	/**
	 * Titles the tab after the type of the rule's mode node; it runs only from a rule's change
	 * listener.
	 */
	private void updateTabCaption(TabSheet.Tab tab) {
		PlotSearchCriterium component = (PlotSearchCriterium) tab.getComponent();
		SelectionCriterion selectionCriterion = component.getValue();

		if (selectionCriterion != null) {
			if (selectionCriterion instanceof AndSelectionCriterion) {
				tab.setCaption("Einschränkende Regel");
			} else if (selectionCriterion instanceof OrSelectionCriterion) {
				tab.setCaption("Erweiternde Regel");
			}
		}
	}

	@Override
	public Class<? extends SelectionCriterion> getType() {
		return SelectionCriterion.class;
	}

	public void setFloradbFacade(FloradbFacade floradbFacade, FloraDbContext context) {
		this.floradbFacade = floradbFacade;
		this.context = context;
	}
}
