/*
 * Runs a multi-step import wizard for sample files. An uploaded file reaches valueChange, the
 * facade parses it into a LoadSamplesResponse, and its taxon names are looked up in the database.
 * prepareWizardSteps then adds only the correction steps that file needs, followed every time by
 * survey selection and import. The steps call back into this controller to read and edit the
 * shared sampleResponse, taxonReplacements and survey titles. Finishing the wizard runs doImport,
 * which creates or updates surveys, swaps in replacement taxa and creates import jobs; finishing
 * or cancelling also replaces the wizard with a fresh one built by initView.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.data.Property;

import de.unigreifswald.botanik.floradb.error.FloradbAccessRulesViolationException;
import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.LoadSamplesSurvey;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.teemu.wizards.Wizard;
import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.upload.wizard.CorrectTaxaStep;
import org.torvovan.vaadincomponents.upload.wizard.CoverageStep;
import org.torvovan.vaadincomponents.upload.wizard.ErrorsStep;
import org.torvovan.vaadincomponents.upload.wizard.ImportStep;
import org.torvovan.vaadincomponents.upload.wizard.LocationStep;
import org.torvovan.vaadincomponents.upload.wizard.PrecisionStep;
import org.torvovan.vaadincomponents.upload.wizard.SelectSurveyStep;
import org.torvovan.vaadincomponents.upload.wizard.UploadFileStep;

public class UploadController extends VaadinControllerImpl<Wizard>
	implements WizardProgressListener, Property.ValueChangeListener
{
	/**
	 * Starts as the system temp directory; initView replaces it with a fresh subdirectory for each
	 * wizard it builds.
	 */
	Path tempDir = Paths.get(System.getProperty("java.io.tmpdir"));

	/**
	 * Parsed content of the current upload, replaced on each upload and emptied by initView; steps
	 * read and change it through the public accessors below.
	 */
	private LoadSamplesResponse sampleResponse = new LoadSamplesResponse();

	/**
	 * Stays null until the first file has been parsed, so getUpdateTaxaResponse returns null
	 * before that.
	 */
	private UpdateTaxaResponse updateTaxaResponse;

	private static final Logger LOGGER = Logger
		.getLogger(UploadController.class);

	/**
	 * Replaced by a new instance on cancel and after import, and getView then returns that new
	 * instance.
	 */
	private Wizard uploadWizzard = new Wizard();

	private UploadFileStep uploadFileStep;

	private ErrorsStep errorsStep;

	private PrecisionStep precisionStep;

	private CoverageStep coverageStep;

	private SelectSurveyStep selectSurveyStep;

	private CorrectTaxaStep correctTaxaStep;

	private ImportStep importStep;

	private LocationStep locationStep;

	@Autowired
	private CoverageModel coverageModel;

	/**
	 * Keys are taxon names in the form expandAbbreviations produces, matching the names updateTaxa
	 * records as missing; values are the chosen replacement taxa read by addDetailsToSample.
	 */
	private Map<String, Taxon> taxonReplacements = new HashMap<>();

	@Override
	public Wizard getView()
	{
		return uploadWizzard;
	}

	@Override
	protected void initView()
	{
		// Reset here so a rebuilt wizard does not carry over the previous file's samples.
		sampleResponse = new LoadSamplesResponse();
		uploadWizzard.getFinishButton().setCaption(Messages.getString("Button.import"));
		uploadWizzard.getNextButton().setCaption(Messages.getString("Button.next"));
		uploadWizzard.getBackButton().setCaption(Messages.getString("Button.back"));
		uploadWizzard.getCancelButton().setCaption(Messages.getString("Button.cancel"));

		// Finish stays disabled until activeStepChanged sees the ImportStep.
		uploadWizzard.getFinishButton().setEnabled(false);
		uploadFileStep = new UploadFileStep(this);

		uploadWizzard.addStep(uploadFileStep);
		// Registers this controller so activeStepChanged, wizardCompleted and wizardCancelled are
		// called for this wizard.
		uploadWizzard.addListener(this);
		uploadWizzard.setStyleName("importwizard");

		uploadWizzard.setWidth("90%");
		boolean active = true;

		try
		{
			// Each initView creates a fresh directory, removed when the server stops. If that
			// fails, tempDir keeps its previous value and the upload step is disabled.
			tempDir = Files.createTempDirectory("vegetwebupload");
			tempDir.toFile().deleteOnExit();
		}
		catch (IOException exception)
		{
			LOGGER.error("Creating temp dir failed", exception);
			active = false;
		}
		uploadFileStep.getContent().setEnabled(active);
	}

	@Override
	protected void refreshView(final boolean fromNavigationEvent)
	{}

	@Override
	public void valueChange(final Property.ValueChangeEvent event)
	{
		final Property property = event.getProperty();

		// Only the file step's upload property is handled; changes from any other property are
		// ignored.
		if (uploadFileStep.getUpload() == property)
		{
			final Object value = property.getValue();
			// A null value means no file is present, so Next stays blocked.
			if (value != null)
			{
				try
				{
					sampleResponse = floradbFacade.loadSamplesFromFile((File) value,
						uploadFileStep.getUpload().getLastFileName(), getContext());
					// Taxa are resolved over every sample, including those without coverage,
					// precision or location. This runs before prepareWizardSteps, so the
					// CorrectTaxaStep check there also counts taxa from samples that
					// clearInvalidSamples drops later.
					updateTaxaResponse = updateTaxa(collectSamples(sampleResponse));
					prepareWizardSteps();
					// Moves from the upload step to the first step added, which is the errors step
					// when the file had errors, otherwise the next correction step or the survey
					// step.
					uploadWizzard.next();
				}
				catch (FloradbAccessRulesViolationException e)
				{
					// Before the first file's steps were prepared there is no survey step yet.
					if (selectSurveyStep != null)
					{
						selectSurveyStep.stop();
					}
					uploadWizzard.getNextButton().setEnabled(false);
					notifyPopup(Messages.getString("UploadView.fileUploaded"),
						Messages.getString("UploadView.fileUploadedText"));
					// Cancelling calls wizardCancelled on this listener, which builds a new wizard
					// and navigates home.
					uploadWizzard.cancel();
				}
			}
			else
			{
				uploadFileStep.setAllowNext(false);
			}
		}
	}

	private void prepareWizardSteps()
	{
		// The steps of a file uploaded before (after Back) and its replacements give way.
		Stream.of(errorsStep, precisionStep, coverageStep, correctTaxaStep, locationStep, selectSurveyStep, importStep)
			.filter(Objects::nonNull).forEach(uploadWizzard::removeStep);
		// Cleared so replacements chosen for an earlier file do not apply to this one.
		taxonReplacements = new HashMap<>();
		if (!sampleResponse.getErrors().isEmpty())
		{
			errorsStep = new ErrorsStep(this);
			uploadWizzard.addStep(errorsStep);
		}

		if (sampleResponse.isPrecisionMissing())
		{
			precisionStep = new PrecisionStep(this);
			uploadWizzard.addStep(precisionStep);
		}

		if (sampleResponse.isCoverageMissing())
		{
			coverageStep = new CoverageStep(this, coverageModel);
			uploadWizzard.addStep(coverageStep);
		}

		// Reads updateTaxaResponse, which valueChange sets just before this call; on the first
		// upload it would still be null if updateTaxa had not run first.
		if (!updateTaxaResponse.getMissingTaxa().isEmpty())
		{
			correctTaxaStep = new CorrectTaxaStep(this);
			uploadWizzard.addStep(correctTaxaStep);
		}

		if (sampleResponse.isLocationMissing())
		{
			locationStep = new LocationStep(this);
			uploadWizzard.addStep(locationStep);
		}

		// removeAll only shrinks each survey's main sample list; the separate without-coverage,
		// without-precision and without-location lists stay intact, so getSamplesWithoutLocation
		// can still list those samples.
		clearInvalidSamples();

		// Survey selection and import are added on every upload, always after any correction
		// steps.
		selectSurveyStep = new SelectSurveyStep(this);
		uploadWizzard.addStep(selectSurveyStep);
		importStep = new ImportStep(this);
		uploadWizzard.addStep(importStep);
		uploadFileStep.setAllowNext(true);
	}

	private void clearInvalidSamples()
	{
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			survey.getSamples().removeAll(survey.getSamplesWithoutCoverage());
			survey.getSamples().removeAll(survey.getSamplesWithoutPrecision());
			survey.getSamples().removeAll(survey.getSamplesWithoutLocation());
		}
	}

	/**
	 * Adds the samples from all four lists of each survey; a sample held in more than one list is
	 * added once for each list.
	 */
	private List<Sample> collectSamples(final LoadSamplesResponse sampleResponse)
	{
		final List<Sample> samples = new ArrayList<>();
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			samples.addAll(survey.getSamples());
			samples.addAll(survey.getSamplesWithoutCoverage());
			samples.addAll(survey.getSamplesWithoutLocation());
			samples.addAll(survey.getSamplesWithoutPrecision());
		}
		return samples;
	}

	private UpdateTaxaResponse updateTaxa(final List<Sample> samples)
	{
		final Set<String> missingTaxa = new HashSet<>();
		final Set<String> foundTaxa = new HashSet<>();

		for (final Sample sample : samples)
		{
			for (Occurrence occurrence : sample.getOccurrences())
			{
				// The name is expanded before the lookup, and that expanded form is also what goes
				// into missingTaxa.
				String taxonName = expandAbbreviations(occurrence.getTaxon().getName());

				// The filter pairs the name with the occurrence's external key, and only the first
				// result is used.
				List<Taxon> taxa =
					getFloradbFacade().findTaxa(
						new TaxaFilter(taxonName, occurrence.getTaxon().getExternalKey()), 0, 0);

				if (!taxa.isEmpty())
				{
					// The occurrence gets the database taxon in place; addDetailsToSample later
					// treats occurrences whose taxon has meaning id 0 as unresolved. Both sets
					// drop duplicate names.
					occurrence.setTaxon(taxa.get(0));
					foundTaxa.add(taxa.get(0).getName());
				}
				else
				{
					missingTaxa.add(taxonName);
				}
			}
		}
		return new UpdateTaxaResponse(missingTaxa, foundTaxa);
	}

	/**
	 * Expands abbreviations before querying; "s. l." and "s. str." are masked so the "s."
	 * replacement leaves them untouched.
	 */
	private static String expandAbbreviations(String taxonName)
	{
		// Works by plain substring replacement in a fixed order. For example, "Achillea
		// millefolium ag." becomes "Achillea millefolium agg.", and "Carex s. l." is masked to
		// "Carex #sl#" and then restored to "Carex s. l.".
		return taxonName.replace("s. l.", "#sl#").replace("s. str.", "#sstr#")
			.replace("s.", "subsp.").replace("ag.", "agg.").replace("Sec.", "sect.")
			.replace("v.", "var.").replace("f.", "fo.").replace("#sl#", "s. l.")
			.replace("#sstr#", "s. str.");
	}

	/**
	 * Replaces the whole map that addDetailsToSample reads; keys must be expanded names.
	 */
	public void setTaxonReplacements(final Map<String, Taxon> taxonReplacements)
	{
		this.taxonReplacements = taxonReplacements;
	}

	/**
	 * Returns the map itself, so a caller's additions are seen by the import.
	 */
	public Map<String, Taxon> getTaxonReplacements()
	{
		return taxonReplacements;
	}

	@Override
	public void activeStepChanged(final WizardStepActivationEvent event)
	{
		if (event.getActivatedStep() instanceof ImportStep)
		{
			uploadWizzard.getFinishButton().setEnabled(true);
		}
		else
		{
			uploadWizzard.getFinishButton().setEnabled(false);
		}

	}

	@Override
	public void stepSetChanged(final WizardStepSetChangedEvent event)
	{}

	@Override
	public void wizardCompleted(final WizardCompletedEvent event)
	{
		// Back and Finish are disabled before the import runs.
		uploadWizzard.getBackButton().setEnabled(false);
		uploadWizzard.getFinishButton().setEnabled(false);
		LOGGER.info("Wizard completed");

		doImport();
		// By this point doImport has already built the next wizard.
		getRefreshCallback().navigate(null, NavigationEvent.IMPORTS);
	}

	@Override
	public void wizardCancelled(final WizardCancelledEvent event)
	{
		// A new Wizard is needed before initView because initView adds its step and listener to
		// uploadWizzard.
		uploadWizzard = new Wizard();
		initView();
		getRefreshCallback().navigate(null, NavigationEvent.HOME);
	}

	/**
	 * Runs doImport on its own thread.
	 */
	class WorkThread extends Thread
	{
		@Override
		public void run()
		{
			doImport();
		}
	}

	/**
	 * Extract the survey names, skipping surveys that have no samples
	 * attached.
	 *
	 * @return the titles of all surveys with samples
	 */
	public Set<String> extractSurveyNames()
	{
		// The set keeps each title once, even when several surveys share it.
		final Set<String> surveyNames = new HashSet<>();
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			if (!survey.getSamples().isEmpty())
			{
				surveyNames.add(survey.getSurvey().getTitle());
			}
		}
		return surveyNames;
	}

	/**
	 * Lets steps advance the wizard themselves.
	 */
	public void next()
	{
		uploadWizzard.next();
	}

	public UpdateTaxaResponse getUpdateTaxaResponse()
	{
		return updateTaxaResponse;
	}

	/**
	 * Renames every survey with that title, not just the first.
	 */
	public void replaceSurveyName(final String oldName,
		final String newName)
	{
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			if (survey.getSurvey().getTitle().equals(oldName))
			{
				survey.getSurvey().setTitle(newName);
			}
		}
	}

	/**
	 * Removes whole surveys, along with their samples; iterator.remove avoids a
	 * ConcurrentModificationException during the loop.
	 */
	public void removeSamplesForSurveyName(final String surveyName)
	{
		final Iterator<LoadSamplesSurvey> surveyIt = sampleResponse.getSurveys().iterator();
		while (surveyIt.hasNext())
		{
			if (surveyIt.next().getSurvey().getTitle().equals(surveyName))
			{
				surveyIt.remove();
			}
		}
	}

	public int getNumberOfSamplesBySurveyName(final String surveyName)
	{
		return sampleResponse.getSurveyByName(surveyName).getSamples().size();
	}

	void doImport()
	{
		// Each survey's main sample list is pruned again right before import.
		removeInvalidSamples();
		final Map<String, Survey> surveys = new HashMap<>();
		// Needs selectSurveyStep, which prepareWizardSteps or setSelectSurveyStep sets. Only
		// entries marked for import get a Survey, keyed by name so addDetailsToSample can match it
		// to each sample's survey title.
		for (SurveyData surveyData : selectSurveyStep.getSurveyDatas())
		{
			if (surveyData.isDoImport())
			{
				surveys.put(surveyData.getName(),
					createSurvey(surveyData.getName(), surveyData.getOwner(),
						surveyData.getDescription(), surveyData.getAvailability(),
						surveyData.getPublication(), surveyData.getParentSurvey(),
						surveyData.getSelectedPersonsTreeSet()));
			}
		}

		addDetailsToSample(surveys);

		// Makes one call for every survey still in sampleResponse; a failure is logged and shown
		// to the user, and the loop carries on with the next survey.
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			try
			{
				floradbFacade.createImportJob(survey.getSamples(), getContext().getUser(),
					survey.getSurvey().getTitle());
			}
			catch (final Exception e)
			{
				LOGGER.error("Failure creating import job for: " + survey, e);
				notify("Fehler beim anlegen der Import Jobs für: "
					+ survey.getSurvey().getTitle(), "");
			}
		}

		// Builds a fresh wizard for the next upload.
		uploadWizzard = new Wizard();
		initView();
	}

	private void removeInvalidSamples()
	{
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			survey.getSamples().removeAll(survey.getSamplesWithoutCoverage());
			survey.getSamples().removeAll(survey.getSamplesWithoutPrecision());
			survey.getSamples().removeAll(survey.getSamplesWithoutLocation());
		}
	}

	private void addDetailsToSample(final Map<String, Survey> surveys)
	{
		for (Sample sample : sampleResponse.getValidSamples())
		{
			try
			{
				sample.setRecorder(getContext().getUser().getPerson());
				// A sample whose survey title has no entry in the map gets a null survey.
				sample.setSurvey(surveys.get(sample.getSurvey().getTitle()));
				final Iterator<Occurrence> iterator = sample.getOccurrences().iterator();
				while (iterator.hasNext())
				{
					final Occurrence occurrence = iterator.next();
					// The lookup uses the expanded name, the same key form updateTaxa records; an
					// occurrence with no replacement is removed from its sample.
					if (occurrence.getTaxon().getTaxonMeaningId() == 0)
					{
						final Taxon replacementTaxon =
							taxonReplacements.get(expandAbbreviations(occurrence.getTaxon().getName()));
						if (replacementTaxon != null)
						{
							occurrence.setTaxon(replacementTaxon);
						}
						else
						{
							iterator.remove();
							// Skips setting a determiner on the occurrence that was just removed.
							continue;
						}
					}
					occurrence.setDeterminer(getContext().getUser().getPerson());
				}
			}
			catch (Exception e)
			{
				// An exception for one sample is logged and the loop goes on, which can leave that
				// sample partly updated.
				LOGGER.error("Something went wrong", e);
			}
		}
	}

	private Survey createSurvey(final String surveyName,
		final Person person, final String description,
		final SurveyHeader.Availability availability, final SurveyPublication publication,
		final Survey parentSurvey, final Set<Person> deputyCustodians)
	{
		// Looks up an existing survey by name and owner; a new Survey is built only when that
		// lookup returns null.
		Survey resultingSurvey =
			floradbFacade.getSurveyByNameAndOwner(surveyName, person, getContext());
		if (resultingSurvey == null)
		{
			resultingSurvey =
				new Survey(surveyName, availability, person, getContext().getDataEntrySurveyId(),
					description);

			setBaseData(description, availability, publication, parentSurvey, resultingSurvey);
			resultingSurvey.getDeputyCustodians().addAll(deputyCustodians);
		}
		else
		{
			LOGGER.info("Survey already exxisting, update it:" + resultingSurvey.getId() + "-"
				+ resultingSurvey.getTitle() + "-" + resultingSurvey.getOwner().getId() + "-"
				+ resultingSurvey.getOwner().getEmail());

			setBaseData(description, availability, publication, parentSurvey, resultingSurvey);
			// Deputy custodians are replaced, not merged with those already stored.
			resultingSurvey.getDeputyCustodians().clear();
			resultingSurvey.getDeputyCustodians().addAll(deputyCustodians);
			floradbFacade.saveOrUpdate(resultingSurvey);
		}
		return resultingSurvey;
	}

	private void setBaseData(final String description,
		final SurveyHeader.Availability availability, final SurveyPublication publication,
		final Survey parentSurvey, final Survey resultingSurvey)
	{
		resultingSurvey.setAvailability(availability);
		resultingSurvey.setDescription(description);
		// A null publication is stored as NO_PUBLICATION.
		resultingSurvey.setPublication(publication == null
			? SurveyPublication.NO_PUBLICATION : publication);
		// Without a parent the survey's parent id is left as it was.
		if (parentSurvey != null)
		{
			resultingSurvey.setParentId(parentSurvey.getId());
		}
	}

	public List<Sample> getSamplesWithoutLocation()
	{
		// Builds a new list on every call, gathered across all surveys.
		final List<Sample> samplesWOLocation = new ArrayList<>();
		for (LoadSamplesSurvey survey : sampleResponse.getSurveys())
		{
			samplesWOLocation.addAll(survey.getSamplesWithoutLocation());
		}
		return samplesWOLocation;
	}

	public void setSelectSurveyStep(SelectSurveyStep selectSurveyStep)
	{
		this.selectSurveyStep = selectSurveyStep;
	}

	public Survey getSurveyByName(final String surveyName)
	{
		// Returns the survey that sampleResponse holds under that title.
		return sampleResponse.getSurveyByName(surveyName).getSurvey();
	}

	public LoadSamplesResponse getSampleResponse()
	{
		return sampleResponse;
	}

	public void setSamplesResponse(final LoadSamplesResponse response)
	{
		sampleResponse = response;
	}
}
