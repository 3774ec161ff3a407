/*
 * Builds the navigation requests that leave the pre-registration screen for three destinations,
 * each chosen by its own fixed action id. Each static factory returns an action object that checks
 * its required phone argument and keeps its arguments in a map. On getArguments() the action
 * copies the map into a Bundle under the same key names. Because equals() and hashCode() cover
 * both the arguments and the action id, two actions built from the same inputs compare equal.
 */
package app.auth.prelogin.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import ir.mimelin.android.data.model.api.auth.PreRegisterResponse;

import java.io.Serializable;
import java.util.HashMap;

public class PreRegisterDirections {

    /**
     * Throws IllegalArgumentException when phoneNumber is null, through the ToEnterPasswordAction
     * constructor.
     */
    @androidx.annotation.NonNull
    public static ToEnterPasswordAction toEnterPasswordFragment(String phoneNumber) {
        return new ToEnterPasswordAction(phoneNumber);
    }

    /**
     * Follows the same null rule as toEnterPasswordFragment; only the action class and its id
     * differ.
     */
    @androidx.annotation.NonNull
    public static ToVerifyAction toVerifyFragment(String phoneNumber) {
        return new ToVerifyAction(phoneNumber);
    }

    /**
     * Only phone is checked for null; a null preRegisterResponse is accepted and stored, and
     * getArguments() later writes it as a null Parcelable.
     */
    @androidx.annotation.NonNull
    public static ToAuthReferIdAction toAuthReferIdFragment(String phone , PreRegisterResponse preRegisterResponse) {
        return new ToAuthReferIdAction(phone , preRegisterResponse);
    }

    /**
     * Carries one phone number, stored under "phoneNumber", to the destination selected by its
     * action id.
     */
    public static class ToEnterPasswordAction implements NavDirections {
        /**
         * Keys here are the same names getArguments() writes into the Bundle, so the receiving screen must
         * read exactly these names.
         */
        public final HashMap arguments = new HashMap();

        /**
         * Rejecting null here lets getPhoneNumber() return a value that matches its non-null mark.
         */
        public ToEnterPasswordAction(String phoneNumber) {
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("phoneNumber", phoneNumber);
        }

        @Override
        @androidx.annotation.NonNull
        public Bundle getArguments() {
            // Builds a new Bundle on each call, so later changes to a returned Bundle do not reach
            // this action's map.
            Bundle __outBundle = new Bundle();
            // The key check leaves the Bundle empty if the entry was removed from the public map;
            // a freshly constructed action always holds the key.
            if (this.arguments.containsKey("phoneNumber")) {
                String phoneNumber = (String) this.arguments.get("phoneNumber");
                __outBundle.putString("phoneNumber", phoneNumber);
            }
            return __outBundle;
        }

        /**
         * This fixed id selects the navigation action, and equals() and hashCode() both include
         * it.
         */
        @Override
        public int getActionId() {
            return 2131361887;
        }

        @androidx.annotation.NonNull
        public String getPhoneNumber() {
            return (String) this.arguments.get("phoneNumber");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Requires an exact class match rather than instanceof, so an instance of any other
            // class, a subclass included, is never equal.
            if (object != null && ToEnterPasswordAction.class == object.getClass()) {
                ToEnterPasswordAction that = (ToEnterPasswordAction) object;
                // Key presence is compared first, so a map lacking the key differs from one
                // holding it even when both getters return null.
                if (this.arguments.containsKey("phoneNumber") != that.arguments.containsKey("phoneNumber")) {
                    return false;
                }
                // Null-aware comparison: two nulls count as equal, and otherwise String.equals()
                // decides.
                if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) {
                    return false;
                }
                if (getActionId() != that.getActionId()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Combines the fields from a start of 1 with a multiplier of 31. With phone hash h and
            // action id a the result is 31*(31+h)+a, and int overflow wraps. It uses the same
            // fields as equals(), so equal actions share a hash.
            result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Gives readable text showing the action id and the phone number.
            return "ActionPreRegisterFragmentToEnterPassword(actionId=" + getActionId() + "){"
                    + "phoneNumber=" + getPhoneNumber()
                    + "}";
        }
    }

    /**
     * Has the same structure as ToEnterPasswordAction, with its own action id; the exact-class
     * check in equals() keeps the two types from ever being equal.
     */
    public static class ToVerifyAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ToVerifyAction(String phoneNumber) {
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("phoneNumber", phoneNumber);
        }

