/*
 * Holds the third-party insurance flow's state in private fields behind plain getters and setters,
 * and is serialized whole when passed on. Single choices are replaced through setters. The four
 * lists are final and created empty, so steps fill or clear them in place through the returned
 * references, and the lists are never null. DateInfo turns a picked day into year/month/day text
 * and writes its day, month and year itself during serialization. toString reports the car by
 * names and id, the former policy's dates and the pricing flags, and leaves out personal details
 * and lists.
 */
package ir.mimelin.android.data.model.api.insurance;

import com.alirezaafkar.sundatepicker.components.DateItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import insurance.CarConstructionYear;
import insurance.model.CarModel;
import insurance.model.InsuranceCompany;
import insurance.model.InsuranceDistrict;
import insurance.model.InsuranceZone;
import insurance.model.PartyInquiry;
import insurance.model.PartyInsuranceInvoice;
import insurance.model.ThirdPartyCover;
import insurance.model.ThirdPartyDiscount;
import insurance.model.ValidityDuration;
import app.insurance.model.InsuranceItem;

/**
 * Everything picked in the third party insurance steps, carried from step to step in the
 * arguments: the car, its former policy, discounts and damages, the inquiry and the offers it
 * returned with the one picked, and the recipient's details for delivery. A Java bean, since its
 * callers read it both as properties and through its getters.
 */
public class ThirdPartyInsuranceInfo implements Serializable {

    /**
     * A boxed Integer, so it can stay null until a receipt is set. Unboxing that null into an int
     * throws NullPointerException.
     */
    private Integer receiptId;
    /**
     * Kept as text, the form PriceRequest.priceId takes, and null until set.
     */
    private String priceId;
    /**
     * Read by both isInstallment and getInstallment, so Kotlin callers can use either
     * isInstallment or installment.
     */
    private boolean installment;
    private boolean express;

    private CarModel carTypes;
    private CarModel.Brand carBrand;
    private CarModel.Model carModel;
    private CarConstructionYear carConstructionYear;
    private InsuranceCompany carOldInsureCompany;
    /**
     * Held as DateInfo so the dates print and travel as year/month/day text.
     */
    private DateInfo carReleaseDate;
    private DateInfo formerInsuranceStartDate;
    private DateInfo formerInsuranceEndDate;
    /**
     * Its getter is named getHasFormerInsuranceUse, so Kotlin reads it as hasFormerInsuranceUse.
     */
    private boolean hasFormerInsuranceUse;
    private ThirdPartyDiscount thirdPartyDiscount;
    private ThirdPartyDiscount thirdPartyDriverDiscount;
    /**
     * These damage picks stay null until a step sets them.
     */
    private InsuranceItem thirdPartyLifeDamage;
    private InsuranceItem thirdPartyFinancialDamage;
    private InsuranceItem driverLifeDamage;

    private PartyInquiry inquiry;
    /**
     * Final and created empty. Callers add to and clear these lists through the getters instead of
     * replacing them, so references handed out earlier stay current.
     */
    private final ArrayList<PartyInsuranceInvoice> partyInvoice = new ArrayList<>();
    /**
     * Held apart from partyInvoice; nothing here keeps the two lists in step.
     */
    private final ArrayList<PartyInsuranceInvoice> filteredPartyInvoice = new ArrayList<>();
    private final ArrayList<ThirdPartyCover> thirdPartyCover = new ArrayList<>();
    private final ArrayList<ValidityDuration> validityDuration = new ArrayList<>();
    /**
     * The chosen offer. Nothing here checks that it is one of partyInvoice.
     */
    private PartyInsuranceInvoice selectedPartyInsuranceInvoice;

    /**
     * Text fields start as empty strings, so reading one before a step fills it gives an empty
     * string. They hold null only if a setter stores null.
     */
    private String name = "";
    private String gender = "";
    /**
     * Kept as ready text, unlike BodyInsuranceInfo, which joins three parts.
     */
    private String birthdayStr = "";
    private String mobileNumber = "";
    private String landNumber = "";
    private String address = "";
    private String policyAddress = "";
    private String userDescription = "";
    private String userEmail = "";
    /**
     * Delivery city, district and time stay null until picked.
     */
    private InsuranceZone.City city;
    private InsuranceDistrict district;
    private InsuranceZone.Time dayTime;

