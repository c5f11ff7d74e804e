/*
 * A full-size view with a new-survey button above a tree of surveys. SurveyGroupController fills
 * the tree and sets the button's visibility. The tree's drop handler accepts every drop and passes
 * the dragged item and the item under the pointer to the controller, which decides whether to
 * regroup. setSurveyGroupController must be called before the first drop.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptAll;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Tree;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Survey;
import de.lordarel.vaadincomponents.Messages;

@SuppressWarnings("serial")
public class SurveyGroupView extends CustomComponent {

    private VerticalLayout mainLayout = new VerticalLayout();
    private Tree surveyTree;
    private Button newSurveyButton;
    private SurveyGroupController surveyGroupController;

    public SurveyGroupView() {
        mainLayout.setImmediate(false);
        mainLayout.setWidth("100%");
        mainLayout.setHeight("100%");
        mainLayout.setMargin(false);
        mainLayout.addStyleName("survey-group");

        // top-level component properties
        setWidth("100.0%");
        setHeight("100.0%");

        newSurveyButton = new Button(Messages.getString("SurveyListView.addNewProject"));
        mainLayout.addComponent(newSurveyButton);

        surveyTree = new Tree(Messages.getString("SurveyListView.groupProjects"));
        surveyTree.setDropHandler(new DropHandler() {

            @Override
            public AcceptCriterion getAcceptCriterion() {
                // Accepts every drop on the client; the controller does all checking on the
                // server.
                return AcceptAll.get();
            }

            @Override
            public void drop(DragAndDropEvent event) {
                // Tree item ids are read back as Survey objects.
                Survey dragged = (Survey) event.getTransferable().getData("itemId");
                // Dropping on empty space gives a null target. isAllowedToReGroup then returns
                // false and nothing changes.
                Survey droppedOn = (Survey) ((Tree.TreeTargetDetails) event.getTargetDetails()).getItemIdOver();
                surveyGroupController.onGroupSurvey(dragged, droppedOn);
            }
        });

        mainLayout.addComponent(surveyTree);

        setCompositionRoot(mainLayout);
    }

    public Tree getSurveyTree() {
        return surveyTree;
    }

    public void setSurveyTree(Tree surveyTree) {
        this.surveyTree = surveyTree;
    }

    public Button getNewSurveyButton() {
        return newSurveyButton;
    }

    public void setNewSurveyButton(Button newSurveyButton) {
        this.newSurveyButton = newSurveyButton;
    }

    public void setSurveyGroupController(SurveyGroupController surveyGroupController) {
        this.surveyGroupController = surveyGroupController;
    }

}
