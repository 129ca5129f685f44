// Part of the bCare service replacement (see BcareServer): adding and deleting a subscriber's numbers, and
// activating SIMs.
package org.pelrito.bemobile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

import static org.pelrito.bemobile.stub.BcareServer.*;

class Sims {

    /** How long a SIM verification code may be used. */
    static final long CODE_MILLIS = 5 * 60 * 1000;

    static void register() {
        // 902 already added, 116 postpaid, 1 not a number of the operator, 901 no such subscriber; else 0 and a code.
        methods.put("SendSimVerification_Res", p -> {
            String msisdn = local(dec(p, "msisdn"));
            int refusal = refusal(p, "regId", msisdn);
            if (refusal != 0) {
                return String.valueOf(refusal);
            }
            JsonObject pending = new JsonObject();
            pending.addProperty("code", sendCode("675" + msisdn));
            pending.addProperty("expires", System.currentTimeMillis() + CODE_MILLIS);
            pending("simCodes").add(msisdn, pending);
            return "0";
        });
        // As above, then 903 a wrong code, 904 an expired one; 0 when the number is added to the subscriber's.
        methods.put("AddMultipleSim", p -> {
            String msisdn = local(dec(p, "msisdn"));
            int refusal = refusal(p, "regId", msisdn);
            if (refusal != 0) {
                return String.valueOf(refusal);
            }
            JsonObject pending = pending("simCodes").getAsJsonObject(msisdn);
            if (pending == null || !pending.get("code").getAsString().equals(dec(p, "sim_verify"))) {
                return "903";
            }
            pending("simCodes").remove(msisdn);
            if (pending.get("expires").getAsLong() < System.currentTimeMillis()) {
                return "904";
            }
            subscriber(p, "regId").getAsJsonArray("numbers").add(msisdn);
            return "0";
        });
        // 1 unless the number is the subscriber's and not the one logged in; 0 when it is taken off.
        methods.put("DeleteMsisdn", p -> {
            JsonObject subscriber = subscriber(p, "userId");
            JsonPrimitive msisdn = new JsonPrimitive(local(dec(p, "msisdn")));
            if (subscriber == null || msisdn.getAsString().equals(local(dec(p, "pri_msidn")))
                    || !subscriber.getAsJsonArray("numbers").remove(msisdn)) {
                return "1";
            }
            return "0";
        });
        // 702 postpaid or not a number, 704 SIM details that don't match (the screen sends the SIM number without
        // its last digit), 703 already active; else 0 with a reference for SimActivation.
        methods.put("VerifySimActivation", p -> {
            JsonObject answer = new JsonObject();
            JsonObject sim = find("sims", "msisdn", local(dec(p, "sMsisdn")));
            int code = refusal(dec(p, "sMsisdn"), sim);
            if (code == 0 && (!sim.get("puk").getAsString().equals(dec(p, "puk"))
                    || !sim.get("sim").getAsString().equals(dec(p, "sim_no") + last(sim.get("sim").getAsString())))) {
                code = 704;
            } else if (code == 0 && sim.get("active").getAsBoolean()) {
                code = 703;
            }
            answer.addProperty("result_code", code);
            if (code == 0) {
                sim.addProperty("reference", "SA" + sim.get("msisdn").getAsString() + System.currentTimeMillis());
                answer.add("reference", sim.get("reference"));
            }
            return answer.toString();
        });
        // 704 unless the reference is the one VerifySimActivation gave; 0 when the SIM is active. A number not yet
        // among the operator's becomes a prepaid one, without balance or plans, its expiries 30 days on.
        methods.put("SimActivation", p -> {
            JsonObject sim = find("sims", "msisdn", local(dec(p, "sMsisdn")));
            int code = refusal(dec(p, "sMsisdn"), sim);
            if (code != 0) {
                return String.valueOf(code);
            }
            if (!sim.has("reference") || !sim.get("reference").getAsString().equals(dec(p, "ref_no"))) {
                return "704";
            }
            if (sim.get("active").getAsBoolean()) {
                return "703";
            }
            sim.remove("reference");
            sim.addProperty("active", true);
            if (number(sim.get("msisdn").getAsString()) == null) {
                JsonObject number = new JsonObject();
                String expiry = LocalDate.now().plusDays(30).toString();
                number.add("msisdn", sim.get("msisdn"));
                number.addProperty("postPaid", false);
                number.addProperty("balance", 0.0);
                number.addProperty("creditExpiry", expiry);
                number.addProperty("dataBalance", 0.0);
                number.addProperty("dataExpiry", expiry);
                number.add("planDetails", new JsonArray());
                list("numbers").add(number);
            }
            return "0";
        });
    }

    /** The subscriber whose id the request names, or null. */
    private static JsonObject subscriber(Map<String, String> p, String field) throws Exception {
        return find("subscribers", "id", dec(p, field));
    }

    /** Why a number can't be added to the subscriber's, or 0. */
    private static int refusal(Map<String, String> p, String field, String msisdn) throws Exception {
        JsonObject number = number(msisdn);
        if (subscriber(p, field) == null) {
            return 901;
        } else if (number == null) {
            return 1;
        } else if (holder(msisdn) != null) {
            return 902;
        }
        return number.get("postPaid").getAsBoolean() ? 116 : 0;
    }

    /** 702 for a postpaid number or one that is neither a number nor a SIM of the operator, 704 without a SIM. */
    private static int refusal(String msisdn, JsonObject sim) {
        JsonObject number = number(msisdn);
        if (number == null ? sim == null : number.get("postPaid").getAsBoolean()) {
            return 702;
        }
        return sim == null ? 704 : 0;
    }

    private static String last(String text) {
        return text.substring(text.length() - 1);
    }
}
