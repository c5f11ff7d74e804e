/*
 * Wizard step that lets the user upload tab-separated EVA files, split each one into blocks by the
 * database name in the first column, and link each block to a survey. getContent builds a table
 * and an upload field once. Each upload fires valueChange, which parses the file and opens a
 * window with one survey selector per block. Picking a survey looks up matching samples through
 * the EvaController. The confirm button moves the chosen blocks into releveContainers and the
 * table, where delete and show buttons act on them, and getReleveContainers hands the collected
 * blocks to callers.
 */
package org.torvovan.vaadincomponents.eva;

import com.vaadin.data.Property;
import com.vaadin.data.Property.ValueChangeEvent;
import com.vaadin.data.Property.ValueChangeListener;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.SurveyComboBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.vaadin.easyuploads.UploadField;
import org.vaadin.teemu.wizards.WizardStep;
import org.vaadin.viritin.fields.MValueChangeListener;
import org.torvovan.components.LordaRelUploadField;
import org.torvovan.vaadincomponents.upload.UploadController;

public class UploadAndSelectStep implements WizardStep, ValueChangeListener {

    private VerticalLayout mainLayout;
    private Table table;
    /**
     * Counter used as the table page length; it starts at 1 and grows by one per added row, so
     * after two rows the page length is 3, and deletes do not lower it.
     */
    int index = 1;
    private EvaController evaController;
    /**
     * Holds the window opened by the latest upload, so the confirm button can close it.
     */
    Window surveyWindow;
    /**
     * Every confirmed block, the same objects used as table item ids; membership rests on
     * ReleveContainer's equals and hashCode.
     */
    private Set<ReleveContainer> releveContainers = new HashSet<>();
    /**
     * Blocks parsed from the latest upload and not yet confirmed; replaced on each upload and
     * cleared after confirming.
     */
    List<ReleveContainer> currentReleveContainers;
    private static final Logger LOGGER = Logger.getLogger(UploadController.class);

    @Override
    public String getCaption() {
        return "Dateien auswählen";
    }

    public UploadAndSelectStep(EvaController evaController) {
        this.evaController = evaController;
    }

    @Override
    public Component getContent() {
        // The table is built once: after Back it still shows the confirmed blocks.
        if (mainLayout != null) {
            return mainLayout;
        }
        // The page length count restarts together with the fresh, empty table.
        index = 1;
        mainLayout = new VerticalLayout();

        table = new Table();
        table.addContainerProperty("EVA Name", String.class, null);
        table.addContainerProperty("Plots in File", String.class, null);
        table.addContainerProperty("Selected Survey", String.class, null);
        table.addContainerProperty("Plots in Lordarel", String.class, null);

        // Each row carries its own delete and show button, bound to that row's container.
        table.addContainerProperty("delete", DeleteButton.class, null);
        table.addContainerProperty("show", Button.class, null);

        mainLayout.addComponent(table);
        LordaRelUploadField upload = new LordaRelUploadField();
        upload.setId("upload" + index);
        // Each finished upload calls valueChange below, with the uploaded file as the field value.
        upload.addValueChangeListener(this);
        upload.setButtonCaption(Messages.getString("General.uploadButton"));
        upload.setFileDeletesAllowed(false);
        upload.setWidth("");
        // The FILE type makes the field value a File, which addReleveNrs casts and reads.
        upload.setFieldType(UploadField.FieldType.FILE);
        mainLayout.addComponent(upload);

        return mainLayout;
    }

    @Override
    public boolean onAdvance() {
        // Navigation is never blocked, even when no block has been confirmed.
        return true;
    }

    @Override
    public boolean onBack() {
        return true;
    }

