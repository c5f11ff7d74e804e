/*
 * Stand-in for the imagestrip add-on (not served by Maven Central): a row of thumbnails, at most
 * maxAllowed at a time with buttons to scroll; when selectable, clicking one makes it the value.
 */
package org.vaadin.peter.imagestrip;

import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageStrip extends CustomField<ImageStrip.Image> {

	/**
	 * A thumbnail of the strip, known by its position.
	 */
	public static class Image implements Serializable {
		private final int imageIndex;
		private final String url;

		Image(int imageIndex, String url) {
			this.imageIndex = imageIndex;
			this.url = url;
		}

		public int getImageIndex() {
			return imageIndex;
		}

		public String getUrl() {
			return url;
		}
	}

	private final List<Image> images = new ArrayList<>();
	private final HorizontalLayout layout = new HorizontalLayout();
	private boolean selectable;
	private int imageBoxWidth = 100;
	private int imageBoxHeight = 100;
	private int imageMaxHeight = 100;
	private int maxAllowed = 5;
	private int first;

	public ImageStrip() {
		layout.setSpacing(true);
		addStyleName("image-strip");
	}

	@Override
	protected Component initContent() {
		show();
		return layout;
	}

	@Override
	public Class<? extends Image> getType() {
		return Image.class;
	}

	public void addImage(String url) {
		images.add(new Image(images.size(), url));
		show();
	}

	private void show() {
		layout.removeAllComponents();
		if (first > 0) {
			layout.addComponent(new Button("<", event -> scroll(-1)));
		}
		for (Image image : images.subList(first, Math.min(images.size(), first + maxAllowed))) {
			com.vaadin.ui.Image thumbnail = new com.vaadin.ui.Image(null, new ExternalResource(image.getUrl()));
			thumbnail.addStyleName("image-strip-image");
			if (selectable) {
				thumbnail.addClickListener(event -> setValue(image));
			}
			VerticalLayout box = new VerticalLayout(thumbnail);
			box.setWidth(imageBoxWidth + "px");
			box.setHeight(imageBoxHeight + "px");
			thumbnail.setHeight(imageMaxHeight + "px");
			layout.addComponent(box);
		}
		if (first + maxAllowed < images.size()) {
			layout.addComponent(new Button(">", event -> scroll(1)));
		}
	}

	private void scroll(int step) {
		first += step;
		show();
	}

	/**
	 * Animation is left to the browser's theme.
	 */
	public void setAnimated(boolean animated) {
		// no animation in this stand-in
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setImageBoxWidth(int imageBoxWidth) {
		this.imageBoxWidth = imageBoxWidth;
	}

	public void setImageBoxHeight(int imageBoxHeight) {
		this.imageBoxHeight = imageBoxHeight;
	}

	/**
	 * The thumbnails keep their aspect at the maximal height.
	 */
	public void setImageMaxWidth(int imageMaxWidth) {
		// the height bounds the thumbnail
	}

	public void setImageMaxHeight(int imageMaxHeight) {
		this.imageMaxHeight = imageMaxHeight;
	}

	public void setMaxAllowed(int maxAllowed) {
		this.maxAllowed = maxAllowed;
	}
}
