/*
 * Shows an editable table of media items backed by a bean container that serves as a working copy
 * of a collection supplied by the caller. setSourceCollection loads that collection into the
 * container. Uploads append NotUploadedMedium items, delete buttons remove items, and the title
 * column is edited through buffered fields. commit first commits every tracked field, then
 * replaces the source collection's contents with the container's items, while discard reloads the
 * container from the source collection. setSourceCollection must be called before commit or
 * discard.
 */
package org.torvovan.components;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.server.ClientConnector;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DefaultFieldFactory;
import com.vaadin.ui.Field;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.media.AttachedImage;
import de.unigreifswald.botanik.floradb.types.media.MediaEnabledType;
import de.unigreifswald.botanik.floradb.types.media.Medium;
import de.unigreifswald.botanik.floradb.types.media.NotUploadedMedium;
import de.lordarel.vaadincomponents.Messages;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class MediaManager<T extends MediaEnabledType<?>> extends CustomComponent
{
	private Table table;
	private ImageUploadField imageUploadField;
	/**
	 * Working copy shown by the table; its item ids are the Medium beans themselves, which the
	 * delete listener and commit rely on.
	 */
	private BeanItemContainer<Medium<T>> dataSource = new BeanItemContainer<Medium<T>>(Medium.class);
	/**
	 * The caller's collection, written only in commit; it stays null until setSourceCollection is
	 * called.
	 */
	private Collection<Medium<T>> sourceCollection;

	// fields must remain attached for commit!
	protected List<Field> tableFields = new ArrayList<>();

	private static final Logger LOGGER = Logger.getLogger(MediaManager.class);

	public MediaManager(Class<T> mediumType)
	{
		initTable();
		VerticalLayout layout = new VerticalLayout();
		layout.setSpacing(true);
		layout.setSizeFull();
		layout.addComponent(table);
		layout.addComponent(initUploadField());
		this.setCompositionRoot(layout);		
	}

	public void commit() 
	{
		// Fields are committed first so edited titles reach the beans before they are copied back;
		// the caller's collection is then cleared and refilled in place with the container's
		// items, applying uploads and deletions.
		tableFields.forEach(field -> field.commit());
		sourceCollection.clear(); 
		sourceCollection.addAll(dataSource.getItemIds());
	}
	
	public void discard() {
		// Reloading from the source collection drops uploads and deletions made since the last
		// commit.
		updateContainer(sourceCollection);
	}
	
	public void setEditable(boolean editable) {
		table.setEditable(editable);
	}

	public void setSourceCollection(Collection<Medium<T>> sourceCollection)
	{
		this.sourceCollection = sourceCollection;
		updateContainer(sourceCollection);
	}

	protected void updateContainer(Collection<Medium<T>> sourceCollection)
	{
		// Clearing first keeps items of an earlier collection out of the container.
		dataSource.removeAllItems();
		dataSource.addAll(sourceCollection);
	}

	@SuppressWarnings("unchecked")
	private Component initTable()
	{
		table = new Table();
		table.setWidth("60%");
		table.setHeight("100%");
		// Preview column: a medium not yet uploaded is rendered from its raw bytes and an attached
		// image from its thumbnail URL; any other medium gets an Image without a source, and every
		// preview is 100px high.
		table.addGeneratedColumn("preview", (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			@SuppressWarnings("unchecked")
			Medium<Survey> medium = ((BeanItemContainer<Medium<Survey>>) source.getContainerDataSource()).getItem(itemId).getBean();
			Image image = new Image();
			if (medium instanceof NotUploadedMedium)
			{
				final byte[] imageBytes = ((NotUploadedMedium) medium).getImage();
				// If the bytes can't be decoded, ImageIO returns null or throws, and either way
				// the Image keeps no source.
				try
				{
					// test, if image is valid
					if (ImageIO.read(new ByteArrayInputStream(imageBytes)) != null)
					{
						// A millisecond timestamp gives each generated resource its own file name.
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						String filename = df.format(new Date());
						StreamResource resource = new StreamResource(new ImageSource(imageBytes), filename);
						// to prevent caching issues
						resource.setCacheTime(0);
						image.setSource(resource);
					}
				} catch (Exception e)
				{
				}
			}
			else if(medium instanceof AttachedImage<?>)
			{
				AttachedImage<Survey> attachedImage = (AttachedImage<Survey>)medium;
				URL thumbNailURL = attachedImage.getThumbnailURL();
				ExternalResource resource = new ExternalResource(thumbNailURL);
				image.setSource(resource);
			}
			image.setHeight("100px");
			return image;
		});

		// Delete column: the listener captures the bean, which is also its item id, so a click
		// removes that row from the working copy only; the source collection changes only on
		// commit.
		table.addGeneratedColumn("delete", (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			Medium<Survey> medium = ((BeanItemContainer<Medium<Survey>>) source.getContainerDataSource()).getItem(itemId).getBean();
			Button deleteButton = new DeleteButton();
			deleteButton.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
				dataSource.removeItem(medium);
			});
			return deleteButton;
		});

		// Fields for editable columns are buffered so edits stay out of the beans until commit;
		// the attach and detach listeners keep tableFields matched to the fields the table
		// currently shows.
		table.setTableFieldFactory(new DefaultFieldFactory()
		{
			@Override
			public Field<?> createField(Container container, Object itemId, Object propertyId, Component uiContext)
			{
				Field field = super.createField(container, itemId, propertyId, uiContext);
				field.setBuffered(true);
				
				field.addAttachListener(new ClientConnector.AttachListener()
				{
					@Override
					public void attach(ClientConnector.AttachEvent attachEvent)
					{
						tableFields.add((Field) attachEvent.getConnector());					
					}
				});
				field.addDetachListener(new ClientConnector.DetachListener()
				{
					@Override
					public void detach(ClientConnector.DetachEvent event)
					{
						tableFields.remove(event.getConnector());					
					}
				});
				return field;				
			}
		});
		table.setContainerDataSource(dataSource);
		// title is a bean property of Medium, while preview and delete come from the generators
		// above.
		table.setVisibleColumns(new Object[] { "preview", "title", "delete" });
		table.setColumnHeaders(new String[] { Messages.getString("MediaManager.preview"), Messages.getString("MediaManager.title"),
				Messages.getString("Button.delete") });
		return table;
	}

	private Component initUploadField()
	{
		HorizontalLayout layout = new HorizontalLayout();
		imageUploadField = new ImageUploadField();
		imageUploadField.setButtonCaption(Messages.getString("General.uploadImageButton"));
		imageUploadField.setDisplayUpload(false);
		imageUploadField.setWidth("");
		layout.addComponent(imageUploadField);
		// The value is the uploaded file's bytes; a null value is ignored, and each non-null one
		// becomes a new NotUploadedMedium named after the uploaded file, starting with an empty
		// title.
		imageUploadField.addValueChangeListener((Property.ValueChangeListener & Serializable) valueChangeEvent -> {
			byte[] image = (byte[]) valueChangeEvent.getProperty().getValue();
			if (image != null)
			{
				Medium<T> medium = (Medium<T>) new NotUploadedMedium(image, imageUploadField.getLastFileName());
				medium.setTitle("");
				dataSource.addBean(medium);
			}
		});
		return layout;
	}
}
