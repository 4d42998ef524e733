package com.fm.core.enums;

/**
 * Keys of the UI strings; each name is a key in strings.properties.
 */
public enum StringKeyFm {
    // system information
    build_number,
    cache_size_status_title,
    check_update_status_title,
    identical_number_status_title,
    ip_status_title,
    network_status_title,
    stat_update_status_title,
    system_information,
    up_time_status_title,
    // hints
    collapse_button_hint,
    cross_button_hint,
    expand_button_hint,
    personal_account_button_hint,
    second_screen_button_hint,
    // collapse menu and tray
    to_tray,
    to_collapsed_pane,
    to_widget,
    minimize_to_tray_message,
    // licence pane
    enter_email,
    enter_phone_number,
    enter_sms_code,
    get_key,
    get_one_time_key,
    license_key_text,
    login,
    player_authorization,
    progress_text_when_authorization,
    return_back,
    // playing info
    guest_choise_text,
    gusli_fm_center_pane_warning,
    playing_now_text,
    playing_now,
    next_track_text,
    playlist_ft_colon,
    user_track_text,
    // support and update
    tech_support_text,
    write_to_telegram,
    update_player_button_text
}
