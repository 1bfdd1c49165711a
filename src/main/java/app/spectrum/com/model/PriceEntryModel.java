/*
 * Holds one price entry for a base at a can size in a currency, with its price, markup, an int mrp
 * and two int identifiers. Everything is stored exactly as the setters receive it, and nothing is
 * derived or validated.
 */
package app.spectrum.com.model;

public class PriceEntryModel {
    private String baseName;
    private String baseCode;
    private String currency;
    private String canSize;
    private float price;
    private float markUp;
    /**
     * Id and PriceProductID are separate values; setId does not touch PriceProductID, and each
     * changes only through its own setter.
     */
    private int Id;
    /**
     * mrp is an int while price and markUp are floats, so a float value must be cast before it can
     * be passed to setMrp.
     */
    private int mrp;
    private int PriceProductID;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMrp() {
        return mrp;
    }

    public void setMrp(int mrp) {
        this.mrp = mrp;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseCode() {
        return baseCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCanSize() {
        return canSize;
    }

    public void setCanSize(String canSize) {
        this.canSize = canSize;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMarkUp() {
        return markUp;
    }

    public void setMarkUp(float markUp) {
        this.markUp = markUp;
    }

    public int getPriceProductID() {
        return PriceProductID;
    }

    public void setPriceProductID(int priceProductID) {
        PriceProductID = priceProductID;
    }
}
