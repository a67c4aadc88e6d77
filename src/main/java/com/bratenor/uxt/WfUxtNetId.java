/*
 * Value type for a four-part network identity, made of one byte and three ints, which Create
 * returns zero-filled. Equality and hashing use exactly these four fields. Two instances holding
 * the same numbers are therefore interchangeable as hash keys. Copy gives this object another
 * identity's values without sharing that object.
 */
package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

public class WfUxtNetId implements WfUnknownItf
{
    public byte mNetId0;
    public int mNetId1;
    public int mNetId2;
    public int mNetId3;
    
    public static WfUxtNetId Create()
    {
        WfUxtNetId self = new WfUxtNetId();
        return self;
    }
    
    private WfUxtNetId()
    {
    }
    
    /**
     * Overwrites all four fields from other, which must not be null.
     */
    public void Copy(WfUxtNetId other)
    {
        mNetId0 = other.mNetId0;
        mNetId1 = other.mNetId1;
        mNetId2 = other.mNetId2;
        mNetId3 = other.mNetId3;
    }
    
    @Override
    public int hashCode()
    {
        // An all-zero id hashes to 923521 (31 to the fourth power). The byte field is
        // sign-extended, so an mNetId0 of -1 gives 31 - 1 = 30 after the first step.
        final int prime = 31;
        int result = 1;
        result = prime * result + mNetId0;
        result = prime * result + mNetId1;
        result = prime * result + mNetId2;
        result = prime * result + mNetId3;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WfUxtNetId other = (WfUxtNetId) obj;
        if (mNetId0 != other.mNetId0)
            return false;
        if (mNetId1 != other.mNetId1)
            return false;
        if (mNetId2 != other.mNetId2)
            return false;
        if (mNetId3 != other.mNetId3)
            return false;
        return true;
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder("");
        sb.append(mNetId0);
        sb.append(",");
        sb.append(mNetId1);
        sb.append(",");
        sb.append(mNetId2);
        sb.append(",");
        sb.append(mNetId3);
        return sb.toString();
    }
}
