/*
 * Renders a map of label-to-count bars as an SVG string and sets it as the label's HTML value.
 * Both setSeries overloads turn their input into such a map in iteration order, appending the
 * x-axis unit to each label, and pass it to draw. Subclasses can also call draw with their own
 * bars. Bars share the width right of the axis equally, and they are scaled so the largest count
 * fills the plot height.
 */
package de.lordarel.vaadincomponents.charts;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;

import de.unigreifswald.botanik.floradb.types.Range;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A bar chart of plot counts, drawn as SVG: one bar per class, labelled below with the class and
 * above with the count.
 */
public class LordarelChart extends Label {

	/**
	 * Canvas size in pixels. The SVG is 40 taller than HEIGHT so the rotated labels below the
	 * baseline at y = HEIGHT still fit.
	 */
	private static final int WIDTH = 440;
	private static final int HEIGHT = 220;
	/**
	 * Left margin kept free for the rotated y-axis title; the first bar starts here.
	 */
	private static final int AXIS = 40;

	private final String title;
	private final String xAxisUnit;
	private final String yAxisTitle;

	public LordarelChart(String title, String xAxisUnit, String yAxisTitle) {
		this.title = title;
		this.xAxisUnit = xAxisUnit;
		this.yAxisTitle = yAxisTitle;
		setContentMode(ContentMode.HTML);
		addStyleName("lordarel-chart");
		// An empty chart is drawn at once, so the label holds SVG from the start.
		draw(new LinkedHashMap<>());
	}

	/**
	 * Counts by class (e.g. the decade 1990).
	 */
	public void setSeries(Map<Integer, Integer> series) {
		Map<String, Integer> bars = new LinkedHashMap<>();
		// The key is the class followed by the unit, e.g. 1990 plus the unit. The LinkedHashMap
		// keeps the series' order.
		series.forEach((x, count) -> bars.put(x + xAxisUnit, count));
		draw(bars);
	}

	public void setSeries(List<Range> series) {
		Map<String, Integer> bars = new LinkedHashMap<>();
		// The label is the range's string form plus the unit, and the bar height is the range's
		// count.
		series.forEach(range -> bars.put(range + xAxisUnit, range.getCount()));
		draw(bars);
	}

	protected void draw(Map<String, Integer> bars) {
		// max is 0 for an empty map or all-zero counts; then every bar gets height 0 instead of
		// dividing by zero.
		int max = bars.values().stream().mapToInt(Integer::intValue).max().orElse(0);
		// Math.max avoids dividing by zero for an empty map. Example: 4 bars give (440 - 40) / 4 =
		// 100 px each.
		double barWidth = (WIDTH - AXIS) / (double) Math.max(1, bars.size());
		StringBuilder svg = new StringBuilder().append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(WIDTH)
				.append("\" height=\"").append(HEIGHT + 40).append("\" font-size=\"10\">");
		svg.append("<text x=\"").append(WIDTH / 2).append("\" y=\"14\" text-anchor=\"middle\" font-size=\"13\">").append(escape(title))
				.append("</text>");
		svg.append("<text x=\"12\" y=\"").append(HEIGHT / 2 + 20).append("\" transform=\"rotate(-90 12 ").append(HEIGHT / 2 + 20)
				.append(")\" text-anchor=\"middle\">").append(escape(yAxisTitle)).append("</text>");
		svg.append("<line x1=\"").append(AXIS).append("\" y1=\"").append(HEIGHT).append("\" x2=\"").append(WIDTH).append("\" y2=\"")
				.append(HEIGHT).append("\" stroke=\"#888\"/>");
		int i = 0;
		for (Map.Entry<String, Integer> bar : bars.entrySet()) {
			// Bars are scaled to HEIGHT - 40 = 180 px, which leaves room for the count text and
			// the title above the tallest bar. Example: a count of 5 with a max of 10 gives 90 px.
			double height = max == 0 ? 0 : (HEIGHT - 40) * bar.getValue() / (double) max;
			double x = AXIS + i * barWidth;
			// Locale.ROOT forces a dot as the decimal separator, which SVG numbers need. Each bar
			// is inset by 2 px on both sides of its slot.
			svg.append(String.format(java.util.Locale.ROOT, "<rect x=\"%.1f\" y=\"%.1f\" width=\"%.1f\" height=\"%.1f\" fill=\"#4a7\"/>",
					x + 2, HEIGHT - height, barWidth - 4, height));
			svg.append(String.format(java.util.Locale.ROOT, "<text x=\"%.1f\" y=\"%.1f\" text-anchor=\"middle\">%d</text>", x + barWidth / 2,
					HEIGHT - height - 3, bar.getValue()));
			// The class label ends at the bar centre under the baseline and is rotated -45 degrees
			// around that same point.
			svg.append(String.format(java.util.Locale.ROOT,
					"<text x=\"%.1f\" y=\"%d\" text-anchor=\"end\" transform=\"rotate(-45 %.1f %d)\">%s</text>", x + barWidth / 2, HEIGHT + 12,
					x + barWidth / 2, HEIGHT + 12, escape(bar.getKey())));
			i++;
		}
		setValue(svg.append("</svg>").toString());
	}

	private static String escape(String text) {
		// Titles and labels are XML-escaped so that characters such as < or & cannot break the SVG
		// markup.
		return StringEscapeUtils.escapeXml10(text);
	}
}
