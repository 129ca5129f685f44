// Part of the bCare service replacement (see BcareServer): the plan catalogue and buying a plan.
package org.pelrito.bemobile.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

import static org.pelrito.bemobile.stub.BcareServer.*;

class Plans {

    /** A catalogue account type and the usage share a bought plan reports for it. */
    private static final String[][] USAGE = {{"accountType", "dataPercentage"}, {"voiceAccountType", "voicePercentage"},
            {"smsAccountType", "smsPercentage"}, {"romingDataAccountType", "roamingDataPercentage"},
            {"roamingVoiceAccountType", "roamingVoicePercentage"}, {"roamingSmsAccountType", "roamingSmsPercentage"}};

    static void register() {
        methods.put("GetBundlePlans_V1", p -> list("catalogue").toString());
        // Takes the price (kina) from the number's balance (toea) and adds the plan, unused, to the number's plans.
        methods.put("UpdateSubscriptionPlanNew", p -> {
            JsonObject sdata = JsonParser.parseString(p.get("sdata")).getAsJsonObject();
            JsonObject number = number(sdata.get("msisdn").getAsString());
            JsonObject plan = find("catalogue", "id", sdata.get("plan_id").getAsString());
            double price = 100 * plan.get("price").getAsDouble();
            if (number.get("balance").getAsDouble() < price) {
                return "System Error: the account balance of the subscriber is insufficient";
            }
            number.addProperty("balance", number.get("balance").getAsDouble() - price);
            JsonObject bought = new JsonObject();
            bought.addProperty("planId", plan.get("id").getAsString());
            bought.add("planName", plan.get("planName"));
            bought.add("planValidity", plan.get("validity"));
            bought.add("voice", plan.get("isVoice"));
            bought.addProperty("effectiveDate", LocalDate.now().toString());
            bought.addProperty("expiryDate", LocalDate.now().plusDays(plan.get("validity").getAsLong()).toString());
            bought.add("totalSize", plan.get("totalSize"));
            bought.addProperty("totalUsed", "0");
            boolean typed = false;
            for (String[] usage : USAGE) {
                if (plan.get(usage[0]).getAsInt() > 0) {
                    bought.addProperty(usage[1], "0");
                    typed = true;
                }
            }
            if (!typed) {
                bought.addProperty("iddPercentage", "0");
            }
            if (plan.has("planType")) {
                bought.add("planType", plan.get("planType"));
            }
            if (plan.get("accountType").getAsInt() > 0) {
                number.addProperty("dataBalance", number.get("dataBalance").getAsDouble()
                        + plan.get("totalSize").getAsDouble() * 1024 * 1024);
            }
            number.getAsJsonArray("planDetails").add(bought);
            return "Your subscription to " + plan.get("planName").getAsString() + " is successful";
        });
    }
}
