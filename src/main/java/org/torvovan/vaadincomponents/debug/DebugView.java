/*
 * Builds a two-tab debug component. The Debug tab holds a vertical layout that the controller
 * fills. The Caches tab holds a refresh button and a label that renders cache statistics as Creole
 * markup. setDebugController must be called before the button is clicked, because the click calls
 * the controller's refresh.
 */
package org.torvovan.vaadincomponents.debug;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Layout;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.VerticalLayout;

import java.io.Serializable;
import java.util.List;

import net.sf.ehcache.Statistics;

import org.vaadin.addon.extendedlabel.ExtendedContentMode;
import org.vaadin.addon.extendedlabel.ExtendedLabel;
import org.vaadin.viritin.button.MButton;
import org.vaadin.viritin.layouts.MVerticalLayout;

public class DebugView extends CustomComponent {
	private TabSheet tabSheet = new TabSheet();
	private VerticalLayout mainLayout;
	private ExtendedLabel extendedLabel = new ExtendedLabel("", ExtendedContentMode.CREOLE);
	private TextArea textArea;
	private DebugController debugController;

	public DebugView() {
		super();
		buildMainLayout();
		// The tab sheet is the root, so getMainLayout exposes only the content of the first tab.
		setCompositionRoot(tabSheet);
	}

	private void buildMainLayout() {
		mainLayout = new VerticalLayout();
		mainLayout.setImmediate(false);
		mainLayout.setSpacing(true);
		mainLayout.setMargin(false);
		setWidth("100.0%");
		setHeight("100.0%");
		textArea = new TextArea();
		textArea.setImmediate(false);
		textArea.setWidth("740px");
		textArea.setHeight("460px");
		// This first placement does not last: the controller clears the layout and adds the text
		// area again.
		mainLayout.addComponent(textArea);
		tabSheet.addTab(mainLayout, "Debug");

		MVerticalLayout cacheLayout = new MVerticalLayout().add(
				new MButton("Refresh Cache", (Button.ClickListener & Serializable) event -> {
					debugController.refresh();
				}), extendedLabel);
		tabSheet.addTab(cacheLayout, "Caches");
	}

	public Layout getMainLayout() {
		return mainLayout;
	}

	public TextArea getTextArea() {
		return textArea;
	}

	/**
	 * Writes Creole markup with one = heading, a == heading per cache and bulleted lines; e.g. a
	 * cache named taxa with 3 hits yields "==taxa==" followed by "  * cacheHits: 3". An empty list
	 * leaves only the top heading.
	 */
	public void setCacheStats(List<Statistics> cacheStatistics) {
		StringBuilder sb = new StringBuilder("=Cache Statistik=\n");
		for (Statistics statistics : cacheStatistics) {
			sb.append("==");
			sb.append(statistics.getAssociatedCacheName());
			sb.append("==");
			sb.append("\n");
			sb.append("  * ");
			sb.append("cacheHits: ");
			sb.append(statistics.getCacheHits());
			sb.append("\n");
			sb.append("  * ");
			sb.append("cacheMisses: ");
			sb.append(statistics.getCacheMisses());
			sb.append("\n");
			sb.append("  * ");
			sb.append("evictionCount: ");
			sb.append(statistics.getEvictionCount());
			sb.append("\n");
			sb.append("  * ");
			sb.append("size: ");
			sb.append(statistics.getObjectCount());
			sb.append("\n");
		}

		extendedLabel.setValue(sb.toString());

	}

	public void setDebugController(DebugController debugController) {
		this.debugController = debugController;
	}
}
