/*
 * Logs in as the seeded admin before each test and drives the survey screens: creating and moving
 * folders, the paged and filtered list, deletion and metadata download, the edit form and the
 * detail page. createFolder makes folders through the grouping screen's dialog. Moves call the
 * grouping controller directly, which is read from PortalUI by reflection. Outcomes are checked
 * against surveys loaded again through the facade, not against screen state.
 */
package de.lordarel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.server.StreamResource;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Tree;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.media.AttachedImage;

import de.lordarel.vaadincomponents.PersonComboBox;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.components.ImageUploadField;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.vaadincomponents.common.CreoleEditField;
import org.torvovan.vaadincomponents.surveys.SurveyDetailModel;
import org.torvovan.vaadincomponents.surveys.SurveyEditView;
import org.torvovan.vaadincomponents.surveys.SurveyGroupController;
import org.vaadin.addon.extendedlabel.ExtendedLabel;

/**
 * The survey screens as the seeded admin drives them: folders, moving, the list, editing and the
 * detail page.
 */
public class SurveysTest extends UITestSupport {

	private FloradbFacade facade;

	@Before
	public void loginAsAdmin() {
		facade = bean(FloradbFacade.class);
		login("admin@example.org", "geheim123");
	}

	/**
	 * Loads the survey afresh through the facade each time, with DataShareOption.NONE, so every
	 * check sees stored values.
	 */
	private Survey survey(int id) {
		return facade.loadSurvey(id, DataShareOption.NONE);
	}

	/**
	 * Creates a folder through the grouping screen's dialog and finds its id by title. With
	 * duplicate titles, the first one found is returned.
	 */
	private int createFolder(String name) {
		navigate("projekte-gruppieren");
		click("Neuen Ordner anlegen");
		// The dialog is taken as the UI's first window, so no other window may be open.
		Window window = ui.getWindows().iterator().next();
		((AbstractTextField) find(window, c -> c instanceof AbstractTextField).get(0)).setValue(name);
		click(window, "Anlegen");
		return facade.findAllSurveyHeaders(context()).stream().filter(s -> name.equals(s.getTitle())).findFirst().get().getId();
	}

	private SurveyGroupController groupController() throws ReflectiveOperationException {
		// PortalUI keeps the active controller in a private field. The cast holds only while the
		// grouping screen is current, as it is after createFolder.
		java.lang.reflect.Field current = PortalUI.class.getDeclaredField("currentController");
		current.setAccessible(true);
		return (SurveyGroupController) current.get(ui);
	}

	private LordaRelTable<?> table() {
		return (LordaRelTable<?>) find(screen(), c -> c instanceof LordaRelTable).get(0);
	}

	private List<Button> cells(String styleName) {
		// Buttons inside the table whose style names contain the given text, in depth-first order.
		return find(table(), c -> c instanceof Button && c.getStyleName().contains(styleName)).stream().map(c -> (Button) c)
				.collect(Collectors.toList());
	}

	private List<Object> titles() {
		// Survey titles in the container's row order.
		return table().getItemIds().stream().map(id -> table().getContainerProperty(id, "survey.title").getValue()).collect(Collectors.toList());
	}

	@Test
	public void aFolderTakesASurveyDraggedOntoItAndTheOldParentsStatisticIsComputedAgain() throws ReflectiveOperationException {
		int folder = createFolder("Heiden");
		assertTrue(survey(folder).isContainer());
		// The test expects new folders to be created below survey 2.
		assertEquals(2, survey(folder).getParentId());
		Tree tree = (Tree) find(screen(), c -> c instanceof Tree).get(0);
		assertTrue(tree.getItemIds().stream().anyMatch(item -> ((Survey) item).getId() == folder));
		// Survey 2's statistic has not been computed before the move.
		assertNull(facade.loadSurveyStatistic(2).getUpdatedOn());

		// Moves survey 3 into the folder, as a drop would. Afterwards the statistics of surveys 2
		// and 4275 are expected to carry an update time.
		groupController().onGroupSurvey(survey(3), survey(folder));

		assertEquals(folder, survey(3).getParentId());
		assertNotNull(facade.loadSurveyStatistic(2).getUpdatedOn());
		assertNotNull(facade.loadSurveyStatistic(4275).getUpdatedOn());
	}

