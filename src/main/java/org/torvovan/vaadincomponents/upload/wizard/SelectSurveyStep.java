/*
 * Wizard step where the user chooses which surveys found in the uploaded file are imported and
 * sets their metadata. getContent loads persons and publications, builds one SurveyData per survey
 * name in name order, and lists them in a grid whose selected row is edited in a SurveyFormLayout.
 * Global controls above the grid write one value into every SurveyData and refresh the form.
 * Selecting a row commits the form before loading the next row; onAdvance commits once more,
 * demands at least one imported survey, and then renames or drops samples through the
 * UploadController. Two dialogs create a new user or folder and select it in the matching combo
 * boxes.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.event.SelectionEvent;
import com.vaadin.shared.ui.grid.HeightMode;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.util.SurveyUtils;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.ContainerUtils;
import org.torvovan.vaadincomponents.common.AvailablityComboBox;
import org.torvovan.vaadincomponents.upload.MultiPersonSelectView;
import org.torvovan.vaadincomponents.upload.SurveyData;
import org.torvovan.vaadincomponents.upload.UploadController;

@SuppressWarnings("serial")
public class SelectSurveyStep implements WizardStep, Serializable {

    private UploadController uploadController;
    private VerticalLayout mainLayout = new VerticalLayout();
    private Label projectsLabel = new Label(Messages.getString("UploadView.noProjects"));
    private SurveyFormLayout formLayout;
    private Grid grid;

    /**
     * Entry with id 0 that findPersons puts at the head of every person list, so it is offered in
     * each person combo box built from that list.
     */
    public final Person newPerson = new Person(0, "...neuer Benutzer", "");
    /**
     * Entry with id 0 put at the head of each parent-survey list, ahead of the existing folders.
     */
    public final Survey newFolder = new Survey(0, "...neuer Ordner", SurveyHeader.Availability.FREE);
    private boolean next = true;
    List<Person> persons;
    List<SurveyPublication> publications;
    private ComboBox parentSurveyComboBox;
    private ComboBox globalOwnerCombobox;
    /**
     * One entry per survey name of the upload, shared by the grid, the form and all global
     * controls; null until getContent has run.
     */
    private List<SurveyData> surveyDatas;
    private MultiPersonSelectView globalMultiDeputyCustodianSelectView;

    public SelectSurveyStep(UploadController uploadController) {
        this.uploadController = uploadController;
    }

    @Override
    public String getCaption() {
        return Messages.getString("UploadView.selectProjects");
    }

    /**
     * Rebuilds the whole step on each call. Persons and publications are loaded first because
     * prepareSurveyData looks up owners and publications in them. formLayout is created before the
     * grid is filled because selecting the first row already calls into it.
     */
    @Override
    public Component getContent() {
        persons = findPersons();
        publications = uploadController.getFloradbFacade().findAllPublications();
        mainLayout = new VerticalLayout();
        // Project Selection
        List<String> surveyNames = new ArrayList<>(uploadController.extractSurveyNames());
        if (surveyNames.isEmpty()) projectsLabel.setValue(Messages.getString("UploadView.noProjects"));
        else projectsLabel.setValue(Messages.getString("UploadView.projectsFound"));
        Label line = new Label();
        line.setContentMode(ContentMode.HTML);
        line.setValue("<hr/>");
        mainLayout.setMargin(true);
        mainLayout.addComponent(projectsLabel);
        // Names are sorted before prepareSurveyData, so the grid rows appear in alphabetical
        // order.
        Collections.sort(surveyNames);
        prepareSurveyData(surveyNames);

        // ProjectList
        line = new Label();
        line.setContentMode(ContentMode.HTML);
        line.setValue("<hr/>");
        mainLayout.addComponent(line);
        VerticalLayout projectFrame = new VerticalLayout();
        formLayout = new SurveyFormLayout();
        formLayout.update(publications, persons, uploadController.getFloradbFacade().findAllSurveyHeaders(uploadController.getContext()), this,
                uploadController.getContext());
        grid = new Grid();
        // The empty SurveyData container provides the property ids, including turbovegName, that
        // the column setup below refers to; the filled container follows once the column and
        // listener are set.
        grid.setContainerDataSource(new BeanItemContainer<>(SurveyData.class));
        grid.setImmediate(true);
        grid.removeAllColumns();
        grid.addColumn("turbovegName");
        grid.setSelectionMode(Grid.SelectionMode.SINGLE);
        // Installed before the first row is selected, so that first selection already loads the
        // form.
        grid.addSelectionListener((SelectionEvent.SelectionListener & Serializable) this::selectSurvey);
        grid.setContainerDataSource(new BeanItemContainer<>(SurveyData.class, surveyDatas));
        grid.setHeightMode(HeightMode.ROW);
        // The grid shows at least one row, empty when the file has no survey.
        grid.setHeightByRows(Math.max(1, surveyDatas.size()));
        grid.setWidth("700px");
        if (!surveyDatas.isEmpty()) grid.select(surveyDatas.get(0));

        // Global Selection

        addGlobalSelectors();
        projectFrame.addComponent(grid);
        projectFrame.addComponent(formLayout);
        mainLayout.addComponent(projectFrame);
        return mainLayout;
    }

    private void selectSurvey(SelectionEvent e) {
        // Commit comes first so edits still in the form go to the row shown so far before the form
        // switches rows. In single selection mode getSelectedRow is the SurveyData bean itself, or
        // null after deselection.
        formLayout.commit();
        formLayout.select((SurveyData) grid.getSelectedRow());

    }

    private void prepareSurveyData(List<String> surveyNames) {
        // Empty surveys are cleared from the response before the per-name data is built.
        uploadController.getSampleResponse().clearEmptySurveys();
        surveyDatas = new ArrayList<>();
        for (String surveyName : surveyNames) {
            // Each name must resolve to a survey with a publication, since its description and
            // publication code are read without a null check.
            Survey survey = findBySurveyName(surveyName);
            int numberOfSamplesBySurveyName = uploadController.getNumberOfSamplesBySurveyName(surveyName);

            // Every row starts as FREE, with the publication matched by code and the current
            // user's entry from persons as owner; the owner is null when that user is not in the
            // list.
            surveyDatas.add(new SurveyData(surveyName, survey.getDescription(), numberOfSamplesBySurveyName, SurveyHeader.Availability.FREE,
                    findPublication(survey.getPublication().getCode()), find(uploadController.getContext().getUser().getPerson().getId(), persons), null));
        }
    }

    private Survey findBySurveyName(String surveyName) {
        return uploadController.getSurveyByName(surveyName);
    }

    private SurveyPublication findPublication(String turboVegCode) {
        for (SurveyPublication publication : publications) {
            // StringUtils.equals is null-safe, so a null code matches a publication with a null
            // code; the first match wins, and null means none was found.
            if (StringUtils.equals(publication.getCode(), turboVegCode)) return publication;
        }
        return null;
    }

    /**
     * Each global control overwrites one attribute on every SurveyData, including values already
     * set per row in the form, and then refreshes the form so the shown row reflects the change.
     */
    private void addGlobalSelectors() {

        Label line = new Label();
        line.setContentMode(ContentMode.HTML);
        line.setValue("<br/>");
        mainLayout.addComponent(line);

        Label label = new Label(Messages.getString("UploadView.globalSelection"));
        mainLayout.addComponent(label);

        // Starts unchecked; checking it marks all surveys for import, and unchecking excludes all
        // of them.
        CheckBox checkBox = new CheckBox(Messages.getString("UploadView.importAll"), false);
        checkBox.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
            for (SurveyData data : surveyDatas) {
                data.setDoImport(checkBox.getValue());
            }
            formLayout.refresh();
        });
        AvailablityComboBox availabilityComboBox = new AvailablityComboBox();
        availabilityComboBox.setCaption(Messages.getString("UploadView.accessRights"));
        availabilityComboBox.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
            for (SurveyData data : surveyDatas) {
                data.setAvailability((SurveyHeader.Availability) availabilityComboBox.getValue());
            }
            formLayout.refresh();
        });
        globalOwnerCombobox = new ComboBox();
        globalOwnerCombobox.setCaption(Messages.getString("UploadView.owner"));
        globalOwnerCombobox.setContainerDataSource(ContainerUtils.createPersonContainer(persons));
        globalOwnerCombobox.setItemCaptionPropertyId("caption");
        globalOwnerCombobox.setNullSelectionAllowed(true);
        // The current user's entry is the null selection item: choosing it makes getValue return
        // null, so every row's owner is set to null.
        globalOwnerCombobox.setNullSelectionItemId(find(uploadController.getContext().getUser().getPerson().getId(), persons));
        globalOwnerCombobox.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
            for (SurveyData data : surveyDatas) {
                data.setOwner((Person) globalOwnerCombobox.getValue());
            }
            formLayout.refresh();
        });

        parentSurveyComboBox = new ComboBox();
        parentSurveyComboBox.setCaption(Messages.getString("UploadView.parentSurvey"));
        List<SurveyHeader> surveys = new ArrayList<>();
        // newFolder heads the list, followed by what SurveyUtils.getContainers returns from all
        // survey headers.
        surveys.add(newFolder);
        surveys.addAll(SurveyUtils.getContainers(uploadController.getFloradbFacade().findAllSurveyHeaders(uploadController.getContext())));
        parentSurveyComboBox.setContainerDataSource(ContainerUtils.createSurveyContainer(surveys));
        parentSurveyComboBox.setItemCaptionPropertyId("caption");
        parentSurveyComboBox.setNullSelectionAllowed(true);
        parentSurveyComboBox.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
            for (SurveyData data : surveyDatas) {
                data.setParentSurvey((Survey) parentSurveyComboBox.getValue());
            }
            formLayout.refresh();
        });

        ListSelect selectedPersons = new ListSelect();
        // Fires when the list's item set changes; each row then receives the list's container as
        // its person set.
        selectedPersons.addItemSetChangeListener((Container.ItemSetChangeListener & Serializable) e -> {
            for (SurveyData data : surveyDatas) {
                data.setSelectedPersonsTreeSet(selectedPersons.getContainerDataSource());
            }
            formLayout.refresh();
        });


        // Four columns by three rows: the checkbox spans row 0, row 1 holds parent, access rights
        // and owner in columns 0 to 2, and the person selector spans columns 2 and 3 of row 2.
        GridLayout grid = new GridLayout(4, 3);
        grid.setMargin(true);
        grid.setSpacing(true);
        grid.addComponent(checkBox, 0, 0, 3, 0);
        grid.addComponent(parentSurveyComboBox, 0, 1, 0, 1);
        grid.addComponent(availabilityComboBox, 1, 1, 1, 1);
        grid.addComponent(globalOwnerCombobox, 2, 1, 2, 1);
        // The selector receives the ListSelect whose item-set listener is registered above.
        grid.addComponent(new GlobalMultiPersonSelectController(uploadController.getContext(), selectedPersons).initContent(), 2, 2, 3, 2);
        mainLayout.addComponent(grid);
        line = new Label();
        line.setContentMode(ContentMode.HTML);
        line.setValue("<hr/>");
        mainLayout.addComponent(line);
        line = new Label();
        line.setContentMode(ContentMode.HTML);
        line.setValue("<br/>");
        mainLayout.addComponent(line);

    }

    /**
     * Linear search by id; returns null when no person matches.
     */
    private Person find(int id, List<Person> persons) {
        for (Person person : persons) {
            if (person.getId() == id) return person;
        }
        return null;
    }

    private List<Person> findPersons() {
        // Builds a fresh list on each call, with newPerson always first and the persons from the
        // facade after it.
        List<Person> persons = new ArrayList<>();
        persons.add(newPerson);
        persons.addAll(uploadController.getFloradbFacade().findAllPersons());
        return persons;
    }

    @Override
    public boolean onAdvance() {
        // Commits the form so that edits to the row currently shown count in the checks below.
        formLayout.commit();
        if (atLeastOneSelected()) {
            // Runs only after the check passes. Imported rows with a changed name have the survey
            // name replaced from turbovegName to name, and rows not imported have their samples
            // removed by survey name.
            for (SurveyData surveyData : surveyDatas) {
                if (surveyData.isDoImport()) {
                    if (surveyData.isNameChange()) {
                        uploadController.replaceSurveyName(surveyData.getTurbovegName(), surveyData.getName());
                    }
                } else {
                    uploadController.removeSamplesForSurveyName(surveyData.getTurbovegName());
                }
            }
            return true;
        } else {
            // Returning false keeps the wizard on this step, and no samples are renamed or
            // removed.
            uploadController.error(Messages.getString("General.error"), Messages.getString("UploadView.atLeastOneProject"));
            return false;
        }
    }

    /**
     * Stops at the first row marked for import; with no rows it returns false.
     */
    private boolean atLeastOneSelected() {
        boolean onetrue = false;
        for (SurveyData surveyData : surveyDatas) {
            if (surveyData.isDoImport()) {
                onetrue = true;
                break;
            }
        }
        return onetrue;
    }

    @Override
    public boolean onBack() {
        return true;
    }

    public List<SurveyData> getSurveyDatas() {
        return surveyDatas;
    }

    public void stop() {
        next = false;
    }

    /**
     * Opens a window asking for first name, last name and email. On success the new person is
     * loaded and selected both in the given combo box and in the global owner box.
     * globalOwnerCombobox must already exist, so addGlobalSelectors has to have run first.
     */
    public void showCreateNewUser(ComboBox comboBox) {
        Window window = new Window(Messages.getString("UsersView.createNewUser"));
        window.center();
        VerticalLayout layout = new VerticalLayout();
        layout.addComponent(new Label(Messages.getString("Caption.firstName")));
        TextField firstName = new TextField();
        firstName.setInputPrompt(Messages.getString("Caption.firstName"));
        firstName.setRequired(true);
        layout.addComponent(firstName);

        layout.addComponent(new Label(Messages.getString("Caption.lastName")));
        TextField lastName = new TextField();
        lastName.setInputPrompt(Messages.getString("Caption.lastName"));
        layout.addComponent(lastName);
        lastName.setRequired(true);

        layout.addComponent(new Label(Messages.getString("Caption.email")));
        TextField email = new TextField();
        email.setInputPrompt(Messages.getString("Caption.email"));
        layout.addComponent(email);
        email.setRequired(true);

        Button createUserButton = new Button(Messages.getString("UsersView.createUser"));

        layout.addComponent(createUserButton);
        layout.setMargin(true);

        createUserButton.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(Button.ClickEvent event) {

                try {
                    // Only the names and email are passed; the remaining six arguments are null.
                    UserInfo userInfo = uploadController.getFloradbFacade().createNewUser(firstName.getValue(), lastName.getValue(), email.getValue(), null,
                            null, null, null, null, null);
                    uploadController.notifyPopup("Neuer Benutzer angelegt", "Es wurd ein neuer Nutzer angelgt:<br/>" + PersonFormatter.format(userInfo));
                    List<Person> tmppersons = findPersons();
                    // The new user's indicia id is matched against Person ids in the freshly
                    // loaded list; person is null if none matches.
                    Person person = getPerson(tmppersons, userInfo.getIndiciaUserId());
                    comboBox.removeAllItems();
                    comboBox.setContainerDataSource(ContainerUtils.createPersonContainer(tmppersons));
                    comboBox.markAsDirtyRecursive();
                    comboBox.setValue(person);
                    globalOwnerCombobox.removeAllItems();
                    globalOwnerCombobox.setContainerDataSource(ContainerUtils.createPersonContainer(tmppersons));
                    globalOwnerCombobox.markAsDirtyRecursive();
                    // Setting the global owner fires its value-change listener, so every row's
                    // owner becomes the new person as well.
                    globalOwnerCombobox.setValue(person);

                } catch (FloradbException e) {
                    if (FloradbError.AUTHENTICATION_EMAIL_ALLREADY_USED.equals(e.getErrorCode())) {
                        uploadController.error("Email-Adresse bereits registriert", "Ihr Email-Adresse ist bereits im System hinterlegt. <br/>Sollten Sie Ihr Passwort vergessen haben, so können Sie es mit Hilfe der \"Passwort vergessen\" Funktion zurücksetzen. ");
                    } else {
                        uploadController.error("Fehler", "Bei der Registrierung ist ein Fehler aufgetreten.");
                    }
                    return;
                } catch (Exception e) {
                    uploadController.error("Fehler", "Bei der Registrierung ist ein Fehler aufgetreten.");
                    return;
                }
                UI.getCurrent().removeWindow(window);
                uploadController.notifyPopup(Messages.getString("SignUpController.noteHeading"), Messages.getString("SignUpController.noteText"));
                firstName.setValue("");
                lastName.setValue("");
                email.setValue("");
                persons = findPersons();

            }

            private Person getPerson(List<Person> tmppersons, int indiciaUserId) {

                for (Person person : tmppersons) {
                    if (indiciaUserId == person.getId()) return person;
                }
                return null;
            }
        });
        window.setContent(layout);
        UI.getCurrent().addWindow(window);
        window.focus();
    }

    /**
     * Opens a window for a folder name. The button saves a new container survey owned by the
     * current user under the data-entry survey, then reloads the folder list and selects the saved
     * survey in both the given combo box and the global parent box.
     */
    public void showCreateNewFolder(ComboBox comboBox) {
        Window window = new Window(Messages.getString("SurveyListView.createProject"));
        window.center();
        HorizontalLayout layout = new HorizontalLayout();
        TextField name = new TextField();

        layout.addComponent(new Label(Messages.getString("SurveyListView.projectName")));
        layout.addComponent(name);

        Button createButton = new Button(Messages.getString("SurveyListView.createProject"));
        layout.addComponent(createButton);
        layout.setMargin(true);

        window.setContent(layout);

        createButton.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(Button.ClickEvent event) {
                // Id 0 is passed for a new survey; the instance returned by saveOrUpdate is kept
                // because its id is used below to find the folder in the reloaded list.
                Survey survey = new Survey(0, name.getValue(), SurveyHeader.Availability.FREE);
                survey.setContainer(true);
                survey.setOwner(uploadController.getContext().getUser().getPerson());
                survey.setParentId(uploadController.getContext().getDataEntrySurveyId());
                survey = uploadController.getFloradbFacade().saveOrUpdate(survey);
                name.setValue("");
                window.close();
                comboBox.removeAllItems();
                List<SurveyHeader> surveys = new ArrayList<>();
                surveys.add(newFolder);
                surveys.addAll(SurveyUtils.getContainers(uploadController.getFloradbFacade().findAllSurveyHeaders(uploadController.getContext())));
                comboBox.setContainerDataSource(ContainerUtils.createSurveyContainer(surveys));
                comboBox.markAsDirtyRecursive();
                comboBox.setValue(getSurvey(surveys, survey.getId()));
                parentSurveyComboBox.setContainerDataSource(ContainerUtils.createSurveyContainer(surveys));
                parentSurveyComboBox.markAsDirtyRecursive();
                // Setting the global parent fires its value-change listener, so every row's parent
                // becomes the new folder.
                parentSurveyComboBox.setValue(getSurvey(surveys, survey.getId()));
            }

            // Returns Object because the result only feeds setValue; null when no header has the
            // id.
            private Object getSurvey(List<SurveyHeader> surveys, int id) {

                for (SurveyHeader survey : surveys) {
                    if (id == survey.getId())
                        return survey;
                }
                return null;
            }
        });
        UI.getCurrent().addWindow(window);
        window.focus();
    }
}
