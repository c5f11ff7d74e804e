package de.lordarel.vaadincomponents.querybuilder.view;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractOperatorSelectionCriterion;
import de.lordarel.vaadincomponents.querybuilder.view.group.GroupPanel;

/**
 * The whole query: a root group of rules and nested groups, which cannot be deleted. Every change
 * in the tree is a change of this field.
 */
@SuppressWarnings("serial")
public class QueryBuilder extends CustomField<AbstractOperatorSelectionCriterion> {

	private final GroupPanel root = new GroupPanel();

	public QueryBuilder() {
		root.setWidth("100%");
		root.addValueChangeListener(event -> fireValueChange(false));
	}

	/**
	 * Hands the context to the rules created from now on.
	 */
	public void setFloradbContext(FloraDbContext context) {
		root.setFloraDbContext(context);
	}

	@Override
	protected Component initContent() {
		return root;
	}

	@Override
	protected AbstractOperatorSelectionCriterion getInternalValue() {
		return root.getValue();
	}

	@Override
	protected void setInternalValue(AbstractOperatorSelectionCriterion newValue) {
		root.setValue(newValue);
	}

	@Override
	public Class<? extends AbstractOperatorSelectionCriterion> getType() {
		return AbstractOperatorSelectionCriterion.class;
	}
}
