/*
 * A Vaadin form for editing one Survey: title, availability, owner, deputy custodians, description
 * and publication, plus a media manager for the survey's pictures. The constructor builds the
 * plain fields and the discard handler. init(controller) must run before setSurvey and before any
 * button click, because it creates the person-select controller, the publication combo box and the
 * media manager that those use. Commit writes the buffered field values, then the media, then asks
 * the controller to save. Discard rolls back fields and media and puts the remembered deputy
 * custodians back.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.torvovan.components.MediaManager;
import org.torvovan.vaadincomponents.common.AvailablityComboBox;
import org.torvovan.vaadincomponents.common.CreoleEditField;
import org.torvovan.vaadincomponents.common.OkButtonBar;
import org.torvovan.vaadincomponents.common.PublicationComboBox;
import org.torvovan.vaadincomponents.publication.PublicationCallback;
import org.torvovan.vaadincomponents.publication.PublicationSearchWindow;
import org.torvovan.vaadincomponents.upload.MultiPersonSelectView;

/**
 * let s the user edit a survey and its permission.
 *
 */
public class SurveyEditView extends CustomComponent implements PublicationCallback {

    /**
     * Failures in the commit listener are written to this log and shown to the user.
     */
    private static final Logger LOGGER = Logger.getLogger(SurveyEditView.class);

    /**
     * Buffers edits to the Survey bean until commit. setSurvey binds this view's member fields to
     * Survey properties by matching field names.
     */
    private BeanFieldGroup<Survey> fieldGroup = new BeanFieldGroup<Survey>(Survey.class);
    private OkButtonBar okButtonBar;
    private TextField title = new TextField(Messages.getString("Survey.name"));
    private PublicationComboBox publication;
    private ComboBox availability = new AvailablityComboBox();
    private ComboBox owner = new ComboBox();
    private CreoleEditField description = new CreoleEditField(Messages.getString("Survey.description"));
    private MediaManager<Survey> mediaManager;
    private SurveyMultiPersonSelectController surveyMultiPersonSelectController;
    private MultiPersonSelectView multiPersonSelectView;
    /**
     * Holds the collection returned by survey.getDeputyCustodians() in setSurvey, so discard can
     * hand the same value back to the person-select controller.
     */
    private Collection<Person> rememberDeputyCustodians;

    public SurveyEditView() {
        title.setId("titleField");
        availability.setId("availabilityComboBox");
        owner.setCaption(Messages.getString("Survey.owner"));
        description.setId("descriptionField");

        okButtonBar = new OkButtonBar();
        okButtonBar.setId("okButtonBar");
        // Relies on init having created the media manager and the person-select controller. It
        // also relies on setSurvey having set the remembered custodians.
        okButtonBar.getDiscard().addClickListener((Button.ClickListener & Serializable) clickEvent -> {
            fieldGroup.discard();
            mediaManager.discard();
            surveyMultiPersonSelectController.setValue(rememberDeputyCustodians);
        });
    }

    public void init(SurveyEditController controller) {

        surveyMultiPersonSelectController = new SurveyMultiPersonSelectController(controller.getContext(), new ListSelect());
        // The cast only holds if initContent returns a MultiPersonSelectView. The view is kept so
        // initEditLayout can place it in the form.
        multiPersonSelectView = (MultiPersonSelectView) surveyMultiPersonSelectController.initContent();

        // Steps run in order. If the field group commit fails validation, the media are not
        // committed and nothing is saved. The exception is logged and an error shown.
        okButtonBar.getCommit().addClickListener((Button.ClickListener & Serializable) clickEvent -> {
            try {
                fieldGroup.commit();
                mediaManager.commit();
                controller.saveSurvey();
            } catch (Exception e) {
                LOGGER.error("Failure saveing survey.", e);
                controller.error(Messages.getString("Notification.errorHeading"), Messages.getString("Notification.generalErrorText"));
            }
        });

        // The same list feeds both the combo box and the search window opened from the edit
        // layout.
        List<SurveyPublication> publications = controller.getFloradbFacade().findAllPublications();
        publication = new PublicationComboBox(publications);

        // The publication box and person-select view are created above, so initEditLayout adds
        // real components rather than null. The layout stacks the form, the media manager and the
        // buttons top to bottom.
        VerticalLayout verticalLayout = new VerticalLayout(initEditLayout(publications), initTable(), initButtonLayout());
        setCompositionRoot(verticalLayout);
    }

    private Component initButtonLayout() {
        // In Vaadin, a height of -1px means undefined, so the button bar sizes to its content.
        okButtonBar.setHeight("-1px");
        return okButtonBar;
    }

    private Component initEditLayout(List<SurveyPublication> publications) {
        FormLayout editLayout = new FormLayout();

        editLayout.addComponent(title);
        editLayout.addComponent(availability);
        editLayout.addComponent(owner);
        editLayout.addComponent(multiPersonSelectView);
        editLayout.addComponent(description);
        editLayout.addComponent(publication);

        // The search window gets this view as its PublicationCallback, so a chosen publication
        // comes back through selectPublication.
        editLayout.addComponent(new Button(Messages.getString("General.searchPublication"), new Button.ClickListener() {
            @Override
            public void buttonClick(Button.ClickEvent event) {
                PublicationSearchWindow window = new PublicationSearchWindow(publications, publication, SurveyEditView.this);
                UI.getCurrent().addWindow(window);
            }
        }));
        return editLayout;
    }

    private Component initTable() {
        // The media manager exists only after init has called this method. setSurvey and both
        // button handlers depend on it.
        mediaManager = new MediaManager<>(Survey.class);
        mediaManager.setCaption("Bilder");
        mediaManager.setEditable(true);
        return mediaManager;
    }

    public void setSurvey(Survey survey) {
        BeanItem<Survey> itemDataSource = new BeanItem<>(survey);
        // Binding runs again on every setSurvey, just before the new bean item becomes the data
        // source.
        fieldGroup.bindMemberFields(this);
        fieldGroup.setItemDataSource(itemDataSource);

        rememberDeputyCustodians = survey.getDeputyCustodians();
        surveyMultiPersonSelectController.setValue(survey.getDeputyCustodians());
        mediaManager.setSourceCollection(survey.getMedia());
    }

    public OkButtonBar getOkButtonBar() {
        return okButtonBar;
    }

    public ComboBox getOwner() {
        return owner;
    }

    @Override
    public void selectPublication(SurveyPublication publication) {
        // Puts a publication chosen in the search window into the combo box. It then takes part in
        // the next commit like any other field value.
        this.publication.setValue(publication);
    }

    public PublicationComboBox getPublicaionCombobox() {
        return publication;
    }

    public SurveyMultiPersonSelectController getSurveyMultiPersonSelectController() {
        return surveyMultiPersonSelectController;
    }

}
