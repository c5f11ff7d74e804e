/*
 * Stand-in for the viritin add-on's TypedSelect (not served by Maven Central): a field choosing one
 * of a list of typed options, shown by a Vaadin select of the given kind (a combo box unless
 * changed), with captions made by a caption generator.
 */
package org.vaadin.viritin.fields;

import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

import java.util.ArrayList;
import java.util.List;

public class TypedSelect<T> extends CustomField<T> {

	private AbstractSelect select;
	private List<T> options = new ArrayList<>();
	private CaptionGenerator<T> captionGenerator = String::valueOf;

	public TypedSelect() {
		useSelect(new ComboBox());
	}

	@SuppressWarnings("unchecked")
	private void useSelect(AbstractSelect newSelect) {
		select = newSelect;
		select.setImmediate(true);
		select.addValueChangeListener(event -> setValue((T) select.getValue()));
		setOptions(options);
	}

	public TypedSelect<T> withSelectType(Class<? extends AbstractSelect> selectType) {
		try {
			useSelect(selectType.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(selectType.getName(), e);
		}
		return this;
	}

	public void setOptions(List<T> options) {
		this.options = new ArrayList<>(options);
		select.removeAllItems();
		for (T option : this.options) {
			select.addItem(option);
			select.setItemCaption(option, captionGenerator.getCaption(option));
		}
		select.setValue(getValue());
	}

	public void setCaptionGenerator(CaptionGenerator<T> captionGenerator) {
		this.captionGenerator = captionGenerator;
		setOptions(options);
	}

	public void setNullSelectionAllowed(boolean nullSelectionAllowed) {
		select.setNullSelectionAllowed(nullSelectionAllowed);
	}

	@Override
	protected void setInternalValue(T newValue) {
		super.setInternalValue(newValue);
		if (select != null) {
			select.setValue(newValue);
		}
	}

	@Override
	protected Component initContent() {
		return select;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends T> getType() {
		return (Class<? extends T>) Object.class;
	}
}
