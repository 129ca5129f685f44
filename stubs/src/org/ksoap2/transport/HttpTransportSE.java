// Stand-in for ksoap2-android: a small SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;

    /**
     * Passes a timeout of 0, so the connection's own defaults apply, unlike ksoap2, whose
     * one-argument constructor uses a 20-second timeout.
     */
    public HttpTransportSE(String url) {
        this(url, 0);
    }

    /** @param timeout connect and read timeout in milliseconds; 0 keeps the connection's defaults. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * POSTs the envelope's request and stores the reply in envelope.bodyIn.
     * Network exceptions (timeouts, unknown host, refused connection) propagate unchanged.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = buildRequest(envelope).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Wraps the action in quotes itself, unlike ksoap2, which sends the action exactly as
            // given.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " with no body from " + url);
            }
            byte[] reply;
            try {
                reply = readAll(in);
            } finally {
                in.close();
            }
            envelope.bodyIn = parseReply(reply, status);
        } finally {
            connection.disconnect();
        }
    }

    private static String buildRequest(SoapSerializationEnvelope envelope) {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
        String tag = envelope.dotNet ? request.getName() : "n0:" + request.getName();
        sb.append('<').append(tag).append(envelope.dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            sb.append('<').append(name).append('>');
            if (value != null) {
                // A SoapObject value is written as its escaped toString text, not as nested
                // elements as in ksoap2, and no xsi:type attribute is added.
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(name).append('>');
        }
        sb.append("</").append(tag).append('>');
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /** Returns a SoapObject for the first element inside Body, or a SoapFault. */
    private Object parseReply(byte[] reply, int status) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": reply is not XML", e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("HTTP " + status + ": no SOAP Body in reply");
        }
        if ("Fault".equals(content.getLocalName())) {
            Element faultstring = firstChild(content, "faultstring");
            return new SoapFault(faultstring == null ? "" : faultstring.getTextContent());
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        return toSoapObject(content);
    }

    /** Child elements become properties: text as SoapPrimitive, nested elements as SoapObject. */
    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            Object value;
            if (firstChild(child, null) != null) {
                value = toSoapObject(child);
            } else if (child.getTextContent().isEmpty()) {
                // An empty element gives a SoapPrimitive with the text anyType{}, unlike ksoap2,
                // which gives a SoapObject named anyType with no properties, so casts can behave
                // differently.
                value = new SoapPrimitive("anyType{}");
            } else {
                value = new SoapPrimitive(child.getTextContent());
            }
            object.addProperty(child.getLocalName(), value);
        }
        return object;
    }

    /** First child element with the given local name, or the first child element when name is null. */
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
