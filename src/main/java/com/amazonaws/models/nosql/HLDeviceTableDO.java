/*
 * Maps one item of a DynamoDB table, named in the class annotation, to a plain bean that
 * DynamoDBMapper builds through the implicit no-argument constructor, fills through the setters on
 * load and reads through the annotated getters on save.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "happylock-mobilehub-1371530421-HL_device_table")

public class HLDeviceTableDO {
    private String _advId;
    private String _devName;
    private String _subId;

    /**
     * adv_id is this table's only key, so each value names one item. The mapper needs it set
     * before a save or load. Saving a second object with a stored value writes to that existing
     * item rather than adding another.
     */
    @DynamoDBHashKey(attributeName = "adv_id")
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

    @DynamoDBAttribute(attributeName = "sub_id")
    public String getSubId() {
        return _subId;
    }

    public void setSubId(final String _subId) {
        this._subId = _subId;
    }

}
