package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.CustomField;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

/**
 * An editor of one kind of criterion: its value is the criterion of its widgets, rebuilt and
 * announced on each change of a widget.
 */
@SuppressWarnings("serial")
public abstract class CriterionField<C extends SelectionCriterion> extends CustomField<SelectionCriterion> {

	private boolean fromWidgets;

	/**
	 * The criterion the widgets give.
	 */
	protected abstract C build();

	/**
	 * Shows the criterion in the widgets.
	 */
	protected abstract void show(C criterion);

	protected void widgetChanged() {
		fromWidgets = true;
		try {
			setValue(build());
		} finally {
			fromWidgets = false;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void setInternalValue(SelectionCriterion newValue) {
		super.setInternalValue(newValue);
		if (!fromWidgets) {
			show((C) newValue);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public C getValue() {
		return (C) super.getValue();
	}

	@Override
	public Class<? extends SelectionCriterion> getType() {
		return SelectionCriterion.class;
	}
}
