/*
 * Holds an SSID and encryption mode pair from either an access point or an AP info record, so
 * profiles from both sources can be compared. Equality needs both fields to match and logs each
 * comparison.
 */
package com.bratenor.engine;

import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TEncMode;

class ProfileInfo {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_MODE);

    Ssid    m_ssid;
    TEncMode  m_encMode;
    
    public ProfileInfo(AccessPointItf accessPoint) {
        m_ssid = accessPoint.GetSsid();
        m_encMode = accessPoint.GetEncMode();
    }    
    
    public ProfileInfo(WeFiAPInfo activeAP) {
        m_ssid = Ssid.FromString(activeAP.getSSID());
        // The encryption type is converted into the same TEncMode form the access-point
        // constructor reads, so the two kinds compare.
        m_encMode = CrossConversion.fromWeANDSFEncryptionType(activeAP.getEncType());
    }

    @Override
    public  boolean equals (Object other){
        boolean ans = false;
        if (other instanceof ProfileInfo){
            boolean ssidEquals;
            boolean encModeEquals;

            ProfileInfo otherAccessPointRep = (ProfileInfo)other;
            ssidEquals = m_ssid.equals(otherAccessPointRep.m_ssid);
            // Null encryption matches only null; for example null vs a set mode gives false, and
            // two equal set modes give true.
            if ((m_encMode == null && otherAccessPointRep.m_encMode == null) || (m_encMode != null && m_encMode.equals(otherAccessPointRep.m_encMode))){
                encModeEquals = true;
            }else{
                encModeEquals = false;
            }

            LOG.d("<CaptiveProfiles> CaptiveInfo.equals: ssidEquals=", ssidEquals,"(", m_ssid,",",otherAccessPointRep.m_ssid, "), encModeEquals=", encModeEquals,"(", m_encMode, ",", otherAccessPointRep.m_encMode, ")");

            if (ssidEquals && encModeEquals){
                ans = true;
            }
        }
        return ans;
    }

    @Override
    public String toString(){
        return "<"+m_ssid+","+m_encMode+">";
    }

    @Override
    public int hashCode(){
        // Only the SSID is hashed; pairs differing just in encryption collide but remain unequal.
        return m_ssid.hashCode();
    }
}
