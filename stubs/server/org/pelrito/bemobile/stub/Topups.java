// Part of the bCare service replacement (see BcareServer): top up by voucher and by card, and the stand-in
// for the DOKU card gateway's payment page. Vouchers are worth kina; balances are kept in toea (K1 = 100).
package org.pelrito.bemobile.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import static org.pelrito.bemobile.stub.BcareServer.*;

class Topups {

    static void register() {
        methods.put("topup_value", p -> list("topupValues").toString());
        // ResultCode 1 for a number that can't be topped up (unknown or postpaid).
        methods.put("GetTopupLimitation", p -> {
            JsonObject answer = state.getAsJsonObject("topupLimits").deepCopy();
            answer.addProperty("ResultCode", prepaid(dec(p, "MsisdnNo")) == null ? 1 : 0);
            return answer.toString();
        });
        methods.put("RechargeByVoucher", p -> {
            String msisdn = dec(p, "MsisdnNo");
            JsonObject number = prepaid(msisdn);
            JsonObject voucher = find("vouchers", "voucher", dec(p, "VoucherNo").trim());
            JsonObject answer = new JsonObject();
            if (number == null || !currentGuid(holder(msisdn), p.get("guid_id"))) {
                answer.addProperty("ResultCode", "1");
                answer.addProperty("ResultDescription", "This number can't be topped up. Please log in again");
            } else if (voucher == null) {
                answer.addProperty("ResultCode", "2");
                answer.addProperty("ResultDescription", "Invalid voucher number");
            } else if (voucher.get("used").getAsBoolean()) {
                answer.addProperty("ResultCode", "3");
                answer.addProperty("ResultDescription", "This voucher has already been used");
            } else {
                voucher.addProperty("used", true);
                number.addProperty("balance", number.get("balance").getAsDouble() + 100 * voucher.get("value").getAsDouble());
                answer.addProperty("ResultCode", "0");
                answer.addProperty("ResultDescription", String.format("%s has been topped up with K%.2f. New balance K%.2f",
                        msisdn, voucher.get("value").getAsDouble(), number.get("balance").getAsDouble() / 100));
            }
            return answer.toString();
        });
        // Records the payment, unpaid, and answers its session id, which opens the gateway's page.
        methods.put("SetDokuPayment", p -> {
            JsonObject payment = JsonParser.parseString(dec(p, "sData")).getAsJsonObject();
            String msisdn = payment.get("paid_for_msisdn").getAsString();
            if (prepaid(msisdn) == null || !currentGuid(holder(msisdn), p.get("guid_id"))) {
                throw new IllegalArgumentException("This number can't be topped up");
            }
            payment.addProperty("paid", false);
            list("payments").add(payment);
            return payment.get("sess_id").getAsString();
        });
        // Stand-in for DOKU's card payment page: shows the payment of the session and takes no card,
        // so the payment stays unpaid and no balance changes.
        pages.put("/doku/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            JsonObject payment = find("payments", "sess_id", query.substring(query.indexOf('=') + 1));
            String text = payment == null ? "No such payment session."
                    : "Top up of K" + payment.get("paid_amount").getAsString() + " for "
                    + payment.get("paid_for_msisdn").getAsString() + ": the card gateway is not available here."
                    + " The payment stays unpaid.";
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return ("<html><head><title>DOKU payment</title></head><body><h3>DOKU payment (stand-in)</h3><p>"
                    + escape(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The prepaid number, or null. */
    private static JsonObject prepaid(String msisdn) {
        JsonObject number = number(msisdn);
        return number == null || number.get("postPaid").getAsBoolean() ? null : number;
    }
}
