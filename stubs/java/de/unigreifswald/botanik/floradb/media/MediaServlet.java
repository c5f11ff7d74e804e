/*
 * Stand-in for the floradb backend's media server (not available): serves the images the backend
 * stored, from memory, under /media/<name>.
 */
package de.unigreifswald.botanik.floradb.media;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/media/*")
public class MediaServlet extends HttpServlet {

	private static final Map<String, byte[]> MEDIA = new ConcurrentHashMap<>();

	public static void store(String name, byte[] content) {
		MEDIA.put(name, content);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		byte[] content = MEDIA.get(name);
		if (content == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = getServletContext().getMimeType(name);
		response.setContentType(type == null ? "application/octet-stream" : type);
		response.getOutputStream().write(content);
	}
}
