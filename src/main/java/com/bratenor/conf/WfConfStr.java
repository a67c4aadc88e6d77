/*
 * Holds string constants only and no logic: storage paths, each paired with the file name kept
 * there, a default server host and service path, and a long list of key names. Every member is
 * public static final and initialised with a literal, so the compiler inlines each value into the
 * classes that use it. A changed value therefore takes effect only in classes recompiled against
 * this one. No two constants here share a value.
 */
package com.bratenor.conf;

/*
 * Configuration key names and default configuration paths.
 */
public class WfConfStr
{
    /**
     * Each path constant is followed by the file name stored under it. All seven paths sit under
     * the same /wefi root: general and runtime before the server defaults, then premium, white,
     * install_params, preferences and confidential after them.
     */
    public static final String mGeneralPath = "/wefi/general"; 
    public static final String mGeneralFile = "general.ini";
    public static final String mRuntimePath = "/wefi/runtime";
    public static final String mRuntimeFile = "runtime.ini";
    /**
     * Host and service path are kept as separate constants, and the path carries its own leading
     * slash.
     */
    public static final String mDefaultServerHost =     "gk.example";
    public static final String mDefaultServerPath = "/remoting/HessianService";

    public static final String mPremiumPath = "/wefi/premium";
    /**
     * Premium, white and the params file use a .bin extension, while general, runtime,
     * install_params and preferences use .ini.
     */
    public static final String mPremiumFile = "premium.bin";

    public static final String mWhitePath = "/wefi/white";
    public static final String mWhiteFile = "white.bin";

    public static final String mInstallParamsPath = "/wefi/install_params";
    public static final String mInstallParamsFile = "install_params.ini";
    public static final String mPreferencesPath = "/wefi/preferences";
    public static final String mPreferencesFile = "preferences.ini";
    /**
     * Unlike the other pairs, this path segment (confidential) and its file name (wefi_params.bin)
     * share no stem, so a search for one will not turn up the other.
     */
    public static final String mWeFiParamsPath = "/wefi/confidential";
    public static final String mWeFiParamsFile = "wefi_params.bin";

    // #########################################################################################
    public static final String use_cell = "use_cell";
    /**
     * From here down, each value equals its identifier, with three exceptions: mobile,
     * server_talk_delay and server_talk_delay_timestamp. Code that writes the literal string must
     * use the value, not the identifier.
     */
    public static final String accuracy = "accuracy";
    public static final String wespot = "wespot";
    public static final String inet_test = "inet_test";
    public static final String interval = "interval";
    public static final String score_ratio = "score_ratio";

    public static final String policy = "policy";
    public static final String session_grace = "session_grace";
    /**
     * The min and max keys come as a pair, and both must be renamed together if either changes.
     */
    public static final String rssi_max = "rssi_max";
    public static final String rssi_min = "rssi_min";
    public static final String traffic_reduction = "traffic_reduction";
    public static final String max_sess_minutes = "max_sess_minutes";

    public static final String enabled = "enabled";
    public static final String spots = "spots";
    public static final String cnc = "cnc";
    public static final String conn_filter = "conn_filter";

    public static final String server = "server";
    public static final String server_id = "server_id";
    public static final String last_server = "last_server";
    public static final String user_approval_for_accept_terms = "user_approval_for_accept_terms";
    /**
     * The value is mobile_hotspot, not mobile, so a lookup by the literal "mobile" finds nothing
     * under this key.
     */
    public static final String mobile = "mobile_hotspot";
    public static final String other = "other";
    public static final String home = "home";
    public static final String last_conn_offer = "last_conn_offer";
    public static final String last_switch = "last_switch";

    public static final String none = "none";
    public static final String work = "work";
    public static final String favorite = "favorite";
    public static final String realms = "realms";
    public static final String id = "id";
    public static final String name = "name";
    public static final String open = "open";

    public static final String non_public = "non_public";
    public static final String wifi = "wifi";
    public static final String cell = "cell";

    public static final String connect = "connect";
    public static final String connect_cell = "connect_cell";
    public static final String connect_wifi = "connect_wifi";

    public static final String attr = "attr";

    public static final String ssid = "ssid";
    public static final String bssid = "bssid";
    public static final String url = "url";
    public static final String type = "type";
    public static final String opn = "opn";
    public static final String sites = "sites";