	@Test
	public void aFolderGoesNeitherBelowItselfNorBelowItsSubfolderNorOntoNoNode() throws ReflectiveOperationException {
		int folder = createFolder("Heiden");
		int sub = createFolder("Sandheiden");
		SurveyGroupController controller = groupController();
		// Only the first move is valid. Moving the folder onto itself, onto its own subfolder or
		// onto no node must change nothing, so both parents stay as the first move left them.
		controller.onGroupSurvey(survey(sub), survey(folder));
		controller.onGroupSurvey(survey(folder), survey(folder));
		controller.onGroupSurvey(survey(folder), survey(sub));
		controller.onGroupSurvey(survey(sub), null);
		assertEquals(2, survey(folder).getParentId());
		assertEquals(folder, survey(sub).getParentId());
	}

	@Test
	public void theListShowsTheChildSurveysFoldersFirstFiltersByTitleAndDrillsIntoAFolder() {
		int folder = createFolder("Zwergstrauchheiden");
		navigate("projekte");
		// Folders are listed before surveys. The folder's caption counts its children, which is
		// none yet.
		assertEquals(List.of("Zwergstrauchheiden", "Küstenheiden Usedom"), titles());
		assertEquals("Zwergstrauchheiden (0)", cells("survey-detail-container").get(0).getCaption());
		// At the top level the back button is hidden.
		assertFalse(((Button) find(screen(), c -> "Zurück zu den Projekten".equals(c.getCaption())).get(0)).isVisible());

		((AbstractTextField) table().getColumnIdToFilterMap().get("survey.title")).setValue("küst");
		// The lower-case filter küst still finds the title, so matching ignores case. Clearing the
		// filter brings both rows back.
		assertEquals(List.of("Küstenheiden Usedom"), titles());
		((AbstractTextField) table().getColumnIdToFilterMap().get("survey.title")).setValue("");
		assertEquals(2, titles().size());

		// Opening the folder puts its id in the state and lists its children, of which there are
		// none.
		cells("survey-detail-container").get(0).click();
		assertEquals("projekte/" + folder, state());
		assertEquals(List.of(), titles());
		click("Zurück zu den Projekten");
		assertEquals("projekte", state());
	}

	@Test
	public void thePagerCountsThePagesOfTheListedSurveysAndStepsThroughThem() {
		// Thirty folders plus survey 3 give 31 top-level rows, which the pager is expected to show
		// as four pages. Three clicks on > reach the last page.
		for (int i = 0; i < 30; i++) {
			createFolder("Ordner " + i);
		}
		navigate("projekte");
		assertTrue(texts(screen()).contains("1 / 4"));
		click(">");
		click(">");
		click(">");
		assertTrue(texts(screen()).contains("4 / 4"));
	}

