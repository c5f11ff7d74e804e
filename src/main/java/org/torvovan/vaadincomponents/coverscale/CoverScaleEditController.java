/*
 * Edits one cover scale, both its name fields and its list of values, in a form with an editable
 * table. refreshView reads the scale id from the first path parameter, loads that scale or creates
 * a new one, and binds the form and table to it. The add and delete actions change the scale's
 * value list and the table together, so the table always mirrors that list. Save checks the
 * values, copies the form fields onto the scale, stores it and returns to the scale list. Cancel
 * returns to the list without saving. The coverScale field is state shared by all listeners, so
 * refreshView must run before any button is used.
 */
package org.torvovan.vaadincomponents.coverscale;

import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Button;
import com.vaadin.ui.Table;

import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.unigreifswald.botanik.floradb.types.CoverScaleValue;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class CoverScaleEditController extends VaadinControllerImpl<CoverScaleEditView> {

	/**
	 * Built in initView rather than at construction because it needs the facade, so getView
	 * returns null until initView has run.
	 */
	private CoverScaleEditView view;

	@Autowired
	private CoverageModel coverageModel;

	/**
	 * Set by refreshView and cleared on save or cancel; the save, add and delete listeners all
	 * dereference it.
	 */
	private CoverScale coverScale = null;

	@Override
	public CoverScaleEditView getView() {
		return view;
	}

	@Override
	protected void initView() {
		view = new CoverScaleEditView(getFloradbFacade());

		view.getCoverScaleTable().setColumnHeader("code", Messages.getString("Coverage.coverCode"));
		view.getCoverScaleTable().setColumnHeader("min", Messages.getString("Coverage.min"));
		view.getCoverScaleTable().setColumnHeader("max", Messages.getString("Coverage.max"));
		view.getCoverScaleTable().setColumnHeader("mean", Messages.getString("Coverage.mean"));
		view.getCoverScaleTable().setColumnHeader("deleteButton", "");

		// A generated column is not a container property, so it survives each rebind of the data
		// source as long as it is named in setVisibleColumns.
		view.getCoverScaleTable().addGeneratedColumn("deleteButton",
				new Table.ColumnGenerator() {

					@Override
					public Object generateCell(Table source, Object itemId, Object columnId) {
						Button button = new Button(Messages.getString("Button.delete"));
						button.addClickListener(new Button.ClickListener() {

							@Override
							public void buttonClick(Button.ClickEvent event) {
								// A BeanItemContainer uses the beans as item ids, so itemId is the
								// value object itself. Removing it from the scale's list keeps it
								// out of the save, and removing it from the container drops the
								// row.
								CoverScaleValue value = (CoverScaleValue) itemId;
								coverScale.getCoverScaleValues().remove(value);
								view.getCoverScaleTable().getContainerDataSource().removeItem(itemId);
							}
						});
						return button;
					}
				});

		view.getSaveButton().addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Only the value rows are checked; the code, name and publication fields are
				// copied as entered.
				if (validate(coverScale)) {
					coverScale.setCode(view.getCoverScaleCode().getValue());
					coverScale.setScaleName(view.getCoverScaleName().getValue());
					coverScale.setScaleNameShort(view.getCoverScaleNameShort().getValue());
					coverScale.setPublication((SurveyPublication) view.getPublicationComboBox().getValue());
					coverageModel.saveOrUpdate(coverScale);
					coverScale = null;
					getRefreshCallback().navigate(null, new NavigationEvent(NavigationTarget.COVER_SCALES));
				} else {
					notifyPopup(Messages.getString("General.error"),
							Messages.getString("Coverage.allFieldsMandatory"));
				}
			}

			private boolean validate(CoverScale coverScale) {
				// Stops at the first incomplete row. A code of only spaces counts as blank, and a
				// scale with no values passes.
				for (CoverScaleValue value : coverScale.getCoverScaleValues()) {
					if (StringUtils.isBlank(value.getCode()) || value.getMin() == null || value.getMax() == null
							|| value.getMean() == null) {
						return false;
					}
				}
				return true;
			}
		});

		view.getCancelButton().addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				coverScale = null;
				getRefreshCallback().navigate(null, new NavigationEvent(NavigationTarget.COVER_SCALES));
			}
		});

		view.getAddButton().addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// The new value is linked to its scale and added to the scale's list, so it is
				// saved with the scale.
				CoverScaleValue value = new CoverScaleValue();
				value.setCoverScale(coverScale);
				coverScale.getCoverScaleValues().add(value);

				// Rebuilds the container from the whole list instead of adding one item. The
				// coverScale and id properties are dropped so they are neither shown nor editable.
				BeanItemContainer<CoverScaleValue> container = new BeanItemContainer<>(
						CoverScaleValue.class);
				container.addAll(coverScale.getCoverScaleValues());
				container.removeContainerProperty("coverScale");
				container.removeContainerProperty("id");
				view.getCoverScaleTable().removeAllItems();
				view.getCoverScaleTable().setContainerDataSource(container);
				// Needed again here because the new container resets the visible columns; this
				// also fixes their order.
				view.getCoverScaleTable().setVisibleColumns("code", "min", "max", "mean", "deleteButton");
			}
		});

	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// The path parameter must be numeric, or Long.valueOf throws NumberFormatException. For
		// example, "-1" creates a new scale and "12" loads scale 12.
		long id = Long.valueOf(
				getUriParams().getPathParameter(0));
		if (id > -1L) {
			coverScale = coverageModel.get(id);
		} else {
			coverScale = new CoverScale();
		}

		view.getCoverScaleCode().setValue(coverScale.getCode());
		view.getCoverScaleName().setValue(coverScale.getScaleName());
		view.getCoverScaleNameShort().setValue(coverScale.getScaleNameShort());
		view.getPublicationComboBox().preselectByCiteId(coverScale.getPublication().getCiteId());

		BeanItemContainer<CoverScaleValue> container = new BeanItemContainer<>(CoverScaleValue.class);
		container.addAll(coverScale.getCoverScaleValues());
		container.removeContainerProperty("coverScale");
		container.removeContainerProperty("id");

		Table scaleTable = view.getCoverScaleTable();
		scaleTable.removeAllItems();
		scaleTable.setContainerDataSource(container);
		// In-place edits write through the bean setters into the value objects held in
		// coverScale's list, so save sees them with no extra copying; immediate mode sends each
		// edit to the server right away.
		scaleTable.setEditable(true);
		scaleTable.setImmediate(true);
		scaleTable.setVisibleColumns("code", "min", "max", "mean", "deleteButton");
	}

}
