/*
 * Logs in as the seeded admin before each test, then drives the cover scale editor, the
 * publication list, the admin survey and log views and the home statistic. Results are read back
 * from the FloradbFacade and CoverageModel beans of the same Spring context, or from the bytes a
 * download button would send. Two tests build lazy query containers or a PublicationQuery
 * directly. One of them puts a proxy facade in front of the real one to replace a single method's
 * answer.
 */
package de.lordarel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.data.util.filter.SimpleStringFilter;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Table;

import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.unigreifswald.botanik.floradb.types.LogMessage;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;

import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.statistic.PortalStatisticViewImplFloraBB;
import de.lordarel.vaadincomponents.statistic.PortalStatisticViewImplLordaRel;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.IOUtils;
import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.infinitenature.commons.pagination.impl.PageImpl;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.vaadincomponents.publication.PublicationQuery;
import org.torvovan.vaadincomponents.publication.PublicationQueryFactory;
import org.torvovan.vaadincomponents.surveys.container.SurveyQueryFactory;
import org.vaadin.addons.lazyquerycontainer.LazyQueryDefinition;

/**
 * Cover scales, publications, the admin screens and the portal statistic as the seeded admin uses
 * them.
 */
public class SurveyAdminTest extends UITestSupport {

	/**
	 * The same bean the screens use, since both come from the test's Spring context.
	 */
	private FloradbFacade facade;

	@Before
	public void loginAsAdmin() {
		facade = bean(FloradbFacade.class);
		login("admin@example.org", "geheim123");
	}

	/**
	 * The first table on the current screen, looked up anew on each call.
	 */
	private Table table() {
		return (Table) find(screen(), c -> c instanceof Table).get(0);
	}

	private List<LogMessage> log(LogMessage.Event event) {
		// Returns up to the first 100 log messages of one event, whatever their status.
		return facade.findLogMessages(EnumSet.of(event), EnumSet.allOf(LogMessage.Status.class), new OffsetRequestImpl(0, 100)).getContent();
	}

	@Test
	public void aNewCoverScaleNeedsEveryFieldOfItsValuesAndThenIsListedDownloadedAndDeleted() throws IOException {
		navigate("deckungsskalen");
		click("Neue Deckungsskala");
		// -1 is the id in the state of a scale that is not yet saved.
		assertEquals("deckungsskala/-1", state());
		List<AbstractTextField> fields = find(screen(), c -> c instanceof AbstractTextField).stream().map(c -> (AbstractTextField) c)
				.collect(Collectors.toList());
		// Text fields in screen order. The first two are the short name and the scale name; the
		// short name LD shows up again in the downloaded file below.
		fields.get(0).setValue("LD");
		fields.get(1).setValue("Londo");
		for (int i = 0; i < 3; i++) {
			click("Wert hinzufügen");
		}
		assertEquals(List.of("code", "min", "max", "mean", "deleteButton"), List.of(table().getVisibleColumns()));
		Container.Indexed values = (Container.Indexed) table().getContainerDataSource();
		for (Object value : values.getItemIds()) {
			// Codes become c0, c1 and c2 from each row's index. Min and max are set on every row,
			// but the mean is not.
			values.getItem(value).getItemProperty("code").setValue("c" + values.indexOfId(value));
			values.getItem(value).getItemProperty("min").setValue(1.0);
			values.getItem(value).getItemProperty("max").setValue(5.0);
		}
		// Only the first two rows get a mean, so saving must fail with the every-field notice and
		// stay on the new scale's state.
		values.getItemIds().stream().limit(2).forEach(value -> values.getItem(value).getItemProperty("mean").setValue(3.0));
		click("Speichern");
		assertTrue(notifications().contains("Fehler: Jeder Wert braucht Code, Minimum, Maximum und Mittelwert."));
		assertEquals("deckungsskala/-1", state());

		values.getItem(values.getIdByIndex(2)).getItemProperty("mean").setValue(3.0);
		click("Speichern");
		assertEquals("deckungsskalen", state());
		// One scale existed before, so the new one is the second in findAll, and the list screen
		// shows two rows.
		CoverScale londo = bean(CoverageModel.class).findAll().get(1);
		assertEquals("Londo", londo.getScaleName());
		assertEquals(3, londo.getCoverScaleValues().size());
		assertEquals(2, table().size());

		Button download = (Button) find(screen(), c -> "Turboveg-Skalen herunterladen".equals(c.getCaption())).get(0);
		assertEquals(1, download.getExtensions().size());
		StreamResource dbf = (StreamResource) ((OnDemandFileDownloader) download.getExtensions().iterator().next()).getFileDownloadResource();
		assertEquals("tvscale.dbf", ((OnDemandFileDownloader.OnDemandStreamResource) dbf.getStreamSource()).getFilename());
		// The file is a dBASE table. Byte 0 is version 3, bytes 4 to 7 hold the record count as a
		// little-endian int, and bytes 8 to 9 and 10 to 11 hold the header length and the record
		// length.
		ByteBuffer file = ByteBuffer.wrap(IOUtils.toByteArray(dbf.getStreamSource().getStream())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, file.get(0));
		assertEquals(10, file.getInt(4));
		int headerLength = file.getShort(8);
		int recordLength = file.getShort(10);
		// With ten records, the last starts at headerLength + 9 * recordLength. It begins with the
		// blank deletion flag and holds the new scale's third value, c2, with min 1, max 5 and
		// mean 3.
		String last = new String(file.array(), headerLength + 9 * recordLength, recordLength, "ISO-8859-1");
		assertTrue(last, last.matches(" LD +Londo +c2 +1\\.00 +5\\.00 +3\\.00"));
		// The 0x1A end-of-file byte follows right after the tenth record.
		assertEquals(0x1A, file.get(headerLength + 10 * recordLength));

		// Entering the view again must not add a second downloader to the button.
		navigate("home");
		navigate("deckungsskalen");
		assertEquals(1, download.getExtensions().size());
		// Deletes through the first Löschen button found in the table, which must leave one scale.
		click(table(), "Löschen");
		assertEquals(1, bean(CoverageModel.class).findAll().size());
	}

