package ir.mimelin.android.widget;

import android.view.View;

import app.recurrent.user.UserPhoneNumber;

/**
 * The callbacks of {@link CustomEditText}, as Java interfaces: the screens implement them with
 * either nullable or non-null parameters (String / String?), which only a Java declaration
 * accepts. Every method has an empty default, so a listener implements only what it needs. The
 * text and focus events also reach the alternative method names the screens use (the defaults
 * forward to them).
 */
public final class EditTextCallbacks {

    private EditTextCallbacks() {
    }

    /** The field's add button (add a number, a bill or a card). */
    public interface AddNumber {
        default void onAddNumber() {
            onAddNumberClick();
        }

        default void onAddNumberClick() {
            onAddNumberClicked();
        }

        default void onAddNumberClicked() {
        }
    }

    /** The text changed (non-empty) or was cleared. */
    public interface TextChange {
        default void onTextChanged(String text) {
            onInputChanged(text);
        }

        default void onInputChanged(String text) {
            onTextUpdated(text);
        }

        default void onTextUpdated(String text) {
        }

        default void onTextCleared() {
            onInputCleared();
        }

        default void onInputCleared() {
            onTextReset();
        }

        default void onTextReset() {
            onPhoneNumberRemoved();
        }

        default void onPhoneNumberRemoved() {
        }

        /** A complete phone number (11 digits) was entered. */
        default void onPhoneEntered() {
        }

        default void onFavoriteNumberSaved(UserPhoneNumber userPhoneNumber) {
        }
    }

    /** Focus and the field's buttons. */
    public interface Focus {
        default void onFocusGained(View view) {
        }

        default void onFocusLost(View view) {
        }

        /** The left icon was tapped (without an add-number listener). */
        default void onIconClick(View view) {
            onPickContactClick(view);
        }

        default void onPickContactClick(View view) {
            onContactClick(view);
        }

        default void onContactClick(View view) {
            onContactPickerClick(view);
        }

        default void onContactPickerClick(View view) {
        }

        default void onClearClick(View view) {
        }

        /** A suggested phone number was chosen. */
        default void onItemSelected(UserPhoneNumber userPhoneNumber) {
            onPhoneSelected(userPhoneNumber);
        }

        default void onPhoneSelected(UserPhoneNumber userPhoneNumber) {
            onPhoneNumberSelected(userPhoneNumber);
        }

        default void onPhoneNumberSelected(UserPhoneNumber userPhoneNumber) {
            onNumberSelected(userPhoneNumber);
        }

        default void onNumberSelected(UserPhoneNumber userPhoneNumber) {
            onPhoneChanged(userPhoneNumber);
        }

        default void onPhoneChanged(UserPhoneNumber userPhoneNumber) {
            onContactSelected(userPhoneNumber);
        }

        default void onContactSelected(UserPhoneNumber userPhoneNumber) {
            onAction(userPhoneNumber);
        }

        default void onAction(UserPhoneNumber userPhoneNumber) {
        }
    }
}
