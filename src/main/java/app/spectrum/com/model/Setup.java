/*
 * Holds one row of machine and installation settings as plain mutable fields. The fields are
 * filled one at a time through setters, partly by the ten-argument constructor, or all at once by
 * populateFromCursor from the current row of an Android Cursor. populateFromCursor first resolves
 * every column index by name and then copies each column through the matching setter, so the
 * object keeps only values and no link to the cursor. Several settings appear twice under
 * near-identical names with different types or source columns, so callers must pick the accessor
 * that matches the column they mean. Getters and setters do no validation or clamping.
 */
package app.spectrum.com.model;

import android.database.Cursor;

/**
 * Every field starts at Java's default of 0, 0f, false or null until a setter, the ten-argument
 * constructor or populateFromCursor writes it, so an object from the empty constructor reports
 * zeros and nulls rather than marking values as missing.
 */
public class Setup {
    /**
     * Whole-number setting read from the PriceonProduct column and also one of the ten values the
     * short constructor sets.
     */
    private int PriceonProduct;
    /**
     * Float read from the QuantityPerShot column; also set by the short constructor.
     */
    private float QuantityPerShot;
    /**
     * Float from the AutoPurgeTimeQTY column, held apart from the int autoPurgeTime below, which
     * comes from the AutoPurgeTime column.
     */
    private float AutoPurgeTimeQTY;
    private int AutoPurgeOnStart;
    private int DispenseFill;
    /**
     * Raw int from the DonotUsePassword column, which is a different column and field from the
     * boolean dontUsePassword (derived from DontUsePassword), so the two are never synchronised by
     * this class.
     */
    private int DonotUsePassword;
    private int ChipVersion;
    private int CanSizeType;
    /**
     * WiFiIPAddress, WifiPort and IsWifi are read from columns of the same names, as a String, an
     * int and an int.
     */
    private String WiFiIPAddress;
    private int WifiPort;
    private int IsWifi;
    /**
     * Filled from the same PurgeQuantity column as purgeQuantity, so both hold the same float
     * after populateFromCursor, but a later setter call on one does not change the other.
     */
    private float PurgeQntity;
    /**
     * StartTimeSec, IdelTimeSec and IdelIntervalTimeSec come from the StartTimeSec, IdleTimeSec
     * and IdleIntervalTimeSec columns and stay separate from StartTime, IdleTime and
     * IdleIntervalTime further down, which read the columns without the Sec suffix.
     */
    private int StartTimeSec;
    /**
     * Written by setIdleTimeSec and returned by getIdelTimeSec; the getter and setter spell the
     * name differently, but both refer to this one field.
     */
    private int IdelTimeSec;
    private int IdelIntervalTimeSec;
    /**
     * Comes from the AgitationTimeSec column and is independent of agitationTime, which comes from
     * AgitationTime.
     */
    private int AgitationTimeSec;
    private int GDataVersion;
    /**
     * Taken from the SetupID column and unrelated to id, which is taken from the id column, so the
     * two can hold different numbers.
     */
    private int setUpID;
    private int canSizeID;
    private int defaultUnitID;
    private String communicationPort;
    private String modelNumber;
    private String serialNumber;
    private int canisterNumber;
    /**
     * The max and critical levels are both floats. Nothing here checks that critical stays below
     * max, and because they sit side by side in the short constructor, swapped arguments compile
     * without error.
     */
    private float canisterMaxLevel;
    private float canisterCriticalLevel;
    private int canisterUnitID;
    private String organisationName;
    private String organisationAddress1;
    private String organisationAddress2;
    private String organisationCity;
    private String organisationState;
    private String organisationPinCode;
    private String customerName;
    private String dateOfInstallation;
    private String unitType;
    /**
     * Int from the IdleAgitationOn column, stored as read with no mapping to 0 or 1.
     */
    private int idleAgitationOn;
    private int idleAgitationInterval;
    /**
     * Int from the GraduationLevelID column; also set by the short constructor.
     */
    private int graduationLevelID;
    private int systemUnitID;
    private int machineType;
    private String companyName;
    /**
     * Float read from the Vat column through getFloat.
     */
    private float vat;
    private String dataBaseUpdateTime;
    /**
     * The three passwords are plain strings read from the AdminPassword, DealerPassWord and
     * GeneralUserPassword columns; the general one is stored under the field name
     * genralUserPassword.
     */
    private String adminPassword;
    private String dealerPassword;
    private String genralUserPassword;
    private String databaseVersion;
    /**
     * Float from the PurgeQuantity column, the same source as PurgeQntity above.
     */
    private float purgeQuantity;
    private int fillLeft;
    private int cylinderOffset;
    private int noOfCylinders;
    private int baseCylinderUnit;
    private String Currency;
    private String Description;
    private int id;
    /**
     * Derived rather than read directly: it is true only when the DontUsePassword column holds a
     * positive integer, so 1 gives true while 0 and -1 give false.
     */
    private boolean dontUsePassword;
    /**
     * Kept as an int even though its getter is named isUseAutoDispense, so callers compare it with
     * numbers rather than test it as a boolean.
     */
    private int useAutoDispense;
    /**
     * Int exposed through isDefaultAgitator, which returns the number itself, not a boolean.
     */
    private int defaultAgitator;
    /**
     * Int read from the DisplayAgitator column and returned by isDisplayAgitator as a number.
     */
    private int displayAgitator;
    private String companyLogo;
    /**
     * Int from the AutoPurgeTime column, distinct from the float AutoPurgeTimeQTY.
     */
    private int autoPurgeTime;
    private int agitationTime;
    /**
     * lastPurgeTime and lastHomeTime are ints copied from the LastPurgeTime and LastHomeTime
     * columns without conversion.
     */
    private int lastPurgeTime;
    private int lastHomeTime;
    /**
     * StartTime, IdleTime and IdleIntervalTime read the columns without the Sec suffix; their Sec
     * counterparts are separate fields.
     */
    private int StartTime;
    private int IdleTime;
    private int IdleIntervalTime;
    /**
     * Looked up under the all-capitals column name USEMRP, and also set by the short constructor.
     */
    private int UseMRP;
    private int DisableEditShade;
    /**
     * Text read from the ModelName column and kept apart from modelNumber, which reads
     * ModelNumber.
     */
    private String ModelName;


