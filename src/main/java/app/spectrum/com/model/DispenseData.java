/*
 * Mutable holder for one dispense job, shared by direct access to public fields with no accessors.
 * Scalar fields start at empty strings, 0 or false. The per-colourant arrays are all allocated at
 * length 16, indexed by the same slot number, so index i in one array matches index i in every
 * other.
 */
package app.spectrum.com.model;

public class DispenseData {
    public String Product = "";
    public String SubProduct = "";
    public String ShadeCode = "";
    public String ShadeName = "";
    /**
     * Shade RGB starts at -1 rather than 0, so an unset shade colour differs from a real zero
     * channel.
     */
    public int ShadeColourRed = -1;
    public int ShadeColourGreen = -1;
    public int ShadeColourBlue = -1;
    public int ShadeID = 0;
    public int CustomShadeID = 0;
    public int CanSizeID = 0;
    public int CanUnitID = 0;
    public int CanSize = 0;
    public int BaseID = 0;
    public String BaseName = "";
    public String BaseCode = "";
    public int PriceProductID = 0;
    public int CanNumber = 0;
    public String Formulation = "";
    /**
     * Starts at 0; the sixteen-element arrays below are allocated at full length whatever this
     * count says.
     */
    public int ColourantCount = 0;
    public String[] ColourantCode = new String[16];
    public double[] ColourantQty = new double[16];
    public int[] ColourantCylinderID = new int[16];
    public int[] ColourantID = new int[16];
    public int[] ColourantColourRed = new int[16];
    public int[] ColourantColourGreen = new int[16];
    public int[] ColourantColourBlue = new int[16];
    public boolean[] DummyCylinder = new boolean[16];
    public double TotalBaseprice = 0.0;
    public double TotalColorantPrice = 0.0;
    public double[] TotalToDispense = new double[16];
    public double[] QtyDispensed = new double[16];
    public double[] QtyToDispense = new double[16];
    /**
     * The only array with no initializer, so it is null until something assigns it, unlike the
     * other arrays.
     */
    public double[] CurrentLevel;
    public int HistoryID = 0;
    public String CustomerName = "";
    public String CustomerPhone = "";
    public String Remarks = "";
    public String ShadeEdit = "";
    public boolean RepeatedDispense = false;


}
