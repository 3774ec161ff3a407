/*
 * Navigation arguments for two actions that each carry one IdentityVerificationResponse. A static
 * factory builds an action whose constructor rejects null and stores the response in an arguments
 * map. getArguments later copies that map into a Bundle under the same key, and getActionId
 * supplies the action id. equals, hashCode and toString compare and print an action by its
 * response and action id.
 */
package app.identity.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse;

import java.io.Serializable;
import java.util.HashMap;

public class IdentityVerificationFragmentDirections {

  /**
   * Both factories only call the constructor, so each throws the same IllegalArgumentException on
   * a null response.
   */
  public static ToIdentityVerificationFormAction toIdentityVerificationFormAction(
      IdentityVerificationResponse identityVerificationResponse) {
    return new ToIdentityVerificationFormAction(identityVerificationResponse);
  }

  public static ToIdentityVerificationAction toIdentityVerificationAction(
      IdentityVerificationResponse identityVerificationResponse) {
    return new ToIdentityVerificationAction(identityVerificationResponse);
  }

  public static class ToIdentityVerificationFormAction implements NavDirections {
    /**
     * Raw map keyed by argument name. It is public, so its contents can change after construction,
     * and every method below reads it again on each call.
     */
    public final HashMap arguments = new HashMap();

    public ToIdentityVerificationFormAction(
        IdentityVerificationResponse identityVerificationResponse) {
      // Null is rejected up front, so the stored response is non-null right after construction.
      if (identityVerificationResponse == null) {
        throw new IllegalArgumentException("Argument \"identityVerificationResponse\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("identityVerificationResponse", identityVerificationResponse);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // With the key absent, the returned Bundle is empty rather than holding a null entry.
      if (arguments.containsKey("identityVerificationResponse")) {
        IdentityVerificationResponse identityVerificationResponse = (IdentityVerificationResponse)arguments.get("identityVerificationResponse");
        // The branch is chosen from the declared class, not the instance, so every non-null
        // response takes the same path. A null value also goes to putParcelable, where casting
        // null succeeds.
        if (Parcelable.class.isAssignableFrom(IdentityVerificationResponse.class) || identityVerificationResponse == null) {
          __result.putParcelable("identityVerificationResponse", (Parcelable) Parcelable.class.cast(identityVerificationResponse));
        } else if (Serializable.class.isAssignableFrom(IdentityVerificationResponse.class)) {
          __result.putSerializable("identityVerificationResponse", (Serializable) Serializable.class.cast(identityVerificationResponse));
        } else {
          // Reached only if the response class is neither Parcelable nor Serializable, and then on
          // every call while the key is present.
          throw new UnsupportedOperationException(IdentityVerificationResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_verificationStatusFragment_to_identityVerificationFormFragment;
    }

    public IdentityVerificationResponse getIdentityVerificationResponse() {
      // Returns null if the key has been removed from the map, since HashMap.get returns null for
      // a missing key.
      return (IdentityVerificationResponse) arguments.get("identityVerificationResponse");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToIdentityVerificationFormAction.class != object.getClass()) {
          return false;
      }
      ToIdentityVerificationFormAction that = (ToIdentityVerificationFormAction) object;
      // Key presence is compared first, so an action missing the key never equals one that maps it
      // to null, even though both getters return null.
      if (arguments.containsKey("identityVerificationResponse") != that.arguments.containsKey("identityVerificationResponse")) {
        return false;
      }
      // Null-safe comparison: two null responses count as equal, and a null never equals a
      // non-null.
      if (getIdentityVerificationResponse() != null ? !getIdentityVerificationResponse().equals(that.getIdentityVerificationResponse()) : that.getIdentityVerificationResponse() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked example: for a response with hash h, result becomes 31 + h, then 31*(31 + h) +
      // actionId = 961 + 31h + actionId. A null or missing response gives 961 + actionId, and that
      // shared value is allowed because only equal objects must hash alike.
      result = 31 * result + (getIdentityVerificationResponse() != null ? getIdentityVerificationResponse().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label does not repeat the class name, so log output shows this text.
      return "ActionVerificationStatusFragmentToIdentityVerificationFormFragment(actionId=" + getActionId() + "){"
          + "identityVerificationResponse=" + getIdentityVerificationResponse()
          + "}";
    }
  }

  public static class ToIdentityVerificationAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Same null rule and storage as the form action; the two classes differ only in action id and
     * toString label.
     */
    public ToIdentityVerificationAction(IdentityVerificationResponse identityVerificationResponse) {
      if (identityVerificationResponse == null) {
        throw new IllegalArgumentException("Argument \"identityVerificationResponse\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("identityVerificationResponse", identityVerificationResponse);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("identityVerificationResponse")) {
        IdentityVerificationResponse identityVerificationResponse = (IdentityVerificationResponse)arguments.get("identityVerificationResponse");
        if (Parcelable.class.isAssignableFrom(IdentityVerificationResponse.class) || identityVerificationResponse == null) {
          __result.putParcelable("identityVerificationResponse", (Parcelable) Parcelable.class.cast(identityVerificationResponse));
        } else if (Serializable.class.isAssignableFrom(IdentityVerificationResponse.class)) {
          __result.putSerializable("identityVerificationResponse", (Serializable) Serializable.class.cast(identityVerificationResponse));
        } else {
          throw new UnsupportedOperationException(IdentityVerificationResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Besides the response, this value is the only data that separates this action from others:
      // equals compares it and hashCode adds it last.
      return R.id.action_verificationStatusFragment_to_identityVerificationFragment;
    }

    public IdentityVerificationResponse getIdentityVerificationResponse() {
      return (IdentityVerificationResponse) arguments.get("identityVerificationResponse");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Exact class check, so a ToIdentityVerificationFormAction holding the same response never
      // equals this action.
      if (object == null || ToIdentityVerificationAction.class != object.getClass()) {
          return false;
      }
      ToIdentityVerificationAction that = (ToIdentityVerificationAction) object;
      if (arguments.containsKey("identityVerificationResponse") != that.arguments.containsKey("identityVerificationResponse")) {
        return false;
      }
      if (getIdentityVerificationResponse() != null ? !getIdentityVerificationResponse().equals(that.getIdentityVerificationResponse()) : that.getIdentityVerificationResponse() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getIdentityVerificationResponse() != null ? getIdentityVerificationResponse().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The response is read from the map on each call, so the string reflects any later change to
      // arguments.
      return "ActionVerificationStatusFragmentToIdentityVerificationFragment(actionId=" + getActionId() + "){"
          + "identityVerificationResponse=" + getIdentityVerificationResponse()
          + "}";
    }
  }
}
