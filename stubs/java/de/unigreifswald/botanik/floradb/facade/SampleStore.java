/*
 * Stand-in for the floradb backend (not available): the in-memory store of the plots (samples)
 * with their occurrences and comments. A plot is checked by bean validation before it is stored;
 * the store keeps copies, so a loaded plot changes only when it is saved. Loaded plots say whether
 * the loading user may edit them (his own plots, or as admin of their survey or of the portal).
 */
package de.unigreifswald.botanik.floradb.facade;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbValidationException;
import de.unigreifswald.botanik.floradb.formatter.TaxonFormatter;
import de.unigreifswald.botanik.floradb.model.OccurrenceModel;
import de.unigreifswald.botanik.floradb.types.Comment;
import de.unigreifswald.botanik.floradb.types.CommentedType;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.PageRequest;
import org.infinitenature.commons.pagination.SortOrder;
import org.infinitenature.commons.pagination.impl.PageImpl;

public class SampleStore {

	private static final Map<OccurrenceModel.SortField, Comparator<Occurrence>> SORTS = new EnumMap<>(
			OccurrenceModel.SortField.class);

	static {
		sort(OccurrenceModel.SortField.ID, Occurrence::getId);
		sort(OccurrenceModel.SortField.TAXON_NAME, o -> TaxonFormatter.format(o.getTaxon()));
		sort(OccurrenceModel.SortField.DATE, o -> o.getSample().getDate().getEndDate());
		sort(OccurrenceModel.SortField.MODIFICATION_DATE, o -> o.getSample().getModificationDate());
		sort(OccurrenceModel.SortField.EXTERNAL_KEY, Occurrence::getExternalKey);
		sort(OccurrenceModel.SortField.ENTERED_SREF, o -> o.getSample().getPosition().getPosCenter()[0]);
		sort(OccurrenceModel.SortField.ENTERED_SREF_SYSTEM, o -> o.getSample().getPosition().getEpsg());
		sort(OccurrenceModel.SortField.DETERMINER_NAME, o -> o.getDeterminer() == null ? null
				: o.getDeterminer().getFirstName() + " " + o.getDeterminer().getLastName());
		sort(OccurrenceModel.SortField.COMMENT, Occurrence::getComment);
		sort(OccurrenceModel.SortField.LOCATION_COMMENT, o -> o.getSample().getLocationComment());
		sort(OccurrenceModel.SortField.PRECISION, o -> o.getSample().getPrecision());
		sort(OccurrenceModel.SortField.REFERENCE, o -> o.getReference() == null ? null : o.getReference().getShortName());
	}

	private final Map<UUID, Sample> samples = new LinkedHashMap<>();
	private final AtomicInteger sampleIds = new AtomicInteger();
	private final AtomicInteger occurrenceIds = new AtomicInteger();
	private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

	private static <U extends Comparable<? super U>> void sort(OccurrenceModel.SortField field, Function<Occurrence, U> key) {
		SORTS.put(field, Comparator.comparing(key, Comparator.nullsFirst(Comparator.naturalOrder())));
	}

	/**
	 * Stores a new plot or replaces a stored one with its occurrences; new plots and occurrences get
	 * their uuid and id. The comments stay as stored: they change only through addComment.
	 */
	public synchronized void save(Sample sample) {
		Set<ConstraintViolation<Sample>> violations = validator.validate(sample);
		if (!violations.isEmpty()) {
			throw new FloradbValidationException(new HashSet<>(violations));
		}
		Sample old = sample.getUuid() == null ? null : samples.get(sample.getUuid());
		if (old == null) {
			sample.setUuid(sample.getUuid() == null ? UUID.randomUUID() : sample.getUuid());
			sample.setId(sampleIds.incrementAndGet());
		}
		for (Occurrence occurrence : sample.getOccurrences()) {
			if (occurrence.getUuid() == null) {
				occurrence.setUuid(UUID.randomUUID());
				occurrence.setId(occurrenceIds.incrementAndGet());
			}
		}
		sample.setModificationDate(LocalDateTime.now());
		Sample stored = copy(sample);
		if (old != null) {
			stored.getComments().clear();
			stored.getComments().addAll(old.getComments());
			for (Occurrence occurrence : stored.getOccurrences()) {
				occurrence.getComments().clear();
				find(old, occurrence.getUuid()).ifPresent(o -> occurrence.getComments().addAll(o.getComments()));
			}
		}
		samples.put(stored.getUuid(), stored);
	}

	public synchronized Sample load(UUID uuid, FloraDbContext context) {
		Sample sample = uuid == null ? null : samples.get(uuid);
		return sample == null ? null : copy(sample, context);
	}

	/**
	 * All stored plots, as copies for the context.
	 */
	public synchronized List<Sample> findAll(FloraDbContext context) {
		return samples.values().stream().map(sample -> copy(sample, context)).collect(Collectors.toList());
	}

	public synchronized void delete(Sample sample) {
		samples.remove(sample.getUuid());
	}