    /**
     * Leaves every field at its default, so populateFromCursor or the setters must run before any
     * value means anything.
     */
    public Setup() {
    }

    /**
     * Sets only these ten fields and leaves the rest at their defaults, so passwords, Wi-Fi
     * settings and timers read as null or 0. The order is graduationLevelID, canSizeType and
     * priceonProduct, then the max and critical floats, then quantityPerShot, disableEditShade,
     * modelName, systemUnitID and useMRP. Neighbouring parameters of the same type compile when
     * swapped and land in the wrong field.
     */
    public Setup(int graduationLevelID, int canSizeType, int priceonProduct, float canisterMaxLevel, float canisterCriticalLevel, float quantityPerShot, int disableEditShade, String modelName ,int systemUnitID, int useMRP) {
        this.graduationLevelID = graduationLevelID;
        this.CanSizeType = canSizeType;
        this.PriceonProduct = priceonProduct;
        this.canisterMaxLevel = canisterMaxLevel;
        this.canisterCriticalLevel = canisterCriticalLevel;
        this.QuantityPerShot = quantityPerShot;
        this.DisableEditShade = disableEditShade;
        this.ModelName = modelName;
        this.systemUnitID = systemUnitID;
        this.UseMRP = useMRP;
    }

    public int getPriceonProduct() {
        return PriceonProduct;
    }

    public void setPriceonProduct(int priceonProduct) {
        PriceonProduct = priceonProduct;
    }

    public float getQuantityPerShot() {
        return QuantityPerShot;
    }

    public void setQuantityPerShot(float quantityPerShot) {
        QuantityPerShot = quantityPerShot;
    }

    public float getAutoPurgeTimeQTY() {
        return AutoPurgeTimeQTY;
    }

    public void setAutoPurgeTimeQTY(float autoPurgeTimeQTY) {
        AutoPurgeTimeQTY = autoPurgeTimeQTY;
    }

    public int getAutoPurgeOnStart() {
        return AutoPurgeOnStart;
    }

    public void setAutoPurgeOnStart(int autoPurgeOnStart) {
        AutoPurgeOnStart = autoPurgeOnStart;
    }

