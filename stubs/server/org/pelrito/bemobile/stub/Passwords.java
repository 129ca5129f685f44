// Part of the bCare service replacement (see BcareServer): creating an account, one-time codes and passwords.
package org.pelrito.bemobile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

import static org.pelrito.bemobile.stub.BcareServer.*;

class Passwords {

    static final long OTP_VALIDITY = 5 * 60 * 1000;
    static final int OTP_ATTEMPTS = 5;

    static void register() {
        // "0" free for registration, "1" already registered, "503" not one of the operator's numbers.
        methods.put("isMsisdnExist", p -> number(p.get("msisdn")) == null ? "503"
                : holder(p.get("msisdn")) != null ? "1" : "0");
        methods.put("isemailidexits", p -> byEmail(p.get("email")) != null ? "108" : "0");
        // ischeck "" registers a number (it must be free); "1" and "2" find an account by number or by e-mail.
        methods.put("sent_otp", p -> {
            String msisdn = p.get("msisdn"), email = p.get("email"), to;
            JsonObject answer = new JsonObject();
            if (p.get("ischeck").isEmpty()) {
                to = number(msisdn) != null && holder(msisdn) == null ? local(msisdn) : null;
            } else {
                to = p.get("ischeck").equals("1") ? (holder(msisdn) != null ? local(msisdn) : null)
                        : (byEmail(email) != null ? email.trim() : null);
            }
            if (to == null) {
                answer.addProperty("resCode", "1");
                answer.addProperty("resDesc", "No account can receive the OTP");
                return answer.toString();
            }
            JsonObject otp = new JsonObject();
            otp.addProperty("code", sendCode(to));
            otp.addProperty("time", System.currentTimeMillis());
            otp.addProperty("attempts", 0);
            String transId = UUID.randomUUID().toString();
            pending("otps").add(transId, otp);
            answer.addProperty("resCode", "0");
            answer.addProperty("resDesc", "OTP sent");
            answer.addProperty("trans_id", transId);
            return answer.toString();
        });
        // "0" right, "2" expired (or unknown), "3" wrong, "5" wrong for the last allowed time.
        methods.put("verify_otp", p -> {
            JsonObject otp = pending("otps").getAsJsonObject(p.get("trans_id"));
            JsonObject answer = new JsonObject();
            if (otp == null || System.currentTimeMillis() - otp.get("time").getAsLong() > OTP_VALIDITY) {
                pending("otps").remove(p.get("trans_id"));
                answer.addProperty("resCode", "2");
                answer.addProperty("resDesc", "OTP has expired. Please request a new one.");
            } else if (otp.get("code").getAsString().equals(p.get("otp").trim())) {
                pending("otps").remove(p.get("trans_id"));
                answer.addProperty("resCode", "0");
                answer.addProperty("resDesc", "OTP verified");
            } else {
                int attempts = otp.get("attempts").getAsInt() + 1;
                otp.addProperty("attempts", attempts);
                if (attempts >= OTP_ATTEMPTS) {
                    pending("otps").remove(p.get("trans_id"));
                    answer.addProperty("resCode", "5");
                    answer.addProperty("resDesc", "Maximum number of attempts exceeded");
                } else {
                    answer.addProperty("resCode", "3");
                    answer.addProperty("resDesc", "Invalid OTP. " + (OTP_ATTEMPTS - attempts) + " attempts left");
                }
            }
            return answer.toString();
        });
        // The new subscriber holds the number and has no password until updatenewpasswordbyweb sets one.
        methods.put("Register_User_With_Auth_v1", p -> {
            JsonObject data = JsonParser.parseString(dec(p, "sData")).getAsJsonObject();
            String msisdn = data.get("ContactNo").getAsString();
            if (number(msisdn) == null) {
                return "503";
            }
            if (holder(msisdn) != null) {
                return "1";
            }
            int id = 0;
            for (JsonElement e : list("subscribers")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject subscriber = new JsonObject();
            subscriber.addProperty("id", id + 1);
            subscriber.add("firstName", data.get("FirstName"));
            subscriber.add("lastName", data.get("LastName"));
            subscriber.add("email", data.get("Email"));
            subscriber.addProperty("password", "");
            JsonArray numbers = new JsonArray();
            numbers.add(local(msisdn));
            subscriber.add("numbers", numbers);
            list("subscribers").add(subscriber);
            return "0";
        });
        // "-1" no account, else the account's number.
        methods.put("isMsisdnoremailExist", p -> {
            if (p.get("ischeck").equals("1")) {
                return holder(p.get("msisdn")) != null ? local(p.get("msisdn")) : "-1";
            }
            JsonObject subscriber = byEmail(p.get("email"));
            return subscriber != null ? subscriber.getAsJsonArray("numbers").get(0).getAsString() : "-1";
        });
        resultNames.put("updatenewpasswordbyweb", "iRet");
        methods.put("updatenewpasswordbyweb", p -> {
            JsonObject subscriber = holder(dec(p, "msisdn"));
            if (subscriber == null) {
                return "-1";
            }
            subscriber.addProperty("password", dec(p, "newpassword"));
            return "0";
        });
        // "0" changed, "201" the login's session has expired, "1" wrong old password.
        methods.put("ResetPwdByMsisdn_With_Auth", p -> {
            JsonObject subscriber = holder(dec(p, "MsisdnNo"));
            if (subscriber == null || !subscriber.get("password").getAsString().equals(dec(p, "Oldpwd"))) {
                return "1";
            }
            if (!currentGuid(subscriber, p.get("guid_id"))) {
                return "201";
            }
            subscriber.addProperty("password", dec(p, "Newpwd"));
            return "0";
        });
    }

    static JsonObject byEmail(String email) {
        for (JsonElement e : list("subscribers")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
