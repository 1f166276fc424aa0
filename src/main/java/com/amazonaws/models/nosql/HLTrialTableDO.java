/*
 * Maps one item of a fourth DynamoDB table for DynamoDBMapper, where every attribute name carries
 * a tri_ prefix and the key is tri_adv_id. It holds four text attributes and two Doubles. Its
 * attribute names differ from those of the other tables, so values moving between this bean and
 * another table's bean must be copied field by field.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "happylock-mobilehub-1371530421-HL_trial_table")

public class HLTrialTableDO {
    private String _triAdvId;
    private String _triDevEd;
    private String _triDevName;
    private String _triDevSd;
    /**
     * Both Double fields are boxed, so absent attributes stay null. Arithmetic on them needs a
     * null check first, because unboxing null throws NullPointerException.
     */
    private Double _triRenewVal;
    private Double _triShareVal;

    /**
     * tri_adv_id is the sole key, so each value identifies one item. Saving with an existing value
     * writes to that item, and the key must be non-null for save or load.
     */
    @DynamoDBHashKey(attributeName = "tri_adv_id")
    @DynamoDBAttribute(attributeName = "tri_adv_id")
    public String getTriAdvId() {
        return _triAdvId;
    }

    public void setTriAdvId(final String _triAdvId) {
        this._triAdvId = _triAdvId;
    }

    /**
     * Stored as plain text, and the mapper enforces no format on it or on tri_dev_sd.
     */
    @DynamoDBAttribute(attributeName = "tri_dev_ed")
    public String getTriDevEd() {
        return _triDevEd;
    }

    public void setTriDevEd(final String _triDevEd) {
        this._triDevEd = _triDevEd;
    }

    @DynamoDBAttribute(attributeName = "tri_dev_name")
    public String getTriDevName() {
        return _triDevName;
    }

    public void setTriDevName(final String _triDevName) {
        this._triDevName = _triDevName;
    }

    @DynamoDBAttribute(attributeName = "tri_dev_sd")
    public String getTriDevSd() {
        return _triDevSd;
    }

    public void setTriDevSd(final String _triDevSd) {
        this._triDevSd = _triDevSd;
    }

    @DynamoDBAttribute(attributeName = "tri_renew_val")
    public Double getTriRenewVal() {
        return _triRenewVal;
    }

    public void setTriRenewVal(final Double _triRenewVal) {
        this._triRenewVal = _triRenewVal;
    }

    @DynamoDBAttribute(attributeName = "tri_share_val")
    public Double getTriShareVal() {
        return _triShareVal;
    }

    public void setTriShareVal(final Double _triShareVal) {
        this._triShareVal = _triShareVal;
    }

}