    public int getDispenseFill() {
        return DispenseFill;
    }

    public void setDispenseFill(int dispenseFill) {
        DispenseFill = dispenseFill;
    }

    /**
     * Returns the raw int from the DonotUsePassword column; isDontUsePassword answers from the
     * separate DontUsePassword column instead.
     */
    public int getDonotUsePassword() {
        return DonotUsePassword;
    }

    public void setDonotUsePassword(int donotUsePassword) {
        DonotUsePassword = donotUsePassword;
    }

    public int getChipVersion() {
        return ChipVersion;
    }

    public void setChipVersion(int chipVersion) {
        ChipVersion = chipVersion;
    }

    public int getCanSizeType() {
        return CanSizeType;
    }

    public void setCanSizeType(int canSizeType) {
        CanSizeType = canSizeType;
    }

    public String getWiFiIPAddress() {
        return WiFiIPAddress;
    }

    public void setWiFiIPAddress(String wiFiIPAddress) {
        WiFiIPAddress = wiFiIPAddress;
    }

    public int getWifiPort() {
        return WifiPort;
    }

    public void setWifiPort(int wifiPort) {
        WifiPort = wifiPort;
    }

    public int getIsWifi() {
        return IsWifi;
    }

    public void setIsWifi(int isWifi) {
        IsWifi = isWifi;
    }

    /**
     * Returns the PurgeQntity copy; getPurgeQuantity returns the other field filled from the same
     * column.
     */
    public float getPurgeQntity() {
        return PurgeQntity;
    }

    public void setPurgeQntity(float purgeQntity) {
        PurgeQntity = purgeQntity;
    }

    public int getStartTimeSec() {
        return StartTimeSec;
    }

    public void setStartTimeSec(int startTimeSec) {
        StartTimeSec = startTimeSec;
    }

    /**
     * Pairs with setIdleTimeSec, which writes the field this returns despite the different
     * spelling.
     */
    public int getIdelTimeSec() {
        return IdelTimeSec;
    }

    /**
     * Writes IdelTimeSec, the field that getIdelTimeSec returns. populateFromCursor calls this
     * spelling, so renaming either method means updating that call.
     */
    public void setIdleTimeSec(int idleTimeSec) {
        IdelTimeSec = idleTimeSec;
    }

    public int getIdelIntervalTimeSec() {
        return IdelIntervalTimeSec;
    }

    public void setIdelIntervalTimeSec(int idelIntervalTimeSec) {
        IdelIntervalTimeSec = idelIntervalTimeSec;
    }

    public int getAgitationTimeSec() {
        return AgitationTimeSec;
    }

    public void setAgitationTimeSec(int agitationTimeSec) {
        AgitationTimeSec = agitationTimeSec;
    }

    public int getGDataVersion() {
        return GDataVersion;
    }

    public void setGDataVersion(int GDataVersion) {
        this.GDataVersion = GDataVersion;
    }

    public int getSetUpID() {
        return setUpID;
    }

