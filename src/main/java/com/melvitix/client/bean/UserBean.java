/*
 * Holds one user record as public fields with getters and setters, plus three nested record types:
 * the account object the record refers to and the entries of its two card lists. No method does
 * more than read or assign one field, so nothing is checked, copied or computed. A getter returns
 * exactly what the last setter or direct field write stored. Fields never assigned keep Java's
 * defaults: null for strings, lists and the nested account, 0 for the int fields and false for the
 * booleans. Most flags, codes and times are kept as strings, so callers compare them as text.
 */
package com.melvitix.client.bean;

import java.util.List;

/**
 * Because the fields are public, code may write them directly and skip the setters. Any check or
 * side effect added to a setter would therefore not cover those writes.
 */
public class UserBean {
    /**
     * Token, ReturnMsg and ReturnCode are kept in the same object as the profile fields; nothing
     * in this class reads or interprets them.
     */
    public String Token;
    public String ReturnMsg;
    public String ReturnCode;
    public String IconUrl;
    public String DistributeId;
    public String RoleCode;
    public String UserId;
    /**
     * The only field of this class that starts with a lower-case letter. Its accessors are still
     * named getIsOpen and setIsOpen, and the setter needs "this." because its parameter has the
     * same name.
     */
    public String isOpen;
    public String LoginId;
    public String DeptId;
    public String AuthStatus;
    public String OpenEcAccFlag;
    /**
     * A single nested account object, null until assigned; getEcAccount returns this same object,
     * so edits made through it change this record.
     */
    public EcAccountBean EcAccount;
    public String IdNo;
    public String ChannelId;
    public String GestureFlag;
    public String BondAccount;
    public String Address;
    public String LotBondFlag;
    public String ModifyStatus;
    public String CifNo;
    public String NickName;
    public String CorporationNo;
    public String Nationality;
    /**
     * An int, so an unset value reads as 0 and cannot be told apart from an explicit 0; the other
     * flags in this class are strings or booleans.
     */
    public int FaceFlag;
    public String Sex;
    public String CreateTime;
    public String IdType;
    public String Depositprodid;
    public String SecretFlag;
    public String UserName;
    public String Phone;
    public String UpdateTime;
    public String ShangzhiboFlag;
    public String BindCard;
    public String UserSeq;
    public String PersonalDeptId;
    public String PersonalDeptIdName;
    public String RealName;
    /**
     * These three booleans default to false, so a record built without them reads as disabled and
     * not logged out. Their getters use the "is" prefix instead of "get".
     */
    public boolean OtpEnabled;
    public boolean DigitalSignEnabled;
    public boolean Logout;
    /**
     * Both lists are held by reference and start as null. Callers must check for null before
     * iterating, and an empty list and a missing one are different states.
     */
    public List<CardListBean> CardList;
    public List<PayCardListBean> PayCardList;

    public String getAddress() {
        return Address;
    }

    public String getAuthStatus() {
        return AuthStatus;
    }

    public String getBindCard() {
        return BindCard;
    }

