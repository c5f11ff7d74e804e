/*
 * Stand-in for the floradb backend (not available): the in-memory service. It starts with the
 * taxon list of floradb/taxa.csv ("taxonMeaningId;name" per line); found taxa are kept in the
 * ehcache cache "taxa".
 */
package de.unigreifswald.botanik.floradb.facade;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.cache.annotation.Cacheable;

import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;

public class FloradbFacadeImpl implements FloradbFacade {

	private final List<Taxon> taxa;

	public FloradbFacadeImpl() {
		try (InputStream in = getClass().getResourceAsStream("/floradb/taxa.csv")) {
			taxa = IOUtils.readLines(in, StandardCharsets.UTF_8).stream().filter(StringUtils::isNotBlank)
					.map(line -> line.split(";")).map(cols -> new Taxon(Integer.parseInt(cols[0].trim()), cols[1].trim()))
					.sorted(Comparator.comparing(Taxon::getName)).collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	@Cacheable(cacheNames = "taxa", key = "{#p0.name, #p1, #p2}")
	public List<Taxon> findTaxa(TaxaFilter filter, int offset, int max) {
		String prefix = StringUtils.defaultString(filter.getName()).toLowerCase();
		return taxa.stream().filter(t -> t.getName().toLowerCase().startsWith(prefix)).skip(offset)
				.limit(max == 0 ? Long.MAX_VALUE : max).collect(Collectors.toList());
	}
}
