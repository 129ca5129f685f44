// Stand-in for the operator's bCare SOAP service (and its CMS service): a small working replacement
// on this machine, at the address R.string.Url names. It keeps subscribers, numbers, vouchers, SIMs and
// the plan catalogue in memory from stubs/seed.json and answers each method from that state.
// The codes it sends by SMS (OTPs, SIM verification codes) are printed on its console.
package org.pelrito.bemobile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.pelrito.bemobile.listners.Encrypt;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class BcareServer {

    public interface Method {
        String answer(Map<String, String> p) throws Exception;
    }

    public interface Page {
        byte[] get(HttpExchange exchange) throws Exception;
    }

    static final Map<String, String> strings = new HashMap<>();
    static final Map<String, Method> methods = new HashMap<>();
    /** The name of a method's result element, where it is not <method>Result. */
    static final Map<String, String> resultNames = new HashMap<>();
    static final Map<String, Page> pages = new LinkedHashMap<>();
    /** Methods that check the CMS credentials (plain svcUname/svcPwd) instead of sUname/sPwd. */
    static final Map<String, Boolean> cms = new HashMap<>();

    public static JsonObject state;
    /** The guid of each subscriber's latest login, by subscriber id. */
    public static final Map<Integer, String> guids = new HashMap<>();
    /** The last code sent by SMS or e-mail, for whoever reads the console. */
    public static String lastCode;

    private static HttpServer server;
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("bCare service replacement listening at " + strings.get("Url"));
    }

    /** Starts the server once; later calls only reset its state from the seed. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            NodeList list = parse(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")))
                    .getElementsByTagName("string");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                strings.put(e.getAttribute("name"), e.getTextContent());
            }
            Accounts.register();
            Topups.register();
            Passwords.register();
            Promos.register();
            Sims.register();
            Plans.register();
            URL url = new URL(strings.get("Url"));
            server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", BcareServer::handle);
            server.start();
        }
        reset();
    }

    /** Stops answering, as an unreachable service; the next start() starts it again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static synchronized void reset() throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/seed.json"))) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        guids.clear();
        lastCode = null;
    }

    private static void handle(HttpExchange exchange) {
        try {
            byte[] body;
            String type = "text/xml; charset=utf-8";
            int status = 200;
            if (exchange.getRequestMethod().equals("POST")) {
                body = soap(readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                if (new String(body, StandardCharsets.UTF_8).contains("<s:Fault>")) {
                    status = 500;
                }
            } else {
                body = null;
                String path = exchange.getRequestURI().getPath();
                for (Map.Entry<String, Page> page : pages.entrySet()) {
                    if (path.startsWith(page.getKey())) {
                        body = page.getValue().get(exchange);
                        type = null;
                        break;
                    }
                }
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            }
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String soap(byte[] request) throws Exception {
        Element call = null;
        NodeList bodies = parse(request).getElementsByTagNameNS("*", "Body");
        for (Node n = bodies.item(0).getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                call = (Element) n;
            }
        }
        String name = call.getLocalName();
        Map<String, String> p = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        Method method = methods.get(name);
        String answer;
        try {
            if (method == null) {
                throw new IllegalArgumentException("No such method: " + name);
            }
            if (cms.containsKey(name) ? !strings.get("svcUname").equals(p.get("svcUname"))
                    || !strings.get("svcPwd").equals(p.get("svcPwd"))
                    : !strings.get("usernm").equals(dec(p, "sUname")) || !strings.get("paswd").equals(dec(p, "sPwd"))) {
                throw new SecurityException("Invalid service credentials");
            }
            synchronized (BcareServer.class) {
                answer = method.answer(p);
            }
        } catch (Exception e) {
            System.out.println(name + ": " + e);
            return envelope("<s:Fault><faultcode>s:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></s:Fault>");
        }
        String result = resultNames.containsKey(name) ? resultNames.get(name) : name + "Result";
        return envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><" + result + ">" + escape(answer)
                + "</" + result + "></" + name + "Response>");
    }

    private static String envelope(String body) {
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body
                + "</s:Body></s:Envelope>";
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request property decrypted with the app's key. */
    static String dec(Map<String, String> p, String name) throws Exception {
        return Encrypt.decrypt(strings.get("key"), p.get(name));
    }

    /** A number as the operator keeps it: its local digits, with or without the 675 country code. */
    static String local(String msisdn) {
        String digits = msisdn == null ? "" : msisdn.trim();
        return digits.startsWith("675") && digits.length() > 8 ? digits.substring(3) : digits;
    }

    static String address(String path) {
        String url = strings.get("Url");
        return url.substring(0, url.indexOf('/', "http://".length())) + path;
    }

    static JsonArray list(String name) {
        return state.getAsJsonArray(name);
    }

    /** The entry of the list whose field holds the value, or null. */
    static JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject number(String msisdn) {
        return find("numbers", "msisdn", local(msisdn));
    }

    /** The subscriber who holds the number, or null. */
    static JsonObject holder(String msisdn) {
        for (JsonElement e : list("subscribers")) {
            for (JsonElement n : e.getAsJsonObject().getAsJsonArray("numbers")) {
                if (n.getAsString().equals(local(msisdn))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static String newGuid(JsonObject subscriber) {
        String guid = UUID.randomUUID().toString();
        guids.put(subscriber.get("id").getAsInt(), guid);
        return guid;
    }

    static boolean currentGuid(JsonObject subscriber, String guid) {
        return guid != null && guid.equals(guids.get(subscriber.get("id").getAsInt()));
    }

    /** Sends a new six-digit code by SMS or e-mail, printing it on the console; gives the code. */
    static String sendCode(String to) {
        lastCode = String.format("%06d", random.nextInt(1000000));
        System.out.println("SMS to " + to + ": your code is " + lastCode);
        return lastCode;
    }

    /** The state's pending codes of one kind (made on first use, so a reset clears them), by key. */
    static JsonObject pending(String kind) {
        if (!state.has(kind)) {
            state.add(kind, new JsonObject());
        }
        return state.getAsJsonObject(kind);
    }

    /** The subscriber's profile as the login and getMultipleProfileByMsdn answer it. */
    static JsonObject profile(JsonObject subscriber) {
        JsonObject profile = new JsonObject();
        JsonObject registration = new JsonObject();
        for (String field : new String[]{"id", "firstName", "lastName", "email"}) {
            registration.add(field, subscriber.get(field));
        }
        JsonArray registrations = new JsonArray();
        registrations.add(registration);
        profile.add("registration", registrations);
        JsonArray details = new JsonArray();
        for (JsonElement msisdn : subscriber.getAsJsonArray("numbers")) {
            JsonObject number = number(msisdn.getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("msisdn", "675" + number.get("msisdn").getAsString());
            d.add("postPaid", number.get("postPaid"));
            if (number.get("postPaid").getAsBoolean()) {
                d.add("accountNumber", number.get("accountNumber"));
            } else {
                for (String field : new String[]{"balance", "creditExpiry", "dataBalance", "dataExpiry"}) {
                    d.add(field, number.get(field));
                }
                d.addProperty("primary", msisdn.equals(subscriber.getAsJsonArray("numbers").get(0)));
                d.addProperty("isExpired", false);
                d.addProperty("isMinSize", 0);
                d.addProperty("purchasedAllowed", true);
                d.addProperty("topupAllowed", true);
                d.addProperty("resultCode", 0);
                JsonArray summary = new JsonArray();
                for (JsonElement plan : number.getAsJsonArray("planDetails")) {
                    summary.add(summary(plan.getAsJsonObject()));
                }
                d.add("planDetails", number.getAsJsonArray("planDetails"));
                d.add("summary", summary);
            }
            details.add(d);
        }
        profile.add("all_subcriberdetails", details);
        return profile;
    }

    /** A plan's usage as the account summary shows it: its size, what is used and left, and the share used. */
    private static JsonObject summary(JsonObject plan) {
        long size = plan.get("totalSize").getAsLong(), used = plan.get("totalUsed").getAsLong();
        JsonObject s = new JsonObject();
        s.add("name", plan.get("planName"));
        s.addProperty("totalSize", plan.get("totalSize").getAsString() + " MB");
        s.addProperty("totalUsed", plan.get("totalUsed").getAsString() + " MB");
        s.addProperty("totalBalance", (size - used) + " MB");
        s.addProperty("totalPercentage", String.valueOf(size == 0 ? 0 : 100 * used / size));
        return s;
    }
}
