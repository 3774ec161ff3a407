/*
 * Maps string resource names to integer IDs through static final constants, so callers can name a
 * string rather than write its number.
 */
package com.cyvodor.fingerprintassistant;

/**
 * Class containing string resource constants.
 */
public final class R$string {

    /**
     * With this private constructor no instance can be made, so the class is only a holder for its
     * static fields.
     */
    private R$string() {
    } // non-instantiable class

    /**
     * Each value is a compile-time constant, so it is copied into any code that reads it; changing
     * a number here takes effect only after that code is recompiled.
     */
    public static final int search_menu_title = 2131887391;
    public static final int status_bar_notification_info_overflow = 2131887558;
    public static final int app_name = 2131886216;
    /**
     * All IDs here are distinct, so each number maps back to one name.
     */
    public static final int abc_toolbar_collapse_description = 2131886114;
    public static final int abc_shareactionprovider_share_with_application = 2131886113;
    public static final int abc_shareactionprovider_share_with = 2131886112;
    public static final int abc_searchview_description_voice = 2131886111;
    public static final int abc_searchview_description_submit = 2131886110;
    public static final int abc_searchview_description_search = 2131886109;
    public static final int abc_searchview_description_query = 2131886108;
    public static final int abc_searchview_description_clear = 2131886107;
    public static final int abc_search_hint = 2131886106;
    public static final int abc_capital_on = 2131886095;
    public static final int abc_capital_off = 2131886094;
    public static final int abc_activitychooserview_choose_application = 2131886093;
    public static final int abc_activity_chooser_view_see_all = 2131886092;
    public static final int abc_action_mode_done = 2131886091;
    public static final int abc_action_menu_overflow_description = 2131886090;
    public static final int abc_action_bar_up_description = 2131886089;
    /**
     * Being constant ints, these IDs may serve as switch case labels.
     */
    public static final int abc_action_bar_home_description = 2131886088;
}