    @Override
    public void valueChange(ValueChangeEvent event) {
        // A fresh list per upload, so blocks of an earlier, unconfirmed upload are no longer held
        // here.
        currentReleveContainers = new ArrayList<>();
        addReleveNrs(event, currentReleveContainers);
        surveyWindow = new Window("Datenquelle auswählen");
        surveyWindow.setWidth("600px");
        surveyWindow.setHeight("600px");
        VerticalLayout layout = new VerticalLayout();
        for (final ReleveContainer container : currentReleveContainers) {
            // One selector per block; the block's survey stays null until the user picks one here,
            // and the confirm button relies on that.
            final SurveyComboBox surveySelect = new SurveyComboBox(evaController.getContext());
            surveySelect.setNullSelectionAllowed(false);
            final Label matchingLabel = new Label();
            surveySelect.addValueChangeListener(new ValueChangeListener() {

                @Override
                public void valueChange(ValueChangeEvent event) {
                    container.setSurvey(surveySelect.getValue());
                    List<SampleMin> matchingSamples;
                    // Blocks read with a UUID column are matched by UUID, others by releve number
                    // within the chosen survey.
                    if (!container.getUuids().isEmpty()) {
                        matchingSamples = evaController.findSamplesByUUIDs(surveySelect.getValue().getId(), container.getUuids());    
                    } else {
                        matchingSamples = evaController.findSamples(
                                surveySelect.getValue().getId(),
                                container.getReleveNrs());
                    }
                    // Shows found plots against listed ones, e.g. 8 matches for 10 releve numbers
                    // reads 8/10.
                    matchingLabel.setValue("Gefundene Plots: " + matchingSamples.size() + "/"
                            + container.getReleveNrs().size());
                    // The found samples are stored on the block, and their count becomes the
                    // table's Plots in Lordarel column.
                    container.setSamples(matchingSamples);

                }
            });
            VerticalLayout surveyLayout = new VerticalLayout();
            surveyLayout.setMargin(true);
            surveyLayout.addComponent(new Label("EVA Name:  " + container.getOriginalName()));
            surveyLayout.addComponent(surveySelect);
            surveyLayout.addComponent(matchingLabel);
            surveyLayout.setMargin(true);
            surveyLayout.setSpacing(true);
            layout.addComponent(surveyLayout);
            Label hr = new Label();
            hr.setContentMode(ContentMode.HTML);
            hr.setValue("<hr/>");
            layout.addComponent(hr);
        }
        layout.setSpacing(true);
        Button button = new Button("Auswählen");
        button.addClickListener(new ClickListener() {

            @Override
            public void buttonClick(ClickEvent event) {
                // Only the blocks with a survey selected are taken.
                currentReleveContainers.removeIf(container -> container.getSurvey() == null);
                // Each row uses the container itself as item id, so DeleteButton can remove it
                // from the set and the table alike.
                releveContainers.addAll(currentReleveContainers);
                for (ReleveContainer container : currentReleveContainers) {
                    table.addItem(new Object[] { container.getOriginalName(), "" + container.getReleveNrs().size(),
                            container.getSurvey().getTitle() + "(" + container.getSurvey().getId() + ")",
                            container.getSamples().size() + "",
                            new DeleteButton("delete", container),
                            new ShowButton("show", container)}, container);
                    index++;
                    // The page length follows index, which is one more than the number of rows
                    // added so far.
                    table.setPageLength(index);
                }
                // The list is reset so that a later click does not add the confirmed blocks again.
                currentReleveContainers = new ArrayList<>();
                UI.getCurrent().removeWindow(surveyWindow);
            }
        });
        layout.addComponent(button);
        surveyWindow.center();
        surveyWindow.setContent(layout);
        UI.getCurrent().addWindow(surveyWindow);
    }

    /**
     * Parses the uploaded file line by line into blocks: lines starting with Database are skipped
     * wherever they occur, and every other line adds its identifiers to the block of its first
     * column; a null field value does nothing.
     */
    private void addReleveNrs(ValueChangeEvent event, List<ReleveContainer> containers) {

        Property property = event.getProperty();

        Object value = property.getValue();
        if (value != null) {
            // Read or parse errors are logged and shown to the user. Blocks built before the failing
            // line stay in the list, and the window still opens with them.
            try (BufferedReader br = new BufferedReader(new FileReader((File) value))) {
                String dbName = null;
                ReleveContainer current = null;

                for (String line; (line = br.readLine()) != null;) {
                    if (line.startsWith("Database")) {
                        continue;
                    }
                    // a new container starts whenever the database name in the first column changes
                    if (dbName == null || !dbName.equals(line.substring(0, line.indexOf("\t")))) {
                        // Only consecutive lines share a block: names A, A, B, A give three
                        // blocks, with the last A separate from the first. A line without a tab
                        // makes indexOf return -1 and substring throw, which ends the loop through
                        // the catch.
                        dbName = line.substring(0, line.indexOf("\t"));
                        current = new ReleveContainer();
                        current.setOriginalName(dbName);
                        containers.add(current);
                    }

                    searchForIdentifiersAndAdd(current, line);
                }
            } catch (Exception e) {
                LOGGER.error("Error reading file", e);
                evaController.error(Messages.getString("General.error"), "Die Datei wurde nur bis zu einer nicht lesbaren Zeile gelesen.");
            }
        }

    }

