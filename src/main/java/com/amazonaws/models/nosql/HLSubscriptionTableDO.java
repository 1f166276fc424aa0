/*
 * Holds one item of a second DynamoDB table for DynamoDBMapper, keyed by sub_id. It reuses the
 * adv_id, dev_name and sub_id attribute names of the device table and adds two numeric and two
 * more text attributes. The mapper creates instances with the implicit no-argument constructor and
 * fills each field through its setter. A field stays null until it is loaded or set.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "happylock-mobilehub-1371530421-HL_subscription_table")

public class HLSubscriptionTableDO {
    private String _advId;
    private String _devName;
    /**
     * Boxed Double rather than double, so a missing attribute reads as null; a double field would
     * stay 0.0 and look like a stored zero.
     */
    private Double _renewVal;
    private Double _sharedCount;
    private String _subEd;
    private String _subId;
    private String _subSd;

    /**
     * Here adv_id is an ordinary attribute, not the key, so the mapper cannot load an item from
     * this value alone.
     */
    @DynamoDBAttribute(attributeName = "adv_id")
    public String getAdvId() {
        return _advId;
    }

    public void setAdvId(final String _advId) {
        this._advId = _advId;
    }

    @DynamoDBAttribute(attributeName = "dev_name")
    public String getDevName() {
        return _devName;
    }

    public void setDevName(final String _devName) {
        this._devName = _devName;
    }

    @DynamoDBAttribute(attributeName = "renew_val")
    public Double getRenewVal() {
        return _renewVal;
    }

    public void setRenewVal(final Double _renewVal) {
        this._renewVal = _renewVal;
    }

    @DynamoDBAttribute(attributeName = "shared_count")
    public Double getSharedCount() {
        return _sharedCount;
    }

    public void setSharedCount(final Double _sharedCount) {
        this._sharedCount = _sharedCount;
    }

    @DynamoDBAttribute(attributeName = "sub_ed")
    public String getSubEd() {
        return _subEd;
    }

    public void setSubEd(final String _subEd) {
        this._subEd = _subEd;
    }

    /**
     * sub_id is the only key, so one item exists per value. Saving an object whose sub_id is
     * already stored writes to that item, and the mapper needs the value non-null to save or load.
     */
    @DynamoDBHashKey(attributeName = "sub_id")
    @DynamoDBAttribute(attributeName = "sub_id")
    public String getSubId() {
        return _subId;
    }

    public void setSubId(final String _subId) {
        this._subId = _subId;
    }

    @DynamoDBAttribute(attributeName = "sub_sd")
    public String getSubSd() {
        return _subSd;
    }

    public void setSubSd(final String _subSd) {
        this._subSd = _subSd;
    }

}
