/*
 * Drives the survey grouping screen: it loads survey headers, builds them into a tree by parent
 * id, and lets portal admins add surveys and regroup them by drag and drop. initView connects the
 * view to this controller, wires the new-survey button, prepares the tree and does the first load.
 * refreshView reloads the headers on each later refresh. A drop in the view reaches onGroupSurvey,
 * which checks isAllowedToReGroup, saves the new parent, asks the trigger manager to update the
 * old parent and refreshes. When a new survey is persisted, the open window closes and the tree is
 * rebuilt.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Button;
import com.vaadin.ui.Table;
import com.vaadin.ui.Tree;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.trigger.TriggerManager;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

@SuppressWarnings("serial")
public class SurveyGroupController extends VaadinControllerImpl<SurveyGroupView> implements NewSurveyPersistedListener {

    private SurveyGroupView view = new SurveyGroupView();
    private List<SurveyHeader> allSurveys = new ArrayList<>();
    /**
     * Replaced on each click of the new-survey button. onNewSurveyPersisted closes the most
     * recently opened window.
     */
    private Window newSurveyWindow;

    @Autowired
    private TriggerManager triggerManager;

    @Override
    public SurveyGroupView getView() {
        return view;
    }

    @Override
    protected void initView() {
        view.setSurveyGroupController(this);

        // Each click gets a fresh SurveyNewController with this controller as the listener that is
        // told when the survey is saved.
        view.getNewSurveyButton().addClickListener((Button.ClickListener & Serializable) event -> {
            SurveyNewController surveyNewController = new SurveyNewController(SurveyGroupController.this);
            surveyNewController.setNewSurveyPersistedListener(SurveyGroupController.this);
            newSurveyWindow = new Window();
            newSurveyWindow.setContent(surveyNewController.getView());

            newSurveyWindow.setModal(true);
            newSurveyWindow.center();

            UI.getCurrent().addWindow(newSurveyWindow);
            newSurveyWindow.focus();
        });
        view.setSizeFull();
        // Only portal admins see the button. refreshView checks this again on each refresh.
        view.getNewSurveyButton().setVisible(getContext().isPortalAdmin());
        initSurveyTree();
        refreshView(false);
    }

    private void initSurveyTree() {
        view.getSurveyTree().setVisible(getContext().isPortalAdmin());
        // The caption property must exist before updateSurveyTree adds items and writes each
        // survey title into it.
        view.getSurveyTree().addContainerProperty("caption", String.class, "");
        view.getSurveyTree().setItemCaptionPropertyId("caption");
        view.getSurveyTree().removeAllItems();
        // NODE mode lets whole tree nodes be dragged. SurveyGroupView's drop handler receives
        // them.
        view.getSurveyTree().setDragMode(Tree.TreeDragMode.NODE);
        view.getSurveyTree().setImmediate(true);
    }

    private void updateSurveyTree(List<SurveyHeader> surveys) {

        view.getSurveyTree().removeAllItems();

        // Keyed by survey id so the second loop can find each parent header. The tree's item ids
        // are the header objects themselves.
        Map<Integer, SurveyHeader> surveyMap = new HashMap<>();
        for (SurveyHeader survey : surveys) {
            surveyMap.put(survey.getId(), survey);
            Item item = view.getSurveyTree().addItem(survey);
            Property property = item.getItemProperty("caption");
            property.setValue(survey.getTitle());
        }

        // Parents are linked in a second pass, so every header is already an item whatever the
        // list order. A parent id of 0 or less leaves the survey at the top level. For example,
        // header 5 with parent id 2 becomes a child of header 2.
        for (SurveyHeader survey : surveys) {
            if (survey.getParentId() > 0) {
                view.getSurveyTree().setParent(survey, surveyMap.get(survey.getParentId()));
            }
        }
        // Expands the survey currently used for data entry and the surveys above it, so it shows.
        for (Object item = surveyMap.get(getContext().getDataEntrySurveyId()); item != null; item = view.getSurveyTree()
                .getParent(item)) {
            view.getSurveyTree().expandItem(item);
        }
        // Marks the tree and its children for repaint on the client after the rebuild.
        view.getSurveyTree().markAsDirtyRecursive();
    }

    @SuppressWarnings("unchecked")
    protected SurveyWithStatistic getSurveyStatsRow(Table source, Object itemId) {
        Item item = source.getItem(itemId);
        // Assumes the table's container holds BeanItem objects of SurveyWithStatistic. Any other
        // item type makes the cast throw.
        BeanItem<SurveyWithStatistic> surveyItem = (BeanItem<SurveyWithStatistic>) item;
        return surveyItem.getBean();

    }

    @Override
    protected void refreshView(boolean fromNavigationEvent) {
        allSurveys = floradbFacade.findAllSurveyHeaders(getContext());
        updateSurveyTree(allSurveys);
        view.getNewSurveyButton().setVisible(getContext().isPortalAdmin());
    }

    public void onGroupSurvey(Survey child, Survey parrent) {
        if (isAllowedToReGroup(child, parrent)) {
            // The old parent id is read before it is overwritten, so the trigger manager can
            // update the parent the survey left.
            int oldParentId = child.getParentId();
            child.setParentId(parrent.getId());
            floradbFacade.saveOrUpdate(child);
            triggerManager.update(floradbFacade.loadSurvey(oldParentId, DataShareOption.NONE));
            refresh();
        }
    }

    /**
     * A move is allowed only if it has a target, the survey is not the portal top survey, is not
     * already under this parent, and the target is a container that is neither the survey itself
     * nor one below it.
     */
    protected boolean isAllowedToReGroup(Survey child, Survey parent) {
        // Walks from the target up through its ancestors, loading each parent header. It rejects
        // the move if the child appears among them, which would make a cycle. For example, moving
        // survey 3 onto survey 7 whose parent is 3 visits 7 and then 3, and returns false. A null
        // target skips the loop.
        for (SurveyHeader above = parent; above != null; above = above.getParentId() > 0
                ? floradbFacade.loadSurveyHeader(above.getParentId(), DataShareOption.NONE) : null) {
            if (above.getId() == child.getId()) {
                return false;
            }
        }
        return parent != null && child.getId() != getContext().getPortalTopSurveyId() && child.getParentId() != parent.getId()
                && parent.isContainer();
    }

    @Override
    public void onNewSurveyPersisted() {
        // Uses the window stored by the last click of the new-survey button.
        newSurveyWindow.close();
        allSurveys = floradbFacade.findAllSurveyHeaders(getContext());
        updateSurveyTree(allSurveys);
    }

    /**
     * Replaces the autowired trigger manager.
     */
    public void setTriggerManager(TriggerManager triggerManager) {
        this.triggerManager = triggerManager;
    }

}
