package ir.mimelin.android;

/**
 * Ids of the data-binding variables (what the data-binding compiler would generate): _all marks
 * every variable, presenter is the SliderPresenter read by AvatarBinding.
 */
public class BR {
    public static final int _all = 0;

    public static final int presenter = 1;
}