    public String getBondAccount() {
        return BondAccount;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through the
     * result changes this record.
     */
    public List<CardListBean> getCardList() {
        return CardList;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public String getCifNo() {
        return CifNo;
    }

    public String getCorporationNo() {
        return CorporationNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getDepositprodid() {
        return Depositprodid;
    }

    public String getDeptId() {
        return DeptId;
    }

    public String getDistributeId() {
        return DistributeId;
    }

    public EcAccountBean getEcAccount() {
        return EcAccount;
    }

    public int getFaceFlag() {
        return FaceFlag;
    }

    public String getGestureFlag() {
        return GestureFlag;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public String getIdNo() {
        return IdNo;
    }

    public String getIdType() {
        return IdType;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getLoginId() {
        return LoginId;
    }

    public String getLotBondFlag() {
        return LotBondFlag;
    }

    public String getModifyStatus() {
        return ModifyStatus;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getNickName() {
        return NickName;
    }

    public String getOpenEcAccFlag() {
        return OpenEcAccFlag;
    }

    /**
     * Like getCardList, hands out the stored list itself, or null if none was set.
     */
    public List<PayCardListBean> getPayCardList() {
        return PayCardList;
    }

    public String getPersonalDeptId() {
        return PersonalDeptId;
    }

    public String getPersonalDeptIdName() {
        return PersonalDeptIdName;
    }

    public String getPhone() {
        return Phone;
    }

    public String getRealName() {
        return RealName;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public String getRoleCode() {
        return RoleCode;
    }

    public String getSecretFlag() {
        return SecretFlag;
    }

    public String getSex() {
        return Sex;
    }

    public String getShangzhiboFlag() {
        return ShangzhiboFlag;
    }

    public String getToken() {
        return Token;
    }

    /**
     * Times such as CreateTime and UpdateTime are strings, so any ordering or parsing is left to
     * callers.
     */
    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserSeq() {
        return UserSeq;
    }

    public boolean isDigitalSignEnabled() {
        return DigitalSignEnabled;
    }

    /**
     * Returns the stored flag unchanged; within this class only setLogout writes it.
     */
    public boolean isLogout() {
        return Logout;
    }

    public boolean isOtpEnabled() {
        return OtpEnabled;
    }

    /**
     * The setters assign without any check, so passing null clears a field and an empty string is
     * stored as is.
     */
    public void setAddress(String address) {
        Address = address;
    }

    public void setAuthStatus(String authStatus) {
        AuthStatus = authStatus;
    }

    public void setBindCard(String bindCard) {
        BindCard = bindCard;
    }

    public void setBondAccount(String bondAccount) {
        BondAccount = bondAccount;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list also show
     * up through getCardList.
     */
    public void setCardList(List<CardListBean> cardList) {
        CardList = cardList;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public void setCifNo(String cifNo) {
        CifNo = cifNo;
    }

    public void setCorporationNo(String corporationNo) {
        CorporationNo = corporationNo;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setDepositprodid(String depositprodid) {
        Depositprodid = depositprodid;
    }

    public void setDeptId(String deptId) {
        DeptId = deptId;
    }

    public void setDigitalSignEnabled(boolean digitalSignEnabled) {
        DigitalSignEnabled = digitalSignEnabled;
    }

    public void setDistributeId(String distributeId) {
        DistributeId = distributeId;
    }

    /**
     * Keeps the passed object itself, so the same instance is then shared with the caller.
     */
    public void setEcAccount(EcAccountBean ecAccount) {
        EcAccount = ecAccount;
    }

    public void setFaceFlag(int faceFlag) {
        FaceFlag = faceFlag;
    }

    public void setGestureFlag(String gestureFlag) {
        GestureFlag = gestureFlag;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public void setIdNo(String idNo) {
        IdNo = idNo;
    }

    public void setIdType(String idType) {
        IdType = idType;
    }

    /**
     * Here "this." is required. Without it, the assignment would set the parameter to itself and
     * leave the field unchanged.
     */
    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setLoginId(String loginId) {
        LoginId = loginId;
    }

    public void setLogout(boolean logout) {
        Logout = logout;
    }

    public void setLotBondFlag(String lotBondFlag) {
        LotBondFlag = lotBondFlag;
    }

    public void setModifyStatus(String modifyStatus) {
        ModifyStatus = modifyStatus;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setOpenEcAccFlag(String openEcAccFlag) {
        OpenEcAccFlag = openEcAccFlag;
    }

    public void setOtpEnabled(boolean otpEnabled) {
        OtpEnabled = otpEnabled;
    }

    /**
     * The same reference rule as setCardList applies to the pay card list.
     */
    public void setPayCardList(List<PayCardListBean> payCardList) {
        PayCardList = payCardList;
    }

    public void setPersonalDeptId(String personalDeptId) {
        PersonalDeptId = personalDeptId;
    }

    public void setPersonalDeptIdName(String personalDeptIdName) {
        PersonalDeptIdName = personalDeptIdName;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public void setReturnCode(String returnCode) {
        ReturnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        ReturnMsg = returnMsg;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public void setSecretFlag(String secretFlag) {
        SecretFlag = secretFlag;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setShangzhiboFlag(String shangzhiboFlag) {
        ShangzhiboFlag = shangzhiboFlag;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserSeq(String userSeq) {
        UserSeq = userSeq;
    }


    /**
     * Type of each CardList entry. Like the outer class, it only stores and returns strings with
     * no checks. Being a static nested class, it can be created without a UserBean instance.
     */
    public static class CardListBean {
        public String createTime;
        public String bindCardStatus;
        public String seq;
        public String openBankNo;
        public String openBankName;
        public String bindCardNo;
        public String updateTime;
        public String userSeq;
        public String bindCardPhone;
        public String selfBank;
        public String agreementUrl;

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public String getBindCardNo() {
            return bindCardNo;
        }

        public String getBindCardPhone() {
            return bindCardPhone;
        }

        public String getBindCardStatus() {
            return bindCardStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Reads ecAcctSeq, which is declared at the bottom of the class; Java lets methods use an
         * instance field declared later in the class body.
         */
        public String getEcAcctSeq() {
            return ecAcctSeq;
        }

        public String getOpenBankName() {
            return openBankName;
        }

        public String getOpenBankNo() {
            return openBankNo;
        }

        public String getSelfBank() {
            return selfBank;
        }

        public String getSeq() {
            return seq;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserSeq() {
            return userSeq;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public void setBindCardNo(String bindCardNo) {
            this.bindCardNo = bindCardNo;
        }

        public void setBindCardPhone(String bindCardPhone) {
            this.bindCardPhone = bindCardPhone;
        }

        public void setBindCardStatus(String bindCardStatus) {
            this.bindCardStatus = bindCardStatus;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setEcAcctSeq(String ecAcctSeq) {
            this.ecAcctSeq = ecAcctSeq;
        }

        public void setOpenBankName(String openBankName) {
            this.openBankName = openBankName;
        }

        public void setOpenBankNo(String openBankNo) {
            this.openBankNo = openBankNo;
        }

        public void setSelfBank(String selfBank) {
            this.selfBank = selfBank;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserSeq(String userSeq) {
            this.userSeq = userSeq;
        }

        /**
         * Declared after the methods but behaves like the other fields: public, null until
         * assigned, read by getEcAcctSeq and written by setEcAcctSeq.
         */
        public String ecAcctSeq;
    }

    /**
     * Type of the object held in UserBean.EcAccount. transRight is its only int field; all the
     * others are strings.
     */
    public static class EcAccountBean {
        public String acctKind;
        public String createTime;
        public String customerType;
        public String deptId;
        public String deptName;
        /**
         * When never assigned it reads as 0, the same as a stored 0.
         */
        public int transRight;
        public String ecAccNo;
        public String distributeId;
        public String userSeq;
        public String fundRiskLevel;
        public String updateTime;
        public String openTime;
        public String seq;
        public String financeRiskLevel;
        public String status;

        public String getAcctKind() {
            return acctKind;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCustomerType() {
            return customerType;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDistributeId() {
            return distributeId;
        }

        public String getEcAccNo() {
            return ecAccNo;
        }

        public String getFinanceRiskLevel() {
            return financeRiskLevel;
        }

        public String getFundRiskLevel() {
            return fundRiskLevel;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getSeq() {
            return seq;
        }

        public String getStatus() {
            return status;
        }

        public int getTransRight() {
            return transRight;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserSeq() {
            return userSeq;
        }

        /**
         * These setters, like the outer ones, replace the previous value directly, with no checks.
         */
        public void setAcctKind(String acctKind) {
            this.acctKind = acctKind;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDistributeId(String distributeId) {
            this.distributeId = distributeId;
        }

        public void setEcAccNo(String ecAccNo) {
            this.ecAccNo = ecAccNo;
        }

        public void setFinanceRiskLevel(String financeRiskLevel) {
            this.financeRiskLevel = financeRiskLevel;
        }

        public void setFundRiskLevel(String fundRiskLevel) {
            this.fundRiskLevel = fundRiskLevel;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransRight(int transRight) {
            this.transRight = transRight;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserSeq(String userSeq) {
            this.userSeq = userSeq;
        }


    }

    /**
     * Type of each PayCardList entry. Every field is a string, including isDefault and the flag
     * fields, so their values are compared as text and an unset one is null.
     */
    public static class PayCardListBean {
        public String createTime;
        public String distributeId;
        public String ecAcctSeq;
        public String fastPaySignFlag;
        /**
         * Held as text; its accessors are getIsDefault and setIsDefault, built from the field name
         * like the rest.
         */
        public String isDefault;
        public String openBankName;
        public String openBankNo;
        public String payCardNo;
        public String payCardType;
        public String seq;
        public String updateTime;
        public String userSeq;
        public String payCardPhone;
        public String selfBank;
        public String openCardName;
        public String agreementUrl;
        public String cardFlag;

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public String getCardFlag() {
            return cardFlag;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDistributeId() {
            return distributeId;
        }

        public String getEcAcctSeq() {
            return ecAcctSeq;
        }

        public String getFastPaySignFlag() {
            return fastPaySignFlag;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getOpenBankName() {
            return openBankName;
        }

        public String getOpenBankNo() {
            return openBankNo;
        }

        public String getOpenCardName() {
            return openCardName;
        }

        public String getPayCardNo() {
            return payCardNo;
        }

        public String getPayCardPhone() {
            return payCardPhone;
        }

        public String getPayCardType() {
            return payCardType;
        }

        public String getSelfBank() {
            return selfBank;
        }

        public String getSeq() {
            return seq;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserSeq() {
            return userSeq;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public void setCardFlag(String cardFlag) {
            this.cardFlag = cardFlag;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDistributeId(String distributeId) {
            this.distributeId = distributeId;
        }

        /**
         * ecAcctSeq also appears in CardListBean; the two are independent string fields, and
         * nothing here keeps them in step.
         */
        public void setEcAcctSeq(String ecAcctSeq) {
            this.ecAcctSeq = ecAcctSeq;
        }

        public void setFastPaySignFlag(String fastPaySignFlag) {
            this.fastPaySignFlag = fastPaySignFlag;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setOpenBankName(String openBankName) {
            this.openBankName = openBankName;
        }

        public void setOpenBankNo(String openBankNo) {
            this.openBankNo = openBankNo;
        }

        public void setOpenCardName(String openCardName) {
            this.openCardName = openCardName;
        }

        public void setPayCardNo(String payCardNo) {
            this.payCardNo = payCardNo;
        }

        public void setPayCardPhone(String payCardPhone) {
            this.payCardPhone = payCardPhone;
        }

        public void setPayCardType(String payCardType) {
            this.payCardType = payCardType;
        }

        public void setSelfBank(String selfBank) {
            this.selfBank = selfBank;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserSeq(String userSeq) {
            this.userSeq = userSeq;
        }
    }
}
