/*
 * Holds one colorant price entry as plain values: colorant, currency and can size as text, price
 * and markup as floats, and an int Id. Setters store values unchecked, and every field stays null
 * or 0 until it is set.
 */
package app.spectrum.com.model;

public class PriceEntryColorantModel {

    private String colorant;
    private String currency;
    private String canSize;
    private float price;
    private float markUp;
    /**
     * Id has package access, unlike the private fields above it.
     */
    int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getColorant() {
        return colorant;
    }

    public void setColorant(String colorant) {
        this.colorant = colorant;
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
}
