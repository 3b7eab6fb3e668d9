package com.cyreTra.Connect;

import com.cyreTra.Object.BS_VerifyFlight;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads XML replies with DOM. */
public class ParserDOM_XML {
    /**
     * The flight-status reply: each <Flight> element's child elements are its BS_VerifyFlight
     * properties (<AirlineCode>, <DepAirportDate>, ...). Throws on a reply that isn't XML.
     */
    public static ArrayList<BS_VerifyFlight> getFlightData(String xml) throws Exception {
        NodeList flights = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Flight");
        ArrayList<BS_VerifyFlight> list = new ArrayList<BS_VerifyFlight>();
        for (int i = 0; i < flights.getLength(); i++) {
            JSONObject fields = new JSONObject();
            for (Node node = flights.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    fields.put(node.getNodeName(), node.getTextContent());
                }
            }
            list.add(Parse.fill(new BS_VerifyFlight(), fields));
        }
        return list;
    }

    /**
     * "" when the flight-status reply is XML (its flights, maybe none), else the reply's own text,
     * which is the flight host's message.
     */
    public static String checkDataFlightData(String xml) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return "";
        } catch (Exception e) {
            return xml.trim();
        }
    }
}
