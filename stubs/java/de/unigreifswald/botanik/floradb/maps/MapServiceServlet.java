/*
 * Stand-in for the map services (not available): the map server of the static distribution maps
 * under /maps/ and the WMS server under /geoserver/. The maps are rendered there from the data,
 * which cannot be had here, so each request is answered with a blank placeholder PNG: a WMS
 * GetMap of the asked size (transparent if asked), a survey's thumbnail (".../thumbnail") of
 * 100 x 100 pixels for a table row, a thumbnail ("thumbs/") of 400 x 400, any other map of
 * 800 x 800, white.
 */
package de.unigreifswald.botanik.floradb.maps;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

@WebServlet(urlPatterns = { "/maps/*", "/geoserver/*" })
public class MapServiceServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		boolean wms = request.getServletPath().equals("/geoserver");
		int size = StringUtils.endsWith(request.getPathInfo(), "/thumbnail") ? 100
				: StringUtils.contains(request.getPathInfo(), "/thumbs/") ? 400 : 800;
		int width = wms ? Integer.parseInt(parameter(request, "width")) : size;
		int height = wms ? Integer.parseInt(parameter(request, "height")) : size;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		if (!wms || !Boolean.parseBoolean(parameter(request, "transparent"))) {
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, width, height);
			graphics.dispose();
		}
		response.setContentType("image/png");
		ImageIO.write(image, "png", response.getOutputStream());
	}

	/**
	 * WMS parameter names are not case sensitive.
	 */
	private static String parameter(HttpServletRequest request, String name) {
		return request.getParameterMap().entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name))
				.map(e -> e.getValue()[0]).findFirst().orElse(null);
	}
}
