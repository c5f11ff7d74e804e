package org.torvovan.components;

import com.vaadin.data.Container;
import com.vaadin.shared.ui.combobox.FilteringMode;
import com.vaadin.ui.ComboBox;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.torvovan.vaadincomponents.ContainerUtils;

/**
 * Custom Vaadin Component that prints a list of all Taxons in the database in a
 * search field. Can be set to only print synonyms etc.
 *
 */
public class TaxonComboBox extends ComboBox
{
	/**
	 * What Taxon Data to display.
	 */
	public enum Mode
	{
		/**
		 * ALl Taxa in the Database.
		 */
		ALL,
		/**
		 * Taxa With available Maps.
		 */
		AVAILABLE_MAPS,
		/**
		 * Taxa asscociated with some Fundortes.
		 */
		USED_NAMES,
		/**
		 * Taxa with associated Fundorte and no chosen synonyms.
		 */
		USED_CONCEPTS
	};

	/**
	 * Setting parentTaxon switches the list to that taxon's children, and mode is then ignored.
	 */
	private Taxon parentTaxon;
	private boolean onlyDirectChildren;
	private boolean allowSynonyms;
	private Mode mode = Mode.ALL;

	private boolean excludeBlockedSpecies;
	private FloradbFacade floradbFacade;
	private FloraDbContext context;

	private Set<Integer> removedMeaningIds = new HashSet<>();

	/**
	 * Should synonyms of the main taxa be selectable?
	 *
	 * @param allowSynonyms
	 *            true to allow synonyms, otherwise false.
	 */
	public void setAllowSynonyms(boolean allowSynonyms)
	{
		// Does not refresh. It takes effect at the next refresh and only when a parent taxon is
		// set.
		this.allowSynonyms = allowSynonyms;
	}

	/**
	 * Matching is done by TaxonStringFilter on the caption property, so the filteringMode argument
	 * is not used.
	 */
	@Override
	protected Container.Filter buildFilter(String filterString, FilteringMode filteringMode)
	{
		// assume string has already been trimmed.
		return new TaxonStringFilter(getItemCaptionPropertyId(), filterString, true, false);
	}

	/**
	 * Instantiate a new {@link TaxonComboBox} with a given label.
	 *
	 * @param label
	 *            A Label for the ComboBox.
	 */
	public TaxonComboBox(String label)
	{
		super(label);
		init();
	}

	/**
	 * Instantiate a {@link TaxonComboBox}.
	 */
	public TaxonComboBox()
	{
		init();
	}

	private void init()
	{
		setStyleName("taxon-selection");
		setImmediate(true);
		setFilteringMode(FilteringMode.CONTAINS);
		setInputPrompt("Taxonname eingeben");
		setItemCaptionPropertyId("caption");
		// Only taxa from the container can be chosen; typed text never becomes a new item.
		setNewItemsAllowed(false);
	}

	/**
	 *
	 * @param floradbFacade
	 *            A Facade to a database of Taxa.
	 */
	public void setFloradbFacade(FloradbFacade floradbFacade)
	{
		// Loads taxa at once. Set the context and options before this when a mode other than ALL
		// or blocked-species exclusion needs the context.
		this.floradbFacade = floradbFacade;
		refresh();
	}

	/**
	 * Rebuilds the whole container on each call and requires floradbFacade. With a parent taxon,
	 * its children are loaded; otherwise mode selects the query.
	 */
	private void refresh()
	{
		final List<Taxon> taxa;
		if (parentTaxon == null)
		{
			switch (mode)
			{
			case AVAILABLE_MAPS:
				taxa = floradbFacade.findAvailableMaps(new HashSet<>(), context);
				break;
			case USED_CONCEPTS:
				taxa = floradbFacade.findUsedPrefferedTaxa(context);
				break;
			case USED_NAMES:
				taxa = floradbFacade.findUsedTaxa(context);
				break;
			case ALL:
			default:
				taxa = floradbFacade.findTaxa(new TaxaFilter(), 0, 0);
				break;
			}
		}
		else
		{
			taxa = floradbFacade.findTaxonChildren(parentTaxon.getTaxonMeaningId(), onlyDirectChildren, allowSynonyms);

		}
		// Copy so that removing blocked taxa leaves the list returned by the facade unchanged.
		final List<Taxon> allTaxa = new ArrayList<>(taxa);
		if (excludeBlockedSpecies)
		{
			removeBlockedTaxa(allTaxa);
		}

		// removedMeaningIds must not be null, since every taxon is checked against it.
		List<Taxon> filteredTaxa = allTaxa.stream().filter(taxon ->
		{
			if (removedMeaningIds.contains(taxon.getTaxonMeaningId()))
				return false;
			else
			{
				return true;
			}
		}).collect(Collectors.toList());

		setContainerDataSource(ContainerUtils.createTaxonContainer(filteredTaxa));
	}