    /**
     * Row id from the id column, unrelated to getSetUpID.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSetUpID(int setUpID) {
        this.setUpID = setUpID;
    }


    public int getCanSizeID() {
        return canSizeID;
    }

    public void setCanSizeID(int canSizeID) {
        this.canSizeID = canSizeID;
    }

    public int getDefaultUnitID() {
        return defaultUnitID;
    }

    public void setDefaultUnitID(int defaultUnitID) {
        this.defaultUnitID = defaultUnitID;
    }

    public String getCommunicationPort() {
        return communicationPort;
    }

    public void setCommunicationPort(String communicationPort) {
        this.communicationPort = communicationPort;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getCanisterNumber() {
        return canisterNumber;
    }

    public void setCanisterNumber(int canisterNumber) {
        this.canisterNumber = canisterNumber;
    }

    public float getCanisterMaxLevel() {
        return canisterMaxLevel;
    }

    public void setCanisterMaxLevel(float canisterMaxLevel) {
        this.canisterMaxLevel = canisterMaxLevel;
    }

    public float getCanisterCriticalLevel() {
        return canisterCriticalLevel;
    }

    public void setCanisterCriticalLevel(float canisterCriticalLevel) {
        this.canisterCriticalLevel = canisterCriticalLevel;
    }

    public int getCanisterUnitID() {
        return canisterUnitID;
    }

    public void setCanisterUnitID(int canisterUnitID) {
        this.canisterUnitID = canisterUnitID;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getOrganisationAddress1() {
        return organisationAddress1;
    }

    public void setOrganisationAddress1(String organisationAddress1) {
        this.organisationAddress1 = organisationAddress1;
    }

    public String getOrganisationAddress2() {
        return organisationAddress2;
    }

    public void setOrganisationAddress2(String organisationAddress2) {
        this.organisationAddress2 = organisationAddress2;
    }

    public String getOrganisationCity() {
        return organisationCity;
    }

    public void setOrganisationCity(String organisationCity) {
        this.organisationCity = organisationCity;
    }

    public String getOrganisationState() {
        return organisationState;
    }

    public void setOrganisationState(String organisationState) {
        this.organisationState = organisationState;
    }

    public String getOrganisationPinCode() {
        return organisationPinCode;
    }

    public void setOrganisationPinCode(String organisationPinCode) {
        this.organisationPinCode = organisationPinCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDateOfInstallation() {
        return dateOfInstallation;
    }

    public void setDateOfInstallation(String dateOfInstallation) {
        this.dateOfInstallation = dateOfInstallation;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public int getIdleAgitationOn() {
        return idleAgitationOn;
    }

    public void setIdleAgitationOn(int idleAgitationOn) {
        this.idleAgitationOn = idleAgitationOn;
    }

    public int getIdleAgitationInterval() {
        return idleAgitationInterval;
    }

    public void setIdleAgitationInterval(int idleAgitationInterval) {
        this.idleAgitationInterval = idleAgitationInterval;
    }

    public int getGraduationLevelID() {
        return graduationLevelID;
    }

    public void setGraduationLevelID(int graduationLevelID) {
        this.graduationLevelID = graduationLevelID;
    }

    public int getSystemUnitID() {
        return systemUnitID;
    }

    public void setSystemUnitID(int systemUnitID) {
        this.systemUnitID = systemUnitID;
    }

    public int getMachineType() {
        return machineType;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public float getVat() {
        return vat;
    }

    public void setVat(float vat) {
        this.vat = vat;
    }

    public String getDataBaseUpdateTime() {
        return dataBaseUpdateTime;
    }

    public void setDataBaseUpdateTime(String dataBaseUpdateTime) {
        this.dataBaseUpdateTime = dataBaseUpdateTime;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getDealerPassword() {
        return dealerPassword;
    }

    public void setDealerPassword(String dealerPassword) {
        this.dealerPassword = dealerPassword;
    }

    public String getGenralUserPassword() {
        return genralUserPassword;
    }

    public void setGenralUserPassword(String genralUserPassword) {
        this.genralUserPassword = genralUserPassword;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    /**
     * Returns the purgeQuantity field, which equals PurgeQntity right after populateFromCursor but
     * may diverge once either setter is called.
     */
    public float getPurgeQuantity() {
        return purgeQuantity;
    }

    public void setPurgeQuantity(float purgeQuantity) {
        this.purgeQuantity = purgeQuantity;
    }

    public int getFillLeft() {
        return fillLeft;
    }

    public void setFillLeft(int fillLeft) {
        this.fillLeft = fillLeft;
    }

    public int getCylinderOffset() {
        return cylinderOffset;
    }

    public void setCylinderOffset(int cylinderOffset) {
        this.cylinderOffset = cylinderOffset;
    }

    public int getNoOfCylinders() {
        return noOfCylinders;
    }

    public void setNoOfCylinders(int noOfCylinders) {
        this.noOfCylinders = noOfCylinders;
    }

    public int getBaseCylinderUnit() {
        return baseCylinderUnit;
    }

