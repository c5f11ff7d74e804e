/*
 * Serializable value holder that SurveyDetailController.createViewModel fills and hands to the
 * detail view. Besides plain properties it keeps one derived value, the mean number of occurrences
 * per sample, which the occurrence and sample setters recompute. The collection getters return the
 * live collections, and the controller writes decade counts and image entries into them directly.
 * Fields the controller does not set keep their defaults: 0 for numbers, null for objects, and
 * empty collections where initialized.
 */
package org.torvovan.vaadincomponents.surveys;

import de.unigreifswald.botanik.floradb.types.Range;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.media.AttachedImage;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SurveyDetailModel implements Serializable {

    /**
     * This is an inner class, so instances are created as model.new MostUsedTaxa(...) and hold a
     * reference to their model; it is serialized with its model.
     */
    public class MostUsedTaxa implements Serializable {

        /**
         * The controller sorts entries by this value in descending order.
         */
        private int amount;
        private String preferedName;

        public MostUsedTaxa(int amount, String preferedName) {
            this.amount = amount;
            this.preferedName = preferedName;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getPreferedName() {
            return preferedName;
        }

        public void setPreferedName(String preferedName) {
            this.preferedName = preferedName;
        }
    }

    private String owner;
    private String deputyCustodians;
    private String title;
    private String description;
    private int numberOfOccurrences;
    private int numberOfSamples;
    private int numberOfDistinctTaxa;
    private LocalDate firstPlot;
    private LocalDate lastPlot;
    private LocalDateTime lastImport;
    /**
     * Stays null unless setMostUsedTaxa is called; the controller calls it only when a statistic
     * exists.
     */
    private List<MostUsedTaxa> mostUsedTaxa;
    private SurveyHeader.Availability availability;
    /**
     * Initialized empty so callers can add through getImageURLs without a null check.
     */
    private List<AttachedImage<Survey>> imageURLs = new ArrayList<>();
    private int parentId;
    private String parentName;
    private String publication;
    /**
     * Derived rather than set directly; it stays 0 until a non-zero sample count has been set.
     */
    private float meanNumberOfOccurrencesPerSample = 0;
    /**
     * The TreeMap keeps decade keys in ascending order for iteration.
     */
    private SortedMap<Integer, Integer> samplesPerDecade = new TreeMap<>();
    /**
     * Insertion order is kept by the LinkedHashMap, but setSamplesPerCoverage replaces it with the
     * caller's map by reference.
     */
    private Map<Integer, Integer> samplesPerCoverage = new LinkedHashMap<>();
    private List<Range> samplesPerPrecision = new ArrayList<>();
    private List<Range> samplesPerElevation = new ArrayList<>();

    private Sample exampleSample;
    private SurveyStatistic stats;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumberOfOccurrences() {
        return numberOfOccurrences;
    }

    /**
     * Recomputes the mean only if the sample count is already non-zero. For example, setting
     * occurrences to 30 while samples is 0 leaves the mean at 0, and setting samples to 6
     * afterwards gives 5.0.
     */
    public void setNumberOfOccurrences(int numberOfOccurrences) {
        this.numberOfOccurrences = numberOfOccurrences;
        if (numberOfSamples != 0) {
            this.meanNumberOfOccurrencesPerSample = (float) numberOfOccurrences / (float) numberOfSamples;
        }
    }

    public int getNumberOfSamples() {
        return numberOfSamples;
    }

    /**
     * Recomputes the mean with the current occurrence count; setting 0 keeps the previous mean
     * instead of resetting it.
     */
    public void setNumberOfSamples(int numberOfSamples) {
        this.numberOfSamples = numberOfSamples;
        if (numberOfSamples != 0) {
            this.meanNumberOfOccurrencesPerSample = (float) numberOfOccurrences / (float) numberOfSamples;
        }
    }

    public int getNumberOfDistinctTaxa() {
        return numberOfDistinctTaxa;
    }

    public void setNumberOfDistinctTaxa(int numberOfDistinctTaxa) {
        this.numberOfDistinctTaxa = numberOfDistinctTaxa;
    }

    public List<MostUsedTaxa> getMostUsedTaxa() {
        return mostUsedTaxa;
    }

    public void setMostUsedTaxa(List<MostUsedTaxa> mostUsedTaxa) {
        this.mostUsedTaxa = mostUsedTaxa;
    }

    public LocalDate getFirstPlot() {
        return firstPlot;
    }

    public void setFirstPlot(LocalDate firstPlot) {
        this.firstPlot = firstPlot;
    }

    public LocalDate getLastPlot() {
        return lastPlot;
    }

    public void setLastPlot(LocalDate lastPlot) {
        this.lastPlot = lastPlot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SurveyHeader.Availability getAvailability() {
        return availability;
    }

    public void setAvailability(SurveyHeader.Availability availability) {
        this.availability = availability;
    }

    public List<AttachedImage<Survey>> getImageURLs() {
        return imageURLs;
    }

    public void setImageURLs(List<AttachedImage<Survey>> imageURLs) {
        this.imageURLs = imageURLs;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPublication() {
        return publication;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public float getMeanNumberOfOccurrencesPerSample() {
        return this.meanNumberOfOccurrencesPerSample;
    }

    public SortedMap<Integer, Integer> getSamplesPerDecade() {
        return samplesPerDecade;
    }

    /**
     * Copies the entries into the existing TreeMap, so keys end up sorted whatever map type is
     * passed in; a null argument makes putAll throw after the clear.
     */
    public void setSamplesPerDecade(Map<Integer, Integer> samplesPerDecade) {
        this.samplesPerDecade.clear();
        this.samplesPerDecade.putAll(samplesPerDecade);
    }

    public Map<Integer, Integer> getSamplesPerCoverage() {
        return samplesPerCoverage;
    }

    public void setSamplesPerCoverage(Map<Integer, Integer> samplesPerCoverage) {
        this.samplesPerCoverage = samplesPerCoverage;
    }

    public List<Range> getSamplesPerPrecision() {
        return samplesPerPrecision;
    }

    public void setSamplesPerPrecision(List<Range> ranges) {
        this.samplesPerPrecision = ranges;
    }

    /**
     * This overload replaces the reference instead of copying, and Java picks it whenever the
     * argument's static type is a SortedMap. Later changes to that map are therefore visible
     * through the getter.
     */
    public void setSamplesPerDecade(SortedMap<Integer, Integer> samplesPerDecade) {
        this.samplesPerDecade = samplesPerDecade;

    }

    public Sample getExampleSample() {
        return exampleSample;
    }

    public void setExampleSample(Sample exampleSample) {
        this.exampleSample = exampleSample;
    }

    public List<Range> getSamplesPerElevation() {
        return samplesPerElevation;
    }

    public void setSamplesPerElevation(List<Range> ranges) {
        this.samplesPerElevation = ranges;
    }

    /**
     * Keeps the whole statistic in addition to the values copied out of it above.
     */
    public void setStats(SurveyStatistic stats) {
        this.stats = stats;
    }

    public SurveyStatistic getStats() {
        return stats;
    }

    public String getDeputyCustodians() {
        return deputyCustodians;
    }

    public void setDeputyCustodians(String deputyCustodians) {
        this.deputyCustodians = deputyCustodians;
    }

    public LocalDateTime getLastImport() {
        return lastImport;
    }

    public void setLastImport(LocalDateTime lastImport) {
        this.lastImport = lastImport;
    }

}