	/**
	 * Removes every Taxon that is blocked for the parent surveys of the context.
	 *
	 * @param taxa
	 *            A List of Taxa.
	 */
	private void removeBlockedTaxa(List<Taxon> taxa)
	{
		// Blocked ids come from the parent surveys of the context's surveys, so the context must
		// be set.
		final Set<Integer> excludedTaxonMeaningIds = floradbFacade
				.calculateBlockedTaxonMeaningIds(new HashSet<>(floradbFacade.findParentSurveyIds(this.context.getSurveyIds())), this.context);
		final Iterator<Taxon> taxonIt = taxa.iterator();
		while (taxonIt.hasNext())
		{
			if (excludedTaxonMeaningIds.contains(taxonIt.next().getTaxonMeaningId()))
			{
				taxonIt.remove();
			}
		}
	}

	/**
	 * @param context
	 *            The {@link FloraDbContext} of the greater Application.
	 */
	public void setContext(FloraDbContext context)
	{
		// Does not refresh; call it before a setter that does.
		this.context = context;
	}

	/**
	 * @return Returns the Type of Data this Component saves. Always
	 *         {@link Taxon}.
	 */
	public Class<?> getType()
	{
		return Taxon.class;
	}

	/**
	 * @return True if blocked species are not shown, otherwise false.
	 */
	public boolean isExcludeBlockedSpecies()
	{
		return excludeBlockedSpecies;
	}

	/**
	 * Sets several Options of the ComboBox in one go.
	 *
	 * @param mode
	 *            What Taxa should the ComboBox display.
	 * @param onlyDirectChildren
	 *            Is the ComboBox only allowed to select direct children of a
	 *            given Parent?
	 * @param allowSynonyms
	 *            Should synonyms appear?
	 * @param excludeBlockedSpecies
	 *            Should blocked species be excluded?
	 * @param removedMeaningIds
	 *            MeaningIds of Taxa that won't be displayed.
	 * @param parentTaxon
	 *            The Parent of the Taxonomic Tree to display below the
	 *            {@link TaxonComboBox}.
	 */
	public void setOptions(Mode mode, boolean onlyDirectChildren, boolean allowSynonyms, boolean excludeBlockedSpecies,
			Set<Integer> removedMeaningIds, Taxon parentTaxon)
	{
		// All options are set before a single refresh, instead of one query per setter.
		this.excludeBlockedSpecies = excludeBlockedSpecies;
		this.parentTaxon = parentTaxon;
		this.onlyDirectChildren = onlyDirectChildren;
		this.removedMeaningIds = removedMeaningIds;
		this.mode = mode;
		this.allowSynonyms = allowSynonyms;
		refresh();
	}

	/**
	 * @param excludeBlockedSpecies
	 *            Should blocked species be excluded?
	 */
	public void setExcludeBlockedSpecies(boolean excludeBlockedSpecies)
	{
		this.excludeBlockedSpecies = excludeBlockedSpecies;
		refresh();
	}

	/**
	 * @param parentTaxon
	 *            The Parent of the taxon children to display.
	 */
	public void setParentTaxon(Taxon parentTaxon)
	{
		this.parentTaxon = parentTaxon;
		refresh();
	}

	/**
	 * @param onlyDirectChildren
	 *            Can the ComboBox select any child or only the direct children
	 *            of the parent taxon?
	 */
	public void setOnlyDirectChildren(boolean onlyDirectChildren)
	{
		this.onlyDirectChildren = onlyDirectChildren;
		refresh();
	}

	/**
	 * @param mode
	 *            The {@link Mode} ALL, AVAILABLE_MAPS etc. to determine what
	 *            Taxon-Data will be displayed.
	 */
	public void setMode(Mode mode)
	{
		this.mode = mode;
		refresh();
	}

	/**
	 * @return A Set of meaningIds to determine what Taxa won't be displayed.
	 */
	public Set<Integer> getRemovedMeaningIds()
	{
		// Returns the live set. Changes to it are applied only at the next refresh.
		return removedMeaningIds;
	}

	/**
	 * @param removedMeaningIds
	 *            A Set of meaningIds to determine what Taxa won't be
	 *            displayed.
	 */
	public void setRemovedMeaningIds(Set<Integer> removedMeaningIds)
	{
		this.removedMeaningIds = removedMeaningIds;
		refresh();
	}

}