    public void setBaseCylinderUnit(int baseCylinderUnit) {
        this.baseCylinderUnit = baseCylinderUnit;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Boolean form built with the greater-than-zero test in populateFromCursor; it does not look
     * at the int DonotUsePassword field.
     */
    public boolean isDontUsePassword() {
        return dontUsePassword;
    }

    /**
     * Changes only the boolean field; getDonotUsePassword still returns the old int.
     */
    public void setDontUsePassword(boolean dontUsePassword) {
        this.dontUsePassword = dontUsePassword;
    }

    /**
     * Despite the is prefix this returns the stored int unchanged, so a column value of 2 comes
     * back as 2, not as true.
     */
    public int isUseAutoDispense() {
        return useAutoDispense;
    }

    public void setUseAutoDispense(int useAutoDispense) {
        this.useAutoDispense = useAutoDispense;
    }

    /**
     * Returns the int as stored, not a boolean.
     */
    public int isDefaultAgitator() {
        return defaultAgitator;
    }

    public void setDefaultAgitator(int defaultAgitator) {
        this.defaultAgitator = defaultAgitator;
    }

    /**
     * Returns the int read from the DisplayAgitator column unchanged.
     */
    public int isDisplayAgitator() {
        return displayAgitator;
    }

    public void setDisplayAgitator(int displayAgitator) {
        this.displayAgitator = displayAgitator;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public int getAutoPurgeTime() {
        return autoPurgeTime;
    }

    public void setAutoPurgeTime(int autoPurgeTime) {
        this.autoPurgeTime = autoPurgeTime;
    }

    public int getAgitationTime() {
        return agitationTime;
    }

    public void setAgitationTime(int agitationTime) {
        this.agitationTime = agitationTime;
    }

    public int getLastPurgeTime() {
        return lastPurgeTime;
    }

    public void setLastPurgeTime(int lastPurgeTime) {
        this.lastPurgeTime = lastPurgeTime;
    }

    public int getLastHomeTime() {
        return lastHomeTime;
    }

    public void setLastHomeTime(int lastHomeTime) {
        this.lastHomeTime = lastHomeTime;
    }
    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public int getIdleTime() {
        return IdleTime;
    }

    public void setIdleTime(int idleTime) {
        IdleTime = idleTime;
    }

    public int getIdleIntervalTime() {
        return IdleIntervalTime;
    }

    public void setIdleIntervalTime(int idleIntervalTime) {
        IdleIntervalTime = idleIntervalTime;
    }

    public int getUseMRP() {
        return UseMRP;
    }

    public void setUseMRP(int useMRP) {
        UseMRP = useMRP;
    }

    public int getDisableEditShade() {
        return DisableEditShade;
    }

    public void setDisableEditShade(int disableEditShade) {
        DisableEditShade = disableEditShade;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    /**
     * Copies the row the cursor currently points at into this object. The caller must first move
     * the cursor onto a row, and this method neither moves nor closes it, so the caller keeps
     * ownership. Columns are resolved by name, so their order does not matter, but every name must
     * match a column the cursor returns; getColumnIndex gives -1 for a name it cannot find. All
     * fields are overwritten, including the ten the constructor set.
     */
    public void populateFromCursor(Cursor cursor) {
        // All index lookups run before any read, so the copy phase below is a flat series of typed
        // reads. Adding a field therefore needs both a lookup here and a setter call below.
        int idIndex = cursor.getColumnIndex("id");
        int setUpIDIndex = cursor.getColumnIndex("SetupID");
        int canSizeIDIndex = cursor.getColumnIndex("CanSizeID");
        int defaultUnitIDIndex = cursor.getColumnIndex("DefaultUnitID");
        int communicationPortIndex = cursor.getColumnIndex("CommunicationPort");
        int modelNumberIndex = cursor.getColumnIndex("ModelNumber");
        int serialNumberIndex = cursor.getColumnIndex("SerialNumber");
        int canisterNumberIndex = cursor.getColumnIndex("CanisterNumber");
        int canisterMaxLevelIndex = cursor.getColumnIndex("CanisterMaxLevel");
        int canisterCriticalLevelIndex = cursor.getColumnIndex("CanisterCriticalLevel");
        int canisterUnitIDIndex = cursor.getColumnIndex("CanisterUnitID");
        // Column names use the spelling Organization while the fields and setters use
        // organisation; the strings here must keep the column spelling.
        int organizationNameIndex = cursor.getColumnIndex("OrganizationName");
        int organizationAddress1Index = cursor.getColumnIndex("OrganizationAddress1");
        int organizationAddress2Index = cursor.getColumnIndex("OrganizationAddress2");
        int organizationCityIndex = cursor.getColumnIndex("OrganizationCity");
        int organizationStateIndex = cursor.getColumnIndex("OrganizationState");
        int organizationPinCodeIndex = cursor.getColumnIndex("OrganizationPinCode");
        int customerNameIndex = cursor.getColumnIndex("CustomerName");
        int dateOfInstallationIndex = cursor.getColumnIndex("DateOfInstallation");
        int agitationTimeIndex = cursor.getColumnIndex("AgitationTime");
        int unitTypeIndex = cursor.getColumnIndex("UnitType");
        int idleAgitationOnIndex = cursor.getColumnIndex("IdleAgitationOn");
        int idleAgitationIntervalIndex = cursor.getColumnIndex("IdleAgitationInterval");
        int graduationLevelIDIndex = cursor.getColumnIndex("GraduationLevelID");
        int systemUnitIDIndex = cursor.getColumnIndex("SystemUnitID");
        int machineTypeIndex = cursor.getColumnIndex("MachineType");
        int companyNameIndex = cursor.getColumnIndex("CompanyName");
        int vatIndex = cursor.getColumnIndex("Vat");
        int dataBaseUpdateTimeIndex = cursor.getColumnIndex("DataBaseUpdateTime");
        int adminPasswordIndex = cursor.getColumnIndex("AdminPassword");
        // The column is looked up as DealerPassWord with a capital W, and the GeneralUserPassword
        // column feeds setGenralUserPassword.
        int dealerPassWordIndex = cursor.getColumnIndex("DealerPassWord");
        int generalUserPasswordIndex = cursor.getColumnIndex("GeneralUserPassword");
        int databaseVersionIndex = cursor.getColumnIndex("DatabaseVersion");
        int purgeQuantityIndex = cursor.getColumnIndex("PurgeQuantity");
        int fillLeftIndex = cursor.getColumnIndex("FillLeft");
        int cylinderOffsetIndex = cursor.getColumnIndex("CylinderOffset");
        int noOfCylindersIndex = cursor.getColumnIndex("NoOfCylinders");
        int baseCylinderUnitIndex = cursor.getColumnIndex("BaseCylinderUnit");
        int currencyIndex = cursor.getColumnIndex("Currency");
        int descriptionIndex = cursor.getColumnIndex("Description");
        // DontUsePassword and DonotUsePassword are two distinct column names; the first feeds the
        // boolean field and the second the int field.
        int dontUsePasswordIndex = cursor.getColumnIndex("DontUsePassword");
        int useAutoDispenseIndex = cursor.getColumnIndex("UseAutoDispense");
        int companyLogoIndex = cursor.getColumnIndex("CompanyLogo");
        int GDataVersionIndex = cursor.getColumnIndex("GDataVersion");
        int FillLeftSetIndex = cursor.getColumnIndex("FillLeft");
        int DefaultAgitatorIndex = cursor.getColumnIndex("IdleAgitationOn");
        cursor.getColumnIndex("IdleAgitationInterval");
        int DisplayAgitatorIndex = cursor.getColumnIndex("DisplayAgitator");
        int AutoPurgeTimeIndex = cursor.getColumnIndex("AutoPurgeTime");
        int LastPurgeTimeIndex = cursor.getColumnIndex("LastPurgeTime");
        int LastHomeTimeIndex = cursor.getColumnIndex("LastHomeTime");
        int useAutoDispenseIndex1 = cursor.getColumnIndex("UseAutoDispense");
        int PurgeQntityIndex = cursor.getColumnIndex("PurgeQuantity");
        int StartTimeIndex = cursor.getColumnIndex("StartTime");
        int IdleTimeIndex = cursor.getColumnIndex("IdleTime");
        int IdleIntervalTimeIndex = cursor.getColumnIndex("IdleIntervalTime");
        // The Sec-suffixed lookups target different columns from StartTime, IdleTime and
        // IdleIntervalTime above.
        int StartTimeTSeCIndex = cursor.getColumnIndex("StartTimeSec");
        int IdleTimeSecIndex = cursor.getColumnIndex("IdleTimeSec");
        int IdleIntervalTimeSecIndex = cursor.getColumnIndex("IdleIntervalTimeSec");
        int AgitationTimeSecIndex = cursor.getColumnIndex("AgitationTimeSec");
        // Looked up in capitals as USEMRP; the field and setter use UseMRP.
        int UseMRPIndex = cursor.getColumnIndex("USEMRP");
        int WiFIIndex = cursor.getColumnIndex("WiFiIPAddress");
        int PortIndex = cursor.getColumnIndex("WifiPort");
        int isWiFiIndex = cursor.getColumnIndex("IsWifi");
        int autoPurgeOnStartIndex = cursor.getColumnIndex("AutoPurgeOnStart");
        int dispenseFillIndex = cursor.getColumnIndex("DispenseFill");
        int DonotUsePasswordIndex = cursor.getColumnIndex("DonotUsePassword");
        int ChipVersionIndex = cursor.getColumnIndex("ChipVersion");
        int CanSizeTypeIndex = cursor.getColumnIndex("CanSizeType");
        int AutoPurgeTimeQTYIndex = cursor.getColumnIndex("AutoPurgeTimeQTY");
        int QuantityPerShotIndex = cursor.getColumnIndex("QuantityPerShot");
        int PriceonProductIndex = cursor.getColumnIndex("PriceonProduct");
        int DisableEditShadeIndex = cursor.getColumnIndex("DisableEditShade");
        int ModelNameIndex = cursor.getColumnIndex("ModelName");


        // Each read call matches the field's declared type: getInt for ints, getFloat for floats
        // and getString for strings. Changing a field's type means changing its read call here
        // too.
        this.setId(cursor.getInt(idIndex));
        this.setSetUpID(cursor.getInt(setUpIDIndex));
        this.setCanSizeID(cursor.getInt(canSizeIDIndex));
        this.setDefaultUnitID(cursor.getInt(defaultUnitIDIndex));
        this.setCommunicationPort(cursor.getString(communicationPortIndex));
        this.setModelNumber(cursor.getString(modelNumberIndex));
        this.setSerialNumber(cursor.getString(serialNumberIndex));

        // Canister number, both levels and unit are copied as read, with no check that the
        // critical level is below the max.
        this.setCanisterNumber(cursor.getInt(canisterNumberIndex));
        this.setCanisterMaxLevel(cursor.getFloat(canisterMaxLevelIndex));
        this.setCanisterCriticalLevel(cursor.getFloat(canisterCriticalLevelIndex));
        this.setCanisterUnitID(cursor.getInt(canisterUnitIDIndex));
        this.setOrganisationName(cursor.getString(organizationNameIndex));
        this.setOrganisationAddress1(cursor.getString(organizationAddress1Index));
        this.setOrganisationAddress2(cursor.getString(organizationAddress2Index));
        this.setOrganisationCity(cursor.getString(organizationCityIndex));

        this.setOrganisationState(cursor.getString(organizationStateIndex));
        this.setOrganisationPinCode(cursor.getString(organizationPinCodeIndex));
        this.setCustomerName(cursor.getString(customerNameIndex));
        this.setDateOfInstallation(cursor.getString(dateOfInstallationIndex));
        // agitationTime takes the AgitationTime column; AgitationTimeSec is copied separately
        // further down.
        this.setAgitationTime(cursor.getInt(agitationTimeIndex));
        this.setUnitType(cursor.getString(unitTypeIndex));
        this.setIdleAgitationOn(cursor.getInt(idleAgitationOnIndex));
        this.setIdleAgitationInterval(cursor.getInt(idleAgitationIntervalIndex));
        this.setGraduationLevelID(cursor.getInt(graduationLevelIDIndex));
        this.setSystemUnitID(cursor.getInt(systemUnitIDIndex));
        this.setMachineType(cursor.getInt(machineTypeIndex));
        this.setCompanyName(cursor.getString(companyNameIndex));
        this.setVat(cursor.getFloat(vatIndex));

        this.setDataBaseUpdateTime(cursor.getString(dataBaseUpdateTimeIndex));
        this.setAdminPassword(cursor.getString(adminPasswordIndex));
        this.setDealerPassword(cursor.getString(dealerPassWordIndex));
        this.setGenralUserPassword(cursor.getString(generalUserPasswordIndex));
        this.setDatabaseVersion(cursor.getString(databaseVersionIndex));
        // purgeQuantity comes from PurgeQuantity here, and the same column is copied again into
        // PurgeQntity below.
        this.setPurgeQuantity(cursor.getFloat(purgeQuantityIndex));
        this.setFillLeft(cursor.getInt(fillLeftIndex));
        this.setCylinderOffset(cursor.getInt(cylinderOffsetIndex));
        this.setNoOfCylinders(cursor.getInt(noOfCylindersIndex));
        this.setBaseCylinderUnit(cursor.getInt(baseCylinderUnitIndex));
        this.setCurrency(cursor.getString(currencyIndex));
        this.setDescription(cursor.getString(descriptionIndex));
        // Turns the stored int into a boolean with a greater-than-zero test, so 1 becomes true
        // while 0 and any negative value become false.
        this.setDontUsePassword(cursor.getInt(dontUsePasswordIndex) > 0);
        this.setUseAutoDispense(cursor.getInt(useAutoDispenseIndex));
        this.setUseAutoDispense(cursor.getInt(useAutoDispenseIndex1));
        this.setCompanyLogo(cursor.getString(companyLogoIndex));
        this.setGDataVersion(cursor.getInt(GDataVersionIndex));
        this.setFillLeft(cursor.getInt(FillLeftSetIndex));
        this.setDefaultAgitator(cursor.getInt(DefaultAgitatorIndex));
        this.setDisplayAgitator(cursor.getInt(DisplayAgitatorIndex));
        this.setAutoPurgeTime(cursor.getInt(AutoPurgeTimeIndex));
        this.setLastPurgeTime(cursor.getInt(LastPurgeTimeIndex));
        this.setLastHomeTime(cursor.getInt(LastHomeTimeIndex));
        // Reads the same PurgeQuantity column already copied into purgeQuantity, so both purge
        // fields end with equal values.
        this.setPurgeQntity(cursor.getFloat(PurgeQntityIndex));
        this.setStartTime(cursor.getInt(StartTimeIndex));
        this.setIdleTime(cursor.getInt(IdleTimeIndex));
        this.setIdleIntervalTime(cursor.getInt(IdleIntervalTimeIndex));
        // The Sec columns go to their own setters; setIdleTimeSec fills the field that
        // getIdelTimeSec returns.
        this.setStartTimeSec(cursor.getInt(StartTimeTSeCIndex));
        this.setIdleTimeSec(cursor.getInt(IdleTimeSecIndex));
        this.setIdelIntervalTimeSec(cursor.getInt(IdleIntervalTimeSecIndex));
        this.setAgitationTimeSec(cursor.getInt(AgitationTimeSecIndex));
        // Stores the USEMRP column value, replacing whatever the short constructor put there.
        this.setUseMRP(cursor.getInt(UseMRPIndex));
        // Wi-Fi address, port and on/off value are copied as a String, an int and an int, with no
        // parsing of the address.
        this.setWiFiIPAddress(cursor.getString(WiFIIndex));
        this.setWifiPort(cursor.getInt(PortIndex));
        this.setIsWifi(cursor.getInt(isWiFiIndex));
        this.setAutoPurgeOnStart(cursor.getInt(autoPurgeOnStartIndex));
        this.setDispenseFill(cursor.getInt(dispenseFillIndex));
        // Raw int from the DonotUsePassword column, kept apart from the boolean set from
        // DontUsePassword above.
        this.setDonotUsePassword(cursor.getInt(DonotUsePasswordIndex));
        this.setChipVersion(cursor.getInt(ChipVersionIndex));
        // CanSizeType is its own column and field, separate from canSizeID, which was set from
        // CanSizeID near the start.
        this.setCanSizeType(cursor.getInt(CanSizeTypeIndex));
        this.setAutoPurgeTimeQTY(cursor.getFloat(AutoPurgeTimeQTYIndex));
        // QuantityPerShot and PriceonProduct come last among the numeric settings and overwrite
        // the constructor's values like every other field.
        this.setQuantityPerShot(cursor.getFloat(QuantityPerShotIndex));
        this.setPriceonProduct(cursor.getInt(PriceonProductIndex));
        this.setDisableEditShade(cursor.getInt(DisableEditShadeIndex));
        // ModelName is the last field copied and is separate from modelNumber, which was read from
        // ModelNumber.
        this.setModelName(cursor.getString(ModelNameIndex));
    }
}