	@Test
	public void aSurveyIsDeletedAfterConfirmationAndItsMetadataDownloadAsCsv() throws IOException {
		navigate("projekte");
		// The first download button in the table serves survey 3's metadata as a CSV file named
		// after its title, with quoted fields separated by semicolons.
		Button download = find(table(), c -> "Herunterladen".equals(c.getCaption())).stream().map(c -> (Button) c).findFirst().get();
		StreamResource resource = (StreamResource) ((OnDemandFileDownloader) download.getExtensions().iterator().next()).getFileDownloadResource();
		assertEquals("Küstenheiden Usedom_metadata.csv", ((OnDemandFileDownloader.OnDemandStreamResource) resource.getStreamSource()).getFilename());
		String csv = IOUtils.toString(resource.getStreamSource().getStream(), "UTF-8");
		assertTrue(csv, csv.contains("\"3\";\"Küstenheiden Usedom\";\"Dateneingabe\""));

		// The delete button carries the danger style. The confirmation window must keep the survey
		// on Nein and delete it on Ja.
		cells("danger").get(0).click();
		click(ui.getWindows().iterator().next(), "Nein");
		assertNotNull(survey(3));
		cells("danger").get(0).click();
		click(ui.getWindows().iterator().next(), "Ja");
		assertNull(survey(3));
		assertEquals(List.of(), titles());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void anEditedSurveyKeepsItsDescriptionOwnerDeputyPublicationAndImage() {
		navigate("projekt-bearbeiten/3");
		// Renames the survey, then types Creole markup into the description, which the detail page
		// must show as the HTML asserted below. For example, ** becomes strong, // becomes em, and
		// the doubled backslash (written \\\\ in Java) becomes br.
		field("Name").setValue("Heiden auf Usedom");
		((CreoleEditField) find(screen(), c -> c instanceof CreoleEditField).get(0)).setValue("= Heiden\n**dicht** und //licht//\n* Calluna\n# Erica\n"
				+ "[[http://example.org|Karte]] hier\\\\neu");
		// The first person is chosen as Betreuer and as deputy.
		Person admin = facade.findAllPersons().get(0);
		((ComboBox) find(screen(), c -> "Betreuer".equals(c.getCaption())).get(0)).setValue(admin);
		((PersonComboBox) find(screen(), c -> c instanceof PersonComboBox).get(0)).setValue(admin);
		// The > button must add the chosen deputy, so the saved deputy set holds exactly that
		// person.
		click(">");
		SurveyPublication ellenberg = facade.findAllPublications().stream().filter(p -> "EL1996".equals(p.getCiteId())).findFirst().get();
		((ComboBox) find(screen(), c -> "Publikation".equals(c.getCaption())).get(0)).setValue(ellenberg);
		((ImageUploadField) find(screen(), c -> c instanceof ImageUploadField).get(0)).setValue(new byte[] { 1, 2, 3 });
		click("Speichern");

		assertEquals("projekte", state());
		Survey saved = survey(3);
		assertEquals("Heiden auf Usedom", saved.getTitle());
		assertEquals(admin, saved.getOwner());
		assertEquals(Set.of(admin), saved.getDeputyCustodians());
		assertEquals(ellenberg, saved.getPublication());
		// The uploaded bytes are stored among the media as an AttachedImage.
		assertTrue(saved.getMedia().iterator().next() instanceof AttachedImage);

		navigate("projekt/3");
		assertTrue(texts(screen()).contains("<h1>Projekt - Heiden auf Usedom</h1>"));
		String description = ((ExtendedLabel) find(screen(), c -> c instanceof ExtendedLabel).get(0)).getValue();
		assertEquals("<h1>Heiden</h1><p><strong>dicht</strong> und <em>licht</em></p><ul><li>Calluna</li></ul><ol><li>Erica</li></ol>"
				+ "<p><a href=\"http://example.org\">Karte</a> hier<br/>neu</p>", description);
		// On the detail page, the Dateneingabe button opens projekt/2.
		click("Dateneingabe");
		assertEquals("projekt/2", state());
	}

	@Test
	public void aReadOnlyDeputyFieldAddsNobody() {
		navigate("projekt-bearbeiten/3");
		((PersonComboBox) find(screen(), c -> c instanceof PersonComboBox).get(0)).setValue(facade.findAllPersons().get(0));
		((SurveyEditView) find(screen(), c -> c instanceof SurveyEditView).get(0)).getSurveyMultiPersonSelectController().setReadOnly(true);
		// Once the deputy controller is read-only, the > button is disabled even with a person
		// chosen.
		assertFalse(find(screen(), c -> ">".equals(c.getCaption())).get(0).isEnabled());
	}

	@Test
	public void theDetailModelIsSerializedWithItsMostUsedTaxa() throws IOException {
		SurveyDetailModel model = new SurveyDetailModel();
		// MostUsedTaxa is an inner class, so each entry holds a hidden reference to the model, and
		// writing the model covers both. The test passes if writeObject throws nothing.
		model.setMostUsedTaxa(List.of(model.new MostUsedTaxa(3, "Calluna vulgaris")));
		new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(model);
	}

	@Test
	public void anAnonymousUserSeesTheListWithoutEditAndDeleteAndNeedsALoginForTheGrouping() {
		// A new session without a login. The grouping screen sends the user to login, while the
		// list stays open with exactly these columns, none of them for editing or deleting.
		openBrowserSession();
		navigate("projekte-gruppieren");
		assertEquals("login", state());
		navigate("projekte");
		assertEquals(List.of("Küstenheiden Usedom"), titles());
		assertEquals(List.of("survey.title", "survey.availability", "surveyStatistic.sampleCount", "surveyStatistic.distinctTaxa",
				"surveyStatistic.earliestSample", "surveyStatistic.latestSample", "thumbnail", "survey.metadata"),
				List.of(table().getVisibleColumns()));
	}
}