	/**
	 * Removes the occurrence from its plot; one that was never stored is ignored.
	 */
	public synchronized void delete(Occurrence occurrence) {
		if (occurrence.getUuid() != null) {
			samples.values().forEach(sample -> sample.getOccurrences().removeIf(o -> occurrence.getUuid().equals(o.getUuid())));
		}
	}

	/**
	 * Adds the comment, written now by the context's user, to the stored plot or occurrence, or to
	 * the given object while it is not stored.
	 */
	public synchronized void addComment(CommentedType target, Comment comment, FloraDbContext context) {
		comment.setCreatedBy(context.getUser());
		comment.setCreationDate(LocalDateTime.now());
		CommentedType stored = null;
		if (target instanceof Sample) {
			stored = samples.get(target.getUuid());
		} else if (target.getUuid() != null) {
			stored = samples.values().stream().map(sample -> find(sample, target.getUuid())).filter(Optional::isPresent)
					.map(Optional::get).findFirst().orElse(null);
		}
		(stored == null ? target : stored).getComments().add(comment);
	}

	/**
	 * The page of the occurrences the filter selects: of one of the taxon meaning ids (null = all),
	 * whose plot meets the filter's area and has the filter's recorder, each with a copy of its plot,
	 * sorted by the request's field (by id if none).
	 */
	public synchronized Page<Occurrence> getOccurrencePage(OccurrenceFilter filter, Set<Integer> taxonMeaningIds,
			PageRequest request, FloraDbContext context) {
		Geometry area = filter.getPositionFilter().getWkt() == null ? null
				: geometry(filter.getPositionFilter().getWkt(), filter.getPositionFilter().getWktEpsg());
		List<Occurrence> occurrences = samples.values().stream()
				.filter(sample -> filter.getRecorder() == null || filter.getRecorder().equals(sample.getRecorder()))
				.filter(sample -> area == null
						|| area.intersects(geometry(sample.getPosition().getWkt(), sample.getPosition().getWktEpsg())))
				.map(sample -> copy(sample, context)).flatMap(sample -> sample.getOccurrences().stream())
				.filter(o -> taxonMeaningIds == null || taxonMeaningIds.contains(o.getTaxon().getTaxonMeaningId()))
				.collect(Collectors.toList());
		Comparator<Occurrence> order = request.getSortField() == null ? SORTS.get(OccurrenceModel.SortField.ID)
				: SORTS.get(OccurrenceModel.SortField.valueOf(request.getSortField())).thenComparing(Occurrence::getId);
		occurrences.sort(request.getSortOrder() == SortOrder.DESC ? order.reversed() : order);
		return new PageImpl<>(occurrences, request);
	}

	private static Geometry geometry(String wkt, int epsg) {
		try {
			return new CoordinateTransformerFactory().getCoordinateTransformer(epsg, 4326).convert(wkt);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad WKT: " + wkt, e);
		}
	}

	private static Optional<Occurrence> find(Sample sample, UUID occurrenceUuid) {
		return sample.getOccurrences().stream().filter(o -> occurrenceUuid.equals(o.getUuid())).findFirst();
	}

	private static boolean allowEdit(Sample sample, FloraDbContext context) {
		return context.isLoggedIn() && (sample.getRecorder().equals(context.getUser().getPerson())
				|| AccessRestrictions.isInGroup(context, sample.getSurvey(), "admin") || context.isPortalAdmin());
	}

	private static Sample copy(Sample sample, FloraDbContext context) {
		Sample copy = copy(sample);
		copy.setAllowEdit(allowEdit(sample, context));
		return copy;
	}

	private static Sample copy(Sample sample) {
		Sample copy = new Sample();
		copy.setId(sample.getId());
		copy.setUuid(sample.getUuid());
		copy.setReleveNumber(sample.getReleveNumber());
		copy.setSurvey(sample.getSurvey());
		copy.setDate(sample.getDate());
		copy.setPrecision(sample.getPrecision());
		copy.setPosition(sample.getPosition());
		copy.setLocationComment(sample.getLocationComment());
		copy.setRecorder(sample.getRecorder());
		copy.setModificationDate(sample.getModificationDate());
		copy.getComments().addAll(sample.getComments());
		for (Occurrence occurrence : sample.getOccurrences()) {
			Occurrence o = new Occurrence();
			o.setId(occurrence.getId());
			o.setUuid(occurrence.getUuid());
			o.setSample(copy);
			o.setTaxon(occurrence.getTaxon());
			o.setDeterminer(occurrence.getDeterminer());
			o.setStatus(occurrence.getStatus());
			o.setRecordStatus(occurrence.getRecordStatus());
			o.setAmount(occurrence.getAmount());
			o.setCoverage(occurrence.getCoverage());
			o.setComment(occurrence.getComment());
			o.setFileCardNumber(occurrence.getFileCardNumber());
			o.getComments().addAll(occurrence.getComments());
			copy.getOccurrences().add(o);
		}
		return copy;
	}
}
