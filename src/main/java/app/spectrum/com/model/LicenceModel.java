/*
 * Holds licence data as plain mutable fields behind getters and setters. Nothing is validated,
 * parsed or derived: the strings keep exactly what was set, and the four ints stay 0 until their
 * setters are called.
 */
package app.spectrum.com.model;

public class LicenceModel {

    /**
     * These fields have package access, so classes in this package can read or write them without
     * the accessors.
     */
    String licenceNo;
    String licenceRenewdoN;
    String licenceValidUpto;
    int licenceValid;
    int recheckDay;
    int recheckGracePeriod;

    public int getRecheckDay() {
        return recheckDay;
    }
    public void setRecheckDay(int recheckDay) {
        this.recheckDay = recheckDay;
    }

    public String getLicenceRenewdoN() {
        return licenceRenewdoN;
    }

    public void setLicenceRenewdoN(String licenceRenewdoN) {
        this.licenceRenewdoN = licenceRenewdoN;
    }

    public String getLicenceValidUpto() {
        return licenceValidUpto;
    }

    public void setLicenceValidUpto(String licenceValidUpto) {
        this.licenceValidUpto = licenceValidUpto;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public int getRecheckGracePeriod() {
        return recheckGracePeriod;
    }

    public void setRecheckGracePeriod(int recheckGracePeriod) {
        this.recheckGracePeriod = recheckGracePeriod;
    }

    public int getLicenceValid() {
        return licenceValid;
    }

    public void setLicenceValid(int licenceValid) {
        this.licenceValid = licenceValid;
    }

}
