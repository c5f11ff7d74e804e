/*
 * Holds the settings chosen for one survey before import: its original name, an editable name that
 * starts equal to it, the description, sample count and import flag, the availability,
 * publication, owner and parent survey, and the chosen persons. isNameChange compares the two
 * names. The persons can be taken either from a UI container or from a set.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.data.Container;
import com.vaadin.data.util.BeanItem;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class SurveyData implements Serializable {

    /**
     * The original name and the sample count are final, and only the other fields change after
     * construction.
     */
    private final String turbovegName;
    private String       name;
    private String       description;
    /**
     * Defaults to false until setDoImport is called.
     */
    private boolean      doImport;
    private final int    numberOfSamples;

    private SurveyHeader.Availability availability;
    private SurveyPublication  publication;
    private Person             owner;
    private Survey             parentSurvey;
    
    /**
     * A TreeSet keeps persons in sorted order, so Person must be comparable, and persons that
     * compare equal are kept only once.
     */
    private Set<Person> selectedPersonsTreeSet = new TreeSet<Person>();
    

    public SurveyData(String turbovegName, String description, int numberOfSamples, SurveyHeader.Availability availability,
            SurveyPublication publication, Person owner, Survey parentSurvey) {
        this.turbovegName = turbovegName;
        this.name = turbovegName;
        this.numberOfSamples = numberOfSamples;
        this.availability = availability;
        this.publication = publication;
        this.owner = owner;
        this.parentSurvey = parentSurvey;
        this.description = description;
    }


    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfSamples() {
        return numberOfSamples;
    }

    public String getTurbovegName() {
        return turbovegName;
    }

    public boolean isDoImport() {
        return doImport;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoImport(boolean doImport) {
        this.doImport = doImport;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The comparison is null-safe. Two names of "Alpha" give false, setName("Beta") then gives
     * true, and two null names give false.
     */
    public boolean isNameChange() {
        return !StringUtils.equals(name, turbovegName);
    }
    
    /**
     * Returns the live set, so changes the caller makes to it change this object's selection.
     */
    public Set<Person> getSelectedPersonsTreeSet() {
        return selectedPersonsTreeSet;
    }

    
    /**
     * Replaces the selection rather than adding to it. Each item must be a BeanItem of Person or
     * the cast fails, and an empty container leaves an empty set.
     */
    public void setSelectedPersonsTreeSet(Container selectedPersonsContainer) {
        selectedPersonsTreeSet = new TreeSet<Person>();
        for (Iterator i = selectedPersonsContainer.getItemIds().iterator(); i.hasNext();) {
            Object itemId = i.next();
            BeanItem<Person> beanItem = (BeanItem<Person>) selectedPersonsContainer.getItem(itemId);
            selectedPersonsTreeSet.add(beanItem.getBean());
        }
    }

    public void setSelectedPersonsTreeSet(Set<Person> newValue) {
        System.out.println("SurveyData: setSelectedPersonsTreeSet");
        // Copies the given set into a new TreeSet, so later changes to the caller's set do not
        // reach this object. A null set throws.
        selectedPersonsTreeSet = new TreeSet<Person>(newValue);
        
    }

  
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // The identity hash tells instances apart even when their fields match.
        builder.append("SurveyData@").append(System.identityHashCode(this)).append(" [");
        // Null text fields are left out, so only doImport and numberOfSamples remain when all
        // three are null.
        if (turbovegName != null)
            builder.append("turbovegName=").append(turbovegName).append(", ");
        if (name != null)
            builder.append("name=").append(name).append(", ");
        if (description != null)
            builder.append("description=").append(description).append(", ");
        builder.append("doImport=").append(doImport).append(", numberOfSamples=").append(numberOfSamples).append("]");
        return builder.toString();
    }

    public SurveyHeader.Availability getAvailability() {
        return availability;
    }

    public void setAvailability(SurveyHeader.Availability availability) {
        this.availability = availability;
    }

    public SurveyPublication getPublication() {
        return publication;
    }

    public void setPublication(SurveyPublication publication) {
        this.publication = publication;
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }


    public Survey getParentSurvey() {
        return parentSurvey;
    }


    public void setParentSurvey(Survey parentSurvey) {
        this.parentSurvey = parentSurvey;
    }

}
