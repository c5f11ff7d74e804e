/*
 * Stand-in for the floradb backend (not available): the cover scales, in memory. It starts with
 * the scales of floradb/coverscales.csv, one value a line
 * ("id;code;name;shortName;publicationCiteId;valueCode;min;max;mean"). Scales are handed out and
 * taken as copies.
 */
package de.unigreifswald.botanik.floradb.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.unigreifswald.botanik.floradb.types.CoverScaleValue;

public class CoverageModel {

	private final Map<Long, CoverScale> coverScales = new ConcurrentHashMap<>();
	private final AtomicLong lastId = new AtomicLong();

	public CoverageModel(FloradbFacade facade) {
		try (InputStream in = getClass().getResourceAsStream("/floradb/coverscales.csv")) {
			for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
				if (StringUtils.isNotBlank(line)) {
					String[] cols = StringUtils.stripAll(line.split(";"));
					CoverScale scale = coverScales.computeIfAbsent(Long.valueOf(cols[0]), id -> {
						CoverScale newScale = new CoverScale();
						newScale.setId(id);
						newScale.setCode(cols[1]);
						newScale.setScaleName(cols[2]);
						newScale.setScaleNameShort(cols[3]);
						facade.findAllPublications().stream().filter(p -> p.getCiteId().equals(cols[4])).forEach(newScale::setPublication);
						lastId.accumulateAndGet(id, Math::max);
						return newScale;
					});
					CoverScaleValue value = new CoverScaleValue();
					value.setId(scale.getCoverScaleValues().size() + 1);
					value.setCoverScale(scale);
					value.setCode(cols[5]);
					value.setMin(Double.valueOf(cols[6]));
					value.setMax(Double.valueOf(cols[7]));
					value.setMean(Double.valueOf(cols[8]));
					scale.getCoverScaleValues().add(value);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * All scales by id.
	 */
	public List<CoverScale> findAll() {
		return coverScales.values().stream().sorted(Comparator.comparingLong(CoverScale::getId)).map(CoverScale::copy)
				.collect(Collectors.toList());
	}

	public CoverScale get(long id) {
		return coverScales.get(id).copy();
	}

	/**
	 * Stores a new scale (id below 0; it gets the next id) or the changes of a stored one.
	 */
	public void saveOrUpdate(CoverScale coverScale) {
		if (coverScale.getId() < 0) {
			coverScale.setId(lastId.incrementAndGet());
		}
		coverScales.put(coverScale.getId(), coverScale.copy());
	}

	/**
	 * The first two-digit code ("01", "02", ...) that no scale has.
	 */
	public String getNextAvailableCode() {
		return IntStream.iterate(1, n -> n + 1).mapToObj(n -> String.format("%02d", n))
				.filter(code -> coverScales.values().stream().noneMatch(scale -> code.equals(scale.getCode()))).findFirst().get();
	}

	public void delete(CoverScale coverScale) {
		coverScales.remove(coverScale.getId());
	}
}