	@Test
	public void thePublicationsAreFilteredAndLinkTheSurveyCitingThem() {
		SurveyPublication ellenberg = facade.findAllPublications().stream().filter(p -> "EL1996".equals(p.getCiteId())).findFirst().get();
		// Makes survey 3 cite the publication, so the filtered row can link to that survey.
		de.unigreifswald.botanik.floradb.types.Survey survey = facade.loadSurvey(3, null);
		survey.setPublication(ellenberg);
		facade.saveOrUpdate(survey);

		navigate("publikationen");
		LordaRelTable<?> table = (LordaRelTable<?>) table();
		assertEquals(4, table.size());
		((AbstractTextField) table.getColumnIdToFilterMap().get("author")).setValue("ellen");
		// The filter value ellen is in lower case and still leaves one row, so matching ignores
		// case. That row's year is 1996.
		assertEquals(1, table.size());
		assertEquals("1996", table.getContainerProperty(table.firstItemId(), "year").getValue().toString());
		// Clicking the citing survey's title in the row opens that survey's page.
		click(table, "Küstenheiden Usedom");
		assertEquals("projekt/3", state());
	}

	@Test
	public void aPublicationWithoutCiteIdLinksNoSurvey() {
		// A proxy facade that answers findPublications with one page holding a single publication
		// built from null and empty values. It uses the call's fourth argument as the page request
		// and passes every other call on to the real facade.
		FloradbFacade withoutCiteId = (FloradbFacade) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FloradbFacade.class },
				(proxy, method, args) -> "findPublications".equals(method.getName())
						? new PageImpl<>(List.of(new SurveyPublication(null, "Anonym", "Heiden", null, "")), (OffsetRequest) args[3])
						: method.invoke(facade, args));
		// The first batch is loaded directly. With no survey cited, the bean's survey id is
		// expected to be 0.
		assertEquals(0, new PublicationQuery(new LazyQueryDefinition(true, 3, null), withoutCiteId, context()).loadBeans(0, 3).get(0).getSurveyId());
	}

	@Test
	public void theLazyContainersLoadEachRowOnceInBatchesAndKeepTheirParentFilter() {
		// Batch size 3 for four publications, sorted by author; the test expects them in
		// alphabetical order.
		LazyQueryDefinition definition = new LazyQueryDefinition(true, 3, null);
		definition.setSortPropertyIds(new String[] { "author" });
		TypedLazyQueryContainer<SurveyPublication> publications = new TypedLazyQueryContainer<>(SurveyPublication.class, definition,
				new PublicationQueryFactory(facade, context()));
		assertEquals(List.of("Berg, C., Dengler, J., Abdank, A.", "Braun-Blanquet, J.", "Ellenberg, H.", "Pott, R."),
				IntStream.range(0, 4).mapToObj(i -> publications.getContainerProperty(i, "author").getValue()).collect(Collectors.toList()));
		// Sorting by year descending puts 2001 first.
		publications.sort(new Object[] { "year" }, new boolean[] { false });
		assertEquals(2001, publications.getContainerProperty(0, "year").getValue());

		LazyQueryDefinition surveyDefinition = new LazyQueryDefinition(true, 5000, null);
		// The parent filter is part of the query definition, not a container filter.
		surveyDefinition.addFilter(new Compare.Equal("survey.parentId", 4275));
		TypedLazyQueryContainer<SurveyWithStatistic> surveys = new TypedLazyQueryContainer<>(SurveyWithStatistic.class, surveyDefinition,
				new SurveyQueryFactory(facade, context()));
		assertEquals(1, surveys.size());
		surveys.addContainerFilter(new SimpleStringFilter("survey.title", "nichts", true, true));
		assertEquals(0, surveys.size());
		// Removing the container filters drops only the title filter. The definition's parent
		// filter still limits the list to the one child.
		surveys.removeAllContainerFilters();
		assertEquals("Dateneingabe", surveys.getContainerProperty(0, "survey.title").getValue());
		assertEquals(1, surveys.size());
	}

	@Test
	public void theAdminComputesStatisticsIndexesUpdatesDumpsAndReadsTheLogMessages() {
		navigate("admin-projekte");
		assertEquals(3, table().size());
		// click takes the first matching button, so the statistic and index actions run on the
		// first row.
		click(table(), "Create statistics");
		assertTrue(notifications().contains("Survey trigger created"));
		assertNotNull(facade.loadSurveyStatistic(4275).getUpdatedOn());
		click(table(), "index");
		assertEquals(1, log(LogMessage.Event.INDEX).size());
		click("Update all Surveys");
		// The notice names the number of surveys, which matches the three rows.
		assertTrue(notifications().contains("Trigger update for all 3 surveys."));

		navigate("admin");
		click("Update dumps");
		assertTrue(notifications().contains("Start updating"));
		List<LogMessage> dumps = log(LogMessage.Event.DUMP);
		// The last listed dump message is expected to have status STARTED.
		assertEquals(LogMessage.Status.STARTED, dumps.get(dumps.size() - 1).getStatus());

		navigate("admin-meldungen");
		click("Refresh");
		int all = table().size();
		// More than four messages are listed in all. Choosing only INDEX in the Events option
		// group narrows the table to the single index message written above.
		assertTrue(all > 4);
		OptionGroup events = (OptionGroup) find(screen(), c -> "Events".equals(c.getCaption())).get(0);
		events.setValue(EnumSet.of(LogMessage.Event.INDEX));
		assertEquals(1, table().size());
	}

	@Test
	public void theHomePageShowsThePortalStatisticInTheVariantOfTheSetting() {
		navigate("home");
		assertEquals(1, find(screen(), c -> c instanceof PortalStatisticViewImplLordaRel).size());
		assertTrue(texts(screen()).containsAll(List.of("0")));

		// Closes this context and opens a new one while the system property names the other view
		// class. The property is cleared in finally, so only this opening sees it.
		close();
		System.setProperty("portal.statisticView", PortalStatisticViewImplFloraBB.class.getName());
		try {
			openUI();
		} finally {
			System.clearProperty("portal.statisticView");
		}
		Label statistic = (Label) find(screen(), c -> c instanceof PortalStatisticViewImplFloraBB).get(0);
		// This variant shows the statistic as one label of prose, here with zero counts.
		assertTrue(statistic.getValue(), statistic.getValue().startsWith("Das Portal enthält 0 Aufnahmen mit 0 Funden"));
	}
}
