/*
 * Builds one line of a query group from three parts: a selector for the kind of rule, a slot
 * holding the editor for that kind, and a delete button. Picking a kind replaces the editor
 * through SelectorFactory, using the context given to setFloraDbContext, so the context must be
 * set before a kind is chosen. A change in the editor, a change of kind and a deletion each fire
 * this field's value change. The line's value is read from the current editor at that moment.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.Field;
import com.vaadin.ui.NativeSelect;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.querybuilder.view.group.GroupPanel;

import java.util.Arrays;

import org.torvovan.components.DeleteButton;
import org.vaadin.viritin.layouts.MHorizontalLayout;

/**
 * One rule of a group: the kind of rule, its editor and a button that deletes the line. The value
 * is the editor's criterion, or null while the editor restricts nothing.
 */
@SuppressWarnings("serial")
public class CriteriaLine extends CustomField<SelectionCriterion> {

	/**
	 * The kinds of rules, each with the criterion it edits.
	 */
	public enum FilterType {
		/**
		 * Order matters for the method of: the first type whose class accepts the criterion wins.
		 */
		SURVEY(BySurveySelectionCriterion.class), DATE(BySampleDateCriterion.class), AVAILABILITY(
				BySurveyAvailabilityCriteria.class), TAXON(ByTaxonSelectionCriterion.class), WKT(ByWKTCriterion.class);

		private final Class<? extends SelectionCriterion> criterionType;

		FilterType(Class<? extends SelectionCriterion> criterionType) {
			this.criterionType = criterionType;
		}

		static FilterType of(SelectionCriterion criterion) {
			// Returns null for a null criterion, since isInstance is false for null, and for a
			// criterion of none of the listed classes.
			return Arrays.stream(values()).filter(type -> type.criterionType.isInstance(criterion)).findFirst().orElse(null);
		}
	}

	private final NativeSelect typeSelect = new NativeSelect();
	private final CssLayout editorLayout = new CssLayout();
	private final MHorizontalLayout layout;
	/**
	 * Read only when a kind is picked, so a later call to the setter does not change an editor
	 * that already exists.
	 */
	private FloraDbContext floraDbContext;
	/**
	 * The editor for the selected kind. It is null until a kind is picked or when the factory
	 * yields no editor.
	 */
	private Field<SelectionCriterion> editor;

	public CriteriaLine(GroupPanel parent) {
		for (FilterType type : FilterType.values()) {
			typeSelect.addItem(type);
			typeSelect.setItemCaption(type, Messages.getString("CriteriaLine." + type));
		}
		typeSelect.setImmediate(true);
		// Swapping the editor replaces the line's criterion, so listeners are told that the value
		// changed.
		typeSelect.addValueChangeListener(event -> {
			showEditor((FilterType) typeSelect.getValue());
			fireValueChange(false);
		});
		layout = new MHorizontalLayout(typeSelect, editorLayout, new DeleteButton().withListener(event -> {
			// The line removes itself from its group first and then notifies its own listeners.
			parent.remove(this);
			fireValueChange(false);
		}));
		layout.setSpacing(true);
	}

	private void showEditor(FilterType type) {
		// Clears the slot first so that at most one editor is shown at a time.
		editorLayout.removeAllComponents();
		editor = SelectorFactory.create(type, floraDbContext);
		// When the factory yields no editor, the slot stays empty and getInternalValue returns
		// null.
		if (editor != null) {
			editor.addValueChangeListener(event -> fireValueChange(false));
			editorLayout.addComponent(editor);
		}
	}

	public void setFloraDbContext(FloraDbContext floraDbContext) {
		this.floraDbContext = floraDbContext;
	}

	@Override
	protected Component initContent() {
		return layout;
	}

	@Override
	protected SelectionCriterion getInternalValue() {
		// An editor that reports isEmpty yields null. A survey line without a survey, or a taxon
		// line without taxa, therefore counts as no restriction.
		return editor == null || editor.isEmpty() ? null : editor.getValue();
	}

	/**
	 * Shows the criterion's kind and the criterion in its editor; null leaves the line as it is.
	 */
	@Override
	protected void setInternalValue(SelectionCriterion newValue) {
		if (newValue != null) {
			// Changing the selected kind fires the select's listener, which builds the matching
			// editor before the next step puts the criterion into it. If the kind is already
			// selected, the current editor is reused.
			typeSelect.setValue(FilterType.of(newValue));
			if (editor != null) {
				editor.setValue(newValue);
			}
		}
	}

	@Override
	public Class<? extends SelectionCriterion> getType() {
		return SelectionCriterion.class;
	}
}
