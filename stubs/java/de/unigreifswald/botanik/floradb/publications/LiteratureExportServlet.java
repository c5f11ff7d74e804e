/*
 * Stand-in for the publication service's literature export (not available): answers
 * /literatur/export with the portal's publications (floradb/publications.csv) as the reference
 * list of Turboveg, a CSV file (UTF-8, ';'-separated, quoted): code, cite id, author, title, year.
 */
package de.unigreifswald.botanik.floradb.publications;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

@WebServlet(urlPatterns = "/literatur/*")
public class LiteratureExportServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/csv;charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment; filename=\"tvref.csv\"");
		PrintWriter writer = response.getWriter();
		writer.print("\"REFERENCE\";\"CITE_ID\";\"AUTHOR\";\"TITLE\";\"YEAR\"\r\n");
		try (InputStream in = getClass().getResourceAsStream("/floradb/publications.csv")) {
			for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
				if (StringUtils.isNotBlank(line)) {
					String[] cols = StringUtils.stripAll(line.split(";"));
					writer.print(Arrays.stream(new String[] { cols[4], cols[0], cols[1], cols[2], cols[3] })
							.map(v -> '"' + v.replace("\"", "\"\"") + '"').collect(Collectors.joining(";")) + "\r\n");
				}
			}
		}
		writer.flush();
	}
}
