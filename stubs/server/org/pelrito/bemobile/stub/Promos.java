// Part of the bCare service replacement (see BcareServer): the CMS service's promotions and their images.
package org.pelrito.bemobile.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.pelrito.bemobile.stub.BcareServer.*;

class Promos {

    static void register() throws Exception {
        // Checked with the plain svcUname/svcPwd, as the CMS service does.
        cms.put("Promotions", true);
        methods.put("Promotions", p -> list("promotions").toString());
        // A promotion's image: a blank placeholder PNG for each image_url the promotions name.
        String prefix = new URL(strings.get("promo_url")).getPath();
        pages.put(prefix, exchange -> {
            if (find("promotions", "image_url", exchange.getRequestURI().getPath().substring(prefix.length())) == null) {
                return null;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
            return png.toByteArray();
        });
    }
}
