/*
 * Writes the fixed opening and closing parts of a KML document, and implementors produce the
 * placemarks between them. A caller writes writeHeader first, which opens the kml and Document
 * elements and defines the styles that placemarks reference by id. Then it writes its own content,
 * then writeFooter, which closes both elements. Neither method flushes or closes the writer, and
 * any IOException from it propagates.
 */
package com.ralveto.type;

import java.io.IOException;
import java.io.Writer;

/**
 * Supports generating a KML document: a rich representation of geographical data
 */
public interface KML {
    /**
     * @param docType @see Format
     * @return complete KML document
     */
    String toKML(final Format docType);

    /**
     * Selects the target viewer; in the header it changes only the line colour and the horizontal
     * offset of the screen overlay.
     */
    static enum Format {
        GoogleMaps, GoogleEarth
    }

    static class Template {
        public static void writeHeader(final Writer writer, final Format docType, final String name) throws IOException {
            writer.write("<?xml version='1.0' encoding='UTF-8'?>");
            writer.write("<kml xmlns='http://www.opengis.net/kml/2.2'>");
            writer.write("<Document>");
            writer.write(" <name>TripLog trips and driving route</name>");
            writer.write(" <description>");
            // name is written into the description element as is, without XML escaping, so it must
            // already be valid element text.
            writer.write(name);
            writer.write("</description>");
            final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
            // Defines 26 marker styles, location_marker_A through location_marker_Z, each pointing
            // at the icon file named with the lowercase letter.
            for (final String letter : letters) {
                writer.write(" <Style id='location_marker_" + letter + "'><IconStyle>");
                writer.write("  <scale>1.2</scale>");
                writer.write("  <Icon><href>https://d2wtt1s7apw976.cloudfront.net/images/maps/ic_marker_location_" + letter.toLowerCase() + ".png</href></Icon>");
                writer.write("  <hotSpot x='0.5' y='0' xunits='fraction' yunits='fraction'/>");
                writer.write(" </IconStyle></Style>");
            }
            writer.write(" <Style id='route_style'><IconStyle>");
            writer.write("  <scale>0.5</scale>");
            writer.write("  <Icon><href>https://d2wtt1s7apw976.cloudfront.net/images/maps/ic_marker_pin@2x.png</href></Icon>");
            writer.write("  <hotSpot x='0.5' y='0.5' xunits='fraction' yunits='fraction'/>");
            writer.write(" </IconStyle></Style>");

            writer.write(" <Style id='line_style'><LineStyle>");
            writer.write("  <color>");
            // GoogleMaps gets the first 8-hex-digit KML colour and every other format the second.
            writer.write(docType == Format.GoogleMaps ? "fff55226" : "ff00ffff");
            writer.write("</color>");
            writer.write("  <width>5</width>");
            writer.write(" </LineStyle></Style>");

            writer.write(" <ScreenOverlay>");
            writer.write("  <name>TripLogMileage.com</name>");
            writer.write("  <Icon><href>https://d2wtt1s7apw976.cloudfront.net/images/maps/logoT.png</href></Icon>");
            writer.write("  <overlayXY x='");
            writer.write(docType == Format.GoogleMaps ? "-200" : "-10");
            writer.write("' y='-10' xunits='pixels' yunits='insetPixels'/>");
            writer.write("  <screenXY x='0' y='1' xunits='fraction' yunits='fraction'/>");
            writer.write("  <size x='48' y='48' xunits='pixels' yunits='pixels'/>");
            writer.write(" </ScreenOverlay>");
        }

        public static void writeFooter(final Writer writer) throws IOException {
            writer.write("</Document></kml>");
        }
    }
}
