/*
 * Holds one history entry. It combines shade identity and names, base, card, can number and
 * volume, customer contact, product and sub-product, a comment, Key2 and shadeedit. Each getter
 * returns what its setter last stored, and no method reads or changes more than one field. Because
 * nothing converts between fields, a caller that needs a number or a date from CanVol or Date has
 * to parse the text itself.
 */
package app.spectrum.com.model;

/**
 * Plain holder for one history entry, with separate ids, Historyid, ShadeID and CustomShadeID,
 * all 0 until set. Date and CanVol are Strings like the rest, so nothing here parses or checks them: whatever
 * text is stored is returned unchanged. The package-private fields can be changed from this
 * package without the setters.
 */
public class ShadeSearchHistooryModel {
    /**
     * shadeedit is the only field here that begins with a lower-case letter. Every other field
     * starts with a capital, so its setter parameter has a different name and needs no this
     * qualifier.
     */
    String ShadeName,CanVol, ShadeCard,BaseCode,ShadeCode,Date, Key2, PhoneNo, Product, SubProduct, CaneNo, Comment,CustomerName,BaseName,shadeedit;
    /**
     * ShadeID and CustomShadeID are set independently. Nothing here makes one exclusive of the
     * other or checks which of them is non-zero.
     */
    int Historyid,ShadeID,CustomShadeID;

    public String getShadeedit() {
        return shadeedit;
    }

    /**
     * The parameter has the same name as the field, so this.shadeedit is required here; without it
     * the assignment would only write the parameter back to itself.
     */
    public void setShadeedit(String shadeedit) {
        this.shadeedit = shadeedit;
    }

    public int getHistoryid() {
        return Historyid;
    }

    public void setHistoryid(int historyid) {
        Historyid = historyid;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getShadeID() {
        return ShadeID;
    }

    public void setShadeID(int shadeID) {
        ShadeID = shadeID;
    }

    public int getCustomShadeID() {
        return CustomShadeID;
    }

    public void setCustomShadeID(int customShadeID) {
        CustomShadeID = customShadeID;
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

    public String getShadeCard() {
        return ShadeCard;
    }

    public void setShadeCard(String shadeCard) {
        ShadeCard = shadeCard;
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

    /**
     * The field named Date is a String, and this file imports no date class, so inside this class
     * the name refers only to that field.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * CaneNo and CanVol are separate strings, each set and returned on its own; neither is derived
     * from the other.
     */
    public String getCaneNo() {
        return CaneNo;
    }

    public void setCaneNo(String caneNo) {
        CaneNo = caneNo;
    }

    public String getCanVol() {
        return CanVol;
    }

    public void setCanVol(String canVol) {
        CanVol = canVol;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getSubProduct() {
        return SubProduct;
    }

    public void setSubProduct(String subProduct) {
        SubProduct = subProduct;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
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