    /**
     * Returns null when no receipt has been set.
     */
    public Integer getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Integer receiptId) {
        this.receiptId = receiptId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public boolean isInstallment() {
        return installment;
    }

    /**
     * The same flag as isInstallment, under the name a plain property getter has.
     */
    public boolean getInstallment() {
        return installment;
    }

    public void setInstallment(boolean installment) {
        this.installment = installment;
    }

    public boolean isExpress() {
        return express;
    }

    public void setExpress(boolean express) {
        this.express = express;
    }

    public CarModel getCarTypes() {
        return carTypes;
    }

    public void setCarTypes(CarModel carTypes) {
        this.carTypes = carTypes;
    }

    public CarModel.Brand getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(CarModel.Brand carBrand) {
        this.carBrand = carBrand;
    }

    public CarModel.Model getCarModel() {
        return carModel;
    }

    public void setCarModel(CarModel.Model carModel) {
        this.carModel = carModel;
    }

    public CarConstructionYear getCarConstructionYear() {
        return carConstructionYear;
    }

    public void setCarConstructionYear(CarConstructionYear carConstructionYear) {
        this.carConstructionYear = carConstructionYear;
    }

    public InsuranceCompany getCarOldInsureCompany() {
        return carOldInsureCompany;
    }

    public void setCarOldInsureCompany(InsuranceCompany carOldInsureCompany) {
        this.carOldInsureCompany = carOldInsureCompany;
    }

    public DateInfo getCarReleaseDate() {
        return carReleaseDate;
    }

    public void setCarReleaseDate(DateInfo carReleaseDate) {
        this.carReleaseDate = carReleaseDate;
    }

    public DateInfo getFormerInsuranceStartDate() {
        return formerInsuranceStartDate;
    }

    public void setFormerInsuranceStartDate(DateInfo formerInsuranceStartDate) {
        this.formerInsuranceStartDate = formerInsuranceStartDate;
    }

    public DateInfo getFormerInsuranceEndDate() {
        return formerInsuranceEndDate;
    }

    public void setFormerInsuranceEndDate(DateInfo formerInsuranceEndDate) {
        this.formerInsuranceEndDate = formerInsuranceEndDate;
    }

    public boolean getHasFormerInsuranceUse() {
        return hasFormerInsuranceUse;
    }

    public void setHasFormerInsuranceUse(boolean hasFormerInsuranceUse) {
        this.hasFormerInsuranceUse = hasFormerInsuranceUse;
    }

    public ThirdPartyDiscount getThirdPartyDiscount() {
        return thirdPartyDiscount;
    }

    public void setThirdPartyDiscount(ThirdPartyDiscount thirdPartyDiscount) {
        this.thirdPartyDiscount = thirdPartyDiscount;
    }

    public ThirdPartyDiscount getThirdPartyDriverDiscount() {
        return thirdPartyDriverDiscount;
    }

    public void setThirdPartyDriverDiscount(ThirdPartyDiscount thirdPartyDriverDiscount) {
        this.thirdPartyDriverDiscount = thirdPartyDriverDiscount;
    }

    public InsuranceItem getThirdPartyLifeDamage() {
        return thirdPartyLifeDamage;
    }

    public void setThirdPartyLifeDamage(InsuranceItem thirdPartyLifeDamage) {
        this.thirdPartyLifeDamage = thirdPartyLifeDamage;
    }

    public InsuranceItem getThirdPartyFinancialDamage() {
        return thirdPartyFinancialDamage;
    }

    public void setThirdPartyFinancialDamage(InsuranceItem thirdPartyFinancialDamage) {
        this.thirdPartyFinancialDamage = thirdPartyFinancialDamage;
    }

    public InsuranceItem getDriverLifeDamage() {
        return driverLifeDamage;
    }

    public void setDriverLifeDamage(InsuranceItem driverLifeDamage) {
        this.driverLifeDamage = driverLifeDamage;
    }

    public PartyInquiry getInquiry() {
        return inquiry;
    }

    public void setInquiry(PartyInquiry inquiry) {
        this.inquiry = inquiry;
    }

    /** The offers of the last inquiry, kept so a recreated result screen can show them again. */
    public ArrayList<PartyInsuranceInvoice> getPartyInvoice() {
        return partyInvoice;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this object.
     */
    public ArrayList<PartyInsuranceInvoice> getFilteredPartyInvoice() {
        return filteredPartyInvoice;
    }

    public ArrayList<ThirdPartyCover> getThirdPartyCover() {
        return thirdPartyCover;
    }

    public ArrayList<ValidityDuration> getValidityDuration() {
        return validityDuration;
    }

    /**
     * Null until an offer is chosen.
     */
    public PartyInsuranceInvoice getSelectedPartyInsuranceInvoice() {
        return selectedPartyInsuranceInvoice;
    }

    public void setSelectedPartyInsuranceInvoice(PartyInsuranceInvoice selectedPartyInsuranceInvoice) {
        this.selectedPartyInsuranceInvoice = selectedPartyInsuranceInvoice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLandNumber() {
        return landNumber;
    }

    public void setLandNumber(String landNumber) {
        this.landNumber = landNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPolicyAddress() {
        return policyAddress;
    }

    public void setPolicyAddress(String policyAddress) {
        this.policyAddress = policyAddress;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public InsuranceZone.City getCity() {
        return city;
    }

    public void setCity(InsuranceZone.City city) {
        this.city = city;
    }

    public InsuranceDistrict getDistrict() {
        return district;
    }

    public void setDistrict(InsuranceDistrict district) {
        this.district = district;
    }

    public InsuranceZone.Time getDayTime() {
        return dayTime;
    }

    public void setDayTime(InsuranceZone.Time dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * The construction year prints by id, whereas BodyInsuranceInfo prints its year. The dates
     * print through DateInfo.toString, and any unset choice prints as null.
     */
    @Override
    public String toString() {
        return "ThirdPartyInsuranceInfo(receiptId=" + receiptId + ", carTypes=" + (carTypes == null ? null : carTypes.getName())
                + ", carBrand=" + (carBrand == null ? null : carBrand.getName())
                + ", carModel=" + (carModel == null ? null : carModel.getName())
                + ", carConstructionYear=" + (carConstructionYear == null ? null : carConstructionYear.getId())
                + ", carOldInsureCompany=" + (carOldInsureCompany == null ? null : carOldInsureCompany.getName())
                + ", formerInsuranceStartDate=" + formerInsuranceStartDate + ", formerInsuranceEndDate=" + formerInsuranceEndDate
                + ", hasFormerInsuranceUse=" + hasFormerInsuranceUse + ", priceId=" + priceId + ", installment=" + installment + ")";
    }

    /**
     * A Jalali day picked for the former policy or the car's release (set with setDate(day,
     * month, year)). text is the day as a request sends it, year/month/day with two-digit month
     * and day; the same text is shown.
     */
    public static class DateInfo extends DateItem implements Serializable {

        /**
         * Locale.US keeps ASCII digits whatever the device locale. The year is not padded, while
         * month and day are padded to two digits: day 5 of month 3 of year 1400 gives 1400/03/05.
         */
        public String getText() {
            return String.format(Locale.US, "%d/%02d/%02d", getYear(), getMonth(), getDay());
        }

        /**
         * Gives the same text as getText, as do the other text methods below, so a change to
         * getText changes all of them.
         */
        public String getDate() {
            return getText();
        }

        public String getFormattedDate() {
            return getText();
        }

        public String toDisplayString() {
            return getText();
        }

        @Override
        public String toString() {
            return getText();
        }

        // DateItem itself is not Serializable, so its day, month and year travel here.
        private void writeObject(ObjectOutputStream out) throws IOException {
            // Writes the default fields first, then day, month and year in that order. readObject
            // must read them in the same order.
            out.defaultWriteObject();
            out.writeInt(getDay());
            out.writeInt(getMonth());
            out.writeInt(getYear());
        }

        /**
         * DateItem is not Serializable, so its no-arg constructor runs first on deserialization.
         * The three ints read here then set the date.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            int day = in.readInt();
            int month = in.readInt();
            int year = in.readInt();
            // setDate takes day, month, year, the same order in which they were written.
            setDate(day, month, year);
        }
    }
}
