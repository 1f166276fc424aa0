/*
 * Describes one item of a third DynamoDB table as a DynamoDBMapper bean with thirteen attributes,
 * keyed by unique_id. Besides the adv_id, dev_name and sub_id names it shares with the other
 * tables, it holds eleven String attributes in all, one Double and one Boolean. The boxed types
 * keep absent attributes null. Every getter names its stored attribute explicitly, and the mapper
 * uses those names rather than the Java property names when it reads and writes items.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * The table name is fixed in the annotation. The mapper uses it as given unless a mapper
 * configuration supplies a table name override.
 */
@DynamoDBTable(tableName = "happylock-mobilehub-1371530421-HL_Support_table")

public class HLSupportTableDO {
    private String _advId;
    private String _appVer;
    private String _devName;
    private String _osVer;
    private Double _sharedUser;
    private String _subEndDate;
    private String _subId;
    private String _subStartDate;
    private String _supportReqTime;
    private String _uniqueId;
    private String _userComment;
    private String _userEmail;
    /**
     * Boxed Boolean, so the field has three states: true, false, or null when the item lacks the
     * attribute. Unboxing it without a null check throws NullPointerException.
     */
    private Boolean _userPaid;

    @DynamoDBAttribute(attributeName = "adv_id")
    public String getAdvId() {
        return _advId;
    }

    public void setAdvId(final String _advId) {
        this._advId = _advId;
    }

    @DynamoDBAttribute(attributeName = "app_ver")
    public String getAppVer() {
        return _appVer;
    }

    public void setAppVer(final String _appVer) {
        this._appVer = _appVer;
    }

    @DynamoDBAttribute(attributeName = "dev_name")
    public String getDevName() {
        return _devName;
    }

    public void setDevName(final String _devName) {
        this._devName = _devName;
    }

    @DynamoDBAttribute(attributeName = "os_ver")
    public String getOsVer() {
        return _osVer;
    }

    public void setOsVer(final String _osVer) {
        this._osVer = _osVer;
    }

    /**
     * The mapper reads and writes this value under the annotation string exactly as written, not
     * under the property name sharedUser. Any other reader of the table must use that same string.
     */
    @DynamoDBAttribute(attributeName = "shared _user")
    public Double getSharedUser() {
        return _sharedUser;
    }

    public void setSharedUser(final Double _sharedUser) {
        this._sharedUser = _sharedUser;
    }

    /**
     * Held as a String, so the mapper stores whatever text is set. It applies no date format and
     * no check that the end falls after the start.
     */
    @DynamoDBAttribute(attributeName = "sub_end_date")
    public String getSubEndDate() {
        return _subEndDate;
    }

    public void setSubEndDate(final String _subEndDate) {
        this._subEndDate = _subEndDate;
    }

    @DynamoDBAttribute(attributeName = "sub_id")
    public String getSubId() {
        return _subId;
    }

    public void setSubId(final String _subId) {
        this._subId = _subId;
    }

    @DynamoDBAttribute(attributeName = "sub_start_date")
    public String getSubStartDate() {
        return _subStartDate;
    }

    public void setSubStartDate(final String _subStartDate) {
        this._subStartDate = _subStartDate;
    }

    @DynamoDBAttribute(attributeName = "support_req_time")
    public String getSupportReqTime() {
        return _supportReqTime;
    }

    public void setSupportReqTime(final String _supportReqTime) {
        this._supportReqTime = _supportReqTime;
    }

    /**
     * unique_id is the only key and must be set before a save or load. Saving another object with
     * the same value writes to the existing item instead of creating a new one.
     */
    @DynamoDBHashKey(attributeName = "unique_id")
    @DynamoDBAttribute(attributeName = "unique_id")
    public String getUniqueId() {
        return _uniqueId;
    }

    public void setUniqueId(final String _uniqueId) {
        this._uniqueId = _uniqueId;
    }

    @DynamoDBAttribute(attributeName = "user_comment")
    public String getUserComment() {
        return _userComment;
    }

    public void setUserComment(final String _userComment) {
        this._userComment = _userComment;
    }

    @DynamoDBAttribute(attributeName = "user_email")
    public String getUserEmail() {
        return _userEmail;
    }

    public void setUserEmail(final String _userEmail) {
        this._userEmail = _userEmail;
    }

    @DynamoDBAttribute(attributeName = "user_paid")
    public Boolean getUserPaid() {
        return _userPaid;
    }

    public void setUserPaid(final Boolean _userPaid) {
        this._userPaid = _userPaid;
    }

}
