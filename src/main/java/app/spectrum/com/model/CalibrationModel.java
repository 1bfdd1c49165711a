package app.spectrum.com.model;

/**

 CalibrationModel Class - Stores Calibration Model Class Object.
 - Includes Methods to Get and Set the Calibration Model Objects.
 - Stores Colorant Codes and the Calibration Factor.

 */

public class CalibrationModel {
    /**
     * These fields are package-private, so classes in this package can set them without the
     * setters. calibrationRange is a third float kept with each colorant code.
     */
    String ColorantCode;
    float calibrationFactor;

    float calibrationRange;

    public float getCalibrationRange() {
        return calibrationRange;
    }

    public void setCalibrationRange(float calibrationRange) {
        this.calibrationRange = calibrationRange;
    }

    public String getColorantCode() {
        return ColorantCode;
    }

    public void setColorantCode(String colorantCode) {
        ColorantCode = colorantCode;
    }

    public float getCalibrationFactor() {
        return calibrationFactor;
    }

    public void setCalibrationFactor(float calibrationFactor) {
        this.calibrationFactor = calibrationFactor;
    }
}
