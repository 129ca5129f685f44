// Part of the bCare service replacement (see BcareServer): logging in, profiles, countries and postpaid bills.
package org.pelrito.bemobile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static org.pelrito.bemobile.stub.BcareServer.*;

class Accounts {

    static void register() {
        methods.put("authenticateUserbyMSISDN_With_Auth", p -> {
            String msisdn = dec(p, "Msisdn");
            JsonObject subscriber = holder(msisdn);
            JsonObject answer = new JsonObject();
            if (subscriber == null || !subscriber.get("password").getAsString().equals(dec(p, "pwd"))) {
                answer.addProperty("resultCode", "105");
                answer.addProperty("guid", "");
                return answer.toString();
            }
            answer = profile(subscriber);
            answer.addProperty("resultCode", "0");
            answer.addProperty("guid", newGuid(subscriber));
            return answer.toString();
        });
        // "-333" when the number has logged in again since: the caller is logged out.
        methods.put("getMultipleProfileByMsdn", p -> {
            JsonObject subscriber = holder(dec(p, "MsisdnNo"));
            return currentGuid(subscriber, p.get("guid_id")) ? profile(subscriber).toString() : "-333";
        });
        methods.put("GetCountries", p -> {
            JsonObject answer = new JsonObject();
            answer.add("country_name", state.get("country_name"));
            return answer.toString();
        });
        methods.put("GetPPbillinfo", p -> {
            JsonObject number = find("numbers", "accountNumber", dec(p, "account_number"));
            JsonArray bills = new JsonArray();
            for (JsonElement e : number.getAsJsonArray("bills")) {
                JsonObject bill = new JsonObject();
                bill.addProperty("MonthName", e.getAsJsonObject().get("MonthName").getAsString());
                bill.addProperty("BillURL", address("/bills/" + number.get("accountNumber").getAsString() + "_"
                        + e.getAsJsonObject().get("MonthName").getAsString().replace(' ', '_') + ".pdf"));
                bills.add(bill);
            }
            return bills.toString();
        });
        // A bill as a one-page PDF naming its account and month.
        pages.put("/bills/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/bills/".length()).replace(".pdf", "");
            String text = "(Bill " + name.replace('_', ' ') + ")";
            String stream = "BT /F1 18 Tf 72 720 Td " + text + " Tj ET";
            String[] objects = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                            + " /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            return pdf.toString().getBytes(StandardCharsets.US_ASCII);
        });
    }
}
