package app.bill.saved;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The identifier of a saved bill, under the key of its bill type; only the key of the bill's own
 * type is filled. Screens read the same entries under several names (identifier, gasInfo,
 * finesInfo, getMobileInfo(), ...), as properties and as getters, hence Java.
 */
public class SavedBillInfo implements Serializable {

    @SerializedName("water")
    private BillId water;

    @SerializedName("electricity")
    private BillId electricity;

    @SerializedName("gas")
    private BillId gas;

    @SerializedName("mobile")
    private BillId mobile;

    @SerializedName("landline")
    private BillId landline;

    @SerializedName("fines")
    private BillId fines;

    public BillId getWater() {
        return water;
    }

    public BillId getElectricity() {
        return electricity;
    }

    public BillId getGas() {
        return gas;
    }

    public BillId getMobile() {
        return mobile;
    }

    public BillId getLandline() {
        return landline;
    }

    public BillId getFines() {
        return fines;
    }

    public BillId getWaterBillInfo() {
        return water;
    }

    public BillId getIdentifier() {
        return electricity;
    }

    public BillId getBillIdentifier() {
        return electricity;
    }

    public BillId getElectricityInfo() {
        return electricity;
    }

    public BillId getGasInfo() {
        return gas;
    }

    public BillId getGasBillInfo() {
        return gas;
    }

    public BillId getSubscriber() {
        return mobile;
    }

    public BillId getBillSubscriber() {
        return mobile;
    }

    public BillId getMobileInfo() {
        return mobile;
    }

    public BillId getPersonName() {
        return landline;
    }

    public BillId getLandlineInfo() {
        return landline;
    }

    public BillId getFinesInfo() {
        return fines;
    }

    /**
     * The id of one bill: bill id, subscription number, phone number or barcode, by the bill's
     * type. The getters are the names the screens read it by.
     */
    public static class BillId implements Serializable {

        @SerializedName("value")
        private String value;

        /** The operator of a saved mobile number; null for other bills. */
        @SerializedName("operator")
        private String operator;

        public String getOperator() {
            return operator;
        }

        public String getValue() {
            return value;
        }

        public String getBillId() {
            return value;
        }

        public String getId() {
            return value;
        }

        public String getNumber() {
            return value;
        }

        public String getBillNumber() {
            return value;
        }

        public String getBillIdentifier() {
            return value;
        }

        public String getSubscriberNumber() {
            return value;
        }

        public String getTicketNumber() {
            return value;
        }

        public String getBarcode() {
            return value;
        }

        public String getPhone() {
            return value;
        }

        public String getName() {
            return value;
        }

        public String getFullName() {
            return value;
        }
    }
}
