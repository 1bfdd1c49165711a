/*
 * Loads a fixed test catalogue through the database's own insert and update calls, in an order
 * where each row's ids already exist. There are two cans, a product, a shade card and a base
 * priced on both cans. For each of the 16 colourants there is a cylinder, a price and four
 * calibration rows. Two JSON shades follow. The int constants are the ids the tests use to pick
 * rows, and customShade builds a custom shade against the same base.
 */
package app.spectrum.com;

import org.json.JSONArray;
import org.json.JSONObject;

import app.spectrum.com.model.CalibrationModel;
import app.spectrum.com.model.Colourant;
import app.spectrum.com.model.Customshade;

/**
 * A small catalogue put in through the app's own insert methods, as a database update and the
 * colourant assignment leave it: two can sizes, a product and shade card, a base with prices, 16
 * colourants on cylinders 1..16 with prices and calibration, and two shades.
 */
final class Catalogue {
    /**
     * These ids are shared with the tests, which use them to find or add rows of this catalogue.
     */
    static final int CAN_1L = 1, CAN_4L = 2, PRODUCT = 1, SHADE_CARD = 1, BASE = 1;
    /**
     * One factor is used for every range of every colourant.
     */
    static final float CALIBRATION_FACTOR = 100f;

    private Catalogue() {
    }

    static void load(DatabaseHelper db) throws Exception {
        db.InsertCanDetails(CAN_1L, 1000, "1 Ltr", 1);
        db.InsertCanDetails(CAN_4L, 4000, "4 Ltr", 1);
        db.InsertProduct("Interior Emulsion", PRODUCT);
        db.InsertSubProduct("Colour Card", SHADE_CARD);
        db.InsertBases(BASE, "White Base", "WB");
        db.InsertPrice(BASE, CAN_1L, 200f, 10f, 0, 10001, 0);
        db.InsertPrice(BASE, CAN_4L, 700f, 10f, 0, 10002, 0);
        // Four range limits for each colourant give 16 × 4 = 64 calibration rows, the count the
        // calibration tests expect.
        float[] ranges = {0.1f, 1f, 5f, 99999f};
        // Colourant i sits on cylinder i with code "C" + i, so C16 is on cylinder 16.
        for (int i = 1; i <= 16; i++) {
            String code = "C" + i;
            db.InsertColorant(i, code, "Colourant " + i, 10 * i, 100, 200, 1f);
            Colourant colourant = new Colourant();
            colourant.setColourantCode(code);
            colourant.setCylinderID(i);
            // The colourant's cylinder and refill factor are set through UpdateColourantdemo after
            // the insert, as the colourant assignment does.
            colourant.setIsDummy(1);
            colourant.setRefillFactor(1);
            db.UpdateColourantdemo(colourant);
            // Colourant prices are given for the 1-litre can only.
            db.InsertPriceColourant(i, 2f, 0f, 0, 10100 + i, CAN_1L);
            for (float range : ranges) {
                CalibrationModel calibration = new CalibrationModel();
                calibration.setColorantCode(code);
                calibration.setCalibrationRange(range);
                calibration.setCalibrationFactor(CALIBRATION_FACTOR);
                db.saveCalibration(calibration);
            }
        }
        // Both shades go in together as one JSON array string, the form that InsertShadeV2 takes.
        JSONArray shades = new JSONArray();
        shades.put(shade("Sky Blue", "SB101", "C1", "2.5", "C2", "1.5"));
        shades.put(shade("Sunset Red", "SR202", "C3", "4", "C4", "0.5"));
        db.InsertShadeV2(shades.toString());
    }

    /** A custom shade of the catalogue's base, as the custom-shade screens and imports save one. */
    static Customshade customShade(int id, String name) {
        // The recipe uses only C1 at 2.5 and C2 at 1.5 on formulation "900"; the other colourant
        // slots are null or 0, and the customer is "Asha".
        return new Customshade(id, 1, name, name + "-1", "Interior Emulsion", "Colour Card", "Asha", "9800000000",
                "White Base", "WB", BASE, 0, false, "900", "C1", "C2", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, "k1", "k2",
                2.5f, 1.5f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private static JSONObject shade(String name, String code, String c1, String q1, String c2, String q2)
            throws Exception {
        JSONObject shade = new JSONObject();
        // Quantities are put in as strings and the formulation as 900; "Rm" is left empty.
        shade.put("ShID", code).put("Sh", name).put("ShCd", code).put("Pr", PRODUCT)
                .put("SubPr", SHADE_CARD).put("Bs", BASE).put("Frm", 900)
                .put("R", 120).put("G", 160).put("B", 220)
                .put("C1Cd", c1).put("C1Q", q1).put("C2Cd", c2).put("C2Q", q2).put("Rm", "");
        return shade;
    }
}
