package de.lordarel.vaadincomponents.container;

import com.vaadin.data.Item;
import com.vaadin.data.util.BeanItem;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ClassUtils;
import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.SortOrder;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.vaadin.addons.lazyquerycontainer.Query;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

/**
 * A lazy query that loads beans from the facade and hands them on as bean items. A property that
 * is itself a bean of the backend also shows its properties as nested ones, e.g. "survey.title".
 */
public abstract class TypedQuery<T> implements Query {

	protected final QueryDefinition queryDefinition;
	protected final FloradbFacade facade;
	protected final FloraDbContext context;
	private final Class<T> beanClass;

	public TypedQuery(Class<T> beanClass, QueryDefinition queryDefinition, FloradbFacade facade, FloraDbContext context) {
		this.beanClass = beanClass;
		this.queryDefinition = queryDefinition;
		this.facade = facade;
		this.context = context;
	}

	/**
	 * The beans from startIndex, at most count of them.
	 */
	public abstract List<T> loadBeans(int startIndex, int count);

	protected abstract String createSortProperty();

	@Override
	public abstract int size();

	/**
	 * The slice with the query's sort property, in the direction of the definition's first sort
	 * property.
	 */
	protected OffsetRequest createPagingRequest(int startIndex, int count) {
		boolean[] ascending = queryDefinition.getSortPropertyAscendingStates();
		return new OffsetRequestImpl(startIndex, count, createSortProperty(),
				ArrayUtils.isEmpty(ascending) || ascending[0] ? SortOrder.ASC : SortOrder.DESC);
	}

	@Override
	public List<Item> loadItems(int startIndex, int count) {
		return loadBeans(startIndex, count).stream().map(bean -> {
			BeanItem<T> item = new BeanItem<>(bean, beanClass);
			propertyTypes(beanClass).keySet().stream().filter(id -> id.contains("."))
					.forEach(item::addNestedProperty);
			return (Item) item;
		}).collect(Collectors.toList());
	}

	/**
	 * The property ids of the bean class with their types, the nested ones after their bean.
	 */
	static Map<String, Class<?>> propertyTypes(Class<?> beanClass) {
		Map<String, Class<?>> types = new LinkedHashMap<>();
		for (PropertyDescriptor property : properties(beanClass)) {
			Class<?> type = property.getPropertyType();
			types.put(property.getName(), ClassUtils.primitiveToWrapper(type));
			if (type.getPackage() != null && type.getPackage().getName().startsWith("de.unigreifswald") && !type.isEnum()) {
				for (PropertyDescriptor nested : properties(type)) {
					types.put(property.getName() + "." + nested.getName(), ClassUtils.primitiveToWrapper(nested.getPropertyType()));
				}
			}
		}
		return types;
	}

	private static List<PropertyDescriptor> properties(Class<?> beanClass) {
		try {
			return java.util.Arrays.stream(Introspector.getBeanInfo(beanClass).getPropertyDescriptors())
					.filter(p -> p.getReadMethod() != null && !"class".equals(p.getName())).collect(Collectors.toList());
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
