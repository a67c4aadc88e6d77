/*
 * Lists the log sections, each with a label that Logger appends after the thread name in every
 * line. The sections also serve as keys for Logger's per-section minimum levels.
 */
package com.bratenor.infra.log;

public enum LogSection {
    /**
     * Each label is padded with leading spaces to seven characters, for example " Engine" and
     * "LocDtct", so section columns line up; a new section should keep that width.
     */
    Engine(" Engine"), WiFi("   WiFi"), Gui("    GUI"), Statistics("  Stats"), Location("LocDtct"), SDK(
            "    SDK"), Analytics("Anlytcs"), UpgradeMan("UpgrdMn"), Cross("  CROSS"), WeFiApplication(
            "    App"), NotifMan("NotifMn"), ApListMan("ApLstMn"), CrossPlatformBridge("CpBrdge"), Logger(
            " Logger"), ErrorsReport(" ErrRep"), CONN_MODE("ConMode"), CONN_SWITCHER("CnSwchr"), CMD_DSP(
            "CmdDspr"), EVNTS_HNDLR("EvHndlr"), INFRA("  Infra"), CELL_IMPL("CellImp"), CROSS_IMPL(
            " CpImpl"), FOURSQUARE("4Square"), UTILS("  Utils"), CONNECTIVITY_MGR("CnctMgr"), WF_HTTP_THREAD(
            " WfHttp"), WF_JASON("wfJason"), UNIT_TESTS("UntTsts"), APP_FLOW("AppFlow"), OS(
            "OsEvnts"), Tech("   Tech"), SdkClientsCollection("SdkColl"), WeANDSFSpots(
            "WeSpots"), EngineSrv("EngnSrv"), TRAFFIC_COUNTER("Traffic"), MULTIPLE_INSTANCES(
            "MltInst"), SDK_COMMON("SDK_CMN"), GUI_OS_OBJECTS("GuiOsOb"), FTP("    FTP"), UGM(
            "    UGM"), LOW_LVL_NtfMngr("LwNotif"), WPA2_ENTERPRISE("WPA2Ent");

    private final String m_stringValue;

    private LogSection(String s) {
        m_stringValue = s;
    }

    public String stringValue() {
        return m_stringValue;
    }
}
