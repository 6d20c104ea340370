/*
 * Maps records to the Account table through ActiveRecordBase, with each public field a column and
 * the category held as an AccountGroup enum. Records take part in sync, since isGoodToSync returns
 * true, and a client copy is matched to a stored one by finicityId alone.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;

import java.util.Objects;

import java.util.Date;
import java.util.List;

@Table(name = "Account")
public class Account extends ActiveRecordBase<Account> {


    @Column(name = "finicityId")
    public Long finicityId;

    @Column(name = "disabled")
    public boolean disabled;

    @Column(name = "displayPosition")
    public Integer displayPosition;

    @Column(name = "name")
    public String name;

    @Column(name = "number")
    public String number;

    @Column(name = "institutionName")
    public String institutionName;

    @Column(name = "type")
    public String type;

    @Column(name = "status")
    public String status;

    @Column(name = "accountGroup")
    public AccountGroup accountGroup;

    @Column(name = "institutionLoginId")
    public Long institutionLoginId;

    @Column(name = "beginningBalance")
    public Float beginningBalance;

    @Column(name = "beginningBalanceDate")
    public Date beginningBalanceDate;

    @Column(name = "lastUpdatedBalance")
    public Float lastUpdatedBalance;

    @Column(name = "lastUpdatedDate")
    public Date lastUpdatedDate;

    @Column(name = "lastBalanceDate")
    public Date lastBalanceDate;


    public Account() {
    }

    public Account(Context context) {
        super(context);
    }

    @Override
    public boolean isGoodToSync() {
        // Always true, unlike AuditTrail and Beacon, whose records return false.
        return true;
    }

    @Override
    public String toString() {
        return "name = " + name + "," + "institution = " + institutionName;
    }

    @Override
    public boolean matchClientEntity(Account client) {
        // Objects.equals treats two null ids as equal, so two records that both lack a finicityId
        // match each other.
        return Objects.equals(finicityId, client.finicityId);
    }

    public static List<Account> test(Context context) {
        // Returns every Account row with no filter or ordering.
        return query(context, Account.class);
    }
}
