/*
 * Carries one result of a shade lookup by code: the shade id, plus display text for base, shade,
 * card, product and remarks. Every accessor reads or writes its field unchanged, so the strings
 * stay null and ShadeID stays 0 until set.
 */
package app.spectrum.com.model;

public class ShadeSearchByCodeModel {
    int ShadeID;
    /**
     * Package-private, so code in this package can assign these fields directly without the
     * setters. Seven strings are declared on one line, and none of them is trimmed or validated.
     */
    String BaseCode,ShadeCode,Remarks,BaseName,ShadeName,ShadeCard,ProductName;

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getShadeID() {
        return ShadeID;
    }

    public void setShadeID(int shadeID) {
        ShadeID = shadeID;
    }

    public String getShadeCard() {
        return ShadeCard;
    }

    public void setShadeCard(String shadeCard) {
        ShadeCard = shadeCard;
    }

    public String getBaseName() {
        return BaseName;
    }

    public void setBaseName(String baseName) {
        BaseName = baseName;
    }

    public String getBaseCode() {
        return BaseCode;
    }

    public void setBaseCode(String baseCode) {
        BaseCode = baseCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getShadeName() {
        return ShadeName;
    }

    public void setShadeName(String shadeName) {
        ShadeName = shadeName;
    }

    public String getShadeCode() {
        return ShadeCode;
    }

    public void setShadeCode(String shadeCode) {
        ShadeCode = shadeCode;
    }
}
