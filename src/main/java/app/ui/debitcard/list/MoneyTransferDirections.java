/*
 * Builds navigation requests for two moves out of the money-transfer initiate screen, one to the
 * finalize screen and one to the bank portal screen. The static factories construct a
 * NavDirections object whose constructor rejects null arguments and stores each value in a
 * string-keyed map. When navigation runs, getArguments copies that map into a Bundle, choosing
 * Parcelable or Serializable storage for the card values, and getActionId supplies the navigation
 * action resource id. equals, hashCode and toString are all computed from the same map plus the
 * action id, so two requests with equal values compare equal.
 */
package app.ui.debitcard.list;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.database.repository.debitcard.DebitCard;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class MoneyTransferDirections {

    /**
     * Builds the finalize-screen request; all five values must be non-null, including amount,
     * identifier and description, which carry no annotation, or the constructor throws
     * IllegalArgumentException.
     */
    @NonNull
    public static MoneyTransferFinalizeDirections toMoneyTransferFinalize(@NonNull DebitCard debitCard, String amount, @NonNull DebitCard destinationDebitCard, String identifier, String description) {
        return new MoneyTransferFinalizeDirections(debitCard, amount, destinationDebitCard, identifier, description);
    }

    /**
     * Builds the bank-portal request from the source card, amount and destination card; a null in
     * any of them makes the constructor throw IllegalArgumentException.
     */
    @NonNull
    public static BankPortalDirections toBankPortal(@NonNull DebitCard debitCard, String amount, @NonNull DebitCard destinationDebitCard) {
        return new BankPortalDirections(debitCard, amount, destinationDebitCard);
    }

    /**
     * Navigation request that carries a source card, amount, destination card, identifier and
     * description to the finalize screen, with all five values stored in arguments.
     */
    public static class MoneyTransferFinalizeDirections implements NavDirections {
        /**
         * Untyped, public and mutable map from argument name to value; getArguments, the getters,
         * equals and hashCode all read from it, so entries put or removed from outside change
         * every one of them.
         */
        @NonNull
        public final HashMap arguments = new HashMap();

        public MoneyTransferFinalizeDirections(@NonNull DebitCard debitCard, String amount, @NonNull DebitCard destinationDebitCard, String identifier, String description) {
            // Checks run in parameter order and the first null stops construction, e.g. a null
            // amount together with a null identifier reports amount; debitCard is already in the
            // map by then, but the half-filled object is never returned.
            if (debitCard == null) {
                throw new IllegalArgumentException("Argument \"debitCard\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("debitCard", debitCard);
                if (amount == null) {
                    throw new IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("amount", amount);
                    if (destinationDebitCard == null) {
                        throw new IllegalArgumentException("Argument \"destinationDebitCard\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("destinationDebitCard", destinationDebitCard);
                        if (identifier == null) {
                            throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
                        } else {
                            this.arguments.put("identifier", identifier);
                            if (description == null) {
                                throw new IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.");
                            } else {
                                this.arguments.put("description", description);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Copies each argument that is still present in the map into a new Bundle under the same
         * key, so a key removed from arguments is simply left out rather than causing an error.
         */
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("debitCard")) {
                DebitCard debitCard = (DebitCard) this.arguments.get("debitCard");
                // The test is on the declared DebitCard type, not the stored object: if the type
                // implements Parcelable the value is stored as a Parcelable, and a null value also
                // takes this branch since casting null always succeeds.
                if (Parcelable.class.isAssignableFrom(DebitCard.class) || debitCard == null) {
                    __outBundle.putParcelable("debitCard", (Parcelable) Parcelable.class.cast(debitCard));
                } else {
                    // Reached only for a non-null card whose type is not Parcelable; without
                    // Serializable either there is no way to put it in a Bundle, so the whole call
                    // fails with UnsupportedOperationException.
                    if (!Serializable.class.isAssignableFrom(DebitCard.class)) {
                        throw new UnsupportedOperationException(DebitCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outBundle.putSerializable("debitCard", (Serializable) Serializable.class.cast(debitCard));
                }
            }

            // Strings need no type test and go in with putString directly, like identifier and
            // description below.
            if (this.arguments.containsKey("amount")) {
                __outBundle.putString("amount", (String) this.arguments.get("amount"));
            }

            // Same Parcelable, Serializable or failure choice as debitCard, applied to the
            // destination card under its own key.
            if (this.arguments.containsKey("destinationDebitCard")) {
                DebitCard destinationDebitCard = (DebitCard) this.arguments.get("destinationDebitCard");
                if (Parcelable.class.isAssignableFrom(DebitCard.class) || destinationDebitCard == null) {
                    __outBundle.putParcelable("destinationDebitCard", (Parcelable) Parcelable.class.cast(destinationDebitCard));
                } else {
                    if (!Serializable.class.isAssignableFrom(DebitCard.class)) {
                        throw new UnsupportedOperationException(DebitCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outBundle.putSerializable("destinationDebitCard", (Serializable) Serializable.class.cast(destinationDebitCard));
                }
            }

            if (this.arguments.containsKey("identifier")) {
                __outBundle.putString("identifier", (String) this.arguments.get("identifier"));
            }

            if (this.arguments.containsKey("description")) {
                __outBundle.putString("description", (String) this.arguments.get("description"));
            }

            return __outBundle;
        }

        /**
         * Resource id of the navigation action that moves from the initiate screen to the finalize
         * screen; equals and hashCode fold it in alongside the values.
         */
        @Override
        public int getActionId() {
            return R.id.actionMoneyTransferInitiateFragmentToMoneyTransferFinalizeFragment;
        }

        /**
         * Reads straight from arguments with an unchecked cast; it returns null only if the entry
         * was removed or replaced with null after construction, since the constructor never stores
         * null.
         */
        @Nullable
        public DebitCard getDebitCard() {
            return (DebitCard) this.arguments.get("debitCard");
        }

        @Nullable
        public String getAmount() {
            return (String) this.arguments.get("amount");
        }

        @Nullable
        public DebitCard getDestinationDebitCard() {
            return (DebitCard) this.arguments.get("destinationDebitCard");
        }

        @Nullable
        public String getIdentifier() {
            return (String) this.arguments.get("identifier");
        }

        @Nullable
        public String getDescription() {
            return (String) this.arguments.get("description");
        }

        /**
         * Equal only to another object of exactly this class, not a subclass, whose map has the
         * same keys present and whose values match field by field, with the action id compared
         * last.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && MoneyTransferFinalizeDirections.class == object.getClass()) {
                MoneyTransferFinalizeDirections that = (MoneyTransferFinalizeDirections)object;
                // For each key, presence is compared before the value, because get returns null
                // both for a missing key and a stored null, and the value check alone could not
                // tell them apart.
                if (this.arguments.containsKey("debitCard") != that.arguments.containsKey("debitCard")) {
                    return false;
                } else if (this.getDebitCard() != null ? !this.getDebitCard().equals(that.getDebitCard()) : that.getDebitCard() != null) {
                    return false;
                } else if (this.arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
                    return false;
                } else if (this.getAmount() != null ? !this.getAmount().equals(that.getAmount()) : that.getAmount() != null) {
                    return false;
                } else if (this.arguments.containsKey("destinationDebitCard") != that.arguments.containsKey("destinationDebitCard")) {
                    return false;
                } else if (this.getDestinationDebitCard() != null ? !this.getDestinationDebitCard().equals(that.getDestinationDebitCard()) : that.getDestinationDebitCard() != null) {
                    return false;
                } else if (this.arguments.containsKey("identifier") != that.arguments.containsKey("identifier")) {
                    return false;
                } else if (this.getIdentifier() != null ? !this.getIdentifier().equals(that.getIdentifier()) : that.getIdentifier() != null) {
                    return false;
                } else if (this.arguments.containsKey("description") != that.arguments.containsKey("description")) {
                    return false;
                } else if (this.getDescription() != null ? !this.getDescription().equals(that.getDescription()) : that.getDescription() != null) {
                    return false;
                } else {
                    // All values matched; getActionId returns the same fixed id for every instance
                    // of this class, so this comparison holds for any two of them.
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        /**
         * Standard 31-multiplier chain over the five values in declaration order, null counting as
         * 0, then the action id; int overflow wraps silently. If every getter returned null the
         * result would be 31^5 = 28629151 before the last step, then 31 * 28629151 + actionId =
         * 887503681 + actionId.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getDebitCard() != null ? this.getDebitCard().hashCode() : 0);
            result = 31 * result + (this.getAmount() != null ? this.getAmount().hashCode() : 0);
            result = 31 * result + (this.getDestinationDebitCard() != null ? this.getDestinationDebitCard().hashCode() : 0);
            result = 31 * result + (this.getIdentifier() != null ? this.getIdentifier().hashCode() : 0);
            result = 31 * result + (this.getDescription() != null ? this.getDescription().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * Debug text naming the action, its numeric id and each value, using whatever
         * DebitCard.toString produces for the two cards.
         */
        @Override
        public String toString() {
            return "ActionMoneyTransferInitiateFragmentToMoneyTransferFinalizeFragment(actionId=" + this.getActionId() + "){debitCard=" + this.getDebitCard() + ", amount=" + this.getAmount() + ", destinationDebitCard=" + this.getDestinationDebitCard() + ", identifier=" + this.getIdentifier() + ", description=" + this.getDescription() + "}";
        }
    }

    /**
     * Navigation request to the bank portal screen carrying only the source card, amount and
     * destination card; it follows the same storage and bundling rules as the finalize request.
     */
    public static class BankPortalDirections implements NavDirections {
        @NonNull
        public final HashMap arguments = new HashMap();

        /**
         * Same ordered null checks as the finalize constructor, over three values: the first null
         * among debitCard, amount and destinationDebitCard is the one reported.
         */
        public BankPortalDirections(@NonNull DebitCard debitCard, String amount, @NonNull DebitCard destinationDebitCard) {
            if (debitCard == null) {
                throw new IllegalArgumentException("Argument \"debitCard\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("debitCard", debitCard);
                if (amount == null) {
                    throw new IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("amount", amount);
                    if (destinationDebitCard == null) {
                        throw new IllegalArgumentException("Argument \"destinationDebitCard\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("destinationDebitCard", destinationDebitCard);
                    }
                }
            }
        }

        /**
         * Writes only the keys still present: both cards by the Parcelable or Serializable rule on
         * the DebitCard type, and amount as a plain string; no identifier or description is ever
         * sent.
         */
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("debitCard")) {
                DebitCard debitCard = (DebitCard) this.arguments.get("debitCard");
                if (Parcelable.class.isAssignableFrom(DebitCard.class) || debitCard == null) {
                    __outBundle.putParcelable("debitCard", (Parcelable) Parcelable.class.cast(debitCard));
                } else {
                    if (!Serializable.class.isAssignableFrom(DebitCard.class)) {
                        throw new UnsupportedOperationException(DebitCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outBundle.putSerializable("debitCard", (Serializable) Serializable.class.cast(debitCard));
                }
            }

            if (this.arguments.containsKey("amount")) {
                __outBundle.putString("amount", (String) this.arguments.get("amount"));
            }

            if (this.arguments.containsKey("destinationDebitCard")) {
                DebitCard destinationDebitCard = (DebitCard) this.arguments.get("destinationDebitCard");
                if (Parcelable.class.isAssignableFrom(DebitCard.class) || destinationDebitCard == null) {
                    __outBundle.putParcelable("destinationDebitCard", (Parcelable) Parcelable.class.cast(destinationDebitCard));
                } else {
                    if (!Serializable.class.isAssignableFrom(DebitCard.class)) {
                        throw new UnsupportedOperationException(DebitCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outBundle.putSerializable("destinationDebitCard", (Serializable) Serializable.class.cast(destinationDebitCard));
                }
            }

            return __outBundle;
        }

        /**
         * Resource id of the action leading from the initiate screen to the bank portal screen,
         * separate from the finalize action's id.
         */
        @Override
        public int getActionId() {
            return R.id.actionMoneyTransferInitiateFragmentToNavigateToBankPortalFragment;
        }

        @Nullable
        public DebitCard getDebitCard() {
            return (DebitCard) this.arguments.get("debitCard");
        }

        @Nullable
        public String getAmount() {
            return (String) this.arguments.get("amount");
        }

        @Nullable
        public DebitCard getDestinationDebitCard() {
            return (DebitCard) this.arguments.get("destinationDebitCard");
        }

        /**
         * Same key-presence then value comparison as the finalize request, over the three stored
         * values and the action id.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && BankPortalDirections.class == object.getClass()) {
                BankPortalDirections that = (BankPortalDirections)object;
                if (this.arguments.containsKey("debitCard") != that.arguments.containsKey("debitCard")) {
                    return false;
                } else if (this.getDebitCard() != null ? !this.getDebitCard().equals(that.getDebitCard()) : that.getDebitCard() != null) {
                    return false;
                } else if (this.arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
                    return false;
                } else if (this.getAmount() != null ? !this.getAmount().equals(that.getAmount()) : that.getAmount() != null) {
                    return false;
                } else if (this.arguments.containsKey("destinationDebitCard") != that.arguments.containsKey("destinationDebitCard")) {
                    return false;
                } else if (this.getDestinationDebitCard() != null ? !this.getDestinationDebitCard().equals(that.getDestinationDebitCard()) : that.getDestinationDebitCard() != null) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        /**
         * Hash over three values and the action id; with every getter null it would be 31^3 =
         * 29791, then 31 * 29791 + actionId = 923521 + actionId.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getDebitCard() != null ? this.getDebitCard().hashCode() : 0);
            result = 31 * result + (this.getAmount() != null ? this.getAmount().hashCode() : 0);
            result = 31 * result + (this.getDestinationDebitCard() != null ? this.getDestinationDebitCard().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * Same debug format as the finalize request, limited to the two cards and the amount.
         */
        @Override
        public String toString() {
            return "ActionMoneyTransferInitiateFragmentToNavigateToBankPortalFragment(actionId=" + this.getActionId() + "){debitCard=" + this.getDebitCard() + ", amount=" + this.getAmount() + ", destinationDebitCard=" + this.getDestinationDebitCard() + "}";
        }
    }
}
