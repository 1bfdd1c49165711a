-- spectrum.sql - the SQLite database shipped as the asset spectrum.sqlite.
--
-- The build turns this file into target/assets/spectrum.sqlite with
--   sqlite3 target/assets/spectrum.sqlite < src/main/db/spectrum.sql
-- AppController has DatabaseHelper copy that asset to the app's database folder on first start.
--
-- Rules this schema keeps (see DatabaseHelper.java, model/*.java and their callers):
--   * Column names are exactly as the code reads them: Android's Cursor.getColumnIndex is
--     case-sensitive.
--   * Column order matters where callers read "SELECT *" results by position; those columns are
--     marked [idx N].
--   * Quantities, levels and prices are DECIMAL (NUMERIC affinity, not REAL), so whole numbers
--     read back without ".0" (sp_cylinder.MaxLevel must read back as "2500").
--   * PRAGMA user_version = 6 (DatabaseHelper.DB_VERSION), so DatabaseHelper.updateDB() has
--     nothing to do. The tables updateDB() creates match its CREATE TABLE IF NOT EXISTS statements.
--
-- Only the rows the app needs in order to start, and that no job of the app creates, ship here:
-- the single sp_setup row, sp_currency 1, sp_versioninfo 0, sp_updatetracking 1, the units,
-- the shot graduation levels and the 16 canisters. sp_user (the licence store) is EMPTY, so the
-- app starts unlicensed. Products, shade cards, bases, can sizes, colourants, shades and prices
-- arrive through the database update; calibration, history and custom shades through use.

BEGIN TRANSACTION;

-- ---------------------------------------------------------------------------------------------
-- Machine and shop settings: exactly one row, id = 1 (every update uses WHERE id = 1).
-- Read by name (model/Setup.populateFromCursor, LoginActivity, ListAdapter, SettingsActivity).
-- "DontUsePassword" and "DonotUsePassword" are two different columns; both are read.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE sp_setup (
    id                    INTEGER PRIMARY KEY NOT NULL,
    SetupID               INTEGER,
    CanSizeID             INTEGER,
    DefaultUnitID         INTEGER,
    CommunicationPort     VARCHAR,
    ModelNumber           VARCHAR,
    SerialNumber          VARCHAR,
    CanisterNumber        INTEGER,
    CanisterMaxLevel      DECIMAL(10,4),
    CanisterCriticalLevel DECIMAL(10,4),
    CanisterUnitID        INTEGER,            -- sp_unit.UnitID (1 ml, 6 shot)
    OrganizationName      VARCHAR,
    OrganizationAddress1  VARCHAR,
    OrganizationAddress2  VARCHAR,
    OrganizationCity      VARCHAR,
    OrganizationState     VARCHAR,
    OrganizationPinCode   VARCHAR,
    CustomerName          VARCHAR,
    DateOfInstallation    VARCHAR,            -- '2001-01-01 00:00:00.000' = not set yet
    AgitationTime         INTEGER,
    UnitType              VARCHAR,            -- '1'; matched against sp_unit.UnitType
    IdleAgitationOn       INTEGER,
    IdleAgitationInterval INTEGER,
    GraduationLevelID     INTEGER,            -- sp_graduationlevels.GraduationLevelID
    SystemUnitID          INTEGER,            -- 1 ml, 6 shots
    MachineType           INTEGER,            -- 1 SQC, 2 SQE, 3 SDM, 4 manual
    CompanyName           VARCHAR,
    Vat                   DECIMAL(10,4),
    DataBaseUpdateTime    VARCHAR,
    AdminPassword         VARCHAR,
    DealerPassWord        VARCHAR,            -- capital W, as the code reads it
    GeneralUserPassword   VARCHAR,
    DatabaseVersion       VARCHAR,
    PurgeQuantity         DECIMAL(10,4),
    FillLeft              INTEGER,
    CylinderOffset        INTEGER,
    NoOfCylinders         INTEGER,
    BaseCylinderUnit      INTEGER,
    Currency              VARCHAR,
    Description           VARCHAR,            -- currency description
    DontUsePassword       INTEGER,
    UseAutoDispense       INTEGER,
    CompanyLogo           VARCHAR,
    GDataVersion          INTEGER,
    DisplayAgitator       INTEGER,
    AutoPurgeTime         INTEGER DEFAULT 0,  -- hours; 0 = no auto purge
    LastPurgeTime         INTEGER,            -- minutes since the epoch
    LastHomeTime          INTEGER,            -- minutes since the epoch
    StartTime             INTEGER,
    IdleTime              INTEGER,
    IdleIntervalTime      INTEGER,
    StartTimeSec          INTEGER,
    IdleTimeSec           INTEGER,
    IdleIntervalTimeSec   INTEGER,
    AgitationTimeSec      INTEGER,
    USEMRP                INTEGER,
    PricePassword         VARCHAR,
    DealerPricePassword   VARCHAR,
    WiFiIPAddress         VARCHAR,
    WifiPort              INTEGER,
    IsWifi                INTEGER,            -- 0 USB, 1 Wi-Fi
    AutoPurgeOnStart      INTEGER DEFAULT 0,
    DispenseFill          INTEGER DEFAULT 0,
    DonotUsePassword      INTEGER DEFAULT 0,
    ChipVersion           INTEGER DEFAULT 0,  -- 1 = v1.7, 2 = v1.8
    CanSizeType           INTEGER DEFAULT 0,  -- 1 normal, 2 Hi-tint
    AutoPurgeTimeQTY      DECIMAL(10,4),
    QuantityPerShot       DECIMAL(10,4),
    PriceonProduct        INTEGER DEFAULT 0,
    DisableEditShade      INTEGER DEFAULT 0,
    ModelName             VARCHAR
);

-- Currency of the prices. Row 1 is required: SaveSetUp updates it and fails without it.
CREATE TABLE sp_currency (
    CurrencyID  INTEGER PRIMARY KEY NOT NULL,
    Currency    VARCHAR,
    Description VARCHAR
);

-- Units. [idx 1] UnitID, [idx 2] Unit (becomes Common.UNIT), [idx 3] UnitDescription.
-- Unit text must map back through Common.GetUnitID ("ml", "litre", "g", "oz", "lb", "sh").
CREATE TABLE sp_unit (
    ID              INTEGER PRIMARY KEY NOT NULL,
    UnitID          INTEGER,
    Unit            VARCHAR,
    UnitDescription VARCHAR,
    UnitType        VARCHAR,
    InActive        INTEGER DEFAULT 0
);

-- Shot graduation levels (GetGraduationLevel(6)). [idx 1] GraduationLevelID, [idx 2] text.
-- Machine setup selects position GraduationLevelID - 2, so IDs are consecutive from 2.
CREATE TABLE sp_graduationlevels (
    ID                INTEGER PRIMARY KEY NOT NULL,
    GraduationLevelID INTEGER,
    GraduationLevel   VARCHAR,
    ForUnitID         INTEGER
);

-- Products. [idx 0] ProductID, [idx 1] Product. IDs are supplied by the caller (MAX + 1).
CREATE TABLE sp_product (
    ProductID   INTEGER PRIMARY KEY NOT NULL,
    Product     VARCHAR,
    ProductCode VARCHAR,
    InActive    INTEGER DEFAULT 0,
    UpdateGUID  VARCHAR,
    ProductType INTEGER
);

-- Shade cards. All five names are read by model/Subproduct.
CREATE TABLE sp_subproduct (
    SubProductID   INTEGER PRIMARY KEY NOT NULL,
    SubProduct     VARCHAR,
    SubProductCode VARCHAR,
    InActive       INTEGER DEFAULT 0,
    UpdateGUID     VARCHAR
);

-- Bases. [idx 0] BaseID, [idx 1] Base, [idx 2] BaseCode.
CREATE TABLE sp_base (
    BaseID          INTEGER PRIMARY KEY NOT NULL,
    Base            VARCHAR,
    BaseCode        VARCHAR,
    SpecificGravity DECIMAL(10,4),
    RMonitor        INTEGER,
    GMonitor        INTEGER,
    BMonitor        INTEGER,
    RPrint          INTEGER,
    GPrint          INTEGER,
    BPrint          INTEGER,
    InActive        INTEGER DEFAULT 0,
    ProductType     INTEGER,
    UpdateGUID      VARCHAR
);

-- Can sizes. [idx 0] CanSizeID, [idx 3] CanSizeDescription.
-- CanSizeID is deliberately not a key: UpdateCanDetails rewrites it by description.
CREATE TABLE sp_cansize (
    CanSizeID          INTEGER,
    CanSize            INTEGER,               -- volume, e.g. 1000
    CanSizeUnitID      INTEGER,
    CanSizeDescription VARCHAR,
    InActive           INTEGER DEFAULT 0
);

-- Colourants. Positions 0..14 are fixed by positional reads of SELECT * results:
-- [0] ColourantID [2] ColourantCode [3] CylinderID [4..6] R/G/B Monitor [10] IsDummy
-- [14] RefillFactor. CylinderID 0 = not assigned to a canister; IsDummy 1 = real colourant.
CREATE TABLE sp_colourant (
    ColourantID            INTEGER PRIMARY KEY NOT NULL,
    Colourant              VARCHAR,
    ColourantCode          VARCHAR,
    CylinderID             INTEGER DEFAULT 0,
    RMonitor               INTEGER,
    GMonitor               INTEGER,
    BMonitor               INTEGER,
    RPrint                 INTEGER,
    GPrint                 INTEGER,
    BPrint                 INTEGER,
    IsDummy                INTEGER,
    CalibrationFactorSmall DECIMAL(10,4),
    CalibrationFactorLarge DECIMAL(10,4),
    SpecificGravity        DECIMAL(10,4),
    RefillFactor           INTEGER,
    InActive               INTEGER DEFAULT 0,
    UpdateGUID             VARCHAR
);

-- The machine's canisters. [idx 1] CylinderID, [idx 3] MaxLevel, [idx 4] MinLevel.
-- MaxLevel is compared as text with "2500"/"5000", hence DECIMAL (NUMERIC) and integer values.
CREATE TABLE sp_cylinder (
    ID           INTEGER PRIMARY KEY NOT NULL,
    CylinderID   INTEGER,
    UnitID       INTEGER,
    MaxLevel     DECIMAL(10,4),
    MinLevel     DECIMAL(10,4),
    CurrentLevel DECIMAL(10,4)
);

-- Calibration factors: the first row with DispenseQuantity >= quantity gives the Factor
-- (pulses per unit) for a colourant.
CREATE TABLE sp_calibrationlookup (
    ID               INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    CylinderID       INTEGER,
    DispenseQuantity DECIMAL(10,4),
    Factor           DECIMAL(10,4),
    ColourantCode    VARCHAR
);

-- Calibration history, as DatabaseHelper.updateDB() creates it. [idx 2..6] read by position.
CREATE TABLE sp_calibrationhistory (
    ID               INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    CylinderID       INTEGER,
    DispenseQuantity DECIMAL(10,4),
    Factor           DECIMAL(10,4),
    ColourantCode    VARCHAR,
    User             VARCHAR,
    ModifiedOn       DATETIME                 -- 'yyyy-MM-dd HH:mm'
);

-- Base prices (BaseID > 0), colourant prices (ColourantID > 0) and per-product markup rows.
-- "_id" exists only in this table (GetMarkup() joins SELECT * over four tables).
-- CurrencyID and ColourantID have no default: markup rows must not join sp_currency.
CREATE TABLE sp_price (
    _id            INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    PriceItemID    INTEGER,
    ColourantID    INTEGER,
    CurrencyID     INTEGER,
    BaseID         INTEGER,
    CanSizeID      INTEGER,
    Price          DECIMAL(10,4),
    MarkUp         DECIMAL(10,4),
    MRP            INTEGER,
    ProductID      INTEGER,
    PriceProductID INTEGER DEFAULT 0,
    InActive       INTEGER DEFAULT 0
);

-- Standard shades, filled by the database update (InsertShadeV2, which omits ShadeID and
-- InActive). IsUpdated, BaseQty and UnitID are read only by model/Shade.
CREATE TABLE sp_shade (
    ShadeID      INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    ShadeCode    VARCHAR,
    Shade        VARCHAR,
    ProductID    INTEGER,
    SubProductID INTEGER,
    BaseID       INTEGER,
    Formulation  VARCHAR,                     -- base quantity
    RED          INTEGER,
    GREEN        INTEGER,
    BLUE         INTEGER,
    Colourant1Code VARCHAR, Colourant1Qty DECIMAL(10,4),
    Colourant2Code VARCHAR, Colourant2Qty DECIMAL(10,4),
    Colourant3Code VARCHAR, Colourant3Qty DECIMAL(10,4),
    Colourant4Code VARCHAR, Colourant4Qty DECIMAL(10,4),
    Colourant5Code VARCHAR, Colourant5Qty DECIMAL(10,4),
    Colourant6Code VARCHAR, Colourant6Qty DECIMAL(10,4),
    Colourant7Code VARCHAR, Colourant7Qty DECIMAL(10,4),
    Colourant8Code VARCHAR, Colourant8Qty DECIMAL(10,4),
    Colourant9Code VARCHAR, Colourant9Qty DECIMAL(10,4),
    Colourant10Code VARCHAR, Colourant10Qty DECIMAL(10,4),
    Colourant11Code VARCHAR, Colourant11Qty DECIMAL(10,4),
    Colourant12Code VARCHAR, Colourant12Qty DECIMAL(10,4),
    Colourant13Code VARCHAR, Colourant13Qty DECIMAL(10,4),
    Colourant14Code VARCHAR, Colourant14Qty DECIMAL(10,4),
    Colourant15Code VARCHAR, Colourant15Qty DECIMAL(10,4),
    Colourant16Code VARCHAR, Colourant16Qty DECIMAL(10,4),
    Remarks      VARCHAR,
    InActive     INTEGER DEFAULT 0,
    IsUpdated    INTEGER DEFAULT 0,
    BaseQty      DECIMAL(10,4),
    UnitID       INTEGER
);

-- Custom shades saved by the user. [idx 5] CustomerName, [idx 6] CustomerPhoneNo.
-- CustomShadeID is supplied by the caller (MAX + 1).
CREATE TABLE sp_customshade (
    CustomShadeID   INTEGER PRIMARY KEY NOT NULL,
    CustomShade     VARCHAR,
    CustomShadeCode VARCHAR,
    Product         VARCHAR,
    SubProduct      VARCHAR,
    CustomerName    VARCHAR,
    CustomerPhoneNo VARCHAR,
    Key1            VARCHAR,
    Key2            VARCHAR,
    InActive        INTEGER DEFAULT 0,
    IsHide          INTEGER DEFAULT 0,
    BaseID          INTEGER,
    BaseQty         DECIMAL(10,4),
    UnitID          INTEGER,
    Formulation     VARCHAR,
    Colourant1Code VARCHAR, Colourant1Qty DECIMAL(10,4),
    Colourant2Code VARCHAR, Colourant2Qty DECIMAL(10,4),
    Colourant3Code VARCHAR, Colourant3Qty DECIMAL(10,4),
    Colourant4Code VARCHAR, Colourant4Qty DECIMAL(10,4),
    Colourant5Code VARCHAR, Colourant5Qty DECIMAL(10,4),
    Colourant6Code VARCHAR, Colourant6Qty DECIMAL(10,4),
    Colourant7Code VARCHAR, Colourant7Qty DECIMAL(10,4),
    Colourant8Code VARCHAR, Colourant8Qty DECIMAL(10,4),
    Colourant9Code VARCHAR, Colourant9Qty DECIMAL(10,4),
    Colourant10Code VARCHAR, Colourant10Qty DECIMAL(10,4),
    Colourant11Code VARCHAR, Colourant11Qty DECIMAL(10,4),
    Colourant12Code VARCHAR, Colourant12Qty DECIMAL(10,4),
    Colourant13Code VARCHAR, Colourant13Qty DECIMAL(10,4),
    Colourant14Code VARCHAR, Colourant14Qty DECIMAL(10,4),
    Colourant15Code VARCHAR, Colourant15Qty DECIMAL(10,4),
    Colourant16Code VARCHAR, Colourant16Qty DECIMAL(10,4),
    BaseCode        VARCHAR,
    Base            VARCHAR
);

-- Dispense history, one row per dispense. [idx 0] HistoryID.
CREATE TABLE sp_history (
    HistoryID           INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    HistoryDate         DATETIME,             -- 'yyyy-MM-dd HH:mm:ss'
    ShadeID             INTEGER,
    CustomShadeID       INTEGER,
    CanSizeID           INTEGER,
    CanUnitID           INTEGER,
    CanNumber           VARCHAR,
    Product             VARCHAR,
    SubProduct          VARCHAR,
    Shade               VARCHAR,
    ShadeCode           VARCHAR,
    CustomerName        VARCHAR,
    CustomerPhoneNo     VARCHAR,
    Key1                VARCHAR,
    Key2                VARCHAR,
    CanSize             DECIMAL(10,4),
    BaseID              INTEGER,
    Formulation         VARCHAR,
    UnitID              INTEGER,
    ShadeEdit           VARCHAR,
    Colourant1Code VARCHAR, Colourant1Qty DECIMAL(10,4),
    Colourant2Code VARCHAR, Colourant2Qty DECIMAL(10,4),
    Colourant3Code VARCHAR, Colourant3Qty DECIMAL(10,4),
    Colourant4Code VARCHAR, Colourant4Qty DECIMAL(10,4),
    Colourant5Code VARCHAR, Colourant5Qty DECIMAL(10,4),
    Colourant6Code VARCHAR, Colourant6Qty DECIMAL(10,4),
    Colourant7Code VARCHAR, Colourant7Qty DECIMAL(10,4),
    Colourant8Code VARCHAR, Colourant8Qty DECIMAL(10,4),
    Colourant9Code VARCHAR, Colourant9Qty DECIMAL(10,4),
    Colourant10Code VARCHAR, Colourant10Qty DECIMAL(10,4),
    Colourant11Code VARCHAR, Colourant11Qty DECIMAL(10,4),
    Colourant12Code VARCHAR, Colourant12Qty DECIMAL(10,4),
    Colourant13Code VARCHAR, Colourant13Qty DECIMAL(10,4),
    Colourant14Code VARCHAR, Colourant14Qty DECIMAL(10,4),
    Colourant15Code VARCHAR, Colourant15Qty DECIMAL(10,4),
    Colourant16Code VARCHAR, Colourant16Qty DECIMAL(10,4),
    InActive            INTEGER DEFAULT 0,
    CommunicationStatus INTEGER,              -- 0 pending, 1 uploaded, 2 error
    CommunicationGUID   VARCHAR,
    CommunicationCount  INTEGER,
    BaseCode            VARCHAR,
    Base                VARCHAR
);

-- The licence store (not users: login uses the passwords in sp_setup). Ships EMPTY; licence
-- activation deletes all rows and inserts one. Positions 16..20 are read by SplashActivity and
-- MainActivity: [16] LicenceValidUpTo [17] RecheckDays [18] RecheckGracePeriod [19] LicenceValid
-- [20] LicenceRenewdOn.
CREATE TABLE sp_user (
    UserID             INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    Name               VARCHAR,
    AndroidUserName    VARCHAR,
    AndroidPassword    VARCHAR,
    EmployeeCode       VARCHAR,
    HOAgencyID         INTEGER,
    RoleID             INTEGER,
    InActive           INTEGER DEFAULT 0,
    LicenceNo          VARCHAR,
    MobileNo           VARCHAR,
    Email              VARCHAR,
    IMEINo             VARCHAR,
    DeviceID           VARCHAR,
    CreatedOn          DATETIME,
    ModifiedOn         DATETIME,
    UpdateGUID         VARCHAR,
    LicenceValidUpTo   VARCHAR,               -- 'yyyy-MM-dd'
    RecheckDays        INTEGER,
    RecheckGracePeriod INTEGER,
    LicenceValid       INTEGER,               -- > 0 valid
    LicenceRenewdOn    VARCHAR                -- 'yyyy-MM-dd'
);

-- Version of the shade database. Row VersionID 0 is required (UpdateVersion updates it);
-- VersionNumber '0' means the last update failed.
CREATE TABLE sp_versioninfo (
    VersionID     INTEGER PRIMARY KEY NOT NULL,
    VersionNumber VARCHAR,
    Description   VARCHAR,
    DealerCode    VARCHAR,
    UpdatedOn     DATETIME
);

-- State of the database update. Row id 1 is required; status 1 = database usable.
CREATE TABLE sp_updatetracking (
    id           INTEGER PRIMARY KEY NOT NULL,
    dbversion    VARCHAR,
    status       INTEGER,
    errormessage VARCHAR,
    startedon    DATETIME,
    completedon  DATETIME
);

-- Machine models from the server, as DatabaseHelper.updateDB() creates the table, plus USEMRP
-- (read by model/MachineModel).
CREATE TABLE sp_modelconfig (
    ID               INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    ModelName        VARCHAR,
    CanSizeType      INTEGER,
    SystemUnitID     INTEGER,
    GraduationLevel  INTEGER,
    PriceOnProduct   INTEGER,
    DisableEditShade INTEGER,
    CompanyName      VARCHAR,
    CanMaxLevel      DECIMAL(10,4),
    CanMinLevel      DECIMAL(10,4),
    QuantityPerShot  DECIMAL(10,4),
    ResetValue       INTEGER DEFAULT 0 NOT NULL,
    USEMRP           INTEGER
);

-- Log of the commands sent to the machine, as DatabaseHelper.updateDB() creates it.
CREATE TABLE sp_commandlog (
    ID           INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    CommandName  VARCHAR,
    ActivityPage VARCHAR,
    CommandValue VARCHAR,
    CreatedOn    DATETIME                     -- 'yyyy-MM-dd HH:mm'
);

-- Colourant batch fills (only used by methods nothing calls today).
CREATE TABLE sp_batchfill (
    BatchFillID   INTEGER,
    ColourantCode VARCHAR,
    BatchNo       VARCHAR,
    FillDate      DATETIME,
    FillQuantity  DECIMAL(10,4),
    UsageQuantity DECIMAL(10,4)
);

-- =============================================================================================
-- Rows the app needs in order to start
-- =============================================================================================

-- The settings row. Every text the code calls a method on is non-NULL ('' when empty).
INSERT INTO sp_setup (id) VALUES (1);
UPDATE sp_setup SET
    SetupID               = 1,
    CanSizeID             = 0,
    DefaultUnitID         = 1,
    CommunicationPort     = '',
    ModelNumber           = '',
    SerialNumber          = '',
    CanisterNumber        = 16,
    CanisterMaxLevel      = 2500,
    CanisterCriticalLevel = 250,
    CanisterUnitID        = 1,
    OrganizationName      = '',
    OrganizationAddress1  = '',
    OrganizationAddress2  = '',
    OrganizationCity      = '',
    OrganizationState     = '',
    OrganizationPinCode   = '',
    CustomerName          = '',
    DateOfInstallation    = '2001-01-01 00:00:00.000',
    AgitationTime         = 10,
    UnitType              = '1',
    IdleAgitationOn       = 0,
    IdleAgitationInterval = 0,
    GraduationLevelID     = 2,
    SystemUnitID          = 1,
    MachineType           = 1,
    CompanyName           = '',
    Vat                   = 18,
    DataBaseUpdateTime    = '',
    AdminPassword         = 'admin123',
    DealerPassWord        = 'dealer123',
    GeneralUserPassword   = 'user123',
    DatabaseVersion       = '1',
    PurgeQuantity         = 1,
    FillLeft              = 0,
    CylinderOffset        = 0,
    NoOfCylinders         = 16,
    BaseCylinderUnit      = 1,
    Currency              = 'INR',
    Description           = 'Indian Rupee',
    DontUsePassword       = 0,
    UseAutoDispense       = 0,
    CompanyLogo           = '',
    GDataVersion          = 1,
    DisplayAgitator       = 0,
    AutoPurgeTime         = 0,
    LastPurgeTime         = 0,
    LastHomeTime          = 0,
    StartTime             = 0,
    IdleTime              = 0,
    IdleIntervalTime      = 60,
    StartTimeSec          = 30,
    IdleTimeSec           = 30,
    IdleIntervalTimeSec   = 0,
    AgitationTimeSec      = 0,
    USEMRP                = 0,
    PricePassword         = 'price123',
    DealerPricePassword   = 'dprice123',
    WiFiIPAddress         = '',
    WifiPort              = 0,
    IsWifi                = 0,
    AutoPurgeOnStart      = 0,
    DispenseFill          = 0,
    DonotUsePassword      = 0,
    ChipVersion           = 1,
    CanSizeType           = 1,
    AutoPurgeTimeQTY      = 1,
    QuantityPerShot       = 0,
    PriceonProduct        = 0,
    DisableEditShade      = 0,
    ModelName             = ''
WHERE id = 1;

INSERT INTO sp_currency (CurrencyID, Currency, Description) VALUES (1, 'INR', 'Indian Rupee');

INSERT INTO sp_versioninfo (VersionID, VersionNumber, Description, DealerCode, UpdatedOn)
VALUES (0, '1', 'Initial database', '', NULL);

INSERT INTO sp_updatetracking (id, dbversion, status, errormessage, startedon, completedon)
VALUES (1, '1', 1, '', NULL, NULL);

INSERT INTO sp_unit (ID, UnitID, Unit, UnitDescription, UnitType, InActive) VALUES
    (1, 1, 'ml',    'Millilitre', '1', 0),
    (2, 2, 'litre', 'Litre',      '1', 0),
    (3, 3, 'gram',  'Gram',       '1', 0),
    (4, 4, 'oz',    'Ounce',      '1', 0),
    (5, 5, 'lb',    'Pound',      '1', 0),
    (6, 6, 'shot',  'Shot',       '1', 0);

INSERT INTO sp_graduationlevels (ID, GraduationLevelID, GraduationLevel, ForUnitID) VALUES
    (1, 2, '1/48',  6),
    (2, 3, '1/96',  6),
    (3, 4, '1/192', 6),
    (4, 5, '1/384', 6);

-- The 16 canisters: 2500 max, 250 reserve, empty.
INSERT INTO sp_cylinder (ID, CylinderID, UnitID, MaxLevel, MinLevel, CurrentLevel) VALUES
    ( 1,  1, 1, 2500, 250, 0),
    ( 2,  2, 1, 2500, 250, 0),
    ( 3,  3, 1, 2500, 250, 0),
    ( 4,  4, 1, 2500, 250, 0),
    ( 5,  5, 1, 2500, 250, 0),
    ( 6,  6, 1, 2500, 250, 0),
    ( 7,  7, 1, 2500, 250, 0),
    ( 8,  8, 1, 2500, 250, 0),
    ( 9,  9, 1, 2500, 250, 0),
    (10, 10, 1, 2500, 250, 0),
    (11, 11, 1, 2500, 250, 0),
    (12, 12, 1, 2500, 250, 0),
    (13, 13, 1, 2500, 250, 0),
    (14, 14, 1, 2500, 250, 0),
    (15, 15, 1, 2500, 250, 0),
    (16, 16, 1, 2500, 250, 0);

COMMIT;

PRAGMA user_version = 6;
