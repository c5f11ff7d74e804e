/*
 * Edits one AND/OR node of a selection-criterion tree as a Vaadin field, nesting further
 * GroupPanels and CriteriaLines in the subCriteria layout. setInternalValue turns a criterion into
 * child components and sets the operator flag. getInternalValue goes the other way and builds a
 * new criterion from the children on each call. Each child's value change is re-fired by its
 * group, so edits bubble up to the root panel's listeners. The root has no parent and therefore no
 * delete button. Nested groups reach their parent through the parent reference when deleted.
 */
package de.lordarel.vaadincomponents.querybuilder.view.group;

import com.vaadin.data.Property;
import com.vaadin.data.Validatable;
import com.vaadin.data.Validator;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.Field;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractOperatorSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.CriteriaLine;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.viritin.layouts.MCssLayout;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.components.DeleteButton;

@SuppressWarnings("serial")
public class GroupPanel extends CustomField<AbstractOperatorSelectionCriterion> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupPanel.class);

    /**
     * Handed to each child when it is created. Changing it later does not reach children already
     * built.
     */
    private FloraDbContext floraDbContext;

    /**
     * Null for the root group, which therefore gets no delete button and does nothing in onDelete.
     */
    private final GroupPanel parent;

    private Panel panel;

    private Button andButton;

    private Button orButton;

    private Button addRuleButton;

    private Button addGroupButton;

    private Button deleteButton;

    /**
     * Holds the child CriteriaLine and GroupPanel components in display order. It is what
     * getInternalValue reads to build the value.
     */
    private VerticalLayout subCriteria = new MVerticalLayout().withStyleName("sub-criteria");

    private boolean allowDelete = false;

    /**
     * Operator used when getInternalValue builds a value; only setInternalValue changes it.
     */
    private boolean and = false;

    public GroupPanel() {
        this(null);
    }

    public GroupPanel(GroupPanel parent) {
        setImmediate(true);
        addStyleName("group-panel");
        this.parent = parent;
        panel = new Panel();

        andButton = new AndButton().withListener(event -> onAnd());
        orButton = new OrButton().withListener(event -> onOr());
        addRuleButton = new AddRuleButton().withListener(e -> onAddRule());
        addGroupButton = new AddGroupButton().withListener(e -> onAddGroup());

        MHorizontalLayout mHorizontalLayout = new MHorizontalLayout(addRuleButton, addGroupButton);
        if (parent != null) {
            deleteButton = new DeleteButton().withListener(e -> onDelete());
            mHorizontalLayout.addComponent(deleteButton);
        }

        MCssLayout layout = new MCssLayout(andButton, orButton).withStyleName("v-component-group");

        MHorizontalLayout buttonLayout = new MHorizontalLayout(layout, mHorizontalLayout).withWidth("100%")
                .withAlign(mHorizontalLayout, Alignment.TOP_RIGHT)
                .withMargin(new MarginInfo(false, true, false, true));

        VerticalLayout panelLayout = new VerticalLayout(buttonLayout, subCriteria);
        panel.setContent(panelLayout);
        // Must run after the buttons exist, because it styles them. A new group starts as an empty
        // OR with the OR button active.
        setInternalValue(new OrSelectionCriterion());
    }

    @Override
    public void validate() throws Validator.InvalidValueException {
        // Clears an earlier error indicator before checking again.
        setComponentError(null);
        super.validate();
        // An empty group fails with a localized message. Otherwise each validatable child is
        // checked, which recurses into nested groups, and the first failure ends the loop.
        if (subCriteria.getComponentCount() == 0) {
            throw new Validator.InvalidValueException(Messages.getString("CriteriaGroup.empty", getLocale()));
        }
        for (Component c : subCriteria) {
            if (c instanceof Validatable) {
                Validatable validatable = (Validatable) c;
                validatable.validate();
            }
        }
    }

    @Override
    protected Component initContent() {
        return panel;
    }

    @Override
    protected void setInternalValue(AbstractOperatorSelectionCriterion newValue) {
        super.setInternalValue(newValue);
        // A value that is neither AND nor OR leaves the buttons and the flag as they were.
        if (newValue instanceof AndSelectionCriterion) {
            activate(andButton);
            deactivate(orButton);
            and = true;
        } else if (newValue instanceof OrSelectionCriterion) {
            activate(orButton);
            deactivate(andButton);
            and = false;
        }
        // Every existing child is discarded and rebuilt from newValue, so child components do not
        // survive a value change. Nested operator criteria become GroupPanels and all others
        // become CriteriaLines.
        subCriteria.removeAllComponents();
        for (SelectionCriterion subCriterion : newValue.getSubCriteria()) {
            if (subCriterion instanceof AbstractOperatorSelectionCriterion) {
                onAddGroup((AbstractOperatorSelectionCriterion) subCriterion);
            } else {
                onAddRule(subCriterion);
            }

        }

    }

    @Override
    protected AbstractOperatorSelectionCriterion getInternalValue() {
        // Children that are not CustomFields of a SelectionCriterion type are skipped. For
        // example, with and set and children rule A and a nested OR group, the result is AND(A,
        // OR(...)) in layout order.
        AbstractOperatorSelectionCriterion value = and ? new AndSelectionCriterion() : new OrSelectionCriterion();
        for (Iterator<Component> iterator = subCriteria.iterator(); iterator.hasNext();) {
            Component component = iterator.next();
            if (component instanceof CustomField
                    && SelectionCriterion.class.isAssignableFrom(((CustomField<?>) component).getType())) {
                @SuppressWarnings("unchecked")
                Field<SelectionCriterion> field = (Field<SelectionCriterion>) component;
                value.addSubCriterion(field.getValue());
            }
        }
        return value;
    }

    /**
     * The active operator button is highlighted and disabled, so the current operator cannot be
     * clicked again.
     */
    private void activate(Button buttonToActivate) {
        buttonToActivate.addStyleName("primary");
        buttonToActivate.setEnabled(false);
    }

    private void deactivate(Button buttonToDeactivate) {
        buttonToDeactivate.removeStyleName("primary");
        buttonToDeactivate.setEnabled(true);
    }

    @Override
    public Class<? extends AbstractOperatorSelectionCriterion> getType() {
        return AbstractOperatorSelectionCriterion.class;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void onAnd() {
        // Keeps the current sub-criteria, wraps them in AND and rebuilds the children. It then
        // fires a change so listeners see the new operator.
        AndSelectionCriterion andSelectionCriterion = new AndSelectionCriterion(getInternalValue().getSubCriteria());
        setInternalValue(andSelectionCriterion);
        fireValueChange(false);
    }

    public void onOr() {
        OrSelectionCriterion orSelectionCriterion = new OrSelectionCriterion(getInternalValue().getSubCriteria());
        setInternalValue(orSelectionCriterion);
        fireValueChange(false);
    }

    public void onAddRule() {
        CriteriaLine criteriaLine = new CriteriaLine(this);
        criteriaLine.setFloraDbContext(floraDbContext);
        criteriaLine.addValueChangeListener(event -> onChildValueChange(event));
        subCriteria.addComponent(criteriaLine);
    }

    private void onAddRule(SelectionCriterion subCriterion) {
        CriteriaLine criteriaLine = new CriteriaLine(this);
        criteriaLine.setFloraDbContext(floraDbContext);
        // The context is set before setValue so the line has it while taking the value. The
        // listener comes after, so loading does not fire a change here.
        criteriaLine.setValue(subCriterion);
        criteriaLine.addValueChangeListener(event -> onChildValueChange(event));
        subCriteria.addComponent(criteriaLine);
    }

    public void onAddGroup(AbstractOperatorSelectionCriterion value) {
        GroupPanel groupPanel = new GroupPanel(this);
        groupPanel.setFloraDbContext(floraDbContext);
        // The context comes before setValue so grandchildren built during setValue inherit it. The
        // listener is added afterwards so this initial load does not fire a change in this group.
        groupPanel.setValue(value);
        groupPanel.addValueChangeListener(event -> onChildValueChange(event));
        subCriteria.addComponent(groupPanel);
    }

    private void onChildValueChange(Property.ValueChangeEvent event) {
        // Re-fires the child's change as this group's own, so edits anywhere in the tree reach the
        // root's listeners.
        fireValueChange(false);
    }

    public void onAddGroup() {
        GroupPanel groupPanel = new GroupPanel(this);
        groupPanel.setFloraDbContext(floraDbContext);
        groupPanel.addValueChangeListener(event -> onChildValueChange(event));
        subCriteria.addComponent(groupPanel);
    }

    public void onDelete() {
        if (parent != null) {
            // The parent drops this panel. The change fired next reaches the parent through the
            // listener it registered on this panel, and the parent then fires its own change.
            parent.remove(this);
            fireValueChange(false);
        }
    }

    private void remove(GroupPanel groupPanel) {
        subCriteria.removeComponent(groupPanel);
    }

    public void setFloraDbContext(FloraDbContext floraDbContext) {
        this.floraDbContext = floraDbContext;
    }

    public void remove(CriteriaLine criteriaLine) {
        subCriteria.removeComponent(criteriaLine);
    }

}
