/*
 * Carries one result of a custom shade search. It holds product and sub-product names, customer
 * details, a comment, Key2, base and shade codes and names, and a shade id. Each accessor pair
 * stores and returns its value unchanged, so strings stay null and ShadeID stays 0 until set.
 */
package app.spectrum.com.model;

public class ShadeSearchByCustomModel {
    /**
     * Package-private, so these fields can also be set directly from this package. PhonenNo is
     * kept as a String: its text is stored exactly as given and is never parsed as a number.
     */
    String Product,Sub_Product,CustomerName,PhonenNo,Comment,Key2,BaseCode,ShadeCode,BaseName,ShadeName;
    /**
     * A plain int, so an entry that has never been assigned a shade reads as 0 rather than being
     * absent.
     */
    int ShadeID;

    public String getShadeName() {
        return ShadeName;
    }

    public void setShadeName(String shadeName) {
        ShadeName = shadeName;
    }

    public int getShadeID() {
        return ShadeID;
    }

    public void setShadeID(int shadeID) {
        ShadeID = shadeID;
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

    public String getShadeCode() {
        return ShadeCode;
    }

    public void setShadeCode(String shadeCode) {
        ShadeCode = shadeCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getSub_Product() {
        return Sub_Product;
    }

    public void setSub_Product(String sub_Product) {
        Sub_Product = sub_Product;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getPhonenNo() {
        return PhonenNo;
    }

    public void setPhonenNo(String phonenNo) {
        PhonenNo = phonenNo;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getKey2() {
        return Key2;
    }

    public void setKey2(String key2) {
        Key2 = key2;
    }
}
