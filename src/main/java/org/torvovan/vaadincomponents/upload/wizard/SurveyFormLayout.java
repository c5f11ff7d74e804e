/*
 * Builds and manages a Vaadin form for editing one SurveyData during the upload wizard. update
 * must run first: it fills the owner, parent-survey and publication choices, lays out the fields,
 * and creates the multi-person controller that select and refresh rely on. select then binds the
 * form's fields to a SurveyData in buffered mode and shows its read-only values, and edits reach
 * the bean only when commit is called. Choosing the special new-person or new-folder entries hands
 * the combo to the wizard step to create that item, and the publication search window reports back
 * through selectPublication.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.data.Property;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.fieldgroup.FieldGroup;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.util.SurveyUtils;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.torvovan.vaadincomponents.ContainerUtils;
import org.torvovan.vaadincomponents.common.AvailablityComboBox;
import org.torvovan.vaadincomponents.common.PublicationComboBox;
import org.torvovan.vaadincomponents.publication.PublicationCallback;
import org.torvovan.vaadincomponents.publication.PublicationSearchWindow;
import org.torvovan.vaadincomponents.upload.MultiPersonSelectView;
import org.torvovan.vaadincomponents.upload.SurveyData;

@Component
public class SurveyFormLayout extends FormLayout implements PublicationCallback {

  /**
   * Recreated on every select and refresh, and null until a non-null SurveyData has been selected;
   * while it is null, commit does nothing.
   */
  BeanFieldGroup<SurveyData> formFieldBindings;
  
  private Label turbovegName = new Label();
  private TextField name = new TextField(Messages.getString("UploadView.vegName")); 

  private TextArea description = new TextArea(Messages.getString("UploadView.description"));
  private Label numberOfSamples = new Label();

  private AvailablityComboBox availability = new AvailablityComboBox();

  /**
   * Placeholder with no choices: update replaces it with a combo built from the real publication
   * list, so only the replacement is shown and searched.
   */
  private PublicationComboBox publication = new PublicationComboBox(new ArrayList<SurveyPublication>());
  private ComboBox owner = new ComboBox(Messages.getString("UploadView.owner"));
  private ComboBox parentSurvey = new ComboBox(Messages.getString("UploadView.parentSurvey"));
  private CheckBox doImport = new CheckBox(Messages.getString("General.select"));

  /**
   * The last non-null survey passed to select; refresh rebinds to it and registerSelectedPersons
   * writes into it.
   */
  private SurveyData surveyData;
  
  private MultiPersonSelectController multiPersonSelectController;
  
  
  /**
   * Each call appends another set of components to this layout and another value listener to owner
   * and parentSurvey.
   */
  public void update(final List<SurveyPublication> publications, List<Person> persons, List<SurveyHeader> realSurveys,
      final SelectSurveyStep selectSurveyStep, FloraDbContext context) {

    description.setNullRepresentation("");

    numberOfSamples.setCaption(Messages.getString("UploadView.numberOfPlots"));

    publication = new PublicationComboBox(publications);
    publication.setWidth("250px");

    owner.setImmediate(true);
    owner.setContainerDataSource(ContainerUtils.createPersonContainer(persons));
    owner.setItemCaptionPropertyId("caption");
    owner.setNullSelectionAllowed(false);
    // Selecting the wizard step's newPerson entry, rather than a real person, asks the step to
    // start its create-user flow for this combo.
    owner.addValueChangeListener(new Property.ValueChangeListener() {
      @Override
      public void valueChange(Property.ValueChangeEvent event) {
        if (selectSurveyStep.newPerson.equals(owner.getValue())) {
          selectSurveyStep.showCreateNewUser(owner);
        }
      }
    });

    List<SurveyHeader> surveys = new ArrayList<SurveyHeader>();
    // The newFolder entry goes first, so it is listed ahead of the existing surveys returned by
    // SurveyUtils.getContainers.
    surveys.add(selectSurveyStep.newFolder);
    surveys.addAll(SurveyUtils.getContainers(realSurveys));

    parentSurvey.setContainerDataSource(ContainerUtils.createSurveyContainer(surveys));
    parentSurvey.setItemCaptionPropertyId("caption");
    parentSurvey.setNullSelectionAllowed(true);
    parentSurvey.addValueChangeListener(new Property.ValueChangeListener() {
      @Override
      public void valueChange(Property.ValueChangeEvent event) {
        if (selectSurveyStep.newFolder.equals(parentSurvey.getValue())) {
          selectSurveyStep.showCreateNewFolder(parentSurvey);
        }

      }
    });
    
    VerticalLayout left = new VerticalLayout();
    VerticalLayout right = new VerticalLayout();
    HorizontalLayout main = new HorizontalLayout();

    addComponent(doImport);
    left.addComponent(name);
    left.addComponent(numberOfSamples);
    left.addComponent(description);
    right.addComponent(availability);
    right.addComponent(owner);
    right.addComponent(parentSurvey);
    main.addComponent(left);
    main.addComponent(right);
    
    // select and refresh call this controller, so update must run before them.
    multiPersonSelectController = new MultiPersonSelectController(context, new ListSelect(), this);
      MultiPersonSelectView multiPersonSelectView =(MultiPersonSelectView) multiPersonSelectController.initContent();
    main.addComponent(multiPersonSelectView);
    
    main.setSpacing(true);
    
    main.setCaption("Project Details");
    addComponent(main);

    addComponent(publication);
    Button button = new Button(Messages.getString("General.searchPublication"), new Button.ClickListener() {
      public void buttonClick(Button.ClickEvent event) {
        // The window gets the publication list, the combo, and this layout as the
        // PublicationCallback whose selectPublication sets the combo's value.
        PublicationSearchWindow window = new PublicationSearchWindow(publications, publication, SurveyFormLayout.this);
        UI.getCurrent().addWindow(window);
      }
    });
    addComponent(button);
  
  }

  public void select(SurveyData surveyData) {
    if (surveyData != null) {
      // Buffered binding matches this class's Field members to bean properties by member name, and
      // it copies edits into the bean only on commit.
      formFieldBindings = BeanFieldGroup.bindFieldsBuffered(surveyData, this);
      multiPersonSelectController.setInternalValue(surveyData.getSelectedPersonsTreeSet());
      
      // Skips both null and the NO_PUBLICATION marker, which is compared by reference; otherwise
      // the combo entry with the same code is selected.
      if (surveyData.getPublication() != null && surveyData.getPublication() != SurveyPublication.NO_PUBLICATION) {
        preselectPublication(surveyData.getPublication().getCode());
      }

      numberOfSamples.setValue(String.valueOf(surveyData.getNumberOfSamples()));
      turbovegName.setValue(surveyData.getTurbovegName());

      this.surveyData = surveyData;
    }
  }


  private void preselectPublication(String turbovegId) {
    // The item ids are the SurveyPublication objects given to update, and the first whose code
    // matches ignoring case wins (for example, "ab1" against "AB1"); if nothing matches, the value
    // is left unchanged.
    for (SurveyPublication pub : (List<SurveyPublication>)(List<?>)publication.getItemIds()) {
      if (StringUtils.equalsIgnoreCase(turbovegId, pub.getCode())) {
        publication.setValue(pub);
        break;
      }
    }
  }
  
  /**
   * Rebinds the stored survey, which replaces any uncommitted values in the buffered fields, and
   * reloads the selected persons.
   */
  public void refresh() {
    if (surveyData != null) {
      formFieldBindings = BeanFieldGroup.bindFieldsBuffered(surveyData, this);
      multiPersonSelectController.setInternalValue(surveyData.getSelectedPersonsTreeSet());
    }
  }

  /**
   * A failed validation or write becomes an unchecked FloradbException, with the original
   * CommitException as its cause.
   */
  public void commit() {
    try {
      if (formFieldBindings != null && surveyData != null) {
        formFieldBindings.commit();
      }
    } catch (FieldGroup.CommitException e) {
      throw new FloradbException(FloradbError.UNKNOWN, "Failure", e);
    }
  }
  
  /**
   * Ignored until select has received a survey.
   */
  public void registerSelectedPersons(Set<Person> newValue) {
    if (surveyData != null) {
      surveyData.setSelectedPersonsTreeSet(newValue);
    }
  }
  
  public void selectPublication(SurveyPublication selectedRow) {
    publication.setValue(selectedRow);
  }
  

}