    /**
     * Reads the releve number from the second column and, if present, the
     * UUID from the third column.
     */
    protected void searchForIdentifiersAndAdd(ReleveContainer current, String line) {
        int indexFirstTab = line.indexOf("\t");
        int indexSecondTab = line.indexOf("\t", indexFirstTab + 1);
        if (indexSecondTab > -1) {
            // For DB1, tab, 12, tab, uuid the tabs are at 3 and 6, so the substring is a tab plus
            // 12 and trim leaves 12; the UUID is the rest after the second tab.
            current.getReleveNrs().add(Integer.parseInt(line.substring(indexFirstTab, indexSecondTab).trim()));
            current.getUuids().add(UUID.fromString(line.substring(indexSecondTab).trim()));
        } else {
            // Without a second tab the whole rest after the first tab is the number; a non-numeric
            // value throws NumberFormatException, which the caller's catch handles.
            current.getReleveNrs().add(Integer.parseInt(line.substring(indexFirstTab).trim()));
        }
    }

    /**
     * Reads a fixed local file and prints each non-header line, its first column and the number
     * after the first tab; parseInt throws if a third column follows.
     */
    public static void main(String[] args) throws Exception {
        try (BufferedReader br = new BufferedReader(new FileReader(new File("C:/sample.txt")))) {
            for (String line; (line = br.readLine()) != null;) {
                if (line.startsWith("Database")) {
                    continue;
                }
                System.out.println(line);
                System.out.println(line.substring(0, line.indexOf("\t")));
                System.out.println(Integer.parseInt(line.substring(line.indexOf("\t")).trim()));
            }
        }

    }

    /**
     * Returns the live set, not a copy, so later deletes in the table show in it.
     */
    public Set<ReleveContainer> getReleveContainers() {
        return releveContainers;
    }

    /**
     * Opens a modal window listing the block's samples; picking a row loads the full sample with
     * DataShareOption.NONE, and the name button loads a person by the id the view supplies.
     */
    class ShowButton extends Button {

        public ShowButton(String title, final ReleveContainer container) {
            super(title);
            // The intersection cast makes the lambda Serializable, as Vaadin keeps listeners in
            // the serializable session.
            addClickListener((ClickListener & Serializable) event -> {
                Window window = new Window("Survey: " + container.getSurvey().getTitle());
                final SamplesView samplesView = new SamplesView(container);

                samplesView.getSamplesTable().addMValueChangeListener(
                        (MValueChangeListener & Serializable) event2 -> {
                            SampleMin choosenSampleMin = (SampleMin) event2.getValue();
                            Sample loadedSample = evaController.getFloradbFacade().loadSample(choosenSampleMin.getUuid(), evaController.getContext(), DataShareOption.NONE);
                            samplesView.setLoadedSample(loadedSample);
                        });

                samplesView.getAskForNameButton().addClickListener((ClickListener & Serializable) event3 -> samplesView.setAnswerForName(evaController.getFloradbFacade().loadPerson(samplesView.getIdForName())));

                window.setContent(samplesView);
                window.setModal(true);
                window.center();
                window.setWidth("80%");
                UI.getCurrent().addWindow(window);
            });
        }
    }

    /**
     * Removes the block from both the set and the table, with the container as the row's item id.
     */
    class DeleteButton extends Button {

        public DeleteButton(String title, final ReleveContainer container) {
            super(title);
            addClickListener((ClickListener & Serializable) event -> {
                        releveContainers.remove(container);
                        table.removeItem(container);
                    });
        }
    }
}