    public static final String reason = "reason";
    public static final String deny = "deny";

    public static final String enabled_locally = "enabled_locally";
    public static final String has_credentials = "has_credentials";
    public static final String captive = "captive";
    public static final String ask = "ask";
    /**
     * group and groups differ only by the trailing s, so a one-letter slip swaps one key for the
     * other without any compile error.
     */
    public static final String group = "group";
    public static final String list = "list";
    public static final String groups = "groups";
    public static final String providers = "providers";
    public static final String floodgate = "floodgate";
    public static final String timestamp = "timestamp";
    public static final String server_talk = "server_talk";
    /**
     * The interval key and its auto_update flag share the server_talk_interval stem and are listed
     * together with it.
     */
    public static final String server_talk_interval = "server_talk_interval";
    public static final String server_talk_interval_auto_update = "server_talk_interval_auto_update";
    /**
     * These values drop the server_talk_ prefix that the neighbouring keys keep: server_talk_delay
     * is the string delay, and server_talk_delay_timestamp is delay_timestamp.
     */
    public static final String server_talk_delay = "delay";
    public static final String server_talk_delay_timestamp = "delay_timestamp";
    public static final String bandwidth = "bandwidth";
    public static final String bandwidth_duration = "bandwidth_duration";
    public static final String bandwidth_skip = "bandwidth_skip";
    public static final String dormant = "dormant";
    /**
     * dormant and is_dormant are distinct keys whose values differ only by the is_ prefix.
     */
    public static final String is_dormant = "is_dormant";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String max_age_hours = "max_age_hours";
    public static final String time = "time";
    /**
     * day, week and month sit beside time as plain unit words with no prefix of their own.
     */
    public static final String day = "day";
    public static final String week = "week";
    public static final String month = "month";
    public static final String max_items = "max_items";
    public static final String wrong_creds = "wrong_creds";
    public static final String service_detection_extra_logging = "service_detection_extra_logging";

    public static final String behavior = "behavior";
    public static final String support = "support";
    public static final String premium = "premium";

    public static final String host = "host";
    public static final String port = "port";
    public static final String path = "path";
    public static final String latency_host = "latency_host";

    public static final String header_name = "header_name";
    public static final String header_value = "header_value";
    public static final String body = "body";

    /**
     * Prefix and suffix keys come in matched pairs for balance and for login, and bandwidth_url
     * follows them.
     */
    public static final String balance_prefix = "balance_prefix";
    public static final String balance_suffix = "balance_suffix";
    public static final String login_prefix = "login_prefix";
    public static final String login_suffix = "login_suffix";
    public static final String bandwidth_url = "bandwidth_url";

    public static final String until = "until";
    public static final String premium_deny_period = "premium_deny_period";

    public static final String premium_list = "premium_list";
    public static final String account_create = "account_create";
    public static final String account_edit = "account_edit";
    public static final String forgot_password = "forgot_password";
    public static final String balance_tag = "balance_tag";
    public static final String balance = "balance";
    public static final String recharge = "recharge";

    public static final String findwifi = "findwifi";

    public static final String default_server = "default_server";
    public static final String enc_mode = "enc_mode";
    /**
     * The two register keys differ only by the mobile_ segment in the middle of the value.
     */
    public static final String server_register_key = "server_register_key";
    public static final String server_mobile_register_key = "server_mobile_register_key";
    public static final String affinity = "affinity";

    public static final String user_conn_filter = "user_conn_filter";
    public static final String clear_meters = "clear_meters";
    public static final String entropy = "entropy";
    public static final String almost_full_percent = "almost_full_percent";
    public static final String uxt = "uxt";

    /**
     * Size and minutes limits sit next to the three talk_ flags.
     */
    public static final String max_size_bytes = "max_size_bytes";
    public static final String clear_minutes = "clear_minutes";
    public static final String talk_always = "talk_always";
    public static final String talk_on_first_location = "talk_on_first_location";
    public static final String talk_on_location_change = "talk_on_location_change";

    /**
     * This is the only key that contains an upper-case letter, so a case-sensitive comparison such
     * as String.equals will not match file_age_limit.
     */
    public static final String file_age_Limit = "file_age_Limit";
}