        @Override
        @androidx.annotation.NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("phoneNumber")) {
                String phoneNumber = (String) this.arguments.get("phoneNumber");
                __outBundle.putString("phoneNumber", phoneNumber);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // Differs from ToEnterPasswordAction's id, so for the same phone number the two
            // hashCode() results differ.
            return 2131361888;
        }

        @androidx.annotation.NonNull
        public String getPhoneNumber() {
            return (String) this.arguments.get("phoneNumber");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && ToVerifyAction.class == object.getClass()) {
                ToVerifyAction that = (ToVerifyAction) object;
                if (this.arguments.containsKey("phoneNumber") != that.arguments.containsKey("phoneNumber")) {
                    return false;
                }
                // Null-aware comparison of the phone numbers: two nulls match, and otherwise
                // String.equals() decides.
                if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) {
                    return false;
                }
                if (getActionId() != that.getActionId()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionPreRegisterFragmentToVerifyFragment(actionId=" + getActionId() + "){"
                    + "phoneNumber=" + getPhoneNumber()
                    + "}";
        }
    }

    /**
     * Carries a phone number plus the pre-register response; the response must be written to the
     * Bundle by a method chosen from its type.
     */
    public static class ToAuthReferIdAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * Both keys are put regardless of the response value, so
         * containsKey("preRegisterResponse") is true after construction even when the response is
         * null.
         */
        public ToAuthReferIdAction(String phone , PreRegisterResponse preRegisterResponse) {
            if (phone == null) {
                throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("phone", phone);
            this.arguments.put("preRegisterResponse", preRegisterResponse);
        }

        @Override
        @androidx.annotation.NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("phone")) {
                String phone = (String) this.arguments.get("phone");
                __outBundle.putString("phone", phone);
            }
            if (this.arguments.containsKey("preRegisterResponse")) {
                PreRegisterResponse preRegisterResponse = (PreRegisterResponse) this.arguments.get("preRegisterResponse");
                // Chooses the Bundle method from the response class. Parcelable is tried first,
                // and a null value also goes through putParcelable; Serializable comes next. Any
                // other class raises UnsupportedOperationException when getArguments() runs, not
                // at construction.
                if (Parcelable.class.isAssignableFrom(PreRegisterResponse.class) || preRegisterResponse == null) {
                    __outBundle.putParcelable("preRegisterResponse", (Parcelable) Parcelable.class.cast(preRegisterResponse));
                } else if (Serializable.class.isAssignableFrom(PreRegisterResponse.class)) {
                    __outBundle.putSerializable("preRegisterResponse", (Serializable) Serializable.class.cast(preRegisterResponse));
                } else {
                    throw new UnsupportedOperationException(PreRegisterResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return 2131361886;
        }

        @androidx.annotation.NonNull
        public String getPhone() {
            return (String) this.arguments.get("phone");
        }

        /**
         * May return null, because the constructor accepts a null response.
         */
        public PreRegisterResponse getPreRegisterResponse() {
            return (PreRegisterResponse) this.arguments.get("preRegisterResponse");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && ToAuthReferIdAction.class == object.getClass()) {
                ToAuthReferIdAction that = (ToAuthReferIdAction) object;
                if (this.arguments.containsKey("phone") != that.arguments.containsKey("phone")) {
                    return false;
                }
                if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null) {
                    return false;
                }
                // Compares key presence before the values, in the same way as for phone.
                if (arguments.containsKey("preRegisterResponse") != that.arguments.containsKey("preRegisterResponse")) {
                    return false;
                }
                // Relies on PreRegisterResponse.equals(); if that class does not override it, this
                // is a reference comparison.
                if (getPreRegisterResponse() != null ? !getPreRegisterResponse().equals(that.getPreRegisterResponse()) : that.getPreRegisterResponse() != null) {
                    return false;
                }
                if (getActionId() != that.getActionId()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
            // Includes the response hash to stay consistent with equals(); a null response
            // contributes 0.
            result = 31 * result + (getPreRegisterResponse() != null ? getPreRegisterResponse().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The response appears through its own toString(), or as "null".
            return "ActionPreRegisterFragmentToAuthReferIdFragment(actionId=" + getActionId() + "){"
                    + "phone=" + getPhone()
                    + ", preRegisterResponse=" + getPreRegisterResponse()
                    + "}";
        }
    }
}
