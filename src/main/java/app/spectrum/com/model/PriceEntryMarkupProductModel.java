/*
 * Holds a markup entry for a base and product at a can size, as text fields plus a float markup
 * and an int Id. Unlike the other price entry holders it has no price or currency, and its setters
 * store values unchecked.
 */
package app.spectrum.com.model;

public class PriceEntryMarkupProductModel {
    private String baseName;
    private String baseCode;
    private String productName;
    private String canSize;

    private float markUp;
    /**
     * Id has package access, so it is readable in this package without getId.
     */
    int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCanSize() {
        return canSize;
    }

    public void setCanSize(String canSize) {
        this.canSize = canSize;
    }


    public float getMarkUp() {
        return markUp;
    }

    public void setMarkUp(float markUp) {
        this.markUp = markUp;
    }
}
